/*
 * Sends money from the wallet to a phone contact under Robolectric. It covers the amount checks,
 * the payment-method screen, the receipt and both balances. It then covers a contact with no
 * account, which leads to an invite dialog. The pick helper walks from home through the contact
 * list and the chosen row to the send screen, so both sends begin from the same home activity.
 */
package com.zenvelia.samyata.samyataproduction.deyapay_wallet;

import static com.zenvelia.samyata.samyataproduction.deyapay_wallet.WalletFixture.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvelia.samyata.host.StandInRule;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.TestUtil;
import com.zenvelia.samyata.samyataproduction.deyapay_wallet.SendMoney.SendMoneyContactDisplay;
import com.zenvelia.samyata.samyataproduction.deyapay_wallet.SendMoney.SendMoneyPaymentMethods;
import com.zenvelia.samyata.samyataproduction.deyapay_wallet.SendMoney.SendMoneyToFriends;
import com.zenvelia.samyata.samyataproduction.deyapay_wallet.SendMoney.SendMoneyTransactionPage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendMoneyTest {
    @Rule public StandInRule standIn = new StandInRule();

    /**
     * Taps send-to-friends on home, clicks the contact at row, whose order follows the pairs given
     * to WalletFixture.contacts, and returns the send screen that click started.
     */
    private static SendMoneyToFriends pick(MainActivity1 home, int row) throws Exception {
        home.findViewById(R.id.sendmoneytofriends).performClick();
        SendMoneyContactDisplay contacts = WalletFixture.next(home, SendMoneyContactDisplay.class);
        WalletFixture.clickRow((ListView) contacts.findViewById(R.id.contactlist), row);
        return WalletFixture.next(contacts, SendMoneyToFriends.class);
    }

    @Test
    public void sendFromWalletToAContact() throws Exception {
        WalletFixture.user("+15550107004");
        String me = "+15550107003";
        WalletFixture.user(me);
        api("https://payments-api.example/AddMoneyWithPhoneNumber/").AddMoneyWithPhoneNumber("tok_a", 30f, me).execute();
        // Bob's number matches the user made above despite its dashes. Carol's number belongs to
        // no user made here, which drives the invite case.
        WalletFixture.contacts("Bob", "+1 555-010-7004", "Carol", "(555) 010-9999");
        MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();

        SendMoneyToFriends toBob = pick(home, 0);
        assertEquals("Bob", ((TextView) toBob.findViewById(R.id.name)).getText().toString());
        // A lone dot is refused as no amount, and 0.5 is refused as too small; neither click
        // starts a screen, as the assertNull below checks.
        WalletFixture.type(toBob, R.id.enteramount, ".");
        toBob.findViewById(R.id.send).performClick();
        assertEquals("please enter the amount", ShadowToast.getTextOfLatestToast());
        WalletFixture.type(toBob, R.id.enteramount, "0.5");
        toBob.findViewById(R.id.send).performClick();
        assertEquals(" please enter amount greater than 0.5 dollars", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(toBob).getNextStartedActivity());

        // 12.5 passes both checks; the wait dialog must be closed once the payment-method screen
        // starts.
        WalletFixture.type(toBob, R.id.enteramount, "12.5");
        toBob.findViewById(R.id.send).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        SendMoneyPaymentMethods pay = WalletFixture.next(toBob, SendMoneyPaymentMethods.class);
        assertFalse(wait.isShowing());
        pay.findViewById(R.id.pay).performClick(); // the wallet is the preselected method
        SendMoneyTransactionPage receipt = WalletFixture.next(pay, SendMoneyTransactionPage.class);
        // The receipt shows the amount as typed (12.5, not 12.50) and a transaction id of 20
        // characters.
        assertEquals("12.5", ((TextView) receipt.findViewById(R.id.balance2btn)).getText().toString());
        assertEquals("Bob", ((TextView) receipt.findViewById(R.id.name)).getText().toString());
        assertEquals(20, ((TextView) receipt.findViewById(R.id.transId)).getText().length());
        // 30 − 12.5 = 17.50 for me, and Bob goes from 0 to 12.50.
        assertEquals("17.50", WalletFixture.balance(me));
        assertEquals("12.50", WalletFixture.balance("+15550107004"));

        SendMoneyToFriends toCarol = pick(home, 1);
        WalletFixture.type(toCarol, R.id.enteramount, "5");
        toCarol.findViewById(R.id.send).performClick();
        wait = ShadowDialog.getLatestDialog();
        // For Carol a dialog newer than the wait dialog offers an invite. Declining it must close
        // the wait dialog and leave my balance at 17.50.
        AlertDialog invite = (AlertDialog) WalletFixture.dialogAfter(wait);
        assertEquals("Invite", invite.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        invite.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(wait.isShowing());
        assertEquals("17.50", WalletFixture.balance(me));
    }
}
