package com.zenvelia.samyata.samyataproduction.deliverymethods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.deyaPay.SuccessPage;
import com.zenvelia.samyata.samyataproduction.orders.returnspaysummary;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;
import com.zenvelia.samyata.samyataproduction.reviews_model.finalqr;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

/**
 * Shipping address confirmation. The address book row already put the address in Global; the
 * extra "add" is its id in UserProfile/{uid}/Addresses, read here for the name and phone.
 */
public class shipment extends AppCompatActivity {

    FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipment);
        setTitle("Shipment");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        show();
    }

    /**
     * Shows the address in Global, and the name and phone of the saved address "add"; Continue goes on with it.
     */
    @SuppressLint("SetTextI18n")
    void show() {
        final TextView name = (TextView) findViewById(R.id.shipname);
        final TextView phone = (TextView) findViewById(R.id.shipphone);
        Global g = (Global) getApplication();
        ((TextView) findViewById(R.id.shipaddress)).setText(g.getstreet() + ", " + g.getcity() + "\n"
                + g.getstate() + ", " + g.getcountry() + " " + g.getzipcode());
        String add = getIntent().getStringExtra("add");
        if (add != null) {
            db.collection("UserProfile").document(FirebaseAuth.getInstance().getUid()).collection("Addresses").document(add).get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            if (task.isSuccessful() && task.getResult().exists()) {
                                name.setText(task.getResult().getString("FirstName") + " " + task.getResult().getString("LastName"));
                                phone.setText(String.valueOf(task.getResult().get("MobileNumber")));
                            }
                        }
                    });
        }
        ((Button) findViewById(R.id.shipcontinue)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceed(shipment.this);
            }
        });
    }

    /**
     * Continues with the address in Global: "11" (a return, method "Returns") to the return payment
     * summary, "20" (re-chosen after no shopper, paid already) to the order confirmation, any other
     * (a new order) to the payment summary.
     */
    static void proceed(Activity a) {
        Global g = (Global) a.getApplication();
        if ("11".equals(g.getshipflag()) && "Returns".equals(g.getmethod())) {
            // returnspaysummary charges the psprice; a shipped return has no shopper fee
            g.setpsprice("0");
            a.startActivity(new Intent(a, returnspaysummary.class));
        } else if ("20".equals(g.getshipflag())) {
            a.startActivity(new Intent(a, finalqr.class));
        } else {
            a.startActivity(new Intent(a, SuccessPage.class));
        }
        a.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
