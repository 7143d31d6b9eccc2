/*
 * Shows the signed-in user's profile, read once from the Firestore document UserProfile/<uid>: a
 * greeting name, email, a combined address line, country, zip code, mobile number and a photo
 * loaded with Picasso. onCreate wires the edit and back buttons, issues the read and fills the
 * views in its completion callback. Each optional row becomes visible only when its field has
 * text. A NetworkReceiver, registered in onResume and removed in onPause, hides the content while
 * offline. Edit opens Profile, and both the back button and the system back key open
 * ProfileNavigation.
 */
package com.zenvelia.samyata.samyataproduction.profiles;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.product_search.ProfileNavigation;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class ViewProfile extends AppCompatActivity {

    TextView address, addres, country, zipcode, fname, email,email1, mobilenuber;
    CircleImageView profile_image;
    FirebaseUser firebaseUser;
    FirebaseAuth mAuth;
    StorageReference storageReference;
    Button editprofile, back;
    ProgressDialog pd_start;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    String user_id = "";
    /**
     * zipcode1 and mobile stay null unless the profile document holds those fields; both are read
     * as Object and converted to text.
     */
    String zip, mn1,mobile ,zipcode1;
    LinearLayout linearLayout;
    NetworkReceiver networkReceiver ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_profile);
        setTitle("Profile Info");

        linearLayout = (LinearLayout)findViewById(R.id.linearlayout) ;
        networkReceiver = new NetworkReceiver();
        // The action bar is hidden, and navigation goes through the back button in the layout.
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        address = findViewById(R.id.address);
        addres = findViewById(R.id.addres);
        country = findViewById(R.id.country);
        zipcode = findViewById(R.id.zipcode);
        fname = findViewById(R.id.fname);
        email = findViewById(R.id.email);
        email1 = findViewById(R.id.emailtxt);
        mobilenuber = findViewById(R.id.mn);
        profile_image = findViewById(R.id.profile_image);
        editprofile = findViewById(R.id.editprofile);
        mAuth = FirebaseAuth.getInstance();
        back = (Button) findViewById(R.id.back);
        storageReference = FirebaseStorage.getInstance().getReference();
        pd_start = new ProgressDialog(this);
        pd_start.setTitle("Loading...");
        // Stores NOTMAPS in the application-wide Global object before opening Profile; the bounce
        // animation starts after the launch has been requested.
        editprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Global) getApplication()).setcode("NOTMAPS");
                Intent i = new Intent(ViewProfile.this, Profile.class);
                startActivity(i);
                Animation animation = AnimationUtils.loadAnimation(ViewProfile.this, R.anim.bounce);
                editprofile.startAnimation(animation);
            }});
        // Opens ProfileNavigation without finishing, unlike the system back key handled in
        // onBackPressed.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ViewProfile.this, ProfileNavigation.class);
                startActivity(i);
                Animation animation = AnimationUtils.loadAnimation(ViewProfile.this, R.anim.bounce);
                back.startAnimation(animation);
            }
        });
        // The profile loads only when the uid is non-null and non-empty; otherwise a toast is
        // shown, and every optional row keeps the visibility its layout gives it.
        if (mAuth.getUid() != null && !mAuth.getUid().isEmpty()){
            user_id=mAuth.getUid();
            pd_start.show();
            db.collection("UserProfile")
                    .document(user_id)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            // A failed read only dismisses the progress dialog, so the views stay
                            // as the layout defines them.
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.getResult();
                                if (document.exists()) {
                                    String firstname = document.getString("FirstName");
                                    String lastname = document.getString("LastName");
                                    String emailaddress = document.getString("Email");
                                    String streetaddress = document.getString("StreetAddress");
                                    String city = document.getString("City");
                                    String country1 = document.getString("Country");
                                    // ZipCode and MobileNumber go through String.valueOf, so a
                                    // number stored as 560001 is shown as the text 560001.
                                    Object zipcodes = document.get("ZipCode");
                                    if(zipcodes != null){
                                        zipcode1 = String.valueOf(zipcodes);
                                    }
                                    String state = document.getString("State");
                                    Object mn = document.get("MobileNumber");
                                    if(mn != null){
                                        mobile = String.valueOf(mn);
                                    }
                                    String imageurl = document.getString("Image");
                                    if(mobile != null) { mobilenuber.setText(mobile);}
                                    // The three greeting checks run in order, and each later match
                                    // overwrites the text: Ana alone gives Hello, Ana; Lee alone
                                    // gives Hello, Lee; both give Hello, Ana Lee.
                                    if (firstname != null && !TextUtils.isEmpty(firstname)) {
                                        String fname1 = "Hello, " + firstname;
                                        fname.setText(fname1);
                                    }
                                    if (lastname != null && !TextUtils.isEmpty(lastname)) {
                                        String fname1 = "Hello, " + lastname;
                                        fname.setText(fname1);
                                    }
                                    if (firstname != null && !TextUtils.isEmpty(firstname) && lastname != null && !TextUtils.isEmpty(lastname)) {
                                        String fname1 = "Hello, " + firstname + " "+ lastname;
                                        fname.setText(fname1);
                                    }
                                    if (emailaddress != null && !TextUtils.isEmpty(emailaddress)) {
                                       email1.setVisibility(View.VISIBLE);
                                        email.setVisibility(View.VISIBLE);
                                        email.setText(emailaddress);
                                    }
                                    // The address line is set by seven checks, from least to most
                                    // complete, and the last match wins. Street Elm St with city
                                    // Austin and no state ends as Elm St, Austin, while all three
                                    // fields give Elm St, Austin, TX.
                                    if (streetaddress != null && !TextUtils.isEmpty(streetaddress)) {
                                        addres.setVisibility(View.VISIBLE);
                                        address.setVisibility(View.VISIBLE);
                                        address.setText(streetaddress);
                                    }
                                    if (state != null && !TextUtils.isEmpty(state)) {
                                        addres.setVisibility(View.VISIBLE);
                                        address.setVisibility(View.VISIBLE);
                                        address.setText(state);
                                    }
                                    if (city != null && !TextUtils.isEmpty(city)) {
                                        address.setVisibility(View.VISIBLE);
                                        addres.setVisibility(View.VISIBLE);
                                        address.setText(city);
                                    }
                                    if (streetaddress != null && !TextUtils.isEmpty(streetaddress) && state != null && !TextUtils.isEmpty(state)) {
                                        String strystate = streetaddress + ", " + state;
                                        addres.setVisibility(View.VISIBLE);
                                        address.setVisibility(View.VISIBLE);
                                        address.setText(strystate);
                                    }
                                    if (streetaddress != null && !TextUtils.isEmpty(streetaddress) && city != null && !TextUtils.isEmpty(city)) {
                                        String citystreet = streetaddress + ", " + city;
                                        address.setVisibility(View.VISIBLE);
                                        addres.setVisibility(View.VISIBLE);
                                        address.setText(citystreet);
                                    }
                                    if (city != null && !TextUtils.isEmpty(city) && state != null && !TextUtils.isEmpty(state)) {
                                        String citstate = city + ", " + state;
                                        address.setVisibility(View.VISIBLE);
                                        addres.setVisibility(View.VISIBLE);
                                        address.setText(citstate);
                                    }
                                    if (city != null && !TextUtils.isEmpty(city) && state != null && !TextUtils.isEmpty(state) && streetaddress != null && !TextUtils.isEmpty(streetaddress)) {
                                        String both = streetaddress + ", " + city + ", " + state;
                                        address.setVisibility(View.VISIBLE);
                                        addres.setVisibility(View.VISIBLE);
                                        address.setText(both);
                                    }
                                    // Country and zip each reveal their own row and also the
                                    // addres label shared with the address line.
                                    if (country1 != null && !TextUtils.isEmpty(country1)) {
                                        country.setVisibility(View.VISIBLE);
                                        addres.setVisibility(View.VISIBLE);
                                        country.setText(country1);
                                    }
                                    if (zipcode1 != null && !TextUtils.isEmpty(zipcode1)) {
                                        zipcode.setVisibility(View.VISIBLE);
                                        addres.setVisibility(View.VISIBLE);
                                        zipcode.setText(zipcode1);
                                    }
                                    // Any Picasso exception is swallowed, so a failure here leaves
                                    // the default picture in place.
                                    if (imageurl != null) {
                                        try {
                                            Picasso.with(ViewProfile.this).load(imageurl).fit().into(profile_image);
                                        } catch (Exception ignored) {
                                        }
                                    }
                                }
                                // The dialog is dismissed whether or not the document exists.
                                pd_start.dismiss();
                            }
                            else{
                                pd_start.dismiss();
                            }
                        }
                    });

            pd_start.dismiss();

        }else {
            Toast.makeText(ViewProfile.this, "asfgh", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Balances the registration in onResume; the receiver must be registered before each
        // unregister, or the call throws.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isNetworkConnected();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Because CONNECTIVITY_ACTION is sticky, registering also delivers the current
        // connectivity state right away.
        registerReceiver(networkReceiver, filter);
    }
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                // Reads the network info carried in the broadcast's EXTRA_NETWORK_INFO extra
                // rather than asking ConnectivityManager; a missing extra counts as offline.
                NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                // Only CONNECTED shows the content. Any other state shows a snackbar and hides
                // linearLayout while keeping its space.
                if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                    Log.e("connected", "yes");
                    linearLayout.setVisibility(View.VISIBLE);
                } else {
                    Log.e("connected", "No");
                    Snackbar snackbar = Snackbar.make(linearLayout, "No Intenet Connection", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                    linearLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Opens ProfileNavigation and finishes, so this screen leaves the back stack.
        Intent i = new Intent(ViewProfile.this, ProfileNavigation.class);
        startActivity(i);
        finish();
    }
    public void isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            activeNetwork.isConnectedOrConnecting();
        }
    }
}
