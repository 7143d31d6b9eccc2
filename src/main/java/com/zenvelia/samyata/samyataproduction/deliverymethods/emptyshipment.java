package com.zenvelia.samyata.samyataproduction.deliverymethods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.profiles.AddressSelector;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;

/**
 * Shipping address confirmation when the address book was empty: the address comes from
 * AddressSelector (Flag 30) as extras. A cancelled pick brings no address, only the user's details.
 */
public class emptyshipment extends AppCompatActivity {

    String mcity, mstate, mcountry, mstreet, mpostalcode;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipment);
        setTitle("Shipment");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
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
        if (mstreet == null) {
            address.setText("No address selected");
            go.setVisibility(View.GONE);
        } else {
            address.setText(mstreet + ", " + mcity + "\n" + mstate + ", " + mcountry + " " + mpostalcode);
        }
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global g = (Global) getApplication();
                g.setcountry(mcountry);
                g.setcity(mcity);
                g.setstate(mstate);
                g.setzipcode(mpostalcode);
                g.setstreet(mstreet);
                shipment.proceed(emptyshipment.this);
            }
        });
        Button change = (Button) findViewById(R.id.shipchange);
        change.setVisibility(View.VISIBLE);
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(emptyshipment.this, AddressSelector.class);
                intent.putExtra("Flag", "30");
                intent.putExtra("fname", in.getStringExtra("fname"));
                intent.putExtra("lname", in.getStringExtra("lname"));
                intent.putExtra("mobile", in.getStringExtra("mobile"));
                intent.putExtra("email", in.getStringExtra("email"));
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
