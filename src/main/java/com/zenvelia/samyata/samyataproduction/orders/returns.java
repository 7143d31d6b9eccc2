/*
 * Offers three return methods. Each button records its choice under DeliveryMethod in the default
 * shared preferences, which qr_dropoff later switches on, sets shared flags on the application
 * object and opens the next screen for that method. The order fields arrive as extras o, s, p and
 * d from returnreasons and are used only to rebuild that screen's intent when the user goes back.
 */
package com.zenvelia.samyata.samyataproduction.orders;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.deliverymethods.ps_addressbook;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;

public class returns extends AppCompatActivity {

    /**
     * These fields are keyed by the single-letter extras, and all of them stay null unless all
     * four extras were present.
     */
    String s;
    String o;
    String p;
    String d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_returns);

        setTitle("Delivery Methods");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        if (intent!=null){
            if (intent.getStringExtra("o")!=null){
                if (intent.getStringExtra("s")!=null){
                    if (intent.getStringExtra("p")!=null){
                        if (intent.getStringExtra("d")!=null){
                            o = intent.getStringExtra("o");
                            s = intent.getStringExtra("s");
                            p = intent.getStringExtra("p");
                            d = intent.getStringExtra("d");
                        }
                    }
                }
            }
        }

        RelativeLayout btn1 = findViewById(R.id.b1);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply writes to disk asynchronously, but later reads of the same preferences see
                // the value at once, so the next screens get it. DropOff continues to the date and
                // time screen.
                SharedPreferences.Editor dropoff = PreferenceManager.getDefaultSharedPreferences(returns.this).edit();
                dropoff.putString("DeliveryMethod", "DropOff");
                dropoff.apply();
                ((Global)returns.this.getApplication()).setflag("2");
                Intent intentdrop = new Intent(returns.this, datetime.class);
                startActivity(intentdrop);

            }
        });

        RelativeLayout btn2 = findViewById(R.id.b2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PersonalShopper also records the pickup type on the application object before
                // opening the personal shopper returns screen.
                SharedPreferences.Editor dropoff = PreferenceManager.getDefaultSharedPreferences(returns.this).edit();
                dropoff.putString("DeliveryMethod", "PersonalShopper");
                dropoff.apply();
                ((Global)returns.this.getApplication()).setflag("2");
                ((Global)returns.this.getApplication()).setpickup("PersonalShopper");

                Intent intent2ps=new Intent(returns.this, personalshopperpagereturns.class);
                startActivity(intent2ps);
            }
        });

        RelativeLayout btn3 = findViewById(R.id.b3);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shipment opens the address book with Flag 11 both as an extra and as shipflag on
                // the application object, and sets method to Returns. qr_dropoff has no Shipment
                // case, so a Shipment value that reaches it ends in its default branch.
                SharedPreferences.Editor dropoff = PreferenceManager.getDefaultSharedPreferences(returns.this).edit();
                dropoff.putString("DeliveryMethod", "Shipment");
                dropoff.apply();
                ((Global)returns.this.getApplication()).setflag("2");
                ((Global)returns.this.getApplication()).setpickup("Shipment");
                ((Global)returns.this.getApplication()).setmethod("Returns");
                Intent intent1 = new Intent(returns.this, ps_addressbook.class);
                intent1.putExtra("Flag", "11");
                ((Global)returns.this.getApplication()).setshipflag("11");
                startActivity(intent1);



            }
        });




    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent=new Intent(this,returnreasons.class);
                intent.putExtra("ProductId",p);
                intent.putExtra("StoreId",s);
                intent.putExtra("OrderId",o);
                intent.putExtra("DeliveryMethod",d);
                intent.putExtra("c", PreferenceManager.getDefaultSharedPreferences(this).getString("orderclosed", null));
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent  intent=new Intent(this,returnreasons.class);
        intent.putExtra("ProductId",p);
        intent.putExtra("StoreId",s);
        intent.putExtra("OrderId",o);
        intent.putExtra("DeliveryMethod",d);
        intent.putExtra("c", PreferenceManager.getDefaultSharedPreferences(this).getString("orderclosed", null));
        startActivity(intent);
        finish();
    }
}
