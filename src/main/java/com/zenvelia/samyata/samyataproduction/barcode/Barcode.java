/*
 * Scans a product barcode from a camera photo and opens that product's details. onCreate and the
 * Scan button both call takePicture. If camera permission is missing, takePicture asks for it, and
 * onRequestPermissionsResult tries again once it is granted. The camera app's result arrives in
 * onActivityResult, which decodes the returned bitmap with ZXing, shows the value and passes it to
 * lookup. lookup queries the Products collection and starts Details for the first matching
 * document. Back and Up both lead to ProfileNavigation.
 */
package com.zenvelia.samyata.samyataproduction.barcode;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.product_search.Details;
import com.zenvelia.samyata.samyataproduction.product_search.ProfileNavigation;
import com.zenvelia.samyata.samyataproduction.profiles.MarshMallowPermission;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Takes a picture with the camera app, reads the barcode in it and opens Details for the product
 * whose "Barcode" field holds that value.
 */
public class Barcode extends AppCompatActivity {
    /**
     * Request code that onActivityResult matches, so results for any other request are ignored.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 10;
    // the camera request code of MarshMallowPermission
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 1;
    /**
     * Shows either the decoded value or the no-barcode message after each scan.
     */
    TextView code;
    MarshMallowPermission marshMallowPermission;
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode);
        setTitle("Scan a barcode");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        code = (TextView) findViewById(R.id.code);
        marshMallowPermission = new MarshMallowPermission(this);
        Button scan = (Button) findViewById(R.id.scan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        // Starts a scan as soon as the screen opens. The Scan button repeats it after a cancelled
        // or failed attempt.
        takePicture();
    }

    private void takePicture() {
        // With no permission this only asks for it and returns. The picture is taken later from
        // onRequestPermissionsResult, and only if access is granted.
        if (!marshMallowPermission.checkPermissionForCamera()) {
            marshMallowPermission.requestPermissionForCamera();
            return;
        }
        // Without an output file the camera app returns the picture as a small bitmap in "data".
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No camera app found", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, so its length is checked
        // before the first entry is read. A denial does nothing, and pressing Scan asks again.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePicture();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled capture and a result with no extras. The text
        // view keeps whatever it showed before.
        if (requestCode != REQUEST_IMAGE_CAPTURE || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        // decode returns null when ZXing finds no barcode anywhere in the bitmap.
        String value = decode((Bitmap) data.getExtras().get("data"));
        if (value == null) {
            code.setText("No barcode found in the picture");
            Toast.makeText(this, "No barcode found in the picture", Toast.LENGTH_SHORT).show();
            return;
        }
        code.setText("Barcode : " + value);
        lookup(value);
    }

    /**
     * Copies the ARGB pixels row by row with a stride equal to the width (a 160x120 picture fills
     * 19200 ints). It turns them into luminance, binarizes them with HybridBinarizer and lets
     * MultiFormatReader try every format it supports. TRY_HARDER spends more time searching in
     * exchange for more matches.
     */
    private String decode(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (NotFoundException e) {
            // NotFoundException means no barcode was located. It becomes null so the caller can
            // show its message.
            return null;
        }
    }

    private void lookup(final String value) {
        // The match is an exact equality on the decoded text against the "Barcode" field.
        db.collection("Products").whereEqualTo("Barcode", value).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // The loop returns inside its first pass, so if several products share
                            // a barcode only the first document returned is opened. The id goes
                            // both into the intent and into Global.
                            for (DocumentSnapshot document : task.getResult()) {
                                Intent intent = new Intent(Barcode.this, Details.class);
                                intent.putExtra("productId", document.getId());
                                intent.putExtra("Flag", "1");
                                ((Global) getApplication()).setProductId(document.getId());
                                startActivity(intent);
                                // Finishing removes the scanner from the back stack once Details
                                // is open.
                                finish();
                                return;
                            }
                        }
                        // Reached when the query failed or matched no document.
                        Toast.makeText(Barcode.this, "No product has the barcode " + value, Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Home finished when it opened this screen.
        startActivity(new Intent(Barcode.this, ProfileNavigation.class));
        // Finishing keeps the scanner from sitting under the ProfileNavigation screen it just
        // started.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up is sent through onBackPressed so both ways out lead to the same screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
