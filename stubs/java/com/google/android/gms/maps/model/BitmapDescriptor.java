// Stands in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps Android API): a marker icon, here its hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
