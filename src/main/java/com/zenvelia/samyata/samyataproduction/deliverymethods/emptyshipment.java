/*
 * Subclasses shipment and overrides show, which shipment.onCreate calls. Here the address comes
 * from intent extras handed over by AddressSelector rather than from Global. Continue copies the
 * address into Global and merges it into the user's profile, then runs the inherited proceed.
 * Change sends the user back to the map through pickAddress, which finishes this screen.
 */
package com.zenvelia.samyata.samyataproduction.deliverymethods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.SetOptions;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.profiles.AddressSelector;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;

import java.util.HashMap;
import java.util.Map;

/**
 * Shipping address confirmation when the address book was empty: the address comes from
 * AddressSelector (Flag 30) as extras. A cancelled pick brings no address, only the user's details.
 */
public class emptyshipment extends shipment {

    /**
     * Copies of the extras, kept so the click listeners can read them later.
     */
    String mcity, mstate, mcountry, mstreet, mpostalcode;

    @SuppressLint("SetTextI18n")
    @Override
    void show() {
        final Intent in = getIntent();
        mcity = in.getStringExtra("mcity");
        mstate = in.getStringExtra("mstate");
        mcountry = in.getStringExtra("mcountry");
        mstreet = in.getStringExtra("mstreet");
        mpostalcode = in.getStringExtra("mpostalcode");
        ((TextView) findViewById(R.id.shipname)).setText(in.getStringExtra("fname") + " " + in.getStringExtra("lname"));
        ((TextView) findViewById(R.id.shipphone)).setText(in.getStringExtra("mobile"));
        TextView address = (TextView) findViewById(R.id.shipaddress);
        Button go = (Button) findViewById(R.id.shipcontinue);
        // With no street extra there is no address to confirm. Continue is hidden so proceed can
        // never run without one, but Change stays usable.
        if (mstreet == null) {
            address.setText("No address selected");
            go.setVisibility(View.GONE);
        } else {
            // Shown as "street, city" on one line and "state, country zip" on the next. Any
            // missing extra appears as the text "null".
            address.setText(mstreet + ", " + mcity + "\n" + mstate + ", " + mcountry + " " + mpostalcode);
        }
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global g = (Global) getApplication();
                // Global is filled first because proceed and the screens after it read the address
                // from Global, not from this screen.
                g.setcountry(mcountry);
                g.setcity(mcity);
                g.setstate(mstate);
                g.setzipcode(mpostalcode);
                g.setstreet(mstreet);
                // the summary reads the ship-from address from the profile, as the address book's row leaves it there
                Map<String, Object> data = new HashMap<>();
                data.put("Country", mcountry);
                data.put("City", mcity);
                data.put("StreetAddress", mstreet);
                data.put("ZipCode", mpostalcode);
                data.put("State", mstate);
                // merge leaves the profile's other fields untouched. The write is not awaited, and
                // proceed runs straight away.
                db.collection("UserProfile").document(FirebaseAuth.getInstance().getUid()).set(data, SetOptions.merge());
                proceed(emptyshipment.this);
            }
        });
        Button change = (Button) findViewById(R.id.shipchange);
        // Made visible here so the user can pick another address whatever the layout's default is.
        change.setVisibility(View.VISIBLE);
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes on the same details this screen received, so the name, phone and email
                // survive any number of re-picks.
                pickAddress(emptyshipment.this, in.getStringExtra("fname"), in.getStringExtra("lname"),
                        in.getStringExtra("mobile"), in.getStringExtra("email"));
            }
        });
    }

    /**
     * Closes the screen for the map (AddressSelector, Flag 30), which brings the picked address and these details to a
     * new emptyshipment.
     */
    static void pickAddress(Activity a, String fname, String lname, String mobile, String email) {
        Intent intent = new Intent(a, AddressSelector.class);
        intent.putExtra("Flag", "30");
        intent.putExtra("fname", fname);
        intent.putExtra("lname", lname);
        intent.putExtra("mobile", mobile);
        intent.putExtra("email", email);
        a.startActivity(intent);
        // The caller finishes, so Back from the map does not return to a list or confirmation that
        // is out of date.
        a.finish();
    }
}
