package com.zenvelia.samyata.samyataproduction.deliverymethods;

import static com.zenvelia.samyata.samyataproduction.TestUtil.waitFor;
import static com.zenvelia.samyata.samyataproduction.deliverymethods.CheckoutFixture.next;
import static com.zenvelia.samyata.samyataproduction.deliverymethods.CheckoutFixture.row;
import static com.zenvelia.samyata.samyataproduction.deliverymethods.CheckoutFixture.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.zenvelia.samyata.host.StandInRule;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.TestUtil;
import com.zenvelia.samyata.samyataproduction.deyaPay.PaymentMethods;
import com.zenvelia.samyata.samyataproduction.deyaPay.SuccessPage;
import com.zenvelia.samyata.samyataproduction.profiles.MapPick;
import com.zenvelia.samyata.samyataproduction.reviews_model.finalqr;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ShipmentTest {
    @Rule public StandInRule standIn = new StandInRule();

    @Test
    public void shipmentToASavedAddressPaidByCard() throws Exception {
        // Each test uses its own phone number, which keeps the signed-in user and the Firestore
        // data written under it apart from the other tests.
        CheckoutFixture f = new CheckoutFixture("+15550109003");
        f.wallet(1f);
        f.address();
        DelivaryMethods methods = f.chooseStore();
        methods.findViewById(R.id.shipment).performClick();
        ps_addressbook book = (ps_addressbook) next(methods);
        ListView rows = book.findViewById(R.id.list);
        // f.address() saved exactly one address, so the book must list one row before that row can
        // be clicked.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        row(rows, 0).findViewById(R.id.layout).performClick();

        shipment ship = (shipment) next(book);
        // The saved address is shown on two lines: street and city on the first, then state,
        // country and zip code on the second.
        assertEquals("1 Main St, Austin\nTexas, United States 73301", text(ship, R.id.shipaddress));
        waitFor(() -> text(ship, R.id.shipname).equals("Ada Lee"));
        ship.findViewById(R.id.shipcontinue).performClick();
        SuccessPage summary = (SuccessPage) next(ship);
        PaymentMethods pay = f.summary(summary, "1.69");
        waitFor(() -> standIn.server().shipments().size() == 1);
        assertEquals("1 Main St", standIn.server().shipments().get(0).get("fromstreet"));

        ((EditText) pay.findViewById(R.id.cardnumber)).setText("4242 4242 4242 4242");
        ((EditText) pay.findViewById(R.id.cardexpiry)).setText("12/40");
        ((EditText) pay.findViewById(R.id.cardcvc)).setText("123");
        // card fee 2.9% + 0.30 and 1% on 26.41
        f.pay(pay, R.id.paycard, "1.33");
        finalqr done = (finalqr) next(pay);
        waitFor(() -> !text(done, R.id.orderid1).isEmpty());
        // f.written reads the Firestore document at this path, so the order id shown on the
        // confirmation screen must already be its key.
        DocumentSnapshot order = f.written("Orders/" + text(done, R.id.orderid1));
        assertEquals("Shipment", order.getString("DeliveryMethods"));
        assertEquals("1 Main St", order.getString("ShipmentStreet"));
        assertEquals("Texas", order.getString("ShipmentState"));
        assertEquals("Austin", order.getString("ShipmentCity"));
        assertEquals("73301", order.getString("ShipmentZipcode"));
        // The payment token passed to the confirmation screen in its intent must be the one stored
        // as the order's PaymentId.
        assertEquals(done.getIntent().getStringExtra("PaymentToken"), order.getString("PaymentId"));
    }

    @Test
    @Config(shadows = MapPick.class)
    public void shipmentToAnAddressPickedOnTheMap() {
        CheckoutFixture f = new CheckoutFixture("+15550109004");
        DelivaryMethods methods = f.chooseStore();
        methods.findViewById(R.id.shipment).performClick();
        ps_addressbook book = (ps_addressbook) next(methods);
        // The new-address button appears only once the book has loaded, so the click waits for it
        // to become visible.
        waitFor(() -> book.findViewById(R.id.newaddress).getVisibility() == View.VISIBLE);
        book.findViewById(R.id.newaddress).performClick();
        TestUtil.idle();
        Intent picked = MapPick.pick(book, "3001 Walnut St", "San Diego", "California", "United States", "92102");
        // The picked intent already holds the chosen address, so the shipment screen is built
        // straight from it rather than through the book.
        emptyshipment ship = Robolectric.buildActivity(emptyshipment.class, picked).setup().get();
        ship.findViewById(R.id.shipcontinue).performClick();
        next(ship);
        // the summary's tax and shipment requests go out from the address being shipped to
        waitFor(() -> standIn.server().shipments().size() == 1);
        assertEquals("3001 Walnut St", standIn.server().shipments().get(0).get("fromstreet"));
        // The zip code of the picked address must also reach the request, in "zipcodefrom".
        assertEquals("92102", standIn.server().shipments().get(0).get("zipcodefrom"));
    }
}
