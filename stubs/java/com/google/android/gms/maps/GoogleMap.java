// Stands in for com.google.android.gms.maps.GoogleMap (Google Maps Android API). The map keeps its camera, circles, markers,
// map type and UI settings, and draws them as plain views in the fragment's view: a first line with the camera's centre and
// zoom and the circles, then one clickable TextView per marker (its title). Tapping a marker shows its info window under it,
// built by the set InfoWindowAdapter (getInfoWindow, else getInfoContents in a frame, else title and snippet); tapping the
// window reaches the set OnInfoWindowClickListener.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shows the map as text views, not a drawn map: marker positions and icons, circle colours, map
 * type, UI settings and the my-location layer are kept but never appear.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final LinearLayout view;
    private final TextView camera;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Circle> circles = new ArrayList<>();
    private final Map<Marker, TextView> markers = new LinkedHashMap<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private View infoWindow;
    private Marker infoWindowMarker;
    private int nextMarkerId;

    GoogleMap(LinearLayout view) {
        this.view = view;
        camera = new TextView(view.getContext());
        view.addView(camera);
        drawCamera();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    /** Like the real map, the my-location layer needs a location permission. */
    public void setMyLocationEnabled(boolean enabled) {
        Context context = view.getContext();
        if (enabled && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) target = update.target;
        if (update.zoom != null) zoom = update.zoom;
        drawCamera();
    }

    /** The animation ends at once, where moveCamera would put the camera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        drawCamera();
        return circle;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker[] marker = new Marker[1];
        marker[0] = new Marker("m" + nextMarkerId++, options, () -> removeMarker(marker[0]));
        TextView pin = new TextView(view.getContext());
        pin.setText(options.getTitle());
        // A tap only opens the info window, whereas the library by default also centres the camera
        // on the marker.
        pin.setOnClickListener(v -> showInfoWindow(marker[0]));
        markers.put(marker[0], pin);
        view.addView(pin);
        return marker[0];
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    private void showInfoWindow(final Marker marker) {
        hideInfoWindow();
        Context context = view.getContext();
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null) {
            View contents = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoContents(marker);
            if (contents == null) {
                TextView text = new TextView(context);
                text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
                contents = text;
            }
            FrameLayout frame = new FrameLayout(context);
            frame.setBackgroundColor(Color.WHITE);
            frame.addView(contents);
            window = frame;
        }
        // The window stays a live view here, whereas the library draws the adapter's view as an
        // image, so only this click on the whole window reaches the app there.
        window.setOnClickListener(v -> {
            if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
        });
        infoWindow = window;
        infoWindowMarker = marker;
        view.addView(window, view.indexOfChild(markers.get(marker)) + 1);
    }

    private void hideInfoWindow() {
        if (infoWindow != null) view.removeView(infoWindow);
        infoWindow = null;
        infoWindowMarker = null;
    }

    private void removeMarker(Marker marker) {
        if (marker == infoWindowMarker) hideInfoWindow();
        TextView pin = markers.remove(marker);
        if (pin != null) view.removeView(pin);
    }

    private void drawCamera() {
        StringBuilder text = new StringBuilder(String.format(Locale.US, "centre %.5f, %.5f, zoom %.0f", target.latitude, target.longitude, zoom));
        for (Circle circle : circles) {
            text.append('\n').append(circle);
        }
        camera.setText(text);
    }
}
