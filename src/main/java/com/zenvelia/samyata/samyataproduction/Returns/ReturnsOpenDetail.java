/*
 * Shows one open return of the signed-in user, loaded from Firestore in stages. onCreate binds the
 * views, reads the "ReturnId" extra and checks that id in the user's ReturnsOpen subcollection;
 * only if that document exists does returndetails run, otherwise a non-cancelable dialog sends the
 * user to Check_Your_Returns. returndetails reads the Orders document keyed by the return id, lays
 * out the delivery-specific section, then reads the Orders document keyed by the OrderId it found,
 * plus the Stores and UserProfile documents. The click handlers read ids back from TextViews and
 * fields that those callbacks fill, so a button acts on whatever has loaded at the moment it is
 * tapped. Back and Up both open Check_Your_Returns and finish this screen.
 */
package com.zenvelia.samyata.samyataproduction.Returns;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.personalshoppertracking.MapsActivityps;
import com.zenvelia.samyata.samyataproduction.product_search.Details;
import com.zenvelia.samyata.samyataproduction.reviews_model.review;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ReturnsOpenDetail extends AppCompatActivity {

    /**
     * Single Firestore handle used by every read and write in the activity, including those
     * started from click handlers.
     */
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    TextView returnid, orderid, productname,productprice, op,dc,psname,dd,total,storeid;
    ImageView productimage, psimage,ImageQR;
    TextView userid,s1,s2,s3,dl1,dl2,dl3,deliverymethod,productId,salestax, p,pstrack,call,rp,qty,review,review1;
    LinearLayout pslayout,top,bottom,hide;
    FirebaseAuth mAuth;
    /**
     * Filled from the current user in onCreate and used as the document id for the user's
     * FavouritePS subcollection, both when adding a favourite and when checking for one.
     */
    String user_id="";
    RelativeLayout directions;
    Button favps,buyitagain;
    /**
     * US symbols keep the decimal separator a dot whatever the device locale, which
     * Float.parseFloat in returndetails needs; with a comma separator "3,46" would not parse.
     * Example: 3.456 formats as "3.46".
     */
    DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
    /**
     * Price and tax stay 0 when the order lacks the field, so the total then equals the other
     * amount alone.
     */
    float pprice, s, totalPrice;
    /**
     * Request code sent with the CALL_PHONE permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PHONE_CALL = 1;
    /**
     * Set from the order's PersonalShopperId; the value "Not Assigned" marks an order with no
     * shopper yet.
     */
    String pshopperid;
    CardView dcharge,phide;
    /**
     * Shopper's phone number, written by the shopper profile callback and read later by the call
     * button and by onRequestPermissionsResult; it is null until that profile has loaded.
     */
    String mobile;
    String zipcode1;
    /**
     * Passed unchanged as the "Flag1" extra when opening Details from the buy-again button.
     */
    String flag1="53";
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_returns_detail);
        setTitle("Return Details");

        mAuth = FirebaseAuth.getInstance();
        user_id = mAuth.getUid();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
        // Every view is looked up here, before any Firestore callback can run, because the
        // callbacks and click handlers below write to and read from these fields.
        returnid = (TextView) findViewById(R.id.returnid);
        orderid = (TextView) findViewById(R.id.orderid);
        productname = (TextView) findViewById(R.id.productname);
        productprice = (TextView) findViewById(R.id.productprice);
        productimage = (ImageView) findViewById(R.id.productimage);
        ImageQR = (ImageView) findViewById(R.id.ImageQR);
        storeid = (TextView) findViewById(R.id.storeid);
        s1 = (TextView) findViewById(R.id.s1);
        s2 = (TextView) findViewById(R.id.s2);
        s3 = (TextView) findViewById(R.id.s3);
        deliverymethod = (TextView) findViewById(R.id.delivery);
        pslayout = (LinearLayout) findViewById(R.id.pslayout);
        //user id, pstracking,call, name, imageview
        userid = findViewById(R.id.uid);
        psname = findViewById(R.id.psname);
        psimage = findViewById(R.id.dp);
        review = findViewById(R.id.review);
        review1 = findViewById(R.id.review1);

        productId = findViewById(R.id.productsId);
        favps = findViewById(R.id.favps);
        op = findViewById(R.id.orderplaced);
        rp = findViewById(R.id.returnplaced);
        qty = findViewById(R.id.qty);
        top=findViewById(R.id.top);
        bottom=findViewById(R.id.bottom);
        dd=findViewById(R.id.dd);
        hide=findViewById(R.id.hide);
        pstrack=findViewById(R.id.pstrack);
        directions=findViewById(R.id.directions);
        dc=findViewById(R.id.dc);
        dcharge=findViewById(R.id.dcharge);
        buyitagain=findViewById(R.id.buyitagain);
        p=findViewById(R.id.p);
        total=findViewById(R.id.total);
        salestax=findViewById(R.id.salestax);
        phide=findViewById(R.id.phide);
        dl1=findViewById(R.id.dl1);
        dl2=findViewById(R.id.dl2);
        dl3=findViewById(R.id.dl3);
        call=findViewById(R.id.call);

        Intent intent = getIntent();

        // The return id lives in this TextView from now on; every later query reads it back with
        // getText() rather than from the intent.
        returnid.setText(intent.getStringExtra("ReturnId"));

        // Gate for the whole screen: details load only when this return is still in the user's
        // ReturnsOpen subcollection.
        db.collection("Orderers").document(mAuth.getUid()).
                collection("ReturnsOpen").document(returnid.getText().toString()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onComplete(@NonNull final Task<DocumentSnapshot> task1) {
                // A failed read and a missing document both reach the else branch.
                if (task1.isSuccessful() && task1.getResult().exists()) {

                    returndetails();
                } else {
                    Toast.makeText(ReturnsOpenDetail.this, "This order is not available in returns open", Toast.LENGTH_LONG).show();
                    // The dialog is not cancelable, so OK, which opens Check_Your_Returns, is its
                    // only exit; this activity itself is not finished at this point.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ReturnsOpenDetail.this);

                    LayoutInflater inflater = getLayoutInflater();
                    View dialogLayout = inflater.inflate(R.layout.ordermodified, null);
                    TextView text=dialogLayout.findViewById(R.id.text);
                    text.setText("This order is not available in returns open");
                    Button ok = dialogLayout.findViewById(R.id.button);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ReturnsOpenDetail.this, Check_Your_Returns.class);
                            startActivity(intent);
                        }
                    });

                    dialogLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    builder.setView(dialogLayout);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.setCancelable(false);
                    alertDialog.show();

                }
            }
        });



        // Reopens the returned product's page after checking the product still exists.
        buyitagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Animation myAnim = AnimationUtils.loadAnimation(ReturnsOpenDetail.this, R.anim.bounce);

                buyitagain.startAnimation(myAnim);
                // productId is filled only at the end of the order read in returndetails, so taps
                // made before that data arrives do nothing.
                if (productId.getText().toString().isEmpty()) return;


                // A product missing from Products, or a failed read, gives the "temporarily
                // unavailable" toast instead of opening Details.
                db.collection("Products").document(productId.getText().toString()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful() && task.getResult().exists()) {
                            Intent intent = new Intent(ReturnsOpenDetail.this, Details.class);
                            intent.putExtra("productId", productId.getText().toString());
                            intent.putExtra("ReturnId",returnid.getText().toString());

                            // Details receives the product id, the return id and two flag extras;
                            // the flag values are passed through as they stand.
                            intent.putExtra("Flag","1");
                            intent.putExtra("Flag1",flag1);
                            startActivity(intent);
                        } else {
                            Toast.makeText(ReturnsOpenDetail.this, "This product is temporarily unavailable", Toast.LENGTH_LONG).show();
                        }
                    }
                });


            }
        });
        // review and review1 launch the same screen with identical extras; the ids come from the
        // TextViews, so they are empty if tapped before returndetails has filled them.
        review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Animation myAnim = AnimationUtils.loadAnimation(ReturnsOpenDetail.this, R.anim.bounce);

                review.startAnimation(myAnim);

                Intent intent = new Intent(ReturnsOpenDetail.this, review.class);
                intent.putExtra("ProductId", productId.getText().toString());
                intent.putExtra("Orderid", orderid.getText().toString());
                intent.putExtra("Returnid", returnid.getText().toString());
                intent.putExtra("Flag", "14");
                startActivity(intent);
            }
        });
        review1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                final Animation myAnim = AnimationUtils.loadAnimation(ReturnsOpenDetail.this, R.anim.bounce);

                review1.startAnimation(myAnim);

                Intent intent = new Intent(ReturnsOpenDetail.this, review.class);
                intent.putExtra("ProductId", productId.getText().toString());
                intent.putExtra("Orderid", orderid.getText().toString());
                intent.putExtra("Returnid", returnid.getText().toString());
                intent.putExtra("Flag", "14");
                startActivity(intent);


            }
        });
        // Re-reads ReturnsOpen at click time, so a return closed after this screen opened shows
        // the "order was closed" toast instead of the tracking map.
        pstrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Animation myAnim = AnimationUtils.loadAnimation(ReturnsOpenDetail.this, R.anim.bounce);

                pstrack.startAnimation(myAnim);



                db.collection("Orderers").document(mAuth.getUid()).
                        collection("ReturnsOpen").document(returnid.getText().toString()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful() && task.getResult().exists()) {
                            Intent intent=new Intent(ReturnsOpenDetail.this, MapsActivityps.class);
                            // The shopper id is taken from the userid TextView, which
                            // returndetails sets from the order's PersonalShopperId.
                            intent.putExtra("psuid",userid.getText().toString());
                            intent.putExtra("OrderId",orderid.getText().toString());
                            startActivity(intent);
                        } else {

                            Toast.makeText(ReturnsOpenDetail.this, "This order was closed.You cannot track this order", Toast.LENGTH_LONG).show();

                        }
                    }
                });


            }
        });

        // Opens an external map at the store's coordinates, read from the Orders document named by
        // the order id shown on screen.
        directions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Animation myAnim = AnimationUtils.loadAnimation(ReturnsOpenDetail.this, R.anim.bounce);

                directions.startAnimation(myAnim);


                db.collection("Orders").document(orderid.getText().toString()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {

                                Object StoreLatitude = document.get("StoreLatitude");
                                Object StoreLongitude = document.get("StoreLongitude");

                                Bundle bundle = new Bundle();
                                bundle.putDouble("StoreLatitude", (Double) StoreLatitude);
                                bundle.putDouble("StoreLongitude", (Double) StoreLongitude);


                                String uri = "geo:" + StoreLatitude + "," + StoreLongitude;
                                // Example: latitude 12.5 and longitude 77.6 give
                                // "geo:12.5,77.6?q=12.5%2C77.6(Store%20Location)&z=13"; Uri.encode
                                // escapes the comma and space but keeps the parentheses, which
                                // carry the pin label, and z=13 is the zoom level.
                                uri += "?q=" + Uri.encode(StoreLatitude + "," + StoreLongitude + "(" + "Store Location" + ")") + "&z=13";
                                Uri gmmIntentUri = Uri.parse(uri);
                                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

                                startActivity(mapIntent);

                            } else {
                                // A missing order document and a failed read are only logged; the
                                // tap then has no visible effect.
                                Log.e("firestore", "Error getting documents.", task.getException());
                            }
                        } else {
                            Log.e("firestore", "Error getting documents.", task.getException());
                        }
                    }
                });


            }
        });


        // Stores the shopper under the user's FavouritePS subcollection keyed by the shopper id,
        // so repeat writes replace the same document rather than adding new ones.
        favps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, Object> map = new HashMap<>();
                map.put("FavouritePersonalShopper", psname.getText().toString());
                map.put("PersonalShopperId", userid.getText().toString());

                db.collection("UserProfile").document(user_id).collection("FavouritePS").
                        document(userid.getText().toString()).set(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                        Toast.makeText(ReturnsOpenDetail.this, "Personalshopper added as favourite", Toast.LENGTH_SHORT).show();



                        // Disabling the button after completion stops further writes from this
                        // screen; returndetails also disables it when the favourite already
                        // exists.
                        favps.setEnabled(false);
                        favps.setText("Added as favourite");
                    }
                });
            }
        });

    }

    /**
     * Runs only after the ReturnsOpen check succeeds. Reads the Orders document whose id is the
     * return id, fills the return fields, chooses the delivery layout, and then starts the product
     * and store reads that fill the price section.
     */
    private void returndetails() {
        db.collection("Orders").document(returnid.getText().toString()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task1) {
                if (task1.isSuccessful() && task1.getResult().exists()) {


                    // String.valueOf turns whatever type is stored into text; an absent field
                    // shows as "null".
                    String rpd=String.valueOf(task1.getResult().get("ReturnPlacedDateTime"));
                    String imageQR = task1.getResult().getString("ImageQR");
                    String orderid1 = task1.getResult().getString("OrderId");
                    // Must happen before the second Orders read further down, which takes its
                    // document id from this TextView.
                    orderid.setText(orderid1);
                    String delivery = task1.getResult().getString("DeliveryMethods");
                    try {
                        // Load errors are swallowed, so a bad or missing QR URL just leaves the
                        // image empty.
                        Picasso.with(ReturnsOpenDetail.this).load(imageQR).fit().into(ReturnsOpenDetail.this.ImageQR);
                    } catch (Exception e) {

                    }

                    // Three layouts: DropOff hides the shopper section and shows the drop-off
                    // time, PersonalShopper loads the delivery address and the shopper, and any
                    // other value hides the shopper section without further reads.
                    switch (delivery) {
                        case "DropOff":

                            pslayout.setVisibility(View.GONE);
                            top.setVisibility(View.GONE);
                            bottom.setVisibility(View.GONE);

                            String opd = task1.getResult().getString("DropOffTime");
                            op.setText(opd);
                            break;
                        case "PersonalShopper":

                            // Reads the signed-in user's own profile to show the delivery address
                            // in dl1–dl3.
                            db.collection("UserProfile").document(mAuth.getUid()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                @SuppressLint("SetTextI18n")
                                @Override
                                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                    if (task.isSuccessful() && task.getResult().exists()) {

                                        String City = task.getResult().getString("City");
                                        String countr = task.getResult().getString("Country");
                                        String StreetAddress = task.getResult().getString("StreetAddress");
                                        String State = task.getResult().getString("State");
                                        // Read as a plain Object because the zip may be stored as
                                        // a number; String.valueOf turns a stored 560001 into
                                        // "560001".
                                        Object zip = task.getResult().get("ZipCode");
                                        if (zip != null) {
                                            zipcode1 = String.valueOf(zip);
                                        }


                                        // The address lines are written only when all five parts
                                        // exist; otherwise dl1–dl3 keep whatever the layout shows.
                                        if (City != null && countr != null && StreetAddress != null && State != null && zip != null) {


                                            dl1.setText(StreetAddress);
                                            dl2.setText(City + " , " + State);
                                            dl3.setText(countr + " , " + zipcode1);
                                        }


                                    } else {

                                        // This failure path writes to s1–s3, the store lines that
                                        // the Stores lookup later in this method also sets, so the
                                        // callback that finishes last decides their text.
                                        s1.setText("This address is currently unavailable");

                                        s2.setVisibility(View.GONE);
                                        s3.setVisibility(View.GONE);
                                    }
                                }
                            });
                            pshopperid = task1.getResult().getString("PersonalShopperId");
                            String dcc=String.valueOf(task1.getResult().get("PersonalShopperPrice"));
                            // ".00" is appended to the stored value as text, so
                            // PersonalShopperPrice is expected to be a whole amount with its
                            // "$", e.g. "$5" shows as "$5.00".
                            dc.setText(dcc+".00");

                            // With no shopper assigned, the shopper rows stay hidden but the
                            // charge card still shows, and userid shows a placeholder instead of
                            // an id.
                            if (pshopperid.equals("Not Assigned")) {

                                top.setVisibility(View.GONE);
                                bottom.setVisibility(View.GONE);
                                phide.setVisibility(View.VISIBLE);
                                dcharge.setVisibility(View.VISIBLE);
                                userid.setText("Not yet assigned");

                            } else {

                                top.setVisibility(View.VISIBLE);
                                bottom.setVisibility(View.VISIBLE);
                                phide.setVisibility(View.VISIBLE);
                                dcharge.setVisibility(View.VISIBLE);
                                userid.setText(pshopperid);

                                String dte = task1.getResult().getString("PSDateOfDelivery");
                                dd.setText(dte);

                                // An existing FavouritePS document for this shopper means the
                                // favourite was added earlier, so the button is disabled up front.
                                db.collection("UserProfile").document(user_id).collection("FavouritePS")
                                        .document(pshopperid).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                        if (task.isSuccessful() && task.getResult().exists()) {

                                            favps.setEnabled(false);
                                            favps.setText("Already added");

                                        } else {


                                            Log.e("firestore", "Error getting documents.", task.getException());
                                        }
                                    }
                                });

                                // Loads the shopper's profile for name, photo and phone; FirstName
                                // and LastName are joined with no separator.
                                db.collection("UserProfile").document(pshopperid).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                        if (task.isSuccessful() && task.getResult().exists()) {
                                            String firstname = task.getResult().getString("FirstName");
                                            String lastname = task.getResult().getString("LastName");
                                            String image = task.getResult().getString("Image");

                                            // Kept in a field because the call button and
                                            // onRequestPermissionsResult read it later, outside
                                            // this callback.
                                            mobile = task.getResult().getString("MobileNumber");

                                            call.setText(mobile);
                                            psname.setText(firstname +lastname);
                                            try {
                                                Picasso.with(ReturnsOpenDetail.this).load(image).fit().into(psimage);
                                            } catch (Exception e) {

                                            }

                                        } else {


                                            Log.e("firestore", "Error getting documents.", task.getException());
                                        }
                                    }
                                });

                                //calling

                                call.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {


                                        // This listener is attached only when a shopper is
                                        // assigned. Without CALL_PHONE it only asks for the
                                        // permission; the call then starts from
                                        // onRequestPermissionsResult once access is granted, not
                                        // from this tap.
                                        if (ContextCompat.checkSelfPermission(ReturnsOpenDetail.this,
                                                Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){


                                            ActivityCompat.requestPermissions(ReturnsOpenDetail.this,new String[]{Manifest.permission.CALL_PHONE},REQUEST_PHONE_CALL);

                                        }else{


                                            // ACTION_CALL places the call straight away, which is
                                            // why the CALL_PHONE permission is checked first.
                                            Intent intent=new Intent(Intent.ACTION_CALL);
                                            intent.setData(Uri.parse("tel:"+mobile));
                                            startActivity(intent);

                                        }

                                    }
                                });

                            }
                            break;
                        default:

                            // For any other delivery method the shopper rows and layout are hidden
                            // and no further profile reads are made.
                            top.setVisibility(View.GONE);
                            bottom.setVisibility(View.GONE);
                            pslayout.setVisibility(View.GONE);
                            break;
                    }

                    // Set after the switch so every delivery branch shows the return time and the
                    // method name.
                    rp.setText(rpd);
                    deliverymethod.setText(delivery);


                    // Second Orders read, keyed by the OrderId found above, for product, price,
                    // quantity and store.
                    db.collection("Orders").document(orderid.getText().toString()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task5) {
                            if (task5.isSuccessful() && task5.getResult().exists()) {


                                String productName = task5.getResult().getString("ProductName");
                                String pimage = task5.getResult().getString("ProductImage");



                                // Formatting through df then parsing rounds to two decimals; the
                                // field must be numeric for df.format to accept it. Example: a
                                // ProductPrice of 19.999 becomes "20.00" and then 20.0.
                                Object object = task5.getResult().get("ProductPrice");
                                if (object != null) {
                                    pprice = Float.parseFloat(df.format(object));
                                }

                                Object object1 = task5.getResult().get("SalesTax");
                                if (object1 != null) {
                                    s = Float.parseFloat(df.format(object1));
                                }


                                // Example: price 20.0 and tax 1.6 give 21.6, which is shown as
                                // "$21.60" in both total and p.
                                totalPrice = s + pprice;

                                String q = String.valueOf(task5.getResult().get("QuantityOrdered"));
                                String storeId = task5.getResult().getString("StoreId");

                                // Store name and address go into s1–s3; if the store is gone, s1
                                // shows a notice and the other two lines are hidden.
                                db.collection("Stores").document(storeId).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                        if (task.isSuccessful() && task.getResult().exists()) {
                                            String storeName = task.getResult().getString("StoreName");


                                            String City = task.getResult().getString("City");
                                            String countr = task.getResult().getString("Country");
                                            String StreetAddress = task.getResult().getString("StreetAddress");
                                            String State = task.getResult().getString("State");
                                            // String.valueOf here, like the profile zip above,
                                            // handles a zip stored as a number.
                                            String zip = String.valueOf(task.getResult().get("ZipCode"));

                                            s1.setText(storeName + " , " + StreetAddress);
                                            s2.setText(City + " , " + State);
                                            s3.setText(countr + " , " + zip);
                                        } else {

                                            s1.setText("This store is currently unavailable");

                                            s2.setVisibility(View.GONE);
                                            s3.setVisibility(View.GONE);
                                        }
                                    }
                                });

                                String productids = task5.getResult().getString("ProductId");

                                productname.setText(productName);

                                // The floats are formatted through df again so the screen always
                                // shows two decimals, for example 1.6 as "$1.60".
                                String pprice1 = String.valueOf(df.format(pprice));
                                productprice.setText("$"+pprice1);
                                qty.setText(q);
                                String st=String.valueOf(df.format(s));
                                salestax.setText("$"+st);

                                String finall=String.valueOf(df.format(totalPrice));
                                total.setText("$"+finall);
                                p.setText("$"+finall);

                                // Set last; buy again stays inactive until this line has run.
                                productId.setText(productids);

                                // Skips the image load once the activity is finishing, so Picasso
                                // does not start loading into a screen that is closing.
                                if (!ReturnsOpenDetail.this.isFinishing()) {
                                    try {
                                        Picasso.with(ReturnsOpenDetail.this).load(pimage).fit().into(productimage);
                                    } catch (Exception e) {

                                    }
                                }

                            } else {
                                Log.e("firestore", "Error getting documents.", task5.getException());
                            }
                        }
                    });


                } else {
                    // A failed or missing return order replaces the whole layout with
                    // R.layout.toast, so the views bound in onCreate are no longer on screen.
                    Log.e("firestore", "Error getting documents.", task1.getException());
                    setContentView(R.layout.toast);
                }
            }
        });

    }

    /**
     * Finishes the call that the call button deferred: a grant dials the stored number, and a
     * denial shows a toast. An empty result array, as when the request is interrupted, does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String permissions[],@NonNull int[] grantResults){

        if(requestCode==REQUEST_PHONE_CALL){

            if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){

                Intent intent=new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+mobile));
                // Repeats the permission check right before startActivity, because ACTION_CALL
                // needs CALL_PHONE at the moment it is started.
                if(ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE)!=
                        PackageManager.PERMISSION_GRANTED){

                    return;
                }
                startActivity(intent);

            }else if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_DENIED){

                Toast.makeText(this,
                        "Phone permission is needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_SHORT)
                        .show();

            }

        }
        // Other request codes pass straight through to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Up is handled by opening Check_Your_Returns and finishing, rather than relying on a declared
     * parent activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {

            Intent intent1 = new Intent(ReturnsOpenDetail.this, Check_Your_Returns.class);
            startActivity(intent1);
            finish();

        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Back uses the same route as Up, so both always land on Check_Your_Returns with this screen
     * finished.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(ReturnsOpenDetail.this, Check_Your_Returns.class));
        finish();

    }
}
