/*
 * Shows the signed-in user's wishlist, with a price line for each product built from every store
 * that stocks it. wishlistdata reads the user's ProductList, builds one Model per entry and sets
 * the list adapter. For each product it also starts a Stores query whose callback later fills that
 * Model's price text and refreshes the adapter. When the wishlist is empty or cannot be read,
 * profiledata swaps in an empty-wishlist layout that greets the user. A connectivity receiver
 * registered in onResume and removed in onPause hides the list while offline.
 */
package com.zenvelia.samyata.samyataproduction.whishlist;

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

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.adapters.CustomAdapterWishlist;
import com.zenvelia.samyata.samyataproduction.product_search.ProfileNavigation;
import com.zenvelia.samyata.samyataproduction.reviews_model.Model;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class whishlist extends AppCompatActivity {

    ListView listView;
    CustomAdapterWishlist adapter;
    FirebaseAuth mAuth;
    String user_id = "";
    List<Model> ls_data;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Shared scratch list of formatted prices for one product. Each Stores callback fills it,
     * takes the min and max, and clears it before returning. Firestore callbacks run one at a time
     * on the main thread by default, so the prices of different products never mix.
     */
    ArrayList storePrices = new ArrayList();
    ProgressDialog pd;
    LinearLayout linearLayout;
    NetworkReceiver networkReceiver;
    String fname,lname;
    /**
     * Hold the lowest and highest formatted price, as text, of the product whose Stores callback
     * ran last.
     */
    String min,max;
    /**
     * Formats prices with exactly two decimals and a dot separator whatever the device locale. No
     * integer digit is forced, so 12.5 gives "12.50" and 0.5 gives ".50", which Double.valueOf
     * still parses.
     */
    DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
    // compares the formatted store prices by their numeric value
    Comparator<Object> priceOrder = new Comparator<Object>() {
        @Override
        public int compare(Object first, Object second) {
            // Parsing is needed because the entries are strings: as text "10.00" sorts before
            // "9.50", but numerically 9.50 comes first.
            return Double.compare(Double.valueOf(String.valueOf(first)), Double.valueOf(String.valueOf(second)));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whishlist);
        setTitle("WishList");
        linearLayout=findViewById(R.id.linearlayout);
        networkReceiver = new NetworkReceiver();
        if(getSupportActionBar()!=null)
        {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mAuth = FirebaseAuth.getInstance();
        // The wishlist and profile paths are built from this id, so a user must already be signed
        // in.
        user_id = mAuth.getUid();
        listView = findViewById(R.id.list);
        ls_data = new ArrayList<>();
        pd=new ProgressDialog(this);
        pd.setTitle("Please Wait...");
        pd.setCancelable(false);
        // The dialog stays up until wishlistdata or profiledata dismisses it.
        pd.show();
        wishlistdata();
    }

    /**
     * Called only when the wishlist is empty or its read failed. For a readable profile, both
     * branches replace the whole content view with an empty-wishlist layout and differ only in the
     * greeting; with either name missing it reads "Hello! guest user". After a failed profile read
     * the names are set but the layout is left unchanged.
     */
    private void profiledata() {
        db.collection("UserProfile").document(mAuth.getUid()).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful() && task.getResult().exists()) {
                            DocumentSnapshot document = task.getResult();
                            fname = document.getString("FirstName");
                            lname = document.getString("LastName");
                            if ((fname== null)|| (lname == null)) {
                                fname = "guest";
                                lname = "user";
                                setContentView(R.layout.toastmessageview);
                                TextView toast_textView = findViewById(R.id.toast);
                                TextView textView = findViewById(R.id.text);
                                ImageView imageView = findViewById(R.id.im);
                                imageView.setImageResource(R.drawable.wishlistemptybox);
                                textView.setVisibility(View.VISIBLE);
                                textView.setText("add a Product to your wishlist");
                                toast_textView.setText("Hello! " + fname + " " + lname);
                                pd.dismiss();

                            } else {
                                setContentView(R.layout.toastmessageview);
                                TextView toast_textView = findViewById(R.id.toast);
                                TextView textView = findViewById(R.id.text);
                                ImageView imageView = findViewById(R.id.im);
                                imageView.setImageResource(R.drawable.wishlistemptybox);
                                textView.setVisibility(View.VISIBLE);
                                textView.setText("add a Product to your wishlist");
                                toast_textView.setText("Hello! " + fname + " " + lname);
                                pd.dismiss();
                            }
                        } else {
                            fname = "Guest";
                            lname = "User!";
                            Log.e("firestore", "Error getting documents.", task.getException());
                            pd.dismiss();

                        }
                    }
                });
    }
    /**
     * The product id is the wishlist document's id, and it is reused to query that product's
     * Stores subcollection.
     */
    private void wishlistdata() {
        db.collection("Wishlist").document(user_id).collection("ProductList")
                .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                // An empty result and a failed read both go to profiledata instead of building the
                // list.
                if (task.isSuccessful() && !task.getResult().isEmpty()) {
                    for (DocumentSnapshot document : task.getResult()) {
                        String Productname = document.getString("ProductName");
                        Log.e("product name", Productname);
                        // MRPPrice is read as any type and turned into text, so a missing field
                        // becomes the string "null".
                        String Price = String.valueOf(document.get("MRPPrice"));
                        String Image = document.getString("Image");
                        String Quantity = document.getString("Quantity");
                        String Barcode = document.getString("Barcode");
                        String Description = document.getString("Description");
                        String ProductId = document.getId();
                        // Declared final so the Stores callback, which runs after this loop has
                        // finished, can still fill in this product's price text.
                        final Model nc = new Model();

                        // One Stores query is started per product. The callbacks may finish in any
                        // order, and each one updates only its own Model.
                        db.collection("Products")
                                .document(ProductId)
                                .collection("Stores")
                                .get()
                                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                    @Override
                                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                        if (task.isSuccessful()) {
                                            //getting the store details
                                            for (DocumentSnapshot value : task.getResult()) {
                                                if (value.exists()) {
                                                    Object storePrice = value.get("StorePrice");
                                                    if(storePrice!=null) {
                                                        // Each price, whether stored as a number or as
                                                        // numeric text, is turned into two-decimal text
                                                        // before it joins the list.
                                                        storePrices.add(String.valueOf(df.format(Double.valueOf(String.valueOf(storePrice)))));
                                                    }
                                                    else{
                                                        Log.e("error", "error");
                                                    }
                                                }
                                            }
                                            // Example: prices 9.5, 12 and 10 become "9.50",
                                            // "12.00" and "10.00", giving "Price Ranges from $9.50
                                            // - $12.00". If every store has the same price, a
                                            // single "Price   : $" line is shown instead.
                                            if(!storePrices.isEmpty()) {
                                                Log.e("minval", String.valueOf(Collections.min(storePrices, priceOrder)));
                                                min = String.valueOf(Collections.min(storePrices, priceOrder));
                                                double minVal2 = Double.valueOf(min);
                                                Log.e("maxval", String.valueOf(Collections.max(storePrices, priceOrder)));
                                                max = String.valueOf(Collections.max(storePrices, priceOrder));
                                                double maxVal2 = Double.valueOf(max);
                                                if (minVal2 == maxVal2) {
                                                    nc.setminmax("Price   : $" + min);
                                                    // The outer callback sets adapter before this
                                                    // callback can run, so the refresh reaches the list.
                                                    adapter.notifyDataSetChanged();
                                                    storePrices.clear();
                                                } else {
                                                    nc.setminmax("Price Ranges from $" + min + " - $" + max);
                                                    adapter.notifyDataSetChanged();
                                                    storePrices.clear();
                                                }
                                            }
                                            else{
                                                // A product with no Stores documents, or none
                                                // carrying StorePrice, shows "No Stores Available".
                                                // A failed Stores read leaves the price line unset.
                                                nc.setminmax("No Stores Available");
                                                adapter.notifyDataSetChanged();
                                                storePrices.clear();

                                            }
                                        }
                                    }
                                });
                        // These fields are set right after the Stores query starts and before its
                        // callback, so the row first shows without a price line until that query
                        // returns.
                        nc.setName(Productname);
                        nc.setPrice(Price);
                        nc.setImage_path(Image);
                        nc.setPhoto_id();
                        nc.setQuantity(Quantity);
                        nc.setTags();
                        nc.setUser_id("user_id");
                        nc.setBarcode(Barcode);
                        nc.setDescription(Description);
                        nc.setProductId(ProductId);
                        ls_data.add(nc);
                    }
                    // If the adapter constructor throws, adapter stays null and the list is given
                    // no adapter.
                    try {
                        adapter = new CustomAdapterWishlist(whishlist.this, ls_data, whishlist.this);
                    } catch (Exception e) {
                        Log.e("Error", "Dashboard : " + e);
                    }
                    listView.setAdapter(adapter);
                    pd.dismiss();
                }
                else {
                    profiledata();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        {
            int id = item.getItemId();
            // Up opens profile navigation and finishes this screen.
            if (id == android.R.id.home) {
                startActivity(new Intent(whishlist.this, ProfileNavigation.class));
                finish();
            }
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Back starts profile navigation without calling super or finishing this activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(whishlist.this, ProfileNavigation.class));
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Undoes the registration made in onResume. The two must stay paired, because
        // unregistering a receiver that is not registered throws.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isNetworkConnected();
        // CONNECTIVITY_ACTION is a sticky broadcast, so the current network state is delivered as
        // soon as the receiver is registered.
        IntentFilter filter=new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver,filter);
    }
    /**
     * True when there is an active network that is connected or connecting.
     */
    public boolean isNetworkConnected(){
        ConnectivityManager conn= (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=conn.getActiveNetworkInfo();
        return  networkInfo!=null && networkInfo.isConnectedOrConnecting();
    }
    /**
     * An inner class so it can reach listView. It shows the list when the active network is
     * connected; otherwise it hides the list and shows a Snackbar.
     */
    public class NetworkReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context,Intent intent)
        {
            Bundle bundle=intent.getExtras();
            // Broadcasts without extras are ignored. Only the CONNECTED state counts as online, so
            // a network that is still connecting hides the list.
            if (bundle != null) {
                NetworkInfo ni=((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if((ni!= null)&&(ni.getState() == NetworkInfo.State.CONNECTED)){
                    listView.setVisibility(View.VISIBLE);
                }
                else{
                    Snackbar.make(listView,"No Intenet Connection",Snackbar.LENGTH_LONG).show();
                    listView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

}
