/*
 * Shows a map centred on the device's position, loads the stores that stock the current product
 * from Firestore, and lets the user pick the first store to continue checkout. Control runs in
 * this order: onCreate asks for permission and loads the map; onMapReady builds a GoogleApiClient;
 * onConnected requests fused location updates. The first onLocationChanged stores the position in
 * x and y, draws a 5 km circle, calls GetCustomerLocation and stops the updates.
 * GetCustomerLocation reads the user's profile into string fields and the stores into parallel
 * lists, then adds a marker whose info window handles the store choice. Tapping that window checks
 * the stock against qty1 and sends the user to DelivaryMethods or Profile, writing the chosen
 * store's data to the Global application object and to the default SharedPreferences.
 */
package com.zenvelia.samyata.samyataproduction.deliverymethods;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.prioritize.prioritizeactivity;
import com.zenvelia.samyata.samyataproduction.product_search.Details;
import com.zenvelia.samyata.samyataproduction.profiles.Profile;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own map-ready callback, Play services connection listener and location
 * listener, so this one instance receives every step of the setup chain.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = MapsActivity.class.getSimpleName();
    private GoogleMap mMap;
    Location mLastLocation;
    Marker mCurrLocationMarker;
    LocationRequest mLocationRequest;
    GoogleApiClient mGoogleApiClient;
    /**
     * Request code sent with the location permission request; onRequestPermissionsResult only acts
     * on this value.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * lat and lng hold the text form of the coordinates of the store document most recently read
     * in the loop. stoId is the store id cut from the marker snippet when the info window is
     * drawn, and the click handler reads it again.
     */
    String lat, lng, stoId;
    /**
     * Device latitude and longitude from the first location fix. They stay null until
     * onLocationChanged runs, and GetCustomerLocation unboxes them, so it must only run after they
     * are set.
     */
    Double x, y;
    FirebaseUser firebaseUser;
    /**
     * Profile values filled asynchronously by GetCustomerLocation. They start as empty strings
     * (countrycode and statecode start as null), which the click handler treats as an incomplete
     * profile.
     */
    String user_id = "", firstname = "", l_name = "", countrycode, statecode, s_name = "", st_name = "", co_name = "", c_name = "", z_name = "", z_name2;
    /**
     * Quantity taken from the Global QR quantity; it stays 0 when that value is null.
     */
    int qty1;
    String mn1, mn2;
    /**
     * Stock count read from the chosen store document when its info window is tapped.
     */
    long instock;
    FrameLayout frameLayout;
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause.
     */
    NetworkReceiver networkReceiver;
    /**
     * Parallel lists: index i in each list describes the same store. Entries are only added
     * together, after all required fields are checked, so the lists keep equal sizes.
     */
    ArrayList<Double> mylatitude = new ArrayList<>();
    ArrayList<Double> mylongitude = new ArrayList<>();
    final ArrayList<String> mystore = new ArrayList<>();
    ArrayList<String> myphn = new ArrayList<>();
    final ArrayList<Float> myprice = new ArrayList<>();
    final ArrayList<String> mystoreId = new ArrayList<>();
    /**
     * May hold null for a store that has no rating.
     */
    ArrayList<Float> ratingReceived = new ArrayList<>();
    /**
     * One Firestore instance shared by the profile read, the store query and the stock re-read on
     * click.
     */
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseAuth mAuth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);


        mAuth = FirebaseAuth.getInstance();
        frameLayout = findViewById(R.id.fullmap);
        networkReceiver = new NetworkReceiver();

        // Integer.parseInt throws NumberFormatException if the stored quantity is not a plain
        // integer.
        if (((Global) this.getApplication()).getQrQty() != null) {
            qty1 = Integer.parseInt(((Global) this.getApplication()).getQrQty());
        }

        final Button button1 = (Button) findViewById(R.id.listview);
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Animation myAnim = AnimationUtils.loadAnimation(MapsActivity.this, R.anim.bounce);
                button1.startAnimation(myAnim);
                Intent intent = new Intent(MapsActivity.this, prioritizeactivity.class);
                // The device coordinates go out under the keys "LAT" and "LAG". They are null if
                // no location fix has arrived yet.
                intent.putExtra("LAT", x);
                intent.putExtra("LAG", y);
                startActivity(intent);
            }
        });


        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called later, once the map is ready, so mMap is null until then.
        mapFragment.getMapAsync(this);

        // The boolean result is not used here. The dialog's answer arrives in
        // onRequestPermissionsResult.
        checkLocationPermission();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Runtime permissions exist from API 23. Below that, the permission is granted at install,
        // so the client is built unconditionally.
        if (android.os.Build.VERSION.SDK_INT >= 23) {

            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {

                // If permission is not yet granted, nothing is built here, and
                // onRequestPermissionsResult builds the client once the user allows it.
                buildGoogleApiClient();
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMapToolbarEnabled(false);
            }
        } else {

            buildGoogleApiClient();
            mMap.setMyLocationEnabled(true);
        }
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
    }

    /**
     * connect() is asynchronous, and its outcome arrives in onConnected or onConnectionFailed.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {


        // Asks for a fix every second at balanced accuracy. onLocationChanged removes the updates
        // after its first call, so in practice one fix drives the whole setup.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);


        // requestLocationUpdates needs the fine location permission. Without it no fix arrives,
        // and the map never gets its circle or store marker.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Called with each fused location fix. It records the position, centres the map, draws the
     * search circle, starts the Firestore loading and then unsubscribes.
     */
    @Override
    public void onLocationChanged(Location location) {

        mLastLocation = location;
        if (mCurrLocationMarker != null) {
            mCurrLocationMarker.remove();
        }


        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // These must be set before GetCustomerLocation, which passes them to distanceBetween and
        // saves them to preferences.
        x = location.getLatitude();
        y = location.getLongitude();
        MarkerOptions markerOptions = new MarkerOptions().position(latLng);

        // Looks up a second position through LocationManager, using the best enabled provider, for
        // reverse geocoding.
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        String provider = locationManager.getBestProvider(new Criteria(), true);
        // Without either permission the method returns early. The camera does not move, no circle
        // is drawn, no stores load and the updates are not removed.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Location locationnew = locationManager.getLastKnownLocation(provider);
        List<String> providerList = locationManager.getAllProviders();
        if (null != locationnew && null != providerList && providerList.size() > 0) {
            double longitude = locationnew.getLongitude();
            double latitude = locationnew.getLatitude();
            // Reverse geocoding uses the device's default locale for the address names.
            Geocoder geocoder = new Geocoder(getApplicationContext(),
                    Locale.getDefault());
            try {
                // getFromLocation asks for at most one address. It can throw IOException when the
                // geocoding service is unreachable, and that is caught so the map setup below
                // still runs.
                List<Address> listAddresses = geocoder.getFromLocation(latitude,
                        longitude, 1);
                if (null != listAddresses && listAddresses.size() > 0) {
                    String state = listAddresses.get(0).getAdminArea();
                    String Country = listAddresses.get(0).getCountryName();
                    String Locality = listAddresses.get(0).getSubLocality();
                }
            } catch (IOException e) {
                e.printStackTrace();


            }
        }

        // Centres the map first, then animates the zoom to level 12 around that centre.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(12));

        CircleOptions cOptions = new CircleOptions();
        cOptions.center(latLng);
        // Radius is in metres, so this draws a 5 km circle around the device.
        cOptions.radius(5000);
        // Alpha 50 of 255 gives a faint stroke; the fill uses alpha 100, so it is slightly more
        // opaque.
        cOptions.strokeColor(Color.argb(50, 70, 70, 70));
        cOptions.fillColor(Color.argb(100, 150, 150, 150));
        cOptions.strokeWidth(2);
        mMap.addCircle(cOptions);
        // Called only here, after x and y have been assigned, which the distance calculation in
        // GetCustomerLocation depends on.
        GetCustomerLocation();
        if (mGoogleApiClient != null) {
            // Stopping the updates after the first fix means the circle, store query and marker
            // are added once per connection, not every second.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }

    }

    /**
     * Returns true when fine location is already granted. Otherwise it issues the request and
     * returns false; both branches send the same request with code 99.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {


            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {


                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {

                // grantResults is empty when the user cancels the dialog, so the length check
                // comes before reading index 0.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        // This guard keeps a client that onMapReady already built from being
                        // replaced by a second one.
                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient();
                        }
                        mMap.setMyLocationEnabled(true);
                    }
                } else {


                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                }
                return;
            }

        }
    }

    /**
     * Starts two independent Firestore reads with no ordering between them: the user profile into
     * the string fields, and the product's stores into the parallel lists. The marker's click
     * handler later reads the profile fields, so the routing decision depends on the profile read
     * having completed by the time the user taps.
     */
    private void GetCustomerLocation() {

        mAuth = FirebaseAuth.getInstance();
        // This needs a signed-in user, because getUid returns null when nobody is signed in.
        user_id = mAuth.getUid();
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (!mAuth.getUid().isEmpty()) {

            user_id = mAuth.getUid();
            db.collection("UserProfile").document(user_id).get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override

                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.getResult();
                                // If the profile document is missing, the fields keep their
                                // initial values, so the click handler routes to Profile.
                                if (document.exists()) {
                                    firstname = document.getString("FirstName");
                                    l_name = document.getString("LastName");
                                    co_name = document.getString("Country");
                                    c_name = document.getString("City");
                                    s_name = document.getString("StreetAddress");
                                    // ZipCode and MobileNumber go through get and String.valueOf,
                                    // so both numeric and text values are accepted; for example a
                                    // stored number 12345 becomes "12345".
                                    Object zipCode = document.get("ZipCode");
                                    if (zipCode != null) {
                                        z_name2 = String.valueOf(zipCode);
                                    }
                                    st_name = document.getString("State");

                                    Object ph = document.get("MobileNumber");
                                    if (ph != null) {
                                        mn2 = String.valueOf(ph);
                                    }

                                    // These two codes are part of the completeness check that
                                    // decides between DelivaryMethods and Profile.
                                    statecode = document.getString("StateCode");
                                    countrycode = document.getString("CountryCode");
                                }
                            } else {
                                Log.e("firestore", "Error getting documents.", task.getException());
                            }
                        }
                    });

        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MapsActivity.this);
        // productId and s hold the same Global product id. productId is final so the click
        // callback can reuse it. A product id must be present, since a null one cannot name a
        // Firestore document.
        final String productId = ((Global) this.getApplication()).getQrpid();
        final String s = ((Global) this.getApplication()).getQrpid();
        Log.e("pid", s);
        // Each document in Products/{productId}/Stores describes one store that carries the
        // product, with its position, name, contact, price and optional rating.
        db.collection("Products").document(s).collection("Stores")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Log.w(TAG, document.getId() + " => " + document.getData());
                                // Coordinates are turned into text here and parsed back with
                                // Double.valueOf below; for example 12.97 becomes "12.97" and then
                                // 12.97 again.
                                Object lati = document.get("Latitude");
                                if (lati != null) {
                                    lat = String.valueOf(lati);
                                }
                                Object ll = document.get("Longitude");
                                if (ll != null) {
                                    lng = String.valueOf(ll);
                                }
                                Object storeName = document.get("StoreName");
                                Object ph = document.get("StoreContact");
                                Object pp = document.get("StorePrice");
                                Object rating = document.get("StoreRating");
                                String storeId = document.getId();

                                // A store is kept only when its latitude, longitude, name, contact
                                // and price are all present. The rating is optional.
                                if (lati != null &&
                                        ll != null && storeName != null && ph != null && pp != null && storeId != null && storeId != null) {

                                    mylatitude.add(Double.valueOf(lat));
                                    mylongitude.add(Double.valueOf(lng));
                                    mystore.add((String) storeName);
                                    myphn.add(String.valueOf(ph));
                                    // Converting the price through String lets both Long and
                                    // Double values become a Float; for example 25 becomes "25"
                                    // and then 25.0.
                                    myprice.add(Float.valueOf(String.valueOf(pp)));
                                    mystoreId.add(storeId);
                                    // a store without a rating is kept as null and shown with empty stars
                                    ratingReceived.add(rating != null ? Float.valueOf(String.valueOf(rating)) : null);
                                    Log.e("rating:", String.valueOf(ratingReceived));
                                    Log.e("sid:", String.valueOf(mystoreId));
                                    Log.e("price:", String.valueOf(myprice));
                                    Log.e("phno:", String.valueOf(myphn));
                                    Log.e("sn:", String.valueOf(mystore));
                                    Log.e("Long:", String.valueOf(mylongitude));
                                    Log.e("Lat:", String.valueOf(mylatitude));


                                }

                            }
                            // Only index 0, the first valid store in query order, is used below
                            // for the distance, the marker and the price.
                            int listsize = mylatitude.size();
                            if (listsize > 0) {
                                Log.e("price:", String.valueOf(listsize));
                                float[] results = new float[2];
                                // a and b are the first store's latitude and longitude, used both
                                // for the distance and as the marker position.
                                Double a = mylatitude.get(0);
                                Log.e("a:", String.valueOf(a));
                                Double b = mylongitude.get(0);
                                Log.e("b:", String.valueOf(b));
                                Log.e("id1", mystoreId.get(0));
                                String x1 = "";
                                // Ratings map to stars by rounding half up. For example, 0.4 gives
                                // none, 1.2 gives one star, 2.5 gives three and 3.7 gives four.
                                // Anything from 4.5 up reaches the final else and gets five stars.
                                if (ratingReceived.get(0) == null || ratingReceived.get(0) < 0.5) {
                                    x1 = "☆☆☆☆☆";
                                } else if (ratingReceived.get(0) >= 0.5 && ratingReceived.get(0) < 1.5) {
                                    x1 = "⭐☆☆☆☆";
                                } else if (ratingReceived.get(0) >= 1.5 && ratingReceived.get(0) < 2.5) {
                                    x1 = "⭐⭐☆☆☆";
                                } else if (ratingReceived.get(0) >= 2.5 && ratingReceived.get(0) < 3.5) {
                                    x1 = "⭐⭐⭐☆☆";
                                } else if (ratingReceived.get(0) >= 3.5 && ratingReceived.get(0) < 4.5) {
                                    x1 = "⭐⭐⭐⭐☆";
                                } else {
                                    x1 = "⭐⭐⭐⭐⭐";
                                }
                                String finalX = x1;
                                // With a two-element array, distanceBetween writes the distance in
                                // metres to results[0] and the initial bearing to results[1].
                                Location.distanceBetween(a, b, x, y, results);

                                Log.e("x:", String.valueOf(x));
                                Log.e("y:", String.valueOf(y));

                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MapsActivity.this).edit();
                                // The device coordinates are stored as floats under "x" and "y",
                                // so any precision beyond a float is dropped.
                                editor.putFloat("x", Float.valueOf(x.toString()));
                                editor.putFloat("y", Float.valueOf(y.toString()));
                                editor.apply();

                                Log.e("distance:", String.valueOf(results));
                                if (results[0] < 5000 || results[0] > 5000) {
                                LatLng latlng = new LatLng(a, b);
                                Log.e("latlng:", String.valueOf(latlng));

                                // The snippet starts with a newline, then the store id and a
                                // space, then the price, contact and rating lines. The info window
                                // adapter cuts it apart by fixed character positions.
                                mMap.addMarker(new MarkerOptions()
                                        .position(latlng)
                                        .title(mystore.get(0))
                                        .snippet("\n" + mystoreId.get(0) + " "  + "Store Price: $" + (String.valueOf(myprice.get(0))) + "\n" + "Contact: " + myphn.get(0) + "\n" + "Rating: "+ finalX+ "\n" + "\n")
                                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                                Log.e("Std", mystoreId.get(0));
                                Log.e("pprice", String.valueOf(myprice.get(0)));

                                selectStore();
                                // getInfoWindow returns null, so the map keeps its default window
                                // frame and fills it with the view built by getInfoContents.
                                mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                                    @Override
                                    public View getInfoWindow(Marker arg0) {
                                        return null;
                                    }

                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public View getInfoContents(Marker arg0) {

                                        Context context = getApplicationContext();

                                        LinearLayout info = new LinearLayout(context);
                                        info.setOrientation(LinearLayout.VERTICAL);

                                        info.setPadding(4, 4, 4, 4);

                                        TextView title = new TextView(context);
                                        TextView snippet = new TextView(context);


                                        title.setTextColor(Color.BLACK);
                                        title.setGravity(Gravity.CENTER);
                                        title.setTypeface(null, Typeface.BOLD);
                                        title.setPadding(2, 2, 2, 2);

                                        title.setTextSize(15);


                                        title.setText(arg0.getTitle());
                                        TextView snippet1 = new TextView(context);
                                        snippet1.setTextColor(Color.BLACK);
                                        snippet1.setTextSize(13);
                                        snippet1.setPadding(2, 2, 2, 2);
                                        snippet1.setGravity(Gravity.CENTER_HORIZONTAL);
                                        // The fixed offsets assume the store id is exactly 20
                                        // characters, the length of Firestore's generated ids. A
                                        // shorter snippet makes substring throw
                                        // StringIndexOutOfBoundsException.
                                        String snippetText = arg0.getSnippet();
                                        // The offset 22 skips the newline (1), the 20-character id
                                        // and the following space (1), so the text shown starts at
                                        // "Store Price: $".
                                        snippet1.setText("\n" + snippetText.substring(22));
                                        info.addView(title);
                                        info.addView(snippet1);
                                        Log.e("STYD:", arg0.getId());
                                        Log.e("STYD1:", String.valueOf(snippet1.getText()));
                                        // the store id follows the leading newline of the snippet
                                        stoId = snippetText.substring(1,21);
                                        Log.e("ST:", stoId);
                                        return info;

                                    }
                                });

                                // getInfoContents runs before the window is shown, so stoId is
                                // already set whenever this click arrives.
                                mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                    @Override
                                    public void onInfoWindowClick(Marker arg0) {

                                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MapsActivity.this).edit();
                                        Log.e("STO:", stoId);
                                        ((Global) MapsActivity.this.getApplication()).setstid(stoId);
                                        editor.putString("storeid", stoId);
                                        // The saved price is always the first store's price,
                                        // matching the single marker that is added.
                                        editor.putString("storeprice", String.valueOf(myprice.get(0)));
                                        editor.apply();
                                        // Re-reads the chosen store document so that the stock and
                                        // price checked are current, not the values from the
                                        // earlier query.
                                        db.collection("Products").document(productId).collection("Stores").document(stoId).get()
                                                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                                                        // On a failed read the tap does nothing and shows no
                                                        // message.
                                                        if (!task.isSuccessful()) return;
                                                        DocumentSnapshot document1 = task.getResult();
                                                        Double instore_lat = document1.getDouble("Latitude");
                                                        Log.e("lat", String.valueOf(instore_lat));
                                                        Double instore_long = document1.getDouble("Longitude");
                                                        Log.e("long", String.valueOf(instore_long));
                                                        String Instoreprice = String.valueOf(document1.get("StorePrice"));
                                                        // StorePrice must be present and numeric. A missing
                                                        // value becomes the text "null", and parseDouble
                                                        // throws on it.
                                                        double f = Double.parseDouble(Instoreprice);
                                                        Log.e("float sp", String.valueOf(f));
                                                        // InStock must be stored as an integer, because it
                                                        // is cast to Long and unboxed. A null value or a
                                                        // floating-point value throws instead.
                                                        instock = (Long) document1.get("InStock");
                                                        String storeid = stoId;
                                                        Log.e("storeid", storeid);
                                                        ((Global) MapsActivity.this.getApplication()).setstoreid(storeid);

                                                        // The total is the unit price times the quantity;
                                                        // for example 12.5 × 3 gives 37.5.
                                                        double pp = f * qty1;
                                                        Log.e("finalprice", String.valueOf(pp));
                                                        // With qty1 at 0 (no QR quantity), this check passes
                                                        // whenever the stock is not negative.
                                                        if (qty1 <= instock) {

                                                            ((Global) MapsActivity.this.getApplication()).setstlat(String.valueOf(instore_lat));
                                                            ((Global) MapsActivity.this.getApplication()).setstlong(String.valueOf(instore_long));
                                                            ((Global) MapsActivity.this.getApplication()).setstprice(String.valueOf(pp));
                                                            ((Global) MapsActivity.this.getApplication()).setfinalprice(String.valueOf(pp));
                                                            ((Global) MapsActivity.this.getApplication()).setpricequanty(String.valueOf(pp));
                                                            editor.putString("storelat1", String.valueOf(instore_lat));
                                                            editor.putString("storelong1", String.valueOf(instore_long));
                                                            editor.putString("storeprice1", String.valueOf(Instoreprice));
                                                            editor.putString("finalprice1", String.valueOf(pp));
                                                            // commit writes synchronously, so these values are
                                                            // saved before the next activity starts.
                                                            editor.commit();
                                                            // All eight profile values must be non-empty to go
                                                            // straight to DelivaryMethods. Otherwise Profile
                                                            // opens, with the code "MAPS" set in Global.
                                                            if (firstname != null && !TextUtils.isEmpty(firstname) && l_name != null && !TextUtils.isEmpty(l_name) && c_name != null && !TextUtils.isEmpty(c_name) && co_name != null && !TextUtils.isEmpty(co_name) && st_name != null && !TextUtils.isEmpty(st_name) && s_name != null && !TextUtils.isEmpty(s_name) && statecode != null && !TextUtils.isEmpty(statecode) && countrycode != null && !TextUtils.isEmpty(countrycode)) {

                                                                Intent intent = new Intent(MapsActivity.this, DelivaryMethods.class);
                                                                startActivity(intent);
                                                            } else {

                                                                Intent intent = new Intent(MapsActivity.this, Profile.class);
                                                                ((Global) MapsActivity.this.getApplication()).setcode("MAPS");
                                                                startActivity(intent);
                                                            }
                                                        } else {
                                                            Toast.makeText(MapsActivity.this, "Selected quantity: " + qty1 + "   is not available", Toast.LENGTH_SHORT).show();
                                                        }

                                                    }

                                                });
                                    }
                                });


                                // Zooms back to level 12 after the marker and listeners are set
                                // up.
                                mMap.animateCamera(CameraUpdateFactory.zoomTo(12));
                                }
                            }
                        }
                    }
                });
    }

    private void selectStore() {


    }

    /**
     * Back goes to Details for the same product with Flag "1", and finish removes this activity
     * from the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MapsActivity.this, Details.class);
        String ss = ((Global) this.getApplication()).getQrpid();
        intent.putExtra("productId", ss);
        intent.putExtra("Flag", "1");
        startActivity(intent);
        finish();
    }

    /**
     * Shows the map container while a network connection is active, and hides it with a Snackbar
     * when there is none.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // The connectivity state is only checked when the broadcast carries extras.
            if (extras != null) {

                NetworkInfo ni = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                // INVISIBLE hides the map but keeps its layout space, so the screen does not
                // reflow when the connection returns.
                if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {

                    frameLayout.setVisibility(View.VISIBLE);
                } else {
                    Snackbar snackbar = Snackbar.make(frameLayout, "No Intenet Connection", Snackbar.LENGTH_LONG);
                    snackbar.show();
                    frameLayout.setVisibility(View.INVISIBLE);

                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This must stay paired with the registration in onResume, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        final boolean connectTO = isNetworkConnected();
        // The receiver only listens for connectivity change broadcasts, from onResume until
        // onPause.
        IntentFilter mIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, mIntentFilter);
    }

    /**
     * Also returns true while a connection is still being set up, not only once it is fully
     * connected.
     */
    public boolean isNetworkConnected() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
