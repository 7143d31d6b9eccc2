/*
 * Lists the signed-in user's ACH orders whose PaymentStatus is "succeeded". onCreate shows a
 * blocking progress dialog, then runs one Firestore query on AchOrders/{uid}/PendingOrders. The
 * completion listener turns each matching document into an achpaymentspojoclass row, appends it to
 * ls_data and rebinds the ListView through a new customeadapterachpayments. A failed or empty
 * query instead shows a toast and a non-cancelable dialog whose Ok button opens ProfileNavigation
 * and finishes this screen. The action bar home button leads to the same screen.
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

public class CompletedACHList extends AppCompatActivity {

    final String TAG = "allPayments";

    ListView listview1;
    /**
     * Rows in the order the query returns the documents; each adapter is built over this same
     * list.
     */
    List<achpaymentspojoclass> ls_data;


    /**
     * Obtained at field initialization, before onCreate runs, and used for the single query below.
     */
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseUser firebaseUser;
    private FirebaseAuth mAuth;


    /**
     * Non-cancelable, so the user waits for the query callback, which dismisses it in both result
     * branches.
     */
    ProgressDialog pd;


    /**
     * Replaced with a fresh instance after each document is read.
     */
    customeadapterachpayments adapter;


    String finaltoname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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


        // mAuth.getUid() must give the signed-in user's id to build the path. The query filters
        // only on PaymentStatus, so every matching document in this user's subcollection becomes a
        // row.
        db.collection("AchOrders").document(mAuth.getUid()).collection("PendingOrders")
                .whereEqualTo("PaymentStatus", "succeeded")
                .get()
                .addOnCompleteListener(task1 -> {
                    // A failed read and an empty result share the else branch, so a read error is
                    // reported as having no completed payments.
                    if (task1.isSuccessful() && !task1.getResult().isEmpty()) {
                        for (DocumentSnapshot document : task1.getResult()) {
                            if (document.exists()) {
                                Log.e("key", document.getId());
                                String sname = String.valueOf(document.get("PaymentStatus"));
                                System.out.println("sname" + sname);
                                // %.2f uses the default locale. For example, 12.5 gives "12.50",
                                // or "12,50" under a comma-decimal locale.
                                Object price = document.get("ProductPrice");
                                String stramount = price == null ? null : String.format("%.2f", ((Number) price).doubleValue());
                                System.out.println(stramount);
                                // String.valueOf turns an absent field into the text "null", not a
                                // null reference, and that text is what the row shows.
                                String productName = String.valueOf(document.get("ProductName"));
                                System.out.println(productName);
                                String orderId = String.valueOf(document.get("OrderId"));
                                System.out.println("toname" + orderId);


                                achpaymentspojoclass proj = new achpaymentspojoclass();

                                // The amount is shown with a leading dollar sign, for example
                                // "$12.50".
                                proj.setAmount("$" + stramount);
                                proj.setOrderid(orderId);
                                proj.setStatus(sname);

                                proj.setProductname(productName);

                                ls_data.add(proj);

                                try {
                                    // Rebuilding and resetting the adapter after every document
                                    // keeps the view showing all rows read so far. The last pass
                                    // leaves an adapter over the whole of ls_data.
                                    adapter = new customeadapterachpayments(CompletedACHList.this, ls_data);
                                } catch (Exception e) {
                                    Log.e("Error", "Dashboard :" + e);
                                }

                                listview1.setAdapter(adapter);
                                pd.dismiss();
                            }
                        }

                        // Dismissed again after the loop, so the dialog also closes when no
                        // document passed the exists check.
                        pd.dismiss();
                    } else {
                        pd.dismiss();
                        Toast.makeText(CompletedACHList.this, "You don't have any Completed Payments", Toast.LENGTH_SHORT).show();

                        AlertDialog.Builder alertstatus = new AlertDialog.Builder(CompletedACHList.this);
                        alertstatus.setTitle("No Completed Payments ");
                        alertstatus.setCancelable(false);

                        // The dialog cannot be cancelled, so this button is the only way out.
                        // Finishing the activity keeps Back from returning to the empty list.
                        alertstatus.setPositiveButton("Ok", (dialog, which) -> {

                            pd = new ProgressDialog(CompletedACHList.this);
                            pd.setCancelable(false);
                            pd.show();

                            Intent intent = new Intent(CompletedACHList.this, ProfileNavigation.class);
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
        // Only the action bar home item is handled. It opens ProfileNavigation and finishes this
        // screen. Control then reaches the superclass call, and its result is returned for every
        // item.
        switch (id) {
            case android.R.id.home:
                startActivity(new Intent(CompletedACHList.this, ProfileNavigation.class));
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
