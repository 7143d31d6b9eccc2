/*
 * Exercises the home screen's change-password dialog, the rating dialog reached from the
 * back-press dialog, and logout from that same dialog. openHome signs in, stores a profile whose
 * Key is Utils.hashKey of a known old password, and builds ProfileNavigation. changePassword opens
 * the dialog from the options menu, fills in the old and new password and clicks save. key polls
 * the profile until its Key can be read. Outcomes are read from the latest toast or dialog, so
 * each assertion reflects the step just before it.
 */
package com.zenvelia.samyata.samyataproduction.product_search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.TestUtil;
import com.zenvelia.samyata.samyataproduction.login.MainPhone;
import com.zenvelia.samyata.samyataproduction.login.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PasswordAndRatingTest {

    /**
     * The stored Key is a hash, so the screen has to check the typed old password against the
     * hashed form.
     */
    private ProfileNavigation openHome(String phone) {
        String uid = TestUtil.signIn(phone);
        Map<String, Object> profile = new HashMap<>();
        profile.put("FirstName", "Ann");
        profile.put("Key", Utils.hashKey("oldpass12"));
        SearchFixture.write(FirebaseFirestore.getInstance().collection("UserProfile").document(uid).set(profile));
        ProfileNavigation home = Robolectric.buildActivity(ProfileNavigation.class).setup().get();
        // Idling lets the work started during setup finish before the caller touches the screen.
        TestUtil.idle();
        return home;
    }

    /**
     * Reads Key through a success callback into a one-element array and waits until it is set, so
     * a profile without Key keeps this waiting.
     */
    private String key(DocumentReference profile) {
        final String[] key = new String[1];
        profile.get().addOnSuccessListener(d -> key[0] = d.getString("Key"));
        TestUtil.waitFor(() -> key[0] != null);
        return key[0];
    }

    private void changePassword(ProfileNavigation home, String old, String password) {
        shadowOf(home).clickMenuItem(R.id.action_changepassword);
        // Idling after the menu click lets the dialog load what it needs before the fields are
        // filled.
        TestUtil.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.oldpass)).setText(old);
        ((EditText) dialog.findViewById(R.id.chapass)).setText(password);
        dialog.findViewById(R.id.button).performClick();
        // Idling after save lets the check and the write finish, so the toast and the stored Key
        // reflect this attempt.
        TestUtil.idle();
    }

    @Test
    public void changesThePasswordAfterCheckingTheOldOneAndRatesTheApp() {
        ProfileNavigation home = openHome("+15550200004");
        DocumentReference profile = FirebaseFirestore.getInstance().collection("UserProfile").document(FirebaseAuth.getInstance().getUid());

        // the first save with the right old password goes through, and the rule holds for the new one
        changePassword(home, "oldpass12", "newpass123");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        // The stored Key differs from the typed text, yet checkKey accepts it, so the new password
        // is stored hashed.
        assertNotEquals("newpass123", key(profile));
        assertTrue(Utils.checkKey("newpass123", key(profile)));
        // "short" has 5 characters, below the 8-character minimum, so save is refused and the
        // check on the next line finds the earlier key unchanged.
        changePassword(home, "newpass123", "short");
        assertEquals("Password must be atleast 8 characters", ShadowToast.getTextOfLatestToast());
        assertTrue(Utils.checkKey("newpass123", key(profile)));

        // Back opens the exit dialog, and its neutral button leads to the rating dialog.
        home.onBackPressed();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestUtil.idle();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
        rate.findViewById(R.id.button).performClick();
        final Object[] stars = new Object[1];
        profile.collection("AppRating").document(FirebaseAuth.getInstance().getUid()).get()
                .addOnSuccessListener(d -> stars[0] = d.get("AppRating"));
        TestUtil.waitFor(() -> stars[0] != null);
        assertEquals(4.0, (Double) stars[0], 0);
    }

    @Test
    public void aSaveBeforeTheStoredKeyArrivesIsCheckedAgainstIt() {
        ProfileNavigation home = openHome("+15550200007");
        // Unlike changePassword, no idle follows the menu click, so save is pressed before any
        // read the dialog starts can finish. The "saved" toast shows that the save still checks
        // against the stored key.
        shadowOf(home).clickMenuItem(R.id.action_changepassword);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.oldpass)).setText("oldpass12");
        ((EditText) dialog.findViewById(R.id.chapass)).setText("newpass123");
        dialog.findViewById(R.id.button).performClick();
        TestUtil.idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void yesOnTheExitDialogLogsOutOnce() {
        ProfileNavigation home = openHome("+15550200005");
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) exit).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainPhone.class.getName(), next.getComponent().getClassName());
        assertEquals("hi", next.getStringExtra("message"));
        // A second read finds no further started activity, so logout starts MainPhone only once.
        assertNull(shadowOf(home).getNextStartedActivity());
        // The exit dialog is still the latest one, so no other dialog was shown after yes.
        assertSame(exit, ShadowDialog.getLatestDialog());
        assertTrue(home.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
