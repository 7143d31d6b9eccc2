/*
 * Drives the home screen's navigation drawer: after signing in and storing a first name, it checks
 * the header greeting, then selects each menu item and names the screen or address that item tried
 * to start. Plain items go through open, which calls onNavigationItemSelected and reads the next
 * started intent. Items that show a bottom sheet go through sheet, which clicks one button in the
 * latest dialog. Both helpers read the shared home field, so the test sets it before any call, and
 * each call consumes one started intent.
 */
package com.zenvelia.samyata.samyataproduction.product_search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private ProfileNavigation home;

    @Test
    public void greetsByFirstNameAndEachItemOpensItsScreen() {
        String uid = TestUtil.signIn("+15550200003");
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // The profile is written before the activity is built because the header greeting is read
        // from it; write blocks until the task completes.
        SearchFixture.write(db.collection("UserProfile").document(uid).set(Collections.singletonMap("FirstName", "Ann")));
        home = Robolectric.buildActivity(ProfileNavigation.class).setup().get();
        // Idling lets the profile read finish, so the header holds the name when it is checked.
        TestUtil.idle();
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertEquals("Hello, Ann", ((TextView) nav.getHeaderView(0).findViewById(R.id.nav_header_Email)).getText().toString());

        assertEquals("ViewProfile", open(R.id.nav_profile));
        assertEquals("Contacts", open(R.id.nav_contacts));
        assertEquals("whishlist", open(R.id.nav_wishlist));
        assertEquals("Addresslist", open(R.id.addressbook));
        assertEquals("Notifications", open(R.id.notifications));
        assertEquals("https://storefront.example/policy.html#toolbar=0", open(R.id.privacypolicy));
        assertEquals("MainActivity1", open(R.id.wallet));
        // Deleting only FirstName with a merge keeps the document, and the same wallet item then
        // starts Profile instead of MainActivity1.
        SearchFixture.write(db.collection("UserProfile").document(uid)
                .set(Collections.singletonMap("FirstName", FieldValue.delete()), SetOptions.merge()));
        assertEquals("Profile", open(R.id.wallet));

        assertEquals("Check_Your_Orders", sheet(R.id.nav_myorders1, R.id.b1));
        assertEquals("Check_Your_Returns", sheet(R.id.nav_myorders1, R.id.b2));
        assertEquals("Cancelorders", sheet(R.id.nav_myorders1, R.id.b3));
        assertEquals("PendingACHList", sheet(R.id.paymentstatus, R.id.b2));
        assertEquals("FailedACHList", sheet(R.id.paymentstatus, R.id.b3));
        assertEquals("CompletedACHList", sheet(R.id.paymentstatus, R.id.b1));
    }

    /**
     * Strips the package from the started class name, so a.b.ViewProfile gives ViewProfile. An
     * intent with no component, as for the privacy policy item, yields its data string instead.
     */
    private String open(int item) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(item));
        // Idling runs work the handler posted to the main looper before the started intent is
        // read.
        TestUtil.idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        return next.getComponent() == null ? next.getDataString() : next.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    /** Opens a bottom-sheet item, taps one of its buttons, and names the screen that starts. */
    private String sheet(int item, int button) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(item));
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName().replaceAll(".*\\.", "");
    }
}
