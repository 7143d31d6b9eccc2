package com.zenvelia.samyata.samyataproduction.profiles;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds an address to the address book, UserProfile/{uid}/Addresses/{auto id}. The address is picked on the map through
 * AddressSelector (Flag "20", or "21" with the AddressId this form was given), which starts a new Addressbook with it.
 */
public class Addressbook extends AppCompatActivity {

    EditText fname, lname, mobile, street, city, state, statecode, country, zipcode;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    String user_id, addressId;

    /**
     * The Flag AddressSelector gets, which decides the screen it brings the address back to.
     */
    String selectorFlag() {
        return addressId == null ? "20" : "21";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addressbook);
        setTitle("Add Address");
        fname = (EditText) findViewById(R.id.fname);
        lname = (EditText) findViewById(R.id.lname);
        mobile = (EditText) findViewById(R.id.mobile);
        street = (EditText) findViewById(R.id.street);
        city = (EditText) findViewById(R.id.city);
        state = (EditText) findViewById(R.id.state);
        statecode = (EditText) findViewById(R.id.statecode);
        country = (EditText) findViewById(R.id.country);
        zipcode = (EditText) findViewById(R.id.zipcode);
        user_id = FirebaseAuth.getInstance().getUid();
        addressId = getIntent().getStringExtra("AddressId");
        fill(null);

        ((Button) findViewById(R.id.pickaddress)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddressSelector starts a new form with the address and these values, so this one closes.
                Intent intent = new Intent(Addressbook.this, AddressSelector.class);
                intent.putExtra("Flag", selectorFlag());
                intent.putExtra("AddressId", addressId);
                intent.putExtra("fname", fname.getText().toString());
                intent.putExtra("lname", lname.getText().toString());
                intent.putExtra("mobile", mobile.getText().toString());
                intent.putExtra("mstreet", street.getText().toString());
                intent.putExtra("mcity", city.getText().toString());
                intent.putExtra("mstate", state.getText().toString());
                intent.putExtra("mpostalcode", zipcode.getText().toString());
                startActivity(intent);
                finish();
            }
        });
        ((Button) findViewById(R.id.save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Fills the form from the extras AddressSelector sent, and else from the stored address (none for a new one).
     */
    void fill(DocumentSnapshot address) {
        fname.setText(value("fname", address, "FirstName"));
        lname.setText(value("lname", address, "LastName"));
        mobile.setText(value("mobile", address, "MobileNumber"));
        street.setText(value("mstreet", address, "StreetAddress"));
        city.setText(value("mcity", address, "City"));
        state.setText(value("mstate", address, "State"));
        country.setText(value("mcountry", address, "Country"));
        zipcode.setText(value("mpostalcode", address, "ZipCode"));
        // The stored state code only belongs to the stored state.
        if (address != null && state.getText().toString().equals(address.getString("State"))) {
            statecode.setText(address.getString("StateCode"));
        }
    }

    String value(String extra, DocumentSnapshot address, String field) {
        String brought = getIntent().getStringExtra(extra);
        Object stored = address == null ? null : address.get(field);
        return brought != null || stored == null ? brought : String.valueOf(stored);
    }

    void save() {
        for (EditText field : new EditText[]{fname, lname, mobile, street, city, state, statecode, country, zipcode}) {
            if (TextUtils.isEmpty(field.getText().toString().trim())) {
                field.setError("Required");
                field.requestFocus();
                return;
            }
        }
        Map<String, Object> address = new HashMap<>();
        address.put("FirstName", fname.getText().toString().trim());
        address.put("LastName", lname.getText().toString().trim());
        address.put("MobileNumber", mobile.getText().toString().trim());
        address.put("StreetAddress", street.getText().toString().trim());
        address.put("City", city.getText().toString().trim());
        address.put("State", state.getText().toString().trim());
        address.put("StateCode", statecode.getText().toString().trim().toUpperCase());
        address.put("Country", country.getText().toString().trim());
        address.put("ZipCode", zipcode.getText().toString().trim());
        CollectionReference addresses = db.collection("UserProfile").document(user_id).collection("Addresses");
        (addressId == null ? addresses.document() : addresses.document(addressId)).set(address, SetOptions.merge())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) {
                            Toast.makeText(Addressbook.this, "Could not save the address, please try again", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(Addressbook.this, "Address saved", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(Addressbook.this, Addresslist.class));
                        finish();
                    }
                });
    }
}
