// Stands in for com.google.android.gms.maps.model.Circle (Google Maps Android API): a circle on the map.
package com.google.android.gms.maps.model;

public final class Circle {
    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    @Override
    public String toString() {
        LatLng c = options.getCenter();
        return "circle " + Math.round(options.getRadius()) + " m around " + c.latitude + ", " + c.longitude;
    }
}
