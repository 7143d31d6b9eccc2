package com.zenvelia.samyata.samyataproduction.profiles;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.location.places.ui.PlacePicker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The host's part of picking an address on the map: the picker's answer to AddressSelector, and the geocoder's
 * reverse lookup of the picked point (AddressSelector makes its own Geocoder, so this shadow answers for every one).
 */
@Implements(Geocoder.class)
public class MapPick {
    private static Address answer;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return Collections.singletonList(answer);
    }

    /**
     * Runs the AddressSelector that {@code form} started, picks {@code place} at a point the geocoder knows as
     * city, state, country, zip, and returns the Intent AddressSelector then starts.
     */
    public static Intent pick(Activity form, String place, String city, String state, String country, String zip) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AddressSelector selector = Robolectric.buildActivity(AddressSelector.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        answer = new Address(Locale.US);
        answer.setLocality(city);
        answer.setAdminArea(state);
        answer.setCountryName(country);
        answer.setPostalCode(zip);
        Intent picked = new Intent().putExtra(PlacePicker.EXTRA_NAME, place).putExtra(PlacePicker.EXTRA_ADDRESS, place)
                .putExtra(PlacePicker.EXTRA_LATITUDE, 37.42).putExtra(PlacePicker.EXTRA_LONGITUDE, -122.08);
        shadowOf(selector).receiveResult(shadowOf(selector).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        Intent next = shadowOf(selector).getNextStartedActivity();
        shadowOf(selector).clearNextStartedActivities();
        return next;
    }
}
