/*
 * Lists the signed-in user's ACH orders whose PaymentStatus is "failed", and shows new orders and
 * returns in different ways. onCreate shows a blocking progress dialog and queries
 * AchOrders/{uid}/PendingOrders, and each document's OrderType field chooses the branch. A "New"
 * document becomes a row at once from its own fields. A "Return" document needs a second read of
 * Orders/{OrderId} to get the product name, and it joins ls_data only when that read finds the
 * order. The fields stramount, orderId, returnId and productName serve as shared scratch space,
 * and an empty or failed query sends the user to ProfileNavigation after a dialog.
 */
package com.zenvelia.samyata.samyataproduction.deyaPay.ACHPendingOrders;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.product_search.ProfileNavigation;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.List;

public class FailedACHList extends AppCompatActivity {

    final String TAG = "allPayments";

    ListView listview1;
    /**
     * New rows are added while the outer loop runs. Return rows are added later by the nested
     * order lookups, so they come after all New rows whatever order the query returned.
     */
    List<achpaymentspojoclass> ls_data;


    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseUser firebaseUser;
    private FirebaseAuth mAuth;


    /**
     * Dismissed inside the outer loop, which ends before any nested order lookup reports back.
     * Return rows therefore appear after the dialog has closed.
     */
    ProgressDialog pd;


    customeadapterachpayments adapter;


    String finaltoname;

    /**
     * Scratch values for the document being read. They are cleared before each document, and
     * productName is also written by the nested lookup callbacks after the loop has moved on.
     */
    String stramount,orderId,returnId,productName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the same completedachlist layout as the completed and pending screens.
        setContentView(R.layout.completedachlist);

        listview1 = findViewById(R.id.listview1);
        ls_data = new ArrayList<achpaymentspojoclass>();
        mAuth = FirebaseAuth.getInstance();
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();


        pd = new ProgressDialog(this);
        pd.setTitle("Please Wait ........");
        pd.setCancelable(false);
        pd.show();

        //Action Bar, click the icon to return to the profile screen.

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Same subcollection as the completed and pending screens; only the PaymentStatus filter
        // differs.
        db.collection("AchOrders").document(mAuth.getUid()).collection("PendingOrders")
                .whereEqualTo("PaymentStatus", "failed")
                .get()
                .addOnCompleteListener(task -> {
                    // A failed query falls into the same branch as an empty one and is shown as
                    // having no failed payments.
                    if (task.isSuccessful() && !task.getResult().isEmpty()) {
                        for (DocumentSnapshot document : task.getResult()) {
                            if (document.exists()) {
                                Log.e("key", document.getId());

                                // OrderType is required, because switching on a null String throws
                                // NullPointerException. Values other than "New" or "Return" match
                                // no case and add no row.
                                String OrderType = document.getString("OrderType");
                                achpaymentspojoclass proj = new achpaymentspojoclass();
                                // Cleared so that a field missing from this document does not keep
                                // the previous document's value.
                                stramount = orderId = returnId = productName = null;
                                switch (OrderType) {
                                    case "New": {
                                        String sname = String.valueOf(document.get("PaymentStatus"));
                                        System.out.println("sname" + sname);
                                        Object stramount1 = document.get("ProductPrice");
                                        if (stramount1 != null) {
                                            // Two decimals in the default locale: 7.5 becomes
                                            // "7.50", so the row shows "$7.50".
                                            stramount = String.format("%.2f", ((Number) document.get("ProductPrice")).doubleValue());
                                            System.out.println(stramount);
                                        }


                                        Object name = document.get("ProductName");
                                        if (name != null) {
                                            productName = String.valueOf(document.get("ProductName"));
                                            System.out.println(productName);
                                        }


                                        Object oid = document.get("OrderId");
                                        if (oid != null) {
                                            orderId = String.valueOf(document.get("OrderId"));
                                            System.out.println("toname" + orderId);
                                        }

                                        // New rows take the amount, product name and order id
                                        // straight from the ACH document and are labeled "Order
                                        // Id".
                                        proj.setAmount("$" + stramount);
                                        proj.setOrderid(orderId);
                                        proj.setStatus(sname);

                                        proj.setProductname(productName);
                                        proj.setOrderid1("Order Id");

                                        ls_data.add(proj);

                                        try {
                                            // A new adapter over the whole list after each row
                                            // keeps the view in step with ls_data.
                                            adapter = new customeadapterachpayments(FailedACHList.this, ls_data);
                                        } catch (Exception e) {
                                            Log.e("Error", "Dashboard :" + e);
                                        }

                                        listview1.setAdapter(adapter);

                                        break;
                                    }
                                    case "Return": {

                                        // OrderId is needed only for the lookup of the original
                                        // order; the row itself shows the ReturnId.
                                        Object oid = document.get("OrderId");
                                        if (oid != null) {
                                            orderId = String.valueOf(document.get("OrderId"));
                                            System.out.println("toname" + orderId);
                                        }


                                        Object rid = document.get("ReturnId");
                                        if (rid != null) {
                                            returnId = String.valueOf(document.get("ReturnId"));
                                            System.out.println("toname" + orderId);
                                        }


                                        Object personalshopper = document.get("PersonalShopperPrice");
                                        if (personalshopper != null) {

                                            // The return amount is used as plain text, not
                                            // formatted. A stored 40 becomes "40" and is shown as
                                            // "40.00", with no dollar sign, unlike New rows.
                                            stramount = String.valueOf(document.get("PersonalShopperPrice"));
                                            System.out.println(stramount);
                                        }

                                        String sname = String.valueOf(document.get("PaymentStatus"));
                                        System.out.println("sname" + sname);


                                        proj.setOrderid(returnId);
                                        proj.setStatus(sname);
                                        proj.setAmount(stramount + ".00");

                                        // The callback runs only after this listener has finished
                                        // looping, so every lookup reports back after all
                                        // documents were read. Each callback captures its own
                                        // proj, so each lookup fills the row it was started for.
                                        if (orderId != null) db.collection("Orders").document(orderId)
                                                .get()
                                                .addOnCompleteListener(task1 -> {
                                                    if (task1.isSuccessful()) {

                                                        DocumentSnapshot data = task1.getResult();
                                                        if (data.exists()) {


                                                            // The row gets the local name read from the order
                                                            // document. The shared productName field is written
                                                            // too, but since the loop is over it holds whichever
                                                            // lookup completed last.
                                                            String name = data.getString("ProductName");
                                                            if (name != null) {

                                                                productName = String.valueOf(data.getString("ProductName"));
                                                                System.out.println(productName);
                                                            }

                                                            // A missing ProductName in the order leaves the
                                                            // row's product name null, and the row is still
                                                            // added.
                                                            proj.setProductname(name);
                                                            proj.setOrderid1("Return Id");
                                                            // The row is added only here, so a missing OrderId or
                                                            // order document, or a failed read, leaves this return
                                                            // out of the list.
                                                            ls_data.add(proj);
                                                            try {
                                                                // Rebinding after each completed lookup makes every
                                                                // found return appear as its read finishes.
                                                                adapter = new customeadapterachpayments(FailedACHList.this, ls_data);
                                                            } catch (Exception e) {
                                                                Log.e("Error", "Dashboard :" + e);
                                                            }

                                                            listview1.setAdapter(adapter);

                                                        } else {

                                                            //doesnt exists

                                                            Log.d(TAG, "No such document");
                                                        }
                                                    } else {
                                                        // A failed lookup is only logged; the user sees no
                                                        // row and no message for that return.
                                                        Log.d(TAG, "get failed with ", task1.getException());
                                                    }
                                                });

                                        break;
                                    }
                                }

                                // Called for every document and again after the loop. The first
                                // call already closes the dialog, so New rows keep filling in
                                // after it has gone.
                                pd.dismiss();
                            }
                        }

                        pd.dismiss();
                    } else {
                        pd.dismiss();
                        Toast.makeText(FailedACHList.this, "You don't have any Failed Payments", Toast.LENGTH_SHORT).show();

                        AlertDialog.Builder alertstatus = new AlertDialog.Builder(FailedACHList.this);
                        alertstatus.setTitle("No Failed Payments");
                        alertstatus.setCancelable(false);

                        // The dialog cannot be cancelled, so this button is its only exit. It
                        // opens ProfileNavigation and finishes this activity so Back skips the
                        // empty list.
                        alertstatus.setPositiveButton("Ok", (dialog, which) -> {

                            pd = new ProgressDialog(FailedACHList.this);
                            pd.setCancelable(false);
                            pd.show();

                            Intent intent = new Intent(FailedACHList.this, ProfileNavigation.class);
                            startActivity(intent);
                            finish();


                        });
                        alertstatus.create().show();

                    }

                });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the home item is acted on. Control then reaches the superclass call, whose result
        // is returned for every item.
        switch (id) {
            case android.R.id.home:
                startActivity(new Intent(FailedACHList.this, ProfileNavigation.class));
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
