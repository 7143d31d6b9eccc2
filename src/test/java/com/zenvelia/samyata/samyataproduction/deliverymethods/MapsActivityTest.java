/*
 * Robolectric tests of the store map. openWithStoreRated seeds a profile and one store under
 * product P1 with the given rating, grants location access, then opens the map through
 * CheckoutFixture.openMap. The map fragment's view is read by position: child 0 is the camera
 * description, child 1 the store marker, and child 2 the info window once the marker is tapped.
 * Tapping the window must record the store and a total price, then move on to DelivaryMethods.
 */
package com.zenvelia.samyata.samyataproduction.deliverymethods;

import static com.zenvelia.samyata.samyataproduction.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.FirebaseFirestore;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.TestUtil;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {
    /**
     * Twenty characters long, the store-id length the map needs.
     */
    private static final String STORE_ID = "St0reIdOfTwentyChrs1";

    @Test
    public void centresOnUserShowsStoreAndInfoWindowTapChoosesIt() {
        Global global = (Global) RuntimeEnvironment.getApplication();
        MapsActivity activity = openWithStoreRated(global, 4L);
        ViewGroup map = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        String camera = ((TextView) map.getChildAt(0)).getText().toString();
        // The camera centres on the injected location at zoom 12 and draws a 5000 m circle around
        // it.
        assertTrue(camera, camera.startsWith("centre 37.42000, -122.08000, zoom 12\ncircle 5000 m around 37.42"));
        TextView marker = (TextView) map.getChildAt(1);
        assertEquals("Corner Store", marker.getText().toString());

        marker.performClick();
        View window = map.getChildAt(2);
        // Four of the five stars are filled for the rating 4.
        assertTrue(text(window).contains("Store Price: $2.5\nContact: 5550199\nRating: ⭐⭐⭐⭐☆"));
        window.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DelivaryMethods.class.getName(), next.getComponent().getClassName());
        // Choosing the store saves its id in Global and "5.0" in the default preferences, which is
        // the 2.5 store price times the quantity 2 set in Global.
        assertEquals(STORE_ID, global.getstid());
        assertEquals("5.0", PreferenceManager.getDefaultSharedPreferences(activity).getString("finalprice1", null));
    }

    @Test
    public void storeRatedZeroShowsNoStars() {
        MapsActivity activity = openWithStoreRated((Global) RuntimeEnvironment.getApplication(), 0L);
        ViewGroup map = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        map.getChildAt(1).performClick();
        // A rating of 0 fills none of the five stars.
        assertTrue(text(map.getChildAt(2)).contains("Rating: ☆☆☆☆☆"));
    }

    private static MapsActivity openWithStoreRated(Global global, long rating) {
        shadowOf(global).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        String uid = TestUtil.signIn("+15550100001");
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Map<String, Object> profile = new HashMap<>();
        // Each profile field gets a filler value of "x" followed by the field's name.
        for (String f : new String[]{"FirstName", "LastName", "Country", "City", "StreetAddress", "State", "StateCode", "CountryCode"}) {
            profile.put(f, "x" + f);
        }
        Map<String, Object> store = new HashMap<>();
        store.put("Latitude", 37.43);
        store.put("Longitude", -122.09);
        store.put("StoreName", "Corner Store");
        store.put("StoreContact", 5550199L);
        store.put("StorePrice", 2.5);
        store.put("StoreRating", rating);
        store.put("InStock", 10L);
        // Unlike CheckoutFixture.store, only the product's Stores entry is written, with no
        // top-level Stores document.
        Task<?> writes = Tasks.whenAll(db.collection("UserProfile").document(uid).set(profile),
                db.collection("Products").document("P1").collection("Stores").document(STORE_ID).set(store));
        waitFor(writes::isComplete);
        // The product id and quantity are set in Global as Details would set them before the map
        // opens.
        global.setQrpid("P1");
        global.setQrQty("2");

        return CheckoutFixture.openMap();
    }

    /**
     * Concatenates every TextView's text depth-first with nothing between them, so the newlines in
     * the expected window text must come from the views' own text.
     */
    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder all = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return all.toString();
    }
}
