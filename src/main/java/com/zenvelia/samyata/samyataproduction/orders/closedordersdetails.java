/*
 * Shows one closed order for the signed-in user and lets them rate it, return it, buy it again or
 * save its personal shopper as a favourite. onCreate takes the order id from the intent or the
 * application object and confirms the order is under the user's ClosedOrders in Firestore.
 * orderdetails() then reads the Orders document and starts store, profile and shopper reads that
 * fill the views and set fields such as sid, StoreName, fname and lname. Later clicks read those
 * fields and view texts back, so return, rating and favourite actions rely on the earlier reads
 * having finished. A rating edit averages the new score with the stored one and merges the result
 * into several documents.
 */
package com.zenvelia.samyata.samyataproduction.orders;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.product_search.Details;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;
import com.zenvelia.samyata.samyataproduction.reviews_model.review;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Most fields are filled by Firestore callbacks that run later, and click handlers read them
 * afterwards. View texts such as orderid, productId, storeid, userid and deliverymethod also hold
 * the ids that those handlers send on, so they act as shared state as well as display.
 */
public class closedordersdetails extends AppCompatActivity {
    TextView orderid, productId, name, price, deliverymethod,psname,s1,s2,s3,dd,storeid,qty,fprice,psprice;
    ImageView imageView, pimage;
    Button buyitagain, retorders, editrating,favps;
    LinearLayout ps,linearLayout,pspricelayout;
    /**
     * FinalPrice formatted to two decimals; it stays at its previous value, null at first, when
     * the field is absent.
     */
    String fprice2;
    CardView phide, editr;

    /**
     * sid comes from the order's StoreId and is read by ret(), upload1() and
     * storeratingstodatabase(). pqty and sales stay null unless QuantityOrdered and SalesTax are
     * present. returndate and orderclosed come from String.valueOf, so a missing field becomes the
     * text "null".
     */
    String user_id = "", sid, pqty = null, sales = null,
            returndate,fname,lname,StoreName,orderclosed;
    /**
     * Kept as Object because Firestore can return a Long or a Double; String.valueOf followed by
     * parseFloat handles both, for example 4 becomes "4" and then 4.0f.
     */
    Object rating1;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    TextView review, review1,userid,salestax,dl1,dl2,dl3,psdd,p;
    /**
     * Text form of rating1, used only as the step between the Object and the float.
     */
    String rr = null;
    /**
     * userRating holds the user's raw rating, and finalrate holds the averaged total written to the
     * store or shopper.
     */
    float userRating, rating, finalrate;
    FirebaseAuth mAuth;
    /**
     * flag and flag1 are passed unchanged to Details as the "Flag" and "Flag1" extras. zipcode1 is
     * the last non-null ZipCode read from the user profile. pshopperimage is the shopper image URL
     * set by the shopper profile read and reused by the rating dialog.
     */
    String flag = "1", flag1 = "52",zipcode1,pshopperimage;
    /**
     * Two fixed decimals with a dot in every locale, so 3 becomes "3.00" and parses back.
     */
    DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
    ProgressDialog pd;
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so it is active
     * only while the activity is in the foreground.
     */
    NetworkReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_closedordersdetails);
        setTitle("Order Details");
        linearLayout = findViewById(R.id.linearlayout);
        networkReceiver= new NetworkReceiver();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mAuth = FirebaseAuth.getInstance();
        // Read once here for the favourite write. The other Firestore paths call mAuth.getUid()
        // again at the moment they run.
        user_id = mAuth.getUid();
        orderid = (TextView) findViewById(R.id.orderid);
        productId = (TextView) findViewById(R.id.productsId);
        name = (TextView) findViewById(R.id.name);
        price = (TextView) findViewById(R.id.price);
        deliverymethod = (TextView) findViewById(R.id.delivery);
        imageView = (ImageView) findViewById(R.id.image);
        pimage = (ImageView) findViewById(R.id.image1);
        userid = (TextView) findViewById(R.id.uid);
        psname = (TextView) findViewById(R.id.psname);
        review = (TextView) findViewById(R.id.writereview);
        review1 = (TextView) findViewById(R.id.review1);
        dd = (TextView) findViewById(R.id.dd);
        s1 = (TextView) findViewById(R.id.st1);
        s2 = (TextView) findViewById(R.id.st2);
        s3 = (TextView) findViewById(R.id.st3);
        storeid = (TextView) findViewById(R.id.storeid);
        buyitagain = (Button) findViewById(R.id.buyitagain);
        ps = (LinearLayout) findViewById(R.id.pslayout);
        retorders = (Button) findViewById(R.id.returnorders);
        editrating = (Button) findViewById(R.id.editrating);
        qty = (TextView) findViewById(R.id.qty);
        fprice = (TextView) findViewById(R.id.fprice);
        salestax = (TextView) findViewById(R.id.salestax);
        psprice=(TextView) findViewById(R.id.psprice);
        pspricelayout = (LinearLayout) findViewById(R.id.pspricelayout);
        dl1 = (TextView) findViewById(R.id.dl1);
        dl2 = (TextView) findViewById(R.id.dl2);
        dl3 = (TextView) findViewById(R.id.dl3);
        p=(TextView) findViewById(R.id.p);
        phide = (CardView) findViewById(R.id.phide);
        psdd = (TextView) findViewById(R.id.psdd);
        favps = (Button) findViewById(R.id.favps);
        editr = (CardView) findViewById(R.id.editr);


        // The click starts the bounce at once, but the dialog itself appears only after
        // alerdialogforratins() finishes its ClosedOrders read.
        editrating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alerdialogforratins();
                Animation animation = AnimationUtils.loadAnimation(closedordersdetails.this,
                        R.anim.bounce); // Create the animation.
                editrating.startAnimation(animation);

            }
        });

        pd = new ProgressDialog(this);
        pd.setTitle("Loading...");
        pd.setCancelable(false);


        // The "Orderid" extra takes precedence. The Global value is consulted only when the extra
        // is absent.
        String oid = getIntent().getStringExtra("Orderid");


        //Orderid from the intent, else from global class (set by a push notification)
        if(oid == null) oid = ((Global) this.getApplication()).getoid();
        // When both sources are null, orderid keeps the text from the layout, and that text is the
        // document id used by every read below.
        if(oid != null) {
            orderid.setText(oid);
        }



        // Details load only when the order exists under this user's ClosedOrders. The document id
        // is whatever text was placed in the orderid view above.
        db.collection("Orderers").document(mAuth.getUid()).collection("ClosedOrders").document(orderid.getText().toString()).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        // The && short-circuits, so getResult() is not called on a failed task,
                        // where the Tasks API would throw instead of returning a snapshot.
                        if (task.isSuccessful() && task.getResult().exists()) {
                            // Both methods read the same Orders document independently.
                            // ordercloseddatetime() only fills orderclosed, while orderdetails()
                            // fills every view.
                            ordercloseddatetime();
                            orderdetails();
                        } else {
                            Toast.makeText(closedordersdetails.this, "This order is not available in closedorders", Toast.LENGTH_LONG).show();
                            AlertDialog.Builder builder= new AlertDialog.Builder(closedordersdetails.this);
                            // Reuses the ordermodified layout with its own message. The dialog
                            // cannot be cancelled, so the only way out is the OK button, which
                            // opens Check_Your_Orders on top without finishing this activity.
                            final View vi=getLayoutInflater().inflate(R.layout.ordermodified, null);
                            TextView text1= vi.findViewById(R.id.text);
                            text1.setText("This order is not available in closedorders");
                            Button okbtn=vi.findViewById(R.id.button);
                            okbtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent i = new Intent(closedordersdetails.this, Check_Your_Orders.class);
                                    startActivity(i);

                                }
                            });

                            // The transparent background leaves only the inflated card visible
                            // inside the dialog frame.
                            vi.setBackgroundColor(getResources().getColor(R.color.transparent));
                            builder.setView(vi);
                            final AlertDialog alertDialog=builder.create();
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }
                    }
                });


        // Sends the product id, order id, closed time and Flag "13" to the review screen.
        // orderclosed holds whatever ordercloseddatetime() has stored by the time of the click,
        // and is null if that read has not completed.
        review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(closedordersdetails.this,
                        R.anim.bounce); // Create the animation.
                review.startAnimation(animation);
                Intent intent = new Intent(closedordersdetails.this, review.class);
                intent.putExtra("ProductId", productId.getText().toString());
                intent.putExtra("Orderid", orderid.getText().toString());
                intent.putExtra("orderclosed", orderclosed);
                intent.putExtra("Flag", "13");
                startActivity(intent);
            }
        });
        // A second entry point to the same review screen, with the same four extras as the handler
        // above.
        review1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(closedordersdetails.this,
                        R.anim.bounce); // Create the animation.
                review1.startAnimation(animation);
                Intent intent = new Intent(closedordersdetails.this, review.class);
                intent.putExtra("ProductId", productId.getText().toString());
                intent.putExtra("Orderid", orderid.getText().toString());
                intent.putExtra("orderclosed", orderclosed);
                intent.putExtra("Flag", "13");
                startActivity(intent);
            }
        });


        // This button's visibility is decided by the return-expiry check in orderdetails(), so a
        // click means that check showed it.
        retorders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(closedordersdetails.this,
                        R.anim.bounce); // Create the animation.
                retorders.startAnimation(animation);
                ret();

            }
        });


        buyitagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyitagaina();
                Animation animation = AnimationUtils.loadAnimation(closedordersdetails.this,
                        R.anim.bounce); // Create the animation.
                buyitagain.startAnimation(animation);

            }
        });
        // The favourite document id is the shopper id from the userid view, so adding the same
        // shopper twice overwrites one document instead of creating a duplicate.
        favps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> docData = new HashMap<>();
                docData.put("FavouritePersonalShopper",psname.getText().toString());
                docData.put("PersonalShopperId", userid.getText().toString());
                db.collection("UserProfile").document(user_id)
                        .collection("FavouritePS").document(userid.getText().toString())
                        .set(docData)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                Toast.makeText(closedordersdetails.this, "Personalshopper added as favourite", Toast.LENGTH_SHORT).show();
                                favps.setEnabled(false);
                                favps.setText("Added as favourite");


                            }
                        });
            }
        });


    }


    /**
     * Reads OrderClosedDateTime from the Orders document into orderclosed. String.valueOf turns a
     * Timestamp into its toString text and a missing field into "null".
     */
    private void ordercloseddatetime() {
        if(orderid.getText().toString() != null) {
            db.collection("Orders").document(orderid.getText().toString()).get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                            // A failed read yields null here, which the existence check below
                            // treats the same as a missing document.
                            DocumentSnapshot document = task.isSuccessful() ? task.getResult() : null;
                            if (document != null && document.exists()) {

                                Object  closedtime = document.get("OrderClosedDateTime");
                                orderclosed = String.valueOf(closedtime);


                            }

                        }
                    });
        }


    }

    /**
     * Starts a fresh orderclosed read but does not wait for it. The extras below carry whichever
     * value is already stored, and the store read decides whether the returns screen opens at all.
     */
    private void ret() {
        ordercloseddatetime();

        db.collection("Stores").document(sid).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        DocumentSnapshot document = task.isSuccessful() ? task.getResult() : null;


                        if (document != null && document.exists()) {
                            Intent intent = new Intent(closedordersdetails.this, returnreasons.class);
                            // The ids go into default SharedPreferences as well as into the intent
                            // extras. apply() updates the in-memory preferences at once and writes
                            // to disk later, so the next screen can read them straight away.
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(closedordersdetails.this).edit();
                            editor.putString("OrderId", orderid.getText().toString());
                            editor.putString("ProductId", productId.getText().toString());
                            // storeid is set only by the store-address read in orderdetails(). If
                            // that store was missing, this sends the view's layout text.
                            editor.putString("StoreId", storeid.getText().toString());
                            editor.putString("orderclosed", orderclosed);
                            intent.putExtra("ProductId", productId.getText().toString());
                            intent.putExtra("StoreId", storeid.getText().toString());
                            intent.putExtra("OrderId", orderid.getText().toString());
                            intent.putExtra("DeliveryMethod", deliverymethod.getText().toString());

                            // The closed time travels under the extra key "c", while the
                            // preferences use the key "orderclosed".
                            intent.putExtra("c", orderclosed);
                            //Set a value to a key in SharedPreferences
                            editor.apply();
                            startActivity(intent);
                        } else {
                            // Shown both when the store document is missing and when the read
                            // fails.
                            Toast.makeText(closedordersdetails.this, "This store is currently unavailable to process your returns", Toast.LENGTH_LONG).show();
                        }


                    }

                });


    }

    /**
     * Checks that the product document still exists before opening Details, so a removed product
     * gives a toast instead of an empty details screen.
     */
    private void buyitagaina() {
        db.collection("Products").document(productId.getText().toString()).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        DocumentSnapshot document = task.isSuccessful() ? task.getResult() : null;
                        if (document != null && document.exists()) {
                            Intent intent = new Intent(closedordersdetails.this, Details.class);
                            intent.putExtra("Orderid", orderid.getText().toString());
                            intent.putExtra("productId", productId.getText().toString());
                            intent.putExtra("Flag", flag);
                            intent.putExtra("Flag1", flag1);
                            startActivity(intent);
                        } else {
                            Toast.makeText(closedordersdetails.this, "This product is temporarily unavailable", Toast.LENGTH_LONG).show();
                        }


                    }


                });

    }

    /**
     * Fills the whole screen from one Orders read. It formats the prices, decides whether returns
     * are offered, starts the store-address read, branches on the delivery method to start profile
     * and shopper reads, and then sets the order text views before any of those inner reads
     * return.
     */
    private void orderdetails() {

        db.collection("Orders").document(orderid.getText().toString()).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful() && task.getResult().exists()) {
                            String pname = task.getResult().getString("ProductName");
                            String imagenew = task.getResult().getString("ProductImage");
                            Object returnexpiry = task.getResult().get("ReturnExpiry");
                            // Must end up as "No Return", "Life Time" or a date string that Date
                            // can parse. A missing field becomes "null" and goes to the date
                            // branch.
                            returndate = String.valueOf(returnexpiry);

                            Object priceproduct = task.getResult().get("ProductPrice");
                            // DecimalFormat.format(Object) needs a Number and throws
                            // IllegalArgumentException otherwise. For example 12.5 becomes "12.50"
                            // and then parses back to 12.5f.
                            String productprice = String.valueOf(df.format(priceproduct));
                            float pricenew = Float.parseFloat(productprice);

                            Object finalprice = task.getResult().get("FinalPrice");
                            if (finalprice != null) {
                                fprice2 = String.valueOf(df.format(finalprice));

                            }

                            // Float.valueOf needs fprice2 to hold digits. When FinalPrice is
                            // absent, fprice2 keeps its earlier value, which is null the first
                            // time.
                            Float finalpricenew = Float.valueOf(fprice2);

                            Object y = task.getResult().get("QuantityOrdered");
                            if (y != null) {
                                pqty = String.valueOf(y);

                            }

                            sid = task.getResult().getString("StoreId");
                            Object salest = task.getResult().get("SalesTax");
                            if (salest != null) {
                                sales = String.valueOf(df.format(salest));

                            }
                            // As with the final price, SalesTax must be present, or sales holds a
                            // value set earlier, for this parse to get a number.
                            Float salesnew = Float.valueOf(sales);




                            // Chooses one of three outcomes: "No Return" hides the return button,
                            // "Life Time" shows it without checking the store, and any other text
                            // is parsed as an expiry date.
                            if (returndate.equals("No Return") ||returndate.equals("Life Time")) {

                                if (returndate.equals("No Return")) {
                                    Log.e("no return", "return not available");
                                    retorders.setVisibility(View.GONE);
                                } else {
                                    if (returndate.equals("Life Time")) {
                                        Log.e("lifetime", "lifetime return available");
                                        retorders.setVisibility(View.VISIBLE);

                                    } else {
                                        Log.e("error", "error");

                                    }
                                }
                            } else {

                                // The Date(String) constructor uses the deprecated Date.parse
                                // rules, which accept text in the shape Date.toString produces.
                                // Text it cannot parse throws IllegalArgumentException.
                                Date c = new Date(returndate);
                                // Both formatted strings are only logged; the decision below
                                // compares the Date objects themselves.
                                String formattedDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(c);

                                Log.e("date format", formattedDate);


                                Date now = new Date();
                                String formatteddate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(now);
                                Log.e("date format1", formatteddate);


                                // While the expiry is still ahead, returns are offered only if the
                                // store document still exists. Once it has passed, the button is
                                // hidden without any read.
                                if (c.after(now)) {
                                    Log.e("sucess","hi");
                                    db.collection("Stores").document(sid).get()
                                            .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                @Override
                                                public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                                                    DocumentSnapshot document = task.isSuccessful() ? task.getResult() : null;
                                                    if (document != null && document.exists()) {
                                                        retorders.setVisibility(View.VISIBLE);
                                                    } else {

                                                        retorders.setVisibility(View.GONE);
                                                    }


                                                }
                                            });
                                } else {
                                    retorders.setVisibility(View.GONE);}


                            }


                            // This is a separate fetch from the expiry check's and fills the store
                            // address. storeid is set only when the store exists, and ret() later
                            // reads storeid for its extras.
                            db.collection("Stores").document(sid).get()
                                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                        @SuppressLint("SetTextI18n")
                                        @Override
                                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {



                                            DocumentSnapshot document = task.isSuccessful() ? task.getResult() : null;
                                            if (document != null && document.exists()) {


                                                StoreName = task.getResult().getString("StoreName");
                                                String city = task.getResult().getString("City");
                                                String country = task.getResult().getString("Country");
                                                String streetaddress = task.getResult().getString("StreetAddress");
                                                String state = task.getResult().getString("State");

                                                // String.valueOf accepts the ZipCode whether it is
                                                // stored as a number or as text.
                                                String store = String.valueOf(task.getResult().get("ZipCode"));

                                                // This is the only line in the class that sets
                                                // storeid, which ret() later sends as the StoreId.
                                                storeid.setText(sid);
                                                s1.setText(StoreName+" , "+streetaddress );
                                                s2.setText(city + " , " + state);
                                                s3.setText(country + " , " + store);

                                            } else {

                                                // This callback runs after the switch below has
                                                // already set editr, because Firestore callbacks run
                                                // on the main thread once the current one returns.
                                                // For a missing store it therefore hides the rating
                                                // card even for PickUp or PersonalShopper.
                                                s1.setText("This store is not available");
                                                s2.setVisibility(View.GONE);
                                                s3.setVisibility(View.GONE);
                                                editr.setVisibility(View.GONE);


                                            }
                                        }
                                    });

                            // Java's string switch throws NullPointerException on null, so
                            // DeliveryMethods must be present in the order.
                            String emethod = task.getResult().getString("DeliveryMethods");

                            String productno = task.getResult().getString("ProductId");

                            switch (emethod) {
                                case "Shipment":
                                    // For shipment there is no rating card and no shopper section;
                                    // phide shows the user's own address as the delivery address.
                                    editr.setVisibility(View.GONE);

                                    ps.setVisibility(ps.GONE);
                                    phide.setVisibility(phide.VISIBLE);

                                    db.collection("UserProfile").document(mAuth.getUid()).get()
                                            .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                @SuppressLint("SetTextI18n")
                                                @Override
                                                public void onComplete(@NonNull Task<DocumentSnapshot> task) {


                                                    DocumentSnapshot document = task.isSuccessful() ? task.getResult() : null;
                                                    if (document != null && document.exists()) {


                                                        String city = task.getResult().getString("City");
                                                        String country = task.getResult().getString("Country");
                                                        String streetaddress = task.getResult().getString("StreetAddress");
                                                        String state = task.getResult().getString("State");

                                                        Object zipcode= task.getResult().get("ZipCode");
                                                        if (zipcode != null) {
                                                            zipcode1 = String.valueOf(zipcode);

                                                        }
                                                        // All five address parts must be non-null for
                                                        // anything to be written; otherwise dl1 to dl3 keep
                                                        // their layout text.
                                                        if (city != null && country != null && streetaddress != null && state != null && zipcode != null) {
                                                            dl1.setText(streetaddress);
                                                            dl2.setText(city + " , " + state);
                                                            dl3.setText(country + " , " + zipcode1);


                                                        }
                                                    } else {

                                                        // A missing profile is reported in the store lines
                                                        // s1 to s3, not in the delivery lines.
                                                        s1.setText("This address is currently unavailable");
                                                        s2.setVisibility(View.GONE);
                                                        s3.setVisibility(View.GONE);


                                                    }
                                                }
                                            });

                                    break;

                                // For pickup the store is the party being rated, so the rating
                                // card is shown and the shopper section is hidden.
                                case "PickUp":

                                    ps.setVisibility(ps.GONE);

                                    editr.setVisibility(View.VISIBLE);

                                    break;

                                // For personal shopper orders everything is shown: the rating
                                // card, the delivery address, the shopper's price and date, and
                                // the shopper's name and photo.
                                case "PersonalShopper":
                                    editr.setVisibility(View.VISIBLE);

                                    phide.setVisibility(phide.VISIBLE);



                                    db.collection("UserProfile").document(mAuth.getUid()).get()
                                            .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                @SuppressLint("SetTextI18n")
                                                @Override
                                                public void onComplete(@NonNull Task<DocumentSnapshot> task) {


                                                    DocumentSnapshot document = task.isSuccessful() ? task.getResult() : null;
                                                    if (document != null && document.exists()) {


                                                        String city = task.getResult().getString("City");
                                                        String country = task.getResult().getString("Country");
                                                        String streetaddress = task.getResult().getString("StreetAddress");
                                                        String state = task.getResult().getString("State");

                                                        Object zipcode= task.getResult().get("ZipCode");
                                                        if (zipcode != null) {
                                                            zipcode1 = String.valueOf(zipcode);

                                                        }
                                                        if (city != null && country != null && streetaddress != null && state != null && zipcode != null) {
                                                            dl1.setText(streetaddress);
                                                            dl2.setText(city + " , " + state);
                                                            dl3.setText(country + " , " + zipcode1);


                                                        }


                                                    }
                                                    else{

                                                        s1.setText("This address is currently unavailable");
                                                        s2.setVisibility(View.GONE);
                                                        s3.setVisibility(View.GONE);


                                                    }
                                                }
                                            });
                                    // pid goes into the userid view, which the favourite click and
                                    // upload1() read back as the shopper id.
                                    final String pid = task.getResult().getString("PersonalShopperId");
                                    String pprice = task.getResult().getString("PersonalShopperPrice");
                                    String psdeliverydate = task.getResult().getString("PSDateOfDelivery");

                                    userid.setText(pid);
                                    pspricelayout.setVisibility(pspricelayout.VISIBLE);
                                    // Appends ".00" to the stored text, so "5" is shown as "5.00".
                                    psprice.setText(pprice+".00");
                                    psdd.setText(psdeliverydate);


                                    // If this shopper is already among the user's favourites, the
                                    // button is disabled before the user can press it.
                                    db.collection("UserProfile").document(user_id).collection("FavouritePS").document(pid).get()
                                            .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                @SuppressLint("SetTextI18n")
                                                @Override
                                                public void onComplete(@NonNull Task<DocumentSnapshot> task) {


                                                    DocumentSnapshot document = task.isSuccessful() ? task.getResult() : null;
                                                    if (document != null && document.exists()) {
                                                        favps.setEnabled(false);
                                                        favps.setText("Already added");


                                                    } else {
                                                        // Reached both when the read fails and when no
                                                        // favourite exists; in the second case
                                                        // getException() is null and only the message is
                                                        // logged.
                                                        Log.e("firestore", "Error getting documents.", task.getException());

                                                    }
                                                }
                                            });


                                    db.collection("UserProfile").document(pid).get()
                                            .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                @SuppressLint("SetTextI18n")
                                                @Override
                                                public void onComplete(@NonNull Task<DocumentSnapshot> task) {


                                                    DocumentSnapshot document = task.isSuccessful() ? task.getResult() : null;
                                                    if (document != null && document.exists()) {


                                                        fname = task.getResult().getString("FirstName");
                                                        lname = task.getResult().getString("LastName");
                                                        pshopperimage = task.getResult().getString("Image");



                                                        // The names are joined with no separator, so "first"
                                                        // and "last" show as "firstlast", while the rating
                                                        // dialog puts a space between them.
                                                        psname.setText(fname + lname);
                                                        try {
                                                            // The shopper photo goes into imageView, while the
                                                            // product photo goes into pimage. Any exception from
                                                            // Picasso is swallowed and the view stays as it was.
                                                            Picasso.with(getApplicationContext()).load(pshopperimage).fit().into(imageView);
                                                        } catch (Exception e) {

                                                        }


                                                    } else {
                                                        Log.e("firestore", "Error getting documents.", task.getException());


                                                    }
                                                }
                                            });


                                    break;
                                // Any other delivery method hides both the shopper section and the
                                // rating card.
                                default:
                                    ps.setVisibility(ps.GONE);
                                    editr.setVisibility(View.GONE);
                                    break;
                            }

                            // These lines run right after the switch, before any of the inner
                            // reads return. They use values from this Orders snapshot only.
                            name.setText(pname);
                            // pricenew went from Number to "12.50" to 12.5f and is formatted again
                            // here, giving "$12.50".
                            price.setText("$"+String.valueOf(df.format(pricenew)));
                            String finalpricetext = String.valueOf(df.format(finalpricenew));
                            fprice.setText("$"+finalpricetext);
                            qty.setText(pqty);
                            deliverymethod.setText(emethod);
                            productId.setText(productno);
                            String salestax1 = String.valueOf(df.format(salesnew));
                            salestax.setText(String.valueOf("$"+salestax1));
                            // p repeats the final price. The four lines after it store the name,
                            // quantity, product id and formatted price on the Global application
                            // object.
                            p.setText("$"+finalpricetext);
                            ((Global) closedordersdetails.this.getApplication()).setQrpname(pname);
                            ((Global) closedordersdetails.this.getApplication()).setQrQty(pqty);
                            ((Global) closedordersdetails.this.getApplication()).setQrpid(productno);
                            ((Global) closedordersdetails.this.getApplication()).setQrprice(productprice);

                            try {
                                Picasso.with(getApplicationContext()).load(imagenew).fit().into(pimage);
                            } catch (Exception e) {

                            }

                        } else {
                            // On a failed or missing Orders read, the whole content view is
                            // replaced by the toast layout, so the views found in onCreate are no
                            // longer on screen.
                            Log.e("firestore", "Error getting documents.", task.getException());
                            setContentView(R.layout.toast);
                        }


                    }




                });



    }


    /**
     * Reads the ClosedOrders copy of the order to prefill the rating bar with the rating already
     * given, then builds a non-cancellable dialog whose OK button validates the new value and
     * passes it to upload1().
     */
    private void alerdialogforratins() {

        db.collection("Orderers").document(mAuth.getUid()).collection("ClosedOrders").document(orderid.getText().toString()).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        // A failed read shows no dialog. A missing document is not checked here,
                        // so the existence check in onCreate is relied on.
                        if (!task.isSuccessful()) return;

                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(closedordersdetails.this);
                        final View view = getLayoutInflater().inflate(R.layout.ratingbar, null);
                        TextView textView = view.findViewById(R.id.ratetext);
                        TextView name = view.findViewById(R.id.ss);
                        ImageView pdimage = view.findViewById(R.id.dp);
                        Button pdordering= view.findViewById(R.id.b1);
                        Button ok =view.findViewById(R.id.okbtn);
                        TextView txt1 = view.findViewById(R.id.feedbacktxt);

                        // deliverymethod1 must be non-null for the equals calls below. It comes
                        // from the ClosedOrders document, not from the Orders document that
                        // orderdetails() read.
                        String deliverymethod1 = task.getResult().getString("DeliveryMethods");



                        RatingBar rb = view.findViewById(R.id.ratingBar);
                        textView.setText("Edit Rating");
                        txt1.setVisibility(View.GONE);
                        // For pickup the dialog shows StoreName, filled by the store read in
                        // orderdetails(), and a bundled store drawable instead of a downloaded
                        // image.
                        if (deliverymethod1.equals("PickUp")) {
                            rating1 = task.getResult().get("StoreRating");

                            // No stored rating yet, so the bar starts at zero.
                            if (rating1 == null) {
                                rating = 0;

                                if (StoreName != null){
                                name.setText(StoreName);}
                                try {
                                    Picasso.with(getApplicationContext()).load(R.drawable.store).fit().into(pdimage);
                                } catch (Exception e) {
                                }

                            } else {

                                try {
                                    Picasso.with(getApplicationContext()).load(R.drawable.store).fit().into(pdimage);
                                }
                                catch (Exception e){}
                                if (StoreName != null){
                                name.setText(StoreName);}
                                // A stored 4 becomes "4" and then 4.0f; a stored 3.5 becomes 3.5f.
                                rr = String.valueOf(rating1);
                                rating = Float.parseFloat(rr);

                            }

                        } else {
                            // For delivery methods other than PickUp and PersonalShopper, rating
                            // keeps whatever value the field last held, which is 0 before any
                            // dialog.
                            if (deliverymethod1.equals("PersonalShopper")) {
                                rating1 = task.getResult().get("PersonalShopperRating");
                                if (rating1 == null) {
                                rating = 0;
                                if (fname!= null && lname!= null){
                                    name.setText( fname + " " + lname);}
                                try {
                                    Picasso.with(getApplicationContext()).load(pshopperimage).fit().into(pdimage);
                                } catch (Exception e) {
                                }
                                }
                                else {
                                    rr = String.valueOf(rating1);
                                    rating = Float.parseFloat(rr);
                                    Log.e("rating", String.valueOf(rating));
                                    if (fname!= null && lname!= null){
                                    name.setText( fname + " " + lname);}
                                    try {
                                        Picasso.with(getApplicationContext()).load(pshopperimage).fit().into(pdimage);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }

                        // With cancelling disabled, the dialog closes only through the ok or
                        // pdordering buttons.
                        mBuilder.setCancelable(false);

                        // The prefill happens before the listener is attached, so it neither sets
                        // rateValue nor sets ff to 1.
                        rb.setRating(rating);
                        rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                            @Override
                            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                                // This rating parameter shadows the field of the same name.
                                // rateValue and ff are fields, so a later dialog in the same
                                // activity starts with ff at 1 and the last chosen value.
                                rateValue = rating;
                                ff = 1;

                            }

                        });
                        Log.e("rating", String.valueOf(rating));


                        Log.e("getrating", String.valueOf(rateValue));


                        mBuilder.setView(view);
                        final AlertDialog dialog = mBuilder.create();
                        dialog.show();


                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // String.valueOf(float) always includes a decimal point. With the
                                // bar untouched, ff is 0 and rateValue is 0, giving "0.0" and a
                                // dismiss with no write. Moving the bar to 0 shows the toast and
                                // keeps the dialog open, while moving it to 3.5 calls
                                // upload1("3.5") and dismisses.
                                String ratingvalue = String.valueOf(rateValue);
                                Log.e("ratingval", String.valueOf(rateValue));

                                if(ff == 0){
                                    if(String.valueOf(ratingvalue).equals("0.0")){
                                        dialog.dismiss();
                                    }
                                }else{

                                    if(ratingvalue.equals("0.0") || ratingvalue.equals("0")){

                                        Toast.makeText(closedordersdetails.this, "Please provide rating", Toast.LENGTH_SHORT).show();

                                    }else{
                                        upload1(ratingvalue);
                                        dialog.dismiss(); }

                                }

                            }
                        });

                        // This button only closes the dialog and writes nothing.
                        pdordering.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                    }

                });

    }

    /**
     * The last value reported by the rating bar listener; 0.0 until the bar is first changed.
     */
    private float rateValue;
    /**
     * 0 until the rating bar listener first fires, and nothing in this class sets it back to 0.
     */
    int ff = 0;



    /**
     * Chooses the rated party from the deliverymethod view text, which orderdetails() set. It
     * reads that party's current rating, averages it with the new one into finalrate, and then
     * calls the matching write method.
     */
    private void upload1(final String rating) {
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
                                        // A stored 4 and a new 2 give (4 + 2) / 2 = 3.0.
                                        Float psrate = Float.parseFloat(String.valueOf(rateobject));
                                        userRating = Float.parseFloat(rating);

                                        Float psrate1 = psrate + userRating;
                                        finalrate = psrate1 / 2;
                                        personalshopperratingstodatabase();

                                    } else {
                                        userRating = Float.parseFloat(rating);

                                        // With no stored rating, 3 is used as the baseline, so a
                                        // new 5 gives (3 + 5) / 2 = 4.0 and a new 1 gives 2.0.
                                        Float storerate1 = 3 + userRating;
                                        finalrate = storerate1 / 2;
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
            // Any delivery method text other than "PersonalShopper" is treated as a store rating
            // and uses sid from orderdetails().
            db.collection("Stores").document(sid).get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.isSuccessful() ? task.getResult() : null;
                                if (document != null && document.exists()) {
                                    Object rateobject = document.get("StoreRating");
                                    if (rateobject != null) {
                                        Float storerate = Float.parseFloat(String.valueOf(rateobject));
                                        userRating = Float.parseFloat(rating);

                                        // A stored 4.5 and a new 3 give (4.5 + 3) / 2 = 3.75.
                                        Float storerate1 = storerate + userRating;
                                        finalrate = storerate1 / 2;
                                        storeratingstodatabase();

                                    } else {
                                        userRating = Float.parseFloat(rating);

                                        Float storerate1 = 3 + userRating;
                                        finalrate = storerate1 / 2;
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
     * Order-level fields get the raw rating (userRating), while the store documents get the averaged
     * total (finalrate). Merge keeps every other field on those documents. No listeners are
     * attached to these writes, so their success or failure is not seen here.
     */
    private void storeratingstodatabase() {
        Map<String, Object> userMap2 = new HashMap<>();
        // The order copies get the raw score, and Status is written as lowercase "completed".
        userMap2.put("StoreRating", userRating);
        userMap2.put("Status", "completed");
        db.collection("Orders").document(orderid.getText().toString())
                .set(userMap2, SetOptions.merge());

        db.collection("Orderers").document(mAuth.getUid()).collection("ClosedOrders").document(orderid.getText().toString())
                .set(userMap2, SetOptions.merge());
        Map<String, Object> userMap3 = new HashMap<>();
        userMap3.put("StoreRating", finalrate);
        db.collection("Stores").document(sid).
                set(userMap3, SetOptions.merge());
        // The per-product store entry gets the same average as the store document itself.
        db.collection("Products").document(productId.getText().toString()).collection("Stores").document(sid)
                .set(userMap3, SetOptions.merge());



    }




    /**
     * Writes the raw score and Status "Completed", with a capital C, to both order copies, and a
     * rounded average to the shopper document. As with the store path, these writes have no
     * completion listeners.
     */
    private void personalshopperratingstodatabase() {
        Map<String, Object> userMap2 = new HashMap<>();
        userMap2.put("PersonalShopperRating", userRating);
        userMap2.put("Status", "Completed");
        db.collection("Orders").document(orderid.getText().toString())
                .set(userMap2, SetOptions.merge());
        db.collection("Orderers").document(mAuth.getUid()).collection("ClosedOrders").document(orderid.getText().toString())
                .set(userMap2, SetOptions.merge());
        Map<String, Object> userMap3 = new HashMap<>();
        // Math.round(float) returns an int that rounds halves up, so 3.75 and 3.5 both become 4
        // and 3.25 becomes 3.
        userMap3.put("PersonalShopperRating", Math.round(finalrate));
        db.collection("PersonalShoppers").document(userid.getText().toString()).
                set(userMap3, SetOptions.merge());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(closedordersdetails.this, Check_Your_Orders.class);
            // Both the up button and back open the orders list with FID 1 and then finish this
            // screen.
            intent.putExtra("FID", 1);
            startActivity(intent);
            finish();
        }



        // super is still called after finish(), so the base class also sees the home item.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the explicit finish() here replaces the default
        // back handling.
        Intent intent = new Intent(closedordersdetails.this, Check_Your_Orders.class);
        intent.putExtra("FID", 1);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // This pairs with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(networkReceiver);

    }

    @Override
    protected void onResume() {
        super.onResume();
        isNetworkConnected();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver gets the last connectivity
        // state right after registering and sets the layout's visibility on each resume.
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Returns false when there is no active network, and true while connected or still connecting.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }




    /**
     * Hides or shows the main layout as connectivity changes. As an inner class it reaches the
     * activity's linearLayout directly.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // Broadcasts without extras are ignored.
            if( extras!= null){
                NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                // Only the exact CONNECTED state counts here, so a network that is still
                // connecting hides the layout, unlike in isNetworkConnected().
                if(info!= null && info.getState()== NetworkInfo.State.CONNECTED) {
                    linearLayout.setVisibility(View.VISIBLE);
                }else {

                    Snackbar.make(linearLayout,"No Intenet Connection",Snackbar.LENGTH_LONG).show();
                    // INVISIBLE keeps the layout's space, and the snackbar is attached to the same
                    // view just before it is hidden.
                    linearLayout.setVisibility(View.INVISIBLE);
                }
            }
        }

    }
}
