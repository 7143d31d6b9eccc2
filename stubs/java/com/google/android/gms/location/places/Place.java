// Stands in for com.google.android.gms.location.places.Place (Google Places API for Android): a place the picker returns.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    CharSequence getName();

    CharSequence getAddress();

    LatLng getLatLng();
}
