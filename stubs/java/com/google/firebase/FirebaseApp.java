// Stand-in for com.google.firebase.FirebaseApp (firebase-common): the app's Firebase instance.
// One FirebaseApp belongs to one Application object (one app process), so every Firebase service
// below starts empty when a new process (a new Application) starts.
package com.google.firebase;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp current;
    private final Application application;

    private FirebaseApp(Application application) {
        this.application = application;
    }

    public static FirebaseApp initializeApp(Context context) {
        return getInstance();
    }

    /** The default app of the running process. */
    public static synchronized FirebaseApp getInstance() {
        Application app = ActivityThread.currentApplication();
        if (app == null) throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        if (current == null || current.application != app) current = new FirebaseApp(app);
        return current;
    }

    public Context getApplicationContext() {
        return application;
    }
}
