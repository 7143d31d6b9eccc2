// Stand-in for com.google.firebase.auth.FirebaseUser (firebase-auth): an account of the sign-in service.
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;
    private final String phoneNumber;
    private final String email;
    final String password;
    boolean emailVerified;

    FirebaseUser(FirebaseAuth auth, String uid, String phoneNumber, String email, String password) {
        this.auth = auth;
        this.uid = uid;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    /** Mails a verification link; the mail is written to the log (tag "EMAIL"), the link's code goes to applyActionCode. */
    public Task<Void> sendEmailVerification() {
        if (email == null) return Tasks.forException(new FirebaseAuthInvalidCredentialsException("This user has no email address."));
        String code = auth.newActionCode(this);
        Log.i("EMAIL", "To " + email + ": verify your email address with this link: mode=verifyEmail&oobCode=" + code);
        return Tasks.forResult(null);
    }

    /** Refreshes the account data (kept current here). */
    public Task<Void> reload() {
        return Tasks.forResult(null);
    }
}
