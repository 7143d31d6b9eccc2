/*
 * Confirms a purchase. It reads the checkout values stored on the Global application object,
 * writes the order to Firestore and shows a QR code of the order id. onCreate fills the views,
 * then branches on the delivery method and on whether flag is "0". It writes a full order map to
 * Orders/{id} and copies to Orderers/{user}/OpenOrders/{id} and Stores/{storeid}/OpenOrders/{id}.
 * The shared field id links these writes to three later asynchronous steps: a product read that
 * merges ProductImage, returnpolicycheck, which merges ReturnExpiry, and UploadFile, which stores
 * the QR image and merges ImageQR. The progress dialog shown in onCreate is dismissed only by
 * UploadFile's upload listeners.
 */
package com.zenvelia.samyata.samyataproduction.reviews_model;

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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Working values are kept in fields rather than locals so that the anonymous Firestore callbacks
 * can read them. These callbacks run on the main thread after onCreate has returned, and they use
 * id, storeid, user_id and image_path.
 */
public class finalqr extends AppCompatActivity {
    /**
     * Replaced in onCreate by the signed-in user's uid. It is the document key under Orderers and
     * the first folder of the QR upload path, so it must be set before any write or upload starts.
     */
    String user_id="";
    FirebaseAuth mAuth;
    /**
     * Payment reference taken from the launching Intent's "PaymentToken" extra. On the Shipment
     * and PickUp paths for an existing order (flag not "0"), it is replaced by Global's stored
     * payment id before it is written as PaymentId.
     */
    String token;
    /**
     * QR image built by UploadFile. The same bitmap is compressed for upload and then placed in
     * qrimage, so the screen shows what was uploaded.
     */
    Bitmap bitmap;
    /**
     * Filled in the upload success callback. Its string form is what gets merged into the order
     * documents as ImageQR.
     */
    Uri downloadURL;
    /**
     * Non-cancelable progress dialog created in onCreate. Nothing closes it except UploadFile's
     * failure and success listeners.
     */
    ProgressDialog pd;
    /**
     * Single Firestore handle shared by onCreate, the product-image callbacks, returnpolicycheck
     * and UploadFile.
     */
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * orderid1 shows the order document id that is also encoded in the QR; datetime shows the
     * local time the screen opened.
     */
    TextView orderid1,datetime;
    TextView pname,pprice,storeaddress,storeaddress1,storeaddress2,storeaddress3,donen,dmfinal,qty123;
    ImageView qrimage,pimage;
    /**
     * Side length in pixels requested for the square QR matrix. TextToImageEncode also uses it as
     * the row stride when copying pixels into the bitmap.
     */
    public static final int QRcodeWidth = 100 ;
    /**
     * Shipment address parts read from Global, plus the raw PriceToStore string that is parsed and
     * rounded into ptstore.
     */
    String city,country,state,street,zipcode,Pricetostore;
    /**
     * Copies of the address parts under the names used when filling the Shipment* keys of the
     * Orders document.
     */
    String c_name,co_name,s_name,st_name,z_name;
    /**
     * salestax is read from Global for every delivery method. pricetops is read only on the
     * PersonalShopper path, where it is written as PriceToPS.
     */
    Float pricetops,salestax;
    /**
     * dm holds the delivery method that picks the switch branch. finalprice1 is the raw final
     * price string before parsing.
     */
    String dm,finalprice1;
    /**
     * Receives the string form of the computed expiry only for the "3 Weeks" policy; it is used
     * just for logging there.
     */
    String return1;
    /**
     * productId names the Products document read for the image and for the return policy.
     * returnpolicy holds the label read from the store listing.
     */
    String productId,returnpolicy;
    /**
     * Same value as dm. It is shown in dmfinal and written as DeliveryMethods in every order map.
     */
    String DeliveryMethod;
    /**
     * Raw string forms of values read from Global. The numeric ones are parsed into locals in
     * onCreate before being written, so Firestore receives numbers rather than strings for
     * coordinates, quantity and prices.
     */
    String psprice,pstym,psrate,pri,qty,pid,stid,storeid,stlat,stlong,image_path;
    /**
     * id is the order document id shared by every write and callback. The sh* values are the
     * personal shopper's delivery coordinates, pdname and pcdescription the product name and
     * description.
     */
    String stprice,id,tym,shlat,shlong,pdname,pcdescription,desc;
    /**
     * Starts as the time this activity was created and serves as the base that returnpolicycheck
     * adds the policy period to. That method overwrites it with the computed expiry.
     */
    Date week= new Date();
    /**
     * Creation time of the activity. It is written as OrderPlacedDateTime into all three order
     * documents, so they carry the same timestamp.
     */
    Date openedAt = new Date();
    /**
     * Two fixed decimals with an optional integer part: 7.5 becomes "7.50" and 0.5 becomes ".50".
     * It is used for the displayed price and to round PriceToStore to cents.
     */
    DecimalFormat priceFormat = new DecimalFormat("#.00");
    /**
     * Defaults to 0 so HandlingFee is written as 0.0 when Global holds no processing fee.
     */
    Float gettotalprocessingfee=0.0f;
    /**
     * PriceToStore rounded to two decimals, written into all three order documents.
     */
    Float ptstore;

    /**
     * Global must already hold the checkout values before this activity starts. qty must be an
     * integer string, and the coordinates and prices must be numeric strings, or the parse calls
     * throw. dm and flag must be non-null, because the code switches on dm and calls equals on
     * flag.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finalqr);
        // The uid is fetched once and reused for every Orderers path and the storage path.
        // ShopperId is written by calling getUid again on the same instance.
        mAuth=FirebaseAuth.getInstance();
        user_id=mAuth.getUid();
        // getSupportActionBar returns null when the theme has no action bar, hence the check
        // before hiding it.
        if (getSupportActionBar() != null){getSupportActionBar().hide();}
        //assign
        pname =(TextView)findViewById(R.id.pname);
        // Views are bound before the Global values are displayed and before the asynchronous
        // callbacks that write into pimage and the store address views.
        pprice =(TextView)findViewById(R.id.pprice);
        pimage =(ImageView)findViewById(R.id.pimage);
        orderid1=(TextView)findViewById(R.id.orderid1);
        qrimage=(ImageView)findViewById(R.id.qrimage);
        storeaddress=(TextView)findViewById(R.id.storeaddress);
        storeaddress1=(TextView)findViewById(R.id.storeaddress1);
        storeaddress2=(TextView)findViewById(R.id.storeaddress2);
        storeaddress3=(TextView)findViewById(R.id.storeaddress3);
        qty123=(TextView)findViewById(R.id.qty123);
        dmfinal = (TextView)findViewById(R.id.dmfinal);
        datetime=(TextView)findViewById(R.id.datetime);
        //getting data
        pname.setText(((Global) getApplication()).getQrpname());
        pdname=pname.getText().toString();
        // Description is kept under two names; pcdescription is the one written as
        // ProductDescription.
        desc= ((Global) getApplication()).getQrdesc();
        pcdescription=desc;
        qty = ((Global) getApplication()).getQrQty();
        // Parsed to an int so QuantityOrdered is stored as a number, while qty123 shows the raw
        // string. A non-integer value throws NumberFormatException here, before any write happens.
        int quantity = Integer.parseInt(qty);
        // pid and productId hold the same product id. The Shipment and PersonalShopper product
        // reads use productId, the PickUp reads use pid.
        pid= ((Global) getApplication()).getQrpid();
        productId=pid;
        // Store id used for the store's OpenOrders path, the store lookup in storesdata and the
        // listing path in returnpolicycheck.
        stid=((Global)getApplication()).getstoreid();
        storeid=stid;
        stlat =((Global)getApplication()).getstlat();
        // Store coordinates arrive as strings and are parsed to doubles, so they are stored as
        // numeric fields in every order document.
        final double Storelat = Double.parseDouble(stlat);
        stlong=((Global)getApplication()).getstlong();
        final double Storelong = Double.parseDouble(stlong);
        finalprice1=((Global)getApplication()).getfinalprice();
        // The unrounded float is written as FinalPrice, while the screen shows the two-decimal
        // string. For example, 12.5 is stored as 12.5 and displayed as $12.50.
        final float finalpricefloat = Float.parseFloat(finalprice1);
        String finalprice = String.valueOf(priceFormat.format(finalpricefloat));
        Log.e("format",finalprice);
        pprice.setText("$" + finalprice);
        stprice=((Global)getApplication()).getstprice();
        // Parsed store price, written as ProductPrice in all three documents.
        final float stprice1 = Float.parseFloat(stprice);
        dm=((Global)getApplication()).getpickup();
        DeliveryMethod=dm;
        // Float.valueOf boxes the Global value. It is unboxed again where SalesTax is written.
        salestax=Float.valueOf(((Global)getApplication()).getSalesTax());
        // Only a non-null fee from Global replaces the 0.0 default.
        if(((Global)getApplication()).getTotalProcessingFee()!=null){
            gettotalprocessingfee=(((Global)getApplication()).getTotalProcessingFee());
        }
        qty123.setText(qty);
        dmfinal.setText(DeliveryMethod);
        // Display-only timestamp: day-month-year, two spaces, 24-hour hours and minutes, then the
        // AM/PM marker, formatted in the device locale. openedAt, not this text, is what gets
        // written to Firestore.
        String currentDateandTime = new SimpleDateFormat("dd-MM-yyyy  HH:mm a", Locale.getDefault()).format(new Date());
        datetime.setText(currentDateandTime);
        donen=(TextView)findViewById(R.id.donen);
        // The Done button leads back to ProfileNavigation and finishes this activity, so pressing
        // back from there does not return to this confirmation screen.
        donen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounce animation is started on the button, but finish is called right after
                // startActivity, so the activity closes without waiting for the animation to end.
                Animation animation = AnimationUtils.loadAnimation(finalqr.this,R.anim.bounce);
                donen.startAnimation(animation);
                Intent qrpage = new Intent(finalqr.this,ProfileNavigation.class);
                startActivity(qrpage);
                finish();
            }
        });
        // Starts the store lookup. Its callback only fills views, so its position relative to the
        // order writes below does not matter.
        storesdata();
        pd = new ProgressDialog(this);
        pd.setTitle("Please wait..."); //alert dialog head
        // Non-cancelable, so the user cannot dismiss it with back while the order is being
        // written. It closes only from UploadFile's upload listeners.
        pd.setCancelable(false);
        pd.show();
        // With flag "0", the order gets a freshly generated id. Any other value makes the Shipment
        // and PickUp branches reuse the order id held in Global.
        String flag =((Global) getApplication()).getflag();
        // May be null if the launcher did not add the extra; in that case PaymentId is written as
        // null on new orders.
        token = getIntent().getStringExtra("PaymentToken");
        // Both branches derive ptstore the same way: parse PriceToStore, format it to two
        // decimals, then parse the text again. For example, 10.256 becomes "10.26" and then
        // 10.26f, so the stored value is rounded to cents.
        if(flag.equals("0")){
            Pricetostore=((Global)getApplication()).getPriceToStore();
            final float ptstore1 = Float.parseFloat(Pricetostore);
            ptstore=Float.parseFloat(priceFormat.format(ptstore1));

        }
        else {
            // Same rounding as the flag "0" branch.
            Pricetostore=((Global)getApplication()).getPriceToStore();
            final float ptstore1 = Float.parseFloat(Pricetostore);
            ptstore=Float.parseFloat(priceFormat.format(ptstore1));

        }
        // Only "Shipment", "PersonalShopper" and "PickUp" are handled; any other method matches no
        // case and writes nothing here. Switching on a null String throws NullPointerException.
        switch (dm) {
            case "Shipment":
                // New shipment order: build the three maps, write them, then start the image read
                // and the QR upload for the new id.
                if(flag.equals("0")) {
                    // Each address part from Global is logged and copied into its *_name field.
                    // Android's Log.e rejects a null message, so these values are expected to be
                    // present.
                    city = ((Global) getApplication()).getcity();
                    Log.e("city", city);
                    c_name = city;
                    country = ((Global) getApplication()).getcountry();
                    Log.e("country", country);
                    co_name = country;
                    state = ((Global) getApplication()).getstate();
                    Log.e("state", state);
                    s_name = state;
                    street = ((Global) getApplication()).getstreet();
                    Log.e("street", street);
                    st_name = street;
                    zipcode = ((Global) getApplication()).getzipcode();
                    Log.e("zipcode", zipcode);
                    z_name = zipcode;
                    // The Orders map is the fullest copy. It alone carries OrderType and the
                    // Shipment* address keys.
                    Map<String, Object> order_details = new HashMap<>();
                    // document() with no path builds a new reference with a random id on the
                    // client, without any network call. That id becomes the order id for every
                    // later path, the screen and the QR.
                    DocumentReference documentReference = db.collection("Orders").document();
                    id = documentReference.getId();
                    orderid1.setText(documentReference.getId());
                    order_details.put("ProductName", pdname);
                    order_details.put("ProductPrice", stprice1);
                    order_details.put("ProductDescription", pcdescription);
                    // The same openedAt Date goes into all three maps, so the three documents
                    // share one placed time.
                    order_details.put("OrderPlacedDateTime", openedAt);
                    order_details.put("OrderId", id);
                    // Stored as an int, parsed from the qty string earlier.
                    order_details.put("QuantityOrdered", quantity);
                    order_details.put("ProductId", productId);
                    // ShopperId links the order back to the signed-in user; it is the same uid
                    // used in the Orderers path.
                    order_details.put("ShopperId", mAuth.getUid());
                    order_details.put("StoreId", storeid);
                    order_details.put("DeliveryMethods", DeliveryMethod);
                    order_details.put("ShipmentStreet", st_name);
                    order_details.put("ShipmentCountry", co_name);
                    order_details.put("ShipmentCity", c_name);
                    order_details.put("ShipmentZipcode", z_name);
                    order_details.put("ShipmentState", s_name);
                    // Unrounded final price. The screen shows the two-decimal string instead.
                    order_details.put("FinalPrice", finalpricefloat);
                    order_details.put("OrderType", "New");
                    // PaymentId comes from the Intent extra on this new-order path.
                    order_details.put("PaymentId", token);
                    order_details.put("StoreLatitude", Storelat);
                    order_details.put("StoreLongitude", Storelong);
                    // Two-decimal rounded value from the flag block above.
                    order_details.put("PriceToStore", ptstore);
                    // Converting to a String and parsing back yields a primitive float with the
                    // same value as the boxed salestax.
                    order_details.put("SalesTax", Float.parseFloat(String.valueOf(salestax)));
                    order_details.put("HandlingFee", gettotalprocessingfee);
                    // A set without merge replaces the whole Orders document with this map. It is
                    // issued before the product read below, whose callback later merges
                    // ProductImage, so this write does not erase the image field.
                    documentReference.set(order_details);
                    //image store in order collection
                    db.collection("Products").document(productId)
                            .get()
                            .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                // Runs on the main thread once the product read finishes. If the
                                // read succeeds and the document has an Image, the callback shows
                                // the picture and merges ProductImage into all three order
                                // documents. If the document has no Image, it only logs. If the
                                // read fails or the product document is missing, it hides pimage.
                                @Override
                                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                    // The task must succeed before getResult is touched, because
                                    // getResult on a failed task throws.
                                    if (task.isSuccessful() && task.getResult().exists()) {
                                        image_path = (String) task.getResult().get("Image");
                                        // The merge writes happen only when the product actually
                                        // has an Image value.
                                        if (image_path != null){
                                            Log.e("impageproduct", image_path);
                                            // Picasso failures are caught and ignored, so the
                                            // ProductImage merges below still run when the image
                                            // cannot be loaded.
                                            try{Picasso.with(finalqr.this).load(image_path).fit().into(pimage);
                                            }catch (Exception ep){}
                                            Map<String, Object> order_details1 = new HashMap<>();
                                            // id is read from the field. It was assigned in
                                            // onCreate, which has already returned by the time
                                            // this callback runs.
                                            DocumentReference documentReference = db.collection("Orders").document(id);
                                            DocumentReference myRef = db.collection("Orderers").document(user_id)
                                                    .collection("OpenOrders").document(id);
                                            DocumentReference myRefstore = db.collection("Stores").document(storeid)
                                                    .collection("OpenOrders").document(id);
                                            order_details1.put("ProductImage", image_path);
                                            // Merge adds only ProductImage and keeps the fields
                                            // written by the earlier full sets.
                                            documentReference.set(order_details1, SetOptions.merge());
                                            myRef.set(order_details1, SetOptions.merge());
                                            myRefstore.set(order_details1, SetOptions.merge());

                                        } else {
                                            Log.e("firestore", "Error getting documents.", task.getException());
                                        }
                                    } else {
                                        // pimage is hidden only when the read failed or the
                                        // product document does not exist.
                                        pimage.setVisibility(View.GONE);
                                    }
                                }
                            });
                    // The shopper's copy has the same core fields as the Orders map, plus Status
                    // "in progress". It has no OrderType and no Shipment* address keys.
                    Map<String, Object> order_details1 = new HashMap<>();
                    // Path is Orderers/{uid}/OpenOrders/{id}, the same id as the Orders document,
                    // so the shopper's list can be joined back to it.
                    DocumentReference myRef = db.collection("Orderers").document(user_id)
                            .collection("OpenOrders").document(id);
                    order_details1.put("ProductName", pdname);
                    order_details1.put("ProductPrice", stprice1);
                    order_details1.put("ProductDescription", pcdescription);
                    order_details1.put("OrderPlacedDateTime", openedAt);
                    order_details1.put("OrderId", id);
                    order_details1.put("QuantityOrdered", quantity);
                    order_details1.put("ProductId", productId);
                    order_details1.put("ShopperId", mAuth.getUid());
                    order_details1.put("StoreId", storeid);
                    order_details1.put("DeliveryMethods", DeliveryMethod);
                    order_details1.put("FinalPrice", finalpricefloat);
                    // Status appears only in the shopper's copy on this path; the Orders map
                    // written above has none.
                    order_details1.put("Status", "in progress");
                    order_details1.put("PaymentId", token);
                    order_details1.put("StoreLatitude", Storelat);
                    order_details1.put("StoreLongitude", Storelong);
                    order_details1.put("PriceToStore", ptstore);
                    order_details1.put("SalesTax", Float.parseFloat(String.valueOf(salestax)));
                    order_details1.put("HandlingFee", gettotalprocessingfee);
                    // Full set, no merge. ProductImage and ImageQR arrive later through separate
                    // merges.
                    myRef.set(order_details1);
                    // The store's copy leaves out Status, PaymentId, HandlingFee, OrderType and
                    // the shipment address.
                    Map<String, Object> order_details2 = new HashMap<>();
                    // Path is Stores/{storeid}/OpenOrders/{id}. UploadFile never writes ImageQR
                    // here, unlike the two other documents.
                    DocumentReference myRef2 = db.collection("Stores").document(storeid)
                            .collection("OpenOrders").document(id);
                    order_details2.put("ProductName", pdname);
                    order_details2.put("ProductPrice", stprice1);
                    order_details2.put("ProductDescription", pcdescription);
                    order_details2.put("OrderPlacedDateTime", openedAt);
                    order_details2.put("OrderId", id);
                    order_details2.put("QuantityOrdered", quantity);
                    order_details2.put("ProductId", productId);
                    order_details2.put("ShopperId", mAuth.getUid());
                    order_details2.put("StoreId", storeid);
                    order_details2.put("DeliveryMethods", DeliveryMethod);
                    order_details2.put("FinalPrice", finalpricefloat);
                    order_details2.put("StoreLatitude", Storelat);
                    order_details2.put("StoreLongitude", Storelong);
                    order_details2.put("PriceToStore", ptstore);
                    order_details2.put("SalesTax", Float.parseFloat(String.valueOf(salestax)));
                    myRef2.set(order_details2);
                    // Builds and uploads the QR for this id. Its listeners dismiss the progress
                    // dialog.
                    UploadFile(id);
                }
                else{
                    // Existing shipment order: the order id and payment id come from Global
                    // instead of a new document, so the three documents below are overwritten in
                    // place.
                    id=((Global)getApplication()).getnotifyoid();
                    token=((Global)getApplication()).getPaymentId();
                    city = ((Global) getApplication()).getcity();
                    Log.e("city", city);
                    c_name = city;
                    country = ((Global) getApplication()).getcountry();
                    Log.e("country", country);
                    co_name = country;
                    state = ((Global) getApplication()).getstate();
                    Log.e("state", state);
                    s_name = state;
                    street = ((Global) getApplication()).getstreet();
                    Log.e("street", street);
                    st_name = street;
                    zipcode = ((Global) getApplication()).getzipcode();
                    Log.e("zipcode", zipcode);
                    z_name = zipcode;
                    Map<String, Object> order_details = new HashMap<>();
                    // document(id) addresses the existing order, so id must be a non-empty path
                    // segment.
                    DocumentReference documentReference = db.collection("Orders").document(id);
                    // getId on a reference built from id returns that same id, which is what is
                    // shown.
                    orderid1.setText(documentReference.getId());
                    order_details.put("ProductName", pdname);
                    order_details.put("ProductPrice", stprice1);
                    order_details.put("ProductDescription", pcdescription);
                    order_details.put("OrderPlacedDateTime", openedAt);
                    order_details.put("OrderId", id);
                    order_details.put("QuantityOrdered", quantity);
                    order_details.put("ProductId", productId);
                    order_details.put("ShopperId", mAuth.getUid());
                    order_details.put("StoreId", storeid);
                    order_details.put("DeliveryMethods", DeliveryMethod);
                    order_details.put("ShipmentStreet", st_name);
                    order_details.put("ShipmentCountry", co_name);
                    order_details.put("ShipmentCity", c_name);
                    order_details.put("ShipmentZipcode", z_name);
                    order_details.put("ShipmentState", s_name);
                    order_details.put("FinalPrice", finalpricefloat);
                    order_details.put("OrderType", "New");
                    // token was just replaced by Global's payment id, so the stored PaymentId
                    // follows the existing order rather than the Intent extra.
                    order_details.put("PaymentId", token);
                    // The Orders copy is marked "OrderModified" while the shopper's copy below is
                    // reset to "in progress".
                    order_details.put("Status", "OrderModified");
                    order_details.put("StoreLatitude", Storelat);
                    order_details.put("StoreLongitude", Storelong);
                    order_details.put("PriceToStore", ptstore);
                    order_details.put("SalesTax", Float.parseFloat(String.valueOf(salestax)));
                    order_details.put("HandlingFee", gettotalprocessingfee);
                    // A full set replaces the existing Orders document. Fields missing from this
                    // map, such as ImageQR or ReturnExpiry from an earlier run, disappear until
                    // the later merges add them back.
                    documentReference.set(order_details);
                    // Same image lookup as for a new order. It merges ProductImage into the reused
                    // documents once the read completes.
                    db.collection("Products").document(productId)
                            .get()
                            .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                // Success with an Image loads the picture and merges it into all
                                // three documents. A missing Image only logs, and a failed or
                                // missing product hides pimage.
                                @Override
                                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                    if (task.isSuccessful() && task.getResult().exists()) {
                                        image_path = (String) task.getResult().get("Image");
                                        if (image_path != null){
                                            Log.e("impageproduct", image_path);
                                            // Picasso errors are ignored so the merges still run.
                                            try{Picasso.with(finalqr.this).load(image_path).fit().into(pimage);
                                            }catch (Exception ep){}
                                            Map<String, Object> order_details1 = new HashMap<>();
                                            DocumentReference documentReference = db.collection("Orders").document(id);
                                            DocumentReference myRef = db.collection("Orderers").document(user_id)
                                                    .collection("OpenOrders").document(id);
                                            DocumentReference myRefstore = db.collection("Stores").document(storeid)
                                                    .collection("OpenOrders").document(id);
                                            order_details1.put("ProductImage", image_path);
                                            // Merge keeps the fields of the full set issued above
                                            // and adds ProductImage.
                                            documentReference.set(order_details1, SetOptions.merge());
                                            myRef.set(order_details1, SetOptions.merge());
                                            myRefstore.set(order_details1, SetOptions.merge());
                                        } else {
                                            Log.e("firestore", "Error getting documents.", task.getException());
                                        }
                                    } else {
                                        // Hidden only on a failed read or a missing product
                                        // document.
                                        pimage.setVisibility(View.GONE);
                                    }
                                }
                            });
                    // The shopper's copy is rewritten in full with Status "in progress".
                    Map<String, Object> order_details1 = new HashMap<>();
                    DocumentReference myRef = db.collection("Orderers").document(user_id)
                            .collection("OpenOrders").document(id);
                    order_details1.put("ProductName", pdname);
                    order_details1.put("ProductPrice", stprice1);
                    order_details1.put("ProductDescription", pcdescription);
                    order_details1.put("OrderPlacedDateTime", openedAt);
                    order_details1.put("OrderId", id);
                    order_details1.put("QuantityOrdered", quantity);
                    order_details1.put("ProductId", productId);
                    order_details1.put("ShopperId", mAuth.getUid());
                    order_details1.put("StoreId", storeid);
                    order_details1.put("DeliveryMethods", DeliveryMethod);
                    order_details1.put("FinalPrice", finalpricefloat);
                    order_details1.put("Status", "in progress");
                    order_details1.put("PaymentId", token);
                    order_details1.put("StoreLatitude", Storelat);
                    order_details1.put("StoreLongitude", Storelong);
                    order_details1.put("PriceToStore", ptstore);
                    order_details1.put("SalesTax", Float.parseFloat(String.valueOf(salestax)));
                    order_details1.put("HandlingFee", gettotalprocessingfee);
                    // Full set replaces the shopper's existing copy of this order.
                    myRef.set(order_details1);
                    // The store's copy is rewritten in full, without status or payment fields.
                    Map<String, Object> order_details2 = new HashMap<>();
                    DocumentReference myRef2 = db.collection("Stores").document(storeid)
                            .collection("OpenOrders").document(id);
                    order_details2.put("ProductName", pdname);
                    order_details2.put("ProductPrice", stprice1);
                    order_details2.put("ProductDescription", pcdescription);
                    order_details2.put("OrderPlacedDateTime", openedAt);
                    order_details2.put("OrderId", id);
                    order_details2.put("QuantityOrdered", quantity);
                    order_details2.put("ProductId", productId);
                    order_details2.put("ShopperId", mAuth.getUid());
                    order_details2.put("StoreId", storeid);
                    order_details2.put("DeliveryMethods", DeliveryMethod);
                    order_details2.put("FinalPrice", finalpricefloat);
                    order_details2.put("StoreLatitude", Storelat);
                    order_details2.put("StoreLongitude", Storelong);
                    order_details2.put("PriceToStore", ptstore);
                    order_details2.put("SalesTax", Float.parseFloat(String.valueOf(salestax)));
                    // Replaces the store's existing copy of the order.
                    myRef2.set(order_details2);
                    // Uploads the QR for the reused id. Uploading to the same storage path
                    // replaces the earlier file, and ImageQR is merged again on success.
                    UploadFile(id);
                }
                break;
            // Personal shopper delivery. Only a flag "0" branch is present, which creates a new
            // order.
            case "PersonalShopper":
                if(flag.equals("0")) {
                    // Personal shopper details from Global: delivery time, a rating parsed to
                    // double, a price kept as the raw string, the amount owed to the shopper and
                    // the shopper's delivery coordinates.
                    pstym = ((Global) getApplication()).getpstym();
                    tym = pstym;
                    // This id is written as PersonalShopperId only in the Orders document; both
                    // copies record "Not Assigned" instead.
                    String stid1 = ((Global) getApplication()).getid();
                    psrate = ((Global) getApplication()).getpsrate();
                    // The rating must be a numeric string; it is stored as a double under
                    // PSSelectedRating.
                    final double psrating = Double.parseDouble(psrate);
                    psprice = ((Global) getApplication()).getpsprice();
                    pri = psprice;
                    // Float.valueOf boxes the amount; it is written as PriceToPS in all three
                    // documents.
                    pricetops = Float.valueOf(((Global) getApplication()).getpricetops());
                    shlat = ((Global) getApplication()).getshlat();
                    // The delivery coordinates are parsed to doubles and written as
                    // ShopperDeliveryLatitude and ShopperDeliveryLongitude.
                    final double shlat1 = Double.parseDouble(shlat);
                    shlong = ((Global) getApplication()).getshlong();
                    final double shlong1 = Double.parseDouble(shlong);

                    Map<String, Object> order_details = new HashMap<>();
                    // Fresh random id for the new order, reused by all three writes, the image
                    // merge, the return expiry and the QR.
                    DocumentReference documentReference = db.collection("Orders").document();
                    id = documentReference.getId();
                    orderid1.setText(documentReference.getId());
                    order_details.put("ProductName", pdname);
                    order_details.put("ProductPrice", stprice1);
                    order_details.put("ProductDescription", pcdescription);
                    order_details.put("OrderPlacedDateTime", openedAt);
                    order_details.put("OrderId", id);
                    order_details.put("QuantityOrdered", quantity);
                    order_details.put("ProductId", productId);
                    order_details.put("ShopperId", mAuth.getUid());
                    // tym holds the raw delivery-time string from Global, stored without parsing.
                    order_details.put("PSDateOfDelivery", tym);
                    order_details.put("PSSelectedRating", psrating);
                    // Stored as the raw string, unlike the other prices, which are parsed to
                    // numbers.
                    order_details.put("PersonalShopperPrice", pri);
                    order_details.put("ShopperDeliveryLatitude", shlat1);
                    order_details.put("ShopperDeliveryLongitude", shlong1);
                    order_details.put("DeliveryMethods", DeliveryMethod);
                    order_details.put("PersonalShopperId", stid1);
                    order_details.put("StoreId", storeid);
                    order_details.put("StoreLatitude", Storelat);
                    order_details.put("StoreLongitude", Storelong);
                    // The decline counter starts at 0 on every new personal-shopper order and
                    // exists only in the Orders document.
                    order_details.put("PSDeclineCount", 0);
                    order_details.put("FinalPrice", finalpricefloat);
                    order_details.put("OrderType", "New");
                    order_details.put("PaymentId", token);
                    order_details.put("PriceToStore", ptstore);
                    // pricetops is written as PriceToPS in all three documents.
                    order_details.put("PriceToPS", pricetops);
                    order_details.put("SalesTax", Float.parseFloat(String.valueOf(salestax)));
                    order_details.put("HandlingFee", gettotalprocessingfee);
                    // Full set, issued before the product read so that the ProductImage merge
                    // lands after it.
                    documentReference.set(order_details);
                    //image store in order collection
                    db.collection("Products").document(productId)
                            .get()
                            .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                // Same image handling as the other branches. Success with an Image
                                // merges ProductImage into all three documents, a missing Image
                                // only logs, and a failed or missing product hides pimage.
                                @Override
                                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                    if (task.isSuccessful() && task.getResult().exists()) {
                                        image_path = (String) task.getResult().get("Image");
                                        if (image_path != null) {
                                            Log.e("impageproduct", image_path);
                                            try {
                                                // Load errors are swallowed so the merges below
                                                // still run.
                                                Picasso.with(finalqr.this).load(image_path).fit().into(pimage);
                                            } catch (Exception ep) {
                                            }
                                            Map<String, Object> order_details1 = new HashMap<>();
                                            DocumentReference documentReference = db.collection("Orders").document(id);
                                            DocumentReference myRef = db.collection("Orderers").document(user_id)
                                                    .collection("OpenOrders").document(id);
                                            DocumentReference myRefstore = db.collection("Stores").document(storeid)
                                                    .collection("OpenOrders").document(id);
                                            order_details1.put("ProductImage", image_path);
                                            // Merge adds ProductImage without touching the
                                            // personal shopper fields already written.
                                            documentReference.set(order_details1, SetOptions.merge());
                                            myRef.set(order_details1, SetOptions.merge());
                                            myRefstore.set(order_details1, SetOptions.merge());
                                        } else {
                                            Log.e("firestore", "Error getting documents.", task.getException());
                                        }
                                    } else {
                                        // Hidden only when the read failed or the product document
                                        // is missing.
                                        pimage.setVisibility(View.GONE);
                                    }
                                }
                            });

                    // The shopper's copy carries the personal shopper fields too, with Status "in
                    // progress".
                    Map<String, Object> order_details1 = new HashMap<>();
                    DocumentReference myRef = db.collection("Orderers").document(user_id)
                            .collection("OpenOrders").document(id);
                    order_details1.put("ProductName", pdname);
                    order_details1.put("ProductPrice", stprice1);
                    order_details1.put("ProductDescription", pcdescription);
                    order_details1.put("OrderPlacedDateTime", openedAt);
                    order_details1.put("OrderId", id);
                    order_details1.put("QuantityOrdered", quantity);
                    order_details1.put("ProductId", productId);
                    order_details1.put("ShopperId", mAuth.getUid());
                    order_details1.put("PSDateOfDelivery", tym);
                    order_details1.put("PSSelectedRating", psrating);
                    order_details1.put("PersonalShopperPrice", pri);
                    order_details1.put("ShopperDeliveryLatitude", shlat1);
                    order_details1.put("ShopperDeliveryLongitude", shlong1);
                    order_details1.put("DeliveryMethods", DeliveryMethod);
                    // The shopper's copy records "Not Assigned" rather than the id held in Global.
                    order_details1.put("PersonalShopperId", "Not Assigned");
                    order_details1.put("StoreId", storeid);
                    order_details1.put("StoreLatitude", Storelat);
                    order_details1.put("StoreLongitude", Storelong);
                    order_details1.put("FinalPrice", finalpricefloat);
                    order_details1.put("Status", "in progress");
                    order_details1.put("PaymentId", token);
                    order_details1.put("PriceToStore", ptstore);
                    order_details1.put("PriceToPS", pricetops);
                    order_details1.put("SalesTax", Float.parseFloat(String.valueOf(salestax)));
                    order_details1.put("HandlingFee", gettotalprocessingfee);
                    // Full set for the shopper's copy of the new order.
                    myRef.set(order_details1);

                    //Map to to store collection
                    Map<String, Object> order_details2 = new HashMap<>();
                    // The store's copy keeps PriceToPS and the "Not Assigned" shopper id but has
                    // no delivery coordinates or rating.
                    DocumentReference myRef2 = db.collection("Stores").document(storeid)
                            .collection("OpenOrders").document(id);
                    order_details2.put("ProductName", pdname);
                    order_details2.put("ProductPrice", stprice1);
                    order_details2.put("ProductDescription", pcdescription);
                    order_details2.put("OrderPlacedDateTime", openedAt);
                    order_details2.put("OrderId", id);
                    order_details2.put("QuantityOrdered", quantity);
                    order_details2.put("ProductId", productId);
                    order_details2.put("ShopperId", mAuth.getUid());
                    order_details2.put("DeliveryMethods", DeliveryMethod);
                    order_details2.put("StoreId", storeid);
                    order_details2.put("StoreLatitude", Storelat);
                    order_details2.put("StoreLongitude", Storelong);
                    order_details2.put("PersonalShopperId", "Not Assigned");
                    order_details2.put("FinalPrice", finalpricefloat);
                    order_details2.put("PriceToStore", ptstore);
                    order_details2.put("PriceToPS", pricetops);
                    order_details2.put("SalesTax", Float.parseFloat(String.valueOf(salestax)));
                    // Full set for the store's copy of the new order.
                    myRef2.set(order_details2);
                    // Starts the QR upload that also closes the progress dialog.
                    UploadFile(id);
                }
                break;
            // Store pickup: no address or personal shopper fields, only product, price, store and
            // payment data.
            case "PickUp":
                if(flag.equals("0")){
                    Map<String, Object> order_details = new HashMap<>();
                    // New random id for the pickup order.
                    DocumentReference documentReference = db.collection("Orders").document();
                    id = documentReference.getId();
                    orderid1.setText(documentReference.getId());
                    order_details.put("ProductName", pdname);
                    order_details.put("ProductPrice", stprice1);
                    order_details.put("ProductDescription", pcdescription);
                    order_details.put("OrderPlacedDateTime", openedAt);
                    order_details.put("OrderId", id);
                    order_details.put("QuantityOrdered", quantity);
                    order_details.put("ProductId", productId);
                    order_details.put("ShopperId", mAuth.getUid());
                    order_details.put("DeliveryMethods", DeliveryMethod);
                    order_details.put("StoreId", storeid);
                    order_details.put("StoreLatitude", Storelat);
                    order_details.put("StoreLongitude", Storelong);
                    // image_path is still null here, because the product-read callbacks cannot run
                    // until onCreate returns. ProductImage is therefore written as null and filled
                    // later by the merge in the callback below.
                    order_details.put("ProductImage", image_path);
                    order_details.put("FinalPrice", finalpricefloat);
                    order_details.put("OrderType", "New");
                    // PaymentId is the Intent extra on this new-order path.
                    order_details.put("PaymentId", token);
                    order_details.put("PriceToStore", ptstore);
                    order_details.put("SalesTax", Float.parseFloat(String.valueOf(salestax)));
                    order_details.put("HandlingFee", gettotalprocessingfee);
                    // The full set is issued before the product read, so the later ProductImage
                    // merge overwrites the null written above.
                    documentReference.set(order_details);
                    //image store in order collection
                    db.collection("Products").document(pid)
                            .get()
                            .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                // Runs after onCreate returns. Success with an Image loads it and
                                // merges ProductImage into all three documents; a missing Image
                                // logs; a failed or missing product hides pimage.
                                @Override
                                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                    if (task.isSuccessful() && task.getResult().exists()) {
                                        image_path = (String) task.getResult().get("Image");
                                        if (image_path != null) {
                                            Log.e("impageproduct", image_path);
                                            try {
                                                // Picasso errors are ignored so the merges still
                                                // run.
                                                Picasso.with(finalqr.this).load(image_path).fit().into(pimage);
                                            } catch (Exception ep) {
                                            }
                                            Map<String, Object> order_details1 = new HashMap<>();
                                            DocumentReference documentReference = db.collection("Orders").document(id);
                                            DocumentReference myRef = db.collection("Orderers").document(user_id)
                                                    .collection("OpenOrders").document(id);
                                            DocumentReference myRefstore = db.collection("Stores").document(storeid)
                                                    .collection("OpenOrders").document(id);
                                            order_details1.put("ProductImage", image_path);
                                            // This merge replaces the null ProductImage written in
                                            // the full set.
                                            documentReference.set(order_details1, SetOptions.merge());
                                            myRef.set(order_details1, SetOptions.merge());
                                            myRefstore.set(order_details1, SetOptions.merge());

                                        } else {
                                            Log.e("firestore", "Error getting documents.", task.getException());
                                        }
                                    } else {
                                        // Hidden only on a failed read or a missing product.
                                        pimage.setVisibility(View.GONE);
                                    }
                                }
                            });
                    // The shopper's copy of the pickup order, with Status "in progress" and no
                    // ProductImage until the merge.
                    Map<String, Object> order_details1 = new HashMap<>();
                    DocumentReference myRef = db.collection("Orderers").document(user_id)
                            .collection("OpenOrders").document(id);
                    order_details1.put("ProductName", pdname);
                    order_details1.put("ProductPrice", stprice1);
                    order_details1.put("ProductDescription", pcdescription);
                    order_details1.put("OrderPlacedDateTime", openedAt);
                    order_details1.put("OrderId", id);
                    order_details1.put("QuantityOrdered", quantity);
                    order_details1.put("ProductId", productId);
                    order_details1.put("ShopperId", mAuth.getUid());
                    order_details1.put("DeliveryMethods", DeliveryMethod);
                    order_details1.put("StoreId", storeid);
                    order_details1.put("StoreLatitude", Storelat);
                    order_details1.put("StoreLongitude", Storelong);
                    order_details1.put("FinalPrice", finalpricefloat);
                    order_details1.put("Status", "in progress");
                    order_details1.put("PaymentId", token);
                    order_details1.put("PriceToStore", ptstore);
                    order_details1.put("SalesTax", Float.parseFloat(String.valueOf(salestax)));
                    order_details1.put("HandlingFee", gettotalprocessingfee);
                    // Full set for the shopper's pickup copy.
                    myRef.set(order_details1);
                    // The store's pickup copy has no status, payment id or handling fee.
                    Map<String, Object> order_details2 = new HashMap<>();
                    DocumentReference myRef2 = db.collection("Stores").document(storeid)
                            .collection("OpenOrders").document(id);
                    order_details2.put("ProductName", pdname);
                    order_details2.put("ProductPrice", stprice1);
                    order_details2.put("ProductDescription", pcdescription);
                    order_details2.put("OrderPlacedDateTime", openedAt);
                    order_details2.put("OrderId", id);
                    order_details2.put("QuantityOrdered", quantity);
                    order_details2.put("ProductId", productId);
                    order_details2.put("ShopperId", mAuth.getUid());
                    order_details2.put("DeliveryMethods", DeliveryMethod);
                    order_details2.put("StoreId", storeid);
                    order_details2.put("StoreLatitude", Storelat);
                    order_details2.put("StoreLongitude", Storelong);
                    order_details2.put("FinalPrice", finalpricefloat);
                    order_details2.put("PriceToStore", ptstore);
                    order_details2.put("SalesTax", Float.parseFloat(String.valueOf(salestax)));
                    // Full set for the store's pickup copy.
                    myRef2.set(order_details2);
                    // QR upload for the new pickup id.
                    UploadFile(id);
                }
                else{
                    // Existing pickup order: the id and payment id come from Global, so the
                    // documents below are overwritten in place.
                    id=((Global)getApplication()).getnotifyoid();
                    token=((Global)getApplication()).getPaymentId();
                    Map<String, Object> order_details = new HashMap<>();
                    // Addresses the existing Orders document, so id must be non-empty.
                    DocumentReference documentReference = db.collection("Orders").document(id);
                    orderid1.setText(documentReference.getId());
                    order_details.put("ProductName", pdname);
                    order_details.put("ProductPrice", stprice1);
                    order_details.put("ProductDescription", pcdescription);
                    order_details.put("OrderPlacedDateTime", openedAt);
                    order_details.put("OrderId", id);
                    order_details.put("QuantityOrdered", quantity);
                    order_details.put("ProductId", productId);
                    order_details.put("ShopperId", mAuth.getUid());
                    order_details.put("DeliveryMethods", DeliveryMethod);
                    order_details.put("StoreId", storeid);
                    order_details.put("StoreLatitude", Storelat);
                    order_details.put("StoreLongitude", Storelong);
                    // Written as null here for the same reason as on the new-order path; the
                    // callback below fills it in.
                    order_details.put("ProductImage", image_path);
                    order_details.put("FinalPrice", finalpricefloat);
                    order_details.put("OrderType", "New");
                    order_details.put("PaymentId", token);
                    // Marks the Orders copy as modified, while the shopper's copy is reset to "in
                    // progress".
                    order_details.put("Status", "OrderModified");
                    order_details.put("PriceToStore", ptstore);
                    order_details.put("SalesTax", Float.parseFloat(String.valueOf(salestax)));
                    order_details.put("HandlingFee", gettotalprocessingfee);
                    // Full set removes fields not in this map, such as ImageQR and ReturnExpiry
                    // from an earlier run, until the later merges add them again.
                    documentReference.set(order_details);

                    //image store in order collection
                    db.collection("Products").document(pid)
                            .get()
                            .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                // Same image handling as the other branches. Success with an Image
                                // merges ProductImage into the three reused documents; failure
                                // hides pimage.
                                @Override
                                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                    if (task.isSuccessful() && task.getResult().exists()) {
                                        image_path = (String) task.getResult().get("Image");
                                        if (image_path != null) {
                                            Log.e("impageproduct", image_path);
                                            try {
                                                // Load errors are ignored so the merges still run.
                                                Picasso.with(finalqr.this).load(image_path).fit().into(pimage);
                                            } catch (Exception ep) {
                                            }
                                            Map<String, Object> order_details1 = new HashMap<>();
                                            DocumentReference documentReference = db.collection("Orders").document(id);
                                            DocumentReference myRef = db.collection("Orderers").document(user_id)
                                                    .collection("OpenOrders").document(id);
                                            DocumentReference myRefstore = db.collection("Stores").document(storeid)
                                                    .collection("OpenOrders").document(id);
                                            order_details1.put("ProductImage", image_path);
                                            // Merge restores ProductImage on the reused Orders
                                            // document.
                                            documentReference.set(order_details1, SetOptions.merge());
                                            myRef.set(order_details1, SetOptions.merge());
                                            myRefstore.set(order_details1, SetOptions.merge());

                                        } else {
                                            Log.e("firestore", "Error getting documents.", task.getException());
                                        }
                                    } else {
                                        // Hidden only on a failed read or a missing product.
                                        pimage.setVisibility(View.GONE);
                                    }
                                }
                            });
                    // The shopper's copy is rewritten in full with Status "in progress".
                    Map<String, Object> order_details1 = new HashMap<>();
                    DocumentReference myRef = db.collection("Orderers").document(user_id)
                            .collection("OpenOrders").document(id);
                    order_details1.put("ProductName", pdname);
                    order_details1.put("ProductPrice", stprice1);
                    order_details1.put("ProductDescription", pcdescription);
                    order_details1.put("OrderPlacedDateTime", openedAt);
                    order_details1.put("OrderId", id);
                    order_details1.put("QuantityOrdered", quantity);
                    order_details1.put("ProductId", productId);
                    order_details1.put("ShopperId", mAuth.getUid());
                    order_details1.put("DeliveryMethods", DeliveryMethod);
                    order_details1.put("StoreId", storeid);
                    order_details1.put("StoreLatitude", Storelat);
                    order_details1.put("StoreLongitude", Storelong);
                    order_details1.put("FinalPrice", finalpricefloat);
                    order_details1.put("Status", "in progress");
                    order_details1.put("PaymentId", token);
                    order_details1.put("PriceToStore", ptstore);
                    order_details1.put("SalesTax", Float.parseFloat(String.valueOf(salestax)));
                    order_details1.put("HandlingFee", gettotalprocessingfee);
                    // Replaces the shopper's existing copy of this order.
                    myRef.set(order_details1);
                    // The store's copy is rewritten in full.
                    Map<String, Object> order_details2 = new HashMap<>();
                    DocumentReference myRef2 = db.collection("Stores").document(storeid)
                            .collection("OpenOrders").document(id);
                    order_details2.put("ProductName", pdname);
                    order_details2.put("ProductPrice", stprice1);
                    order_details2.put("ProductDescription", pcdescription);
                    order_details2.put("OrderPlacedDateTime", openedAt);
                    order_details2.put("OrderId", id);
                    order_details2.put("QuantityOrdered", quantity);
                    order_details2.put("ProductId", productId);
                    order_details2.put("ShopperId", mAuth.getUid());
                    order_details2.put("DeliveryMethods", DeliveryMethod);
                    order_details2.put("StoreId", storeid);
                    order_details2.put("StoreLatitude", Storelat);
                    order_details2.put("StoreLongitude", Storelong);
                    order_details2.put("FinalPrice", finalpricefloat);
                    order_details2.put("PriceToStore", ptstore);
                    order_details2.put("SalesTax", Float.parseFloat(String.valueOf(salestax)));
                    // Replaces the store's existing copy of this order.
                    myRef2.set(order_details2);
                    // Re-uploads the QR for the reused id; the same storage path is overwritten.
                    UploadFile(id);
                }
                break;
        }
        //set the return expiry from the store's return policy
        returnpolicycheck();
        sendmail();
    }
    /**
     * Reads the store-specific listing at Products/{productId}/Stores/{storeid} and turns its
     * ReturnPolicy label into a ReturnExpiry value. That value is merged into the Orders document
     * and both OpenOrders copies. It is called after the order writes are issued and reads the
     * field id, so the expiry merges land after the full sets.
     */
    private void  returnpolicycheck(){
        // The policy lives on the product's per-store subdocument, so the same product can carry a
        // different return policy at each store.
        db.collection("Products").document(productId).collection("Stores").document(storeid)
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        // A failed read writes nothing. A missing listing writes "No Return". A
                        // listing without ReturnPolicy writes nothing, because of the null check
                        // below.
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                // getString returns null when the field is absent, and a null
                                // label skips the switch entirely.
                                returnpolicy=document.getString("ReturnPolicy");
                                Log.e("returnpolicy",String.valueOf(returnpolicy));
                                if(returnpolicy!=null){
                                    // Week labels add weeks, month labels add calendar months and
                                    // year labels add years to week. "No Return", "Life Time" and
                                    // unknown labels store a string instead, so ReturnExpiry is
                                    // either a timestamp or a string depending on the policy.
                                    switch (returnpolicy){
                                        case "1 Week":
                                            // The calendar is started from week, the activity's
                                            // creation time, not from the current time of the
                                            // callback.
                                            Calendar cal = Calendar.getInstance();
                                            cal.setTimeInMillis(week.getTime());
                                            // Adding 1 to WEEK_OF_MONTH moves the time forward
                                            // seven days, rolling into the next month or year when
                                            // needed.
                                            cal.add(Calendar.WEEK_OF_MONTH,1);
                                            // week is overwritten with the expiry, so this method
                                            // assumes it runs once per activity.
                                            week= new Date(cal.getTime().getTime());
                                            Log.e("time", String.valueOf(week));
                                            Map<String, Object> return_request=new HashMap<>();
                                            DocumentReference documentReference = db.collection("Orders").document(id);
                                            DocumentReference myRef = db.collection("Orderers").document(user_id)
                                                    .collection("OpenOrders").document(id);
                                            DocumentReference myRefstore = db.collection("Stores").document(storeid)
                                                    .collection("OpenOrders").document(id);
                                            Log.e("stid",storeid);
                                            // A Date value is stored as a Firestore timestamp.
                                            return_request.put("ReturnExpiry",week);
                                            // All three writes merge, so only ReturnExpiry changes
                                            // in each document.
                                            documentReference.set(return_request,SetOptions.merge());
                                            myRef.set(return_request,SetOptions.merge());
                                            myRefstore.set(return_request,SetOptions.merge());
                                            break;
                                        case "2 Weeks":
                                            Calendar cal2 = Calendar.getInstance();
                                            cal2.setTimeInMillis(week.getTime());
                                            Log.e("cal", String.valueOf(cal2.getTime()));
                                            // Adding 2 week units moves forward fourteen days from
                                            // the creation time.
                                            cal2.add(Calendar.WEEK_OF_MONTH,2);
                                            week= new Date(cal2.getTime().getTime());
                                            Log.e("time", String.valueOf(week));
                                            Map<String, Object> return_request2=new HashMap<>();
                                            DocumentReference documentReference2 = db.collection("Orders").document(id);
                                            DocumentReference myRef2 = db.collection("Orderers").document(user_id)
                                                    .collection("OpenOrders").document(id);
                                            DocumentReference myRefstore2 = db.collection("Stores").document(storeid)
                                                    .collection("OpenOrders").document(id);
                                            Log.e("stid",storeid);
                                            return_request2.put("ReturnExpiry",week);
                                            documentReference2.set(return_request2,SetOptions.merge());
                                            myRef2.set(return_request2,SetOptions.merge());
                                            myRefstore2.set(return_request2,SetOptions.merge());
                                            break;
                                        case "3 Weeks":
                                            Calendar cal3 = Calendar.getInstance();
                                            cal3.setTimeInMillis(week.getTime());
                                            // Three week units move forward twenty-one days.
                                            cal3.add(Calendar.WEEK_OF_MONTH,3);
                                            week= new Date(cal3.getTime().getTime());
                                            Log.e("time", String.valueOf(week));
                                            // Only this label also keeps the expiry's text form in
                                            // return1.
                                            return1= String.valueOf(week);
                                            Log.e("return exp", return1);
                                            Map<String, Object> return_request3=new HashMap<>();
                                            DocumentReference documentReference3 = db.collection("Orders").document(id);
                                            DocumentReference myRef3 = db.collection("Orderers").document(user_id)
                                                    .collection("OpenOrders").document(id);
                                            DocumentReference myRefstore3 = db.collection("Stores").document(storeid)
                                                    .collection("OpenOrders").document(id);
                                            Log.e("stid",storeid);
                                            return_request3.put("ReturnExpiry",week);
                                            documentReference3.set(return_request3,SetOptions.merge());
                                            myRef3.set(return_request3,SetOptions.merge());
                                            myRefstore3.set(return_request3,SetOptions.merge());
                                            break;
                                        case "1 Month":
                                            Calendar cal4 = Calendar.getInstance();
                                            cal4.setTimeInMillis(week.getTime());
                                            // A MONTH add keeps the day of month but clamps it to
                                            // the last day of a shorter target month.
                                            cal4.add(Calendar.MONTH,1);
                                            week= new Date(cal4.getTime().getTime());
                                            Log.e("time", String.valueOf(week));
                                            Map<String, Object> return_request4=new HashMap<>();
                                            DocumentReference documentReference4 = db.collection("Orders").document(id);
                                            DocumentReference myRef4 = db.collection("Orderers").document(user_id)
                                                    .collection("OpenOrders").document(id);
                                            DocumentReference myRefstore4 = db.collection("Stores").document(storeid)
                                                    .collection("OpenOrders").document(id);
                                            Log.e("stid",storeid);
                                            return_request4.put("ReturnExpiry",week);
                                            documentReference4.set(return_request4,SetOptions.merge());
                                            myRef4.set(return_request4,SetOptions.merge());
                                            myRefstore4.set(return_request4,SetOptions.merge());
                                            break;
                                        case "2 Months":
                                            Calendar cal5 = Calendar.getInstance();
                                            cal5.setTimeInMillis(week.getTime());
                                            // Two calendar months ahead, with the same day
                                            // clamping as the one-month case.
                                            cal5.add(Calendar.MONTH,2);
                                            week= new Date(cal5.getTime().getTime());
                                            Log.e("time", String.valueOf(week));
                                            Map<String, Object> return_request5=new HashMap<>();
                                            DocumentReference documentReference5 = db.collection("Orders").document(id);
                                            DocumentReference myRef5 = db.collection("Orderers").document(user_id)
                                                    .collection("OpenOrders").document(id);
                                            DocumentReference myRefstore5 = db.collection("Stores").document(storeid)
                                                    .collection("OpenOrders").document(id);
                                            Log.e("stid",storeid);
                                            return_request5.put("ReturnExpiry",week);
                                            documentReference5.set(return_request5,SetOptions.merge());
                                            myRef5.set(return_request5,SetOptions.merge());
                                            myRefstore5.set(return_request5,SetOptions.merge());
                                            break;
                                        case "3 Months":
                                            Calendar cal6 = Calendar.getInstance();
                                            cal6.setTimeInMillis(week.getTime());
                                            // Three calendar months ahead of the creation time.
                                            cal6.add(Calendar.MONTH,3);
                                            week= new Date(cal6.getTime().getTime());
                                            Log.e("time", String.valueOf(week));
                                            Map<String, Object> return_request6=new HashMap<>();
                                            DocumentReference documentReference6 = db.collection("Orders").document(id);
                                            DocumentReference myRef6 = db.collection("Orderers").document(user_id)
                                                    .collection("OpenOrders").document(id);
                                            DocumentReference myRefstore6 = db.collection("Stores").document(storeid)
                                                    .collection("OpenOrders").document(id);
                                            Log.e("stid",storeid);
                                            return_request6.put("ReturnExpiry",week);
                                            documentReference6.set(return_request6,SetOptions.merge());
                                            myRef6.set(return_request6,SetOptions.merge());
                                            myRefstore6.set(return_request6,SetOptions.merge());
                                            break;
                                        case "4 Months":
                                            Calendar cal7 = Calendar.getInstance();
                                            cal7.setTimeInMillis(week.getTime());
                                            // Four calendar months ahead.
                                            cal7.add(Calendar.MONTH,4);
                                            week= new Date(cal7.getTime().getTime());
                                            Log.e("time", String.valueOf(week));
                                            Map<String, Object> return_request7=new HashMap<>();
                                            DocumentReference documentReference7 = db.collection("Orders").document(id);
                                            DocumentReference myRef7 = db.collection("Orderers").document(user_id)
                                                    .collection("OpenOrders").document(id);
                                            DocumentReference myRefstore7 = db.collection("Stores").document(storeid)
                                                    .collection("OpenOrders").document(id);
                                            Log.e("stid",storeid);
                                            return_request7.put("ReturnExpiry",week);
                                            documentReference7.set(return_request7,SetOptions.merge());
                                            myRef7.set(return_request7,SetOptions.merge());
                                            myRefstore7.set(return_request7,SetOptions.merge());
                                            break;
                                        case "5 Months":
                                            Calendar cal8 = Calendar.getInstance();
                                            cal8.setTimeInMillis(week.getTime());
                                            // Five calendar months ahead.
                                            cal8.add(Calendar.MONTH,5);
                                            week= new Date(cal8.getTime().getTime());
                                            Log.e("time", String.valueOf(week));
                                            Map<String, Object> return_request8=new HashMap<>();
                                            DocumentReference documentReference8 = db.collection("Orders").document(id);
                                            DocumentReference myRef8 = db.collection("Orderers").document(user_id)
                                                    .collection("OpenOrders").document(id);
                                            DocumentReference myRefstore8 = db.collection("Stores").document(storeid)
                                                    .collection("OpenOrders").document(id);
                                            Log.e("stid",storeid);
                                            return_request8.put("ReturnExpiry",week);
                                            documentReference8.set(return_request8,SetOptions.merge());
                                            myRef8.set(return_request8,SetOptions.merge());
                                            myRefstore8.set(return_request8,SetOptions.merge());
                                            break;
                                        case "6 Months":
                                            Calendar cal9 = Calendar.getInstance();
                                            cal9.setTimeInMillis(week.getTime());
                                            // Six calendar months ahead.
                                            cal9.add(Calendar.MONTH,6);
                                            week= new Date(cal9.getTime().getTime());
                                            Log.e("time", String.valueOf(week));
                                            Map<String, Object> return_request9=new HashMap<>();
                                            DocumentReference documentReference9 = db.collection("Orders").document(id);
                                            DocumentReference myRef9 = db.collection("Orderers").document(user_id)
                                                    .collection("OpenOrders").document(id);
                                            DocumentReference myRefstore9 = db.collection("Stores").document(storeid)
                                                    .collection("OpenOrders").document(id);
                                            Log.e("stid",storeid);
                                            return_request9.put("ReturnExpiry",week);
                                            documentReference9.set(return_request9,SetOptions.merge());
                                            myRef9.set(return_request9,SetOptions.merge());
                                            myRefstore9.set(return_request9,SetOptions.merge());
                                            break;
                                        case "1 Year":
                                            Calendar cal10 = Calendar.getInstance();
                                            cal10.setTimeInMillis(week.getTime());
                                            // A YEAR add keeps month and day; a leap-day base
                                            // moves to the last day of February in a non-leap
                                            // target year.
                                            cal10.add(Calendar.YEAR,1);
                                            week= new Date(cal10.getTime().getTime());
                                            Log.e("time", String.valueOf(week));
                                            Map<String, Object> return_request10=new HashMap<>();
                                            DocumentReference documentReference10 = db.collection("Orders").document(id);
                                            DocumentReference myRef10 = db.collection("Orderers").document(user_id)
                                                    .collection("OpenOrders").document(id);
                                            DocumentReference myRefstore10 = db.collection("Stores").document(storeid)
                                                    .collection("OpenOrders").document(id);
                                            Log.e("stid",storeid);
                                            return_request10.put("ReturnExpiry",week);
                                            documentReference10.set(return_request10,SetOptions.merge());
                                            myRef10.set(return_request10,SetOptions.merge());
                                            myRefstore10.set(return_request10,SetOptions.merge());
                                            break;
                                        case "2 Years":
                                            Calendar cal11 = Calendar.getInstance();
                                            cal11.setTimeInMillis(week.getTime());
                                            // Two years ahead of the creation time.
                                            cal11.add(Calendar.YEAR,2);
                                            week= new Date(cal11.getTime().getTime());
                                            Log.e("time", String.valueOf(week));
                                            Map<String, Object> return_request11=new HashMap<>();
                                            DocumentReference documentReference11 = db.collection("Orders").document(id);
                                            DocumentReference myRef11 = db.collection("Orderers").document(user_id)
                                                    .collection("OpenOrders").document(id);
                                            DocumentReference myRefstore11 = db.collection("Stores").document(storeid)
                                                    .collection("OpenOrders").document(id);
                                            Log.e("stid",storeid);
                                            return_request11.put("ReturnExpiry",week);
                                            documentReference11.set(return_request11,SetOptions.merge());
                                            myRef11.set(return_request11,SetOptions.merge());
                                            myRefstore11.set(return_request11,SetOptions.merge());
                                            break;
                                        case "3 Years":
                                            Calendar cal12 = Calendar.getInstance();
                                            cal12.setTimeInMillis(week.getTime());
                                            // Three years ahead.
                                            cal12.add(Calendar.YEAR,3);
                                            week= new Date(cal12.getTime().getTime());
                                            Log.e("time", String.valueOf(week));
                                            Map<String, Object> return_request12=new HashMap<>();
                                            DocumentReference documentReference12 = db.collection("Orders").document(id);
                                            DocumentReference myRef12 = db.collection("Orderers").document(user_id)
                                                    .collection("OpenOrders").document(id);
                                            DocumentReference myRefstore12 = db.collection("Stores").document(storeid)
                                                    .collection("OpenOrders").document(id);
                                            Log.e("stid",storeid);
                                            return_request12.put("ReturnExpiry",week);
                                            documentReference12.set(return_request12,SetOptions.merge());
                                            myRef12.set(return_request12,SetOptions.merge());
                                            myRefstore12.set(return_request12,SetOptions.merge());
                                            break;
                                        case "4 Years":
                                            Calendar cal13 = Calendar.getInstance();
                                            cal13.setTimeInMillis(week.getTime());
                                            // Four years ahead.
                                            cal13.add(Calendar.YEAR,4);
                                            week= new Date(cal13.getTime().getTime());
                                            Log.e("time", String.valueOf(week));
                                            Map<String, Object> return_request13=new HashMap<>();
                                            DocumentReference documentReference13 = db.collection("Orders").document(id);
                                            DocumentReference myRef13 = db.collection("Orderers").document(user_id)
                                                    .collection("OpenOrders").document(id);
                                            DocumentReference myRefstore13 = db.collection("Stores").document(storeid)
                                                    .collection("OpenOrders").document(id);
                                            Log.e("stid",storeid);
                                            return_request13.put("ReturnExpiry",week);
                                            documentReference13.set(return_request13,SetOptions.merge());
                                            myRef13.set(return_request13,SetOptions.merge());
                                            myRefstore13.set(return_request13,SetOptions.merge());
                                            break;
                                        case "5 Years":
                                            Calendar cal14 = Calendar.getInstance();
                                            cal14.setTimeInMillis(week.getTime());
                                            // Five years ahead.
                                            cal14.add(Calendar.YEAR,5);
                                            week= new Date(cal14.getTime().getTime());
                                            Log.e("time", String.valueOf(week));
                                            Map<String, Object> return_request14=new HashMap<>();
                                            DocumentReference documentReference14 = db.collection("Orders").document(id);
                                            DocumentReference myRef14 = db.collection("Orderers").document(user_id)
                                                    .collection("OpenOrders").document(id);
                                            DocumentReference myRefstore14 = db.collection("Stores").document(storeid)
                                                    .collection("OpenOrders").document(id);
                                            Log.e("stid",storeid);
                                            return_request14.put("ReturnExpiry",week);
                                            documentReference14.set(return_request14,SetOptions.merge());
                                            myRef14.set(return_request14,SetOptions.merge());
                                            myRefstore14.set(return_request14,SetOptions.merge());
                                            break;
                                        case "6 Years":
                                            Calendar cal15 = Calendar.getInstance();
                                            cal15.setTimeInMillis(week.getTime());
                                            // Six years ahead.
                                            cal15.add(Calendar.YEAR,6);
                                            week= new Date(cal15.getTime().getTime());
                                            Log.e("time", String.valueOf(week));
                                            Map<String, Object> return_request15=new HashMap<>();
                                            DocumentReference documentReference15 = db.collection("Orders").document(id);
                                            DocumentReference myRef15 = db.collection("Orderers").document(user_id)
                                                    .collection("OpenOrders").document(id);
                                            DocumentReference myRefstore15 = db.collection("Stores").document(storeid)
                                                    .collection("OpenOrders").document(id);
                                            Log.e("stid",storeid);
                                            return_request15.put("ReturnExpiry",week);
                                            documentReference15.set(return_request15,SetOptions.merge());
                                            myRef15.set(return_request15,SetOptions.merge());
                                            myRefstore15.set(return_request15,SetOptions.merge());
                                            break;
                                        // No date is computed; the literal string is stored so
                                        // readers can tell this case apart from a timestamp.
                                        case "No Return":
                                            Map<String, Object> return_request16=new HashMap<>();
                                            DocumentReference documentReference16 = db.collection("Orders").document(id);
                                            DocumentReference myRef16 = db.collection("Orderers").document(user_id)
                                                    .collection("OpenOrders").document(id);
                                            DocumentReference myRefstore16 = db.collection("Stores").document(storeid)
                                                    .collection("OpenOrders").document(id);
                                            Log.e("stid",storeid);
                                            // Stored as a string, not a timestamp.
                                            return_request16.put("ReturnExpiry","No Return");
                                            documentReference16.set(return_request16,SetOptions.merge());
                                            myRef16.set(return_request16,SetOptions.merge());
                                            myRefstore16.set(return_request16,SetOptions.merge());
                                            break;
                                        // Unlimited returns are stored as the label string rather
                                        // than as a date.
                                        case "Life Time":
                                            Map<String, Object> return_request17=new HashMap<>();
                                            DocumentReference documentReference17 = db.collection("Orders").document(id);
                                            DocumentReference myRef17 = db.collection("Orderers").document(user_id)
                                                    .collection("OpenOrders").document(id);
                                            DocumentReference myRefstore17 = db.collection("Stores").document(storeid)
                                                    .collection("OpenOrders").document(id);
                                            Log.e("stid",storeid);
                                            return_request17.put("ReturnExpiry","Life Time");
                                            documentReference17.set(return_request17,SetOptions.merge());
                                            myRef17.set(return_request17,SetOptions.merge());
                                            myRefstore17.set(return_request17,SetOptions.merge());
                                            break;
                                        // Any label outside the listed ones is treated the same as
                                        // "No Return".
                                        default:
                                            Map<String, Object> return_request18=new HashMap<>();
                                            DocumentReference documentReference18 = db.collection("Orders").document(id);
                                            DocumentReference myRef18 = db.collection("Orderers").document(user_id)
                                                    .collection("OpenOrders").document(id);
                                            DocumentReference myRefstore18 = db.collection("Stores").document(storeid)
                                                    .collection("OpenOrders").document(id);
                                            Log.e("stid",storeid);
                                            // Unknown labels and "No Return" produce the same
                                            // stored value.
                                            return_request18.put("ReturnExpiry","No Return");
                                            documentReference18.set(return_request18,SetOptions.merge());
                                            myRef18.set(return_request18,SetOptions.merge());
                                            myRefstore18.set(return_request18,SetOptions.merge());
                                            break;

                                    }
                                }
                            } else {
                                // Reached when the read succeeded but the listing document does
                                // not exist; the order then gets "No Return".
                                Map<String, Object> return_request18=new HashMap<>();
                                DocumentReference documentReference18 = db.collection("Orders").document(id);
                                DocumentReference myRef18 = db.collection("Orderers").document(user_id)
                                        .collection("OpenOrders").document(id);
                                DocumentReference myRefstore18 = db.collection("Stores").document(storeid)
                                        .collection("OpenOrders").document(id);
                                Log.e("stid",storeid);
                                return_request18.put("ReturnExpiry","No Return");
                                documentReference18.set(return_request18,SetOptions.merge());
                                myRef18.set(return_request18,SetOptions.merge());
                                myRefstore18.set(return_request18,SetOptions.merge());
                            }

                        }
                    }
                });
    }
    /**
     * Reads Stores/{storeid} and fills the four store address lines. The callback touches only
     * views and never writes to Firestore.
     */
    private void  storesdata(){
        db.collection("Stores").document(storeid)
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            // Success and existence are checked together; either failing shows the
                            // unavailable message.
                            if (task.isSuccessful() && task.getResult().exists()) {
                                String name =task.getResult().getString("StoreName");
                                String opentym =task.getResult().getString("StoreOpenTime");
                                String closedtym =task.getResult().getString("StoreClosedTime");
                                String city =task.getResult().getString("City");
                                String country =task.getResult().getString("Country");
                                String address =task.getResult().getString("StreetAddress");
                                String state =task.getResult().getString("State");
                                // String.valueOf on the raw field displays ZipCode whether it is
                                // stored as a number or as text; a missing field shows as "null".
                                String zipcode =String.valueOf(task.getResult().get("ZipCode"));
                                // The lines read "name,street", "city,state", "country,zip" and
                                // "open  -  close". Missing string fields appear as "null" through
                                // concatenation.
                                storeaddress.setText(name + "," + address);
                                storeaddress1.setText(city + "," + state);
                                storeaddress2.setText(country + "," + zipcode);
                                storeaddress3.setText(opentym + "  -  " + closedtym);
                            }else{
                                storeaddress.setText("This store is currently unavailable");
                                storeaddress1.setVisibility(View.GONE);
                                storeaddress2.setVisibility(View.GONE);
                            }
                        }
                });
    }
    /**
     * Makes the QR bitmap for orderid and uploads it as a JPEG under the qrcode folder at
     * {user_id}/{orderid}. On success it merges the download URL as ImageQR into the Orders
     * document and the shopper's OpenOrders copy; the store copy does not receive it. Both success
     * and failure dismiss pd.
     */
    private void UploadFile(String orderid){
        try {
            // Encoding runs synchronously on the main thread before the upload starts; a
            // WriterException skips straight to the catch below.
            bitmap = TextToImageEncode(orderid);
            FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
            StorageReference storageReference = firebaseStorage.getReferenceFromUrl("gs://YOUR_STORAGE_BUCKET/qrcode");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Compressed as JPEG at quality 100, the highest setting, into an in-memory stream
            // whose bytes are then uploaded.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100,byteArrayOutputStream);
            byte[] bytes= byteArrayOutputStream.toByteArray();
            // The upload path is {user_id}/{orderid} beneath qrcode, so a repeat upload for the
            // same order replaces the earlier file.
            UploadTask task= storageReference.child(user_id).child(String.valueOf(orderid)).putBytes(bytes);
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // On failure the dialog is closed and a message is shown. No ImageQR is
                    // written.
                    pd.dismiss();
                    Toast.makeText(finalqr.this,"Your Order QR code could not be saved",Toast.LENGTH_LONG).show();
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // Takes the download URL straight from the snapshot, so no second request is
                    // needed before writing it.
                    downloadURL = taskSnapshot.getDownloadUrl();
                    Log.e("auth", "onSuccess: "+ downloadURL);
                    String qrimagepath=downloadURL.toString();
                    //firebase upload
                    Map<String, Object> order_details = new HashMap<>();
                    DocumentReference documentReference = db.collection("Orders").document(orderid);
                    // The Orders document gets only ImageQR merged, leaving the order fields
                    // written in onCreate intact.
                    order_details.put("ImageQR",qrimagepath);
                    documentReference.set(order_details,SetOptions.merge());
                    Map<String, Object> order_details1 = new HashMap<>();
                    DocumentReference myRef = db.collection("Orderers").document(user_id)
                            .collection("OpenOrders").document(orderid);
                    order_details1.put("ImageQR",qrimagepath);
                    // The shopper's copy receives the same URL through a merge.
                    myRef.set(order_details1,SetOptions.merge());
                    // The dialog is closed and the success toast shown once both merges have been
                    // issued, without waiting for them to be confirmed.
                    pd.dismiss();
                    Toast.makeText(finalqr.this,"Your Order has been placed successfully...",Toast.LENGTH_LONG).show();

                    taskSnapshot.getMetadata();
                }
            });
            // The bitmap is shown as soon as the upload has been started, whatever the upload's
            // outcome.
            qrimage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // On an encoding failure only the stack trace is printed; no upload starts and no
            // listener is attached.
            e.printStackTrace();
        }
    }
    /**
     * Encodes Value as a QR matrix of QRcodeWidth by QRcodeWidth and paints it pixel by pixel into
     * a bitmap. It returns null when the encoder rejects the arguments with
     * IllegalArgumentException and lets WriterException propagate to UploadFile.
     */
    Bitmap TextToImageEncode(String Value) throws WriterException {
        BitMatrix bitMatrix;
        try {
            // Passing null hints makes the encoder use its default error correction and margin.
            bitMatrix = new MultiFormatWriter().encode(
                    Value,
                    BarcodeFormat.QR_CODE,
                    QRcodeWidth, QRcodeWidth, null
            );

        } catch (IllegalArgumentException Illegalargumentexception) {

            return null;
        }
        int bitMatrixWidth = bitMatrix.getWidth();

        int bitMatrixHeight = bitMatrix.getHeight();

        // One int colour per module, stored row by row: a 100 by 100 matrix gives 10,000 entries.
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

        for (int y = 0; y < bitMatrixHeight; y++) {
            // Row y starts at y times the width. With width 100, row 2 begins at index 200, so the
            // pixel at x 3 of that row is index 203.
            int offset = y * bitMatrixWidth;

            for (int x = 0; x < bitMatrixWidth; x++) {
                // Set modules take the QRCodeBlackColor resource and clear ones take
                // QRCodeWhiteColor; both are read from resources for each pixel.
                pixels[offset + x] = bitMatrix.get(x, y) ?
                        getResources().getColor(R.color.QRCodeBlackColor) :getResources().getColor(R.color.QRCodeWhiteColor);
            }
        }
        // ARGB_4444 stores each pixel in two bytes, so a 100 by 100 bitmap takes 20,000 bytes
        // before compression.
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);

        // The stride is QRcodeWidth, which matches the row length of pixels when the matrix comes
        // back at the requested width.
        bitmap.setPixels(pixels, 0, QRcodeWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }
    /**
     * Back behaves like the Done button without the animation: it opens ProfileNavigation and
     * finishes, rather than returning to the screen that launched this one.
     */
    @Override
    public void onBackPressed() {
        Intent mydashboard =new Intent(this,ProfileNavigation.class);
        startActivity(mydashboard);
        finish();
    }
    private void sendmail() {
    }
}
