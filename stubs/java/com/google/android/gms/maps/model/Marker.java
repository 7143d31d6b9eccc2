// Stands in for com.google.android.gms.maps.model.Marker (Google Maps Android API): a marker placed on a GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String id;
    private final String title;
    private final String snippet;
    private final Runnable onRemove;
    private LatLng position;

    /** Made by GoogleMap.addMarker; onRemove takes the marker off that map. */
    public Marker(String id, MarkerOptions options, Runnable onRemove) {
        this.id = id;
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.onRemove = onRemove;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** Moves the marker (a personal shopper followed live). */
    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void remove() {
        onRemove.run();
    }
}
