package com.zenvelia.samyata.samyataproduction.product_search;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.zenvelia.samyata.samyataproduction.TestUtil;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Products and stores in the Firestore stand-in, and a clock that moves for the screens' timers. */
final class SearchFixture {
    private SearchFixture() {}

    /**
     * Creates the manifest's FacebookInitProvider as Android does at process start (Robolectric does not create
     * manifest providers); CustomAdapter needs FacebookSdk.getApplicationContext().
     */
    static void startProviders() {
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    /** Runs a search job signed in, in a locale that writes decimals with a comma; restores the locale. */
    static void inCommaLocale(String phone, Runnable job) {
        TestUtil.inLocale(Locale.GERMANY, () -> {
            startProviders();
            TestUtil.signIn(phone);
            job.run();
        });
    }

    /** Products/{id} {ProductName, Image} and one store per price. */
    static void product(String id, String name, double... prices) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Map<String, Object> p = new HashMap<>();
        p.put("ProductName", name);
        p.put("Image", "file:///" + id + ".png");
        write(db.collection("Products").document(id).set(p));
        for (int i = 0; i < prices.length; i++) {
            Map<String, Object> s = new HashMap<>();
            s.put("StorePrice", prices[i]);
            write(db.collection("Products").document(id).collection("Stores").document("s" + i).set(s));
        }
    }

    static void write(Task<?> task) {
        TestUtil.waitFor(task::isComplete);
    }

    /** Idles the main looper, moving its clock on, until cond holds (the screens poll with timers). */
    static void runUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 10 s");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }
}
