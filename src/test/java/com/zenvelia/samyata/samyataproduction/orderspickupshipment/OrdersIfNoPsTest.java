/*
 * Tests the path that begins with push code 01, which means no personal shopper took an order. The
 * service turns the message into a notification, and that notification's intent opens
 * ordersifnops. On that screen the user either picks pick-up, which rewrites the order and opens
 * finalqr, or goes through the address book and shipment screens to have it shipped. Two orders
 * are set up in OpenOrders. After one of them has been switched, opening the screen for the other
 * shows a dialog instead, because the choice can be made only once. opened() is the helper that
 * delivers the push and builds the screen from the notification.
 */
package com.zenvelia.samyata.samyataproduction.orderspickupshipment;

import static com.zenvelia.samyata.samyataproduction.TestUtil.waitFor;
import static com.zenvelia.samyata.samyataproduction.orders.OrdersFixture.await;
import static com.zenvelia.samyata.samyataproduction.orders.OrdersFixture.click;
import static com.zenvelia.samyata.samyataproduction.orders.OrdersFixture.map;
import static com.zenvelia.samyata.samyataproduction.orders.OrdersFixture.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.zenvelia.samyata.samyataproduction.Notifications.MyFirebaseMessagingService;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.deliverymethods.ps_addressbook;
import com.zenvelia.samyata.samyataproduction.deliverymethods.shipment;
import com.zenvelia.samyata.samyataproduction.orders.OrdersFixture;
import com.zenvelia.samyata.samyataproduction.reviews_model.finalqr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrdersIfNoPsTest {

    @Test
    public void orderNoShopperTookIsSwitchedToPickUpOrShipmentOnce() {
        OrdersFixture f = new OrdersFixture("+15550200008");
        // One saved address, so the address book shows a single row for the shipment choice.
        await(f.db.collection("UserProfile").document(f.uid).collection("Addresses").document("A1").set(map("FirstName", "Ada",
                "LastName", "Lee", "StreetAddress", "1 Main St", "City", "Austin", "State", "Texas", "StateCode", "TX",
                "Country", "United States", "ZipCode", 73301L, "MobileNumber", "+15550200008")));
        String pickup = order(f, "Desk lamp");
        String shipped = order(f, "Garden hose");

        ordersifnops screen = opened(pickup);
        // The refund text names $20, which is the order's PersonalShopperPrice.
        waitFor(() -> text(screen, R.id.text).contains("Your $20 for personal shopper will be returned shortly."));
        assertEquals("Desk lamp", text(screen, R.id.pname));
        // button22 switches the order to pick-up. The test then waits until Orders holds Status
        // "OrderModified" and both copies read PickUp.
        click(screen, R.id.button22);
        next(screen, finalqr.class);
        waitFor(() -> "OrderModified".equals(f.doc("Orders/" + pickup).getString("Status")));
        assertEquals("PickUp", f.doc("Orders/" + pickup).getString("DeliveryMethods"));
        assertEquals("PickUp", f.doc("Orderers/" + f.uid + "/OpenOrders/" + pickup).getString("DeliveryMethods"));

        ordersifnops other = opened(shipped);
        waitFor(() -> text(other, R.id.pname).equals("Garden hose"));
        // button28 leads to shipment through the address book and the shipment screen.
        click(other, R.id.button28);
        ps_addressbook book = next(other, ps_addressbook.class);
        ListView rows = book.findViewById(R.id.list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.layout).performClick();
        shipment ship = next(book, shipment.class);
        click(ship, R.id.shipcontinue);
        next(ship, finalqr.class);
        waitFor(() -> "Shipment".equals(f.doc("Orders/" + shipped).getString("DeliveryMethods")));
        // ShipmentCity comes from the chosen address, and the order keeps the PaymentId it was
        // created with.
        assertEquals("Austin", f.doc("Orders/" + shipped).getString("ShipmentCity"));
        assertEquals("tok_paid", f.doc("Orders/" + shipped).getString("PaymentId"));

        // the choice is made once: the first order now says so
        opened(pickup);
        // Opening the first order's screen again shows a dialog instead, since a choice has
        // already been made.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.text)).getText().toString().startsWith("You have already selected the delivery mode"));
    }

    /** A personal-shopper order as placed, before any shopper took it. */
    private static String order(OrdersFixture f, String name) {
        // These extras make the order look as it does before any shopper takes it: unassigned
        // shopper, a $20 shopper price and an existing payment.
        return f.order("OpenOrders", name, new Date(), "PersonalShopper", "PersonalShopperId", "Not Assigned",
                "PersonalShopperPrice", "$20", "PaymentId", "tok_paid", "PriceToStore", 18.0, "HandlingFee", 0.5,
                "ProductDescription", "A lamp");
    }

    /** Push code 01 (no shopper took the order), delivered as FCM would; its notification opens ordersifnops. */
    private static ordersifnops opened(String oid) {
        NotificationManager nm = (NotificationManager) Robolectric.setupService(MyFirebaseMessagingService.class)
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing old notifications makes all.get(0) the one this message posts.
        nm.cancelAll();
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage("fcm", new java.util.HashMap<String, String>() {{
                    put("code", "01");
                    put("OrderId", oid);
                }}, "No personal shopper", "Choose another delivery"));
        // Lets the service's posted work finish before the notifications are read.
        com.zenvelia.samyata.samyataproduction.TestUtil.idle();
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Builds the screen from the intent that the notification saved, so it gets the same
        // extras a tap would deliver.
        Intent intent = shadowOf(all.get(0).contentIntent).getSavedIntent();
        assertEquals(ordersifnops.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ordersifnops.class, intent).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
