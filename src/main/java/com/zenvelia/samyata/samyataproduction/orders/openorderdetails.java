/*
 * Shows one open order of the signed-in user and lets them cancel it, track the personal shopper,
 * get directions, write a review, rate the store or shopper, buy the product again, or mark the
 * shopper as a favourite. onCreate takes the order id from the intent and puts it in the orderid
 * view, whose text is then the key for every Firestore read and write here. Only when
 * Orderers/{uid}/OpenOrders/{id} exists do orderdetails() and upload() run: orderdetails() fills
 * prices, addresses and per-delivery-method views, and upload() toggles the rate buttons against
 * any stored rating. Rating runs alerdialogforratins → upload1 → storeratingstodatabase or
 * personalshopperratingstodatabase, whose successful writes call upload() again. Fields such as
 * storeid, mobile, fname and the delivery-method text are set by async callbacks and read by later
 * clicks.
 */
package com.zenvelia.samyata.samyataproduction.orders;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.personalshoppertracking.MapsActivityps;
import com.zenvelia.samyata.samyataproduction.product_search.Details;
import com.zenvelia.samyata.samyataproduction.reviews_model.review;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implementing OnRefreshListener lets the swipe layout call onRefresh(), which reloads the order
 * through orderdetails(); each branch of its delivery-method switch turns the spinner off again.
 */
public class openorderdetails extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Views bound in onCreate. Several double as state: orderid, productId, deliverymethod and
     * userid hold texts that later click handlers and upload()/upload1() read back as the order
     * id, product id, delivery method and shopper id.
     */
    TextView stprice,orderid,productId,name,p,call,rateus,rateus1,qty,dl1,dl2,dl3,s1,s2,s3,dd,label;
    FirebaseAuth mAuth;
    /**
     * Signed-in Firebase uid captured in onCreate; used for the UserProfile paths (favourites),
     * while the order paths call mAuth.getUid() again.
     */
    String user_id="";
    /**
     * Registered in onResume and unregistered in onPause, so it receives connectivity broadcasts
     * only while this screen is in the foreground.
     */
    NetworkReceiver networkReceiver;
    FirebaseFirestore db=FirebaseFirestore.getInstance();
    private SwipeRefreshLayout swipeLayout;
    LinearLayout linearLayout;
    CardView pstracking,phide,card;
    TextView price;
    String sales;
    TextView salestax,deliverymethod,review,review1;
    ImageView imageView,psimage,pimage;
    TextView userid,psname,psdd,tv1,tv5;
    ProgressDialog pd;
    Button cancel,buyitagain,favps;
    TextView pstrack;
    RelativeLayout directions;
    /**
     * flag is passed unchanged as the "Flag" extra to Details by buy-it-again; storename is filled
     * by the pick-up branch of the rating dialog from the store document.
     */
    String storename,flag="1";
    LinearLayout pspricelayout;
    TextView psprice;
    TextView status;
    LinearLayout top,bottom,pslayout;
    /**
     * Filled by Firestore callbacks in orderdetails(). storeid is needed by the cancel intent and
     * by the store rating path, and mobile by both the call button and onRequestPermissionsResult,
     * so those actions rely on orderdetails() having completed first.
     */
    String pqty,StoreName,storeid,zipcode,zipcode1,fprice,mobile;
    /**
     * rateValue holds the rating bar's latest value, userRating the submitted rating, and finalrate
     * the averaged rating sent to the store or shopper.
     */
    private float rateValue;
    float finalrate;
    /**
     * Set from the shopper's UserProfile document in orderdetails(); the rating dialog reuses them
     * for the avatar and the displayed name instead of fetching again.
     */
    String pshopperimage,fname,lname;
    /**
     * "0.00" always gives two decimals with a dot in every locale, so 7.5 becomes "7.50". Amounts
     * are formatted, parsed back to float and formatted again for display.
     */
    DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
    float userRating;
    /**
     * Passed unchanged as the "Flag1" extra to Details in the buy-it-again handler.
     */
    String flag1= "51";

    /**
     * Binds every view, sets up the toolbar and progress dialog, gates loading on the order still
     * being open, and wires all click handlers; the handlers read view texts at click time, so
     * they see whatever orderdetails() has written by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_openorderdetails);
        setTitle("Order Details");
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        swipeLayout.setOnRefreshListener(this);
        // The four colours are cycled by the refresh spinner while it is showing.
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        orderid = (TextView)findViewById(R.id.orderid);
        productId = (TextView)findViewById(R.id.productsId);
        name = (TextView)findViewById(R.id.name);
        price = (TextView)findViewById(R.id.price);
        deliverymethod = (TextView)findViewById(R.id.delivery);
        imageView = (ImageView)findViewById(R.id.image);
        psimage = findViewById(R.id.dp);
        pimage = (ImageView) findViewById(R.id.pimage);
        userid = (TextView)findViewById(R.id.uid);
        psname = (TextView)findViewById(R.id.psname);
        review = (TextView)findViewById(R.id.review);
        review1 = (TextView)findViewById(R.id.review1);
        dd = (TextView) findViewById(R.id.dd);
        tv1 = findViewById(R.id.tv1);
        tv5 = findViewById(R.id.tv5);
        pslayout = findViewById(R.id.pslayout);
        s1 = findViewById(R.id.st1);
        s2 = findViewById(R.id.st2);
        s3 = findViewById(R.id.st3);
        dl1= findViewById(R.id.dl1);
        dl2 = findViewById(R.id.dl2);
        dl3 = findViewById(R.id.dl3);
        cancel = (Button)findViewById(R.id.cancel);
        stprice = findViewById(R.id.stprice);
        qty = findViewById(R.id.qty);

        pstrack = findViewById(R.id.pstrack);
        pstracking = findViewById(R.id.pstracking);
        top = findViewById(R.id.top);
        bottom = findViewById(R.id.bottom);
        label = findViewById(R.id.label);
        directions = findViewById(R.id.directions);
        rateus = findViewById(R.id.rateus);
        rateus1 = findViewById(R.id.rateus1);
        buyitagain = findViewById(R.id.buyitagain);
        salestax = findViewById(R.id.salestax);
        psprice = findViewById(R.id.psprice);
        pspricelayout = findViewById(R.id.pspricelayout);
        p = findViewById(R.id.p);
        card = findViewById(R.id.card);
        phide = findViewById(R.id.phide);
        psdd = findViewById(R.id.psdd);
        favps = findViewById(R.id.favps);
        status = findViewById(R.id.status);
        call = findViewById(R.id.call);


        // The action bar can be null when the theme has none, so the up arrow is only enabled when
        // it exists.
        if(getSupportActionBar()!=null){
            /*
                Set up the toolbar.
             */
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }

        mAuth=FirebaseAuth.getInstance();
        user_id=mAuth.getUid();
        linearLayout = findViewById(R.id.linearlayout);

        networkReceiver = new NetworkReceiver();
        pd = new ProgressDialog(openorderdetails.this);
        pd.setTitle("Loading...");
        pd.setCancelable(false);

        /*
          get the values using intent
           */
        Intent intent=getIntent();
        // The "Orderid" extra is the only input this screen takes; once written into the orderid
        // view, that view's text is what every later query uses.
        String oid=intent.getStringExtra("Orderid");

        /*
        show the order id and check that the order is still open
         */
        orderid.setText(oid);
        // The user's OpenOrders subcollection acts as the gate: if the order has been closed or
        // moved, no details load and a blocking dialog points back to the orders list.
        db.collection("Orderers").document(mAuth.getUid())
                .collection("OpenOrders").document(orderid.getText().toString())
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task1) {
                        // Both tests are needed and their order matters: getResult() on a failed
                        // task throws, so isSuccessful() must be checked first through the
                        // short-circuit &&.
                        if(task1.isSuccessful() && task1.getResult().exists()){

                            //methods for order details
                            orderdetails();
                            // upload() starts at the same time as orderdetails() rather than after
                            // it; both are independent Firestore reads on the same order document.
                            upload();

                        }else{

                            Toast.makeText(openorderdetails.this,"This order is not available in openorders",Toast.LENGTH_LONG).show();

                            // Non-cancelable dialog built from a custom layout; its single button
                            // is the only way out and opens Check_Your_Orders.
                            AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(openorderdetails.this);

                            // Setting Dialog Message
                            View view = getLayoutInflater().inflate(R.layout.ordermodified,null);
                            TextView tv = view.findViewById(R.id.text);
                            Button button = view.findViewById(R.id.button);
                            tv.setText("This order is not available in openorders");
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(openorderdetails.this,Check_Your_Orders.class);
                                    startActivity(intent);
                                }
                            });
                            // Clearing the dialog view's background leaves the inflated layout's
                            // own drawing as the only visible frame.
                            view.setBackgroundColor(getResources().getColor(R.color.transparent));
                            alertDialog2.setView(view);


                            AlertDialog alertDialog = alertDialog2.create();
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }
                    }
                });


                /*
                if i click on direction button
                 */
                directions.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        final Animation myAnim = AnimationUtils.loadAnimation(openorderdetails.this,R.anim.bounce);

                        directions.startAnimation(myAnim);
                        // Directions come from coordinates stored on the Orders document, read
                        // fresh on each tap.
                        storedirections();
                    }
                });

                /*
                if i click on rate us button
                 */
                rateus.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The dialog only opens when the order's status is "in progress"; other
                        // statuses make the tap do nothing visible apart from the animation.
                        alerdialogforratins();

                        final Animation myAnim = AnimationUtils.loadAnimation(openorderdetails.this,R.anim.bounce);

                        rateus.startAnimation(myAnim);
                    }
                });


                /*
                 if i click on cancelorder button
                 */
                cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        final Animation myAnim = AnimationUtils.loadAnimation(openorderdetails.this,R.anim.bounce);

                        cancel.startAnimation(myAnim);
                        // Re-checks the open order on every tap because it may have been closed
                        // since the page loaded; only then are the product, store, order id and
                        // delivery method passed on to cancelreasons.
                        db.collection("Orderers").document(mAuth.getUid())
                                .collection("OpenOrders").document(orderid.getText().toString())
                                .get()
                                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                    @Override
                                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                                        if(task.isSuccessful() && task.getResult().exists()){
                                            Intent intent = new Intent(openorderdetails.this,cancelreasons.class);
                                            intent.putExtra("ProductId",productId.getText().toString());
                                            // storeid is the field set at the end of
                                            // orderdetails(); it is null if that load has not
                                            // completed.
                                            intent.putExtra("StoreId",storeid);
                                            intent.putExtra("OrderId",orderid.getText().toString());
                                            intent.putExtra("DeliveryMethod",deliverymethod.getText().toString());
                                            startActivity(intent);
                                        }else{
                                            Toast.makeText(openorderdetails.this,"This order was closed.You cannot cancel this order",Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });

                    }
                });
                /*
                if uclick on write review button
         */
                review.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final Animation myAnim = AnimationUtils.loadAnimation(openorderdetails.this,R.anim.bounce);

                        review.startAnimation(myAnim);
                        // The review screen gets the product and order ids from the views plus the
                        // fixed "Flag" value "12".
                        Intent intent = new Intent(openorderdetails.this,review.class);
                        intent.putExtra("ProductId",productId.getText().toString());
                        intent.putExtra("Orderid",orderid.getText().toString());
                        intent.putExtra("Flag","12");

                        startActivity(intent);
                    }
                });

                /*
                 if i click on write review button
                  */
                review1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final Animation myAnim = AnimationUtils.loadAnimation(openorderdetails.this,R.anim.bounce);

                        review1.startAnimation(myAnim);
                        // Same hand-off as the other review button: both open the review screen
                        // with the same three extras.
                        Intent intent = new Intent(openorderdetails.this,review.class);
                        intent.putExtra("ProductId",productId.getText().toString());
                        intent.putExtra("Orderid",orderid.getText().toString());
                        intent.putExtra("Flag","12");
                        startActivity(intent);
                    }
                });

                /*
                 if i click on track ordr button
                  */
                pstrack.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        final Animation myAnim = AnimationUtils.loadAnimation(openorderdetails.this,R.anim.bounce);

                        pstrack.startAnimation(myAnim);

                        // Tracking is allowed only while the order is still open; the shopper id
                        // passed as "psuid" is the text orderdetails() wrote into the userid view.
                        db.collection("Orderers").document(mAuth.getUid())
                                .collection("OpenOrders").document(orderid.getText().toString())
                                .get()
                                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                    @Override
                                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                                        if(task.isSuccessful() && task.getResult().exists()){
                                            Intent intent = new Intent(openorderdetails.this,MapsActivityps.class);
                                            intent.putExtra("psuid",userid.getText().toString());
                                            intent.putExtra("OrderId",orderid.getText().toString());
                                            startActivity(intent);
                                        }else{
                                            Toast.makeText(openorderdetails.this,"This order was closed.You cannot track this order",Toast.LENGTH_LONG).show();

                                        }

                                    }
                                });
                    }
                });

                /*
                 if i click on buy it again button
                  */
                buyitagain.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        final Animation myAnim = AnimationUtils.loadAnimation(openorderdetails.this,R.anim.bounce);

                        buyitagain.startAnimation(myAnim);

                        // Details opens only when the product document still exists in Products;
                        // otherwise the user sees a toast instead of a screen that cannot load.
                        db.collection("Products").document(productId.getText().toString())
                                .get()
                                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                    @Override
                                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                                        if(task.isSuccessful() && task.getResult().exists()){
                                            Intent intent = new Intent(openorderdetails.this,Details.class);
                                            intent.putExtra("productId",productId.getText().toString());
                                            intent.putExtra("Orderid",orderid.getText().toString());
                                            intent.putExtra("Flag",flag);
                                            intent.putExtra("Flag1",flag1);
                                            startActivity(intent);
                                        }else{
                                            Toast.makeText(openorderdetails.this,"This product is temporarily unavailable",Toast.LENGTH_LONG).show();
                                        }

                                    }
                                });
                    }
                });

                /*
                 if i click on favourite personal shopper button
                  */
                favps.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The favourite document is keyed by the shopper id, so tapping again for
                        // the same shopper overwrites one document instead of adding a second.
                        Map<String, Object> note = new HashMap<>();
                        note.put("FavouritePersonalShopper", psname.getText().toString());
                        note.put("PersonalShopperId",userid.getText().toString());
                        db.collection("UserProfile").document(user_id)
                                .collection("FavouritePS").document(userid.getText().toString())
                                .set(note)
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {


                                        Toast.makeText(openorderdetails.this,"Personalshopper added as favourite",Toast.LENGTH_SHORT).show();
                                        favps.setEnabled(false);
                                        favps.setText("Added as favourite");
                                    }
                                });
                    }
                });

    }
    /*
    open map directions to the store
     */
    private void storedirections() {
        // Reads the Orders document and opens a map app at the store's coordinates. Both fields
        // must come back as Double: the casts fail on a null or a Long value.
        db.collection("Orders").document(orderid.getText().toString())
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {



                        if (task.isSuccessful()) {

                            DocumentSnapshot document = task.isSuccessful() ? task.getResult() : null;
                            if (document != null && document.exists()) {
                                Object a = document.get("StoreLatitude");

                                Object b = document.get("StoreLongitude");


                                Bundle bundle = new Bundle();
                                bundle.putDouble("StoreLatitude",(double) a);
                                bundle.putDouble("StoreLongitude",(double) b);
                                // With latitude 12.5 and longitude 77.25 the URI becomes
                                // geo:12.5,77.25?q=12.5%2C77.25(Store%20Location)&z=13: Uri.encode
                                // turns the comma into %2C and the space into %20, leaves the
                                // parentheses, and z=13 sets the map zoom.
                                String location = "geo:" + a + "," + b;

                                String location2 =  "?q=" + Uri.encode(a +"," +b + "(Store Location)")+"&z=13";

                                Uri gmmIntentUri = Uri.parse(location + location2);

                                Intent intent = new Intent(Intent.ACTION_VIEW,gmmIntentUri);

                                startActivity(intent);

                            } else {
                                Log.e("firestore", "Error getting documents.", task.getException());
                            }
                        } else {
                            Log.e("firestore", "Error getting documents.", task.getException());
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // REQUEST_PHONE_CALL is the code the call button uses.
        if (requestCode == REQUEST_PHONE_CALL) {


            // grantResults can be empty when the request is interrupted, so length is checked
            // before index 0. On grant the same "tel:" call as the button's is placed with the
            // shopper's mobile number.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + mobile));
                // A second permission check right before ACTION_CALL; starting that intent without
                // CALL_PHONE throws a SecurityException.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(callIntent);

            } else if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, "Phone permission is needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Loads the Orders document and fills the price, quantity, store and address views, then shows
     * or hides sections by delivery method. Called from onCreate and from onRefresh, so every view
     * it sets must tolerate being set again.
     */
    private void orderdetails() {


        /*
        get the order details
         */
        db.collection("Orders").document(orderid.getText().toString()).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onComplete(@NonNull final Task<DocumentSnapshot> orderTask) {


                        if (orderTask.isSuccessful() && orderTask.getResult().exists()) {

                                String pname = orderTask.getResult().getString("ProductName");
                                String productImage = orderTask.getResult().getString("ProductImage");
                                String imageQR = orderTask.getResult().getString("ImageQR");


                                Object l = orderTask.getResult().get("ProductPrice");

                                 // The price is rounded to two places and read back as a float:
                                 // 19.999 formats to "20.00" and parses to 20.0. DecimalFormat
                                 // accepts only Number values here; any other type throws.
                                 float pricenew = Float.parseFloat(String.valueOf(df.format(l)));



                                Object finalprice = orderTask.getResult().get("FinalPrice");

                                if (finalprice!=null){
                                     // fprice and sales are fields, so when FinalPrice or SalesTax
                                     // is missing the value from an earlier load is reused before
                                     // Float.valueOf reads it.
                                     fprice = String.valueOf(df.format(finalprice));
                                }

                                 final Float num1 = Float.valueOf(fprice);


                                Object q = orderTask.getResult().get("QuantityOrdered");
                                if (q != null) {
                                    // String.valueOf keeps whatever numeric type Firestore
                                    // returned, so a stored 2 shows as "2".
                                    pqty = String.valueOf(q);
                                }
                                final String sid = orderTask.getResult().getString("StoreId");

                                Object z = orderTask.getResult().get("SalesTax");
                                if(z!=null){
                                    sales = String.valueOf(df.format(z));
                                }

                                final Float num2 = Float.valueOf(sales);



                            // The store lookup runs on its own; its address lines may appear after
                            // the price fields below are filled. All four address strings and the
                            // zip code must be present, otherwise s1–s3 keep their previous text.
                            db.collection("Stores").document(sid).get()
                                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                        @SuppressLint("SetTextI18n")
                                        @Override
                                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                                            if(task.isSuccessful() && task.getResult().exists()){
                                                StoreName = task.getResult().getString("StoreName");


                                                String city = task.getResult().getString("City");
                                                String country = task.getResult().getString("Country");
                                                String streetaddress = task.getResult().getString("StreetAddress");
                                                String state = task.getResult().getString("State");

                                                Object c = task.getResult().get("ZipCode");
                                                if(c!=null){
                                                    zipcode = String.valueOf(c);
                                                }

                                                if(city != null && country!=null && streetaddress!=null && state!=null && c!=null){
                                                    s1.setText(StoreName + " , " + streetaddress);
                                                    s2.setText(city + " , " + state);
                                                    s3.setText(country + " , " + zipcode);
                                                }

                                            }else{
                                                s1.setText("This store is currently unavailable");
                                                s2.setVisibility(View.GONE);
                                                s3.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                final String productno=orderTask.getResult().getString("ProductId");
                                final String method=orderTask.getResult().getString("DeliveryMethods");

                                    /*
                                     if deliverymethod is pickup
                                      */
                                switch (method) {

                                    // Pick-up orders can be cancelled from here and have no
                                    // shopper section.
                                    case "PickUp": {

                                        cancel.setVisibility(View.VISIBLE);
                                        card.setVisibility(View.VISIBLE);
                                        pslayout.setVisibility(View.GONE);

                                        swipeLayout.setRefreshing(false);
                                        break;
                                    }
                                    /*
                                             *if deliverymethod is personalshopper
                                             */
                                    case "PersonalShopper": {

                                        phide.setVisibility(View.VISIBLE);
                                        pspricelayout.setVisibility(View.VISIBLE);
                                        // getString requires the field to be stored as text; "5"
                                        // shows as "5.00" because ".00" is appended to the stored
                                        // string rather than formatted.
                                        final String pprice = orderTask.getResult().getString("PersonalShopperPrice");

                                        psprice.setText(pprice + ".00");

                                        // The delivery address comes from the buyer's own profile,
                                        // not from the order; all four strings and the zip code
                                        // are needed before dl1–dl3 are filled.
                                        db.collection("UserProfile").document(mAuth.getUid())
                                                .get()
                                                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                    @SuppressLint("SetTextI18n")
                                                    @Override
                                                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                                                        if(task.isSuccessful() && task.getResult().exists()){
                                                            String city = task.getResult().getString("City");
                                                            String country = task.getResult().getString("Country");
                                                            String streetaddress = task.getResult().getString("StreetAddress");
                                                            String state = task.getResult().getString("State");


                                                            Object c = task.getResult().get("ZipCode");
                                                            if(c!=null){
                                                                zipcode1 = String.valueOf(c);
                                                            }

                                                            if(city != null && country!=null && streetaddress!=null && state!=null && c!=null){
                                                                dl1.setText(streetaddress);
                                                                dl2.setText(city + " , " + state);
                                                                dl3.setText(country + " , " + zipcode1);
                                                            }

                                                        }else{
                                                            s1.setText("This address is currently unavailable");
                                                            s2.setVisibility(View.GONE);
                                                            s3.setVisibility(View.GONE);
                                                        }
                                                    }
                                                });

                                        final String psid = orderTask.getResult().getString("PersonalShopperId");
                                        // "Not Assigned" is the marker for an order without a
                                        // shopper: the shopper card, tracking and both dividers
                                        // are hidden, and the userid view gets "Not yet assigned",
                                        // which later reads of that view pick up.
                                        if(psid.equals("Not Assigned")){
                                            card.setVisibility(View.GONE);
                                            top.setVisibility(View.GONE);
                                            pstracking.setVisibility(View.GONE);
                                            bottom.setVisibility(View.GONE);
                                            userid.setText("Not yet assigned");
                                        }else{
                                            top.setVisibility(View.VISIBLE);
                                            pstracking.setVisibility(View.VISIBLE);
                                            bottom.setVisibility(View.VISIBLE);
                                            card.setVisibility(View.VISIBLE);
                                            pspricelayout.setVisibility(View.VISIBLE);
                                            label.setVisibility(View.VISIBLE);
                                            // With a shopper assigned, four independent reads
                                            // follow: picked-up state, accepted state, favourite
                                            // state and the shopper's profile. Their callbacks can
                                            // complete in any order.
                                            String psdeliverydate = orderTask.getResult().getString("PSDateOfDelivery");
                                            userid.setText(psid);
                                            psdd.setText(psdeliverydate);

                                            String psUserId = userid.getText().toString();
                                            // A document in the shopper's PickedUpOrders means the
                                            // product has left the store, so cancelling is hidden;
                                            // otherwise cancel is shown and the rating buttons are
                                            // refreshed through upload().
                                            db.collection("PersonalShoppers").document(psUserId)
                                                    .collection("PickedUpOrders").document(orderid.getText().toString())
                                                    .get()
                                                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                                            if(task.isSuccessful() && task.getResult().exists()){
                                                                cancel.setVisibility(View.GONE);
                                                                status.setText("Product pickedup from store");

                                                            }else{
                                                                upload();
                                                                cancel.setVisibility(View.VISIBLE);
                                                            }
                                                        }
                                                    });

                                            // This check and the one above both write the status
                                            // text, so the message shown is the one from whichever
                                            // lookup finds its document and completes last.
                                            db.collection("PersonalShoppers").document(psUserId)
                                                    .collection("AcceptedOrders").document(orderid.getText().toString())
                                                    .get()
                                                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                                            if(task.isSuccessful() && task.getResult().exists()){
                                                                status.setText("Yet to pickup from store");
                                                            }
                                                        }
                                                    });

                                            // An existing favourite document for this shopper
                                            // disables the favourite button so it cannot be added
                                            // twice.
                                            db.collection("UserProfile").document(user_id)
                                                    .collection("FavouritePS").document(psid)
                                                    .get()
                                                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                        @SuppressLint("SetTextI18n")
                                                        @Override
                                                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                                            if(task.isSuccessful() && task.getResult().exists()){
                                                               favps.setEnabled(false);
                                                               favps.setText("Already added");
                                                            }else{
                                                                Log.e("firestore", "Error getting documents.", task.getException());

                                                            }
                                                        }
                                                    });
                                            // The shopper's public details live under
                                            // UserProfile/{shopperId}. fname, lname, mobile and
                                            // pshopperimage are kept in fields for the rating
                                            // dialog and the call button; the name view joins
                                            // first and last name directly, so "Ann" and "Lee"
                                            // show as "AnnLee".
                                            db.collection("UserProfile").document(psid)
                                                    .get()
                                                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                        @SuppressLint("SetTextI18n")
                                                        @Override
                                                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                                            if(task.isSuccessful() && task.getResult().exists()){
                                                                fname = task.getResult().getString("FirstName");
                                                                mobile = task.getResult().getString("MobileNumber");
                                                                lname = task.getResult().getString("LastName");
                                                                pshopperimage = task.getResult().getString("Image");
                                                                psname.setText(fname + lname);
                                                                call.setText(mobile);

                                                                // Any exception Picasso throws while starting the
                                                                // load is ignored and the avatar view keeps its
                                                                // current image.
                                                                try {
                                                                    Picasso.with(getApplicationContext()).load(pshopperimage).fit().into(psimage);
                                                                } catch (Exception e) {


                                                                }
                                                            }
                                                        }
                                                    });

                                            // The call button is wired only when a shopper is
                                            // assigned. Without CALL_PHONE it requests the
                                            // permission, and the call then continues in
                                            // onRequestPermissionsResult using the same mobile
                                            // field.
                                            call.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (ContextCompat.checkSelfPermission(openorderdetails.this,
                                                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                                        ActivityCompat.requestPermissions(openorderdetails.this,
                                                                new String[]{Manifest.permission.CALL_PHONE},
                                                                REQUEST_PHONE_CALL);
                                                    } else {
                                                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                                                        callIntent.setData(Uri.parse("tel:" + mobile));
                                                        startActivity(callIntent);
                                                    }
                                                }
                                            });

                                        }

                                        swipeLayout.setRefreshing(false);
                                        break;
                                    }
                                    /*
                                             *if deliverymethod is shipment
                                             */
                                    case "Shipment": {

                                        // Shipped orders cannot be cancelled or rated here; only
                                        // the product card and the buyer's delivery address are
                                        // shown.
                                        card.setVisibility(View.VISIBLE);

                                        cancel.setVisibility(View.GONE);
                                        rateus.setVisibility(View.GONE);
                                        rateus1.setVisibility(View.GONE);

                                        pslayout.setVisibility(View.GONE);
                                        phide.setVisibility(View.VISIBLE);

                                        db.collection("UserProfile").document(mAuth.getUid())
                                                .get()
                                                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                    @SuppressLint("SetTextI18n")
                                                    @Override
                                                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                                                        if(task.isSuccessful() && task.getResult().exists()){
                                                            String city = task.getResult().getString("City");
                                                            String country = task.getResult().getString("Country");
                                                            String streetaddress = task.getResult().getString("StreetAddress");
                                                            String state = task.getResult().getString("State");


                                                            Object c = task.getResult().get("ZipCode");
                                                            if(c!=null){
                                                                zipcode1 = String.valueOf(c);
                                                            }

                                                            if(city != null && country!=null && streetaddress!=null && state!=null && c!=null){
                                                                dl1.setText(streetaddress);
                                                                dl2.setText(city + " , " + state);
                                                                dl3.setText(country + " , " + zipcode1);
                                                            }

                                                        }else{
                                                            s1.setText("This address is currently unavailable");
                                                            s2.setVisibility(View.GONE);
                                                            s3.setVisibility(View.GONE);
                                                        }
                                                    }
                                                });

                                        swipeLayout.setRefreshing(false);
                                        break;

                                    }

                                    default: {

                                        // Any other delivery method value only hides the shopper
                                        // section and stops the spinner.
                                        pslayout.setVisibility(View.GONE);
                                        swipeLayout.setRefreshing(false);

                                        break;
                                    }
                                }

                                name.setText(pname);
                                // The unit price was already rounded above, so formatting again
                                // only fixes the display to two places: 20.0 becomes "$20.00".
                                String y = String.valueOf(df.format(pricenew));
                                Log.e("format",y);
                                stprice.setText("$" +y);

                                // num1 comes from FinalPrice and is shown twice, in price and p;
                                // num2 from SalesTax fills salestax the same way.
                                String y1 = String.valueOf(df.format(num1));
                                Log.e("format",y);
                                price.setText("$"+y1);
                                qty.setText(pqty);
                                // storeid is assigned only here, after the switch, which is why
                                // cancel, the store rating path and the store writes need
                                // orderdetails() to have completed first.
                                storeid = sid;
                                p.setText("$" +y1);

                                String y2 = String.valueOf(df.format(num2));
                                Log.e("format",y);

                                salestax.setText("$"+y2);

                                // Writing the delivery method into this view is what upload() and
                                // upload1() later compare against "PickUp", "PersonalShopper" and
                                // "Shipment".
                                deliverymethod.setText(method);
                                productId.setText(productno);

                                try {
                                    // The product photo goes to pimage and the QR image to
                                    // imageView; upload() decides whether imageView is visible,
                                    // based on whether a rating exists.
                                    Picasso.with(getApplicationContext()).load(productImage).fit().into(pimage);
                                } catch (Exception e) {


                                }

                                try {
                                    Picasso.with(getApplicationContext()).load(imageQR).fit().into(imageView);
                                } catch (Exception e) {


                                }


                        } else {
                            // A failed or missing order replaces the whole layout with
                            // R.layout.toast.
                            Log.e("firestore", "Error getting documents.", orderTask.getException());
                            setContentView(R.layout.toast);
                        }
                    }
                });
    }



    /**
     * Re-reads the open order and builds the rating dialog only while its status is exactly "in
     * progress". For pick-up the rating bar and OK button appear only once the store document
     * arrives; for a personal shopper they appear at once, using the name and image cached by
     * orderdetails().
     */
    private void alerdialogforratins() {

        db.collection("Orderers").document(mAuth.getUid())
                .collection("OpenOrders").document(orderid.getText().toString())
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                        if(task.isSuccessful() && task.getResult().exists()){
                            String orderStatus = (String) task.getResult().get("Status");

                            if(orderStatus.equals("in progress")){

                                    AlertDialog.Builder dialog = new AlertDialog.Builder(openorderdetails.this);
                                    View view = getLayoutInflater().inflate(R.layout.ratingbar, null);


                                    TextView ss = view.findViewById(R.id.ss);
                                    TextView ratetext = view.findViewById(R.id.ratetext);
                                    TextView feedbacktxt = view.findViewById(R.id.feedbacktxt);
                                    Button b1 = view.findViewById(R.id.b1);
                                    ImageView dp = view.findViewById(R.id.dp);
                                    RatingBar ratingBar = view.findViewById(R.id.ratingBar);
                                    Button okbtn = view.findViewById(R.id.okbtn);

                                    final String method = task.getResult().getString("DeliveryMethods");
                                    // This local s1 holds the store id string and shadows the s1
                                    // TextView field inside this callback.
                                    final String s1 = task.getResult().getString("StoreId");

                                    if(method.equals("PickUp")){
                                        db.collection("Stores").document(s1)
                                                .get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                            @Override
                                            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                                if(task.isSuccessful() && task.getResult().exists()){
                                                    storename = (String) task.getResult().get("StoreName");
                                                    ratetext.setText("Rate this Store");
                                                    ratingBar.setVisibility(View.VISIBLE);
                                                    okbtn.setVisibility(View.VISIBLE);
                                                    feedbacktxt.setText("we will consider your feedback for better product delivery");

                                                    if(storename!=null){
                                                        ss.setText(storename);
                                                    }
                                                    try {
                                                        Picasso.with(getApplicationContext()).load(R.drawable.store).fit().into(dp);
                                                    } catch (Exception e) {


                                                    }
                                                }
                                            }
                                        });

                                    }else if (method.equals("PersonalShopper")){
                                        ratetext.setText("Rate this Personal Shopper");
                                        feedbacktxt.setText("we will consider your feedback for better product delivery");
                                        ratingBar.setVisibility(View.VISIBLE);
                                        okbtn.setVisibility(View.VISIBLE);

                                        try {
                                            Picasso.with(getApplicationContext()).load(pshopperimage).fit().into(dp);
                                        } catch (Exception e) {


                                        }

                                        // The name is shown only when both parts were loaded;
                                        // otherwise ss keeps its layout text.
                                        if(fname!=null && lname!=null){
                                            ss.setText(fname + " " + lname);
                                        }
                                    }

                                    dialog.setCancelable(false);
                                    ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                                        @Override
                                        public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                                            // rateValue is a field, so it keeps the last value
                                            // across dialogs opened on the same screen until the
                                            // bar is moved again.
                                            rateValue = v;
                                        }
                                    });

                                    dialog.setView(view);
                                    final AlertDialog alertdialog = dialog.create();
                                    alertdialog.show();

                                    okbtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            String ratingvalue = String.valueOf(rateValue);
                                            Log.e("ratingval",String.valueOf(rateValue));

                                            // String.valueOf of a float 0 gives "0.0", so this
                                            // test blocks submitting when rateValue is still zero.
                                            // A value such as 4.0 passes on as "4.0".
                                            if (ratingvalue.equals("0.0") || ratingvalue.equals("0")) {
                                                Toast.makeText(openorderdetails.this, "Please provide rating", Toast.LENGTH_SHORT).show();

                                            } else {
                                                upload1(ratingvalue);
                                                alertdialog.dismiss();
                                            }

                                        }
                                    });
                                    b1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            alertdialog.dismiss();
                                        }
                                    });

                            }

                        }


                    }
                });
    }

    /**
     * Each rating is averaged only with the value already stored, not with all past ratings: new
     * value = (stored + this rating) / 2. A stored 4 and a new 5 give 4.5. When no rating is
     * stored yet, 3 stands in for it, so a first rating of 5 gives 4.0. The order keeps the raw
     * rating (userRating), while the store or shopper document gets the average (finalrate). s arrives
     * as String.valueOf(rateValue), for example "4.0", so parseFloat reads the same number back.
     */
    private void upload1(String s) {
        // Store and shopper ratings use the same averaging; only the document read and the write
        // method that follows differ. Any delivery method other than "PersonalShopper" takes the
        // store branch, which uses storeid.
        String s2=String.valueOf(rateValue);
        if (deliverymethod.getText().toString().equals("PersonalShopper")) {
            db.collection("PersonalShoppers").document(userid.getText().toString()).get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.isSuccessful() ? task.getResult() : null;
                                if (document != null && document.exists()) {
                                    Object rateobject = document.get("PersonalShopperRating");
                                    if (rateobject != null) {
                                        // Converting through String.valueOf accepts the stored
                                        // rating as a Long or a Double: 4 reads as "4" and parses
                                        // to 4.0.
                                        String str_value = String.valueOf(rateobject);
                                        float flt_value = Float.parseFloat(str_value);
                                        userRating = Float.parseFloat(s);
                                        float ratesum = flt_value + userRating;
                                        finalrate = ratesum / 2;
                                        personalshopperratingstodatabase();
                                    } else {
                                        userRating = Float.parseFloat(s);
                                        float ratesum = 3 + userRating;
                                        finalrate = ratesum / 2;
                                        personalshopperratingstodatabase();

                                    }
                                } else {
                                    Log.e("firestore", "Error getting documents.", task.getException());
                                }
                            } else {
                                Log.e("firestore", "Error getting documents.", task.getException());
                            }
                        }
                    });
        } else {
            db.collection("Stores").document(storeid).get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.isSuccessful() ? task.getResult() : null;
                                if (document != null && document.exists()) {
                                    Object rateobject = document.get("StoreRating");
                                    if (rateobject != null) {
                                        // Same conversion as in the shopper branch, here for
                                        // StoreRating on the store document.
                                        String str_value = String.valueOf(rateobject);
                                        float flt_value = Float.parseFloat(str_value);
                                        userRating = Float.parseFloat(s);
                                        float ratesum = flt_value + userRating;
                                        finalrate = ratesum / 2;
                                        storeratingstodatabase();
                                    } else {
                                        userRating = Float.parseFloat(s);
                                        float ratesum = userRating + 3;
                                        finalrate = ratesum / 2;
                                        storeratingstodatabase();
                                    }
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

    /**
     * Writes the buyer's own rating and a completed status to three copies of the order (Orders,
     * the store's OpenOrders and the buyer's OpenOrders), each successful write calling upload()
     * so the rate button changes to the rated view; upload() can therefore run up to three times.
     */
    private void storeratingstodatabase() {
        Map<String, Object> note = new HashMap<>();
        note.put("StoreRating", userRating);
        note.put("Status", "completed");
        db.collection("Orders").document(orderid.getText().toString()).set(note, SetOptions.merge())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        upload();

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                });
        db.collection("Stores").document(storeid).collection("OpenOrders").document(orderid.getText().toString())
                .set(note, SetOptions.merge())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        upload();

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                });
        db.collection("Orderers").document(mAuth.getUid()).collection("OpenOrders").document(orderid.getText().toString())
                .set(note, SetOptions.merge())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        upload();

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                });

        // The averaged rating is written to the store document and to the product's per-store
        // entry, so both hold the same value; these two writes have no listeners.
        Map<String, Object> noty = new HashMap<>();
        noty.put("StoreRating", finalrate);
        db.collection("Stores").document(storeid).set(noty, SetOptions.merge());
        db.collection("Products").document(productId.getText().toString()).collection("Stores")
                .document(storeid).set(noty, SetOptions.merge());

    }
    /**
     * Writes the buyer's rating and status to the Orders document and the buyer's OpenOrders copy,
     * each success refreshing the buttons through upload(), then stores the averaged rating on the
     * shopper.
     */
    private void personalshopperratingstodatabase() {
        Map<String, Object> note = new HashMap<>();
        note.put("PersonalShopperRating", userRating);
        note.put("Status", "Completed");
        db.collection("Orders").document(orderid.getText().toString()).set(note, SetOptions.merge())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        upload();

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                });
        db.collection("Orderers").document(mAuth.getUid()).collection("OpenOrders").document(orderid.getText().toString())
                .set(note, SetOptions.merge())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        upload();

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                });

        Map<String, Object> noty = new HashMap<>();
        // Math.round turns the float average into an int: a stored 4 and a new 5 average to 4.5,
        // which rounds to 5. The next rating is then averaged against this rounded value.
        int a = Math.round(finalrate);
        noty.put("PersonalShopperRating", a);
        db.collection("PersonalShoppers").document(userid.getText().toString()).set(noty, SetOptions.merge());

    }
    /**
     * Reads the Orders document and shows either the rate buttons or imageView, depending on
     * whether a rating for the current delivery method already exists. It branches on the
     * delivery-method view text, so it changes nothing until orderdetails() has written that text.
     */
    private void upload() {
        /*
        get the order rating details
         */
        db.collection("Orders").document(orderid.getText().toString()).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> orderTask) {
                        // A failed read leaves the buttons as they are; for a document that does
                        // not exist, get() returns null, which is treated as not yet rated.
                        if (!orderTask.isSuccessful()) return;

                        if (deliverymethod.getText().toString().equals("PickUp")) {

                            // For pick-up a stored StoreRating shows imageView and hides rateus;
                            // without one, imageView is made invisible but keeps its space while
                            // rateus is shown.
                            Object z2 = orderTask.getResult().get("StoreRating");

                            if(z2!=null){
                                imageView.setVisibility(View.VISIBLE);
                                rateus.setVisibility(View.GONE);
                            }else{
                                imageView.setVisibility(View.INVISIBLE);
                                rateus.setVisibility(View.VISIBLE);
                            }

                        } else if (deliverymethod.getText().toString().equals("PersonalShopper")) {
                            Object a2 = orderTask.getResult().get("PersonalShopperRating");

                            // For a shopper order the picked-up state also matters. Picked up and
                            // rated: only imageView. Picked up, not rated: only rateus. Not picked
                            // up and rated: only rateus1. Not picked up and not rated: only
                            // rateus.
                            db.collection("PersonalShoppers").document(userid.getText().toString())
                                    .collection("PickedUpOrders").document(orderid.getText().toString())
                                    .get()
                                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                        @Override
                                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                            if(task.isSuccessful() && task.getResult().exists()){
                                                if (a2 != null) {
                                                    imageView.setVisibility(View.VISIBLE);
                                                    rateus.setVisibility(View.GONE);
                                                    rateus1.setVisibility(View.GONE);
                                                }else{
                                                    imageView.setVisibility(View.GONE);
                                                    rateus1.setVisibility(View.GONE);
                                                    rateus.setVisibility(View.VISIBLE);
                                                }
                                            }else{
                                                if (a2 != null) {
                                                    imageView.setVisibility(View.GONE);
                                                    rateus1.setVisibility(View.VISIBLE);
                                                    rateus.setVisibility(View.GONE);

                                                } else {
                                                    imageView.setVisibility(View.GONE);
                                                    rateus.setVisibility(View.VISIBLE);
                                                    rateus1.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    });



                        } else if (deliverymethod.getText().toString().equals("Shipment")){

                            // Shipped orders never offer rating from this screen.
                            rateus.setVisibility(View.GONE);
                        }
                    }
                });
    }


    /*
     go back to the orders list from the toolbar back icon
      */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar home arrow starts Check_Your_Orders and finishes this screen instead of
        // relying on up navigation; super is still called for any other item.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent intent = new Intent(openorderdetails.this,Check_Your_Orders.class);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    /*
    go back to the orders list on back button
     */
    @Override
    public void onBackPressed()
    {
        // Back is replaced completely: super is not called, so the orders list is always started
        // explicitly before this screen finishes.
        Intent intent = new Intent(openorderdetails.this,Check_Your_Orders.class);
        startActivity(intent);
        finish();

    }

    /**
     * Request code matched in onRequestPermissionsResult; it only has to differ from any other
     * permission request code this activity uses.
     */
    private static final int REQUEST_PHONE_CALL = 1;

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver is registered exactly once
        // whenever this call runs.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean result = isNetworkConnected();
        // The connectivity broadcast is sticky, so the receiver also gets the current state right
        // after registering, not only later changes.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    @Override
    public void onRefresh() {
        // A swipe reloads only the order details; the rating buttons are refreshed indirectly,
        // when the shopper branch finds the order not yet picked up.
        orderdetails();
    }
    /**
     * True when an active network exists and is connected or connecting.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Inner (non-static) class so it can reach the activity's linearLayout. Only a CONNECTED
     * active network shows the content; anything else, including connecting, hides it and shows a
     * snackbar.
     */
    public class NetworkReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Broadcasts without extras are ignored and leave the layout unchanged.
            if(intent.getExtras()!=null)
            {
                NetworkInfo ni=((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if(ni!=null && ni.getState()==NetworkInfo.State.CONNECTED)
                {
                    linearLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    Snackbar.make(linearLayout,"No Intenet Connection",Snackbar.LENGTH_LONG).show();

                    // INVISIBLE hides the content but keeps its space, so the layout does not
                    // shift when the connection comes back.
                    linearLayout.setVisibility(View.INVISIBLE);

                }
            }
        }
    }
}
