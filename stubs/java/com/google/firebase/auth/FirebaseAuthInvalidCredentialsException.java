// Stand-in for com.google.firebase.auth.FirebaseAuthInvalidCredentialsException (firebase-auth): wrong code, number or password.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
