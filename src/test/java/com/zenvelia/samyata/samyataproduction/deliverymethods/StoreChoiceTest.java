/*
 * Tests the store list reached from the map screen, using a fixture that seeds the stores, the
 * product and a location-enabled user. One test seeds a second store and asks for more units than
 * the nearer store holds. It checks the sort by distance, the price and distance captions, the
 * stock refusal, and the store and final price saved when the other store is chosen. The other
 * test checks that a German locale still shows the price with a decimal point.
 */
package com.zenvelia.samyata.samyataproduction.deliverymethods;

import static com.zenvelia.samyata.samyataproduction.TestUtil.waitFor;
import static com.zenvelia.samyata.samyataproduction.deliverymethods.CheckoutFixture.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.TestUtil;
import com.zenvelia.samyata.samyataproduction.prioritize.prioritizeactivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StoreChoiceTest {

    @Test
    public void storeListFromTheMapSortsByDistanceAndChecksStock() {
        CheckoutFixture f = new CheckoutFixture("+15550109001");
        // Location permission must be granted for the list to show distances from the user.
        shadowOf(f.global).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // 1.4 km from the user with 5 in stock, and 21 km away (but nearer to 0,0) with 10
        String far = f.store("Valley Store", 37.30, -121.90, 9.5, 10L);
        // A quantity of 6 is more than the nearer store's 5 units and within the far store's 10.
        f.global.setQrQty("6");

        prioritizeactivity list = openStoreList();
        ListView rows = list.findViewById(R.id.listview);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        ((Spinner) list.findViewById(R.id.spinner)).setSelection(4);
        waitFor(() -> rows.getAdapter().getCount() == 2 && text(row(rows, 0), R.id.distance).startsWith("Distance"));
        View near = row(rows, 0);
        assertEquals("Corner Store", text(near, R.id.storename));
        assertEquals("Price : $12.36", text(near, R.id.storeprice));
        assertEquals("Distance : 1.4 km", text(near, R.id.distance));
        assertEquals("Valley Store", text(row(rows, 1), R.id.storename));

        near.findViewById(R.id.layout).performClick();
        // The nearer store holds only 5, so choosing it with a quantity of 6 gives this toast and
        // stays on the list.
        waitFor(() -> "Selected quantity: 6   is not available".equals(ShadowToast.getTextOfLatestToast()));
        row(rows, 1).findViewById(R.id.layout).performClick();
        assertEquals(DelivaryMethods.class, CheckoutFixture.next(list).getClass());
        assertEquals(far, f.global.getstoreid());
        // The far store's price of 9.5 times the quantity of 6 gives the stored final price of
        // 57.0.
        assertEquals("57.0", PreferenceManager.getDefaultSharedPreferences(list).getString("finalprice1", null));
    }

    @Test
    public void storeListShowsAFractionalPriceInACommaLocale() {
        // In Locale.GERMANY a default number format would print 12,36, so this checks that the
        // caption still reads 12.36.
        TestUtil.inLocale(Locale.GERMANY, () -> {
            shadowOf(new CheckoutFixture("+15550109011").global).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            ListView rows = openStoreList().findViewById(R.id.listview);
            waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
            assertEquals("Price : $12.36", text(row(rows, 0), R.id.storeprice));
        });
    }

    /**
     * Opens the map, taps its list button, and returns the store list that the tap started.
     */
    private static prioritizeactivity openStoreList() {
        MapsActivity map = CheckoutFixture.openMap();
        map.findViewById(R.id.listview).performClick();
        return (prioritizeactivity) CheckoutFixture.next(map);
    }

    /**
     * Reads the shown text of one view inside a list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
