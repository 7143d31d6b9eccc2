/*
 * Lists the stores that carry one product, read from Firestore under Products/{pid}/Stores, and
 * lets the user reorder them with a spinner. onCreate reads the product id and quantity from the
 * Global application object and a pair of coordinates from the launching intent, then fills the
 * spinner. Each selection clears the shared ls_data list, shows a blocking progress dialog and
 * runs a query: ordered by Firestore for Rating, Price and Stock, or sorted on the device with
 * distanceAscComparator for Distance. Documents with every needed field become Model rows for
 * CustomAdapterPrioritize, while a failed or empty query swaps in a "No Stores Available" screen.
 * The Up arrow and Back both go to MapsActivity and finish this screen.
 */
package com.zenvelia.samyata.samyataproduction.prioritize;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.deliverymethods.MapsActivity;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;
import com.zenvelia.samyata.samyataproduction.reviews_model.Model;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnItemSelectedListener so the spinner can pass itself this activity in onCreate and
 * call onItemSelected and onNothingSelected here.
 */
public class prioritizeactivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Default Firestore instance, shared by the five query branches in onItemSelected.
     */
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Rows shown by the list. Every branch clears it before its query and refills it in that
     * query's callback, and the same list object is handed to each new adapter.
     */
    List<Model> ls_data = new ArrayList<>();
    /**
     * Coordinates parsed from the latest store document. The Distance branch reads them as the
     * store end of Location.distanceBetween.
     */
    double latitude , longitude;
    /**
     * Text values from the latest store document. They are fields, not loop locals, so each
     * document overwrites the ones before it.
     */
    String lat,long1,instock,sp1,name,item_selected,pid;
    /**
     * Price and rating parsed from the latest store document, as floats.
     */
    float sp,storerating;
    String rate;
    /**
     * Set in onCreate from the intent extras "LAT" and "LAG", with 0 when an extra is absent, and
     * used as the second point in distanceBetween.
     */
    double x, y;

    /**
     * Quantity parsed in onCreate. It stays 0 when Global returns no quantity and is copied
     * unchanged into every Model.
     */
    int qty1;
    /**
     * Progress dialog made anew for each spinner selection and dismissed in both outcomes of that
     * selection's callback.
     */
    ProgressDialog pd;
    ListView listview;
    /**
     * One-decimal format. Locale.US fixes '.' as the separator, so Float.parseFloat can read the
     * output on any device locale. Example: 3.86 gives "3.9".
     */
    DecimalFormat df = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));

    /**
     * Always two decimals, but "#" drops a zero integer part: 12.5 gives "12.50" and 0.5 gives
     * ".50", which Float.parseFloat still reads as 0.5.
     */
    DecimalFormat df1 = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
    Button map;
    /**
     * Replaced by a new adapter after each successful query. It keeps its old value if the
     * constructor throws.
     */
    CustomAdapterPrioritize adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, because map, listview and
        // spinner are looked up in activity_prioritizeactivity.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prioritizeactivity);
        setTitle("List Of Stores");

        // getSupportActionBar is null when the theme has no action bar. Enabling Up makes
        // android.R.id.home reach onOptionsItemSelected.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

       map = (Button)findViewById(R.id.map);
       // Opens MapsActivity without finish(), so this screen stays on the back stack beneath it.
       map.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Intent i = new Intent(prioritizeactivity.this, MapsActivity.class);
               startActivity(i);

           }
       });


        // The cast requires the application class to be Global. pid becomes the Products document
        // id in every query, so it must hold an id before the first selection arrives.
        pid = ((Global) prioritizeactivity.this.getApplication()).getQrpid();

        String qty = ((Global) getApplication().getApplicationContext()).getQrQty();
        // With no quantity, qty1 stays 0. A non-numeric string makes parseInt throw
        // NumberFormatException here in onCreate.
        if(qty != null){
            qty1 = Integer.parseInt(qty);
        }

        listview = (ListView)findViewById(R.id.listview);

        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        // The listener is registered before the adapter is set. The spinner reports its initial
        // selection, position 0 "Default", once laid out, and that starts the first load.
        spinner.setOnItemSelectedListener(this);

        // These labels are the exact strings onItemSelected tests. Renaming one here without
        // changing its test there leaves that option doing nothing.
        List<String> list = new ArrayList<String>();
        list.add("Default");
        list.add("Rating");
        list.add("Price");
        list.add("Stock");
        list.add("Distance");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        // The collapsed spinner uses simple_spinner_item, and the open list uses the dropdown
        // layout.
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        Intent i = getIntent();

        // getDoubleExtra falls back to 0 for missing extras, so a missing pair measures distances
        // to 0,0.
        x = i.getDoubleExtra("LAT", 0);
        y = i.getDoubleExtra("LAG", 0);

    }


    /**
     * Runs on every selection, including a re-selection after returning to the screen. Each call
     * starts a new query and a new dialog without cancelling earlier ones.
     */
    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
        // The sort option chosen in the spinner
        String item = arg0.getItemAtPosition(position).toString();
        // Logs at error level with the literal tag "selected item", which makes it visible under
        // the default logcat filters.
        Log.e("selected item", item);

        // Stored in a field so that each following if tests the same value.
        item_selected = item;


        // matches() needs the whole string to fit the pattern. These labels have no regex
        // metacharacters, so it works as equality. The five ifs are not chained with else, but at
        // most one can be true for a given label.
        if(item_selected.matches("Default")){
            // Cleared before the query so rows from the previous ordering are not mixed into the
            // new list.
            ls_data.clear();
            pd = new ProgressDialog(prioritizeactivity.this);
            pd.setTitle("Please Wait...");
            // Not cancelable, so Back cannot close the dialog. Only the dismiss calls in the
            // callback do.
            pd.setCancelable(false);
            pd.show();

            // No orderBy, so Firestore returns the stores in ascending document-id order.
            db.collection("Products").document(pid).collection("Stores").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    // The && short-circuits, so getResult() is only read after a successful task.
                    // A failure and zero stores both take the else branch.
                    if (task.isSuccessful() && !task.getResult().isEmpty()) {
                        for (DocumentSnapshot documentSnapshot : task.getResult()) {
                            if (documentSnapshot.exists()) {

                                // String.valueOf then parseDouble accepts a Double, a Long or
                                // numeric text. Example: Long 12 gives "12" and then 12.0.
                                // Non-numeric text throws NumberFormatException.
                                Object cood_lat = documentSnapshot.get("Latitude");
                                if (cood_lat != null) {
                                    lat = String.valueOf(cood_lat);
                                    latitude = Double.parseDouble(lat);
                                    Log.e("lat", String.valueOf(latitude));

                                }

                                Object cood_long = documentSnapshot.get("Longitude");
                                if (cood_long != null) {
                                    long1 = String.valueOf(cood_long);
                                    longitude = Double.parseDouble(long1);
                                    Log.e("long", String.valueOf(longitude));

                                }

                                // Reassigned from this document every time, so the null check in
                                // the guard below refers to this store only.
                                name = documentSnapshot.getString("StoreName");
                                if (name != null) {

                                    Log.e("Store name", name);
                                }

                                // String.valueOf keeps the stock as text whatever type Firestore
                                // returns, such as Long 7 giving "7".
                                Object stock = documentSnapshot.get("InStock");
                                if (stock != null && stock != "NaN") {

                                    instock = String.valueOf(stock);
                                    Log.e("stock", String.valueOf(instock));
                                }

                                // DecimalFormat.format needs a Number, so a price stored as a
                                // string throws IllegalArgumentException. Example: 12.36 is
                                // formatted as "12.36", and sp becomes 12.36f.
                                Object storeprice = documentSnapshot.get("StorePrice");
                                if (storeprice != null) {

                                    sp1 = String.valueOf(df1.format(storeprice));
                                    sp = Float.parseFloat(sp1);

                                    Log.e("sp", String.valueOf(sp));
                                }

                                // A stored 4.0 becomes "4.0" and then 4.0f. The one-decimal
                                // rounding happens later, in sstore.
                                Object rating = documentSnapshot.get("StoreRating");
                                if (rating != null) {
                                    rate = String.valueOf(rating);
                                    storerating = Float.parseFloat(rate);
                                    Log.e("storerating", String.valueOf(df.format(storerating)));

                                }
                                // The document id becomes the row's store id, passed through
                                // setStoreId.
                                String storeid = documentSnapshot.getId();
                                if (storeid != null) {
                                    Log.e("storeid", storeid);
                                }
                                // The guard tests the local Objects read from this document. A
                                // true result therefore means lat, long1, sp and storerating were
                                // just set from this same store, not left over from an earlier
                                // one.
                                if (cood_lat != null && cood_long != null && name != null && stock != null && rating!=null
                                        && storeprice != null && storeid != null) {


                                    // Rounds the rating to one decimal through text. Example:
                                    // 4.26f gives "4.3" and then 4.3f.
                                    float sstore = Float.parseFloat(df.format(storerating));


                                    // sp already holds two-decimal text parsed back, so formatting
                                    // again gives the same digits. Example: 12.5f gives "12.50".
                                    String s = String.valueOf(df1.format(sp));
                                    Log.e("format", s);
                                    Model model = new Model();
                                    model.setName(name);
                                    model.setlat(lat);
                                    model.setlng(long1);
                                    // The same qty1 is stored on every row.
                                    model.setqty(String.valueOf(qty1));
                                    // setPrice gets the one-decimal text ("12.4") and setPrice1
                                    // the two-decimal text ("12.36") of the price.
                                    model.setPrice(String.valueOf(df.format(sp)));
                                    model.setPrice1(s);
                                    // setQuantity receives the stock text, not the quantity from
                                    // Global.
                                    model.setQuantity(String.valueOf(instock));
                                    model.setStoreId(storeid);
                                    model.setRatings(sstore);

                                    // Rows are appended in query order, so the list keeps
                                    // Firestore's ordering.
                                    ls_data.add(model);


                                }
                            }

                        }
                        // If construction throws, the exception is logged and adapter keeps the
                        // value it held before.
                        try {
                            adapter = new CustomAdapterPrioritize(prioritizeactivity.this, ls_data, prioritizeactivity.this);

                        } catch (Exception e) {
                            Log.e("Error", "Dashboard : " + e);

                        }
                        // A fresh adapter is attached each time. notifyDataSetChanged then redraws
                        // from ls_data.
                        listview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // Dismissed only after the list is attached, so the non-cancelable dialog
                        // covers the whole rebuild.
                        pd.dismiss();

                    } else {


                        // Replaces the whole content view, so the spinner, list and map button are
                        // no longer on screen after this.
                        setContentView(R.layout.toastmessageview);
                        TextView mytext = (TextView) findViewById(R.id.text);
                        TextView toasmsg = (TextView) findViewById(R.id.toast);
                        mytext.setVisibility(View.VISIBLE);
                        mytext.setText("No Stores Available");
                        // The second text view gets a fixed "Hello" beside the message.
                        toasmsg.setText("Hello");
                        ImageView storeimage = (ImageView) findViewById(R.id.im);
                        storeimage.setImageResource(R.drawable.storeimage);
                        // Dismissed in this branch too; otherwise the non-cancelable dialog would
                        // stay open.
                        pd.dismiss();
                    }


                }

            });

        } if(item_selected.matches("Rating")){
            ls_data.clear();
            pd = new ProgressDialog(prioritizeactivity.this);
            pd.setTitle("Please Wait...");
            pd.setCancelable(false);
            pd.show();

            // Highest rating first. Firestore leaves out of an orderBy query any document that
            // lacks the StoreRating field.
            db.collection("Products").document(pid).collection("Stores").orderBy("StoreRating", Query.Direction.DESCENDING).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful() && !task.getResult().isEmpty()) {
                        for (DocumentSnapshot documentSnapshot : task.getResult()) {
                            if (documentSnapshot.exists()) {

                                // Same parsing as the Default branch. Only the query order
                                // differs.
                                Object cood_lat = documentSnapshot.get("Latitude");
                                if (cood_lat != null) {
                                    lat = String.valueOf(cood_lat);
                                    latitude = Double.parseDouble(lat);
                                    Log.e("lat", String.valueOf(latitude));

                                }

                                Object cood_long = documentSnapshot.get("Longitude");
                                if (cood_long != null) {
                                    long1 = String.valueOf(cood_long);
                                    longitude = Double.parseDouble(long1);
                                    Log.e("long", String.valueOf(longitude));

                                }

                                name = documentSnapshot.getString("StoreName");
                                if (name != null) {

                                    Log.e("Store name", name);
                                }

                                Object stock = documentSnapshot.get("InStock");
                                if (stock != null && stock != "NaN") {

                                    instock = String.valueOf(stock);
                                    Log.e("stock", String.valueOf(instock));
                                }

                                Object storeprice = documentSnapshot.get("StorePrice");
                                if (storeprice != null) {

                                    sp1 = String.valueOf(df1.format(storeprice));
                                    sp = Float.parseFloat(sp1);

                                    Log.e("sp", String.valueOf(sp));
                                }

                                // The rating is logged raw here, whereas the Default branch logs
                                // the one-decimal form.
                                Object rating = documentSnapshot.get("StoreRating");
                                if (rating != null) {
                                    rate = String.valueOf(rating);
                                    storerating = Float.parseFloat(rate);
                                    Log.e("storerating", String.valueOf(storerating));

                                }
                                String storeid = documentSnapshot.getId();
                                if (storeid != null) {
                                    Log.e("storeid", storeid);
                                }
                                // Rows missing any field are dropped, so the list keeps
                                // Firestore's rating order with gaps only.
                                if (cood_lat != null && cood_long != null && name != null && stock != null && rating!=null
                                        && storeprice != null && storeid != null) {


                                    // Rounding to one decimal can make stores that differ slightly
                                    // show equal ratings. Example: 4.26 and 4.34 both become 4.3.
                                    float sstore = Float.parseFloat(df.format(storerating));


                                    String s = String.valueOf(df1.format(sp));
                                    Log.e("format", s);
                                    Model model = new Model();
                                    model.setName(name);
                                    model.setlat(lat);
                                    model.setlng(long1);
                                    model.setqty(String.valueOf(qty1));
                                    model.setPrice(String.valueOf(df.format(sp)));
                                    model.setPrice1(s);
                                    model.setQuantity(String.valueOf(instock));
                                    model.setStoreId(storeid);
                                    model.setRatings(sstore);

                                    // Appended in descending rating order as received.
                                    ls_data.add(model);


                                }
                            }

                        }
                        // Same adapter rebuild as the Default branch, now over the rating-ordered
                        // rows.
                        try {
                            adapter = new CustomAdapterPrioritize(prioritizeactivity.this, ls_data, prioritizeactivity.this);

                        } catch (Exception e) {
                            Log.e("Error", "Dashboard : " + e);

                        }
                        listview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        pd.dismiss();

                    } else {


                        // Reached when the query fails or no store has a StoreRating field.
                        setContentView(R.layout.toastmessageview);
                        TextView mytext = (TextView) findViewById(R.id.text);
                        TextView toasmsg = (TextView) findViewById(R.id.toast);
                        mytext.setVisibility(View.VISIBLE);
                        mytext.setText("No Stores Available");
                        toasmsg.setText("Hello");
                        ImageView storeimage = (ImageView) findViewById(R.id.im);
                        storeimage.setImageResource(R.drawable.storeimage);
                        pd.dismiss();
                    }


                }

            });


        } if(item_selected.matches("Price")){

            ls_data.clear();
            pd = new ProgressDialog(prioritizeactivity.this);
            pd.setTitle("Please Wait...");
            pd.setCancelable(false);
            pd.show();

            // Cheapest first. Ordering uses the stored StorePrice, not the rounded text shown in
            // the row.
            db.collection("Products").document(pid).collection("Stores").orderBy("StorePrice", Query.Direction.ASCENDING).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful() && !task.getResult().isEmpty()) {
                        for (DocumentSnapshot documentSnapshot : task.getResult()) {
                            if (documentSnapshot.exists()) {

                                Object cood_lat = documentSnapshot.get("Latitude");
                                if (cood_lat != null) {
                                    lat = String.valueOf(cood_lat);
                                    latitude = Double.parseDouble(lat);
                                    Log.e("lat", String.valueOf(latitude));

                                }

                                Object cood_long = documentSnapshot.get("Longitude");
                                if (cood_long != null) {
                                    long1 = String.valueOf(cood_long);
                                    longitude = Double.parseDouble(long1);
                                    Log.e("long", String.valueOf(longitude));

                                }

                                name = documentSnapshot.getString("StoreName");
                                if (name != null) {

                                    Log.e("Store name", name);
                                }

                                Object stock = documentSnapshot.get("InStock");
                                if (stock != null && stock != "NaN") {

                                    instock = String.valueOf(stock);
                                    Log.e("stock", String.valueOf(instock));
                                }

                                Object storeprice = documentSnapshot.get("StorePrice");
                                if (storeprice != null) {

                                    // df1.format needs a numeric StorePrice. Example: 7 gives
                                    // "7.00" and then 7.0f.
                                    sp1 = String.valueOf(df1.format(storeprice));
                                    sp = Float.parseFloat(sp1);

                                    Log.e("sp", String.valueOf(sp));
                                }

                                Object rating = documentSnapshot.get("StoreRating");
                                if (rating != null) {
                                    rate = String.valueOf(rating);
                                    storerating = Float.parseFloat(rate);
                                    Log.e("storerating", String.valueOf(storerating));

                                }
                                String storeid = documentSnapshot.getId();
                                if (storeid != null) {
                                    Log.e("storeid", storeid);
                                }
                                // The guard requires the StorePrice that the query ordered on,
                                // plus every other field.
                                if (cood_lat != null && cood_long != null && name != null && stock != null && rating!=null
                                        && storeprice != null && storeid != null) {


                                    float sstore = Float.parseFloat(df.format(storerating));


                                    String s = String.valueOf(df1.format(sp));
                                    Log.e("format", s);
                                    Model model = new Model();
                                    model.setName(name);
                                    model.setlat(lat);
                                    model.setlng(long1);
                                    model.setqty(String.valueOf(qty1));
                                    // One-decimal price for the row. Example: 7.05f gives "7" or
                                    // "7.1" depending on its exact binary value and HALF_EVEN
                                    // rounding.
                                    model.setPrice(String.valueOf(df.format(sp)));
                                    model.setPrice1(s);
                                    model.setQuantity(String.valueOf(instock));
                                    model.setStoreId(storeid);
                                    model.setRatings(sstore);

                                    // Appended in ascending price order as received.
                                    ls_data.add(model);


                                }
                            }

                        }
                        try {
                            adapter = new CustomAdapterPrioritize(prioritizeactivity.this, ls_data, prioritizeactivity.this);

                        } catch (Exception e) {
                            Log.e("Error", "Dashboard : " + e);

                        }
                        listview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        pd.dismiss();

                    } else {


                        // Shown when the price query fails or returns no documents.
                        setContentView(R.layout.toastmessageview);
                        TextView mytext = (TextView) findViewById(R.id.text);
                        TextView toasmsg = (TextView) findViewById(R.id.toast);
                        mytext.setVisibility(View.VISIBLE);
                        mytext.setText("No Stores Available");
                        toasmsg.setText("Hello");
                        ImageView storeimage = (ImageView) findViewById(R.id.im);
                        storeimage.setImageResource(R.drawable.storeimage);
                        pd.dismiss();
                    }


                }

            });




        } if(item_selected.matches("Stock")){

            ls_data.clear();
            pd = new ProgressDialog(prioritizeactivity.this);
            pd.setTitle("Please Wait...");
            pd.setCancelable(false);
            pd.show();

            // Largest stock first, ordered by Firestore on the stored InStock values. Documents
            // without InStock are left out.
            db.collection("Products").document(pid).collection("Stores").orderBy("InStock", Query.Direction.DESCENDING).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful() && !task.getResult().isEmpty()) {
                        for (DocumentSnapshot documentSnapshot : task.getResult()) {
                            if (documentSnapshot.exists()) {

                                Object cood_lat = documentSnapshot.get("Latitude");
                                if (cood_lat != null) {
                                    lat = String.valueOf(cood_lat);
                                    latitude = Double.parseDouble(lat);
                                    Log.e("lat", String.valueOf(latitude));

                                }

                                Object cood_long = documentSnapshot.get("Longitude");
                                if (cood_long != null) {
                                    long1 = String.valueOf(cood_long);
                                    longitude = Double.parseDouble(long1);
                                    Log.e("long", String.valueOf(longitude));

                                }

                                name = documentSnapshot.getString("StoreName");
                                if (name != null) {

                                    Log.e("Store name", name);
                                }

                                Object stock = documentSnapshot.get("InStock");
                                if (stock != null && stock != "NaN") {

                                    // The stock is kept as text. Its order in the list comes from
                                    // the query, not from this string.
                                    instock = String.valueOf(stock);
                                    Log.e("stock", String.valueOf(instock));
                                }

                                Object storeprice = documentSnapshot.get("StorePrice");
                                if (storeprice != null) {

                                    sp1 = String.valueOf(df1.format(storeprice));
                                    sp = Float.parseFloat(sp1);

                                    Log.e("sp", String.valueOf(sp));
                                }

                                Object rating = documentSnapshot.get("StoreRating");
                                if (rating != null) {
                                    rate = String.valueOf(rating);
                                    storerating = Float.parseFloat(rate);
                                    Log.e("storerating", String.valueOf(storerating));

                                }
                                String storeid = documentSnapshot.getId();
                                if (storeid != null) {
                                    Log.e("storeid", storeid);
                                }
                                if (cood_lat != null && cood_long != null && name != null && stock != null && rating!=null
                                        && storeprice != null && storeid != null) {


                                    // Same one-decimal rating rounding as the other branches.
                                    float sstore = Float.parseFloat(df.format(storerating));


                                    String s = String.valueOf(df1.format(sp));
                                    Log.e("format", s);
                                    Model model = new Model();
                                    model.setName(name);
                                    model.setlat(lat);
                                    model.setlng(long1);
                                    model.setqty(String.valueOf(qty1));
                                    model.setPrice(String.valueOf(df.format(sp)));
                                    model.setPrice1(s);
                                    model.setQuantity(String.valueOf(instock));
                                    model.setStoreId(storeid);
                                    model.setRatings(sstore);

                                    // Appended in descending stock order as received.
                                    ls_data.add(model);


                                }
                            }

                        }
                        try {
                            adapter = new CustomAdapterPrioritize(prioritizeactivity.this, ls_data, prioritizeactivity.this);

                        } catch (Exception e) {
                            Log.e("Error", "Dashboard : " + e);

                        }
                        listview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        pd.dismiss();

                    } else {


                        // Shown when the stock query fails or returns no documents.
                        setContentView(R.layout.toastmessageview);
                        TextView mytext = (TextView) findViewById(R.id.text);
                        TextView toasmsg = (TextView) findViewById(R.id.toast);
                        mytext.setVisibility(View.VISIBLE);
                        mytext.setText("No Stores Available");
                        toasmsg.setText("Hello");
                        ImageView storeimage = (ImageView) findViewById(R.id.im);
                        storeimage.setImageResource(R.drawable.storeimage);
                        pd.dismiss();
                    }


                }

            });




        } if(item_selected.matches("Distance")){

            ls_data.clear();
            pd = new ProgressDialog(prioritizeactivity.this);
            pd.setTitle("Please Wait...");
            pd.setCancelable(false);
            pd.show();

          // No orderBy, because the distance to x, y is not a stored field. Ordering happens on
          // the device with distanceAscComparator below.
          db.collection("Products").document(pid).collection("Stores").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful() && !task.getResult().isEmpty()) {
                            for (DocumentSnapshot documentSnapshot : task.getResult()) {
                                if (documentSnapshot.exists()) {

                                    Object cood_lat = documentSnapshot.get("Latitude");
                                    if (cood_lat != null) {
                                        lat = String.valueOf(cood_lat);
                                        latitude = Double.parseDouble(lat);
                                        Log.e("lat", String.valueOf(latitude));

                                    }

                                    Object cood_long = documentSnapshot.get("Longitude");
                                    if (cood_long != null) {
                                        long1 = String.valueOf(cood_long);
                                        longitude = Double.parseDouble(long1);
                                        Log.e("long", String.valueOf(longitude));

                                    }

                                    name = documentSnapshot.getString("StoreName");
                                    if (name != null) {

                                        Log.e("Store name", name);
                                    }

                                    Object stock = documentSnapshot.get("InStock");
                                    if (stock != null && stock != "NaN") {

                                        instock = String.valueOf(stock);
                                        Log.e("stock", String.valueOf(instock));
                                    }

                                    Object storeprice = documentSnapshot.get("StorePrice");
                                    if (storeprice != null) {

                                        sp1 = String.valueOf(df1.format(storeprice));
                                        sp = Float.parseFloat(sp1);

                                        Log.e("sp", String.valueOf(sp));
                                    }

                                    Object rating = documentSnapshot.get("StoreRating");
                                    if (rating != null) {
                                        rate = String.valueOf(rating);
                                        storerating = Float.parseFloat(rate);
                                        Log.e("storerating", String.valueOf(storerating));

                                    }
                                    String storeid = documentSnapshot.getId();
                                    if (storeid != null) {
                                        Log.e("storeid", storeid);
                                    }
                                    // Made fresh for each document, so it holds exactly one
                                    // distance and distances.get(0) below is that store's.
                                    List<Float> distances = new ArrayList<>();

                                    // distanceBetween writes the distance in metres to results[0]
                                    // and, because the array has room, the initial bearing to
                                    // results[1].
                                    final float[] results = new float[2];
                                    // Measured from the latitude and longitude fields, which hold
                                    // this document's coordinates when it has them, to x, y from
                                    // the intent.
                                    Location.distanceBetween(latitude, longitude, x, y, results);
                                    distances.add(results[0]);

                                    Log.e("user - store: ", String.valueOf(distances));
                                    // The distance is computed before this guard, so it is also
                                    // worked out and logged for stores that are then skipped.
                                    if (cood_lat != null && cood_long != null && name != null && stock != null && rating!=null
                                        && storeprice != null && storeid != null) {


                                    float sstore = Float.parseFloat(df.format(storerating));


                                    // Built exactly like the other branches, plus a distance.
                                    Model model = new Model();

                                    String s = String.valueOf(df1.format(sp));
                                    Log.e("format", s);

                                    model.setName(name);
                                    model.setlat(lat);
                                    model.setlng(long1);
                                    model.setqty(String.valueOf(qty1));
                                    model.setPrice(String.valueOf(df.format(sp)));
                                    model.setPrice1(s);
                                    model.setQuantity(String.valueOf(instock));
                                    model.setStoreId(storeid);
                                    model.setRatings(sstore);
                                    // The distance is stored as float text, such as 1523.7f giving
                                    // "1523.7". distanceAscComparator parses it back to compare.
                                    model.setDistance(String.valueOf(distances.get(0)));

                                    ls_data.add(model);
                                        // Sorts after every add, so the list stays in ascending
                                        // order throughout. Example: distances 800, 250, 1200 give
                                        // [800], then [250, 800], then [250, 800, 1200].
                                        Collections.sort(ls_data, distanceAscComparator);

                                }
                                }

                            }
                            // Built once after the loop, over the already sorted list.
                            try {
                                adapter = new CustomAdapterPrioritize(prioritizeactivity.this, ls_data, prioritizeactivity.this);

                            } catch (Exception e) {
                                Log.e("Error", "Dashboard : " + e);

                            }
                            listview.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            // Dismissed after the sorted list is attached.
                            pd.dismiss();

                    }
                    else  {


                        // Shown when the unfiltered store query fails or finds no stores.
                        setContentView(R.layout.toastmessageview);
                        TextView mytext = (TextView) findViewById(R.id.text);
                        TextView toasmsg = (TextView) findViewById(R.id.toast);
                        mytext.setVisibility(View.VISIBLE);
                        mytext.setText("No Stores Available");
                        toasmsg.setText("Hello");
                        ImageView storeimage = (ImageView) findViewById(R.id.im);
                        storeimage.setImageResource(R.drawable.storeimage);
                        pd.dismiss();
                    }


                }

            });




        }



    }




    @Override
    public void onBackPressed() {
        // Back opens a new MapsActivity instead of popping the back stack.
        Intent intent = new Intent(this,MapsActivity.class);
        startActivity(intent);
        // finish() removes this screen, so leaving MapsActivity does not return here.
        finish();
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Static, so it holds no reference to the activity. Every Model it compares must carry a
     * distance string from setDistance, because Float.parseFloat throws on null or non-numeric
     * text.
     */
    public static Comparator<Model> distanceAscComparator = new Comparator<Model>() {

        @Override
        public int compare(Model model, Model model1) {
            String distance1 = model.getDistance();
            String distance2 = model1.getDistance();

            //ascending order
            return Float.compare(Float.parseFloat(distance1), Float.parseFloat(distance2));
        }

    };


    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        // android.R.id.home is the Up arrow enabled in onCreate. It behaves like Back: open
        // MapsActivity and finish.
        if (item.getItemId() == android.R.id.home){

            startActivity(new Intent(this, MapsActivity.class));
            finish();
        }
        // The super call runs for Up as well, after finish() has been requested.
        return super.onOptionsItemSelected(item);
    }
}
