package com.zenvelia.samyata.samyataproduction.deyapay_wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenvelia.samyata.host.StandInRule;
import com.zenvelia.samyata.samyataproduction.APIService;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.TestUtil;
import com.zenvelia.samyata.samyataproduction.deyapay_wallet.TransactionHistory.TransactionDetails;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.TimeZone;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class MainActivity1Test {
    @Rule public StandInRule standIn = new StandInRule();
    /**
     * The default zone is saved here because the first test changes it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Builds an APIService that sends requests to the given base URL and parses JSON with Gson.
     */
    private static APIService api(String baseUrl) {
        return new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build().create(APIService.class);
    }

    @Test
    public void showsServerBalanceAndHistory() throws Exception {
        String phone = "+15550104477";
        String uid = TestUtil.signIn(phone);
        // the wallet made at sign-up (Verifyotp's call), then a card and a bank top-up
        api("https://functions.example/UserIDFromGenericAppswithWalletCreation/").UserIDFromGenericAppswithWalletCreation(uid, phone).execute();
        String card = api("https://payments-api.example/AddMoneyWithPhoneNumber/").AddMoneyWithPhoneNumber("tok_card", 20f, phone).execute().body().getToken();
        String bank = api("https://payments-api.example/plaidCredentialsAddMoneyWithPhoneNumber/")
                .plaidCredentialsAddMoneyWithPhoneNumber("public-tok", "acct-1", 5.5f, phone).execute().body().getToken();

        MainActivity1 activity = Robolectric.buildActivity(MainActivity1.class).setup().get();
        TextView balance = activity.findViewById(R.id.balance2btn);
        // The 20 by card plus the 5.5 by bank gives a balance of 25.50.
        TestUtil.waitFor(() -> balance.getText().toString().equals("25.50"));
        // The progress view is hidden once the balance has loaded.
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());

        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // the server's times are UTC
        activity.findViewById(R.id.transhis).performClick();
        Intent[] next = new Intent[1];
        // A one-element array holds the started intent, because the lambda can only assign to an
        // effectively final holder.
        TestUtil.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(TransactionDetails.class.getName(), next[0].getComponent().getClassName());
        // The history lists the card top-up first, then the bank one, matching the order they were
        // made in.
        assertEquals(Arrays.asList(card, bank), next[0].getStringArrayListExtra("TransactionId"));
        assertEquals(Arrays.asList("20.00", "5.50"), next[0].getStringArrayListExtra("Amount"));
        assertEquals(Arrays.asList("Money Added", "Money Added"), next[0].getStringArrayListExtra("Method"));
        assertEquals(2, next[0].getStringArrayListExtra("Daate").size());
        String shown = next[0].getStringArrayListExtra("Daate").get(1);
        // The shown time is parsed in the Kolkata zone and must lie within two minutes of now,
        // which holds only if the UTC server time was converted.
        assertTrue(shown, Math.abs(new SimpleDateFormat("MMM dd yyyy, h:mm a ").parse(shown).getTime() - System.currentTimeMillis()) < 120_000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void historyFailureClosesTheWaitDialog() throws Exception {
        TestUtil.signIn("+15550104478");
        MainActivity1 activity = Robolectric.buildActivity(MainActivity1.class).setup().get();
        // The server stops only after the screen has loaded, so only the history request fails.
        standIn.server().stop();
        activity.findViewById(R.id.transhis).performClick();
        TestUtil.waitFor(() -> "failure,Check your internet connection".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
