package com.zenvelia.samyata.samyataproduction.orders;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The geocoder's answer for a typed pickup address (the device asks a geocoding service): a point in San Diego. */
@Implements(Geocoder.class)
public class AddressLookup {
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        Address a = new Address(Locale.US);
        a.setLatitude(32.72);
        a.setLongitude(-117.16);
        return Collections.singletonList(a);
    }
}
