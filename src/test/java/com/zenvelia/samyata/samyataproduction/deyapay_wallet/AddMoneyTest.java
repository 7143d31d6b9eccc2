/*
 * Tops up the wallet twice through the AddMoney screen, once by card and once by bank. The helper
 * fills the form, checks the fee in the confirm dialog and accepts it. The Flag extra decides
 * which screen follows: MainActivity1 after "check1" and Sendtobank after "check". Each of those
 * screens must then show the running balance.
 */
package com.zenvelia.samyata.samyataproduction.deyapay_wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.zenvelia.samyata.host.StandInRule;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.TestUtil;
import com.zenvelia.samyata.samyataproduction.deyapay_wallet.AddMoney.AddMoney;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddMoneyTest {
    @Rule public StandInRule standIn = new StandInRule();

    /** Adds the amount through AddMoney (opened with the given Flag); the fee dialog is confirmed. */
    private static AddMoney addMoney(String flag, String amount, boolean card, String expectedFee) {
        AddMoney screen = Robolectric.buildActivity(AddMoney.class, new Intent().putExtra("Flag", flag)).setup().get();
        WalletFixture.type(screen, R.id.addamount, amount);
        if (card) {
            WalletFixture.type(screen, R.id.cardnumber, "4242 4242 4242 4242");
            WalletFixture.type(screen, R.id.cardexpiry, "12/40");
            WalletFixture.type(screen, R.id.cardcvc, "123");
        } else {
            // Tapping addbank switches the form to bank details before the routing and account
            // numbers are typed.
            screen.findViewById(R.id.addbank).performClick();
            WalletFixture.type(screen, R.id.routingnumber, "110000000");
            WalletFixture.type(screen, R.id.accountnumber, "000123456789");
        }
        // The latest dialog is noted first, so that dialogAfter can tell the new confirm dialog
        // apart from any earlier one.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.addmoneybtn).performClick();
        AlertDialog confirm = (AlertDialog) WalletFixture.dialogAfter(before);
        String message = ((TextView) confirm.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("Processing fee: $" + expectedFee));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return screen;
    }

    @Test
    public void cardAndBankTopUpsRaiseTheBalance() throws Exception {
        WalletFixture.user("+15550107002");

        // card from the wallet home: 2.9% + 0.30 and 1% surcharge on 20
        AddMoney byCard = addMoney("check1", "20", true, "1.08");
        MainActivity1 home = WalletFixture.next(byCard, MainActivity1.class);
        TextView balance = home.findViewById(R.id.balance2btn);
        TestUtil.waitFor(() -> balance.getText().toString().equals("20.00"));

        // bank from Send Money To Bank: 0.8% and 1% surcharge on 10
        AddMoney byBank = addMoney("check", "10", false, "0.18");
        Sendtobank bank = WalletFixture.next(byBank, Sendtobank.class);
        TextView balance1 = bank.findViewById(R.id.balance1);
        // The bank's 10 is added to the card's 20, making 30.00; the fees are not taken from the
        // balance.
        TestUtil.waitFor(() -> balance1.getText().toString().equals("30.00"));
        assertEquals("30.00", WalletFixture.balance("+15550107002"));
    }
}
