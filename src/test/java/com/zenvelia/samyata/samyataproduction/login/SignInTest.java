/*
 * Walks a new user from MainPhone to home. The number survives a visit to the privacy policy, and
 * a short number is refused. The accepted number reaches Verifyotp with its country code prefixed.
 * A wrong SMS code turns red, and the right one signs in and opens a PIN dialog. A seven-character
 * PIN is refused, and an eight-character one leads to ProfileNavigation. The Firestore profile is
 * then read to check the PIN is not stored as typed but matches through Utils.checkKey. The
 * balance endpoint is asked whether a zero-balance wallet exists for the number.
 */
package com.zenvelia.samyata.samyataproduction.login;

import static com.zenvelia.samyata.samyataproduction.TestUtil.idle;
import static com.zenvelia.samyata.samyataproduction.TestUtil.smsCode;
import static com.zenvelia.samyata.samyataproduction.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.zenvelia.samyata.host.StandInRule;
import com.zenvelia.samyata.samyataproduction.APIService;
import com.zenvelia.samyata.samyataproduction.PostData;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.login_pages.privacypolicy;
import com.zenvelia.samyata.samyataproduction.product_search.ProfileNavigation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** A new user enters the number, signs in with the SMS code, sets a PIN, gets a wallet and reaches home. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule public StandInRule standIn = new StandInRule();

    @Test
    public void newUserSignsInSetsPinAndGetsWallet() throws Exception {
        MainPhone main = Robolectric.buildActivity(MainPhone.class).setup().get();
        ((EditText) main.findViewById(R.id.countrycode)).setText("+44");
        ((EditText) main.findViewById(R.id.phonenumber)).setText("7400123456");
        // the privacy policy and back: the number comes back
        main.findViewById(R.id.privacy).performClick();
        privacypolicy policy = Robolectric.buildActivity(privacypolicy.class, shadowOf(main).getNextStartedActivity()).setup().get();
        policy.onBackPressed();
        // Back from the policy starts a new MainPhone whose intent carries the typed number back,
        // and the fields must show it.
        main = Robolectric.buildActivity(MainPhone.class, shadowOf(policy).getNextStartedActivity()).setup().get();
        assertEquals("+44", ((EditText) main.findViewById(R.id.countrycode)).getText().toString());
        assertEquals("7400123456", ((EditText) main.findViewById(R.id.phonenumber)).getText().toString());

        ((EditText) main.findViewById(R.id.countrycode)).setText("+1");
        ((EditText) main.findViewById(R.id.phonenumber)).setText("12345");
        main.findViewById(R.id.sendotp).performClick();
        // Five digits are refused: no screen starts and the field gets an error.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNotNull(((EditText) main.findViewById(R.id.phonenumber)).getError());

        ((EditText) main.findViewById(R.id.phonenumber)).setText("(201) 555-0123");
        main.findViewById(R.id.sendotp).performClick();
        Intent otp = shadowOf(main).getNextStartedActivity();
        assertEquals(Verifyotp.class.getName(), otp.getComponent().getClassName());
        String phone = otp.getStringExtra("mobile");
        // Brackets, space and dash are dropped, and the +1 code is prefixed.
        assertEquals("+12015550123", phone);

        Verifyotp verify = Robolectric.buildActivity(Verifyotp.class, otp).setup().get();
        idle();
        String code = smsCode(phone);
        EditText codeText = verify.findViewById(R.id.codeText);
        // Picks a code sure to differ from the real one: 111111 if the real code is 000000, else
        // 000000.
        codeText.setText(code.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.verifyButton).performClick();
        idle();
        assertEquals(Color.RED, codeText.getCurrentTextColor());
        // A wrong code leaves no one signed in.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        codeText.setText(code);
        verify.findViewById(R.id.verifyButton).performClick();
        // The PIN dialog appears only after sign-in completes, so the test waits for a showing
        // dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        String uid = FirebaseAuth.getInstance().getUid();
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.setpin)).setText("pin1234");
        ((EditText) pin.findViewById(R.id.confirmpin)).setText("pin1234");
        // pin1234 has seven characters and starts nothing; pin12345 with eight is accepted below.
        pin.findViewById(R.id.set).performClick();
        idle();
        assertNull(shadowOf(verify).getNextStartedActivity());

        ((EditText) pin.findViewById(R.id.setpin)).setText("pin12345");
        ((EditText) pin.findViewById(R.id.confirmpin)).setText("pin12345");
        pin.findViewById(R.id.set).performClick();
        idle();
        assertEquals(ProfileNavigation.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());

        Task<DocumentSnapshot> profile = FirebaseFirestore.getInstance().collection("UserProfile").document(uid).get();
        waitFor(profile::isComplete);
        String key = profile.getResult().getString("Key");
        // The stored Key differs from the PIN yet checkKey matches it, so the profile never holds
        // the PIN as typed.
        assertNotEquals("pin12345", key);
        assertTrue(Utils.checkKey("pin12345", key));
        assertEquals(phone, profile.getResult().getString("MobileNumber"));

        // the wallet the app asked for is there: the balance endpoint knows the number
        APIService api = new Retrofit.Builder().baseUrl("https://payments-api.example/balanceAPIWithPhoneNumber/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(APIService.class);
        Response<PostData> balance = api.balanceAPIWithPhoneNumber(phone).execute();
        assertEquals(200, balance.code());
        // A new wallet holds 0, and delta 0 demands exactly zero.
        assertEquals(0, Float.parseFloat(balance.body().getToken()), 0);
    }
}
