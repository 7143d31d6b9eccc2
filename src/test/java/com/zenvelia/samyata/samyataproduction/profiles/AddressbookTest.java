/*
 * Walks the address book flow across Addresslist, Addressbook and editAddresslist for a signed-in
 * user, with MapPick installed as a shadow. Screens hand off by intent: each step takes the
 * current activity's next started intent and builds the following screen from it, so calls must
 * follow the app's screen order. Results are read from Firestore with ProfileTest.read and from
 * list rows found by first name. The first test adds, edits, merges and deletes addresses. The
 * second checks that merging an address without StateCode leaves the profile with none.
 */
package com.zenvelia.samyata.samyataproduction.profiles;

import static com.zenvelia.samyata.samyataproduction.TestUtil.waitFor;
import static com.zenvelia.samyata.samyataproduction.profiles.ProfileTest.read;
import static com.zenvelia.samyata.samyataproduction.profiles.ProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.TestUtil;
import com.zenvelia.samyata.samyataproduction.reviews_model.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapPick.class)
public class AddressbookTest {

    @Test
    public void addTwoEditOneMakeOneDefaultDeleteOne() {
        String uid = TestUtil.signIn("+15550102003");
        DocumentReference me = FirebaseFirestore.getInstance().collection("UserProfile").document(uid);
        Map<String, Object> names = new HashMap<>();
        names.put("FirstName", "Jo");
        names.put("LastName", "Ray");
        Task<Void> seeded = me.set(names);
        // The names are stored first because the empty list greets the user by first and last
        // name, as checked below.
        waitFor(seeded::isComplete);

        Addresslist empty = Robolectric.buildActivity(Addresslist.class).setup().get();
        // The greeting view shows only after the profile loads, so the test waits for it before
        // reading the text.
        waitFor(() -> empty.findViewById(R.id.toast) != null);
        assertEquals("Hello! Jo Ray", text(empty, R.id.toast));
        assertEquals("Your Address Book is empty", text(empty, R.id.text));
        // On the empty list this button opens the Addressbook form, whose starting intent add then
        // reads.
        empty.findViewById(R.id.button).performClick();
        Addresslist list = add(empty, "Jo", "1 Home St", "Austin", "TX", "73301");
        // Once the list has entries, the add-address button opens the form instead.
        list.findViewById(R.id.addaddress).performClick();
        list = add(list, "Al", "2 Work Ave", "Dallas", "TX", "75201");
        ListView rows = rows(list, 2);

        // The edit button starts editAddresslist for that row, and its intent is used to build the
        // editor.
        row(rows, "Al").findViewById(R.id.edit).performClick();
        editAddresslist edit = Robolectric.buildActivity(editAddresslist.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The fields are filled after a read, so the test waits for the state code before reading
        // the street.
        waitFor(() -> text(edit, R.id.statecode).equals("TX"));
        assertEquals("2 Work Ave", text(edit, R.id.street));
        ((TextView) edit.findViewById(R.id.zipcode)).setText("75202");
        edit.findViewById(R.id.save).performClick();
        // Save moves to the list only after the write. peek waits without consuming the intent, so
        // getNextStartedActivity can still take it.
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        Addresslist edited = Robolectric.buildActivity(Addresslist.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        rows = rows(edited, 2);
        assertEquals("75202", ((TextView) row(rows, "Al").findViewById(R.id.zipcode)).getText().toString());

        // Merge copies the row's address fields into the user's own profile document, checked
        // field by field below.
        row(rows, "Jo").findViewById(R.id.merge).performClick();
        waitFor(() -> "Austin".equals(read(me).getString("City")));
        assertEquals("1 Home St", read(me).getString("StreetAddress"));
        assertEquals("TX", read(me).getString("StateCode"));

        // Deleting Al returns to a list that must settle at one row.
        row(rows, "Al").findViewById(R.id.btn).performClick();
        waitFor(() -> shadowOf(edited).peekNextStartedActivity() != null);
        rows = rows(Robolectric.buildActivity(Addresslist.class, shadowOf(edited).getNextStartedActivity()).setup().get(), 1);
        // The fname view shows first and last name together, e.g. Jo and Ray give "Jo Ray".
        assertEquals("Jo Ray", ((TextView) row(rows, "Jo").findViewById(R.id.fname)).getText().toString());
    }

    @Test
    public void anAddressWithoutStateCodeDoesNotTakeTheOneListedBefore() {
        String uid = TestUtil.signIn("+15550102004");
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Map<String, Object> address = new HashMap<>();
        // Every field is set to "x", so only StateCode and FirstName tell the two addresses apart.
        for (String field : new String[]{"FirstName", "LastName", "StreetAddress", "City", "State", "Country"}) {
            address.put(field, "x");
        }
        address.put("StateCode", "TX");
        Task<Void> first = db.collection("UserProfile").document(uid).collection("Addresses").document("a1").set(address);
        // b2 has the same fields without StateCode, and a distinct FirstName so its row can be
        // found.
        address.remove("StateCode");
        address.put("FirstName", "NoCode");
        Task<Void> second = db.collection("UserProfile").document(uid).collection("Addresses").document("b2").set(address);
        // whenAll completes once both writes are done, so one wait covers both.
        Task<?> both = Tasks.whenAll(first, second);
        waitFor(both::isComplete);

        ListView rows = rows(Robolectric.buildActivity(Addresslist.class).setup().get(), 2);
        row(rows, "NoCode").findViewById(R.id.merge).performClick();
        DocumentReference me = db.collection("UserProfile").document(uid);
        // The FirstName check shows the merge has landed before StateCode is read; a StateCode
        // carried over from a1's row would make it TX.
        waitFor(() -> "NoCode".equals(read(me).getString("FirstName")));
        assertNull(read(me).getString("StateCode"));
    }

    /** Fills the Addressbook that {@code from} opened, through a map pick, saves it, and opens the list it returns to. */
    private static Addresslist add(android.app.Activity from, String name, String place, String city, String stateCode, String zip) {
        Addressbook book = Robolectric.buildActivity(Addressbook.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ((TextView) book.findViewById(R.id.fname)).setText(name);
        ((TextView) book.findViewById(R.id.lname)).setText("Ray");
        ((TextView) book.findViewById(R.id.mobile)).setText("5550100");
        // The pick button starts the map step, and MapPick.pick returns the intent the form is
        // rebuilt from.
        book.findViewById(R.id.pickaddress).performClick();
        Intent back = MapPick.pick(book, place, city, "Texas", "United States", zip);
        Addressbook filled = Robolectric.buildActivity(Addressbook.class, back).setup().get();
        // The rebuilt form must still hold the name typed before the pick and the city the pick
        // supplied.
        assertEquals(name, text(filled, R.id.fname));
        assertEquals(city, text(filled, R.id.city));
        ((TextView) filled.findViewById(R.id.statecode)).setText(stateCode);
        filled.findViewById(R.id.save).performClick();
        // Save starts the list only after the write finishes, so the test waits for that intent
        // before building it.
        waitFor(() -> shadowOf(filled).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(Addresslist.class, shadowOf(filled).getNextStartedActivity()).setup().get();
    }

    /**
     * Waits until the adapter holds exactly count rows, so a list still loading is never read.
     */
    private static ListView rows(Addresslist list, int count) {
        ListView rows = list.findViewById(R.id.list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count);
        return rows;
    }

    /**
     * Matches getfname of each adapter item exactly and builds a fresh row view for the first
     * match. It throws if no address has that first name.
     */
    private static View row(ListView rows, String firstName) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((Model) rows.getAdapter().getItem(i)).getfname().equals(firstName)) return rows.getAdapter().getView(i, null, rows);
        }
        throw new AssertionError("no address of " + firstName);
    }
}
