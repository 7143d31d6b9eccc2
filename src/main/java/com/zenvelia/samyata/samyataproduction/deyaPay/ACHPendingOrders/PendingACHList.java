/*
 * Lists the signed-in user's ACH orders whose PaymentStatus is "pending", with separate handling
 * for new orders and returns. After a blocking progress dialog appears, one query reads
 * AchOrders/{uid}/PendingOrders, and the OrderType of each result picks how it becomes an
 * achpaymentspojoclass row. "New" rows are built from the ACH document alone. "Return" rows show
 * the ReturnId and wait on a read of Orders/{OrderId} for the product name before they join
 * ls_data. An empty or failed query shows a toast and a dialog that leads back to
 * ProfileNavigation, as does the action bar home button.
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

public class PendingACHList extends AppCompatActivity {

    final String TAG = "allPayments";

    ListView listview1;
    /**
     * Shared by the outer query callback and the nested order lookups. Rows from lookups are
     * appended only after the outer loop ends, so returns always follow new orders in the list.
     */
    List<achpaymentspojoclass> ls_data;


    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseUser firebaseUser;
    private FirebaseAuth mAuth;


    /**
     * Closed during the outer loop, which ends before any order lookup completes. Pending returns
     * therefore show up after the dialog is gone.
     */
    ProgressDialog pd;


    customeadapterachpayments adapter;


    String finaltoname;

    /**
     * Per-document scratch fields, reset before each document. productName is also written by
     * order lookups that complete after the loop.
     */
    String stramount,orderId,returnId,productName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses the completedachlist layout, the same one the completed and failed screens load.
        setContentView(R.layout.completedachlist);

        listview1 = findViewById(R.id.listview1);
        ls_data = new ArrayList<achpaymentspojoclass>();
        mAuth = FirebaseAuth.getInstance();
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();


        pd = new ProgressDialog(this);
        pd.setTitle("Please Wait ........");
        pd.setCancelable(false);
        pd.show();


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The query matches only PaymentStatus "pending" in the signed-in user's subcollection.
        // mAuth.getUid() must give that user's id to form the path.
        db.collection("AchOrders").document(mAuth.getUid()).collection("PendingOrders")
                .whereEqualTo("PaymentStatus", "pending")
                .get()
                .addOnCompleteListener(task -> {
                    // An unsuccessful read lands in the same else branch as an empty result, so it
                    // is reported as having no pending payments.
                    if (task.isSuccessful() && !task.getResult().isEmpty()) {
                        for (DocumentSnapshot document : task.getResult()) {
                            if (document.exists()) {
                                Log.e("key", document.getId());
                                // A document without OrderType makes the switch throw
                                // NullPointerException. Any value other than "New" or "Return"
                                // skips the document without a row.
                                String OrderType = document.getString("OrderType");
                                achpaymentspojoclass proj = new achpaymentspojoclass();
                                // Resetting here stops a missing field from showing the previous
                                // document's value.
                                stramount = orderId = returnId = productName = null;
                                switch (OrderType) {
                                    case "New": {

                                        String sname = String.valueOf(document.get("PaymentStatus"));
                                        System.out.println("sname" + sname);
                                        Object stramount1 = document.get("ProductPrice");
                                        if (stramount1 != null) {
                                            // 19.9 is shown as "$19.90" in a dot-decimal locale.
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


                                        // New rows get a dollar-prefixed amount and the "Order Id"
                                        // label, and are added right away.
                                        proj.setAmount("$" + stramount);
                                        proj.setOrderid(orderId);
                                        proj.setStatus(sname);

                                        proj.setProductname(productName);
                                        proj.setOrderid1("Order Id");

                                        ls_data.add(proj);

                                        try {
                                            // The adapter is recreated over the full list for each
                                            // added row so the view reflects every row so far.
                                            adapter = new customeadapterachpayments(PendingACHList.this, ls_data);
                                        } catch (Exception e) {
                                            Log.e("Error", "Dashboard :" + e);
                                        }

                                        listview1.setAdapter(adapter);

                                        break;
                                    }
                                    case "Return":
                                        //Return Id



                                        Object oid = document.get("OrderId");
                                        // OrderId is kept only to find the original order later.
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

                                            // Not formatted, unlike ProductPrice. A stored 25
                                            // becomes "25", which the row shows as "25.00" without
                                            // a dollar sign.
                                            stramount = String.valueOf(document.get("PersonalShopperPrice"));
                                            System.out.println(stramount);
                                        }


                                        String sname = String.valueOf(document.get("PaymentStatus"));
                                        System.out.println("sname" + sname);


                                        // The displayed id is the ReturnId; the OrderId held in
                                        // orderId serves only the lookup below.
                                        proj.setOrderid(returnId);
                                        proj.setStatus(sname);
                                        // The amount is set before the lookup, but the row only
                                        // becomes visible if the lookup succeeds.
                                        proj.setAmount(stramount + ".00");


                                        // Look up the original order for the product name
                                        if (orderId != null) db.collection("Orders").document(orderId)
                                                .get()
                                                .addOnCompleteListener(task1 -> {
                                                    // The callback runs after the outer listener has
                                                    // returned, so it sees the scratch fields as the
                                                    // last document left them. It uses the captured proj
                                                    // and its local name instead.
                                                    if (task1.isSuccessful()) {

                                                        DocumentSnapshot data = task1.getResult();
                                                        if (data.exists()) {


                                                            String name = data.getString("ProductName");
                                                            if (name != null) {

                                                                // This write to the shared field has no effect on
                                                                // the row, since proj is set from the local name.
                                                                productName = String.valueOf(data.getString("ProductName"));
                                                                System.out.println(productName);
                                                            }


                                                            // If the order has no ProductName, the row is still
                                                            // added with a null product name.
                                                            proj.setProductname(name);
                                                            proj.setOrderid1("Return Id");
                                                            // Added only when the order document exists, so a
                                                            // missing OrderId or order, or a failed read, drops
                                                            // this return from the list.
                                                            ls_data.add(proj);
                                                            try {
                                                                adapter = new customeadapterachpayments(PendingACHList.this, ls_data);
                                                            } catch (Exception e) {
                                                                Log.e("Error", "Dashboard :" + e);
                                                            }

                                                            // Each successful lookup rebinds the list, so
                                                            // returns appear one by one as their reads complete.
                                                            listview1.setAdapter(adapter);

                                                        } else {

                                                            //doesnt exists

                                                            Log.d(TAG, "No such document");
                                                        }
                                                    } else {
                                                        // A failed read is only logged; this return gets no
                                                        // row and the user gets no notice.
                                                        Log.d(TAG, "get failed with ", task1.getException());
                                                    }
                                                });

                                        break;
                                }

                                // Runs for each document, so the dialog closes after the first
                                // one; the later calls and the one after the loop find it already
                                // closed.
                                pd.dismiss();
                            }
                        }

                        pd.dismiss();
                    } else {
                        pd.dismiss();
                        Toast.makeText(PendingACHList.this, "You don't have any Pending Payments", Toast.LENGTH_SHORT).show();

                        AlertDialog.Builder alertstatus = new AlertDialog.Builder(PendingACHList.this);
                        alertstatus.setTitle("No Pending Payments ");
                        alertstatus.setCancelable(false);

                        // Because the dialog is non-cancelable, this button is the only way
                        // forward. It moves to ProfileNavigation and finishes this screen so Back
                        // does not land on an empty list.
                        alertstatus.setPositiveButton("Ok", (dialog, which) -> {

                            pd = new ProgressDialog(PendingACHList.this);
                            pd.setCancelable(false);
                            pd.show();

                            Intent intent = new Intent(PendingACHList.this, ProfileNavigation.class);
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
        // The home item opens ProfileNavigation and finishes this activity. Every item, home
        // included, then gets the superclass's result.
        switch (id) {
            case android.R.id.home:
                startActivity(new Intent(PendingACHList.this, ProfileNavigation.class));
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
