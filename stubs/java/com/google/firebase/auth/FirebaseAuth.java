// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth): the sign-in service, kept in memory for the app process.
// Phone numbers sign in with the SMS code that PhoneAuthProvider sent; email accounts with their password.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Accounts, codes and the signed-in user live only in memory, one FirebaseAuth per app process,
 * and no server is reached. The library keeps a user signed in across restarts, and its tasks
 * finish later, whereas these are complete when returned.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final FirebaseApp app;
    private FirebaseUser currentUser;
    private final Map<String, FirebaseUser> usersByPhone = new HashMap<>();
    private final Map<String, FirebaseUser> usersByEmail = new HashMap<>();
    private final Map<String, String[]> verifications = new HashMap<>(); // verification id -> {phone, code}
    private final Map<String, FirebaseUser> actionCodes = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) instance = new FirebaseAuth(app);
        return instance;
    }

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    /** The listener hears the current state at once (on the main thread), then each sign-in and sign-out. */
    public synchronized void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        notify(listener);
    }

    private void notify(final AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAuthStateChanged(FirebaseAuth.this);
            }
        });
    }

    private void stateChanged() {
        for (AuthStateListener listener : listeners) notify(listener);
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public synchronized void signOut() {
        currentUser = null;
        stateChanged();
    }

    /**
     * Only phone credentials are handled: any other credential fails the cast with
     * ClassCastException, whereas the library accepts it.
     */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        PhoneAuthCredential phone = (PhoneAuthCredential) credential;
        String[] sent = verifications.get(phone.verificationId);
        if (sent == null || !sent[1].equals(phone.getSmsCode())) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The sms verification code used to create the phone auth credential is invalid."));
        }
        FirebaseUser user = usersByPhone.get(sent[0]);
        if (user == null) {
            user = new FirebaseUser(this, random(28), sent[0], null, null);
            usersByPhone.put(sent[0], user);
        }
        return signedIn(user);
    }

    /**
     * Neither the email format nor the password strength is checked, whereas the library rejects a
     * malformed address or a password under six characters.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String key = email.toLowerCase();
        if (usersByEmail.containsKey(key)) {
            return Tasks.forException(new FirebaseAuthUserCollisionException(
                    "The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(this, random(28), null, email, password);
        usersByEmail.put(key, user);
        return signedIn(user);
    }

    /**
     * An unknown email gives FirebaseAuthInvalidCredentialsException here, whereas the library
     * gives FirebaseAuthInvalidUserException.
     */
    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = usersByEmail.get(email.toLowerCase());
        if (user == null || !user.password.equals(password)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The password is invalid or the user does not have a password."));
        }
        return signedIn(user);
    }

    /** Applies the code from a verification mail (what opening its link does). */
    public synchronized Task<Void> applyActionCode(String code) {
        FirebaseUser user = actionCodes.remove(code);
        if (user == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The action code is invalid."));
        }
        user.emailVerified = true;
        return Tasks.forResult(null);
    }

    private Task<AuthResult> signedIn(final FirebaseUser user) {
        currentUser = user;
        stateChanged();
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    synchronized String newVerification(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        String id = random(40);
        verifications.put(id, new String[]{phone, code});
        return id;
    }

    synchronized String codeFor(String verificationId) {
        return verifications.get(verificationId)[1];
    }

    synchronized String newActionCode(FirebaseUser user) {
        String code = random(32);
        actionCodes.put(code, user);
        return code;
    }

    static String random(int length) {
        StringBuilder b = new StringBuilder(length);
        for (int i = 0; i < length; i++) b.append(ALNUM.charAt(RANDOM.nextInt(ALNUM.length())));
        return b.toString();
    }
}
