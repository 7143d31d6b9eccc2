// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (firebase-config): settings the app reads by key.
// The console's side: the values published are the entries of the properties file named by the system property
// standin.remoteconfig (none when it is unset or the file is missing). fetch() reads them, activateFetched() applies them.
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final FirebaseApp app;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) instance = new FirebaseRemoteConfig(app);
        return instance;
    }

    public synchronized void setDefaults(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> e : values.entrySet()) defaults.put(e.getKey(), String.valueOf(e.getValue()));
    }

    /**
     * Fetches the published values, as a request answered later on the main thread; they take effect on
     * activateFetched(). The fetch fails if the published file cannot be read.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        final TaskCompletionSource<Void> result = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Properties published = new Properties();
                String file = System.getProperty("standin.remoteconfig");
                if (file != null && new File(file).exists()) {
                    try (InputStream in = new FileInputStream(file)) {
                        published.load(in);
                    } catch (IOException e) {
                        result.setException(e);
                        return;
                    }
                }
                synchronized (FirebaseRemoteConfig.this) {
                    fetched = new HashMap<>();
                    for (String key : published.stringPropertyNames()) fetched.put(key, published.getProperty(key));
                }
                result.setResult(null);
            }
        });
        return result.getTask();
    }

    /** Makes the fetched values active; false if there was nothing fetched to activate. */
    public synchronized boolean activateFetched() {
        if (fetched == null) return false;
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        String v = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return v == null ? "" : v;
    }

    public boolean getBoolean(String key) {
        return getString(key).toLowerCase().matches("1|true|t|yes|y|on");
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
