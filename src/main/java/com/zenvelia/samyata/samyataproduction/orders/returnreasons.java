/*
 * Lets the shopper pick a return reason from two fixed spinners, then passes the order on to the
 * delivery-method screen. onCreate copies five string extras from the launching intent. The
 * continue button forwards four of them to returns under the short keys o, s, p and d. Both Up and
 * Back go to closedordersdetails with the order id and the c value.
 */
package com.zenvelia.samyata.samyataproduction.orders;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.zenvelia.samyata.samyataproduction.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.List;

public class returnreasons extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Holds the order-closed value received as extra c. It is handed back to closedordersdetails
     * as orderclosed and is not passed forward to returns.
     */
    String c;
    String user_id="";
    FirebaseAuth mAuth;
    String storeid;
    String orderid;
    String productId;
    String deliverymethod;

     @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_returnreasons);

        Button mButton = (Button) findViewById(R.id.button123);


        setTitle("Returns Reasons");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mAuth= FirebaseAuth.getInstance();
        user_id = mAuth.getUid();
        Spinner spinner_returns = (Spinner) findViewById(R.id.spinner);
        Spinner spinner1 = (Spinner) findViewById(R.id.spinner1);

        // Spinner click listener
        spinner_returns.setOnItemSelectedListener(this);

        // Spinner Drop down elements
        List<String> categories = new ArrayList<String>();
        // The entry at index 0 is the one each spinner shows before the user picks anything.
        categories.add(0, "Not satisfied :");
        categories.add("Delay in Delivery");
        categories.add("Purchased somewhere else");
        categories.add("Order placed by mistake");
        categories.add("Other");

        // Creating adapter for spinner_returns
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner_returns
        spinner_returns.setAdapter(dataAdapter);

        spinner1.setOnItemSelectedListener(this);

        // Spinner Drop down elements
        List<String> categories1 = new ArrayList<String>();
        categories1.add(0, "Delivered wrong product");
        categories1.add("Product is not satisfactory");
        categories1.add("Expensive delivery");
        categories1.add("Bad reviews");
        categories1.add("Other");

        // Creating adapter for spinner1
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories1);

        // Drop down layout style - list view with radio button
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner1
        spinner1.setAdapter(dataAdapter1);

        Intent intent = getIntent();
        // The fields are set only when all five extras are non-null. If any one is missing, all of
        // them stay null and the button forwards nulls.
        if (intent!=null){
            if (intent.getStringExtra("OrderId")!=null){
                if (intent.getStringExtra("StoreId")!=null){
                    if (intent.getStringExtra("ProductId")!=null){
                        if (intent.getStringExtra("DeliveryMethod")!=null){
                            if (intent.getStringExtra("c")!=null){
                                orderid = intent.getStringExtra("OrderId");
                                storeid = intent.getStringExtra("StoreId");
                                productId = intent.getStringExtra("ProductId");
                                deliverymethod = intent.getStringExtra("DeliveryMethod");
                                c = intent.getStringExtra("c");

                            }
                        }
                    }
                }
            }
        }

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Animation animation = AnimationUtils.loadAnimation(returnreasons.this, R.anim.bounce);
                mButton.startAnimation(animation);

              // The extras are renamed to single letters here. returns reads them under the same
              // keys and sends them back under the long names when the user goes back.
              Intent intent = new Intent(returnreasons.this, returns.class);
              intent.putExtra("o",orderid);
              intent.putExtra("s",storeid);
              intent.putExtra("p",productId);
              intent.putExtra("d",deliverymethod);
              startActivity(intent);
            }
        });






    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // On selecting a spinner item
        String item = parent.getItemAtPosition(position).toString();

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent=new Intent(this,closedordersdetails.class);
                intent.putExtra("Orderid",orderid);
                intent.putExtra("orderclosed",c);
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
      Intent  intent=new Intent(this,closedordersdetails.class);
        intent.putExtra("Orderid",orderid);
        intent.putExtra("orderclosed",c);
        startActivity(intent);
        finish();
    }
}
