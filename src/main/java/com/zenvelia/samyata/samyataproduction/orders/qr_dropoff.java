/*
 * Finishes a return: it reads the order and delivery choices that earlier return screens stored in
 * the default shared preferences, clears those keys, and for a DropOff or PersonalShopper method
 * writes one return record under a new generated id to three Firestore locations. The same id is
 * shown on screen, encoded as a QR image and uploaded to Firebase Storage, and its download URL is
 * merged back into two of those records. A separate read of the original order fills in the refund
 * message once SalesTax and ProductPrice arrive. The progress dialog opened before the switch is
 * closed by the default branch or by either upload listener, and any other method stops early with
 * a toast and skips the closed-order deletes.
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

public class qr_dropoff extends AppCompatActivity {

    FirebaseFirestore db = FirebaseFirestore.getInstance();
    String user_id="";
     /**
      * totalPrice, productPrice and salesTax stay null until the Orders read in onCreate succeeds
      * with both price fields present.
      */
     Float totalPrice;
    Float productPrice;
    Float salesTax;
    TextView tv1;
    /**
     * Set once in the constructor, so ReturnPlacedDateTime records when this activity object was
     * created, not when the Firestore writes run.
     */
    Date openedAt;
    Bitmap bitmap;
    ImageView imageView;
     TextView donen;
    /**
     * Used as both the width and the height of the requested QR matrix, and as the row stride in
     * TextToImageEncode.
     */
    public static final int QRcodeWidth = 500 ;
    TextView text;
    FirebaseAuth mAuth;
    ProgressDialog pd;
    /**
     * Set only in the upload success listener, to the storage download URL of the uploaded QR
     * image.
     */
    Uri downloadURL;
    /**
     * Stays 0.0 unless the application object holds a processing fee, and is written as
     * HandlingFee only for PersonalShopper returns.
     */
    Float gettotalprocessingfee = 0.0f;
    /**
     * Taken from the PaymentToken extra of the launching intent, so it is null when that extra is
     * absent; it is written as PaymentId only for PersonalShopper returns.
     */
    String token;
    /**
     * rate starts at 1.0 from this string and is replaced in onCreate when the application object
     * holds a rate, so a stored "4.5" gives 4.5 for PSSelectedRating.
     */
    String rate1 = "1";
    double rate = Double.parseDouble(rate1);

    public qr_dropoff(){
        openedAt = new Date();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_dropoff);
        mAuth= FirebaseAuth.getInstance();
        text = findViewById(R.id.text);

        if (((Global)this.getApplication()).getTotalProcessingFee()!=null){
            gettotalprocessingfee = ((Global) this.getApplication()).getTotalProcessingFee();
        }

        setTitle("Return Confirmation");
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        donen = findViewById(R.id.donen);
        donen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Animation animation = AnimationUtils.loadAnimation(qr_dropoff.this, R.anim.bounce);
                donen.startAnimation(animation);
                Intent intent = new Intent(qr_dropoff.this, ProfileNavigation.class);
                startActivity(intent);
                finish();
            }
        });

    // user_id keys every Orderers path written here and the storage folder of the QR image.
    user_id = mAuth.getUid();
        imageView = (ImageView) findViewById(R.id.imageView);
        tv1 = (TextView) findViewById(R.id.returnIdtopass);

        token=getIntent().getStringExtra("PaymentToken");

        // Every key is read before the removal below. Missing keys fall back to these placeholder
        // strings, and a missing DeliveryMethod sends control to the default branch of the switch.
        SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(this);
       String orderid= prefs.getString("OrderId","Not Available");
       String productId= prefs.getString("ProductId","Not Available");
       String dropofftime=prefs.getString("DropOffTime","Not Available");
       String deliverymethod=prefs.getString("DeliveryMethod","Not Avaliable");
       String storeId=prefs.getString("StoreId","Not Avaliable");
       String orderclosed=prefs.getString("orderclosed","Not Avaliable");
        // tym has no fallback, so PSDateOfDelivery is written as null when it was never stored.
        String t = prefs.getString("tym",null);

        // Double.parseDouble throws NumberFormatException if the stored rate is not numeric text.
        if (((Global)this.getApplication()).getpsrate()!=null){
            rate1= ((Global)this.getApplication()).getpsrate();
            rate =Double.parseDouble(rate1);
            Log.e("personalshopperret", String.valueOf(rate));
        }
        String ppri= prefs.getString("pri","Not Available");
        // Coordinates default to "0", so a return without stored coordinates writes 0.0 for
        // ShopperLatitude and ShopperLongitude.
        double lati = Double.parseDouble(prefs.getString("lat1", "0"));
        double longt = Double.parseDouble(prefs.getString("lng1", "0"));




        // Reads the original order, not the new return. The listener runs later on the main
        // thread, after the preference keys are removed below, and it uses orderid, which was
        // copied into a local before that removal.
        DocumentReference orderPrice = db.collection("Orders").document(orderid);
        orderPrice.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                // A failed read leaves the message text unchanged.
                if (!task.isSuccessful()) return;
                Object Saletax = task.getResult().get("SalesTax");
                Object ProductPrice = task.getResult().get("ProductPrice");

                // Both fields must be present. Each is turned into a string and parsed as a Float,
                // so SalesTax 2.5 and ProductPrice 20 give a totalPrice of 22.5 in the message; a
                // non-numeric value makes Float.valueOf throw NumberFormatException.
                if (Saletax!=null){
                    if (ProductPrice!=null){
                       salesTax = Float.valueOf(String.valueOf(Saletax));
                       productPrice =  Float.valueOf(String.valueOf(ProductPrice));
                       totalPrice = salesTax+productPrice;
                        text.setText("Your return has been placed.  $"+totalPrice+ " for product price will be returned shortly.");
                    }
                }
            }
        });

        // Must stay after every prefs read above. It clears only the keys the return screens
        // wrote; the rest of the default preferences file (the saved login key) stays.
        prefs.edit().remove("OrderId").remove("ProductId").remove("DropOffTime").remove("DeliveryMethod").remove("StoreId").remove("orderclosed").remove("tym").remove("rate1").remove("pri").remove("addr").remove("lat1").remove("lng1").apply();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm ", Locale.getDefault());
        String formattedDate = df.format(new Date());

        // Not cancelable; it is dismissed in the default branch or when the QR upload ends.
        pd = new ProgressDialog(this);
        pd.setTitle("Please wait...");
        pd.setCancelable(false);
        pd.show();

        // Only DropOff and PersonalShopper write a return; any other value, including Shipment and
        // the missing-key placeholder, goes to default.
        switch (deliverymethod) {
            case "DropOff":
                Map<String,Object> orderer = new HashMap<>();
                // document() with no argument generates a fresh id under the shopper's
                // ReturnsOpen. That id is reused for the store copy and for the Orders document,
                // so all three records share it, and it is also the text shown in tv1 and encoded
                // in the QR.
                DocumentReference closedorderer = db.collection("Orderers").document(user_id).collection("ReturnsOpen").document();
                final String Idorderers = closedorderer.getId();
                tv1.setText(Idorderers);
                DocumentReference opendorderstore = db.collection("Stores").document(storeId).collection("ReturnsOpen").document(Idorderers);
                DocumentReference orders = db.collection("Orders").document(Idorderers);
                orderer.put("ProductId",productId);
                orderer.put("OrderId",orderid);
                orderer.put("DropOffTime",dropofftime);
                orderer.put("DeliveryMethods",deliverymethod);
                orderer.put("ReturnId",Idorderers);
                orderer.put("ReturnPlacedDateTime",openedAt);
                orderer.put("ShopperId",mAuth.getUid());
                orderer.put("OrderClosedDateTime",orderclosed);
                orderer.put("OrderType","Return");
                orderer.put("StoreId",storeId);

                // The three writes start without listeners, so their outcome is not reported on
                // this screen. The Orders write merges, so fields already on a document with that
                // id are kept.
                closedorderer.set(orderer);
                opendorderstore.set(orderer);

                orders.set(orderer, SetOptions.merge());
                // Starts the QR encoding and upload, which also dismisses the progress dialog when
                // the upload finishes either way.
                UploadFile(Idorderers);



                break;

            case "PersonalShopper":
                // getpricetops must hold numeric text, because Float.parseFloat throws on null or
                // non-numeric input before anything is written.
                float priceToPersonalShopper = Float.parseFloat(((Global) this.getApplication()).getpricetops());


                        Map<String,Object> orderobs = new HashMap<>();
                        // Uses the same id scheme as DropOff. This record adds the
                        // personal-shopper fields, pickup coordinates, payment token and fees, and
                        // marks PersonalShopperId as Not Assigned.
                        DocumentReference closedorderers = db.collection("Orderers").document(user_id).collection("ReturnsOpen").document();
                        final String Idorderobs = closedorderers.getId();
                        tv1.setText(Idorderobs);
                        DocumentReference opendorderstoreobs = db.collection("Stores").document(storeId).collection("ReturnsOpen").document(Idorderobs);
                        DocumentReference ordersobs = db.collection("Orders").document(Idorderobs);
                        orderobs.put("ProductId",productId);
                        orderobs.put("OrderId",orderid);
                        orderobs.put("PSDateOfDelivery",t);
                        // The personal shopper price is written as the stored string, while
                        // PriceToPS is the float read from the application object.
                        orderobs.put("PersonalShopperPrice",ppri);
                        orderobs.put("PSSelectedRating",rate);
                        orderobs.put("ShopperLatitude",lati);
                        orderobs.put("ShopperLongitude",longt);

                        orderobs.put("DeliveryMethods",deliverymethod);
                        orderobs.put("ReturnId",Idorderobs);
                        orderobs.put("ReturnPlacedDateTime",openedAt);
                        orderobs.put("ShopperId",mAuth.getUid());
                        orderobs.put("OrderClosedDateTime",orderclosed);
                        orderobs.put("PersonalShopperId", "Not Assigned");
                orderobs.put("OrderType","Return");
                orderobs.put("StoreId",storeId);
                orderobs.put("PaymentId", token);
                orderobs.put("PriceToPS",priceToPersonalShopper);
                orderobs.put("HandlingFee",gettotalprocessingfee);

                        closedorderers.set(orderobs);
                        opendorderstoreobs.set(orderobs);
                        ordersobs.set(orderobs, SetOptions.merge());
                        UploadFile(Idorderobs);

                break;

            default:
                // Dismissed here because no upload will run; the return also skips the
                // closed-order deletes below.
                pd.dismiss();
                Toast.makeText(this, "Shipment is temporarily unavailable", Toast.LENGTH_LONG).show();
                return;

        }


        // These deletes run only when a return was written above.
        db.collection("Orderers").document(user_id).collection("ClosedOrders").document(orderid).delete();
        db.collection("Stores").document(storeId).collection("ClosedOrders").document(orderid).delete();


    }




    /**
     * Encodes the return id as a QR bitmap and uploads it as a quality-100 JPEG to
     * qrcode/<user_id>/<return id> in the storage bucket. The bitmap is put into imageView right
     * after the upload starts, not when it completes.
     */
    private void UploadFile(final String idorderers){
        try {

             bitmap = TextToImageEncode(idorderers);

            StorageReference storageRef = FirebaseStorage.getInstance().getReferenceFromUrl("gs://storage-bucket.example/qrcode");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] data = baos.toByteArray();
            UploadTask uploadTask;

            uploadTask = storageRef.child(user_id).child(String.valueOf(idorderers)).putBytes(data);
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    pd.dismiss();
                    Toast.makeText(qr_dropoff.this, "Your return was placed, but its QR code could not be saved", Toast.LENGTH_LONG).show();
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // The download URL is merged as ImageQR into the shopper's ReturnsOpen record
                    // and into the Orders record; the store's ReturnsOpen copy is not updated.
                    downloadURL  = taskSnapshot.getDownloadUrl();
                    String imageURL = downloadURL.toString();// URI of the uploaded image

                     Log.e("auth", "onSuccess: " + downloadURL);

                     Map<String, Object> returnsqr = new HashMap<>();
                     DocumentReference qrimage = db.collection("Orderers").document(user_id).collection("ReturnsOpen").document(idorderers);
                    DocumentReference userobs = db.collection("Orders").document(idorderers);
                    returnsqr.put("ImageQR", imageURL);
                    // Merge writes add ImageQR without replacing the return fields written in
                    // onCreate.
                    qrimage.set(returnsqr,SetOptions.merge());
                    userobs.set(returnsqr,SetOptions.merge());

                    pd.dismiss();
                    Toast.makeText(qr_dropoff.this, "Your return was placed...", Toast.LENGTH_LONG).show();

                    taskSnapshot.getMetadata();

                }
            });

            imageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
    /**
     * Asks ZXing for a 500 by 500 QR matrix and paints each module into an ARGB_4444 bitmap, using
     * the black colour resource for set modules and the white one for the rest. Returns null when
     * the encoder rejects the input with IllegalArgumentException, while WriterException passes to
     * the caller.
     */
    Bitmap TextToImageEncode(final String Value) throws WriterException {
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

        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

        for (int y = 0; y < bitMatrixHeight; y++) {
            // Pixels are stored row by row, so module (x, y) goes to index y * width + x; on a
            // 500-wide matrix, (3, 2) lands at index 1003.
            int offset = y * bitMatrixWidth;

            for (int x = 0; x < bitMatrixWidth; x++) {

                pixels[offset + x] = bitMatrix.get(x, y) ?
                        getResources().getColor(R.color.QRCodeBlackColor) :
                        getResources().getColor(R.color.QRCodeWhiteColor);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);

        // The stride QRcodeWidth matches the row layout above only while the matrix width is
        // QRcodeWidth.
        bitmap.setPixels(pixels, 0, QRcodeWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }

    /**
     * Opens ProfileNavigation without calling super, so Back does not finish this screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ProfileNavigation.class));
    }


}
