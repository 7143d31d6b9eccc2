/*
 * Lets the user pick a cancel reason and a problem from two spinners, then records the
 * cancellation of one order in Firestore and opens the cancel summary. onCreate takes the order
 * id, product id and delivery method from the intent. It stores the order id in the Global
 * application object for cancelsummary, then reads the order to get its store and personal shopper
 * ids, keeping the button disabled until that read succeeds. onItemSelected keeps the two choices,
 * and the click handler writes the cancellation under the store, the orderer and, for
 * personal-shopper orders, the shopper, then deletes the order from their open or accepted lists.
 */
package com.zenvelia.samyata.samyataproduction.orders;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This activity is the listener for both spinners; onItemSelected tells them apart by view id.
 */
public class cancelreasons extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    FirebaseAuth mAuth;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    String user_id = "";
/**
 * Personal shopper id taken from the Orders document; only the PersonalShopper branch uses it.
 */
String psid;
    String storeid,deliverymethod,productId;
    String orderid;
    /**
     * Current choices from spinner and spinner1, written into the record as CancelReason and
     * CancelProblem.
     */
    String reason, reason1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelreasons);
        setTitle("Cancel Reasons");
        final Button h2 = (Button) findViewById(R.id.button);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mAuth = FirebaseAuth.getInstance();
        user_id = mAuth.getUid();

        // Spinner element
        Spinner spinner = (Spinner) findViewById(R.id.spinner);

        // Spinner click listener
        spinner.setOnItemSelectedListener(this);

        // Spinner Drop down elements
        List<String> categories = new ArrayList<String>();
        // Choices for the first spinner, stored as CancelReason.
        categories.add("Not satisfied");
        categories.add("Delay in Delivery");
        categories.add("Purchased somewhere else");
        categories.add("Order placed by mistake");
        categories.add("Other");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        // Spinner element
        Spinner spinner1 = (Spinner) findViewById(R.id.spinner1);

        // Spinner click listener
        spinner1.setOnItemSelectedListener(this);

        // Spinner Drop down elements
        List<String> categories1 = new ArrayList<String>();
        // Choices for the second spinner, stored as CancelProblem.
        categories1.add("Delivered wrong product");
        categories1.add("Product is not satisfactory");
        categories1.add("Expensive delivery");
        categories1.add("Bad reviews");
        categories1.add("Other");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories1);

        // Drop down layout style - list view with radio button
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner1.setAdapter(dataAdapter1);

        // The OrderId, ProductId and DeliveryMethod extras are all required: each is logged,
        // orderid and productId become document ids below, and deliverymethod picks the branch on
        // click.
        Intent a = getIntent();
        orderid = a.getStringExtra("OrderId");
        ((Global) getApplication()).setoid(orderid);
        Log.e("oid", orderid);
        productId = a.getStringExtra("ProductId");
        Log.e("pid", productId);
        deliverymethod = a.getStringExtra("DeliveryMethod");
        Log.e("dm", deliverymethod);

        // storeid and psid are set only when this read completes, so the button waits for it; a
        // missing field becomes the string "null".
        h2.setEnabled(false);
        db.collection("Orders").document(orderid).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {

                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                        if (task.isSuccessful()) {
                            DocumentSnapshot documentSnapshot = task.getResult();
                            storeid = String.valueOf(documentSnapshot.get("StoreId"));
                            Log.e("string", storeid);

                            psid = String.valueOf(documentSnapshot.get("PersonalShopperId"));
                            Log.e("string", psid);
                            // The button is enabled only on a successful read, so a failed read
                            // leaves it disabled and no cancellation can be written without the
                            // store and shopper ids.
                            h2.setEnabled(true);
                        }

                    }
                });
        h2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation a = AnimationUtils.loadAnimation(cancelreasons.this, R.anim.bounce);
                h2.startAnimation(a);
                // A delivery method other than PickUp or PersonalShopper writes nothing but still
                // opens the summary.
                if (deliverymethod.equals("PickUp")) {


                    Map<String, Object> cancelorderstore = new HashMap<>();

                    // document() with no path makes a new random id on the client. That id becomes
                    // the CancelId and the document id under the orderer (and the shopper), so
                    // every copy of one cancellation shares one key.
                    DocumentReference cancelorderstores = db.collection("Stores").document(storeid).collection("CancelledOrders").document();
                    final String cancelorderid = cancelorderstores.getId();
                    DocumentReference cancelorderorderer = db.collection("Orderers").document(mAuth.getUid()).collection("CancelledOrders").document(cancelorderid);


                    cancelorderstore.put("StoreId", storeid);
                    cancelorderstore.put("ShopperId", mAuth.getUid());
                    cancelorderstore.put("OrderId", orderid);
                    cancelorderstore.put("CancelId", cancelorderid);
                    cancelorderstore.put("ProductId", productId);
                    cancelorderstore.put("CancelReason", reason);
                    cancelorderstore.put("CancelProblem", reason1);
                    // Filled in by the server at write time; Cancelorders reads it back as
                    // OrderCancelDateTime and sorts by it.
                    cancelorderstore.put("OrderCancelDateTime", FieldValue.serverTimestamp());

                    // Each set and delete is started without waiting for or checking its result,
                    // so the toast and the summary follow at once.
                    cancelorderstores.set(cancelorderstore);
                    cancelorderorderer.set(cancelorderstore);
                    // Remove the order from the open order lists
                    db.collection("Orderers").document(mAuth.getUid()).collection("OpenOrders").document(orderid).delete();
                    db.collection("Stores").document(storeid).collection("OpenOrders").document(orderid).delete();
                    db.collection("Products").document(productId).collection("Orders").document(orderid).delete();
                    Toast.makeText(cancelreasons.this, "Order was cancelled Successfully", Toast.LENGTH_SHORT).show();


                } else if (deliverymethod.equals("PersonalShopper")) {

                    Map<String, Object> cancelorderstore = new HashMap<>();

                    DocumentReference cancelorderstores = db.collection("Stores").document(storeid).collection("CancelledOrders").document();
                    final String cancelorderid = cancelorderstores.getId();
                    DocumentReference cancelorderorderer = db.collection("Orderers").document(mAuth.getUid()).collection("CancelledOrders").document(cancelorderid);
                    // Shopper copy of the same record, under the same cancel id.
                    DocumentReference cancelorderps = db.collection("PersonalShoppers").document(psid).collection("CancelledOrders").document(cancelorderid);


                    cancelorderstore.put("StoreId", storeid);
                    cancelorderstore.put("ShopperId", mAuth.getUid());
                    cancelorderstore.put("OrderId", orderid);
                    cancelorderstore.put("CancelId", cancelorderid);
                    cancelorderstore.put("ProductId", productId);
                    cancelorderstore.put("CancelReason", reason);
                    cancelorderstore.put("CancelProblem", reason1);
                    cancelorderstore.put("OrderCancelDateTime", FieldValue.serverTimestamp());

                    cancelorderstores.set(cancelorderstore);
                    cancelorderorderer.set(cancelorderstore);
                    cancelorderps.set(cancelorderstore);
                    // Remove the order from the open and accepted order lists
                    db.collection("Orderers").document(mAuth.getUid()).collection("OpenOrders").document(orderid).delete();
                    db.collection("Stores").document(storeid).collection("OpenOrders").document(orderid).delete();
                    db.collection("Products").document(productId).collection("Orders").document(orderid).delete();
                    // Personal-shopper orders also leave the shopper's AcceptedOrders list.
                    db.collection("PersonalShoppers").document(psid).collection("AcceptedOrders").document(orderid).delete();
                    Toast.makeText(cancelreasons.this, "Order was cancelled Successfully", Toast.LENGTH_SHORT).show();

                }

                // Opens the summary without finishing this screen; cancelsummary finds the order
                // through Global, not through an intent extra.
                Intent adr = new Intent(cancelreasons.this, cancelsummary.class);
                startActivity(adr);

            }
        });

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // On selecting a spinner item, keep it as the reason (spinner) or what went wrong (spinner1)
        String item = parent.getItemAtPosition(position).toString();
        // Both spinners share this listener; any parent other than R.id.spinner is treated as
        // spinner1.
        if (parent.getId() == R.id.spinner) {
            reason = item;
        } else {
            reason1 = item;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // No break: after opening openorderdetails with the order id under the key "Orderid"
            // and finishing, the item also reaches the superclass handler.
            case android.R.id.home:

                Intent a = new Intent(this, openorderdetails.class);

                a.putExtra("Orderid", orderid);

                startActivity(a);
                finish();

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Back goes to Check_Your_Orders instead of the previous screen, and this screen is
        // finished.
        Intent a = new Intent(this, Check_Your_Orders.class);

        startActivity(a);
        finish();

    }
}
