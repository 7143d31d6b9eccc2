/*
 * Robolectric tests for returning a closed order. Each test walks the screens the app starts in
 * turn: closedordersdetails, returnreasons, returns, and then drop-off, personal shopper or
 * shipment. Afterwards it checks the Firestore documents and the shared preferences that the flow
 * leaves behind. Every test builds its own OrdersFixture in the field f, because each one signs in
 * with a different phone. chooseReturn() and payShopperReturn() hold the steps that several tests
 * share. The remaining tests start single screens directly, with a comma-decimal locale, a
 * geocoder that fails, or blocked QR uploads.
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
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.firebase.firestore.DocumentSnapshot;
import com.zenvelia.samyata.host.StandInRule;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.TestUtil;
import com.zenvelia.samyata.samyataproduction.deliverymethods.ps_addressbook;
import com.zenvelia.samyata.samyataproduction.deliverymethods.shipment;
import com.zenvelia.samyata.samyataproduction.deyaPay.PaymentMethods;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ReturnOrderTest {
    @Rule public StandInRule standIn = new StandInRule();
    /**
     * Keeps every test in UTC, so date parsing and the order lists come out the same on any
     * machine.
     */
    @Rule public TestRule utc = OrdersFixture.utc();
    private OrdersFixture f;
    /**
     * Set by payShopperReturn(), so the card and bank tests can check what happened to the order
     * that is being returned.
     */
    private String lastOrder;

    @Test
    public void dropOffReturnShowsItsQrMovesTheOrderToReturnsAndKeepsTheLoginKey() {
        f = new OrdersFixture("+15550200004");
        long now = System.currentTimeMillis();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(f.global);
        // A login key is stored before the return; the test checks at the end that the flow left
        // it in place.
        prefs.edit().putString("KEY_PASSWORD", "sealed").commit();
        // One order's return window closed a day ago, and the other's is open for five more days;
        // the first must hide its Return button.
        String expired = f.order("ClosedOrders", "Garden hose", new Date(now - 20 * DAY), "PickUp", "ReturnExpiry", new Date(now - DAY));
        String oid = f.order("ClosedOrders", "Desk lamp", new Date(now - DAY), "PickUp", "ReturnExpiry", new Date(now + 5 * DAY));

        closedordersdetails old = details(expired);
        // Visibility is polled because the details screen loads the order in the background.
        waitFor(() -> old.findViewById(R.id.returnorders).getVisibility() == View.GONE);

        returns methods = chooseReturn(details(oid));
        // Back to the reasons and forward again keeps the order's ids
        methods.onBackPressed();
        returnreasons again = next(methods, returnreasons.class);
        click(again, R.id.button123);
        methods = next(again, returns.class);
        assertEquals(oid, methods.getIntent().getStringExtra("o"));

        click(methods, R.id.b1);
        datetime when = next(methods, datetime.class);
        ((EditText) when.findViewById(R.id.time)).setText("Dec 20, 2026, 10:00 AM");
        click(when, R.id.button);
        // Continue must dismiss the progress dialog before the next screen opens.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        qr_dropoff done = next(when, qr_dropoff.class);
        String rid = text(done, R.id.returnIdtopass);
        // Waits both for the QR image to be stored on the return and for the confirmation text.
        // The $21.5 in it is the fixture's FinalPrice.
        waitFor(() -> f.doc("Orders/" + rid).get("ImageQR") != null
                && text(done, R.id.text).equals("Your return has been placed.  $21.5 for product price will be returned shortly."));
        DocumentSnapshot ret = f.doc("Orderers/" + f.uid + "/ReturnsOpen/" + rid);
        assertEquals(oid, ret.getString("OrderId"));
        assertEquals("DropOff", ret.getString("DeliveryMethods"));
        assertEquals("Dec 20, 2026, 10:00 AM", ret.getString("DropOffTime"));
        assertTrue(f.doc("Stores/" + f.sid + "/ReturnsOpen/" + rid).exists());
        // A placed return removes the order from the user's ClosedOrders.
        assertFalse(f.doc("Orderers/" + f.uid + "/ClosedOrders/" + oid).exists());
        assertEquals("sealed", prefs.getString("KEY_PASSWORD", null));
        // The OrderId that the drop-off flow keeps in preferences must be cleared once it is done.
        assertNull(prefs.getString("OrderId", null));
    }

    @Test
    @Config(shadows = AddressLookup.class)
    public void personalShopperReturnIsPaidByCardThenRecorded() throws Exception {
        PaymentMethods pay = payShopperReturn("+15550200005");
        click(pay, R.id.paycard);
        ((EditText) pay.findViewById(R.id.cardnumber)).setText("4242 4242 4242 4242");
        ((EditText) pay.findViewById(R.id.cardexpiry)).setText("12/40");
        ((EditText) pay.findViewById(R.id.cardcvc)).setText("123");
        // The fee is filled in once the card fields are set; the pattern requires two decimals, as
        // in "Processing fee: $1.23".
        waitFor(() -> text(pay, R.id.payfee).matches("Processing fee: \\$\\d+\\.\\d\\d"));
        click(pay, R.id.pay);

        qr_dropoff done = next(pay, qr_dropoff.class);
        String rid = text(done, R.id.returnIdtopass);
        // Only the stored latitude is checked, to within 0.001.
        assertEquals(32.72, ret(rid).getDouble("ShopperLatitude"), 0.001);
        DocumentSnapshot ret = f.doc("Orderers/" + f.uid + "/ReturnsOpen/" + rid);
        assertEquals("PersonalShopper", ret.getString("DeliveryMethods"));
        // The payment id saved on the return must equal the PaymentToken extra that the payment
        // screen passed on.
        assertEquals(done.getIntent().getStringExtra("PaymentToken"), ret.getString("PaymentId"));
        // "$40" is the price that spinner position 3 produced on the shopper page.
        assertEquals("$40", ret.getString("PersonalShopperPrice"));
        assertEquals("Not Assigned", ret.getString("PersonalShopperId"));
        assertEquals(26.4, ret.getDouble("PriceToPS"), 0.001);
        // As with drop-off, the paid return takes the order out of ClosedOrders.
        assertFalse(f.doc("Orderers/" + f.uid + "/ClosedOrders/" + lastOrder).exists());
    }

    @Test
    @Config(shadows = AddressLookup.class)
    public void personalShopperReturnPaidByBankIsPendingAndKeepsTheLoginKey() throws Exception {
        PaymentMethods pay = payShopperReturn("+15550200007");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(f.global);
        // The key is stored only once the payment screen is open, so it is the bank payment that
        // must leave it in place.
        prefs.edit().putString("KEY_PASSWORD", "sealed").commit();
        click(pay, R.id.paybank);
        ((EditText) pay.findViewById(R.id.routingnumber)).setText("011000015");
        ((EditText) pay.findViewById(R.id.accountnumber)).setText("000123456789");
        waitFor(() -> text(pay, R.id.payfee).matches("Processing fee: \\$\\d+\\.\\d\\d"));
        click(pay, R.id.pay);

        // A bank payment leads to the pending screen instead of qr_dropoff.
        pendingqr_dropoff done = next(pay, pendingqr_dropoff.class);
        String rid = text(done, R.id.returnIdtopass);
        // The pending payment is stored under AchOrders, keyed by the return id, and points back
        // to the returned order.
        DocumentSnapshot pending = f.doc("AchOrders/" + f.uid + "/PendingOrders/" + rid);
        assertEquals("pending", pending.getString("PaymentStatus"));
        assertEquals(done.getIntent().getStringExtra("PaymentToken"), pending.getString("PaymentId"));
        assertEquals(lastOrder, pending.getString("OrderId"));
        assertEquals("sealed", prefs.getString("KEY_PASSWORD", null));
    }

    /** A closed order returned by personal shopper, through the shopper page and the summary, up to the payment screen. */
    private PaymentMethods payShopperReturn(String phone) throws Exception {
        f = new OrdersFixture(phone);
        // The wallet has to exist before the payment screen books a charge against it.
        f.wallet(phone);
        // ReturnExpiry is the string "Life Time" here, not a Date, and the return is still
        // allowed.
        lastOrder = f.order("ClosedOrders", "Desk lamp", new Date(), "PickUp", "ReturnExpiry", "Life Time");
        returns methods = chooseReturn(details(lastOrder));
        click(methods, R.id.b2);
        personalshopperpagereturns shopper = next(methods, personalshopperpagereturns.class);
        // The address comes from the profile, with street and city joined by a comma and no space.
        waitFor(() -> text(shopper, R.id.address).equals("9 Elm St,San Diego"));
        ((Spinner) shopper.findViewById(R.id.spinner)).setSelection(3);
        // The price follows the spinner pick, so the test waits for it before continuing.
        waitFor(() -> text(shopper, R.id.price).equals("$40"));
        ((EditText) shopper.findViewById(R.id.time)).setText("Dec 21, 2026, 11:00 AM");
        click(shopper, R.id.button);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        returnspaysummary summary = next(shopper, returnspaysummary.class);
        // The summary shows the shopper price with two decimals.
        assertEquals("40.00", text(summary, R.id.cost1));
        assertEquals("Certified Level 1", text(summary, R.id.psrate));
        click(summary, R.id.homepage);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The helper stops at the payment screen, so each caller picks its own way to pay.
        return next(summary, PaymentMethods.class);
    }

    @Test
    public void shipmentReturnGoesThroughTheAddressBookAndKeepsTheOrderWhileShipmentIsUnavailable() {
        f = new OrdersFixture("+15550200006");
        // Exactly one saved address, so the address book lists one row.
        await(f.db.collection("UserProfile").document(f.uid).collection("Addresses").document("A1").set(map("FirstName", "Ada",
                "LastName", "Lee", "StreetAddress", "1 Main St", "City", "Austin", "State", "Texas", "StateCode", "TX",
                "Country", "United States", "ZipCode", 73301L, "MobileNumber", "+15550200006")));
        String oid = f.order("ClosedOrders", "Desk lamp", new Date(), "PickUp", "ReturnExpiry", "Life Time");
        returns methods = chooseReturn(details(oid));
        click(methods, R.id.b3);
        ps_addressbook book = next(methods, ps_addressbook.class);
        ListView rows = book.findViewById(R.id.list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // getView() builds the row the adapter would show, and clicking its layout stands in for a
        // tap on that row.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.layout).performClick();
        shipment ship = next(book, shipment.class);
        click(ship, R.id.shipcontinue);
        returnspaysummary summary = next(ship, returnspaysummary.class);
        assertEquals("Shipment", text(summary, R.id.dm));
        // A shipped return costs "0" on the summary and $0.00 on the payment screen.
        assertEquals("0", text(summary, R.id.cost1));
        click(summary, R.id.homepage);
        PaymentMethods pay = next(summary, PaymentMethods.class);
        assertEquals("Amount: $0.00", text(pay, R.id.payamount));
        // a shipped return costs nothing, so nothing is charged
        qr_dropoff done = next(pay, qr_dropoff.class);
        // Shipment is not carried out: a toast says so, the order stays in ClosedOrders, and no
        // return id is shown.
        assertEquals("Shipment is temporarily unavailable", ShadowToast.getTextOfLatestToast());
        assertTrue(f.doc("Orderers/" + f.uid + "/ClosedOrders/" + oid).exists());
        assertEquals("", text(done, R.id.returnIdtopass));
    }

    @Test
    public void shopperPriceSummaryInACommaLocale() {
        // In a German locale the decimal separator is a comma. The summary must still show "40.00"
        // when it formats "40.0".
        TestUtil.inLocale(Locale.GERMANY, () -> {
            f = new OrdersFixture("+15550200008");
            // The values the summary reads from Global are set directly instead of going through
            // the shopper page.
            f.global.setQrpid(f.pid);
            f.global.setpsprice("40.0");
            f.global.setpickup("PersonalShopper");
            f.global.setpsrate("4");
            returnspaysummary summary = Robolectric.buildActivity(returnspaysummary.class).setup().get();
            assertEquals("40.00", text(summary, R.id.cost1));
        });
    }

    /** The geocoding service is out of reach (no network). */
    @Implements(Geocoder.class)
    public static class NoGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
            throw new IOException("Service not Available");
        }
    }

    @Test
    @Config(shadows = NoGeocoder.class)
    public void shopperPageWithoutProfileAndWithoutGeocoderSavesNoLocation() {
        f = new OrdersFixture("+15550200009");
        // With the profile gone, nothing fills in the address, so the test types it itself.
        await(f.db.collection("UserProfile").document(f.uid).delete());
        f.global.setQrprice("21.5");
        personalshopperpagereturns shopper = Robolectric.buildActivity(personalshopperpagereturns.class).setup().get();
        TestUtil.idle();
        ((EditText) shopper.findViewById(R.id.address)).setText("9 Elm St,San Diego");
        ((EditText) shopper.findViewById(R.id.time)).setText("Dec 21, 2026, 11:00 AM");
        click(shopper, R.id.button);
        // Without a location the page shows a toast and starts no screen.
        assertEquals("Could not find this address, please try again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shopper).getNextStartedActivity());
    }

    @Test
    public void failedQrUploadEndsTheWaitAndSaysSo() throws Exception {
        f = new OrdersFixture("+15550200010");
        String oid = f.order("ClosedOrders", "Desk lamp", new Date(), "PickUp");
        // With uploads blocked for this user, the drop-off screen must still close its dialog and
        // show the failure toast.
        TestUtil.blockQrUploads("storage-bucket.example", f.uid);
        // qr_dropoff reads the order, the store and the method from default shared preferences,
        // not from intent extras.
        PreferenceManager.getDefaultSharedPreferences(f.global).edit().putString("OrderId", oid).putString("StoreId", f.sid)
                .putString("DeliveryMethod", "DropOff").commit();
        Robolectric.buildActivity(qr_dropoff.class).setup();
        waitFor(() -> "Your return was placed, but its QR code could not be saved".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Second pass on the pending screen for a personal-shopper return. It needs PriceToPS in
        // Global and a PaymentToken extra, and its dialog must close after the failed upload.
        TestUtil.blockQrUploads("your-project-id.appspot.com", f.uid);
        f.global.setpricetops("26.4");
        PreferenceManager.getDefaultSharedPreferences(f.global).edit().putString("OrderId", oid).putString("StoreId", f.sid)
                .putString("DeliveryMethod", "PersonalShopper").commit();
        Robolectric.buildActivity(pendingqr_dropoff.class, new Intent().putExtra("PaymentToken", "tok1")).setup();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private DocumentSnapshot ret(String rid) {
        return f.doc("Orderers/" + f.uid + "/ReturnsOpen/" + rid);
    }

    private closedordersdetails details(String oid) {
        // The details screen reads the id from the extra "Orderid".
        return Robolectric.buildActivity(closedordersdetails.class, new Intent().putExtra("Orderid", oid)).setup().get();
    }

    /** Return this item, then the reasons' Continue: the delivery methods for the return. */
    private returns chooseReturn(closedordersdetails details) {
        // Waiting for the product name shows that the order has loaded before Return is tapped.
        waitFor(() -> text(details, R.id.name).equals("Desk lamp"));
        click(details, R.id.returnorders);
        returnreasons reasons = next(details, returnreasons.class);
        click(reasons, R.id.button123);
        return next(reasons, returns.class);
    }
}
