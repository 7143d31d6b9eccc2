/*
 * Shows the signed-in user's cancelled orders as a list, newest cancellation first, or an
 * empty-state screen when there are none. onCreate reads the user's CancelledOrders collection.
 * For each entry it reads that entry again, then reads the matching Orders document and adds one
 * Model to ls_data, which every adapter built here shares; each arriving row re-sorts the list and
 * resets the adapter. An empty or failed collection read hands over to profiledata, which greets
 * the user by name. A connectivity receiver, registered in onResume and removed in onPause, hides
 * the list while the device is offline.
 */
package com.zenvelia.samyata.samyataproduction.orders;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.adapters.CustomAdapterCancelOrders;
import com.zenvelia.samyata.samyataproduction.product_search.ProfileNavigation;
import com.zenvelia.samyata.samyataproduction.reviews_model.Model;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class Cancelorders extends AppCompatActivity {

    /**
     * Rows behind the list, filled asynchronously with one row per readable cancellation; every
     * adapter is built over this same list, so sorting it reorders the rows on screen.
     */
    List<Model> ls_data;
    ListView listView;
    CustomAdapterCancelOrders adapter;
    FirebaseAuth mAuth;
    /**
     * Firebase uid of the signed-in user; every read on this screen starts from the Orderers
     * document it names, so a user must be signed in before this activity opens.
     */
    String user_id = "";
    /**
     * Non-cancelable dialog shown from the first read until a row arrives, the entry loop ends, or
     * a fallback path dismisses it.
     */
    ProgressDialog pd;

    FirebaseFirestore db = FirebaseFirestore.getInstance();
    NetworkReceiver networkReceiver;
    LinearLayout linearLayout;

    /**
     * Names used in the empty-state greeting; profiledata sets them, and sets the fixed pair
     * "samyata" and "user" when either part is missing.
     */
    String fname, lname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelorders);
        setTitle("Cancel Orders");

        linearLayout = (LinearLayout) findViewById(R.id.linearlayout);
        // Only constructed here; onResume registers it and onPause unregisters it.
        networkReceiver = new NetworkReceiver();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mAuth = FirebaseAuth.getInstance();
        user_id = mAuth.getUid();

        listView = (ListView) findViewById(R.id.list);
        ls_data = new ArrayList<>();

        pd = new ProgressDialog(this);
        pd.setTitle("Please Wait...");
        pd.setCancelable(false);
        pd.show();

        db.collection("Orderers").document(user_id).collection("CancelledOrders").get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {

                        // The && short-circuit keeps getResult() from being called on a failed
                        // task; a failed read and a collection with zero entries both lead to
                        // profiledata's empty state.
                        if (task.isSuccessful() && !task.getResult().isEmpty()) {

                            for (final DocumentSnapshot myListSnapshot : task.getResult()) {

                                final String key = myListSnapshot.getId();
                                Log.e("key", key);

                                // Each entry is fetched again by its own id, and the row is built
                                // from this second read rather than from myListSnapshot.
                                db.collection("Orderers").document(user_id).collection("CancelledOrders").document(key).get()
                                        .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {

                                            @Override
                                            public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                                                if (task.isSuccessful()) {

                                                    if (task.getResult().exists()) {

                                                        final String pid = task.getResult().getString("ProductId");
                                                        final String oid = task.getResult().getString("OrderId");
                                                        final String cid = task.getResult().getString("CancelId");
                                                        // String.valueOf of the stored server timestamp;
                                                        // this text is what the date comparator later parses
                                                        // when sorting.
                                                        final String Order_time = String.valueOf(task.getResult().get("OrderCancelDateTime"));


                                                        // OrderId links the cancellation to its Orders
                                                        // document, which holds the product name, price and
                                                        // image that the cancellation record does not.
                                                        db.collection("Orders").document(oid).get()
                                                                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {

                                                                    @Override
                                                                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                                                                        if (task.isSuccessful() && task.getResult().exists()) {

                                                                            String pname = task.getResult().getString("ProductName");
                                                                            String pprice = String.valueOf(task.getResult().get("ProductPrice"));
                                                                            String Image_path = task.getResult().getString("ProductImage");

                                                                            Model m = new Model();
                                                                            m.setpid(pid);
                                                                            // The Model's oid slot receives the CancelId here,
                                                                            // not the OrderId.
                                                                            m.setoid(cid);
                                                                            m.settime(Order_time);
                                                                            m.setpname(pname);
                                                                            m.setpprice(pprice);
                                                                            m.setImage_path(Image_path);

                                                                            ls_data.add(m);

                                                                            try {
                                                                                // A new adapter is built for every arriving row over
                                                                                // the shared list, and the sort then reorders that
                                                                                // list before setAdapter runs. Example: if row A
                                                                                // (older) arrives before row B (newer), the reverse
                                                                                // sort puts B first and the list shows B, then A.
                                                                                adapter = new CustomAdapterCancelOrders(Cancelorders.this, ls_data, Cancelorders.this);
                                                                                // Newest cancellations first
                                                                                Collections.sort(ls_data, Collections.reverseOrder(StringAscComparator_date));
                                                                            } catch (Exception e) {
                                                                                // If sorting or building the adapter throws, the
                                                                                // exception is only logged, and setAdapter below
                                                                                // still runs with whatever adapter the field holds
                                                                                // at that point.
                                                                                Log.e("Error", "Dashboard : " + e);
                                                                            }
                                                                            listView.setAdapter(adapter);
                                                                            // Dismissed as soon as a row is shown.
                                                                            pd.dismiss();

                                                                        } else {
                                                                            // An entry whose order document no longer exists, or
                                                                            // cannot be read, is left out of the list.
                                                                            Log.e("firestore", "Error getting documents.", task.getException());
                                                                        }

                                                                    }
                                                                });

                                                    } else {
                                                        Log.e("firestore", "Error getting documents.", task.getException());
                                                    }

                                                } else {

                                                    // A failed read of an entry also closes the dialog;
                                                    // that entry gets no row.
                                                    pd.dismiss();

                                                }
                                            }
                                        });

                            }

                            // The loop only starts the reads, so this line runs before any of them
                            // complete and closes the dialog; rows then appear one by one as their
                            // order reads finish.
                            pd.dismiss();
                        } else {
                            // Reached both when the user has no cancellations and when the
                            // collection read fails.
                            profiledata();
                        }

                    }
                });

    }

    /**
     * Empty-state path: reads the user's UserProfile document and, when it exists, replaces the
     * whole content view with toastmessageview, showing the cancelled-box image and a greeting,
     * then dismisses the dialog and shows a toast.
     */
    private void profiledata() {

        db.collection("UserProfile").document(mAuth.getUid()).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        // A failed read is treated like a missing document, so getResult() is only
                        // used on success.
                        DocumentSnapshot document = task.isSuccessful() ? task.getResult() : null;
                        if (document != null && document.exists()) {

                            fname = document.getString("FirstName");

                            lname = document.getString("LastName");

                            // Both names are needed for the personal greeting. For example,
                            // FirstName present with LastName absent takes the else branch and
                            // shows "Hello! samyata user".
                            if (fname != null && lname != null) {

                                // Swapping the content view drops the list layout, so the views
                                // below are looked up in the new layout; the listView field still
                                // points at the list from the old layout.
                                setContentView(R.layout.toastmessageview);
                                final TextView t1 = (TextView) findViewById(R.id.text);
                                final TextView t2 = (TextView) findViewById(R.id.toast);
                                t1.setVisibility(View.VISIBLE);
                                ImageView im = findViewById(R.id.im);
                                im.setImageResource(R.drawable.cancelledbox);
                                t1.setText("No cancel orders");
                                t2.setText("Hello! " + fname + " " + lname);
                                pd.dismiss();

                                Toast.makeText(Cancelorders.this, "You have no previous cancel orders", Toast.LENGTH_SHORT).show();
                            } else {
                                fname = "samyata";
                                lname = "user";
                                setContentView(R.layout.toastmessageview);
                                final TextView t1 = (TextView) findViewById(R.id.text);
                                final TextView t2 = (TextView) findViewById(R.id.toast);
                                t1.setVisibility(View.VISIBLE);
                                ImageView im = findViewById(R.id.im);
                                im.setImageResource(R.drawable.cancelledbox);
                                t1.setText("No cancel orders");
                                t2.setText("Hello! " + fname + " " + lname);
                                pd.dismiss();

                                Toast.makeText(Cancelorders.this, "You have no previous cancel orders", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // Without a profile document (or when it cannot be read) the empty-state
                            // layout is not shown; the blank list screen stays.
                            fname = "samyata";
                            lname = "user";
                            Log.e("firestore", "Error getting documents.", task.getException());
                            pd.dismiss();

                        }

                    }
                });

    }

    /**
     * Sorts by the time that gettime() holds as Date text, oldest first; callers reverse it for
     * newest first. A null time throws here.
     */
    public static Comparator<Model> StringAscComparator_date = new Comparator<Model>() {

        @Override
        public int compare(Model s1, Model s2) {
            String time1 = s1.gettime();
            Log.e("Price 2", String.valueOf(s2.gettime()));
            Log.e("Price 1", String.valueOf(time1));

            //ascending order
            return new Date(s1.gettime()).compareTo(new Date(s2.gettime()));
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // There is no break, so after starting ProfileNavigation and finishing, the home item also
        // reaches the superclass handler.
        switch (item.getItemId()) {

            case android.R.id.home:

                startActivity(new Intent(this, ProfileNavigation.class));
                finish();

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Neither super nor finish is called, so this activity stays on the back stack beneath
        // ProfileNavigation.
        startActivity(new Intent(this, ProfileNavigation.class));

    }

    /**
     * Reacts to connectivity broadcasts by showing the list while the active network is connected,
     * and otherwise showing a snackbar and hiding the list while keeping its layout space.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that carry no extras are ignored.
            if (intent.getExtras() != null) {
                // The extra describes only the network that changed, so the device's current state decides.
                NetworkInfo ni = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                    listView.setVisibility(View.VISIBLE);
                } else {
                    Snackbar.make(listView, "No Intenet Connection", Snackbar.LENGTH_LONG).show();
                    listView.setVisibility(View.INVISIBLE);
                }
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume; because onResume always runs before onPause,
        // the receiver is registered whenever this unregister runs.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Check connectivity
        isNetworkConnected();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on every resume and removed on pause, so list visibility follows connectivity
        // only while this screen is in the foreground.
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Returns true when an active network exists and is connected or connecting, and false when
     * there is no active network.
     */
    public boolean isNetworkConnected() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();

        return ni != null && ni.isConnectedOrConnecting();
    }
}
