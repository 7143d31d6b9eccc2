/*
 * Lets the user choose a new delivery method, pickup or shipment, for an order whose id comes from
 * the shared Global object. On create it reads the order from the Firestore "Orders" collection.
 * If the order has no Status, ordermethod reads it again, shows the product, price and a refund
 * notice, copies the order fields onto Global, and then looks up the store address. If a Status is
 * set, a dialog that cannot be cancelled sends the user to Check_Your_Orders. Each button records
 * its method on Global and in default SharedPreferences and opens the next screen. A connectivity
 * receiver, registered in onResume and removed in onPause, hides the content while offline.
 */
package com.zenvelia.samyata.samyataproduction.orderspickupshipment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.deliverymethods.ps_addressbook;
import com.zenvelia.samyata.samyataproduction.orders.Check_Your_Orders;
import com.zenvelia.samyata.samyataproduction.product_search.ProfileNavigation;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;
import com.zenvelia.samyata.samyataproduction.reviews_model.finalqr;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

public class ordersifnops extends AppCompatActivity {
    TextView pname1, pqty1 ,storeaddress, storeaddress1, storeaddress2, pq1, text;
    ImageView image;
    /**
     * Holders for order fields copied from the order document; most pass through String.valueOf,
     * so a missing field becomes the text "null", not null.
     */
    String status11 = "a" , pname ,pqty ,pprice, sid, pid ,pdesc ,storelat ,storelong, notifyoid , salestax , pricetostore, paymentid, image_path;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Uses the device's default locale, so the decimal separator follows it; 7 becomes "7.00".
     */
    DecimalFormat df = new DecimalFormat("#.00");
    /**
     * Kept as a raw Object and placed straight into the notice text, so a missing
     * PersonalShopperPrice shows as "null".
     */
    Object personalshopperprice;

    //Check Network Connectivity
    NetworkReceiver networkReceiver;
    LinearLayout linearLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordersifnops);
        // Order id set by an earlier screen; both order reads and the store lookup depend on it.
        notifyoid = ((Global) ordersifnops.this.getApplication()).getnotifyoid();

        //The following code will add back button in the topbar
        setTitle("DeliveryMethods");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        linearLayout = findViewById(R.id.linearlayout);
        networkReceiver =  new NetworkReceiver();
        image = findViewById(R.id.image);
        pname1 = findViewById(R.id.pname);
        pqty1 = findViewById(R.id.pqty);
        pq1 = findViewById(R.id.pq);
        storeaddress = findViewById(R.id.storeaddress);
        storeaddress1 = findViewById(R.id.storeaddress1);
        storeaddress2 = findViewById(R.id.storeaddress2);
        text = findViewById(R.id.text);
        // A failed read does nothing, leaving the screen with its layout defaults.
        db.collection("Orders").document(notifyoid).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (!task.isSuccessful()) return;
                String status = task.getResult().getString("Status");
                // No Status field sends the flow to ordermethod, and any Status value, even an
                // empty one, counts as already chosen.
                if (status == null){
                    ordermethod();
                }else{
                        Toast.makeText(ordersifnops.this, "Hey, Your order was modified", Toast.LENGTH_LONG).show();
                        // The dialog cannot be cancelled, so its button is the only way out; it
                        // opens Check_Your_Orders without finishing this activity.
                        final AlertDialog.Builder mBuilder =  new AlertDialog.Builder(ordersifnops.this);
                        final View mView2 = getLayoutInflater().inflate(R.layout.ordermodified,null);
                        TextView textView = mView2.findViewById(R.id.text);
                        textView.setText("You have already selected the delivery mode. No longer you can modify it");
                        Button button = mView2.findViewById(R.id.button);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent =  new Intent(ordersifnops.this, Check_Your_Orders.class);
                                startActivity(intent);
                            }
                        });
                        mView2.setBackgroundColor(getResources().getColor(R.color.transparent));
                        mBuilder.setView(mView2);
                        AlertDialog dialog = mBuilder.create();
                        dialog.setCancelable(false);
                        dialog.show();
                }
            }
        });
        // Both method buttons work as soon as onCreate ends, before the order read returns, and
        // are blocked only once the modal dialog is shown.
        final RelativeLayout button2 = findViewById(R.id.button22);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Global) ordersifnops.this.getApplication()).setpickup("PickUp");
                ((Global) ordersifnops.this.getApplication()).setflag("1");
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ordersifnops.this);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("DeliveryMethod", "PickUp");
                editor.apply();
                Intent intent =  new Intent(ordersifnops.this, finalqr.class);
                startActivity(intent);
            }
        });
        final RelativeLayout button3 = findViewById(R.id.button28);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Global) ordersifnops.this.getApplication()).setpickup("Shipment");
                ((Global) ordersifnops.this.getApplication()).setflag("1");
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ordersifnops.this);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("DeliveryMethod", "Shipment");
                editor.apply();
                Intent intent =  new Intent(ordersifnops.this, ps_addressbook.class);
                intent.putExtra("Flag", "20");
                ((Global) ordersifnops.this.getApplication()).setshipflag("20");
                startActivity(intent);
            }
        });
    }
    /**
     * Keeps 0.00 when the order has no HandlingFee field, and that value is still passed to
     * setTotalProcessingFee.
     */
    float gettotalprocessingfee = (float) 0.00;
    String gettotalprocessingfee1;
    /**
     * Fetches the order document a second time and fills the screen and Global from it. Its nested
     * store lookup can start only after StoreId is known.
     */
    private void ordermethod(){
        db.collection("Orders").document(notifyoid).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (!task.isSuccessful()) return;
                pname = (String) task.getResult().get("ProductName");
                pname1.setText(pname);
                // A numeric price goes through text and back, so a stored 12 becomes "12", then
                // 12.0, then "12.00". A missing price leaves pq1 alone and pprice null.
                Object i = task.getResult().get("ProductPrice");
                personalshopperprice = task.getResult().get("PersonalShopperPrice");
                text.setText("Sorry! It seems like no personal shopper is available at this time. Your "+personalshopperprice+" for personal shopper will be returned shortly.");
                if (i != null) {
                    pprice = String.valueOf(i);
                    Log.e("pprice", pprice);
                    float o = Float.parseFloat(pprice);
                    Log.e("float", String.valueOf(o));
                    String forma = String.valueOf(df.format(o));
                    Log.e("format", forma);
                    pq1.setText(forma);
                }
                Object j = task.getResult().get("QuantityOrdered");
                // QuantityOrdered, the store coordinates, PaymentId, PriceToStore and SalesTax are
                // all turned to text, so absent fields become "null" strings.
                pqty = String.valueOf(j);
                pid = (String) task.getResult().get("ProductId");
                sid = (String) task.getResult().get("StoreId");
                pdesc = (String) task.getResult().get("ProductDescription");
                image_path = (String) task.getResult().get("ProductImage");
                Object k = task.getResult().get("StoreLatitude");
                storelat = String.valueOf(k);
                Object l = task.getResult().get("StoreLongitude");
                storelong = String.valueOf(l);
                Object paymentidm = task.getResult().get("PaymentId");
                paymentid = String.valueOf(paymentidm);
                Object pricetostorem = task.getResult().get("PriceToStore");
                pricetostore = String.valueOf(pricetostorem);
                Object taxm = task.getResult().get("SalesTax");
                salestax = String.valueOf(taxm);
                Object fee = task.getResult().get("HandlingFee");
                // HandlingFee is parsed only when present, and a value whose text is not a number
                // makes parseFloat throw inside this callback.
                if (fee != null){
                    gettotalprocessingfee1 = String.valueOf(fee);
                    gettotalprocessingfee = Float.parseFloat(gettotalprocessingfee1);
                }
                // Any exception from starting the image load is swallowed, leaving the image view
                // empty.
                try {
                    Picasso.with(ordersifnops.this).load(image_path).fit().into(image);
                } catch (Exception e) {
                }
                ((Global) ordersifnops.this.getApplication()).setQrpname(pname);
                ((Global) ordersifnops.this.getApplication()).setQrprice(pprice);
                ((Global) ordersifnops.this.getApplication()).setQrdesc(pdesc);
                ((Global) ordersifnops.this.getApplication()).setQrQty(pqty);
                ((Global) ordersifnops.this.getApplication()).setQrpid(pid);
                ((Global) ordersifnops.this.getApplication()).setstoreid(sid);
                ((Global) ordersifnops.this.getApplication()).setstlat(String.valueOf(storelat));
                ((Global) ordersifnops.this.getApplication()).setstlong(String.valueOf(storelong));
                ((Global) ordersifnops.this.getApplication()).setstprice(String.valueOf(pprice));
                ((Global) ordersifnops.this.getApplication()).setfinalprice(String.valueOf(pprice));
                ((Global) ordersifnops.this.getApplication()).setPriceToStore(pricetostore);
                ((Global) ordersifnops.this.getApplication()).setPaymentId(paymentid);
                ((Global) ordersifnops.this.getApplication()).setSalesTax(salestax);
                ((Global) ordersifnops.this.getApplication()).setTotalProcessingFee(gettotalprocessingfee);
                //Collect store details
                db.collection("Stores").document(sid).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        // The store lookup is nested so that it runs only after sid has been read.
                        // Missing address fields appear as "null", and a missing store (or a failed
                        // read) hides the two extra lines.
                        if (task.isSuccessful() && task.getResult().exists()) {
                            String z = task.getResult().getString("StoreName");
                            String sc = task.getResult().getString("City");
                            String sco = task.getResult().getString("Country");
                            String sad = task.getResult().getString("StreetAddress");
                            String sst = task.getResult().getString("State");
                            // ZipCode is read with get and String.valueOf, so a zip stored as a
                            // number prints as its digits, e.g. 12345.
                            String j = String.valueOf(task.getResult().get("ZipCode"));
                            // Lines are joined with bare commas, for example
                            // StoreName,StreetAddress, then City,State, then Country,ZipCode.
                            storeaddress.setText(z +","+ sad);
                            storeaddress1.setText(sc+","+sst);
                            storeaddress2.setText(sco+","+j);
                        }else{
                            storeaddress.setText("This store is currently unavailable");
                            storeaddress1.setVisibility(View.GONE);
                            storeaddress2.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }
/**
 * Pairs with the registration in onResume, because unregistering a receiver that was never
 * registered throws IllegalArgumentException.
 */
@Override
protected void onPause() {
    super.onPause();
    unregisterReceiver(networkReceiver);

}

    @Override
    protected void onResume() {
        super.onResume();
        isNetworkConnected();
        // Registered on each resume, so the receiver reacts to connectivity broadcasts only while
        // the screen is in the foreground.
        IntentFilter conFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver,conFilter);

    }
    /**
     * Shows the content when the active network is connected. Otherwise it shows a Snackbar and
     * makes the layout INVISIBLE, which keeps its space. Broadcasts without extras are ignored.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle ex = intent.getExtras();
            if(ex!=null) {
                NetworkInfo mNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (mNetworkInfo != null && mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    linearLayout.setVisibility(View.VISIBLE);
                } else {
                    Snackbar.make(linearLayout, "No Intenet Connection", Snackbar.LENGTH_LONG).show();
                    linearLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * True only when an active network exists and is connected or connecting, and a null
     * NetworkInfo counts as offline.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up opens ProfileNavigation and finishes this screen.
        if (id == android.R.id.home) {
            Intent intent = new Intent(ordersifnops.this, ProfileNavigation.class);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Unlike Up, back opens ProfileNavigation without finish, so this activity stays on the back
     * stack beneath it.
     */
    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent(ordersifnops.this, ProfileNavigation.class);
        startActivity(intent);
    }
}
