/*
 * Covers the send-to-bank flow. The bank screen shows the wallet balance, and the account details
 * screen sends an amount. Both the bank screen started afterwards and the server balance must then
 * drop by that amount. A second test stops the server before the screen loads and checks that both
 * progress views end hidden, so a failed balance call leaves no spinner running.
 */
package com.zenvelia.samyata.samyataproduction.deyapay_wallet;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.zenvelia.samyata.host.StandInRule;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.TestUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendToBankTest {
    @Rule public StandInRule standIn = new StandInRule();

    @Test
    public void sendingToTheBankLowersTheBalance() throws Exception {
        String me = "+15550107007";
        WalletFixture.user(me);
        WalletFixture.api("https://payments-api.example/AddMoneyWithPhoneNumber/").AddMoneyWithPhoneNumber("tok_a", 30f, me).execute();

        MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
        home.findViewById(R.id.sendmoneytobank).performClick();
        Sendtobank bank = WalletFixture.next(home, Sendtobank.class);
        TextView balance = bank.findViewById(R.id.balance1);
        // The balance appears once loaded, hence the wait for the 30 added above.
        TestUtil.waitFor(() -> balance.getText().toString().equals("30.00"));

        bank.findViewById(R.id.bankbtn).performClick();
        Accountdetails account = WalletFixture.next(bank, Accountdetails.class);
        WalletFixture.type(account, R.id.routingnumber, "110000000");
        WalletFixture.type(account, R.id.accountnumber, "000123456789");
        WalletFixture.type(account, R.id.bankamount, "12.5");
        account.findViewById(R.id.sendtobankbtn).performClick();
        // Sending starts a new Sendtobank rather than refreshing the old one; both it and the
        // server must show 30 − 12.5 = 17.50.
        Sendtobank after = WalletFixture.next(account, Sendtobank.class);
        TextView newBalance = after.findViewById(R.id.balance1);
        TestUtil.waitFor(() -> newBalance.getText().toString().equals("17.50"));
        assertEquals("17.50", WalletFixture.balance(me));
    }

    @Test
    public void balanceFailureStopsTheSpinners() throws Exception {
        TestUtil.signIn("+15550107017");
        standIn.server().stop();
        Sendtobank bank = Robolectric.buildActivity(Sendtobank.class).setup().get();
        // With the server stopped the balance call fails, and both spinners must end GONE.
        TestUtil.waitFor(() -> bank.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(View.GONE, bank.findViewById(R.id.progress1).getVisibility());
    }
}
