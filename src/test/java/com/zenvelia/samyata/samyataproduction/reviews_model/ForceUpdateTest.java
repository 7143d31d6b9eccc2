/*
 * Checks that home (ProfileNavigation) asks for an update only when the published config names
 * another version. updateDialog signs in, opens home, runs pending work and looks for a shown
 * dialog with the update title. With nothing published, no such dialog may appear. The second test
 * writes the published values to a properties file and passes its path in the system property
 * standin.remoteconfig. It then expects a dialog that cannot be cancelled and whose positive
 * button opens the published store URL.
 */
package com.zenvelia.samyata.samyataproduction.reviews_model;

import static com.zenvelia.samyata.samyataproduction.TestUtil.idle;
import static com.zenvelia.samyata.samyataproduction.TestUtil.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.zenvelia.samyata.samyataproduction.product_search.ProfileNavigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/** Home asks for an update only when Remote Config names a version other than this build's. */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {

    /**
     * Kept so the second test can read which activity home starts after the button is clicked.
     */
    private ProfileNavigation home;

    /** Opens home as a signed-in user; returns the update dialog it shows, if any. */
    private AlertDialog updateDialog() {
        signIn("+12015550123");
        home = Robolectric.buildActivity(ProfileNavigation.class).setup().get();
        // Lets the config fetch answer and the dialog show before the shown dialogs are scanned.
        idle();
        // Other dialogs may be shown too, so each one is matched by its appcompat title view. The
        // first match is returned, and null means no update was asked for.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(android.support.v7.appcompat.R.id.alertTitle);
            if (title != null && "New version available".equals(title.getText().toString())) return (AlertDialog) d;
        }
        return null;
    }

    @Test
    public void thisBuildIsCurrent() {
        assertNull(updateDialog());
    }

    @Test
    public void newerVersionBlocksHome() throws IOException {
        // published on the console before the app's fetch is answered
        Properties published = new Properties();
        // A version the test expects to differ from this build's, which is what makes home ask for
        // an update.
        published.setProperty("samyata_ForceUpdate_CurrentVersion", "5.1");
        published.setProperty("samyata_playstore_url", "https://play.google.com/store/apps/details?id=com.zenvelia.samyata.samyataproduction");
        File file = File.createTempFile("remoteconfig", ".properties");
        try (FileOutputStream out = new FileOutputStream(file)) {
            published.store(out, null);
        }
        // The path must be set before home is opened, because the fetch reads it then. The finally
        // block clears the property and deletes the file even if opening home throws, so later
        // tests in the same JVM see nothing published.
        System.setProperty("standin.remoteconfig", file.getPath());

        AlertDialog dialog;
        try {
            dialog = updateDialog();
        } finally {
            System.clearProperty("standin.remoteconfig");
            file.delete();
        }
        assertTrue(dialog.isShowing());
        // Not cancellable, so Back cannot dismiss the dialog and skip the update.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store Intent's data is exactly the published URL, not a value built into the app.
        assertEquals(published.getProperty("samyata_playstore_url"), store.getDataString());
    }
}
