// Stand-in for com.google.firebase.auth.AuthCredential (firebase-auth): proof of identity handed to signInWithCredential.
package com.google.firebase.auth;

public abstract class AuthCredential {
    AuthCredential() {}
}
