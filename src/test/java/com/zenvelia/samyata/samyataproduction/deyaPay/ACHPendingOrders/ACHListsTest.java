/*
 * Seeds ACH order documents for one user with pending, failed and succeeded payment states and
 * different field sets. It then opens the pending, failed and completed list screens and checks
 * each row. Each row is read back as five pipe-joined texts: name, caption, amount, status and id.
 * The checks cover missing fields, whole-number prices, and returns that take their name from a
 * closed order.
 */
package com.zenvelia.samyata.samyataproduction.deyaPay.ACHPendingOrders;

import static com.zenvelia.samyata.samyataproduction.TestUtil.waitFor;
import static com.zenvelia.samyata.samyataproduction.orders.OrdersFixture.await;
import static com.zenvelia.samyata.samyataproduction.orders.OrdersFixture.map;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.firestore.CollectionReference;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.orders.OrdersFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ACHListsTest {

    @Test
    public void pendingFailedAndCompletedListsShowTheUsersAchOrders() {
        OrdersFixture f = new OrdersFixture("+15550200009");
        // The closed order gives return rows something to name: a return carrying its OrderId
        // shows "Garden hose".
        String oid = f.order("ClosedOrders", "Garden hose", new Date(), "PickUp");
        // Every ACH document in this test goes under AchOrders/<uid>/PendingOrders; the
        // PaymentStatus field alone decides which list shows it.
        CollectionReference ach = f.db.collection("AchOrders").document(f.uid).collection("PendingOrders");
        await(ach.document("A1").set(map("OrderType", "New", "PaymentStatus", "pending", "ProductPrice", 19.9, "ProductName", "Desk lamp", "OrderId", "A1")));
        // a row that lacks its name and id shows none, not the row before's
        await(ach.document("A2").set(map("OrderType", "New", "PaymentStatus", "pending", "ProductPrice", 5.5)));
        // A return row shows the "Return Id" caption, its ReturnId as the id, and the "$40" text
        // price as $40.00.
        await(ach.document("A3").set(map("OrderType", "Return", "PaymentStatus", "pending", "OrderId", oid, "ReturnId", "A3", "PersonalShopperPrice", "$40")));
        await(ach.document("A4").set(map("OrderType", "New", "PaymentStatus", "failed", "ProductPrice", 7.5, "ProductName", "Tea kettle", "OrderId", "A4")));
        await(ach.document("A5").set(map("OrderType", "New", "PaymentStatus", "succeeded", "ProductPrice", 12.0, "ProductName", "Rug", "OrderId", "A5")));
        // whole prices come back as Long
        await(ach.document("A6").set(map("OrderType", "New", "PaymentStatus", "pending", "ProductPrice", 3, "ProductName", "Cup", "OrderId", "A6")));
        await(ach.document("A7").set(map("OrderType", "New", "PaymentStatus", "failed", "ProductPrice", 4, "ProductName", "Mat", "OrderId", "A7")));
        await(ach.document("A8").set(map("OrderType", "New", "PaymentStatus", "succeeded", "ProductPrice", 8, "ProductName", "Vase", "OrderId", "A8")));
        // a return without its OrderId has no order to name it, so it shows no row
        await(ach.document("A0").set(map("OrderType", "Return", "PaymentStatus", "failed", "ReturnId", "A0", "PersonalShopperPrice", "$10")));

        // Pending holds A1, A2, A3 and A6, so four rows; failed holds A4 and A7, because A0 is
        // dropped; succeeded holds A5 and A8.
        ListView pending = list(Robolectric.buildActivity(PendingACHList.class).setup().get(), 4);
        assertEquals("Desk lamp|Order Id|$19.90|pending|A1", row(pending, 0));
        assertEquals("|Order Id|$5.50|pending|", row(pending, 1));
        // The whole price 3 is shown with two decimals, as $3.00.
        assertEquals("Cup|Order Id|$3.00|pending|A6", row(pending, 2));
        assertEquals("Garden hose|Return Id|$40.00|pending|A3", row(pending, 3));
        ListView failed = list(Robolectric.buildActivity(FailedACHList.class).setup().get(), 2);
        assertEquals("Tea kettle|Order Id|$7.50|failed|A4", row(failed, 0));
        assertEquals("Mat|Order Id|$4.00|failed|A7", row(failed, 1));
        // completed rows set no caption, so the layout's "Order Id" stays
        ListView completed = list(Robolectric.buildActivity(CompletedACHList.class).setup().get(), 2);
        assertEquals("Rug|Order Id|$12.00|succeeded|A5", row(completed, 0));
        assertEquals("Vase|Order Id|$8.00|succeeded|A8", row(completed, 1));
    }

    /**
     * Waits until the screen's list has exactly the expected number of rows, so later reads do not
     * see a list that is still loading.
     */
    private static ListView list(Activity screen, int rows) {
        ListView list = screen.findViewById(R.id.listview1);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /**
     * Builds the row view fresh from the adapter and joins its five texts with '|'. The substring
     * drops the leading bar, so A1 reads "Desk lamp|Order Id|$19.90|pending|A1".
     */
    private static String row(ListView list, int i) {
        View v = list.getAdapter().getView(i, null, list);
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.tousername, R.id.orderid, R.id.useramount, R.id.Status, R.id.transactionid}) {
            s.append('|').append(((TextView) v.findViewById(id)).getText());
        }
        return s.substring(1);
    }
}
