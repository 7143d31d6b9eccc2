// Stand-in for com.google.firebase.auth.FirebaseAuthUserCollisionException (firebase-auth): the email address already has an account.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthUserCollisionException extends FirebaseException {
    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
