/*
 * Robolectric tests for the returns screens. Each test seeds Firestore through OrdersFixture with
 * a closed order, a per-user return entry under Orderers/{uid}/ReturnsOpen or ReturnsClosed, and a
 * matching Orders document keyed by the return id. It then opens Check_Your_Returns and walks from
 * its tabs into the detail screens. The static helpers tab, cell and text read what the screens
 * show, polling the main looper with waitFor because lists and details fill in after asynchronous
 * reads. The third test covers taps that arrive before any loading has happened.
 */
package com.zenvelia.samyata.samyataproduction.Returns;

import static com.zenvelia.samyata.samyataproduction.TestUtil.waitFor;
import static com.zenvelia.samyata.samyataproduction.orders.OrdersFixture.DAY;
import static com.zenvelia.samyata.samyataproduction.orders.OrdersFixture.await;
import static com.zenvelia.samyata.samyataproduction.orders.OrdersFixture.click;
import static com.zenvelia.samyata.samyataproduction.orders.OrdersFixture.map;
import static com.zenvelia.samyata.samyataproduction.orders.OrdersFixture.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.TestUtil;
import com.zenvelia.samyata.samyataproduction.orders.OrdersFixture;
import com.zenvelia.samyata.samyataproduction.product_search.Details;
import com.zenvelia.samyata.samyataproduction.reviews_model.review;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CheckYourReturnsTest {

    @Test
    public void openAndClosedReturnsListTheirRowsWhoseDetailsReviewAndBuyAgain() {
        // f.uid scopes the Orderers documents written below, and f.db is the Firestore instance
        // the screens read.
        OrdersFixture f = new OrdersFixture("+15550200007");
        Date placed = new Date(System.currentTimeMillis() - DAY);
        // The first order carries FinalPrice 12.34, which the open tab must show as "$12.34"; the
        // second order has no price and is checked only by name.
        String oid = f.order("ClosedOrders", "Desk lamp", placed, "PickUp", "FinalPrice", 12.34);
        String oid2 = f.order("ClosedOrders", "Garden hose", placed, "PickUp");
        // Each return needs two documents: the list entry under the user's Orderers path, and an
        // Orders document keyed by the return id that carries delivery details such as the "$40"
        // shopper price checked on the detail screen.
        await(f.db.collection("Orderers").document(f.uid).collection("ReturnsOpen").document("R1").set(map("OrderId", oid,
                "ReturnId", "R1", "ReturnPlacedDateTime", placed, "DeliveryMethods", "PersonalShopper")));
        await(f.db.collection("Orders").document("R1").set(map("OrderId", oid, "ReturnId", "R1", "ReturnPlacedDateTime", placed,
                "DeliveryMethods", "PersonalShopper", "PersonalShopperId", "Not Assigned", "PersonalShopperPrice", "$40",
                "PSDateOfDelivery", "Dec 21, 2026, 11:00 AM", "ImageQR", "file:///qr.png")));
        await(f.db.collection("Orderers").document(f.uid).collection("ReturnsClosed").document("R2").set(map("OrderId", oid2,
                "ReturnId", "R2", "ReturnClosedDateTime", new Date(), "DeliveryMethods", "DropOff")));
        await(f.db.collection("Orders").document("R2").set(map("OrderId", oid2, "ReturnId", "R2", "ReturnPlacedDateTime", placed,
                "DeliveryMethods", "DropOff", "DropOffTime", "Dec 20, 2026, 10:00 AM")));

        // setup() creates, starts and resumes the activity, so its tab fragments attach and begin
        // loading.
        Check_Your_Returns screen = Robolectric.buildActivity(Check_Your_Returns.class).setup().get();
        ListView open = tab(screen, ReturnsOpen.class);
        assertEquals("Desk lamp", cell(open, R.id.ProductName));
        assertEquals("$12.34", cell(open, R.id.ProductPrice));
        // The row is inflated detached from the list, so this tap works only through the click
        // listener the adapter sets on R.id.layout.
        open.getAdapter().getView(0, null, open).findViewById(R.id.layout).performClick();
        ReturnsOpenDetail openDetail = next(screen, ReturnsOpenDetail.class);
        // The detail fills its fields after a read, so the test polls for the product name before
        // checking the price; the stored "$40" must come out as "$40.00".
        waitFor(() -> text(openDetail, R.id.productname).equals("Desk lamp"));
        assertEquals("$40.00", text(openDetail, R.id.dc));
        // Buy it again must hand off to Details with the extra Flag1 set to "53".
        click(openDetail, R.id.buyitagain);
        Intent again = shadowOf(openDetail).getNextStartedActivity();
        assertEquals(Details.class.getName(), again.getComponent().getClassName());
        assertEquals("53", again.getStringExtra("Flag1"));

        // Both tabs live in the same activity, so the closed tab is found on the same screen
        // without reopening it.
        ListView closed = tab(screen, ReturnsClosed.class);
        assertEquals("Garden hose", cell(closed, R.id.ProductName));
        closed.getAdapter().getView(0, null, closed).findViewById(R.id.layout).performClick();
        ReturnsClosedDetail closedDetail = next(screen, ReturnsClosedDetail.class);
        waitFor(() -> text(closedDetail, R.id.productname).equals("Garden hose"));

        // a review written from the closed return comes back to it
        click(closedDetail, R.id.review);
        review write = next(closedDetail, review.class);
        ((EditText) write.findViewById(R.id.heading1)).setText("Sturdy");
        ((RatingBar) write.findViewById(R.id.ratingBar1)).setRating(4);
        click(write, R.id.submit);
        // Submitting must start ReturnsClosedDetail again and pass back ReturnId R2, so that
        // detail can reload the same return.
        ReturnsClosedDetail back = next(write, ReturnsClosedDetail.class);
        assertEquals("R2", back.getIntent().getStringExtra("ReturnId"));
    }

    @Test
    public void returnsShowFractionalPricesInACommaLocale() {
        // Under Locale.GERMANY the list rows are expected to use a decimal comma ("$12,34") while
        // both detail screens keep a point; the locale is set around the whole test, fixture
        // writes included.
        TestUtil.inLocale(Locale.GERMANY, () -> {
            OrdersFixture f = new OrdersFixture("+15550200008");
            Date placed = new Date(System.currentTimeMillis() - DAY);
            String oid = f.order("ClosedOrders", "Desk lamp", placed, "PickUp", "FinalPrice", 12.34, "ProductPrice", 10.5);
            // The same order is written as both an open return R1 and a closed return R2, each
            // with both date fields, so one loop seeds both tabs.
            for (String list : new String[] {"ReturnsOpen", "ReturnsClosed"}) {
                String rid = list.equals("ReturnsOpen") ? "R1" : "R2";
                await(f.db.collection("Orderers").document(f.uid).collection(list).document(rid).set(map("OrderId", oid,
                        "ReturnId", rid, "ReturnPlacedDateTime", placed, "ReturnClosedDateTime", placed, "DeliveryMethods", "DropOff")));
                await(f.db.collection("Orders").document(rid).set(map("OrderId", oid, "ReturnId", rid, "DeliveryMethods", "DropOff")));
            }
            Check_Your_Returns screen = Robolectric.buildActivity(Check_Your_Returns.class).setup().get();
            ListView open = tab(screen, ReturnsOpen.class);
            assertEquals("$12,34", cell(open, R.id.ProductPrice));
            ListView closed = tab(screen, ReturnsClosed.class);
            assertEquals("$12,34", cell(closed, R.id.ProductPrice));
            // The details are built directly from a ReturnId extra rather than by tapping rows,
            // since the rows were already checked above.
            ReturnsOpenDetail openDetail = Robolectric.buildActivity(ReturnsOpenDetail.class,
                    new Intent().putExtra("ReturnId", "R1")).setup().get();
            // The open detail is expected to show the order's ProductPrice 10.5 as "$10.50", and
            // the closed detail the FinalPrice 12.34 with no dollar sign.
            waitFor(() -> text(openDetail, R.id.productprice).equals("$10.50"));
            ReturnsClosedDetail closedDetail = Robolectric.buildActivity(ReturnsClosedDetail.class,
                    new Intent().putExtra("ReturnId", "R2")).setup().get();
            waitFor(() -> text(closedDetail, R.id.price).equals("12.34"));
        });
    }

    @Test
    public void buyItAgainBeforeTheOrderIsReadDoesNothing() {
        new OrdersFixture("+15550200009");
        // create() alone neither starts nor resumes the activity, and no return documents exist
        // for this user, so the tap lands before any order data has loaded; no activity may start.
        ReturnsOpenDetail open = Robolectric.buildActivity(ReturnsOpenDetail.class, new Intent().putExtra("ReturnId", "R1")).create().get();
        open.findViewById(R.id.buyitagain).performClick();
        assertNull(shadowOf(open).getNextStartedActivity());
        ReturnsClosedDetail closed = Robolectric.buildActivity(ReturnsClosedDetail.class, new Intent().putExtra("ReturnId", "R2")).create().get();
        closed.findViewById(R.id.buyitagain).performClick();
        assertNull(shadowOf(closed).getNextStartedActivity());
    }

    /**
     * Searches the activity's fragments for one of the given class whose view exists and takes its
     * R.id.list; the one-element array lets the lambda store the result. Waiting ends only when
     * the adapter holds exactly one row, so a tab with zero or two rows fails once waitFor's 10 s
     * pass.
     */
    static ListView tab(Check_Your_Returns screen, Class<?> type) {
        ListView[] list = new ListView[1];
        waitFor(() -> {
            for (android.support.v4.app.Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) list[0] = fragment.getView().findViewById(R.id.list);
            }
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() == 1;
        });
        return list[0];
    }

    /**
     * Builds a fresh view for row 0 with no convertView and reads the TextView with the given id;
     * an id that is not a TextView throws ClassCastException.
     */
    static String cell(ListView list, int id) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity a, int id) {
        View v = a.findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
