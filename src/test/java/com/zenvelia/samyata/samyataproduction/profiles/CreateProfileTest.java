/*
 * Checks how a user whose profile holds only sign-up data reaches a complete profile on the way to
 * delivery. The test seeds the user's UserProfile document with the hashed key and mobile number
 * and sets the global code to MAPS. Profile then forwards to CreateProfile, the names are typed,
 * and the address comes from AddressSelector through MapPick. A second CreateProfile is built from
 * AddressSelector's intent and saved. The test expects DelivaryMethods to start, and the stored
 * document to hold every profile field beside the unchanged sign-up key and number.
 */
package com.zenvelia.samyata.samyataproduction.profiles;

import static com.zenvelia.samyata.samyataproduction.TestUtil.waitFor;
import static com.zenvelia.samyata.samyataproduction.profiles.ProfileTest.read;
import static com.zenvelia.samyata.samyataproduction.profiles.ProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.TestUtil;
import com.zenvelia.samyata.samyataproduction.deliverymethods.DelivaryMethods;
import com.zenvelia.samyata.samyataproduction.login.Utils;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * MapPick shadows every Geocoder, so AddressSelector's reverse lookup of the picked point returns
 * the address that MapPick.pick sets up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapPick.class)
public class CreateProfileTest {

    @Test
    public void userWithoutProfileFillsCreateProfileAndHasACompleteOne() {
        String uid = TestUtil.signIn("+15550102002");
        // The profile screens read and write this document, so writing it directly gives a user
        // who signed up but never filled in a profile.
        DocumentReference me = FirebaseFirestore.getInstance().collection("UserProfile").document(uid);
        // what signing up leaves in the profile
        Map<String, Object> signedUp = new HashMap<>();
        // Kept so the last assertion can check that saving the profile leaves this hash in place
        // rather than replacing the document without it.
        String key = Utils.hashKey("password1");
        signedUp.put("Key", key);
        signedUp.put("MobileNumber", "+15550102002");
        Task<Void> seeded = me.set(signedUp);
        // Awaited so that Profile reads the seeded document rather than finding none.
        waitFor(seeded::isComplete);
        // MapsActivity sends a user with an incomplete profile to Profile on the way to delivery
        ((Global) RuntimeEnvironment.getApplication()).setcode("MAPS");

        Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
        // Profile decides from the stored fields that the profile is incomplete and starts
        // CreateProfile. That start comes only after the asynchronous read, so the test polls for
        // it.
        waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        CreateProfile create = Robolectric.buildActivity(CreateProfile.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        // The mobile number is filled from Firestore after setup returns, so it is polled for;
        // once it shows, the form has loaded.
        waitFor(() -> text(create, R.id.mobile).equals("+15550102002"));
        // The email row is expected to be hidden for this user, whose stored profile has a number
        // but no email.
        assertEquals(View.GONE, create.findViewById(R.id.emaillayout).getVisibility());
        ((TextView) create.findViewById(R.id.fname)).setText("Sam");
        ((TextView) create.findViewById(R.id.lname)).setText("Lee");

        // Queues AddressSelector's start, which MapPick.pick takes as the activity to run.
        create.findViewById(R.id.pickaddress).performClick();
        Intent back = MapPick.pick(create, "500 Main St", "Denver", "Colorado", "United States", "80202");
        // AddressSelector answers by starting CreateProfile anew with the picked address, not by
        // returning a result to this instance.
        assertEquals(CreateProfile.class.getName(), back.getComponent().getClassName());
        CreateProfile filled = Robolectric.buildActivity(CreateProfile.class, back).setup().get();
        waitFor(() -> text(filled, R.id.city).equals("Denver"));
        // The first name typed before the pick still shows, so the new instance must bring back
        // what was typed before leaving.
        assertEquals("Sam", text(filled, R.id.fname));
        ((TextView) filled.findViewById(R.id.statecode)).setText("CO");
        // The state code is typed before saving because the picked address does not supply one.
        filled.findViewById(R.id.save).performClick();
        waitFor(() -> shadowOf(filled).peekNextStartedActivity() != null);
        // With the global code MAPS the save continues to delivery methods; on ProfileTest's
        // NOTMAPS path it returns to ViewProfile instead.
        assertEquals(DelivaryMethods.class.getName(), shadowOf(filled).getNextStartedActivity().getComponent().getClassName());

        DocumentSnapshot saved = read(me);
        assertEquals("Sam", saved.getString("FirstName"));
        assertEquals("Lee", saved.getString("LastName"));
        assertEquals("500 Main St", saved.getString("StreetAddress"));
        assertEquals("Denver", saved.getString("City"));
        assertEquals("Colorado", saved.getString("State"));
        assertEquals("CO", saved.getString("StateCode"));
        assertEquals("United States", saved.getString("Country"));
        // Never typed: the save has to derive US from the picked country.
        assertEquals("US", saved.getString("CountryCode"));
        assertEquals("80202", saved.getString("ZipCode"));
        assertEquals("+15550102002", saved.getString("MobileNumber"));
        // The sign-up key survives the save, so the write keeps fields the form does not show.
        assertEquals(key, saved.getString("Key"));
    }
}
