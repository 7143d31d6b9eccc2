/*
 * Keeps the signed-in user's device token in Firestore. Each token refresh registers an auth-state
 * listener. While a user is signed in, that listener reads the current instance ID token and
 * merges it into that user's UserProfile document under SamyataDeviceToken.
 */
package com.zenvelia.samyata.samyataproduction.Notifications;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.HashMap;
import java.util.Map;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseIIDService";

    FirebaseFirestore db = FirebaseFirestore.getInstance();
    private FirebaseAuth mAuth;

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        mAuth = FirebaseAuth.getInstance();
        // The listener stays registered after onTokenRefresh returns, so it runs again on later
        // sign-in or sign-out changes.
        mAuth.addAuthStateListener(new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser firebaseUser = mAuth.getCurrentUser();
                // With no signed-in user nothing is written. Because the listener stays
                // registered, the token is stored when someone later signs in.
                if (firebaseUser != null) {
                    String uid = firebaseUser.getUid();

                    String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                    Log.d(TAG, "Refreshed token received");



                    Map<String, Object> user = new HashMap<>();
                    user.put("SamyataDeviceToken", refreshedToken);
                    mAuth = FirebaseAuth.getInstance();
                    // A merge write replaces only SamyataDeviceToken and keeps the other fields of
                    // the profile document.
                    db.collection("UserProfile").document(uid).set(user, SetOptions.merge());


                    Log.e("Token refreshed", "SamyataDeviceToken updated");

                }
            }
        });

    }

}
