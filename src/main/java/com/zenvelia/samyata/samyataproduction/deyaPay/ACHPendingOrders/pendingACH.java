/*
 * Records a pending ACH order in Firestore from checkout values held in the Global application
 * object, then shows a receipt with the order id, store address, product image and a QR code of
 * the order id. onCreate reads product, price, tax and delivery values, starts the store lookup,
 * and branches on the delivery method: for PickUp and Shipment a flag of "0" creates a new
 * document under AchOrders/{user}/PendingOrders with a generated id, any other flag rewrites the
 * order id taken from Global, and PersonalShopper always creates one. Each branch links the
 * payment token to the order in TransactionID, merges the product image in once Products answers,
 * and hands the id to UploadFile, which renders, uploads and links the QR image. returnpolicycheck
 * then merges a ReturnExpiry taken from the store's return policy into the same document. The
 * field id is shared state: every asynchronous merge writes to whatever id holds when its callback
 * runs, and the switch sets it before any of them starts.
 */
package com.zenvelia.samyata.samyataproduction.deyaPay.ACHPendingOrders;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.product_search.ProfileNavigation;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Single-screen activity whose work all happens in onCreate and the callbacks it starts; both the
 * done button and the back key open ProfileNavigation and finish this activity, so the receipt is
 * left behind rather than kept on the back stack.
 */
public class pendingACH extends AppCompatActivity {

    /**
     * Used both for the user id that roots every AchOrders path and for the ShopperId field
     * written into each order.
     */
    FirebaseAuth mAuth;
    /**
     * id is the order document id that every later merge write (image, QR, return expiry) targets,
     * and token is the payment id used as the TransactionID document key; both are set in onCreate
     * before any callback that reads them can run.
     */
    String id,user_id="",tym,return1,token,image_path,returnpolicy;
    TextView pname,pprice,storeaddress,storeaddress1,storeaddress2,orderid1,qty123,dmfinal,
            donen,datetime,storeaddress3;
    /**
     * One Firestore instance shared by onCreate and all callbacks, created when the activity
     * object is constructed.
     */
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Blocking dialog shown while the order is written; only the upload callbacks in UploadFile
     * dismiss it.
     */
    ProgressDialog pd;
    /**
     * Values copied out of Global; several are kept as raw strings while onCreate parses local
     * numeric copies of the same values for the Firestore map.
     */
    String psrate,city,state,country,street,zipcode,s_name,co_name,c_name,st_name,z_name,
            productId,storeid,qty,dm,finalprice1,stprice,pri,pstym,desc,
            shlat,shlong,stlat,stlong,psprice,pdname,pid,stid,pcdescription;
    /**
     * Starts at the moment the activity object is created and is moved forward once by
     * returnpolicycheck to become the ReturnExpiry date.
     */
    Date week= new Date();
    /**
     * Also taken when the activity object is created; written as OrderPlacedDateTime in every
     * branch.
     */
    Date openedAt= new Date();
    String Pricetostore,DeliveryMethod;
    /**
     * pricetops is only filled in the PersonalShopper branch; ptstore is the price to store
     * rounded through priceFormat.
     */
    Float pricetops,salestax,ptstore;
    /**
     * Handling fee written into every order; defaults to zero when Global has none.
     */
    Float gettotalprocessingfee;
    /**
     * Side length in pixels requested for the QR matrix, and also the row stride used when copying
     * pixels into the bitmap.
     */
    public static final int QRcodeWidth = 100 ;
    ImageView qrimage,pimage;
    /**
     * Download URL of the uploaded QR image, filled only in the upload success callback.
     */
    Uri downloadURL ;
    Bitmap bitmap ;

    /**
     * Pinned to US symbols so the decimal separator is always '.', which Float.parseFloat can read
     * back; with the default locale on a device that uses a comma, 12.3456 would format as "12,35"
     * and parsing it would throw.
     */
    DecimalFormat priceFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate and setContentView must run before any findViewById below, or the lookups
        // return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_ach);

        mAuth = FirebaseAuth.getInstance();
        // Every Firestore and Storage path below is rooted at this uid, so a signed-in user is a
        // precondition for the screen.
        user_id =  mAuth.getUid();

        // Set before the Global lookup so the fee stays 0 when Global returns null.
        gettotalprocessingfee= (float) 0;

        // The receipt is shown without an action bar; the null check covers themes that have none.
        if(getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        pname=findViewById(R.id.pname);
        pprice=findViewById(R.id.pprice);
        pimage=findViewById(R.id.pimage);

        orderid1=findViewById(R.id.orderid1);
        qrimage=findViewById(R.id.qrimage);
        storeaddress=findViewById(R.id.storeaddress);
        storeaddress1=findViewById(R.id.storeaddress1);
        storeaddress2=findViewById(R.id.storeaddress2);

        storeaddress3=findViewById(R.id.storeaddress3);

        qty123=findViewById(R.id.qty123);
        dmfinal=findViewById(R.id.dmfinal);
        datetime=findViewById(R.id.datetime);

        // The name is set on the TextView first and then read back, so pdname holds exactly the
        // displayed text.
        pname.setText(((Global) this.getApplication()).getQrpname());
        pdname=pname.getText().toString();

        desc=((Global) this.getApplication()).getQrdesc();
        pcdescription=desc;

        // quantity must be a plain integer string: "2" gives 2, while "2.0", an empty string or
        // null throws NumberFormatException and onCreate stops before anything is written.
        qty=((Global) this.getApplication()).getQrQty();
        final int quantity=Integer.parseInt(qty);

        // pid and productId are the same value; pid keys the image lookup in PickUp while
        // productId keys it in the other branches and in returnpolicycheck.
        pid=((Global) this.getApplication()).getQrpid();
        productId=pid;
        // storeid must be set here, before storesdata and returnpolicycheck use it as a document
        // key.
        stid=((Global) this.getApplication()).getstoreid();
        storeid=stid;

        stlat=((Global) this.getApplication()).getstlat();
        // Store coordinates are parsed for every branch and written as
        // StoreLatitude/StoreLongitude; a non-numeric value throws before any write.
        double stLat=Double.parseDouble(stlat);
        stlong=((Global) this.getApplication()).getstlong();
        double stLong=Double.parseDouble(stlong);

        finalprice1=((Global) this.getApplication()).getfinalprice();
        // The final price is parsed for the FinalPrice field, but the label below shows the raw
        // string, so "10" displays as "$10" and not "$10.00".
        float fiprice=Float.parseFloat(finalprice1);

        pprice.setText("$"+ finalprice1);

        stprice=((Global) this.getApplication()).getstprice();
        // Stored as ProductPrice in every branch.
        float stPrice=Float.parseFloat(stprice);

        dm=((Global) this.getApplication()).getpickup();
        // The delivery method string chooses the branch of the switch below and is also stored as
        // DeliveryMethods.
        DeliveryMethod=dm;

        // Boxed here, then turned back into a primitive float when written as SalesTax.
        salestax = Float.valueOf(((Global) this.getApplication()).getSalesTax());

        // A null fee leaves the zero default in place.
        if (((Global) this.getApplication()).getTotalProcessingFee()!=null){
            gettotalprocessingfee= ((Global) this.getApplication()).getTotalProcessingFee();
        }

        qty123.setText(qty);
        dmfinal.setText(DeliveryMethod);

        // The pattern puts two spaces between date and time and prints a 24-hour hour followed by
        // an AM/PM marker, formatted in the device locale.
        String currentDateTime = new SimpleDateFormat("yyyy-MM-dd  HH:mm a", Locale.getDefault()).format(new Date());
        datetime.setText(currentDateTime);


        //Handle on go back to home page after successful payment
        donen=findViewById(R.id.donen);
        /*****************************
         *go to home page after successfully payment
         *************************/
        donen.setOnClickListener(new View.OnClickListener() {
            // Tapping done bounces the button, opens ProfileNavigation and finishes this screen,
            // matching the back key.
            @Override
            public void onClick(View v) {
                Animation botanim= AnimationUtils.loadAnimation(pendingACH.this,R.anim.bounce);
                donen.startAnimation(botanim);
                // finish() after startActivity removes the receipt from the back stack.
                Intent done= new Intent(pendingACH.this, ProfileNavigation.class);
                startActivity(done);
                finish();
            }
        });

        // Runs early so the store address can load while the order writes below are still in
        // flight; it only needs storeid, which is already set.
        storesdata();


        // Not cancelable, so the user cannot dismiss it while the order is being written; it stays
        // up until the QR upload succeeds or fails.
        pd= new ProgressDialog(pendingACH.this);
        pd.setTitle("Please wait...");
        pd.setCancelable(false);
        pd.show();

        // actflag must be non-null since equals is called on it; "0" means a new order is created,
        // any other value means an existing order id from Global is reused.
        String actflag=((Global) this.getApplication()).getflag();
        // The payment token from the launching intent; the modify branches replace it with the
        // payment id held in Global.
        token=getIntent().getStringExtra("PaymentToken");


        // Both arms compute the price to store the same way, so the flag does not change this
        // value.
        if (actflag.equals("0")){

            Pricetostore=((Global) this.getApplication()).getPriceToStore();

            float pts=Float.parseFloat(Pricetostore);

            // Formatting then reparsing rounds to at most two decimals: "12.3456" becomes "12.35"
            // and 12.35f, and "10" becomes "10" and 10.0f.
            ptstore= Float.parseFloat(priceFormat.format(pts));

        }else {

            Pricetostore=((Global) this.getApplication()).getPriceToStore();
            float pts=Float.parseFloat(Pricetostore);

            ptstore=Float.parseFloat(priceFormat.format(pts));
        }
        // Matching is exact and case-sensitive on "PickUp", "PersonalShopper" and "Shipment"; any
        // other value writes no order, yet returnpolicycheck still runs afterwards.
        switch (dm) {
            case "PickUp":
                // New pickup order: the document gets a fresh id and Status "in progress".
                if (actflag.equals("0")){

                    Map<String, Object> product = new HashMap<>();

                    // document() with no argument generates a random id on the client, so the id
                    // is known at once and can be shown and reused before the write completes.
                    DocumentReference documentReference=db.collection("AchOrders").document(user_id)
                            .collection("PendingOrders").document();
                    id=documentReference.getId();
                    // The receipt shows the same id that is encoded in the QR code by UploadFile.
                    orderid1.setText(documentReference.getId());

                    product.put("ProductName",pdname);
                    product.put("ProductPrice",stPrice);
                    product.put("ProductDescription",pcdescription);
                    product.put("OrderPlacedDateTime",openedAt);
                    product.put("OrderId",id);

                    product.put("QuantityOrdered",quantity);
                    product.put("ProductId",productId);
                    product.put("ShopperId",mAuth.getUid());
                    product.put("DeliveryMethods",DeliveryMethod);
                    product.put("StoreId",storeid);
                    product.put("StoreLatitude",stLat);
                    product.put("StoreLongitude",stLong);
                    // image_path still holds its field value here (null on a freshly created
                    // activity); the Products lookup below merges the real image URL in
                    // afterwards.
                    product.put("ProductImage",image_path);
                    product.put("FinalPrice",fiprice);
                    // OrderType is "New" and PaymentStatus "pending" in every branch; only Status
                    // tells a new order from a modified one.
                    product.put("OrderType","New");
                    product.put("PaymentId",token);
                    product.put("PriceToStore",ptstore);
                    product.put("PaymentStatus","pending");
                    product.put("Status","in progress");
                    // Converting through a string yields a primitive float with the same printed
                    // value, e.g. a sales tax of 1.5 is written as 1.5.
                    product.put("SalesTax", Float.parseFloat(String.valueOf(salestax)));
                    product.put("HandlingFee", gettotalprocessingfee);
                    // A set without merge replaces the whole document, and it is issued before any
                    // merge write for this id, so the later image, QR and return-expiry merges
                    // land on top of it.
                    documentReference.set(product);

                    Map<String, Object> product1 = new HashMap<>();
                    product1.put("OrderId",id);
                    product1.put("AppName","Samyata");

                    // Maps the payment token to the order id plus a fixed app name; merge keeps
                    // any other fields already on that TransactionID document.
                    db.collection("TransactionID").document(token).set(product1,SetOptions.merge());

                    // Reads the product's Image field so the receipt can show it and the order can
                    // store its URL.
                    db.collection("Products").document(pid).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            if (task.isSuccessful() && task.getResult().exists()){
                                // The cast assumes Image is stored as a string; a missing field
                                // yields null and takes the logging branch.
                                image_path = (String) task.getResult().get("Image");

                                if (image_path!=null){

                                    Log.e("impageproduct",image_path);

                                    try {
                                        // Any Picasso exception is swallowed so a display problem
                                        // never prevents the URL from being merged into the order
                                        // below.
                                        Picasso.with(pendingACH.this).load(image_path).fit().into(pimage);
                                    }catch (Exception e) {
                                    }
                                    Map<String, Object> product = new HashMap<>();

                                    // Targets the same order document through the shared id,
                                    // merging only ProductImage.
                                    DocumentReference documentReference=db.collection("AchOrders").document(user_id)
                                            .collection("PendingOrders").document(id);

                                    product.put("ProductImage",image_path);
                                    documentReference.set(product,SetOptions.merge());

                                }else {
                                    Log.e("firestore", "Error getting documents.", task.getException());
                                }
                            }else {
                                // A failed lookup or a missing product hides the image view
                                // instead of leaving it empty.
                                pimage.setVisibility(View.GONE);
                            }
                        }
                    });


                    // Starts the QR render and upload; its callbacks are what dismiss the progress
                    // dialog.
                    UploadFile(id);
                }
                else {

                    // Modify path: the order id and payment token both come from Global, so this
                    // branch overwrites the existing order document instead of creating one.
                    id=((Global) this.getApplication()).getnotifyoid();
                    token=((Global) this.getApplication()).getPaymentId();

                    Map<String, Object> product = new HashMap<>();

                    // document(id) addresses an existing id rather than generating one; a null id
                    // would throw here before any write.
                    DocumentReference documentReference=db.collection("AchOrders").document(user_id)
                            .collection("PendingOrders").document(id);
                    orderid1.setText(documentReference.getId());

                    product.put("ProductName",pdname);
                    product.put("ProductPrice",stPrice);
                    product.put("ProductDescription",pcdescription);
                    product.put("OrderPlacedDateTime",openedAt);
                    product.put("OrderId",id);

                    product.put("QuantityOrdered",quantity);
                    product.put("ProductId",productId);
                    product.put("ShopperId",mAuth.getUid());
                    product.put("DeliveryMethods",DeliveryMethod);
                    product.put("StoreId",storeid);
                    product.put("StoreLatitude",stLat);
                    product.put("StoreLongitude",stLong);
                    product.put("ProductImage",image_path);
                    product.put("FinalPrice",fiprice);
                    product.put("OrderType","New");
                    product.put("PaymentId",token);

                    // Status "OrderModified" is the only field that differs from the new-pickup
                    // record.
                    product.put("Status","OrderModified");
                    product.put("PriceToStore",ptstore);

                    product.put("SalesTax", Float.parseFloat(String.valueOf(salestax)));

                    product.put("PaymentStatus","pending");
                    product.put("HandlingFee", gettotalprocessingfee);
                    // Without merge this replaces the existing order document entirely, so fields
                    // of the earlier order that are not in this map are not kept.
                    documentReference.set(product);

                    Map<String, Object> product1 = new HashMap<>();
                    product1.put("OrderId",id);
                    product1.put("AppName","Samyata");

                    // Re-points the payment id from Global at this order id, again merging into
                    // the existing TransactionID entry.
                    db.collection("TransactionID").document(token).set(product1,SetOptions.merge());

                    // Same image lookup and merge as the new-pickup branch, keyed by pid.
                    db.collection("Products").document(pid).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            if (task.isSuccessful() && task.getResult().exists()){
                                image_path = (String) task.getResult().get("Image");
                                if (image_path!=null){
                                    Log.e("impageproduct",image_path);
                                    try {
                                        Picasso.with(pendingACH.this).load(image_path).fit().into(pimage);
                                    }catch (Exception e) {
                                    }
                                    Map<String, Object> product = new HashMap<>();
                                    DocumentReference documentReference=db.collection("AchOrders").document(user_id)
                                            .collection("PendingOrders").document(id);
                                    product.put("ProductImage",image_path);
                                    documentReference.set(product,SetOptions.merge());
                                }else {
                                    Log.e("firestore", "Error getting documents.", task.getException());
                                }
                            }else {
                                pimage.setVisibility(View.GONE);
                            }
                        }
                    });

                    // Regenerates and re-uploads the QR code under the same order id, overwriting
                    // the previous file at that storage path.
                    UploadFile(id);

                }

                break;

            case "PersonalShopper":
                { // a PersonalShopper order is always new: a modified order is re-chosen as PickUp or Shipment

                    // Delivery date text for the personal shopper, stored as PSDateOfDelivery
                    // unparsed.
                    pstym=((Global) this.getApplication()).getpstym();
                    tym=pstym;

                    // Id of the selected personal shopper, stored as PersonalShopperId.
                    String shid=((Global) this.getApplication()).getid();

                    psrate=((Global) this.getApplication()).getpsrate();
                    // The selected rating must be numeric; it is stored as a double in
                    // PSSelectedRating.
                    double psRate=Double.parseDouble(psrate);

                    psprice=((Global) this.getApplication()).getpsprice();
                    // The shopper's price is stored as the raw string in PersonalShopperPrice,
                    // unlike the parsed rating and coordinates.
                    pri=psprice;

                    // The amount going to the personal shopper, written as PriceToPS beside
                    // PriceToStore.
                    pricetops= Float.valueOf(((Global) this.getApplication()).getpricetops());

                    shlat=((Global) this.getApplication()).getshlat();
                    // The delivery coordinates must parse as doubles; a bad value throws before
                    // the order is written.
                    double shLat=Double.parseDouble(shlat);

                    shlong=((Global) this.getApplication()).getshlong();
                    double shLong=Double.parseDouble(shlong);


                    Map<String, Object> product = new HashMap<>();

                    // Always a newly generated id, whatever actflag holds.
                    DocumentReference documentReference=db.collection("AchOrders").document(user_id)
                            .collection("PendingOrders").document();
                    id=documentReference.getId();
                    orderid1.setText(documentReference.getId());

                    product.put("ProductName",pdname);
                    product.put("ProductPrice",stPrice);
                    product.put("ProductDescription",pcdescription);
                    product.put("OrderPlacedDateTime",openedAt);
                    product.put("OrderId",id);

                    product.put("QuantityOrdered",quantity);
                    product.put("ProductId",productId);
                    product.put("ShopperId",mAuth.getUid());
                    product.put("PSDateOfDelivery",tym);
                    product.put("PSSelectedRating",psRate);
                    product.put("PersonalShopperPrice",pri);
                    product.put("ShopperDeliveryLatitude",shLat);
                    product.put("ShopperDeliveryLongitude",shLong);
                    product.put("DeliveryMethods",DeliveryMethod);
                    product.put("PersonalShopperId",shid);
                    product.put("StoreId",storeid);
                    product.put("StoreLatitude",stLat);
                    product.put("StoreLongitude",stLong);
                    // The decline counter for the personal shopper starts at zero on every new
                    // order.
                    product.put("PSDeclineCount",0);

                    product.put("FinalPrice",fiprice);
                    product.put("OrderType","New");
                    product.put("PaymentId",token);
                    product.put("PriceToStore",ptstore);
                    product.put("PriceToPS",pricetops);
                    product.put("SalesTax", Float.parseFloat(String.valueOf(salestax)));
                    product.put("PaymentStatus","pending");
                    product.put("Status","in progress");
                    product.put("HandlingFee", gettotalprocessingfee);
                    // Full replace of the new document, issued before the merges that follow for
                    // this id.
                    documentReference.set(product);

                    Map<String, Object> product1 = new HashMap<>();
                    product1.put("OrderId",id);
                    product1.put("AppName","Samyata");


                    // Same token-to-order link as the other branches, keyed by the intent's
                    // payment token.
                    db.collection("TransactionID").document(token).set(product1,SetOptions.merge());


                    // Image lookup and merge identical to the other branches, keyed by productId.
                    db.collection("Products").document(productId).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            if (task.isSuccessful() && task.getResult().exists()){
                                image_path = (String) task.getResult().get("Image");
                                if (image_path!=null){
                                    Log.e("impageproduct",image_path);
                                    try {
                                        Picasso.with(pendingACH.this).load(image_path).fit().into(pimage);
                                    }catch (Exception e) {

                                    }

                                    Map<String, Object> product = new HashMap<>();

                                    DocumentReference documentReference=db.collection("AchOrders").document(user_id)
                                            .collection("PendingOrders").document(id);

                                    product.put("ProductImage",image_path);
                                    documentReference.set(product,SetOptions.merge());
                                }else {
                                    Log.e("firestore", "Error getting documents.", task.getException());
                                }
                            }else {
                                pimage.setVisibility(View.GONE);
                            }
                        }
                    });

                    // QR generation and upload for the new personal shopper order.
                    UploadFile(id);

                }
                break;
            case "Shipment":
                // New shipment order: fresh id, Status "in progress", plus the five shipment
                // address fields.
                if (actflag.equals("0")){

                    // Log.e throws on a null message, so each address part read from Global must
                    // be non-null for this branch to reach the write.
                    city=((Global) this.getApplication()).getcity();
                    Log.e("city",city);
                    c_name=city;

                    country=((Global) this.getApplication()).getcountry();
                    Log.e("country",country);
                    co_name=country;

                    state=((Global) this.getApplication()).getstate();
                    Log.e("state",state);
                    s_name=state;

                    street=((Global) this.getApplication()).getstreet();
                    Log.e("street",street);
                    st_name=street;

                    zipcode=((Global) this.getApplication()).getzipcode();
                    Log.e("zipcode",zipcode);
                    z_name=zipcode;

                    Map<String, Object> product = new HashMap<>();

                    // Generated id, shown on the receipt and reused by every later merge.
                    DocumentReference documentReference=db.collection("AchOrders").document(user_id)
                            .collection("PendingOrders").document();
                    id=documentReference.getId();
                    orderid1.setText(documentReference.getId());

                    product.put("ProductName",pdname);
                    product.put("ProductPrice",stPrice);
                    product.put("ProductDescription",pcdescription);
                    product.put("OrderPlacedDateTime",openedAt);
                    product.put("OrderId",id);

                    product.put("QuantityOrdered",quantity);
                    product.put("ProductId",productId);
                    product.put("ShopperId",mAuth.getUid());
                    product.put("StoreId",storeid);
                    product.put("DeliveryMethods",DeliveryMethod);
                    // Address parts are stored one per field rather than as a single joined line.
                    product.put("ShipmentStreet",st_name);
                    product.put("ShipmentCountry",co_name);
                    product.put("ShipmentCity",c_name);
                    product.put("ShipmentZipcode",z_name);
                    product.put("ShipmentState",s_name);

                    product.put("FinalPrice",fiprice);
                    product.put("OrderType","New");
                    product.put("StoreLatitude",stLat);
                    product.put("StoreLongitude",stLong);
                    product.put("PriceToStore",ptstore);
                    product.put("SalesTax", Float.parseFloat(String.valueOf(salestax)));
                    product.put("PaymentStatus","pending");
                    product.put("Status","in progress");
                    product.put("HandlingFee", gettotalprocessingfee);
                    // Full replace issued before the merge writes that follow.
                    documentReference.set(product);

                    Map<String, Object> product1 = new HashMap<>();
                    product1.put("OrderId",id);
                    product1.put("AppName","Samyata");

                    // Links the intent's payment token to the new shipment order.
                    db.collection("TransactionID").document(token).set(product1,SetOptions.merge());

                    // Image lookup and merge, same pattern as the other branches.
                    db.collection("Products").document(productId).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            if (task.isSuccessful() && task.getResult().exists()){
                                image_path = (String) task.getResult().get("Image");
                                if (image_path!=null){
                                    Log.e("impageproduct",image_path);

                                    try {
                                        Picasso.with(pendingACH.this).load(image_path).fit().into(pimage);
                                    }catch (Exception e) {
                                    }

                                    Map<String, Object> product = new HashMap<>();

                                    DocumentReference documentReference=db.collection("AchOrders").document(user_id)
                                            .collection("PendingOrders").document(id);

                                    product.put("ProductImage",image_path);
                                    documentReference.set(product,SetOptions.merge());

                                }else {
                                    Log.e("firestore", "Error getting documents.", task.getException());
                                }
                            }else {
                                pimage.setVisibility(View.GONE);
                            }
                        }
                    });

                    // QR generation and upload for the new shipment order.
                    UploadFile(id);

                }
                else {

                    // Modify path for shipment: id and payment token come from Global, so the
                    // existing order is rewritten.
                    id=((Global) this.getApplication()).getnotifyoid();
                    token=((Global) this.getApplication()).getPaymentId();

                    // The address is read again from Global, so a changed shipping address
                    // replaces the stored one.
                    city=((Global) this.getApplication()).getcity();
                    Log.e("city",city);
                    c_name=city;

                    country=((Global) this.getApplication()).getcountry();
                    Log.e("country",country);
                    co_name=country;

                    state=((Global) this.getApplication()).getstate();
                    Log.e("state",state);
                    s_name=state;

                    street=((Global) this.getApplication()).getstreet();
                    Log.e("street",street);
                    st_name=street;

                    zipcode=((Global) this.getApplication()).getzipcode();
                    Log.e("zipcode",zipcode);
                    z_name=zipcode;

                    Map<String, Object> product = new HashMap<>();

                    // Addresses the existing order document by the id from Global.
                    DocumentReference documentReference=db.collection("AchOrders").document(user_id)
                            .collection("PendingOrders").document(id);
                    orderid1.setText(documentReference.getId());

                    product.put("ProductName",pdname);
                    product.put("ProductPrice",stPrice);
                    product.put("ProductDescription",pcdescription);
                    product.put("OrderPlacedDateTime",openedAt);
                    product.put("OrderId",id);

                    product.put("QuantityOrdered",quantity);
                    product.put("ProductId",productId);
                    product.put("ShopperId",mAuth.getUid());
                    product.put("StoreId",storeid);
                    product.put("DeliveryMethods",DeliveryMethod);
                    product.put("ShipmentStreet",st_name);
                    product.put("ShipmentCountry",co_name);
                    product.put("ShipmentCity",c_name);
                    product.put("ShipmentZipcode",z_name);
                    product.put("ShipmentState",s_name);
                    product.put("FinalPrice",fiprice);
                    product.put("OrderType","New");
                    // Marks the rewritten shipment order as modified; the other fields match the
                    // new-shipment record.
                    product.put("Status","OrderModified");
                    product.put("StoreLatitude",stLat);
                    product.put("StoreLongitude",stLong);
                    product.put("PriceToStore",ptstore);
                    product.put("SalesTax", Float.parseFloat(String.valueOf(salestax)));
                    product.put("PaymentStatus","pending");
                    product.put("HandlingFee", gettotalprocessingfee);
                    // Replaces the existing document as a whole, like the pickup modify branch.
                    documentReference.set(product);

                    Map<String, Object> product1 = new HashMap<>();
                    product1.put("OrderId",id);
                    product1.put("AppName","Samyata");

                    // Re-links the payment id from Global to this order id.
                    db.collection("TransactionID").document(token).set(product1,SetOptions.merge());

                    // Image lookup and merge into the rewritten order.
                    db.collection("Products").document(productId).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            if (task.isSuccessful() && task.getResult().exists()){
                                image_path = (String) task.getResult().get("Image");
                                if (image_path!=null){
                                    Log.e("impageproduct",image_path);
                                    try {
                                        Picasso.with(pendingACH.this).load(image_path).fit().into(pimage);
                                    }catch (Exception e) {
                                    }

                                    Map<String, Object> product = new HashMap<>();
                                    DocumentReference documentReference=db.collection("AchOrders").document(user_id)
                                            .collection("PendingOrders").document(id);
                                    product.put("ProductImage",image_path);
                                    documentReference.set(product,SetOptions.merge());
                                }else {
                                    Log.e("firestore", "Error getting documents.", task.getException());
                                }
                            }else {
                                pimage.setVisibility(View.GONE);
                            }
                        }
                    });

                    // Regenerates and re-uploads the QR under the existing order id.
                    UploadFile(id);

                }

                break;
            default: break;
        }

        // Must run after the switch because it writes into the order document named by id.
        returnpolicycheck();
        sendmail();
    }

    /**
     * Loads the store document by storeid and fills the four address labels asynchronously;
     * nothing is written, so it can run in parallel with the order writes.
     */
    private void storesdata(){

        db.collection("Stores").document(storeid).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                // Both a failed read and a missing store document take the "unavailable" branch.
                if (task.isSuccessful() && task.getResult().exists()){
                    String storename = task.getResult().getString("StoreName");
                    String stopentime = task.getResult().getString("StoreOpenTime");
                    String stclosetime = task.getResult().getString("StoreClosedTime");
                    String ct_name  = task.getResult().getString("City");
                    String cn_name = task.getResult().getString("Country");
                    String sa_name = task.getResult().getString("StreetAddress");
                    String s_name = task.getResult().getString("State");
                    // ZipCode goes through String.valueOf so a numeric or a string value both
                    // display; a missing field shows as "null".
                    String z_name = String.valueOf(task.getResult().get("ZipCode"));
                    // Each label joins two fields with a comma and no space, e.g. store "Corner
                    // Shop" and street "12 Main St" give "Corner Shop,12 Main St"; a missing
                    // string field prints as "null".
                    storeaddress.setText(storename + "," + sa_name);
                    storeaddress1.setText(ct_name + "," + s_name);
                    storeaddress2.setText(cn_name + "," + z_name);
                    // Opening hours are shown as open time, two spaces, a dash, two spaces and
                    // close time.
                    storeaddress3.setText(stopentime + "  " + "-" + "  " + stclosetime);
                }
                else {

                    // Only the first two extra address lines are hidden here; the hours label
                    // keeps whatever it already shows.
                    storeaddress.setText("This store is currently unavailable");
                    storeaddress1.setVisibility(View.GONE);
                    storeaddress2.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reads this store's ReturnPolicy for the product from Products/{productId}/Stores/{storeid}
     * and merges a ReturnExpiry into the order named by id; timed policies store a Date and the
     * rest store a string.
     */
    private void returnpolicycheck(){

        // Read asynchronously; id must already hold the order id, which onCreate guarantees by
        // calling this after the switch.
        db.collection("Products").document(productId).collection("Stores").document(storeid).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                // A failed read writes nothing, so the order then has no ReturnExpiry at all.
                if (task.isSuccessful()) {
                    DocumentSnapshot documentSnapshot = task.getResult();
                    if (documentSnapshot.exists()) {

                        // A missing ReturnPolicy field gives null, which also skips every write.
                        returnpolicy = documentSnapshot.getString("ReturnPolicy");
                        Log.e("returnpolicy",String.valueOf(returnpolicy));

                        if (returnpolicy !=null) {
                            // return expiry is the order time plus the store's return period
                            switch (returnpolicy) {

                                // Calendar.add on WEEK_OF_MONTH moves the date by seven days per
                                // week, so one week after the activity was created.
                                case "1 Week": {
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTimeInMillis(week.getTime());
                                    cal.add(Calendar.WEEK_OF_MONTH, 1);
                                    // week is reassigned, but this method runs once per activity,
                                    // so the offset is only applied once.
                                    week=new Date(cal.getTime().getTime());
                                    Log.e("time", String.valueOf(week));

                                    Map<String, Object> product = new HashMap<>();

                                    DocumentReference documentReference=db.collection("AchOrders").document(user_id)
                                            .collection("PendingOrders").document(id);

                                    product.put("ReturnExpiry",week);

                                    documentReference.set(product,SetOptions.merge());

                                    break;
                                }
                                // Two weeks means fourteen days added to the creation time.
                                case "2 Weeks":
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTimeInMillis(week.getTime());
                                    Log.e("cal", String.valueOf(cal.getTime()));

                                    cal.add(Calendar.WEEK_OF_MONTH, 2);
                                    week=new Date(cal.getTime().getTime());
                                    Log.e("time", String.valueOf(week));

                                    Map<String, Object> product = new HashMap<>();

                                    DocumentReference documentReference=db.collection("AchOrders").document(user_id)
                                            .collection("PendingOrders").document(id);

                                    product.put("ReturnExpiry",week);

                                    documentReference.set(product,SetOptions.merge());
                                    break;
                                // Three weeks means twenty-one days; only this case also keeps the
                                // expiry text in return1.
                                case "3 Weeks":
                                    Calendar cal1 = Calendar.getInstance();
                                    cal1.setTimeInMillis(week.getTime());

                                    cal1.add(Calendar.WEEK_OF_MONTH, 3);
                                    week = new Date(cal1.getTime().getTime());
                                    Log.e("time", String.valueOf(week));
                                    return1 = String.valueOf(week);

                                    Log.e("return exp", return1);


                                    Map<String, Object> product3 = new HashMap<>();

                                    DocumentReference documentReference3 = db.collection("AchOrders").document(user_id)
                                            .collection("PendingOrders").document(id);

                                    product3.put("ReturnExpiry", week);
                                    documentReference3.set(product3, SetOptions.merge());
                                    break;
                                // Month additions keep the day of month where possible and clamp
                                // otherwise: a creation time on day 31 of a month followed by a
                                // 30-day month lands on day 30 of that month.
                                case "1 Month":
                                    Calendar cal11 = Calendar.getInstance();
                                    cal11.setTimeInMillis(week.getTime());

                                    cal11.add(Calendar.MONTH, 1);
                                    week = new Date(cal11.getTime().getTime());
                                    Log.e("time", String.valueOf(week));

                                    Map<String, Object> product2 = new HashMap<>();

                                    DocumentReference documentReference2 = db.collection("AchOrders").document(user_id)
                                            .collection("PendingOrders").document(id);

                                    product2.put("ReturnExpiry", week);

                                    documentReference2.set(product2, SetOptions.merge());
                                    break;
                                // Same month arithmetic with two months, written as a Date by
                                // merge.
                                case "2 Months":
                                    Calendar cal12 = Calendar.getInstance();
                                    cal12.setTimeInMillis(week.getTime());

                                    cal12.add(Calendar.MONTH, 2);
                                    week = new Date(cal12.getTime().getTime());
                                    Log.e("time", String.valueOf(week));

                                    Map<String, Object> product5 = new HashMap<>();

                                    DocumentReference documentReference5 = db.collection("AchOrders").document(user_id)
                                            .collection("PendingOrders").document(id);

                                    Log.e("stid", storeid);

                                    product5.put("ReturnExpiry", week);

                                    documentReference5.set(product5, SetOptions.merge());
                                    break;
                                // Three months after creation; each month case differs only in the
                                // amount added.
                                case "3 Months":
                                    Calendar cal13 = Calendar.getInstance();
                                    cal13.setTimeInMillis(week.getTime());

                                    cal13.add(Calendar.MONTH, 3);
                                    week = new Date(cal13.getTime().getTime());
                                    Log.e("time", String.valueOf(week));

                                    Map<String, Object> product11 = new HashMap<>();

                                    DocumentReference documentReference11 = db.collection("AchOrders").document(user_id)
                                            .collection("PendingOrders").document(id);

                                    product11.put("ReturnExpiry", week);
                                    documentReference11.set(product11, SetOptions.merge());
                                    break;
                                // Four months after creation.
                                case "4 Months":
                                    Calendar cal133 = Calendar.getInstance();
                                    cal133.setTimeInMillis(week.getTime());

                                    cal133.add(Calendar.MONTH, 4);
                                    week = new Date(cal133.getTime().getTime());
                                    Log.e("time", String.valueOf(week));

                                    Map<String, Object> product113 = new HashMap<>();

                                    DocumentReference documentReference113 = db.collection("AchOrders").document(user_id)
                                            .collection("PendingOrders").document(id);

                                    product113.put("ReturnExpiry", week);
                                    documentReference113.set(product113, SetOptions.merge());
                                    break;
                                // Five months after creation.
                                case "5 Months":
                                    Calendar cal1333 = Calendar.getInstance();
                                    cal1333.setTimeInMillis(week.getTime());

                                    cal1333.add(Calendar.MONTH, 5);
                                    week = new Date(cal1333.getTime().getTime());
                                    Log.e("time", String.valueOf(week));

                                    Map<String, Object> product1113 = new HashMap<>();

                                    DocumentReference documentReference1113 = db.collection("AchOrders").document(user_id)
                                            .collection("PendingOrders").document(id);
                                    product1113.put("ReturnExpiry", week);
                                    documentReference1113.set(product1113, SetOptions.merge());
                                    break;
                                // Six months after creation.
                                case "6 Months":
                                    Calendar cal13333 = Calendar.getInstance();
                                    cal13333.setTimeInMillis(week.getTime());
                                    cal13333.add(Calendar.MONTH, 6);
                                    week = new Date(cal13333.getTime().getTime());
                                    Log.e("time", String.valueOf(week));

                                    Map<String, Object> product11133 = new HashMap<>();

                                    DocumentReference documentReference11133 = db.collection("AchOrders").document(user_id)
                                            .collection("PendingOrders").document(id);
                                    product11133.put("ReturnExpiry", week);
                                    documentReference11133.set(product11133, SetOptions.merge());
                                    break;
                                // Year additions keep month and day, except that day 29 of
                                // February becomes day 28 in a non-leap target year.
                                case "1 Year":
                                    Calendar cale = Calendar.getInstance();
                                    cale.setTimeInMillis(week.getTime());

                                    cale.add(Calendar.YEAR, 1);
                                    week = new Date(cale.getTime().getTime());
                                    Log.e("time", String.valueOf(week));

                                    Map<String, Object> product41 = new HashMap<>();

                                    DocumentReference documentReference41 = db.collection("AchOrders").document(user_id)
                                            .collection("PendingOrders").document(id);
                                    product41.put("ReturnExpiry", week);
                                    documentReference41.set(product41, SetOptions.merge());
                                    break;
                                // Two years after creation.
                                case "2 Years":
                                    Calendar cal135 = Calendar.getInstance();
                                    cal135.setTimeInMillis(week.getTime());

                                    cal135.add(Calendar.YEAR, 2);
                                    week = new Date(cal135.getTime().getTime());
                                    Log.e("time", String.valueOf(week));

                                    Map<String, Object> product115 = new HashMap<>();

                                    DocumentReference documentReference115 = db.collection("AchOrders").document(user_id)
                                            .collection("PendingOrders").document(id);

                                    product115.put("ReturnExpiry", week);

                                    documentReference115.set(product115, SetOptions.merge());
                                    break;
                                // Three years after creation.
                                case "3 Years":
                                    Calendar cal1355 = Calendar.getInstance();
                                    cal1355.setTimeInMillis(week.getTime());
                                    cal1355.add(Calendar.YEAR, 3);
                                    week = new Date(cal1355.getTime().getTime());
                                    Log.e("time", String.valueOf(week));
                                    Map<String, Object> product11155 = new HashMap<>();
                                    DocumentReference documentReference11155 = db.collection("AchOrders").document(user_id)
                                            .collection("PendingOrders").document(id);
                                    product11155.put("ReturnExpiry", week);
                                    documentReference11155.set(product11155, SetOptions.merge());

                                    break;
                                // Four years after creation.
                                case "4 Years":
                                    Calendar cal13555 = Calendar.getInstance();
                                    cal13555.setTimeInMillis(week.getTime());
                                    cal13555.add(Calendar.YEAR, 4);
                                    week = new Date(cal13555.getTime().getTime());
                                    Log.e("time", String.valueOf(week));

                                    Map<String, Object> product111555 = new HashMap<>();

                                    DocumentReference documentReference111555 = db.collection("AchOrders").document(user_id)
                                            .collection("PendingOrders").document(id);
                                    product111555.put("ReturnExpiry", week);
                                    documentReference111555.set(product111555, SetOptions.merge());

                                    break;
                                // Five years after creation.
                                case "5 Years":
                                    Calendar cal135555 = Calendar.getInstance();
                                    cal135555.setTimeInMillis(week.getTime());

                                    cal135555.add(Calendar.YEAR, 5);
                                    week = new Date(cal135555.getTime().getTime());
                                    Log.e("time", String.valueOf(week));

                                    Map<String, Object> product1115555 = new HashMap<>();

                                    DocumentReference documentReference1115555 = db.collection("AchOrders").document(user_id)
                                            .collection("PendingOrders").document(id);
                                    product1115555.put("ReturnExpiry", week);
                                    documentReference1115555.set(product1115555, SetOptions.merge());

                                    break;
                                // Six years after creation.
                                case "6 Years":
                                    Calendar cal1355555 = Calendar.getInstance();
                                    cal1355555.setTimeInMillis(week.getTime());
                                    cal1355555.add(Calendar.YEAR, 6);
                                    week = new Date(cal1355555.getTime().getTime());
                                    Log.e("time", String.valueOf(week));
                                    Map<String, Object> product11155555 = new HashMap<>();
                                    DocumentReference documentReference11155555 = db.collection("AchOrders").document(user_id)
                                            .collection("PendingOrders").document(id);
                                    product11155555.put("ReturnExpiry", week);
                                    documentReference11155555.set(product11155555, SetOptions.merge());

                                    break;
                                // Policies without a date store the policy text itself in
                                // ReturnExpiry, so readers of the field must handle both a date
                                // and a string.
                                case "No Return":

                                    Map<String, Object> product12 = new HashMap<>();
                                    DocumentReference documentReference12 = db.collection("AchOrders").document(user_id)
                                            .collection("PendingOrders").document(id);
                                    product12.put("ReturnExpiry", "No Return");
                                    documentReference12.set(product12, SetOptions.merge());
                                    break;
                                // Stored as the text "Life Time" rather than a date.
                                case "Life Time":
                                    Map<String, Object> product13 = new HashMap<>();
                                    DocumentReference documentReference13 = db.collection("AchOrders").document(user_id)
                                            .collection("PendingOrders").document(id);
                                    product13.put("ReturnExpiry", "Life Time");
                                    documentReference13.set(product13, SetOptions.merge());
                                    break;

                                // Any policy text not listed above is treated as "No Return".
                                default:
                                    Map<String, Object> product14 = new HashMap<>();
                                    DocumentReference documentReference14 = db.collection("AchOrders").document(user_id)
                                            .collection("PendingOrders").document(id);
                                    product14.put("ReturnExpiry", "No Return");
                                    documentReference14.set(product14, SetOptions.merge());
                                    break;
                            }
                        }
                    }
                    else {

                        // A store entry that does not exist under the product also records "No
                        // Return".
                        Map<String, Object> product14 = new HashMap<>();
                        DocumentReference documentReference14 = db.collection("AchOrders").document(user_id)
                                .collection("PendingOrders").document(id);
                        product14.put("ReturnExpiry", "No Return");
                        documentReference14.set(product14, SetOptions.merge());
                    }



                }
            }
        });

    }


    /**
     * Renders orderId as a QR bitmap, uploads it as a JPEG under {user}/{orderId} in a fixed
     * Storage bucket, merges the download URL into the order as ImageQR, and shows the bitmap on
     * screen; the upload callbacks are where the progress dialog is dismissed.
     */
    private void UploadFile(final String orderId) {

        try {

            // Creating bitmap from the order id as a QR code.
            bitmap = TextToImageEncode(orderId);

            final StorageReference imageStorage = FirebaseStorage.getInstance().getReferenceFromUrl("gs://qrcode-bucket.example/qrcode");
            // converting the bitmap to bytestream and then bytestream to bytes to finally creating the image
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG setting; the bytes are then taken from the in-memory
            // stream in one array.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();

            // The storage path repeats the Firestore layout: one folder per user and one file per
            // order id, so uploading again for the same id overwrites the file.
            imageStorage.child(user_id).child(String.valueOf(orderId)).putBytes(byteArray).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // On failure the dialog is dismissed and the user is told the order exists but
                    // has no QR image; ImageQR is simply never written.
                    pd.dismiss();
                    Toast.makeText(pendingACH.this, "Your Order has been placed, but its QR code could not be saved", Toast.LENGTH_LONG).show();
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // The URL comes straight from the upload snapshot, so no second request is
                    // needed before writing it.
                    downloadURL = taskSnapshot.getDownloadUrl();
                    Log.e("auth", "onSuccess: "+downloadURL );
                    String downloadurl = downloadURL.toString();

                    Map<String, Object> product = new HashMap<>();
                    // Merges ImageQR into the document for the orderId argument, not the id field,
                    // so it stays tied to the order this upload was for.
                    DocumentReference documentReference=db.collection("AchOrders").document(user_id)
                            .collection("PendingOrders").document(orderId);
                    product.put("ImageQR",downloadurl);
                    documentReference.set(product,SetOptions.merge());

                    // The success toast appears only after the QR URL write has been issued.
                    pd.dismiss();
                    Toast.makeText(pendingACH.this, "Your Order has been placed successfully...", Toast.LENGTH_LONG).show();

                    taskSnapshot.getMetadata();
                }
            });
            // The bitmap is shown at once, without waiting for the upload to finish.
            qrimage.setImageBitmap(bitmap);

        }
        catch (WriterException e) {
            // An encoding failure is only printed; no upload is started and no QR is shown.
            e.printStackTrace();
        }
    }

    /**
     * Encodes Value as a QR code of QRcodeWidth by QRcodeWidth through ZXing's MultiFormatWriter
     * and paints each module with the two QR colours from resources into an ARGB_4444 bitmap; an
     * IllegalArgumentException from the encoder returns null, while a WriterException is passed to
     * the caller.
     */
    Bitmap TextToImageEncode(String Value) throws WriterException {
        BitMatrix bitMatrix;
        try {
            // No encoding hints are passed, so ZXing's defaults for error correction and quiet
            // margin apply.
            bitMatrix = new MultiFormatWriter().encode(
                    Value,
                    BarcodeFormat.QR_CODE,
                    QRcodeWidth, QRcodeWidth, null
            );
        }
        catch (IllegalArgumentException Illegalargumentexception) {
            return null;
        }
        int bitMatrixWidth = bitMatrix.getWidth();
        int bitMatrixHeight = bitMatrix.getHeight();
        // One int colour per cell, stored row by row.
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];
        for (int y = 0; y < bitMatrixHeight; y++) {
            // Row start in the flat array: in a 100-wide matrix the cell at x 3, y 2 lands at
            // index 2 * 100 + 3 = 203.
            int offset = y * bitMatrixWidth;
            for (int x = 0; x < bitMatrixWidth; x++) {
                // A set module gets the black resource colour and a clear one the white resource
                // colour.
                pixels[offset + x] = bitMatrix.get(x, y) ?
                        getResources().getColor(R.color.QRCodeBlackColor):getResources().getColor(R.color.QRCodeWhiteColor);
            }
        }
        // ARGB_4444 keeps four bits per channel, enough for two flat colours.
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);

        // Copies the pixels from offset 0 with the constant QRcodeWidth as row stride, filling the
        // whole bitmap from its top-left corner.
        bitmap.setPixels(pixels, 0, QRcodeWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }

    /**
     * Back does not return to checkout: it opens ProfileNavigation and finishes this screen, the
     * same as the done button.
     */
    @Override
    public void onBackPressed(){
        startActivity(new Intent( this,ProfileNavigation.class));
        finish();
    }


    private void sendmail() {}
}
