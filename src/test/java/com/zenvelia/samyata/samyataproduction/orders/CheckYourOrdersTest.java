/*
 * Robolectric tests cover the orders screen, whose ViewPager holds an open tab and a closed tab,
 * seeded through OrdersFixture with orders at fixed day offsets from now. The first test checks
 * newest-first order, search by product name regardless of case, the year and "This Week" filters,
 * rows that open details with the Orderid extra, and the FID extra selecting the closed tab. The
 * second runs under a German locale and checks that list prices use a decimal comma while the
 * details screens show a point. It also checks that orders without price fields are left out of
 * both lists under every filter. The tab and name helpers are shared with the other order tests.
 */
package com.zenvelia.samyata.samyataproduction.orders;

import static com.zenvelia.samyata.samyataproduction.TestUtil.waitFor;
import static com.zenvelia.samyata.samyataproduction.orders.OrdersFixture.DAY;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CheckYourOrdersTest {

    @Test
    public void tabsListNewestFirstSearchAndYearNarrowAndARowOpensItsDetails() {
        OrdersFixture f = new OrdersFixture("+15550200001");
        long now = System.currentTimeMillis();
        String recent = f.order("OpenOrders", "Desk lamp", new Date(now), "PickUp");
        // Placed 400 days back, this order lies outside "This Week" and falls in an earlier year,
        // so the year filter can single it out.
        f.order("OpenOrders", "Garden hose", new Date(now - 400 * DAY), "PickUp");
        String closed = f.order("ClosedOrders", "Tea kettle", new Date(now - 2 * DAY), "PickUp");
        // Sun hat is the second-newest closed order, so its updated FinalPrice of 66.15 is what
        // row 1 of the closed list must show.
        String hat = f.order("ClosedOrders", "Sun hat", new Date(now - 3 * DAY), "PickUp");
        OrdersFixture.await(f.db.collection("Orderers").document(f.uid).collection("ClosedOrders").document(hat)
                .update(OrdersFixture.map("FinalPrice", 66.15)));
        f.order("ClosedOrders", "Rain boots", new Date(now - 20 * DAY), "PickUp");

        Check_Your_Orders screen = Robolectric.buildActivity(Check_Your_Orders.class).setup().get();
        View open = tab(screen, openorders.class);
        ListView list = open.findViewById(R.id.list);
        // Both open orders are listed, newest first.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Desk lamp", name(list, 0));
        assertEquals("Garden hose", name(list, 1));

        // the action bar's search narrows the list by product name
        MenuItem search = OrdersFixture.find(screen.getWindow().getDecorView(), ActionMenuView.class).getMenu().findItem(R.id.item_search);
        // Expanding the search field reloads the list, so the test waits for both rows again
        // before querying; otherwise the reload could overwrite the filtered result.
        search.expandActionView();
        // opening the search field reloads the list
        waitFor(() -> list.getAdapter().getCount() == 2);
        ((SearchView) search.getActionView()).setQuery("LAMP", true);
        // The upper-case query "LAMP" still matches "Desk lamp", so matching ignores case.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Desk lamp", name(list, 0));

        // a year of the filter shows only that year's orders
        Spinner spin = open.findViewById(R.id.spin);
        // old gives the calendar year of the Garden hose order.
        Calendar old = Calendar.getInstance();
        old.setTimeInMillis(now - 401 * DAY);
        // The spinner holds five entries; year labels are looked for only at positions 3 and 4,
        // while position 1 is "This Week".
        waitFor(() -> spin.getAdapter().getCount() == 5);
        int year = -1;
        // If neither label matches, year stays -1 and is passed to setSelection as it is.
        for (int i = 3; i < 5; i++) if (spin.getAdapter().getItem(i).equals(String.valueOf(old.get(Calendar.YEAR)))) year = i;
        spin.setSelection(year);
        waitFor(() -> list.getAdapter().getCount() == 1 && name(list, 0).equals("Garden hose"));

        // "This Week" brings back the recent order; its row opens the details
        spin.setSelection(1);
        waitFor(() -> list.getAdapter().getCount() == 1 && name(list, 0).equals("Desk lamp"));
        // getView with a null convertView builds a fresh row, so the click listener on layout1
        // must be set in getView for this click to reach the screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.layout1).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(openorderdetails.class.getName(), details.getComponent().getClassName());
        assertEquals(recent, details.getStringExtra("Orderid"));

        // FID 1 (from the closed order details) opens on the closed tab
        Check_Your_Orders closedScreen = Robolectric.buildActivity(Check_Your_Orders.class,
                new Intent().putExtra("FID", 1)).setup().get();
        // FID 1 selects page 1 of the pager, the closed tab.
        assertEquals(1, ((ViewPager) closedScreen.findViewById(R.id.viewpager)).getCurrentItem());
        ListView closedList = tab(closedScreen, closedorders.class).findViewById(R.id.list);
        // The three closed orders are Tea kettle (2 days back), Sun hat (3 days) and Rain boots
        // (20 days).
        waitFor(() -> closedList.getAdapter() != null && closedList.getAdapter().getCount() == 3);
        assertEquals("Tea kettle", name(closedList, 0));
        // Row 1 is Sun hat, and its FinalPrice 66.15 is shown with two decimals.
        assertEquals("$66.15", ((TextView) closedList.getAdapter().getView(1, null, closedList).findViewById(R.id.price)).getText().toString());

        // one network drops while the active one stays connected: both lists stay
        OrdersFixture.dropOneNetwork(closedScreen);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, closedList.getVisibility());

        // "This Week" keeps newest first
        ((Spinner) tab(closedScreen, closedorders.class).findViewById(R.id.spin)).setSelection(1);
        // "This Week" drops Rain boots at 20 days back and keeps the other two, newest first.
        waitFor(() -> closedList.getAdapter().getCount() == 2);
        assertEquals("Tea kettle", name(closedList, 0));
        closedList.getAdapter().getView(0, null, closedList).findViewById(R.id.layout1).performClick();
        // Clicking the first row passes the Tea kettle order id.
        assertEquals(closed, shadowOf(closedScreen).getNextStartedActivity().getStringExtra("Orderid"));
    }

    @Test
    public void commaLocaleShowsFractionalPricesAndLeavesOutOrdersWithoutPrices() {
        // Under Locale.GERMANY the decimal separator is a comma, which the list prices below must
        // follow.
        TestUtil.inLocale(Locale.GERMANY, () -> {
            OrdersFixture f = new OrdersFixture("+15550200021");
            long now = System.currentTimeMillis();
            f.order("OpenOrders", "Desk lamp", new Date(now - DAY), "PickUp");
            f.order("ClosedOrders", "Tea kettle", new Date(now - DAY), "PickUp", "ReturnExpiry", "No Return");
            // the newest order of each list has no prices
            for (String list : new String[] {"OpenOrders", "ClosedOrders"}) {
                // These price-less orders are dated now, so they would head each list; every
                // assertion below expects them left out.
                OrdersFixture.await(f.db.collection("Orderers").document(f.uid).collection(list).document("Bare" + list).set(OrdersFixture.map(
                        "OrderId", "Bare" + list, "ProductName", "Sun hat", "ProductImage", "file:///lamp.png", "DeliveryMethods", "PickUp",
                        "OrderPlacedDateTime", new Date(now), "OrderClosedDateTime", new Date(now))));
            }
            // The current year is the label that spinner position 3 must carry.
            String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

            Check_Your_Orders screen = Robolectric.buildActivity(Check_Your_Orders.class).setup().get();
            View open = tab(screen, openorders.class);
            ListView list = open.findViewById(R.id.list);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            // The list shows "$21,50" while the details screen opened from the same row shows
            // "$21.50".
            assertEquals("$21,50", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.price)).getText().toString());
            list.getAdapter().getView(0, null, list).findViewById(R.id.layout1).performClick();
            openorderdetails details = Robolectric.buildActivity(openorderdetails.class, shadowOf(screen).getNextStartedActivity()).setup().get();
            waitFor(() -> OpenOrderDetailsTest.text(details, R.id.price).equals("$21.50"));
            Spinner spin = open.findViewById(R.id.spin);
            // Position 3 exists only after the year entries load, so the test waits for more than
            // three entries before selecting it.
            waitFor(() -> spin.getAdapter().getCount() > 3);
            spin.setSelection(3);
            // Under the current year only Desk lamp remains, and the price-less order stays out.
            waitFor(() -> spin.getSelectedItem().equals(year) && list.getAdapter().getCount() == 1 && name(list, 0).equals("Desk lamp"));

            Check_Your_Orders closedScreen = Robolectric.buildActivity(Check_Your_Orders.class, new Intent().putExtra("FID", 1)).setup().get();
            View closed = tab(closedScreen, closedorders.class);
            ListView closedList = closed.findViewById(R.id.list);
            Spinner closedSpin = closed.findViewById(R.id.spin);
            // The test waits for the list and the spinner's year entries together, since the loop
            // below selects up to position 3.
            waitFor(() -> closedList.getAdapter() != null && closedList.getAdapter().getCount() == 1 && closedSpin.getAdapter().getCount() > 3);
            assertEquals("$21,50", ((TextView) closedList.getAdapter().getView(0, null, closedList).findViewById(R.id.price)).getText().toString());
            closedList.getAdapter().getView(0, null, closedList).findViewById(R.id.layout1).performClick();
            closedordersdetails closedDetails = Robolectric.buildActivity(closedordersdetails.class,
                    shadowOf(closedScreen).getNextStartedActivity()).setup().get();
            waitFor(() -> OpenOrderDetailsTest.text(closedDetails, R.id.fprice).equals("$21.50"));
            // This Week, 6 Months and the year each leave out the order without prices
            for (int i = 1; i <= 3; i++) {
                closedSpin.setSelection(i);
                TestUtil.idle();
                waitFor(() -> closedList.getAdapter().getCount() == 1 && name(closedList, 0).equals("Tea kettle"));
            }
        });
    }

    /**
     * Idles first so the pager's fragments exist, then returns the view of the first fragment of
     * the given type. It throws an AssertionError if there is no such fragment.
     */
    static View tab(android.support.v4.app.FragmentActivity screen, Class<? extends Fragment> type) {
        TestUtil.idle();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError("no " + type.getSimpleName() + " tab");
    }

    /**
     * Builds a fresh row view through the adapter and reads its product name field.
     */
    static String name(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.name)).getText().toString();
    }
}
