/*
 * Shows a single map marker that follows a shopper's live position. onCreate reads the extras and
 * requests the map asynchronously. onMapReady then either reports that no shopper is set, or
 * subscribes to the shopper's profile document so that each change moves the same marker and
 * recenters the camera. The status text is the only feedback for missing data or read errors.
 */
package com.zenvelia.samyata.samyataproduction.personalshoppertracking;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.zenvelia.samyata.samyataproduction.R;

/**
 * Follows the personal shopper of an order on the map. Extras: psuid (the shopper's uid, or the
 * "Not yet assigned" text of the details screens) and OrderId. The position is the one the
 * shopper's app keeps in UserProfile/{psuid} Latitude/Longitude, followed live.
 */
public class MapsActivityps extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Assigned in onMapReady before the snapshot listener is registered, so the listener always
     * finds it set.
     */
    GoogleMap mMap;
    /**
     * Null until the first valid location arrives. Later updates move this marker instead of
     * adding another one.
     */
    Marker psMarker;
    String psuid, orderid;
    TextView status;
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_ps);
        setTitle("Track Personal Shopper");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        psuid = getIntent().getStringExtra("psuid");
        orderid = getIntent().getStringExtra("OrderId");
        status = (TextView) findViewById(R.id.status);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Any of these values marks an order without a shopper, and then no document is read at
        // all.
        if (psuid == null || psuid.isEmpty() || psuid.equals("Not yet assigned") || psuid.equals("Not Assigned")) {
            status.setText("No personal shopper is assigned to this order yet");
            return;
        }
        // Fires once with the current document and again on each later change to it.
        db.collection("UserProfile").document(psuid).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onEvent(DocumentSnapshot document, FirebaseFirestoreException e) {
                // A read error, a missing document, or an absent coordinate only updates the
                // message. A marker that was already placed stays at its last position.
                if (e != null || document == null || document.getDouble("Latitude") == null || document.getDouble("Longitude") == null) {
                    status.setText("Your personal shopper's location is not available yet");
                    return;
                }
                LatLng latLng = new LatLng(document.getDouble("Latitude"), document.getDouble("Longitude"));
                // A missing name field appears as the text "null" in the title, because of string
                // concatenation.
                String name = document.getString("FirstName") + " " + document.getString("LastName");
                // On the first fix, the marker is added and the camera zooms to level 15. Later
                // fixes only move the marker, so the user's current zoom is kept.
                if (psMarker == null) {
                    psMarker = mMap.addMarker(new MarkerOptions().position(latLng).title(name));
                    mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                } else {
                    psMarker.setPosition(latLng);
                }
                // Recenters on every update, the first one included, so the shopper stays in view.
                mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                status.setText("Personal shopper " + name + " for order " + orderid);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up only finishes, returning to whichever screen started this one.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
