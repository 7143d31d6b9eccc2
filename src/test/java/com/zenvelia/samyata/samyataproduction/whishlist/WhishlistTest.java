/*
 * Checks that the wishlist screen shows the signed-in user's saved product with its MRP and the
 * range of its store prices. wishlistRow seeds one Wishlist item and two Stores prices for the
 * same product id p1, opens the screen, waits for a single row and builds its view. The second
 * test repeats this under a German locale and expects the same dot-decimal range text.
 */
package com.zenvelia.samyata.samyataproduction.whishlist;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WhishlistTest {

    @Test
    public void listsTheSignedInUsersWishlistWithStorePriceRange() {
        View row = wishlistRow();
        assertEquals("Green Tea", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("5", ((TextView) row.findViewById(R.id.price)).getText().toString());
        assertEquals("Price Ranges from $4.50 - $9.00", ((TextView) row.findViewById(R.id.pricerange)).getText().toString());
    }

    @Test
    public void priceRangeInACommaLocale() {
        // German formatting uses a decimal comma, yet "$4.50" is still expected, so the range must
        // not follow the default locale.
        TestUtil.inLocale(Locale.GERMANY, () -> {
            View row = wishlistRow();
            assertEquals("Price Ranges from $4.50 - $9.00", ((TextView) row.findViewById(R.id.pricerange)).getText().toString());
        });
    }

    private static View wishlistRow() {
        String uid = TestUtil.signIn("+15551234567");
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Map<String, Object> item = new HashMap<>();
        item.put("ProductName", "Green Tea");
        // An integer, shown as "5" with no decimals, unlike the store prices.
        item.put("MRPPrice", 5);
        item.put("Description", "20 bags");
        // None of these writes is awaited; the wait on the adapter below is what allows for their
        // delay.
        db.collection("Wishlist").document(uid).collection("ProductList").document("p1").set(item);
        Map<String, Object> store = new HashMap<>();
        // Store prices 4.5 (a double) and 9 (an integer) give "$4.50 - $9.00": the lowest first,
        // and each with two decimals whatever its number type.
        store.put("StorePrice", 4.5);
        db.collection("Products").document("p1").collection("Stores").document("s1").set(store);
        store.put("StorePrice", 9);
        db.collection("Products").document("p1").collection("Stores").document("s2").set(store);

        whishlist screen = Robolectric.buildActivity(whishlist.class).setup().get();
        final ListView list = screen.findViewById(R.id.list);
        TestUtil.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Runs work still queued after the row count appears, such as filling in the price range,
        // before the row is built.
        TestUtil.idle();

        // A null convertView makes the adapter build a fresh row.
        return list.getAdapter().getView(0, null, list);
    }
}
