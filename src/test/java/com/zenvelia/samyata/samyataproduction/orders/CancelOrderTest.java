/*
 * Robolectric tests cover the cancel flow from order details to reasons, then the summary, then
 * the cancelled-orders list, with each screen taken from the intent its predecessor started. The
 * main test checks that the open order is removed and that the new cancellation record holds the
 * chosen reason and problem text. It also checks that the cancelled list puts the new entry ahead
 * of an older one whose date text sorts later, so the list order cannot follow that text. The
 * other tests check that the reasons button stays disabled until the order has been read, and that
 * the summary works with no order id set.
 */
package com.zenvelia.samyata.samyataproduction.orders;

import static com.zenvelia.samyata.samyataproduction.TestUtil.waitFor;
import static com.zenvelia.samyata.samyataproduction.orders.OrdersFixture.DAY;
import static com.zenvelia.samyata.samyataproduction.orders.OrdersFixture.await;
import static com.zenvelia.samyata.samyataproduction.orders.OrdersFixture.click;
import static com.zenvelia.samyata.samyataproduction.orders.OrdersFixture.map;
import static com.zenvelia.samyata.samyataproduction.orders.OrdersFixture.next;
import static com.zenvelia.samyata.samyataproduction.orders.OpenOrderDetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.firebase.firestore.DocumentSnapshot;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.TestUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CancelOrderTest {
    @Rule public TestRule utc = OrdersFixture.utc();

    @Test
    public void cancelledOrderLeavesTheOpenListAndHeadsTheCancelledOrders() {
        OrdersFixture f = new OrdersFixture("+15550200003");
        String oid = f.order("OpenOrders", "Desk lamp", new Date(), "PickUp");
        // an earlier cancellation whose date text sorts after today's ("Wed ..." > "Mon ...")
        long now = System.currentTimeMillis(), then = now - DAY;
        while (new Date(then).toString().compareTo(new Date(now).toString()) < 0) then -= DAY;
        // The seeded cancellation C0 dated then points at OldOrder. then is at least a day before
        // now and its date text sorts at or after now's; for example, on a Monday then is the
        // Sunday before, since "Sun" > "Mon".
        await(f.db.collection("Orders").document("OldOrder").set(map("ProductName", "Garden hose", "ProductPrice", 5.0, "ProductImage", "file:///h.png")));
        await(f.db.collection("Orderers").document(f.uid).collection("CancelledOrders").document("C0").set(map("ProductId", f.pid,
                "OrderId", "OldOrder", "CancelId", "C0", "OrderCancelDateTime", new Date(then))));

        // Waiting for the delivery text makes sure the order has loaded before cancel is pressed.
        openorderdetails details = Robolectric.buildActivity(openorderdetails.class, new Intent().putExtra("Orderid", oid)).setup().get();
        waitFor(() -> text(details, R.id.delivery).equals("PickUp"));
        click(details, R.id.cancel);
        cancelreasons reasons = next(details, cancelreasons.class);
        ((Spinner) reasons.findViewById(R.id.spinner)).setSelection(3);
        ((Spinner) reasons.findViewById(R.id.spinner1)).setSelection(2);
        // Idles after choosing spinner positions 3 and 2, which the stored record must show as
        // "Order placed by mistake" and "Expensive delivery".
        TestUtil.idle();
        click(reasons, R.id.button);
        cancelsummary summary = next(reasons, cancelsummary.class);
        // Waiting for the summary's amount means the cancellation has completed before the
        // Firestore checks.
        waitFor(() -> text(summary, R.id.amountpaid1).equals("$21.5"));
        assertFalse(f.doc("Orderers/" + f.uid + "/OpenOrders/" + oid).exists());
        DocumentSnapshot record = null;
        // The record's document id is unknown to the test, so every cancelled entry is scanned for
        // this order id. If none matches, record stays null and the next line throws.
        for (DocumentSnapshot d : f.db.collection("Orderers").document(f.uid).collection("CancelledOrders").get().getResult()) {
            if (oid.equals(d.get("OrderId"))) record = d;
        }
        assertEquals("Order placed by mistake", record.get("CancelReason"));
        assertEquals("Expensive delivery", record.get("CancelProblem"));

        click(summary, R.id.b1);
        Cancelorders cancelled = next(summary, Cancelorders.class);
        ListView list = cancelled.findViewById(R.id.list);
        // Two rows are expected: the new cancellation and C0.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Desk lamp", CheckYourOrdersTest.name(list, 0));
        // The older C0 comes second even though its date text sorts after today's.
        assertEquals("Garden hose", CheckYourOrdersTest.name(list, 1));

        // one network drops while the active one stays connected: the list stays
        OrdersFixture.dropOneNetwork(cancelled);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void cancelWaitsForTheOrderRead() {
        OrdersFixture f = new OrdersFixture("+15550200023");
        String oid = f.order("OpenOrders", "Desk lamp", new Date(), "PickUp");
        // Only create() is run, so the button is checked before the order read can finish. It must
        // start disabled and become enabled after that read.
        cancelreasons reasons = Robolectric.buildActivity(cancelreasons.class, new Intent().putExtra("OrderId", oid)
                .putExtra("ProductId", f.pid).putExtra("StoreId", f.sid).putExtra("DeliveryMethod", "PickUp")).create().get();
        assertFalse(reasons.findViewById(R.id.button).isEnabled());
        waitFor(() -> reasons.findViewById(R.id.button).isEnabled());
    }

    @Test
    public void summaryWithoutAnOrderIdStillOffersTheCancelledList() {
        OrdersFixture f = new OrdersFixture("+15550200013");
        // With the global order id cleared, the summary has no order, yet its button must still
        // open the cancelled list.
        f.global.setoid(null);
        cancelsummary summary = Robolectric.buildActivity(cancelsummary.class).setup().get();
        click(summary, R.id.b1);
        next(summary, Cancelorders.class);
    }
}
