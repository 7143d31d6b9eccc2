/*
 * Drives MyFirebaseMessagingService and MyFirebaseInstanceIDService directly under Robolectric.
 * Posted notifications are read back through the NotificationManager shadow and their
 * PendingIntents are unwrapped to see which screen and extras they open. Firestore state is set up
 * and checked through TestUtil's signIn, idle and waitFor, and the Notifications screen is built
 * to check what it lists.
 */
package com.zenvelia.samyata.samyataproduction.Notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.Returns.ReturnsClosedDetail;
import com.zenvelia.samyata.samyataproduction.Returns.ReturnsOpenDetail;
import com.zenvelia.samyata.samyataproduction.TestUtil;
import com.zenvelia.samyata.samyataproduction.deyapay_wallet.RequestMoney.ReceivedNotification;
import com.zenvelia.samyata.samyataproduction.deyapay_wallet.RequestMoney.RequestMoneySentNotification;
import com.zenvelia.samyata.samyataproduction.orders.Cancelorders;
import com.zenvelia.samyata.samyataproduction.orders.closedordersdetails;
import com.zenvelia.samyata.samyataproduction.orders.openorderdetails;
import com.zenvelia.samyata.samyataproduction.orderspickupshipment.ordersifnops;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each test signs in with its own phone number, so their user documents don't overlap.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** Delivers a message to the service as FCM would, and returns the Intent its notification opens. */
    private static Intent deliver(Map<String, String> data) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first makes the count below refer only to this one message.
        nm.cancelAll();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage("fcm", data, "Title", "Body"));
        // Lets the service's queued work finish before the notifications are read.
        TestUtil.idle();
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        // Unwraps the PendingIntent to the Intent it would start, so callers can check its target
        // class and extras.
        return shadowOf(all.get(0).contentIntent).getSavedIntent();
    }

    /**
     * The code picks the screen to open; money-request tests pass a null OrderId.
     */
    private static Map<String, String> data(String code, String id) {
        Map<String, String> data = new HashMap<>();
        data.put("code", code);
        data.put("OrderId", id);
        return data;
    }

    /**
     * Seeds Orders/{id} with the fields the notification list and order screens read for that id.
     */
    private static void order(String id, String name) {
        Map<String, Object> order = new HashMap<>();
        order.put("ProductImage", "file:///none.png");
        order.put("ProductName", name);
        order.put("OrderId", id);
        FirebaseFirestore.getInstance().collection("Orders").document(id).set(order);
    }

    private static ListView listedRows(Notifications screen) {
        final ListView list = screen.findViewById(R.id.list);
        // The list is used only after the screen has set an adapter, which happens after its data
        // loads.
        TestUtil.waitFor(() -> list != null && list.getAdapter() != null);
        return list;
    }

    @Test
    public void deliveredMessageIsPostedOpensTheOrderAndIsListed() {
        TestUtil.signIn("+15550000001");
        order("O1", "Green Tea");
        Intent opens = deliver(data("03", "O1"));

        assertEquals(closedordersdetails.class.getName(), opens.getComponent().getClassName());
        // Delivery also records the order id in Global.
        assertEquals("O1", ((Global) RuntimeEnvironment.getApplication()).getoid());

        Notifications screen = Robolectric.buildActivity(Notifications.class).setup().get();
        ListView list = listedRows(screen);
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Delivered", ((TextView) row.findViewById(R.id.type)).getText().toString());
        assertEquals("O1", ((TextView) row.findViewById(R.id.order)).getText().toString());
        // The listed entry carries the day the message arrived, in yyyy-MM-dd form.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) row.findViewById(R.id.date)).getText().toString());
    }

    @Test
    public void eachCodeOpensItsScreen() {
        TestUtil.signIn("+15550000002");
        // Maps each code to the screen it must open; several codes share a screen, and the code is
        // the assertion message, so a failure names the code.
        Object[][] table = {
                {"01", ordersifnops.class}, {"04", Cancelorders.class}, {"05", ReturnsClosedDetail.class},
                {"07", ReturnsOpenDetail.class}, {"14", ReturnsOpenDetail.class},
                {"11", openorderdetails.class}, {"12", openorderdetails.class}, {"13", openorderdetails.class}};
        for (Object[] row : table) {
            Intent opens = deliver(data((String) row[0], "X9"));
            assertEquals((String) row[0], ((Class<?>) row[1]).getName(), opens.getComponent().getClassName());
        }
    }

    @Test
    public void moneyRequestCodesOpenTheRequestScreensWithTheMessageData() {
        TestUtil.signIn("+15550000003");
        // Codes "100" and "101" carry no OrderId; the request screens get their values straight
        // from the message data as extras.
        Map<String, String> asked = data("100", null);
        asked.put("Amount", "12.5");
        asked.put("SenderName", "Ann");
        asked.put("SenderPhoneNumber", "+15550000004");
        asked.put("SenderAutoId", "R1");
        Intent opens = deliver(asked);
        assertEquals(ReceivedNotification.class.getName(), opens.getComponent().getClassName());
        assertEquals("12.5", opens.getStringExtra("Amount"));
        assertEquals("Ann", opens.getStringExtra("SenderName"));
        assertEquals("R1", opens.getStringExtra("SenderAutoId"));

        Map<String, String> answered = data("101", null);
        answered.put("SenderAutoId", "R1");
        answered.put("Status", "Paid");
        opens = deliver(answered);
        assertEquals(RequestMoneySentNotification.class.getName(), opens.getComponent().getClassName());
        assertEquals("Paid", opens.getStringExtra("Status"));
    }

    @Test
    public void dataOnlyMessageDoesNotCrash() {
        TestUtil.signIn("+15550000005");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // No title or body: the test passes as long as handling the message throws nothing.
        service.onMessageReceived(new RemoteMessage("fcm", data("03", "O1"), null, null));
        TestUtil.idle();
    }

    @Test
    public void refreshedTokenIsSavedForTheSignedInUser() {
        String uid = TestUtil.signIn("+15550000006");
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        final DocumentSnapshot[] doc = new DocumentSnapshot[1];
        // Re-reads the document on each poll, since onTokenRefresh writes the token
        // asynchronously.
        TestUtil.waitFor(() -> {
            FirebaseFirestore.getInstance().collection("UserProfile").document(uid).get()
                    .addOnSuccessListener(d -> doc[0] = d);
            TestUtil.idle();
            return doc[0] != null && doc[0].getString("SamyataDeviceToken") != null;
        });
        assertEquals(FirebaseInstanceId.getInstance().getToken(), doc[0].getString("SamyataDeviceToken"));
    }

    @Test
    public void screenListsNewestFirstAndShowsEmptyState() {
        String uid = TestUtil.signIn("+15550000007");
        Map<String, Object> profile = new HashMap<>();
        profile.put("FirstName", "Ann");
        profile.put("LastName", "Lee");
        FirebaseFirestore.getInstance().collection("UserProfile").document(uid).set(profile);
        Notifications empty = Robolectric.buildActivity(Notifications.class).setup().get();
        // With a profile and no notifications, the screen greets the user by first and last name
        // instead of listing anything.
        TestUtil.waitFor(() -> empty.findViewById(R.id.toast) != null
                && "Hello! Ann Lee".equals(((TextView) empty.findViewById(R.id.toast)).getText().toString()));

        // A Tuesday a week before a Monday: as text "Tue..." sorts after "Mon...", by time it is older.
        note(uid, "OLD", new Date(126, 0, 6, 10, 0));
        // The deprecated Date constructor counts years from 1900 and months from 0. Both notes
        // share the same Date and Time strings, so only DateTime can put NEW first.
        note(uid, "NEW", new Date(126, 0, 12, 10, 0));
        Notifications screen = Robolectric.buildActivity(Notifications.class).setup().get();
        ListView list = listedRows(screen);
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("NEW", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.order)).getText().toString());
        assertEquals("OLD", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.order)).getText().toString());
    }

    private static void note(String uid, String orderId, Date when) {
        order(orderId, "Tea");
        Map<String, Object> n = new HashMap<>();
        n.put("Id", orderId);
        n.put("Type", "Delivered");
        n.put("Date", "2026-01-01");
        n.put("Time", "10:00:00 AM");
        n.put("DateTime", when);
        FirebaseFirestore.getInstance().collection("UserProfile").document(uid).collection("Notifications").add(n);
    }

    @Test
    public void aMessageWhileSignedOutIsStillShown() {
        // Runs without signing in first, yet exactly one notification is still posted and it opens
        // the same screen as when signed in.
        Intent opens = deliver(data("03", "O1"));
        assertEquals(closedordersdetails.class.getName(), opens.getComponent().getClassName());
    }
}
