/*
 * Checks logout from ProfileNavigation. After the menu item, Firebase has no current user and home
 * is finishing. The next screen is MainPhone, started with exactly the new-task and clear-task
 * flags. MainPhone built from that intent must stay on the phone entry field, start nothing and
 * show the logged-out toast.
 */
package com.zenvelia.samyata.samyataproduction.login;

import static com.zenvelia.samyata.samyataproduction.TestUtil.idle;
import static com.zenvelia.samyata.samyataproduction.TestUtil.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.product_search.ProfileNavigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging out from home signs out and opens the phone screen on a cleared task. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutReturnsToPhoneEntry() {
        signIn("+12015550123");
        ProfileNavigation home = Robolectric.buildActivity(ProfileNavigation.class).setup().get();
        // Lets the screen finish its start-up before the menu is used.
        idle();
        shadowOf(home).clickMenuItem(R.id.action_logout);
        idle();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(home.isFinishing());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainPhone.class.getName(), next.getComponent().getClassName());
        // An exact match, so any other flag on the intent fails this check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());

        MainPhone main = Robolectric.buildActivity(MainPhone.class, next).setup().get();
        // With no user, MainPhone stays put, whereas with a signed-in user UnlockTest sees it
        // forward to Biometric.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(View.VISIBLE, main.findViewById(R.id.phonenumber).getVisibility());
        assertEquals("You have been logged out", ShadowToast.getTextOfLatestToast());
    }
}
