/*
 * Shows a product's photos in a large viewer with a horizontal thumbnail strip underneath.
 * onCreate reads the product id from the Global application object and the starting index from the
 * "position" extra, then fetches the product document from Firestore. When the fetch succeeds it
 * builds the URL list and calls initView to fill the strip, then shows the chosen image. The
 * initial load, thumbnail taps and swipes all use the same steps: load the image, scroll the strip
 * to one end depending on whether the index is in the upper half, and grey only the matching
 * thumbnail. Pinch gestures that reach the activity scale the large image.
 */
package com.zenvelia.samyata.samyataproduction.product_search;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

@SuppressLint("Registered")
public class image extends AppCompatActivity {
    /**
     * URL strings read from the product document's Image, Image1, Image2 and Image3 fields, plus
     * the product id used as the document key.
     */
    String productimage,productimage1,productimage2,productimage3,pid;
    ImageView imge;
    FirebaseFirestore db=FirebaseFirestore.getInstance();
    private ScaleGestureDetector mScaleGestureDetector;
    private float mScaleFactor = 1.0f;
    HorizontalScrollView scrollView;
    /**
     * URLs in display order; a thumbnail's position in the strip equals its index here, so its
     * label and currentposition both act as indexes into this list.
     */
    private ArrayList<String> mImgIds;
    private LinearLayout mGallery;
    private LayoutInflater mInflater;
    /**
     * lowerBound stays 0 and upperBound is the list size, so midIndex splits the strip into halves
     * when choosing which end to scroll to; currentposition follows swipes and selectedIndex the
     * last tapped thumbnail.
     */
    int currentposition,lowerBound,upperBound,midIndex,selectedIndex;
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The product id comes from application-wide state rather than the intent, so it must be
        // set before this activity starts.
        pid=((Global)getApplication()).getProductId();
        scrollView= (HorizontalScrollView) findViewById(R.id.scroll);
        scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
        imge = (ImageView) findViewById(R.id.image);
        mScaleGestureDetector = new ScaleGestureDetector(image.this, new ScaleListener());
        final String position=getIntent().getStringExtra("position");
        // Everything that needs the image list runs in this callback after the asynchronous read
        // completes; until then mImgIds and mGallery are null.
        db.collection("Products").document(pid)
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        // A missing document is handled like a failed read: only an error is
                        // logged and the viewer stays blank.
                        if (task.isSuccessful() && task.getResult().exists()) {
                            productimage = task.getResult().getString("Image");
                            productimage1 = task.getResult().getString("Image1");
                            productimage2 = task.getResult().getString("Image2");
                            productimage3 = task.getResult().getString("Image3");

                            mInflater = LayoutInflater.from(image.this);
                            mImgIds = new ArrayList<String>();
                            // Non-empty Image, Image2 and Image3 values are appended in that
                            // order, so indexes shift when an earlier field is empty; for example,
                            // if Image is empty, Image2 becomes index 0.
                            if(productimage!=null&& !TextUtils.isEmpty(productimage)) {
                                mImgIds.add(productimage);
                            }
                            if(productimage2!=null&& !TextUtils.isEmpty(productimage2)) {
                                mImgIds.add(productimage2);
                            }
                            if(productimage3!=null&& !TextUtils.isEmpty(productimage3)) {
                                mImgIds.add(productimage3);
                            }
                            lowerBound = 0;
                            upperBound = mImgIds.size();
                            // Integer division: with three images, (0 + 3) / 2 gives 1, so indexes
                            // 1 and 2 scroll the strip right and index 0 scrolls it left.
                            midIndex = (lowerBound + upperBound) / 2;

                            // initView needs mInflater and mImgIds, which are set just above, and
                            // it creates the thumbnails that the highlight loop below walks.
                            initView();

                            // The "position" extra arrives as a string and is used directly as an
                            // index into mImgIds.
                            currentposition= Integer.parseInt(position);
                            Log.e("current position",String.valueOf(currentposition));
                            Picasso.with(getApplicationContext()).load(mImgIds.get(currentposition)).fit().into(imge);
                            if (currentposition >= midIndex ) {
                                scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                            } else {
                                scrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);

                            }
                            // Every child is reset so that exactly one thumbnail stays grey; taps
                            // and both swipe directions repeat this loop.
                            int childCount = mGallery.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                if (i ==currentposition ) {
                                    mGallery.getChildAt(currentposition).setBackgroundColor(Color.GRAY);
                                } else {
                                    mGallery.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                                }

                            }
                        } else {
                            Log.e("firestore", "Error getting documents.", task.getException());
                        }
                    }
                });

    }
    @SuppressLint({"NewApi", "ClickableViewAccessibility"})
    private void initView() {

        mGallery = (LinearLayout) findViewById(R.id.id_gallery);

            // Each thumbnail shows its list index as label text, and the click handler reads that
            // label back to find the URL.
            for (int i = 0; i < mImgIds.size(); i++) {

                View view = mInflater.inflate(R.layout.activity_gallery_item,
                        mGallery, false);
                ImageView img = (ImageView) view
                        .findViewById(R.id.id_index_gallery_item_image);
                Picasso.with(getApplicationContext()).load(mImgIds.get(i)).fit().into(img);
                TextView txt = (TextView) view
                        .findViewById(R.id.id_index_gallery_item_text);
                txt.setText(String.valueOf(i));
                mGallery.addView(view);


                img.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {

                        Log.e("imaurl",txt.getText().toString());

                        // The tapped index comes from the label set at creation, not from the
                        // view's position, so labels and list order must stay in step.
                        selectedIndex = Integer.parseInt(txt.getText().toString());


                        // A tap changes only selectedIndex and leaves currentposition as it was,
                        // so the next swipe steps from the last swiped or initial image.
                        if (selectedIndex >= midIndex) {
                            scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                        } else {
                            scrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);

                        }
                        int childCount = mGallery.getChildCount();
                        for (int j = 0; j < childCount; j++) {
                            if (j == selectedIndex) {
                                mGallery.getChildAt(selectedIndex).setBackgroundColor(Color.GRAY);
                            } else {
                                mGallery.getChildAt(j).setBackgroundColor(Color.TRANSPARENT);
                            }

                        }
                        Picasso.with(getApplicationContext()).load(mImgIds.get(selectedIndex)).fit().into(imge);
                    }
                });
            }

            // A swipe on the large image moves one step through mImgIds: right goes to the
            // previous image, left to the next, and vertical swipes do nothing.
            imge.setOnTouchListener(new OnSwipeTouchListener(image.this) {
                @SuppressLint("NewApi")
                @Override
                public void onSwipeTop() {
                }
                public void onSwipeRight() {
                    // already at the first image
                    if (currentposition <= 0) {
                        return;
                    }
                    --currentposition;
                    Picasso.with(getApplicationContext()).load(mImgIds.get(currentposition)).fit().into(imge);
                    if (currentposition >= midIndex ) {
                        scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                    } else {
                        scrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);

                    }
                    int childCount = mGallery.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        if (i ==currentposition ) {
                            mGallery.getChildAt(currentposition).setBackgroundColor(Color.GRAY);
                        } else {
                            mGallery.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                        }

                    }

                }
                @SuppressLint("NewApi")
                public void onSwipeLeft() {
                    // already at the last image
                    if (currentposition >= mImgIds.size() - 1) {
                        return;
                    }
                    ++currentposition;
                    Picasso.with(getApplicationContext()).load(mImgIds.get(currentposition)).fit().into(imge);
                    if (currentposition >= midIndex ) {
                        scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                    } else {
                        scrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);

                    }
                    int childCount = mGallery.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        if (i ==currentposition ) {
                            mGallery.getChildAt(currentposition).setBackgroundColor(Color.GRAY);
                        } else {
                            mGallery.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                        }

                    }



                }
                @Override
                public void onSwipeBottom() {
                }

            });

    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch that reaches the activity goes to the pinch detector and is reported as
        // handled.
        mScaleGestureDetector.onTouchEvent(ev);
        return true;
    }
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // Factors multiply across callbacks: two steps of 1.5 starting from 1.0 give 2.25, and
            // the clamp keeps the result between 0.1 and 10.
            mScaleFactor *= scaleGestureDetector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
            imge.setScaleX(mScaleFactor);
            imge.setScaleY(mScaleFactor);

            return true;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow, enabled in onCreate, closes the viewer.
        if (item.getItemId() ==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
