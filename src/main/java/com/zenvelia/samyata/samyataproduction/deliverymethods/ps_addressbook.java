/*
 * Loads the signed-in user's saved addresses from UserProfile/{uid}/Addresses, turns each complete
 * one into a Model, and gives the list to CustomAdapterpsaddressbook with the numeric flag and the
 * rating extra. The adapter handles what happens when a row is picked. When no usable address is
 * found, an empty message shows. The new-address button also shows unless the flag is "9".
 * newAddress reads the profile and passes its name, phone and email to emptyshipment.pickAddress.
 */
package com.zenvelia.samyata.samyataproduction.deliverymethods;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.adapters.CustomAdapterpsaddressbook;
import com.zenvelia.samyata.samyataproduction.reviews_model.Model;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved addresses to deliver to. "Flag" 9 returns the address to personalshopperpage, any other
 * flag continues to shipment (the adapter does both). With no saved address, a new one is picked
 * on the map (AddressSelector, Flag 30, which hands it to emptyshipment).
 */
public class ps_addressbook extends AppCompatActivity {

    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Filled by the query callback before the adapter is created. It holds only addresses with
     * every required field.
     */
    List<Model> ls_data = new ArrayList<>();
    ListView listView;
    /**
     * flag picks the adapter's behaviour, and rating is passed to the adapter unchanged.
     */
    String flag, rating, user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ps_addressbook);
        setTitle("Select Address");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Defaults to "0" when the extra is absent. The value must be a decimal integer string,
        // because it goes through Integer.parseInt when the adapter is built.
        flag = getIntent().getStringExtra("Flag") != null ? getIntent().getStringExtra("Flag") : "0";
        rating = getIntent().getStringExtra("rating");
        // The same uid keys both the address query and the profile read in newAddress.
        user_id = FirebaseAuth.getInstance().getUid();
        listView = (ListView) findViewById(R.id.list);
        final TextView empty = (TextView) findViewById(R.id.empty);
        final Button newaddress = (Button) findViewById(R.id.newaddress);
        // The listener is attached up front, but the button only becomes visible once the load
        // finds nothing.
        newaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newAddress();
            }
        });
        db.collection("UserProfile").document(user_id).collection("Addresses").get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (DocumentSnapshot doc : task.getResult()) {
                                String namefst = doc.getString("FirstName");
                                String namelst = doc.getString("LastName");
                                String streetadd = doc.getString("StreetAddress");
                                String statadd = doc.getString("State");
                                String cityadd = doc.getString("City");
                                String countryadd = doc.getString("Country");
                                // A document missing any of the six name and address fields is
                                // skipped. ZipCode and MobileNumber are not checked, and
                                // String.valueOf turns a missing one into the text "null".
                                if (namefst != null && namelst != null && streetadd != null && statadd != null && cityadd != null && countryadd != null) {
                                    Model model = new Model();
                                    model.setAfname(namefst + " " + namelst);
                                    model.setfname(namefst);
                                    model.setlname(namelst);
                                    // Display strings are joined with a bare comma, so a street
                                    // and city give "street,city" with no space.
                                    model.setstreetcity(streetadd + "," + cityadd);
                                    model.setstatecountry(statadd + "," + countryadd);
                                    model.setzipcode(String.valueOf(doc.get("ZipCode")));
                                    model.setphonenumber(String.valueOf(doc.get("MobileNumber")));
                                    model.setAddid(doc.getId());
                                    model.setcountry(countryadd);
                                    model.setcity(cityadd);
                                    model.setState1(statadd);
                                    model.setstreet1(streetadd);
                                    // the adapter writes these to the profile as StateCode and CountryCode
                                    model.setstcode(doc.getString("StateCode"));
                                    // The country code is fixed to "US" whatever the document's
                                    // Country field holds.
                                    model.setcode("US");
                                    ls_data.add(model);
                                }
                            }
                        }
                        // The adapter is set whether or not the task succeeded, so a failed load
                        // looks the same as an empty address book.
                        listView.setAdapter(new CustomAdapterpsaddressbook(ps_addressbook.this, ls_data,
                                Integer.parseInt(flag), rating, ps_addressbook.this));
                        if (ls_data.isEmpty()) {
                            empty.setVisibility(View.VISIBLE);
                            // personalshopperpage already lets the user type an address
                            newaddress.setVisibility(flag.equals("9") ? View.GONE : View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Reads the profile document, then opens the map. ps_addressbook is finished inside
     * pickAddress.
     */
    private void newAddress() {
        db.collection("UserProfile").document(user_id).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                DocumentSnapshot document = task.getResult();
                // MobileNumber goes through String.valueOf because it may not be stored as a
                // string, unlike the other three fields.
                emptyshipment.pickAddress(ps_addressbook.this, document.getString("FirstName"), document.getString("LastName"),
                        String.valueOf(document.get("MobileNumber")), document.getString("Email"));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes the screen, and the item is still passed to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
