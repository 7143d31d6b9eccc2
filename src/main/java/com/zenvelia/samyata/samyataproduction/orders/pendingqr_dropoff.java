/*
 * Confirms a placed return and records it. onCreate reads values that earlier screens left in the
 * default SharedPreferences, plus rate and fee values held by the Global application object, then
 * removes those keys. It loads the original order from the Orders collection asynchronously to
 * show the refund amount. For the PersonalShopper delivery method it writes a pending return under
 * AchOrders/<uid>/PendingOrders and links the payment token to the new return id in TransactionID.
 * UploadFile then draws that id as a QR image, shows it, uploads it and merges the image URL into
 * the pending return. The progress dialog opened in onCreate is closed either by the default
 * branch or by the upload listeners.
 */
package com.zenvelia.samyata.samyataproduction.orders;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class pendingqr_dropoff extends AppCompatActivity {

    FirebaseAuth mAuth;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    ImageView imageView;
    TextView text;
    String user_id = "";
    String token;
    Date openedAt = new java.util.Date();
    ProgressDialog progressDialog;
    Bitmap bitmap;

    /**
     * Set only inside the Orders read callback, so these stay null until that read succeeds with
     * both fields present.
     */
    Float totalPrice;
    Float productPrice;
    Float salesTax;

    Uri downloadURL;

    TextView returnIdView;

    /**
     * Written as HandlingFee on the pending return; it stays 0 when Global holds no fee.
     */
    Float gettotalprocessingfee = Float.valueOf(0);
    TextView donen;

    /**
     * Side of the QR bitmap in pixels. TextToImageEncode also passes it as the row stride.
     */
    public static final int QRcodeWidth = 500 ;

    /**
     * rate1 is declared before rate, so field initialisation parses it first and rate starts at
     * 1.0. onCreate replaces both when Global holds a rating.
     */
    String rate1 = "1";

    double rate = Double.parseDouble(rate1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pendingqr_dropoff);
        mAuth = FirebaseAuth.getInstance();
        text = findViewById(R.id.text);
        setTitle("Return Confirmation");
        if(getSupportActionBar()!=null){
            getSupportActionBar().hide();
        }
        donen = findViewById(R.id.donen);
        donen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Animation a = AnimationUtils.loadAnimation(pendingqr_dropoff.this, R.anim.bounce);
                donen.startAnimation(a);
                Intent intent = new Intent(pendingqr_dropoff.this, ProfileNavigation.class);
                startActivity(intent);
                finish();
            }
        });
        user_id = mAuth.getUid();

        imageView = findViewById(R.id.imageView);



        returnIdView = findViewById(R.id.returnIdtopass);

        // Payment token from the launching intent. It becomes both the PaymentId field and the id
        // of the TransactionID document.
        token = getIntent().getStringExtra("PaymentToken");

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(pendingqr_dropoff.this);
        // Every preference value is copied into a local here, before the keys are removed below,
        // so the writes and the asynchronous callback still have them. Missing keys fall back to
        // placeholder texts; for example, an absent DeliveryMethod reaches the default branch of
        // the switch.
        String orderId = sharedPreferences.getString("OrderId","Not Available");
        String productID = sharedPreferences.getString("ProductId","Not Available");
        String dropOff = sharedPreferences.getString("DropOffTime", "Not Available");
        String deliveryMethod = sharedPreferences.getString("DeliveryMethod","Not Avaliable");
        String storeId = sharedPreferences.getString("StoreId","Not Avaliable");
        String orderClosed = sharedPreferences.getString("orderclosed","Not Avaliable");
        // Unlike the other keys this defaults to null, so a missing tym is stored as a null
        // PSDateOfDelivery.
        String tym = sharedPreferences.getString("tym",null);

        // Only a non-null rate replaces the default 1.0, and it goes through parseDouble, so it
        // must be numeric text.
        if(((Global) this.getApplication()).getpsrate()!=null){
            rate1 = ((Global) this.getApplication()).getpsrate();
            rate = Double.parseDouble(rate1);
            Log.e("personalshopperret", String.valueOf(rate));

        }

        String PSPrice = sharedPreferences.getString("pri","Not Available");
        String shopperLatstr = sharedPreferences.getString("lat1","0");
        String shopperLngstr = sharedPreferences.getString("lng1","0");

        // Missing coordinates default to the text 0 and parse to 0.0.
        double shopperLat = Double.parseDouble(shopperLatstr);
        double shopperLng = Double.parseDouble(shopperLngstr);



        // The read runs asynchronously and independently of the writes below. When it returns it
        // updates the message; a failed task leaves the layout's text unchanged.
        db.collection("Orders").document(orderId).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onComplete(@NonNull  Task<DocumentSnapshot> task) {
                 if (!task.isSuccessful()) return;
                 Object salesTaxO = task.getResult().get("SalesTax");
                 Object prod = task.getResult().get("ProductPrice");

                 if (salesTaxO!=null && prod!=null){
                     // Both values are parsed from their string form, so a stored number 20 and a
                     // stored string "20" both become 20.0.
                     salesTax =   Float.valueOf(String.valueOf(salesTaxO));
                     productPrice = Float.valueOf(String.valueOf(prod));

                     // The refund shown is tax plus product price. For example, 1.5 + 20 = 21.5 is
                     // printed as $21.5, because Float text is not padded to two decimals.
                     totalPrice = (salesTax + productPrice);

                     text.setText("Your return has been placed.  $"+ totalPrice + " for product price will be returned shortly.");

                 }



            }
        });


        // Replaces the default 0 only when Global returns a non-null fee.
        if(((Global) this.getApplication()).getTotalProcessingFee()!=null){
            gettotalprocessingfee = ((Global) this.getApplication()).getTotalProcessingFee();
        }


        // This clears only the keys the return screens wrote; values written by other screens
        // (the saved login key) stay.
        sharedPreferences.edit().remove("OrderId").remove("ProductId").remove("DropOffTime").remove("DeliveryMethod").remove("StoreId").remove("orderclosed").remove("tym").remove("rate1").remove("pri").remove("addr").remove("lat1").remove("lng1").apply();


        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm ", Locale.getDefault());
        final String date = df.format(new Date());


            // Not cancelable and shown before the switch, so the user waits until the default
            // branch or an upload listener dismisses it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        // Only PersonalShopper writes anything. Any other value, including a placeholder default,
        // just closes the dialog and shows a toast.
        switch (deliveryMethod) {
            case "PersonalShopper": {
                // Parsed from a string held by Global and stored as the float PriceToPS.
                float pricetops = Float.parseFloat(((Global) this.getApplication()).getpricetops());

                Map<String, Object> orderer = new HashMap<>();
                // document() with no argument creates a reference with a new random id locally.
                // dropid is therefore known before any write, and it is reused as ReturnId,
                // display text, TransactionID link, QR content and storage file name.
                DocumentReference pendingdropplaced = db.collection("AchOrders").document(user_id)
                        .collection("PendingOrders").document();
                String dropid = pendingdropplaced.getId();
                returnIdView.setText(dropid);
                orderer.put("ProductId", productID);
                orderer.put("OrderId", orderId);
                orderer.put("PSDateOfDelivery", tym);
                orderer.put("PersonalShopperPrice", PSPrice);
                orderer.put("PSSelectedRating", rate);
                orderer.put("ShopperLatitude", shopperLat);
                orderer.put("ShopperLongitude", shopperLng);
                orderer.put("DeliveryMethods", deliveryMethod);
                orderer.put("ReturnId",dropid);
                // openedAt is the time this activity was created, not the time the write completed.
                orderer.put("ReturnPlacedDateTime",openedAt);
                orderer.put("ShopperId",mAuth.getUid());
                orderer.put("OrderClosedDateTime",orderClosed);
                orderer.put("PersonalShopperId","Not Assigned");
                orderer.put("OrderType","Return");
                orderer.put("StoreId",storeId);
                orderer.put("PaymentId",token);
                orderer.put("PriceToPS",pricetops);
                orderer.put("PaymentStatus","pending");
                orderer.put("HandlingFee",gettotalprocessingfee);
                // The write is not awaited. The upload starts right after it, and the upload's
                // success merge targets this same document.
                pendingdropplaced.set(orderer);

                Map<String, Object> returnby = new HashMap<>();
                returnby.put("OrderId", dropid);
                returnby.put("AppName", "Brightcart");
                // merge keeps any other fields already on the token's document and only adds or
                // replaces these two.
                db.collection("TransactionID").document(token)
                        .set(returnby, SetOptions.merge());

                UploadFile(dropid);


                break;
            }

            default:
                progressDialog.dismiss();
                Toast.makeText(pendingqr_dropoff.this, "Shipment is temporarily unavailable", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Encodes the id as a QR image and uploads it as JPEG under qrcode/<user_id>/<id>. The
     * download URL is then merged into the same pending order. The progress dialog is dismissed
     * when the upload ends.
     */
    private void UploadFile(final String droppendid) {


        try {
            // Kept in the field and also shown in imageView below.
            bitmap = TextToImageEncode(droppendid);

            StorageReference storageRef;
            storageRef = FirebaseStorage.getInstance().getReferenceFromUrl("gs://your-project-id.appspot.com/qrcode");
            // Create a storage reference for this user's QR image
            StorageReference mountainsRef = storageRef.child(user_id).child(String.valueOf(droppendid));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 100 is the highest JPEG quality; the bytes are uploaded from memory with no
            // temporary file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] data = baos.toByteArray();
            UploadTask uploadTask = mountainsRef.putBytes(data);


            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    progressDialog.dismiss();
                    Toast.makeText(pendingqr_dropoff.this, "Your return was placed, but its QR code could not be saved", Toast.LENGTH_LONG).show();
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // The URL is taken from the upload snapshot, so no separate URL request is
                    // made.
                    downloadURL = taskSnapshot.getDownloadUrl();
                    Log.e("auth", "onSuccess: " + downloadURL);
                    String urlproductProfile = downloadURL.toString();
                    Map<String, Object> urlImage = new HashMap<>();
                    DocumentReference reference = db.collection("AchOrders").document(user_id)
                            .collection("PendingOrders").document(droppendid);
                    urlImage.put("ImageQR", urlproductProfile);
                    // Merge adds only ImageQR and leaves the fields written in onCreate in place.
                    reference.set(urlImage,SetOptions.merge());

                    progressDialog.dismiss();

                    Toast.makeText(pendingqr_dropoff.this, "Your return was placed...", Toast.LENGTH_LONG).show();

                    taskSnapshot.getMetadata();

                }
            });
            // Runs right after the upload starts, so the QR code appears before either upload
            // listener fires.
            imageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }


    /**
     * Renders Value as a square QR code of QRcodeWidth pixels and returns it as a Bitmap. It
     * returns null when the writer rejects the input with IllegalArgumentException, and passes
     * WriterException on to the caller.
     */
    Bitmap TextToImageEncode(String Value) throws WriterException {
        BitMatrix bitMatrix;
        try {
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

        // One int per pixel, in row-major order.
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

        for (int y = 0; y < bitMatrixHeight; y++) {
            // Index where the row starts. With width 500, pixel x=3 on row y=2 sits at 2*500+3 =
            // 1003.
            int offset = y * bitMatrixWidth;
            for (int x = 0; x < bitMatrixWidth; x++) {

                // Set cells of the matrix get the black colour resource and clear cells the white
                // one; both colours are looked up again for each pixel.
                pixels[offset + x] = bitMatrix.get(x, y) ?
                        getResources().getColor(R.color.QRCodeBlackColor) : getResources().getColor(R.color.QRCodeWhiteColor);
            }
        }
        // ARGB_4444 stores each pixel in 16 bits.
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);
        // The stride QRcodeWidth matches the requested width because the matrix is returned at the
        // requested size.
        bitmap.setPixels(pixels, 0, QRcodeWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }


    @Override
    public void onBackPressed() {
        // Opens ProfileNavigation without calling finish, unlike the done button, so this screen
        // stays beneath it.
        startActivity(new Intent(pendingqr_dropoff.this, ProfileNavigation.class));
    }
}
