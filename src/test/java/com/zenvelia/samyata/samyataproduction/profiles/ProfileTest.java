/*
 * Walks a complete profile through viewing, editing and viewing again. The test seeds every field
 * and checks how ViewProfile formats them, then follows the edit button to Profile. There it
 * uploads a photo by answering the gallery request and replaces the address through MapPick. It
 * checks that an empty first name blocks the save, then saves and checks the normalised codes.
 * Finally it opens ViewProfile from the intent the save starts and waits for the new values and
 * the photo. The text and read helpers are shared with CreateProfileTest.
 */
package com.zenvelia.samyata.samyataproduction.profiles;

import static com.zenvelia.samyata.samyataproduction.TestUtil.idle;
import static com.zenvelia.samyata.samyataproduction.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.TestUtil;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapPick.class)
public class ProfileTest {

    @Test
    public void viewThenEditWithPhotoAndMapAddressThenViewTheNewValues() throws Exception {
        Global global = (Global) RuntimeEnvironment.getApplication();
        String uid = TestUtil.signIn("+15550102001");
        DocumentReference me = FirebaseFirestore.getInstance().collection("UserProfile").document(uid);
        Map<String, Object> stored = new HashMap<>();
        stored.put("FirstName", "Jo");
        stored.put("LastName", "Ray");
        stored.put("Email", "jo@example.com");
        stored.put("MobileNumber", "+15550102001");
        stored.put("StreetAddress", "12 Oak St");
        stored.put("City", "Austin");
        stored.put("State", "Texas");
        stored.put("StateCode", "TX");
        stored.put("Country", "United States");
        stored.put("CountryCode", "US");
        // Stored as a Long, not a string; ViewProfile is expected to show it as the plain text
        // "73301".
        stored.put("ZipCode", 73301L);
        Task<Void> seeded = me.set(stored);
        waitFor(seeded::isComplete);

        ViewProfile view = Robolectric.buildActivity(ViewProfile.class).setup().get();
        // The greeting is "Hello, " plus first and last name, filled after an asynchronous read,
        // so it is polled for.
        waitFor(() -> text(view, R.id.fname).equals("Hello, Jo Ray"));
        assertEquals("jo@example.com", text(view, R.id.email));
        // Street, city and state are joined with ", "; country and zip code get their own fields.
        assertEquals("12 Oak St, Austin, Texas", text(view, R.id.address));
        assertEquals("United States", text(view, R.id.country));
        assertEquals("73301", text(view, R.id.zipcode));
        assertEquals("+15550102001", text(view, R.id.mn));

        view.findViewById(R.id.editprofile).performClick();
        // The edit button sets the global code to NOTMAPS, which makes Profile's save return to
        // ViewProfile rather than go on to delivery as in CreateProfileTest.
        assertEquals("NOTMAPS", global.getcode());
        Profile profile = Robolectric.buildActivity(Profile.class, shadowOf(view).getNextStartedActivity()).setup().get();
        // The state code is the last of the stored values the test waits for before it changes
        // anything.
        waitFor(() -> text(profile, R.id.statecode).equals("TX"));

        // the photo, returned as the gallery app returns it
        shadowOf(global).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The storage permission is already granted, so the click goes straight to the gallery
        // request that receiveResult answers below.
        profile.findViewById(R.id.profile_image).performClick();
        File photo = new File(global.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8×8 PNG gives the returned Uri a real, decodable image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // The upload counts as finished only once the stored document has an Image field.
        waitFor(() -> read(me).getString("Image") != null);

        profile.findViewById(R.id.pickaddress).performClick();
        Intent back = MapPick.pick(profile, "9 Elm Rd", "Sacramento", "California", "United States", "95814");
        Profile picked = Robolectric.buildActivity(Profile.class, back).setup().get();
        waitFor(() -> text(picked, R.id.city).equals("Sacramento"));
        assertEquals("Jo", text(picked, R.id.fname));
        assertEquals("9 Elm Rd", text(picked, R.id.street));
        // The pick clears the old TX, and the geocoder answer carries no state code, so the field
        // stays empty until it is typed.
        assertEquals("", text(picked, R.id.statecode));

        ((TextView) picked.findViewById(R.id.fname)).setText("");
        ((TextView) picked.findViewById(R.id.statecode)).setText("ca");
        picked.findViewById(R.id.save).performClick();
        // Runs queued main-thread work so the validation result is visible before the checks.
        idle();
        // An empty first name sets the error "Required", starts no activity and writes nothing, so
        // the stored FirstName is still "Jo".
        assertEquals("Required", ((TextView) picked.findViewById(R.id.fname)).getError().toString());
        assertNull(shadowOf(picked).getNextStartedActivity());
        assertEquals("Jo", read(me).getString("FirstName"));

        ((TextView) picked.findViewById(R.id.fname)).setText("Joanna");
        picked.findViewById(R.id.save).performClick();
        waitFor(() -> shadowOf(picked).peekNextStartedActivity() != null);
        DocumentSnapshot saved = read(me);
        // The typed "ca" is saved upper-cased, and the country code is derived from "United
        // States".
        assertEquals("CA", saved.getString("StateCode"));
        assertEquals("US", saved.getString("CountryCode"));

        // Built from the intent that the save started, which shows the save leads back to
        // ViewProfile.
        ViewProfile again = Robolectric.buildActivity(ViewProfile.class, shadowOf(picked).getNextStartedActivity()).setup().get();
        waitFor(() -> text(again, R.id.fname).equals("Hello, Joanna Ray"));
        assertEquals("9 Elm Rd, Sacramento, California", text(again, R.id.address));
        assertEquals("95814", text(again, R.id.zipcode));
        ImageView image = again.findViewById(R.id.profile_image);
        // Picasso hands finished loads over in batches, 200 ms apart on the clock
        waitFor(() -> {
            // Each poll moves the main looper's clock forward by one batch interval, so a pending
            // batch is delivered. The poll ends once the uploaded photo is drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return image.getDrawable() != null;
        });
    }

    /**
     * Casts the view to TextView, so it throws if the id is missing from the layout or names
     * another kind of view.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the read to complete; getResult throws if the read failed, which fails the calling
     * test.
     */
    static DocumentSnapshot read(DocumentReference doc) {
        Task<DocumentSnapshot> task = doc.get();
        waitFor(task::isComplete);
        return task.getResult();
    }
}
