package com.zenvelia.samyata.samyataproduction.profiles;

import android.content.Intent;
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
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * What Profile and Addressbook share: a name, a mobile number and an address (layout address_fields.xml) picked on
 * the map through AddressSelector, which starts a new form with it, then stored in Firestore.
 */
abstract class AddressForm extends AppCompatActivity {

    EditText fname, lname, mobile, street, city, state, statecode, country, zipcode;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    String user_id;

    /**
     * The Flag AddressSelector gets, which decides the screen it brings the address back to.
     */
    abstract String selectorFlag();

    /**
     * The screen to go to once the form is saved.
     */
    abstract Class<?> next();

    abstract void save();

    /**
     * Shows the form's layout and wires its pick-address and save buttons.
     */
    void showForm(int layout, String title) {
        setContentView(layout);
        setTitle(title);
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

        ((Button) findViewById(R.id.pickaddress)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddressSelector starts a new form with the address and these values, so this one closes.
                startActivity(selectorIntent());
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
     * AddressSelector with the values the form holds.
     */
    Intent selectorIntent() {
        Intent intent = new Intent(this, AddressSelector.class);
        intent.putExtra("Flag", selectorFlag());
        intent.putExtra("fname", fname.getText().toString());
        intent.putExtra("lname", lname.getText().toString());
        intent.putExtra("mobile", mobile.getText().toString());
        intent.putExtra("mstreet", street.getText().toString());
        intent.putExtra("mcity", city.getText().toString());
        intent.putExtra("mstate", state.getText().toString());
        intent.putExtra("mpostalcode", zipcode.getText().toString());
        return intent;
    }

    /**
     * Fills the form from the extras AddressSelector sent, and else from the stored document (none for a new address).
     */
    void fill(DocumentSnapshot stored) {
        fname.setText(value("fname", stored, "FirstName"));
        lname.setText(value("lname", stored, "LastName"));
        mobile.setText(value("mobile", stored, "MobileNumber"));
        street.setText(value("mstreet", stored, "StreetAddress"));
        city.setText(value("mcity", stored, "City"));
        state.setText(value("mstate", stored, "State"));
        country.setText(value("mcountry", stored, "Country"));
        zipcode.setText(value("mpostalcode", stored, "ZipCode"));
        // The stored state code only belongs to the stored state.
        if (stored != null && state.getText().toString().equals(stored.getString("State"))) {
            statecode.setText(stored.getString("StateCode"));
        }
    }

    /**
     * The extra AddressSelector sent, or else the stored field as text (null when neither is there).
     */
    String value(String extra, DocumentSnapshot stored, String field) {
        String brought = getIntent().getStringExtra(extra);
        Object value = stored == null ? null : stored.get(field);
        return brought != null || value == null ? brought : String.valueOf(value);
    }

    /**
     * The form's fields as stored, or null, with the first empty field marked, while one is empty.
     */
    Map<String, Object> values() {
        for (EditText field : new EditText[]{fname, lname, mobile, street, city, state, statecode, country, zipcode}) {
            if (TextUtils.isEmpty(field.getText().toString().trim())) {
                field.setError("Required");
                field.requestFocus();
                return null;
            }
        }
        Map<String, Object> values = new HashMap<>();
        values.put("FirstName", fname.getText().toString().trim());
        values.put("LastName", lname.getText().toString().trim());
        values.put("MobileNumber", mobile.getText().toString().trim());
        values.put("StreetAddress", street.getText().toString().trim());
        values.put("City", city.getText().toString().trim());
        values.put("State", state.getText().toString().trim());
        values.put("StateCode", statecode.getText().toString().trim().toUpperCase());
        values.put("Country", country.getText().toString().trim());
        values.put("ZipCode", zipcode.getText().toString().trim());
        return values;
    }

    /**
     * Merges the values into the document, says how that went and, once saved, goes on to next().
     */
    void store(DocumentReference document, Map<String, Object> values, final String failed, final String saved) {
        document.set(values, SetOptions.merge())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) {
                            Toast.makeText(AddressForm.this, failed, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(AddressForm.this, saved, Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(AddressForm.this, next()));
                        finish();
                    }
                });
    }
}
