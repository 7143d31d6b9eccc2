/*
 * Checks that the call and mail buttons on Contacts hand off to a dialler with a tel: URI holding
 * R.string.contacts_phone and to a mail app with a mailto: URI holding R.string.contacts_email.
 */
package com.zenvelia.samyata.samyataproduction.customer_service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenvelia.samyata.samyataproduction.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Test
    public void eachWayOpensThePhoneOrMailApp() {
        Contacts contacts = Robolectric.buildActivity(Contacts.class).setup().get();
        contacts.findViewById(R.id.call).performClick();
        Intent call = shadowOf(contacts).getNextStartedActivity();
        // ACTION_DIAL opens the dialler with the number filled in, without placing the call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        assertEquals(contacts.getString(R.string.contacts_phone), call.getData().getSchemeSpecificPart());

        contacts.findViewById(R.id.mail).performClick();
        Intent mail = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + contacts.getString(R.string.contacts_email), mail.getDataString());
    }
}
