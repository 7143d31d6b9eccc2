/*
 * Robolectric test of the barcode screen. scan() opens Barcode, checks that it asks the camera for
 * a picture, then returns an EAN-13 image drawn by ZXing as the camera's result. A product whose
 * Barcode field matches must open Details with its id; an unmatched code must start nothing and
 * show a toast naming the code.
 */
package com.zenvelia.samyata.samyataproduction.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.zenvelia.samyata.samyataproduction.TestUtil;
import com.zenvelia.samyata.samyataproduction.product_search.Details;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {

    /** What the camera app (the host) returns: a small picture of the code, in "data". */
    private static Intent picture(String code) throws Exception {
        // ZXing encodes the digits into a 200×80 matrix; each set cell becomes a black pixel and
        // each clear one white.
        BitMatrix m = new MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, 200, 80);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        // ACTION_IMAGE_CAPTURE without an output file returns a thumbnail Bitmap in the "data"
        // extra, so the picture is delivered the same way.
        return new Intent().putExtra("data", b);
    }

    private Barcode scan(String code) throws Exception {
        Barcode screen = Robolectric.buildActivity(Barcode.class).setup().get();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Clearing the queued camera intent means the test's next getNextStartedActivity call sees
        // only what the scan result starts.
        shadowOf(screen).clearNextStartedActivities();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, picture(code));
        // Running the main looper's queued work lets the result handling proceed before the caller
        // checks for a started activity or a toast.
        TestUtil.idle();
        return screen;
    }

    @Test
    public void aScannedCodeOpensItsProductAndAnUnknownOneSaysSo() throws Exception {
        // The camera permission is granted first, so the screen can go straight to the camera
        // intent that scan() expects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TestUtil.signIn("+15550200008");
        // Product p1 is seeded with the code the first scan uses; the wait ensures the write is
        // done before scanning.
        TestUtil.waitFor(FirebaseFirestore.getInstance().collection("Products").document("p1")
                .set(Collections.singletonMap("Barcode", "4006381333931"))::isComplete);

        Barcode screen = scan("4006381333931");
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(Details.class.getName(), details.getComponent().getClassName());
        assertEquals("p1", details.getStringExtra("productId"));

        // A second, fresh Barcode screen scans a code that no product has.
        screen = scan("5901234123457");
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("No product has the barcode 5901234123457", ShadowToast.getTextOfLatestToast());
    }
}
