/*
 * Robolectric tests for the product details screen and the screens it leads to: the wishlist, the
 * image gallery, all reviews, writing a review, checkout and Back. Before each test the user signs
 * in, and product p1 is written through SearchFixture and then given more fields. Two reviews of 5
 * and 3 stars are added, along with a profile. The tests tell screens apart by the extras in the
 * intents the activities start. They poll with TestUtil.waitFor or SearchFixture.runUntil until
 * the background Firestore reads have reached the views.
 */
package com.zenvelia.samyata.samyataproduction.product_search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.TestUtil;
import com.zenvelia.samyata.samyataproduction.reviews_model.Displayreviews;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;
import com.zenvelia.samyata.samyataproduction.reviews_model.Model;
import com.zenvelia.samyata.samyataproduction.reviews_model.review;
import com.zenvelia.samyata.samyataproduction.whishlist.whishlist;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    private String uid;
    private FirebaseFirestore db;

    @Before
    public void products() {
        uid = TestUtil.signIn("+15550200007");
        db = FirebaseFirestore.getInstance();
        SearchFixture.product("p1", "Green Tea", 9, 4.5);
        Map<String, Object> p = new HashMap<>();
        p.put("MRPPrice", 5);
        p.put("Image2", "file:///p1b.png");
        p.put("Image3", "file:///p1c.png");
        p.put("Description", "20 bags");
        p.put("Quantity", "100 g");
        p.put("Barcode", "4006381333931");
        // update() needs the document that SearchFixture.product created just before.
        SearchFixture.write(db.collection("Products").document("p1").update(p));
        // Two reviews with an average of (5 + 3) / 2 = 4.0, which the screen shows as "4.0 (2
        // reviews)".
        review(5, "Lovely");
        review(3, "Fine");
        Map<String, Object> me = new HashMap<>();
        me.put("FirstName", "Ann");
        me.put("LastName", "Lee");
        SearchFixture.write(db.collection("UserProfile").document(uid).set(me));
    }

    private void review(double stars, String text) {
        Map<String, Object> r = new HashMap<>();
        r.put("Rating", stars);
        r.put("Review", text);
        SearchFixture.write(db.collection("Products").document("p1").collection("Reviews").add(r));
    }

    /**
     * extras are key-value pairs added after productId, which is always p1.
     */
    private Details open(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Details.class).putExtra("productId", "p1");
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        Details details = Robolectric.buildActivity(Details.class, intent).setup().get();
        TestUtil.idle();
        return details;
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private boolean exists(DocumentReference doc) {
        final Boolean[] found = new Boolean[1];
        // found stays null until the read succeeds, so the wait ends only once the answer is
        // known.
        doc.get().addOnSuccessListener(d -> found[0] = d.exists());
        TestUtil.waitFor(() -> found[0] != null);
        return found[0];
    }

    @Test
    public void showsTheProductAndAddsItToTheWishlistWhereItCanBeRemoved() {
        Details details = open("Flag", "1");
        View screen = details.getWindow().getDecorView();
        assertEquals("Green Tea", text(screen, R.id.name));
        assertEquals("MRP : $5", text(screen, R.id.mrp));
        // The range bounds match the 4.5 and 9 given to SearchFixture.product.
        assertEquals("Price Ranges from  :  $4.50 - $9.00", text(screen, R.id.pricerange));
        assertEquals("4.0 (2 reviews)", text(screen, R.id.avg));
        assertEquals("20 bags", text(screen, R.id.description));

        details.findViewById(R.id.wishlist).performClick();
        TestUtil.idle();
        DocumentReference item = db.collection("Wishlist").document(uid).collection("ProductList").document("p1");
        // Tapping the wishlist button writes the product under Wishlist/{uid}/ProductList.
        assertTrue(exists(item));

        whishlist list = Robolectric.buildActivity(whishlist.class).setup().get();
        ListView rows = list.findViewById(R.id.list);
        TestUtil.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Green Tea", text(row, R.id.name));
        // The row's button removes the item from the wishlist.
        row.findViewById(R.id.btn).performClick();
        TestUtil.idle();
        assertFalse(exists(item));
    }

    @Test
    public void theGalleryOpensOnTheFirstPictureAndSwipesToTheNext() {
        Details details = open("Flag", "1");
        details.findViewById(R.id.productimage).performClick();
        Intent gallery = shadowOf(details).getNextStartedActivity();
        // The gallery is told to start at position "0", passed as a string, and the product id
        // travels through Global.
        assertEquals("0", gallery.getStringExtra("position"));
        assertEquals("p1", ((Global) details.getApplication()).getProductId());

        image screen = Robolectric.buildActivity(image.class, gallery).setup().get();
        LinearLayout strip = screen.findViewById(R.id.id_gallery);
        // Waits until the strip holds all three thumbnails.
        TestUtil.waitFor(() -> strip.getChildCount() == 3);
        View picture = screen.findViewById(R.id.image);
        long t = SystemClock.uptimeMillis();
        // A swipe from right to left: down at x = 400, moves at 300 and 200, up at 100, each step
        // 20 ms apart at y = 100.
        float[] xs = {400, 300, 200, 100};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, xs[i], 100, 0));
        }
        // After the swipe the second thumbnail is highlighted in gray and the first is back to
        // transparent.
        assertEquals(Color.GRAY, ((ColorDrawable) strip.getChildAt(1).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) strip.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void allReviewsWithTheStarFilterAndWritingOne() {
        Details details = open("Flag", "1");
        details.findViewById(R.id.allreviews).performClick();
        Intent all = shadowOf(details).getNextStartedActivity();
        assertEquals(Displayreviews.class.getName(), all.getComponent().getClassName());
        Displayreviews reviews = Robolectric.buildActivity(Displayreviews.class, all).setup().get();
        // 50% with one 5-star review out of two. After a third review, also of 5 stars, it reads
        // 66%, that is 2 of 3 with the fraction dropped.
        SearchFixture.runUntil(() -> "50%".equals(text(reviews.getWindow().getDecorView(), R.id.tv6)));
        assertEquals("4.0", text(reviews.getWindow().getDecorView(), R.id.avg));

        // a new five-star review, then the filter goes to 5 stars and back to all
        review(5, "Great");
        Spinner spinner = reviews.findViewById(R.id.spinner);
        ListView list = reviews.findViewById(R.id.list);
        // the user's picks in the spinner (Robolectric's setSelection would report each pick twice)
        reviews.onItemSelected(spinner, null, 1, 1);
        SearchFixture.runUntil(() -> list.getAdapter().getCount() == 2
                && "⭐⭐⭐⭐⭐".equals(((Model) list.getAdapter().getItem(1)).getrating()));
        // 4 stars has none: the list gives way to a message until all reviews are chosen again
        reviews.onItemSelected(spinner, null, 2, 2);
        SearchFixture.runUntil(() -> list.getVisibility() == View.GONE);
        reviews.onItemSelected(spinner, null, 0, 0);
        SearchFixture.runUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("66%", text(reviews.getWindow().getDecorView(), R.id.tv6));

        details = open("Flag", "1");
        details.findViewById(R.id.writereview).performClick();
        Intent write = shadowOf(details).getNextStartedActivity();
        assertEquals("p1", write.getStringExtra("ProductId"));
        review form = Robolectric.buildActivity(review.class, write).setup().get();
        TestUtil.idle();
        ((EditText) form.findViewById(R.id.heading1)).setText("Nice and fresh");
        // Submitting without stars is refused with a toast. With a rating of 4 the review is
        // saved, and the form returns to Details for p1.
        form.findViewById(R.id.submit).performClick();
        assertEquals("Please give your rating", ShadowToast.getTextOfLatestToast());
        ((RatingBar) form.findViewById(R.id.ratingBar1)).setRating(4);
        form.findViewById(R.id.submit).performClick();
        assertEquals("Review was successfully saved", ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals(Details.class.getName(), back.getComponent().getClassName());
        assertEquals("p1", back.getStringExtra("productId"));

        CollectionReference all4 = db.collection("Products").document("p1").collection("Reviews");
        // −1 marks that the query has not answered yet; the test then counts the reviews with
        // Rating 4 and expects exactly one.
        final int[] n = {-1};
        all4.whereEqualTo("Rating", 4).get().addOnSuccessListener(q -> { n[0] = 0; q.forEach(d -> n[0]++); });
        TestUtil.waitFor(() -> n[0] >= 0);
        assertEquals(1, n[0]);
    }

    @Test
    public void buySetsTheCheckoutValuesAndBackGoesWhereTheFlagsSay() {
        Details details = open("Flag", "1");
        EditText qty = details.findViewById(R.id.qty);
        // A quantity of 0 sets an error on the field.
        qty.setText("0");
        details.findViewById(R.id.buy).performClick();
        assertNotNull(qty.getError());
        qty.setText("2");
        details.findViewById(R.id.buy).performClick();
        // A valid quantity opens MapsActivity and stores the checkout values in Global. The price
        // there is "5", the same as MRPPrice.
        assertEquals("MapsActivity", next(details));
        Global global = (Global) details.getApplication();
        assertEquals("p1", global.getQrpid());
        assertEquals("2", global.getQrQty());
        assertEquals("Green Tea", global.getQrpname());
        assertEquals("5", global.getQrprice());
        assertEquals("20 bags", global.getQrdesc());

        // Back goes to ProfileNavigation with no Flag, to whishlist with Flag "2", and with Flag1
        // "53" to ReturnsOpenDetail, carrying the ReturnId along.
        details = open();
        details.onBackPressed();
        assertEquals("ProfileNavigation", next(details));
        details = open("Flag", "2");
        details.onBackPressed();
        assertEquals("whishlist", next(details));
        details = open("Flag", "1", "Flag1", "53", "ReturnId", "r9");
        details.onBackPressed();
        Intent back = shadowOf(details).getNextStartedActivity();
        assertEquals("r9", back.getStringExtra("ReturnId"));
        assertTrue(back.getComponent().getClassName().endsWith("ReturnsOpenDetail"));
    }

    private static String next(Details details) {
        // Keeps only the simple class name: "a.b.MapsActivity" becomes "MapsActivity".
        return shadowOf(details).getNextStartedActivity().getComponent().getClassName().replaceAll(".*\\.", "");
    }
}
