/*
 * Shows the signed-in user's notifications as a list, building each row by joining a notification
 * document with order data read from Firestore. onCreate reads the user's Notifications
 * subcollection newest first and, for each complete document, starts one or two further reads
 * chosen by its Type. Each finished read appends a Model to the shared ls_data, re-sorts the whole
 * list by its millisecond timestamp and sets a fresh adapter on the ListView. A failed or empty
 * notification query hands over to data(), which swaps in a greeting layout with an empty-state
 * message. Both the Up button and Back leave for ProfileNavigation and finish this screen.
 */
package com.zenvelia.samyata.samyataproduction.Notifications;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.adapters.CustomAdapterNotifications;
import com.zenvelia.samyata.samyataproduction.product_search.ProfileNavigation;
import com.zenvelia.samyata.samyataproduction.reviews_model.Model;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Date;

/**
 * Its fields are shared by the query callback started in onCreate and by every lookup callback it
 * spawns, so they act as the state that carries results between those asynchronous steps.
 */
public class Notifications extends AppCompatActivity {

    /**
     * Set to the Id of each notification as the loop reads it, so after the loop it holds the last
     * one; the Delivered and default lookups read it at the moment they are started, which ties
     * each lookup to its own notification.
     */
    String id;
    ListView listView;
    /**
     * Filled only by data(), from the profile's FirstName and LastName, and replaced by fixed
     * defaults when either one is missing or the profile cannot be read.
     */
    String fname, lname;
    /**
     * Rows shown in the list. Every lookup callback appends to this one list, sorts it in place
     * and builds its adapter over it.
     */
    List<Model> ls_data;
    /**
     * Its getUid() keys every per-user path read here: the notifications, the profile, and the
     * cancelled and returned order records.
     */
    private FirebaseAuth mAuth;
    /**
     * Replaced by a new instance after every completed lookup and set on listView again.
     */
    CustomAdapterNotifications adapter;
    /**
     * Progress dialog shown while the notification query runs.
     */
    ProgressDialog pd;
    /**
     * Obtained when the activity object is constructed, so it is ready before onCreate starts the
     * first query.
     */
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        setTitle("Notifications");
        // Must be assigned before the query below, which calls getUid() to pick the user's
        // documents.
        mAuth = FirebaseAuth.getInstance();
        listView = findViewById(R.id.list);
        // Created empty before any read starts; the callbacks only ever add to it and sort it.
        ls_data = new ArrayList<>();
        // The action bar can be absent, so the Up arrow is enabled only when there is one; its
        // press is handled in onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        pd = new ProgressDialog(Notifications.this);
        pd.setTitle("Please Wait...");
        // With cancelling turned off, Back cannot close the dialog, so it closes only through the
        // dismiss calls in the callbacks.
        pd.setCancelable(false);
        pd.show();
        // Reads UserProfile/{uid}/Notifications sorted by DateTime, newest first. That order only
        // decides the sequence in which lookups are started; rows are placed by their own sort
        // once they arrive.
        db.collection("UserProfile").document(mAuth.getUid()).collection("Notifications")
                .orderBy("DateTime", Query.Direction.DESCENDING).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // isSuccessful is tested first, so getResult is called here only on a
                        // successful task; a failed read and an empty result both go to data().
                        if (task.isSuccessful() && !task.getResult().isEmpty()) {
                            for (DocumentSnapshot document : task.getResult()) {
                                if (document.exists()) {
                                    // Id is stored in the field, not a local. What it names
                                    // depends on Type: an Orders key for Delivered and default, a
                                    // cancellation or return record for the other two cases.
                                    id = document.getString("Id");
                                    String order_id = id;
                                    String date = document.getString("Date");
                                    String time = document.getString("Time");
                                    String type = document.getString("Type");
                                    // The sort key is DateTime in milliseconds, so rows sort by time.
                                    Object dateTime = document.get("DateTime") instanceof Date ? ((Date) document.get("DateTime")).getTime() : document.get("DateTime");
                                    // A document missing any of Date, Time, Type or DateTime is
                                    // skipped with no lookup and no row. If every document is
                                    // skipped, no adapter is set and data() is not called, so the
                                    // plain list layout stays with nothing in it.
                                    if (date != null && time != null && type != null && dateTime != null) {
                                        // Type chooses both where the order details come from and
                                        // the wording of the row; any value other than the three
                                        // named cases falls to default.
                                        switch (type) {
                                            case "Delivered":
                                                // For Delivered, Id is itself an Orders document
                                                // key, and the order number shown comes from that
                                                // document's OrderId field.
                                                db.collection("Orders").document(id).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                                        if (task.isSuccessful()) {
                                                            // A missing Orders document is only logged; no row
                                                            // is added, the adapter is not refreshed and the
                                                            // list keeps what earlier lookups produced.
                                                            if (task.getResult().exists()) {
                                                                String pImage = task.getResult().getString("ProductImage");
                                                                String pName = task.getResult().getString("ProductName");
                                                                String orderNumber = task.getResult().getString("OrderId");
                                                                // If the order lacks an image, name or OrderId, no
                                                                // row is added, but the adapter is still rebuilt and
                                                                // set below.
                                                                if (pImage != null && pName != null && orderNumber != null) {
                                                                    Model m = new Model();
                                                                    m.setorder(orderNumber);
                                                                    m.setnimage(pImage);
                                                                    m.setd(date);
                                                                    m.sett(time);
                                                                    m.settype(type);
                                                                    // dt is stored as the string form of the millisecond
                                                                    // value, which the comparator parses back with
                                                                    // Long.valueOf; a Date 5,000 ms after the epoch is
                                                                    // stored as "5000".
                                                                    m.setdt(String.valueOf(dateTime));
                                                                    m.setname("your product " + pName + " has been delivered successfully. For more details check closed orders in order history");
                                                                    ls_data.add(m);
                                                                }
                                                                try {
                                                                    // The adapter is built over ls_data before the sort
                                                                    // on the next line reorders that list in place.
                                                                    adapter = new CustomAdapterNotifications(Notifications.this, ls_data, Notifications.this);
                                                                    // Lookups finish in any order and each one appends
                                                                    // to ls_data, so the whole list is re-sorted after
                                                                    // every completed lookup. reverseOrder flips the
                                                                    // ascending comparator to put the newest DateTime
                                                                    // first.
                                                                    Collections.sort(ls_data, Collections.reverseOrder(StringAscComparator_date));
                                                                } catch (Exception e) {
                                                                    // An exception from the constructor or the sort is
                                                                    // only logged; listView is still given whatever
                                                                    // adapter was last assigned.
                                                                    Log.e("Error", "Dashboard : " + e);
                                                                }
                                                                // Setting an adapter again after each lookup
                                                                // redisplays all rows gathered so far, since lookups
                                                                // finish one at a time.
                                                                listView.setAdapter(adapter);
                                                                // The outer query callback has already dismissed the
                                                                // dialog by now, because it runs to completion on
                                                                // the main thread before any lookup callback can
                                                                // run.
                                                                pd.dismiss();
                                                            } else {
                                                                Log.e("firestore", "Error getting documents.", task.getException());
                                                            }
                                                        } else {
                                                            Log.e("firestore", "Error getting documents.", task.getException());
                                                        }
                                                    }
                                                });
                                                // Without this break the Cancelled lookup would also
                                                // start for a Delivered notification.
                                                break;
                                            case "Cancelled":
                                                // For Cancelled, Id names a record in
                                                // Orderers/{uid}/CancelledOrders rather than an
                                                // order. That record's OrderId is then used to fetch
                                                // the product from Orders, so each row needs two
                                                // reads, one after the other.
                                                db.collection("Orderers").document(mAuth.getUid()).collection("CancelledOrders")
                                                        .document(id).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                                        // A failed read or a missing cancellation record
                                                        // ends the chain here with no log and no row.
                                                        if (task.isSuccessful() && task.getResult().exists()) {
                                                            // This local id shadows the field, so later changes
                                                            // to the field by the outer loop cannot affect this
                                                            // chain.
                                                            String id = task.getResult().getString("OrderId");
                                                            if (id != null) {
                                                                // finalId is both the Orders key and the order
                                                                // number shown, unlike Delivered, which takes
                                                                // OrderId from the order document itself.
                                                                String finalId = id;
                                                                db.collection("Orders").document(id).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                                    @Override
                                                                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                                                        if (task.isSuccessful()) {
                                                                            if (task.getResult().exists()) {
                                                                                String pImage = task.getResult().getString("ProductImage");
                                                                                String pName = task.getResult().getString("ProductName");
                                                                                String orderNumber = finalId;
                                                                                // orderNumber comes from finalId, which was checked
                                                                                // non-null above, so only the image and name decide
                                                                                // whether a row is added.
                                                                                if (pImage != null && pName != null && orderNumber != null) {
                                                                                    Model m = new Model();
                                                                                    m.setorder(orderNumber);
                                                                                    m.setnimage(pImage);
                                                                                    m.setd(date);
                                                                                    m.sett(time);
                                                                                    m.settype(type);
                                                                                    m.setdt(String.valueOf(dateTime));
                                                                                    m.setname("your order " + pName + " has been cancelled. For more details check cancelled orders in order history");
                                                                                    ls_data.add(m);
                                                                                }
                                                                                try {
                                                                                    adapter = new CustomAdapterNotifications(Notifications.this, ls_data, Notifications.this);
                                                                                    // The two-step chain can finish before or after any
                                                                                    // other lookup, so a row's position comes only from
                                                                                    // its dt, not from when it arrived.
                                                                                    Collections.sort(ls_data, Collections.reverseOrder(StringAscComparator_date));
                                                                                } catch (Exception e) {
                                                                                    Log.e("Error", "Dashboard : " + e);
                                                                                }
                                                                                listView.setAdapter(adapter);
                                                                                // Dismissed after every completed chain, even one
                                                                                // that added no row.
                                                                                pd.dismiss();

                                                                            } else {
                                                                                Log.e("firestore", "Error getting documents.", task.getException());
                                                                            }
                                                                        } else {
                                                                            Log.e("firestore", "Error getting documents.", task.getException());
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }
                                                });
                                                break;
                                            case "Returned":
                                                // Returned follows the same two-step path as
                                                // Cancelled, but starts from a record in
                                                // Orderers/{uid}/ReturnsClosed.
                                                db.collection("Orderers").document(mAuth.getUid()).collection("ReturnsClosed").document(id)
                                                        .get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                                        // As with Cancelled, a failed read or missing return
                                                        // record stops here silently.
                                                        if (task.isSuccessful() && task.getResult().exists()) {
                                                            String id = task.getResult().getString("OrderId");
                                                            if (id != null) {
                                                                String finalId = id;
                                                                db.collection("Orders").document(id).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                                    @Override
                                                                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                                                        if (task.isSuccessful()) {
                                                                            if (task.getResult().exists()) {
                                                                                String pImage = task.getResult().getString("ProductImage");
                                                                                String pName = task.getResult().getString("ProductName");
                                                                                String orderNumber = finalId;
                                                                                // orderNumber is non-null here for the same reason
                                                                                // as in Cancelled, so the image and name alone
                                                                                // decide whether the row is added.
                                                                                if (pImage != null && pName != null && orderNumber != null) {
                                                                                    Model m = new Model();
                                                                                    m.setorder(orderNumber);
                                                                                    m.setnimage(pImage);
                                                                                    m.setd(date);
                                                                                    m.sett(time);
                                                                                    m.settype(type);
                                                                                    m.setdt(String.valueOf(dateTime));
                                                                                    m.setname("your product " + pName + " has been successfully returned. For more details check return orders in order history");
                                                                                    ls_data.add(m);
                                                                                }
                                                                                try {
                                                                                    adapter = new CustomAdapterNotifications(Notifications.this, ls_data, Notifications.this);
                                                                                    // Re-sorted after every chain completes, so rows
                                                                                    // from different branches interleave by time.
                                                                                    Collections.sort(ls_data, Collections.reverseOrder(StringAscComparator_date));
                                                                                } catch (Exception e) {
                                                                                    Log.e("Error", "Dashboard : " + e);
                                                                                }
                                                                                listView.setAdapter(adapter);
                                                                                pd.dismiss();

                                                                            } else {
                                                                                Log.e("firestore", "Error getting documents.", task.getException());
                                                                            }
                                                                        } else {
                                                                            Log.e("firestore", "Error getting documents.", task.getException());
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }
                                                });
                                                break;
                                            default:
                                                // Default handles every other Type and, like
                                                // Delivered, treats Id as an Orders key; the row
                                                // tells the user the assigned personal shopper is
                                                // unavailable.
                                                db.collection("Orders").document(id).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                                        if (task.isSuccessful()) {
                                                            if (task.getResult().exists()) {
                                                                String pImage = task.getResult().getString("ProductImage");
                                                                String pName = task.getResult().getString("ProductName");
                                                                String orderNumber = task.getResult().getString("OrderId");
                                                                // The three fields are required together; a partly
                                                                // filled order document produces no row but still
                                                                // refreshes the list below.
                                                                if (pImage != null && pName != null && orderNumber != null) {
                                                                    Model m = new Model();
                                                                    m.setorder(orderNumber);
                                                                    m.setnimage(pImage);
                                                                    m.setd(date);
                                                                    m.sett(time);
                                                                    m.settype(type);
                                                                    m.setdt(String.valueOf(dateTime));
                                                                    m.setname("Personal shopper assigned for your product " + pName + " is not available at this moment. please select another delivery option.");
                                                                    ls_data.add(m);
                                                                }
                                                                try {
                                                                    adapter = new CustomAdapterNotifications(Notifications.this, ls_data, Notifications.this);
                                                                    Collections.sort(ls_data, Collections.reverseOrder(StringAscComparator_date));
                                                                } catch (Exception e) {
                                                                    Log.e("Error", "Dashboard : " + e);
                                                                }
                                                                listView.setAdapter(adapter);
                                                                pd.dismiss();
                                                            } else {
                                                                // Unlike the other branches, this log does not pass
                                                                // the task's exception.
                                                                Log.e("Error getting documents", "error");
                                                            }
                                                        } else {
                                                            Log.e("firestore", "Error getting documents.", task.getException());
                                                        }
                                                    }
                                                });
                                                break;
                                        }
                                    }
                                }
                            }
                        } else {
                            // Reached when the query fails or finds no notifications; data()
                            // replaces the whole screen with an empty-state layout once the
                            // profile read completes.
                            data();
                        }
                        // Runs once the loop has only started the lookups, so the dialog closes
                        // before any row has arrived; on the empty path it closes before data()
                        // shows its layout.
                        pd.dismiss();
                    }
                });
    }

    /**
     * Orders notifications by their stored DateTime in ascending order. It logs both values
     * on every comparison.
     */
    public static Comparator<Model> StringAscComparator_date = new Comparator<Model>() {
        @Override
        public int compare(Model m1, Model m2) {
            // getdt returns the string stored by setdt. Parsing matters: for "250" and "1700",
            // Long gives 250 < 1700, so the reversed order puts 1700 first, while a plain string
            // comparison would have put "250" first.
            String date1 = m1.getdt();
            String date2 = m2.getdt();
            // These two lines log every comparison at error level, so a sort of n rows writes
            // about two lines per comparison made.
            Log.e("Price 2", String.valueOf(date2));
            Log.e("Price 1", String.valueOf(date1));
            // dt holds DateTime in milliseconds, compared as numbers. Entries added in this class
            // always have a non-null dt, because DateTime is checked before it is stored.
            return Long.valueOf(date1).compareTo(Long.valueOf(date2));
        }
    };

    /**
     * Shows the empty state: it reads the user's profile for a greeting and swaps the whole
     * content view to the toastmessageview layout, after which listView is no longer on screen.
     */
    private void data() {
        db.collection("UserProfile").document(mAuth.getUid()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                // The snapshot is taken only on success, so a failed read goes to the else branch
                // instead of throwing from getResult.
                DocumentSnapshot doc = task.isSuccessful() ? task.getResult() : null;
                if (doc != null && doc.exists()) {
                    fname = doc.getString("FirstName");
                    lname = doc.getString("LastName");
                    // Both names are needed. If either is missing, both are replaced by the
                    // defaults in the else branch, so a real name and a default one are never
                    // mixed.
                    if (fname != null && lname != null) {
                        // setContentView must come before the findViewById calls, which search the
                        // layout just set.
                        setContentView(R.layout.toastmessageview);
                        TextView t = findViewById(R.id.text);
                        TextView n = findViewById(R.id.toast);
                        // The text view is made visible here, so the message shows whatever
                        // visibility the layout gives it.
                        t.setVisibility(View.VISIBLE);
                        t.setText("There are no notifications yet.");
                        // FirstName "A" and LastName "B" give the greeting "Hello! A B".
                        n.setText("Hello! " + fname + " " + lname);
                        ImageView image = findViewById(R.id.im);
                        image.setImageResource(R.drawable.nbox);
                    } else {
                        // Builds the same screen as above but with the fixed names, so the
                        // greeting reads "Hello! samyata user".
                        fname = "samyata";
                        lname = "user";
                        setContentView(R.layout.toastmessageview);
                        TextView t = findViewById(R.id.text);
                        TextView n = findViewById(R.id.toast);
                        t.setVisibility(View.VISIBLE);
                        t.setText("There are no notifications yet.");
                        n.setText("Hello! " + fname + " " + lname);
                        ImageView image = findViewById(R.id.im);
                        image.setImageResource(R.drawable.nbox);
                    }
                } else {
                    // When there is no profile document, or the read failed, only the names are set. The screen keeps
                    // the empty list layout and no greeting is shown.
                    fname = "samyata";
                    lname = "user";
                    // When the read succeeded but no profile document exists, the task has no
                    // exception, so this logs the message with a null cause.
                    Log.e("firestore", "Error getting documents.", task.getException());
                }
            }
        });
    }


    /**
     * The Up arrow opens ProfileNavigation and finishes this screen, matching Back; other items
     * are left to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, ProfileNavigation.class));
            finish();
        }
        // The superclass result is returned even after home has been handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back opens ProfileNavigation and closes this screen instead of
        // returning to whatever screen came before it.
        startActivity(new Intent(this, ProfileNavigation.class));
        finish();
    }
}
