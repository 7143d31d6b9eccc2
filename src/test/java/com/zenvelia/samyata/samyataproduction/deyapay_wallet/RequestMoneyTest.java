/*
 * Drives the request-money screens end to end under Robolectric. One user asks a contact for money
 * twice. The contact pays one request from its push and declines the other from the requests list,
 * and the asker then sees both outcomes. Each step reaches the next screen through
 * WalletFixture.next, which builds the activity the previous one started. Balances and pushes are
 * read back from the server held by the StandInRule. A second test checks that a lone dot is
 * refused, and that with the server stopped the send leaves an error toast and a closed wait
 * dialog.
 */
package com.zenvelia.samyata.samyataproduction.deyapay_wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvelia.samyata.host.StandInRule;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.TestUtil;
import com.zenvelia.samyata.samyataproduction.deyapay_wallet.RequestMoney.ReceivedNotification;
import com.zenvelia.samyata.samyataproduction.deyapay_wallet.RequestMoney.RequestMoneyAllNotifications;
import com.zenvelia.samyata.samyataproduction.deyapay_wallet.RequestMoney.RequestMoneyContactDisplay;
import com.zenvelia.samyata.samyataproduction.deyapay_wallet.RequestMoney.RequestMoneySentNotification;
import com.zenvelia.samyata.samyataproduction.deyapay_wallet.RequestMoney.RequestMoneytoFriends;
import com.zenvelia.samyata.samyataproduction.deyapay_wallet.RequestMoney.RequestSuccessful;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestMoneyTest {
    /**
     * A JUnit rule field, so it wraps each test method; its server() is where the tests read
     * pushes per uid and stop the backend.
     */
    @Rule public StandInRule standIn = new StandInRule();

    /**
     * Builds the activity a delivered push points at, after asserting the intent names that class,
     * so a push opening another screen fails here instead of being built as the wrong type.
     */
    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Opens the requests list for whoever is signed in and returns only once the list has an
     * adapter, since reading rows earlier would find none.
     */
    private static RequestMoneyAllNotifications requests() {
        RequestMoneyAllNotifications all = Robolectric.buildActivity(RequestMoneyAllNotifications.class).setup().get();
        TestUtil.waitFor(() -> ((ListView) all.findViewById(R.id.requestlist)).getAdapter() != null);
        return all;
    }

    @Test
    public void requestIsPaidOrDeclinedAndTheAskerSeesIt() throws Exception {
        String bob = "+15550107006", me = "+15550107005";
        // Bob is made first and given 20 so he can pay later; his uid is kept to read the pushes
        // addressed to him.
        String bobUid = WalletFixture.user(bob);
        WalletFixture.api("https://payments-api.example/AddMoneyWithPhoneNumber/").AddMoneyWithPhoneNumber("tok_b", 20f, bob).execute();
        // user() signs in, so making me last leaves me signed in as the asker for the steps that
        // follow.
        String myUid = WalletFixture.user(me);
        Robolectric.buildActivity(RequestMoneyAllNotifications.class).setup();
        // With no requests yet the list screen shows this toast, which confirms the empty case
        // before any request exists.
        TestUtil.waitFor(() -> "No money requests".equals(ShadowToast.getTextOfLatestToast()));
        // Bob's number is stored with spaces; the two pushes that reach bobUid below show the
        // request flow still matched it to his account.
        WalletFixture.contacts("Bob", "+1 555 010 7006");

        MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
        home.findViewById(R.id.reqmoney).performClick();
        RequestMoneyContactDisplay contacts = WalletFixture.next(home, RequestMoneyContactDisplay.class);
        WalletFixture.clickRow((ListView) contacts.findViewById(R.id.contactlist), 0);
        RequestMoneytoFriends ask = WalletFixture.next(contacts, RequestMoneytoFriends.class);
        // Two different amounts, 7 then 3, so the outcomes can be told apart later: push 0 is the
        // $7 request and the answers come back as paid and declined.
        for (String amount : new String[]{"7", "3"}) {
            WalletFixture.type(ask, R.id.enteramount, amount);
            ask.findViewById(R.id.send).performClick();
            // Taken right after the click so that assertFalse checks the wait dialog of this send,
            // which must be closed once the success screen starts.
            Dialog wait = ShadowDialog.getLatestDialog();
            WalletFixture.next(ask, RequestSuccessful.class);
            assertFalse(wait.isShowing());
        }
        List<Map<String, String>> toBob = standIn.server().pushes(bobUid);
        // One push per request reaches Bob.
        assertEquals(2, toBob.size());

        // Bob pays the first request from its push, and declines the second from his requests list
        TestUtil.signIn(bob);
        ReceivedNotification pay = open(WalletFixture.deliver(toBob.get(0)), ReceivedNotification.class);
        // The request line shows the asker's number twice and the amount with two decimals.
        assertEquals(me + " (" + me + ") requested $7.00", ((TextView) pay.findViewById(R.id.requestinfo)).getText().toString());
        pay.findViewById(R.id.paywallet).performClick();
        WalletFixture.next(pay, MainActivity1.class);
        // Paying moves money wallet to wallet: Bob 20 − 7 = 13.00, me 0 + 7 = 7.00.
        assertEquals("13.00", WalletFixture.balance(bob));
        assertEquals("7.00", WalletFixture.balance(me));

        RequestMoneyAllNotifications bobs = requests();
        ListView bobsList = bobs.findViewById(R.id.requestlist);
        // The first row of Bob's list is the $3 request, still in the sent state.
        assertTrue(bobsList.getAdapter().getItem(0).toString().endsWith("$3.00   sent"));
        WalletFixture.clickRow(bobsList, 0);
        ReceivedNotification decline = WalletFixture.next(bobs, ReceivedNotification.class);
        decline.findViewById(R.id.decline).performClick();
        WalletFixture.next(decline, MainActivity1.class);
        // Declining moves no money, so Bob stays at 13.00.
        assertEquals("13.00", WalletFixture.balance(bob));

        // the asker is told of each answer
        TestUtil.signIn(me);
        // The asker's pushes arrive in answer order: paid for the $7 first, then declined for the
        // $3.
        List<Map<String, String>> toMe = standIn.server().pushes(myUid);
        assertEquals("paid", toMe.get(0).get("Status"));
        RequestMoneySentNotification outcome = open(WalletFixture.deliver(toMe.get(1)), RequestMoneySentNotification.class);
        TextView status = outcome.findViewById(R.id.rstatus);
        // The status view is filled after the screen opens, so the test waits for "declined"
        // instead of reading it at once.
        TestUtil.waitFor(() -> status.getText().toString().equals("declined"));
        assertEquals("Bob", ((TextView) outcome.findViewById(R.id.rname)).getText().toString());
        assertEquals("$3.00", ((TextView) outcome.findViewById(R.id.ramount)).getText().toString());

        ListView mine = requests().findViewById(R.id.requestlist);
        // The asker's list is newest first: the declined $3 above the paid $7, each with the
        // contact name and number.
        assertEquals("Requested from Bob (" + bob + ")\n$3.00   declined", mine.getAdapter().getItem(0).toString());
        assertEquals("Requested from Bob (" + bob + ")\n$7.00   paid", mine.getAdapter().getItem(1).toString());
    }

    @Test
    public void loneDotOrLookupFailureLeavesTheScreenUsable() throws Exception {
        WalletFixture.user("+15550107016");
        RequestMoneytoFriends ask = Robolectric.buildActivity(RequestMoneytoFriends.class).setup().get();
        // A lone dot is no amount, so send is refused with a toast.
        WalletFixture.type(ask, R.id.enteramount, ".");
        ask.findViewById(R.id.send).performClick();
        assertEquals("please enter the amount", ShadowToast.getTextOfLatestToast());

        // With the server stopped the lookup fails; the screen must show the failure toast and
        // close its wait dialog so it stays usable.
        standIn.server().stop();
        WalletFixture.type(ask, R.id.enteramount, "5");
        ask.findViewById(R.id.send).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        TestUtil.waitFor(() -> "failure,Check your internet connection".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wait.isShowing());
    }
}
