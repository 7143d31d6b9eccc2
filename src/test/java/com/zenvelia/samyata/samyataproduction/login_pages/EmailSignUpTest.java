/*
 * Robolectric tests drive the email sign-up and sign-in screens end to end. Each activity is built
 * from the intent its predecessor started, so a step that opens the wrong screen fails at once in
 * next. The first test goes from the launcher through login to sign-up, checks the password meter,
 * round-trips through the privacy policy, registers, and then sees a second registration of the
 * same address refused. The second shows that sign-in stays blocked until the address is verified
 * with the code read from the "EMAIL" log. The third checks that an unusual address passes
 * validation.
 */
package com.zenvelia.samyata.samyataproduction.login_pages;

import static com.zenvelia.samyata.samyataproduction.TestUtil.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvelia.samyata.samyataproduction.R;
import com.google.firebase.auth.FirebaseAuth;
import com.zenvelia.samyata.samyataproduction.login.MainPhone;
import com.zenvelia.samyata.samyataproduction.product_search.ProfileNavigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Email sign-up from the launcher, through the privacy policy and back, to the verification screen; then sign-in. */
@RunWith(RobolectricTestRunner.class)
public class EmailSignUpTest {

    /**
     * Takes the next intent that from started and asserts it targets expected, returning it so the
     * caller can build that screen with its extras. Each call removes the intent from the shadow's
     * queue. If nothing was started, the intent is null and the test fails on getComponent.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Works for EditText fields too, since they extend TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Gives a form that the tests expect to pass validation: the same password with capitals,
     * digits and a symbol in both fields, and the policy box ticked. It returns the activity so
     * callers can wrap buildActivity inline.
     */
    private static SignupActivity fillForm(SignupActivity signup, String email) {
        ((EditText) signup.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) signup.findViewById(R.id.editTextPassword)).setText("Secret#2024");
        ((EditText) signup.findViewById(R.id.editTextPassword1)).setText("Secret#2024");
        ((CheckBox) signup.findViewById(R.id.privacypolicy)).setChecked(true);
        return signup;
    }

    @Test
    public void signUpKeepsFormThroughPolicyAndRejectsUsedAddress() {
        // The email button on the launcher must start LoginActivity, whose sign-up link then
        // starts SignupActivity.
        MainPhone main = Robolectric.buildActivity(MainPhone.class).setup().get();
        main.findViewById(R.id.emailsignin).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(main, LoginActivity.class)).setup().get();
        login.findViewById(R.id.textViewSignup).performClick();
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, next(login, SignupActivity.class)).setup().get();

        EditText password = signup.findViewById(R.id.editTextPassword);
        password.setText("secret");
        // A lower-case-only password rates Weak and puts 25 on the bar.
        assertEquals("Weak", text(signup, R.id.password_strength));
        assertEquals(25, ((ProgressBar) signup.findViewById(R.id.progressBar)).getProgress());
        password.setText("secret2024");
        // Adding digits lifts the rating to Medium.
        assertEquals("Medium", text(signup, R.id.password_strength));
        fillForm(signup, "ann@example.com");
        // The full password with a capital and a symbol rates Very Strong.
        assertEquals("Very Strong", text(signup, R.id.password_strength));

        // the policy and back: the form comes back as it was
        signup.findViewById(R.id.check).performClick();
        // Pressing back on the policy screen must start a new SignupActivity. That new instance,
        // built from the returned intent, has to show all four values typed before.
        privacypolicy policy = Robolectric.buildActivity(privacypolicy.class, next(signup, privacypolicy.class)).setup().get();
        policy.onBackPressed();
        SignupActivity back = Robolectric.buildActivity(SignupActivity.class, next(policy, SignupActivity.class)).setup().get();
        assertEquals("ann@example.com", text(back, R.id.editTextEmail));
        assertEquals("Secret#2024", text(back, R.id.editTextPassword));
        assertEquals("Secret#2024", text(back, R.id.editTextPassword1));
        assertTrue(((CheckBox) back.findViewById(R.id.privacypolicy)).isChecked());

        back.findViewById(R.id.buttonSignin).performClick();
        idle();
        // An accepted registration moves on to EmailVerification.
        next(back, EmailVerification.class);

        // A fresh sign-up screen, built without an intent, submits the address registered above;
        // no screen may start and the toast carries the duplicate-account message.
        SignupActivity again = fillForm(Robolectric.buildActivity(SignupActivity.class).setup().get(), "ann@example.com");
        again.findViewById(R.id.buttonSignin).performClick();
        idle();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals("The email address is already in use by another account.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInNeedsTheVerifiedAddress() {
        SignupActivity signup = fillForm(Robolectric.buildActivity(SignupActivity.class).setup().get(), "bo@example.com");
        signup.findViewById(R.id.buttonSignin).performClick();
        idle();
        // Ends the session left after registration, so the null-user check after the failed login
        // shows that the login itself signed nobody in.
        FirebaseAuth.getInstance().signOut();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginemail)).setText("bo@example.com");
        ((EditText) login.findViewById(R.id.loginpassword)).setText("Secret#2024");
        login.findViewById(R.id.loginbutton).performClick();
        idle();
        assertEquals("Please verify your email address first", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // the user opens the link in the mail (the host's part)
        String mail = ShadowLog.getLogsForTag("EMAIL").get(0).msg;
        // The code is the rest of the first "EMAIL" log message after "oobCode=", which is 8
        // characters long and hence the +8. Applying it verifies the address before the same login
        // is retried.
        FirebaseAuth.getInstance().applyActionCode(mail.substring(mail.indexOf("oobCode=") + 8));
        idle();
        login.findViewById(R.id.loginbutton).performClick();
        idle();
        // Once the address is verified, the same button leads to ProfileNavigation.
        next(login, ProfileNavigation.class);
    }

    @Test
    public void anAddressWithSubdomainsDigitsHyphensAndCapitalsIsAccepted() {
        SignupActivity signup = fillForm(Robolectric.buildActivity(SignupActivity.class).setup().get(), "cy@Mail.shop-24.example.com");
        signup.findViewById(R.id.buttonSignin).performClick();
        idle();
        // No error on the email field means validation accepted the subdomain, digits, hyphen and
        // capital letter.
        assertNull(((EditText) signup.findViewById(R.id.editTextEmail)).getError());
        next(signup, EmailVerification.class);
    }
}
