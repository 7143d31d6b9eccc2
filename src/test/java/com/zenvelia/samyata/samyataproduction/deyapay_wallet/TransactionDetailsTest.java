/*
 * Checks the transaction history. Deposits of 20 and 7.25 give a home balance of 27.25. The
 * history list holds exactly two rows, newest first, even after the history button is tapped
 * twice. Tapping a row opens a details screen with that deposit's token, amount and method.
 */
package com.zenvelia.samyata.samyataproduction.deyapay_wallet;

import static com.zenvelia.samyata.samyataproduction.deyapay_wallet.WalletFixture.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.zenvelia.samyata.host.StandInRule;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.TestUtil;
import com.zenvelia.samyata.samyataproduction.deyapay_wallet.TransactionHistory.TransactionDetails;
import com.zenvelia.samyata.samyataproduction.deyapay_wallet.TransactionHistory.completetransactiondetails;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransactionDetailsTest {
    @Rule public StandInRule standIn = new StandInRule();

    @Test
    public void historyNewestFirstAndRowDetails() throws Exception {
        String phone = "+15550107001";
        WalletFixture.user(phone);
        api("https://payments-api.example/AddMoneyWithPhoneNumber/").AddMoneyWithPhoneNumber("tok_a", 20f, phone).execute();
        // The token returned for the second deposit is kept as the id the details screen must show
        // for the newest row.
        String newest = api("https://payments-api.example/AddMoneyWithPhoneNumber/").AddMoneyWithPhoneNumber("tok_b", 7.25f, phone).execute().body().getToken();

        MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
        TextView balance = home.findViewById(R.id.balance2btn);
        // 20 + 7.25 = 27.25, once the balance has loaded.
        TestUtil.waitFor(() -> balance.getText().toString().equals("27.25"));

        // a second tap on the history must not double the lists
        home.findViewById(R.id.transhis).performClick();
        WalletFixture.next(home, TransactionDetails.class);
        // The second tap starts another history screen, and only that one is checked; a doubled
        // list would show 4 rows instead of 2.
        home.findViewById(R.id.transhis).performClick();
        TransactionDetails history = WalletFixture.next(home, TransactionDetails.class);

        ListView list = history.findViewById(R.id.transactionlist);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("Money Added   $7.25"));
        assertTrue(list.getAdapter().getItem(1).toString().startsWith("Money Added   $20.00"));

        // Row 0 is the 7.25 deposit, so its details must carry the kept token.
        WalletFixture.clickRow(list, 0);
        completetransactiondetails details = WalletFixture.next(history, completetransactiondetails.class);
        assertEquals(newest, ((TextView) details.findViewById(R.id.tID)).getText().toString());
        assertEquals("7.25", ((TextView) details.findViewById(R.id.amount)).getText().toString());
        assertEquals("Money Added", ((TextView) details.findViewById(R.id.method)).getText().toString());
    }
}
