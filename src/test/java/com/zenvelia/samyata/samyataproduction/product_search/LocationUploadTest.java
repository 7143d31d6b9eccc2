/*
 * Checks that the home screen listens for network location and writes a received fix into the
 * signed-in user's UserProfile document. Each test grants fine-location permission and enables the
 * network provider on the shadow LocationManager before building ProfileNavigation. It then
 * advances the main looper with SearchFixture.runUntil until a listener registers. The first test
 * feeds one fix and polls Firestore until Latitude appears. The second checks that the listener
 * count stays at one over time and drops to zero after the activity is destroyed.
 */
package com.zenvelia.samyata.samyataproduction.product_search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.firebase.firestore.FirebaseFirestore;
import com.zenvelia.samyata.samyataproduction.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocationUploadTest {

    @Test
    public void aFixIsWrittenToTheUsersProfile() {
        // The permission is granted before the activity is built, so its location request at
        // startup is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        String uid = TestUtil.signIn("+15550200006");
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // FirstName is stored first, so the last assertion can show the location write keeps
        // fields already in the document.
        SearchFixture.write(db.collection("UserProfile").document(uid).set(Collections.singletonMap("FirstName", "Ann")));
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        Robolectric.buildActivity(ProfileNavigation.class).setup();
        // Registration happens some time after setup; runUntil idles the looper in 250 ms steps
        // for up to 10 s of real time until a listener is present.
        SearchFixture.runUntil(() -> !shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(40.71);
        fix.setLongitude(-74.0);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);

        // A one-element array lets the success callback hand the document data back out of the
        // lambda.
        final Map<String, Object>[] saved = new Map[1];
        // Each poll issues a fresh get, because the location write may land after an earlier read
        // has already returned.
        TestUtil.waitFor(() -> {
            db.collection("UserProfile").document(uid).get().addOnSuccessListener(d -> saved[0] = d.getData());
            return saved[0] != null && saved[0].containsKey("Latitude");
        });
        // A delta of 0 requires the coordinates to come back exactly as simulated.
        assertEquals(40.71, (Double) saved[0].get("Latitude"), 0);
        assertEquals(-74.0, (Double) saved[0].get("Longitude"), 0);
        assertEquals("Ann", saved[0].get("FirstName"));
    }

    @Test
    public void oneListenerEveryTwoMinutesAndNoneOnceTheScreenIsGone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestUtil.signIn("+15550200009");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        ActivityController<ProfileNavigation> home = Robolectric.buildActivity(ProfileNavigation.class).setup();
        SearchFixture.runUntil(() -> !shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
        // Five minutes of looper time covers more than two of the two-minute rounds named in the
        // test, so a count of one shows that each round does not add a listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());

        // After a full teardown another five minutes passes, so any timer still scheduled would
        // have had time to register a listener again.
        home.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(0, shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
    }
}
