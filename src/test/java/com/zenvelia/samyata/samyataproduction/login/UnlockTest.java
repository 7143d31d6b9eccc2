/*
 * Checks the unlock screen Biometric for a returning user. Before each test the user is signed in,
 * a hashed PIN is written to the Firestore profile and the key store is installed. Helpers reach
 * Biometric through MainPhone and reveal its PIN field. Tests cover a wrong and a right PIN, no
 * signed-in user, a profile with no PIN, a stopped server and a disabled account. The disabled
 * account is then signed out through the forgot-password dialog. A fingerprint unlock needs one
 * earlier visit, which stores the encrypted PIN.
 */
package com.zenvelia.samyata.samyataproduction.login;

import static com.zenvelia.samyata.samyataproduction.TestUtil.idle;
import static com.zenvelia.samyata.samyataproduction.TestUtil.signIn;
import static com.zenvelia.samyata.samyataproduction.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.zenvelia.samyata.host.StandInKeyStore;
import com.zenvelia.samyata.host.StandInRule;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.product_search.ProfileNavigation;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** A returning user with a PIN unlocks on Biometric (PIN or fingerprint); a disabled account is stopped; "No" signs out. */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest {
    @Rule public StandInRule standIn = new StandInRule();

    /**
     * Uid of the user signed in before each test, used to read and write that user's profile.
     */
    private String uid;

    @Before
    public void returningUser() {
        uid = signIn("+12015550123");
        Task<Void> put = FirebaseFirestore.getInstance().collection("UserProfile").document(uid)
                .set(Collections.<String, Object>singletonMap("Key", Utils.hashKey("pin12345")));
        // The write must finish before any Biometric reads the profile.
        waitFor(put::isComplete);
        StandInKeyStore.install();
    }

    /** The launcher sends the signed-in user to Biometric, which takes that user's PIN from Firestore. */
    private Biometric startBiometric() {
        MainPhone main = Robolectric.buildActivity(MainPhone.class).setup().get();
        // With a user signed in, MainPhone starts Biometric at once, and that intent builds it.
        Biometric bio = Robolectric.buildActivity(Biometric.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Lets the profile read finish so the stored PIN is known before a PIN is entered.
        idle();
        return bio;
    }

    private Biometric openBiometric() {
        Biometric bio = startBiometric();
        // The PIN field starts hidden, and this link reveals it.
        bio.findViewById(R.id.passlink).performClick();
        assertEquals(View.VISIBLE, bio.findViewById(R.id.password).getVisibility());
        return bio;
    }

    private void enterPin(Biometric bio, String pin) {
        ((EditText) bio.findViewById(R.id.edtName)).setText(pin);
        bio.findViewById(R.id.enter).performClick();
    }

    @Test
    public void rightPinUnlocksWrongPinDoesNot() {
        Biometric bio = openBiometric();
        enterPin(bio, "pin00000");
        idle();
        // A wrong PIN turns the text red and starts no screen.
        assertEquals(Color.RED, ((EditText) bio.findViewById(R.id.edtName)).getCurrentTextColor());
        assertNull(shadowOf(bio).getNextStartedActivity());

        enterPin(bio, "pin12345");
        // The right PIN is checked asynchronously; peek waits without taking the intent, leaving
        // it for the next line.
        waitFor(() -> shadowOf(bio).peekNextStartedActivity() != null);
        assertEquals(ProfileNavigation.class.getName(), shadowOf(bio).getNextStartedActivity().getComponent().getClassName());
        Task<DocumentSnapshot> profile = FirebaseFirestore.getInstance().collection("UserProfile").document(uid).get();
        waitFor(profile::isComplete);
        // A successful unlock also writes a device token into the profile.
        assertNotNull(profile.getResult().get("SamyataDeviceToken"));
    }

    @Test
    public void withNoSignedInUserItGoesToSignIn() {
        FirebaseAuth.getInstance().signOut();
        // Built with no user, it starts MainPhone and finishes itself.
        Biometric bio = Robolectric.buildActivity(Biometric.class).setup().get();
        assertEquals(MainPhone.class.getName(), shadowOf(bio).getNextStartedActivity().getComponent().getClassName());
        assertTrue(bio.isFinishing());
    }

    @Test
    public void aProfileWithoutPinIsToldAndNotLeftWaiting() {
        // set without merge replaces the profile, so it now holds a first name and no Key.
        waitFor(FirebaseFirestore.getInstance().collection("UserProfile").document(uid)
                .set(Collections.<String, Object>singletonMap("FirstName", "Ann"))::isComplete);
        Biometric bio = openBiometric();
        enterPin(bio, "pin12345");
        idle();
        // The last dialog is closed and nothing starts, so the user is not left waiting.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(bio).getNextStartedActivity());
    }

    @Test
    public void aSignInServerFailureIsToldAndNotLeftWaiting() {
        Biometric bio = openBiometric();
        // Stopped only after the screen is open, so the failure hits the sign-in step that follows
        // the PIN.
        standIn.server().stop();
        enterPin(bio, "pin12345");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Sorry! could not sign you in. Try again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(bio).getNextStartedActivity());
    }

    @Test
    public void disabledAccountIsStoppedAndNoSignsOut() {
        standIn.server().disable(uid);
        Biometric bio = openBiometric();
        enterPin(bio, "pin12345");
        // Waits until the latest dialog is an AlertDialog, which tells the disabled-account
        // message apart from the wait dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("This user account has been disabled by an administrator",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(bio).getNextStartedActivity());
        alert.dismiss();

        ((ViewGroup) bio.findViewById(R.id.password)).getChildAt(2).performClick(); // "Forgot password?"
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(MainPhone.class.getName(), shadowOf(bio).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recognisedFingerprintUnlocks() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        // Permission, a secure keyguard, detected hardware and one enrolled fingerprint are all
        // set so Biometric offers the sensor.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        startBiometric(); // first visit: Biometric keeps the PIN, encrypted by the keystore
        Biometric bio = startBiometric(); // next visit: the sensor waits for a finger
        // Reports a successful read to the callback the second Biometric is waiting on.
        sensor.authenticationSucceeds();
        waitFor(() -> shadowOf(bio).peekNextStartedActivity() != null);
        assertEquals(ProfileNavigation.class.getName(), shadowOf(bio).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Collections.emptyList(), ShadowLog.getLogsForTag("Utils")); // the PIN was encrypted and decrypted
    }
}
