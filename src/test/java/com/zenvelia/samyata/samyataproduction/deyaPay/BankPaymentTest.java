/*
 * Runs a pick-up checkout paid by bank account, through a shared helper that stops at the pay
 * button. One test follows the payment to the pending-ACH screen under a German locale. It checks
 * the pending order document, its transaction lookup, and the row that PendingACHList then shows.
 * The other test blocks the QR upload and checks that the wait dialog closes with a message.
 */
package com.zenvelia.samyata.samyataproduction.deyaPay;

import static com.zenvelia.samyata.samyataproduction.TestUtil.waitFor;
import static com.zenvelia.samyata.samyataproduction.deliverymethods.CheckoutFixture.next;
import static com.zenvelia.samyata.samyataproduction.deliverymethods.CheckoutFixture.row;
import static com.zenvelia.samyata.samyataproduction.deliverymethods.CheckoutFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.zenvelia.samyata.host.StandInRule;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.TestUtil;
import com.zenvelia.samyata.samyataproduction.deliverymethods.CheckoutFixture;
import com.zenvelia.samyata.samyataproduction.deliverymethods.DelivaryMethods;
import com.zenvelia.samyata.samyataproduction.deyaPay.ACHPendingOrders.PendingACHList;
import com.zenvelia.samyata.samyataproduction.deyaPay.ACHPendingOrders.pendingACH;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BankPaymentTest {
    @Rule public StandInRule standIn = new StandInRule();

    @Test
    public void bankPaymentLeavesAPendingOrderThatPendingACHListShows() throws Exception {
        CheckoutFixture f = new CheckoutFixture("+15550109005");
        PaymentMethods pay = payByBank(f);

        // Under a German locale a decimal comma in the typed or formatted amounts must not break
        // the payment.
        pendingACH pending = (pendingACH) next(pay, Locale.GERMANY); // a decimal-comma phone
        waitFor(() -> !text(pending, R.id.orderid1).isEmpty());
        String id = text(pending, R.id.orderid1);
        // A bank payment is written as a pending ACH order under the user, not into Orders.
        DocumentSnapshot order = f.written("AchOrders/" + f.uid + "/PendingOrders/" + id);
        assertEquals("pending", order.getString("PaymentStatus"));
        // the store's share, 24.72 less 10%, plus the tax
        assertEquals(23.94, order.getDouble("PriceToStore"), 0.001);
        assertEquals(pending.getIntent().getStringExtra("PaymentToken"), order.getString("PaymentId"));
        // The TransactionID document keyed by the payment id points back to the order, linking the
        // two records.
        assertEquals(id, f.written("TransactionID/" + order.getString("PaymentId")).getString("OrderId"));

        PendingACHList list = Robolectric.buildActivity(PendingACHList.class).setup().get();
        ListView rows = list.findViewById(R.id.listview1);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        View row = row(rows, 0);
        assertEquals(id, ((TextView) row.findViewById(R.id.transactionid)).getText().toString());
        // The list shows the product subtotal of $24.72, not the 26.41 total paid.
        assertEquals("$24.72", ((TextView) row.findViewById(R.id.useramount)).getText().toString());
    }

    @Test
    public void failedQrUploadClosesTheWaitDialogAndSaysSo() throws Exception {
        CheckoutFixture f = new CheckoutFixture("+15550109025");
        // QR uploads to this bucket for this user fail, so the order is placed but its QR image
        // cannot be saved.
        TestUtil.blockQrUploads("qrcode-bucket.example", f.uid);
        next(payByBank(f));
        waitFor(() -> "Your Order has been placed, but its QR code could not be saved".equals(ShadowToast.getTextOfLatestToast()));
        // The wait dialog must close even when the upload fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A pick-up order paid by bank, up to the pay button. */
    private static PaymentMethods payByBank(CheckoutFixture f) throws Exception {
        f.wallet(1f);
        DelivaryMethods methods = f.chooseStore();
        methods.findViewById(R.id.pickup).performClick();
        PaymentMethods pay = f.summary((SuccessPage) next(methods), "1.69");
        ((EditText) pay.findViewById(R.id.routingnumber)).setText("011000015");
        ((EditText) pay.findViewById(R.id.accountnumber)).setText("000123456789");
        // bank fee 0.8% and 1% on 26.41
        f.pay(pay, R.id.paybank, "0.47");
        return pay;
    }
}
