/*
 * Lets the user pick how a new order is delivered. Each button records its method in Global
 * through choose and opens the next screen for that method. This screen is not finished, so Back
 * from the next screen returns here to choose again.
 */
package com.zenvelia.samyata.samyataproduction.deliverymethods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.deyaPay.SuccessPage;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;

/**
 * Delivery choice for a new order (the store is already chosen). Flag "0" marks a new order for
 * finalqr and pendingACH; PickUp goes to the payment summary, PersonalShopper to the shopper
 * schedule, Shipment to the address book.
 */
public class DelivaryMethods extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivarymethods);
        setTitle("Delivery Methods");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ((Button) findViewById(R.id.pickup)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PickUp needs no address and goes straight to SuccessPage.
                choose("PickUp", new Intent(DelivaryMethods.this, SuccessPage.class));
            }
        });
        ((Button) findViewById(R.id.personalshopper)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose("PersonalShopper", new Intent(DelivaryMethods.this, personalshopperpage.class));
            }
        });
        ((Button) findViewById(R.id.shipment)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shipment reads shipflag; "0" is a new order (ordersifnops sets "20", returns "11").
                ((Global) getApplication()).setshipflag("0");
                Intent intent = new Intent(DelivaryMethods.this, ps_addressbook.class);
                // Any Flag other than "9" makes the address book continue to shipment instead of
                // returning to personalshopperpage.
                intent.putExtra("Flag", "0");
                choose("Shipment", intent);
            }
        });
    }

    /**
     * Writes the method into Global's pickup and sets the flag to "0" before starting the next
     * screen, so that screen finds both values when it is created. Shipment also sets shipflag
     * before calling in here.
     */
    private void choose(String method, Intent next) {
        ((Global) getApplication()).setpickup(method);
        ((Global) getApplication()).setflag("0");
        // The next screen is started without finishing this one.
        startActivity(next);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
