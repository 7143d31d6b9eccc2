/*
 * A Robolectric test covers the open-order details screen for a personal-shopper order and for a
 * pick-up order, after seeding the shopper's profile, rating and accepted-order documents. It
 * checks the fields shown, then each action in turn. Rating stores an averaged score, calling
 * starts ACTION_CALL once the permission is granted, and directions start a geo URI. Favouriting
 * stores the shopper's name, buy-again and review open their screens with fixed flag extras, and
 * tracking opens a map that follows later position changes in the profile. The rate, camera and
 * text helpers are reused by the other order tests.
 */
package com.zenvelia.samyata.samyataproduction.orders;

import static com.zenvelia.samyata.samyataproduction.TestUtil.waitFor;
import static com.zenvelia.samyata.samyataproduction.orders.OrdersFixture.await;
import static com.zenvelia.samyata.samyataproduction.orders.OrdersFixture.click;
import static com.zenvelia.samyata.samyataproduction.orders.OrdersFixture.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.firebase.firestore.SetOptions;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.personalshoppertracking.MapsActivityps;
import com.zenvelia.samyata.samyataproduction.product_search.Details;
import com.zenvelia.samyata.samyataproduction.reviews_model.review;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class OpenOrderDetailsTest {

    @Test
    public void showsTheOrderRatesCallsFavouritesBuysAgainReviewsAndTracksTheShopper() {
        OrdersFixture f = new OrdersFixture("+15550200002");
        await(f.db.collection("UserProfile").document("Shopper1").set(map("FirstName", "Sam", "LastName", "Ray",
                "MobileNumber", "+15550009999", "Image", "file:///sam.png", "Latitude", 32.70, "Longitude", -117.15)));
        // This stored rating of 4 is averaged with the 5 given below.
        await(f.db.collection("PersonalShoppers").document("Shopper1").set(map("PersonalShopperRating", 4L)));
        String oid = f.order("OpenOrders", "Desk lamp", new Date(), "PersonalShopper", "PersonalShopperId", "Shopper1",
                "PersonalShopperPrice", "$20", "PSDateOfDelivery", "Dec 20, 2026 10:00 AM");
        await(f.db.collection("PersonalShoppers").document("Shopper1").collection("AcceptedOrders").document(oid).set(map("OrderId", oid)));

        openorderdetails screen = Robolectric.buildActivity(openorderdetails.class, new Intent().putExtra("Orderid", oid)).setup().get();
        // The test waits for status and shopper name together, since both must have loaded before
        // the checks. The name shows first and last name joined with no space.
        waitFor(() -> text(screen, R.id.status).equals("Yet to pickup from store") && text(screen, R.id.psname).equals("SamRay"));
        assertEquals("Desk lamp", text(screen, R.id.name));
        assertEquals("$21.50", text(screen, R.id.price));
        // A shopper price stored as the text "$20" is shown with two decimals.
        assertEquals("$20.00", text(screen, R.id.psprice));

        // rate the shopper: (stored 4 + 5) / 2 rounds to 5
        click(screen, R.id.rateus);
        rate(5);
        // The shopper's rating is stored as the Long 5, while the order's copy is the Double 5.0.
        waitFor(() -> Long.valueOf(5).equals(f.doc("PersonalShoppers/Shopper1").get("PersonalShopperRating")));
        assertEquals(5.0, f.doc("Orders/" + oid).get("PersonalShopperRating"));

        // The permission is granted before the click so that the call intent is started.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(screen, R.id.call);
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+15550009999", call.getDataString());

        click(screen, R.id.directions);
        // The directions intent's data must begin with this geo prefix followed by a q= query.
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().startsWith("geo:32.71,-117.16?q="));

        click(screen, R.id.favps);
        // The favourite is stored under the current user, keyed by shopper id, with the joined
        // name as its value.
        waitFor(() -> "SamRay".equals(f.doc("UserProfile/" + f.uid + "/FavouritePS/Shopper1").get("FavouritePersonalShopper")));

        click(screen, R.id.buyitagain);
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals(Details.class.getName(), again.getComponent().getClassName());
        // Buy-again opens Details with flag "51" and the order's product id.
        assertEquals("51", again.getStringExtra("Flag1"));
        assertEquals(f.pid, again.getStringExtra("productId"));

        click(screen, R.id.review);
        Intent write = shadowOf(screen).getNextStartedActivity();
        assertEquals(review.class.getName(), write.getComponent().getClassName());
        assertEquals("12", write.getStringExtra("Flag"));

        // track: the map follows the shopper's position in the profile
        click(screen, R.id.pstrack);
        MapsActivityps map = OrdersFixture.next(screen, MapsActivityps.class);
        // In the map fragment's view, child 0 is the text read by camera and child 1 carries the
        // marker title.
        ViewGroup mapView = (ViewGroup) map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        waitFor(() -> mapView.getChildCount() == 2 && camera(mapView).startsWith("centre 32.70000, -117.15000, zoom 15"));
        assertEquals("Sam Ray", ((TextView) mapView.getChildAt(1)).getText().toString());
        // The position is merged into the profile without awaiting; waitFor then sees the camera
        // move.
        f.db.collection("UserProfile").document("Shopper1").set(map("Latitude", 32.72, "Longitude", -117.14), SetOptions.merge());
        waitFor(() -> camera(mapView).startsWith("centre 32.72000, -117.14000"));
        // The child count staying at 2 shows the marker was moved rather than a second one added.
        assertEquals(2, mapView.getChildCount());

        // a pick-up order rates the store: (no rating yet: 3 + 4) / 2
        String pickup = f.order("OpenOrders", "Garden hose", new Date(), "PickUp");
        openorderdetails store = Robolectric.buildActivity(openorderdetails.class, new Intent().putExtra("Orderid", pickup)).setup().get();
        waitFor(() -> text(store, R.id.delivery).equals("PickUp"));
        click(store, R.id.rateus);
        rate(4);
        // The store has no rating yet, so (3 + 4) / 2 gives 3.5, stored as a Double. The pick-up
        // order's status becomes "completed".
        waitFor(() -> Double.valueOf(3.5).equals(f.doc("Stores/" + f.sid).get("StoreRating")));
        assertEquals("completed", f.doc("Orderers/" + f.uid + "/OpenOrders/" + pickup).get("Status"));
    }

    /**
     * Waits for the latest dialog to show its OK button, then sets the stars and presses OK, which
     * must write the rating.
     */
    static void rate(float stars) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.okbtn).getVisibility() == android.view.View.VISIBLE);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        dialog.findViewById(R.id.okbtn).performClick();
    }

    /**
     * Returns the map's camera description from child 0, such as "centre 32.70000, -117.15000,
     * zoom 15".
     */
    static String camera(ViewGroup map) {
        return ((TextView) map.getChildAt(0)).getText().toString();
    }

    /**
     * Shared with the cancel and list tests to read a view's text as a String.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
