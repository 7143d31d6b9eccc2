/*
 * Shows the signed-in user's saved addresses from the Firestore collection
 * UserProfile/<uid>/Addresses, with a button that opens Addressbook to add one. onCreate runs the
 * collection query, then fetches each address document again by its id. As each fetch completes,
 * it appends a Model to ls_data and rebuilds the list adapter. When the query fails or returns
 * nothing, profiledata reads the profile document and greets the user by name on an
 * empty-address-book layout. A NetworkReceiver, registered in onResume and removed in onPause,
 * hides the list while offline, and both Up and Back lead to ProfileNavigation.
 */
package com.zenvelia.samyata.samyataproduction.profiles;

import android.annotation.SuppressLint;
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
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.adapters.CustomAdapterAddresslist;
import com.zenvelia.samyata.samyataproduction.product_search.ProfileNavigation;
import com.zenvelia.samyata.samyataproduction.reviews_model.Model;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public class Addresslist extends AppCompatActivity{

    FirebaseAuth mAuth;
    ListView listView;
    /**
     * Holds the Firebase uid read in onCreate, which keys every Firestore path used by the address
     * query.
     */
    String user_id = "";
    CustomAdapterAddresslist adapter;
    Button addaddress;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    String fname, lname;
    /**
     * Grows as each address document arrives, and the adapter is rebuilt over this same list, so
     * the entries stay in the order their fetches complete.
     */
    List<Model> ls_data;
    LinearLayout ll;
    /**
     * Takes the StateCode of the last loaded address that has one; a later document without a
     * StateCode leaves the earlier value in place.
     */
    String stateCode;
    LinearLayout linearLayout;
    /**
     * Created once in onCreate and reused by every onResume and onPause registration pair.
     */
    NetworkReceiver networkReceiver ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addresslist);
        addaddress = (Button) findViewById(R.id.addaddress);
        ll = (LinearLayout) findViewById(R.id.ll);
        setTitle("Address Book");
        // Bounces the add button, then opens Addressbook; this activity stays in the back stack
        // beneath it.
        addaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animation = AnimationUtils.loadAnimation(Addresslist.this, R.anim.bounce);
                addaddress.startAnimation(animation);
                Intent intent = new Intent(Addresslist.this, Addressbook.class);
                startActivity(intent);
            }
        });
        linearLayout = (LinearLayout)findViewById(R.id.linearlayout) ;
        networkReceiver = new NetworkReceiver();
        // The action bar can be absent depending on the theme, so the Up arrow is enabled only
        // when one exists.
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
        mAuth = FirebaseAuth.getInstance();
        // The query below builds its document path from this id, so this screen expects a
        // signed-in user.
        user_id=mAuth.getUid();
        listView = (ListView) findViewById(R.id.list);
        ls_data = new ArrayList<>();

        // Lists the saved addresses, loading each one separately; with none saved, shows the empty view
        db.collection("UserProfile")
                        .document(user_id)
                        .collection("Addresses")
                        .get()
                        .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                // A failed task and an empty result both fall through to
                                // profiledata. isSuccessful is tested first, so getResult is read
                                // only after a successful task.
                                if (task.isSuccessful() && !task.getResult().isEmpty()) {
                                    // Each listed document is fetched again by its id. The fetches
                                    // run independently, so rows appear in whatever order the
                                    // fetches complete.
                                    for (DocumentSnapshot docsnap :task.getResult()) {

                                        String id = docsnap.getId();
                                        db.collection("UserProfile")
                                                .document(user_id)
                                                .collection("Addresses")
                                                .document(id)
                                                .get()
                                                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                                        if (task.isSuccessful()) {
                                                            // Reveals the list container as soon as any address
                                                            // fetch succeeds, even if the field check below then
                                                            // skips that document.
                                                            ll.setVisibility(View.VISIBLE);
                                                            String namefst = task.getResult().getString("FirstName");
                                                            String namelst = task.getResult().getString("LastName");
                                                            String streetadd = task.getResult().getString("StreetAddress");
                                                            String statadd = task.getResult().getString("State");
                                                            String cityadd = task.getResult().getString("City");
                                                            String countryadd = task.getResult().getString("Country");
                                                            String statecode = task.getResult().getString("StateCode");
                                                            if (statecode != null) {
                                                                stateCode = statecode;
                                                            }
                                                            // MobileNumber and ZipCode are read as Object and
                                                            // converted with String.valueOf, so a numeric field
                                                            // such as 94107 becomes the text 94107.
                                                            String phonenumadd = String.valueOf(task.getResult().get("MobileNumber"));
                                                            String zipadd = String.valueOf(task.getResult().get("ZipCode"));
                                                            // The Firestore document id becomes the model's
                                                            // address id, which ties each row back to its
                                                            // document.
                                                            String addId = docsnap.getId();

                                                            // Only documents that carry first and last name,
                                                            // street, state, city and country become rows; any
                                                            // other document is dropped without a message.
                                                            if (namefst != null && namelst != null && streetadd != null && statadd != null && cityadd != null && countryadd != null && phonenumadd != null & zipadd != null) {
                                                                Model model = new Model();
                                                                model.setAfname(namefst + " " + namelst);
                                                                model.setfname(namefst);
                                                                model.setlname(namelst);
                                                                // The display strings are joined with a bare comma,
                                                                // so street Elm St and city Austin give Elm
                                                                // St,Austin.
                                                                model.setstreetcity(streetadd + "," + cityadd);
                                                                model.setstatecountry(statadd + "," + countryadd);
                                                                model.setzipcode(zipadd);
                                                                model.setphonenumber(phonenumadd);
                                                                model.setAddid(addId);
                                                                model.setcountry(countryadd);
                                                                // Every address gets the country code US, whatever
                                                                // its Country field holds.
                                                                model.setCountrycode("US");
                                                                model.setstatecode(statecode);
                                                                model.setcity(cityadd);
                                                                model.setState1(statadd);
                                                                model.setstreet1(streetadd);
                                                                ls_data.add(model);
                                                            }
                                                            // The adapter is rebuilt over the whole list after
                                                            // each arrival, so three valid addresses build it
                                                            // three times, with one, two and then three rows. If
                                                            // construction throws, the error is logged and the
                                                            // list gets the previous adapter, or null on the
                                                            // first pass.
                                                            try {
                                                                adapter = new CustomAdapterAddresslist(Addresslist.this, ls_data,Addresslist.this);
                                                            } catch (Exception e) {
                                                                Log.e("Error", "Dashboard : " + e);
                                                            }
                                                            listView.setAdapter(adapter);
                                                        }
                                                    }
                                                });
                                    }
                                } else {

                                    profiledata();
                                }
                            }
                        });

            }

    /**
     * Runs only when the address query fails or finds no documents. It reads the user's profile
     * document for a greeting name, then replaces the whole content view with the empty-state
     * layout. From then on, the views found in onCreate are no longer on screen.
     */
    private void profiledata() {
        db.collection("UserProfile")
                .document(mAuth.getUid())
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        // If the profile document is missing or the read fails, the else branch
                        // sets placeholder names and logs the error, and the original layout stays
                        // shown.
                        if (task.isSuccessful() && task.getResult().exists()) {
                            fname = task.getResult().getString("FirstName");
                            lname = task.getResult().getString("LastName");
                            // A personal greeting needs both names. If either is missing, the
                            // branch below greets the user with the placeholder name samyata user
                            // instead.
                            if(fname != null && lname != null ){
                                ll.setVisibility(View.GONE);
                                Toast.makeText(Addresslist.this, "Your Addresslist is empty", Toast.LENGTH_SHORT).show();
                                // Every findViewById after this call searches the new layout, so
                                // those lookups must come after setContentView.
                                setContentView(R.layout.toastmessageview);
                                TextView t = (TextView)findViewById(R.id.text);
                                TextView t1 = (TextView)findViewById(R.id.toast);
                                t.setVisibility(View.VISIBLE);
                                t.setText("Your Address Book is empty");
                                // For example, FirstName Ana and LastName Lee produce Hello! Ana
                                // Lee.
                                t1.setText("Hello! " + fname +" "+ lname);
                                ImageView imageView = (ImageView)findViewById(R.id.im);
                                imageView.setImageResource(R.drawable.addressbookbox);

                                    Button button = (Button)findViewById(R.id.button);
                                    button.setVisibility(View.VISIBLE);
                                    // The empty-state button opens Addressbook, the same screen
                                    // the add button in onCreate opens.
                                    button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Animation animation = AnimationUtils.loadAnimation(Addresslist.this, R.anim.bounce);
                                        addaddress.startAnimation(animation);
                                        Intent intent = new Intent(Addresslist.this, Addressbook.class);
                                        startActivity(intent);
                                    }});
                            }else{
                                fname  = "samyata";
                                lname = "user";
                                ll.setVisibility(View.GONE);
                                Toast.makeText(Addresslist.this, "Your Addresslist is empty", Toast.LENGTH_SHORT).show();
                                setContentView(R.layout.toastmessageview);
                                TextView t = (TextView)findViewById(R.id.text);
                                TextView t1 = (TextView)findViewById(R.id.toast);
                                t.setVisibility(View.VISIBLE);
                                t.setText("Your Address Book is empty");
                                t1.setText("Hello! " + fname +" "+ lname);
                                ImageView imageView = (ImageView)findViewById(R.id.im);
                                imageView.setImageResource(R.drawable.addressbookbox);

                                Button button = (Button)findViewById(R.id.button);
                                button.setVisibility(View.VISIBLE);
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Animation animation = AnimationUtils.loadAnimation(Addresslist.this, R.anim.bounce);
                                        addaddress.startAnimation(animation);
                                        Intent intent = new Intent(Addresslist.this, Addressbook.class);
                                        startActivity(intent);
                                    }});

                            }




                        } else {
                            fname  = "samyata";
                            lname = "user";
                            Log.e("firestore", "Error getting documents.", task.getException());
                        }
                    }
                });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up returns to ProfileNavigation and finishes this activity. The call still goes on to
        // super, so other menu items keep their default handling.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, ProfileNavigation.class);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, ProfileNavigation.class);
        startActivity(intent);
    }
    @Override
    protected void onPause() {
        // Balances the registration in onResume; the receiver must be registered before each
        // unregister, or the call throws.
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isNetworkConnected();
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering also delivers the current
        // connectivity state to the receiver right away.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }
    /**
     * Returns true when an active network exists and is connected or still connecting, and false
     * when there is no active network.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }

    }
    /**
     * An inner class, so it can reach listView directly; it only receives broadcasts between
     * onResume and onPause.
     */
    public class NetworkReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are ignored.
            if (intent.getExtras() != null) {
                // No active network is treated the same as being offline.
                NetworkInfo ni=((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                // Only the CONNECTED state shows the list; a network that is still connecting
                // counts as offline here, unlike in isNetworkConnected.
                if(ni!=null && ni.getState()==NetworkInfo.State.CONNECTED) {
                    listView.setVisibility(View.VISIBLE);
                } else {
                    Snackbar snackbar = Snackbar.make(listView, "No Intenet Connection", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                    // INVISIBLE hides the rows but keeps their space, so the layout does not
                    // reflow when the network returns.
                    listView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
