/*
 * Checks pick-up checkouts, from DelivaryMethods through the summary to payment. The wallet-paid
 * test follows the order to the confirmation screen, then checks the documents written for the
 * order, the orderer and the store, and the debited balance. The other two tests make a step fail,
 * the tax request or the QR upload, and check that the wait dialog closes and a toast explains.
 */
package com.zenvelia.samyata.samyataproduction.deyaPay;

import static com.zenvelia.samyata.samyataproduction.deliverymethods.CheckoutFixture.next;
import static com.zenvelia.samyata.samyataproduction.deliverymethods.CheckoutFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.zenvelia.samyata.host.StandInRule;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.TestUtil;
import com.zenvelia.samyata.samyataproduction.deliverymethods.CheckoutFixture;
import com.zenvelia.samyata.samyataproduction.deliverymethods.DelivaryMethods;
import com.zenvelia.samyata.samyataproduction.reviews_model.finalqr;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PickUpPaymentTest {
    @Rule public StandInRule standIn = new StandInRule();

    @Test
    public void pickUpPaidFromTheWalletPlacesTheOrder() throws Exception {
        CheckoutFixture f = new CheckoutFixture("+15550109002");
        f.wallet(100f);
        DelivaryMethods methods = f.chooseStore();
        methods.findViewById(R.id.pickup).performClick();
        SuccessPage summary = (SuccessPage) next(methods);
        // 2 x 12.36; tax 7.25% of the store's share (24.72 less 10%) plus 1 shipping
        assertEquals("$24.72", text(summary, R.id.pq1));
        PaymentMethods pay = f.summary(summary, "1.69");
        // The total is the 24.72 subtotal plus the 1.69 tax, which makes 26.41.
        assertEquals("$26.41", text(summary, R.id.amountpaid1));
        f.pay(pay, R.id.paywallet, "0.00");

        finalqr done = (finalqr) next(pay);
        String token = done.getIntent().getStringExtra("PaymentToken");
        TestUtil.waitFor(() -> !text(done, R.id.orderid1).isEmpty());
        String id = text(done, R.id.orderid1);
        // The confirmation screen must show a QR image for the order.
        assertNotNull(((ImageView) done.findViewById(R.id.qrimage)).getDrawable());
        assertEquals("PickUp", text(done, R.id.dmfinal));
        DocumentSnapshot order = f.written("Orders/" + id);
        assertEquals(token, order.getString("PaymentId"));
        assertEquals(26.41, order.getDouble("FinalPrice"), 0.001);
        assertEquals(1.69, order.getDouble("SalesTax"), 0.001);
        // The same order id is also written under the orderer's open orders with status "in
        // progress" and under the store's open orders.
        assertEquals("in progress", f.written("Orderers/" + f.uid + "/OpenOrders/" + id).getString("Status"));
        assertEquals(f.pid, f.written("Stores/" + f.sid + "/OpenOrders/" + id).getString("ProductId"));
        // 100 less the 26.41 total leaves 73.59.
        assertEquals("73.59", f.balance());
    }

    @Test
    public void taxFailureClosesTheWaitDialog() {
        CheckoutFixture f = new CheckoutFixture("+15550109012");
        DelivaryMethods methods = f.chooseStore();
        // Stopping the server before the pick-up click makes the summary's sales-tax request fail.
        standIn.server().stop();
        methods.findViewById(R.id.pickup).performClick();
        next(methods);
        TestUtil.waitFor(() -> "Sales tax could not be calculated, please try again".equals(ShadowToast.getTextOfLatestToast()));
        // The failed tax request must also close its wait dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedQrUploadClosesTheWaitDialogAndSaysSo() throws Exception {
        CheckoutFixture f = new CheckoutFixture("+15550109022");
        f.wallet(100f);
        // QR uploads to this bucket for this user fail.
        TestUtil.blockQrUploads("YOUR_STORAGE_BUCKET", f.uid);
        DelivaryMethods methods = f.chooseStore();
        methods.findViewById(R.id.pickup).performClick();
        PaymentMethods pay = f.summary((SuccessPage) next(methods), "1.69");
        f.pay(pay, R.id.paywallet, "0.00");
        next(pay);
        TestUtil.waitFor(() -> "Your Order QR code could not be saved".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
