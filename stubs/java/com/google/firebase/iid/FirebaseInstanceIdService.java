// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (firebase-iid): the service told when the install's
// messaging token is (re)made, through onTokenRefresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {}

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
