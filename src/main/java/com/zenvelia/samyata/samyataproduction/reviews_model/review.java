/*
 * Lets a signed-in user rate and review a product, then returns to the screen the user came from.
 * onCreate reads the product id, a numeric Flag and optional order, return and closed-order ids
 * from the launching intent, shows a blocking progress dialog, and calls namedetails to fill the
 * product name, image and greeting from Firestore. On submit, details checks the text and rating,
 * adds a review document under the product's Reviews subcollection and routes back by flag.
 * onOptionsItemSelected and onBackPressed route by the same flag without saving, and firstname and
 * lastname are shared between the profile reads and the review record.
 */
package com.zenvelia.samyata.samyataproduction.reviews_model;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.Returns.ReturnsClosedDetail;
import com.zenvelia.samyata.samyataproduction.Returns.ReturnsOpenDetail;
import com.zenvelia.samyata.samyataproduction.orders.closedordersdetails;
import com.zenvelia.samyata.samyataproduction.orders.openorderdetails;
import com.zenvelia.samyata.samyataproduction.product_search.Details;
import com.zenvelia.samyata.samyataproduction.product_search.ProfileNavigation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class review extends AppCompatActivity {

    TextView name, emailid, productId;
    ImageView productimage;
    RatingBar ratingbar1;
    EditText reviewHeading;
    Button submitButton;
    ProgressDialog pd;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * firstname and lastname are written only by the profile callbacks and read when a review is
     * built. The three ids are carried from the launching screen so the return navigation can pass
     * them back.
     */
    String firstname,lastname,returnid,orderid,coid;
    private FirebaseAuth mAuth;
    /**
     * Picks where submit, Up and Back go: 11 product details, 12 open order, 13 closed order, 14
     * open return, 15 closed return, and any other value the profile navigation screen.
     */
    int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        setTitle("Write a review");
        if(getSupportActionBar()!=null)
        {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mAuth = FirebaseAuth.getInstance();
        name = findViewById(R.id.name);
        reviewHeading = findViewById(R.id.heading1);
        emailid = findViewById(R.id.emailid);
        productId = findViewById(R.id.proid);
        ratingbar1 = findViewById(R.id.ratingBar1);
        productimage = findViewById(R.id.productimage);
        submitButton = findViewById(R.id.submit);
        Intent intent = getIntent();
        // The product id is kept only as this view's text, and every Firestore path and outgoing
        // intent reads it back from there.
        productId.setText(intent.getStringExtra("ProductId"));
        // Flag arrives as a string extra; Integer.parseInt throws if it is missing or not a whole
        // number, so every caller must supply it.
        flag=Integer.parseInt(intent.getStringExtra("Flag"));
        String oid=intent.getStringExtra("Orderid");
        String rid=intent.getStringExtra("Returnid");
        String cid=intent.getStringExtra("orderclosed");
        // getStringExtra returns null for an absent key, so each of the three ids ends up as the
        // extra's value or null.
        if (oid!=null)
        {
            orderid=oid;
        }
        else
        {
            orderid=null;
        }
        if (rid!=null)
        {
            returnid=rid;
        }
        else
        {
            returnid=null;
        }
        if (cid!=null)
        {
            coid=cid;
        }
        else
        {
            coid=null;
        }
        // The dialog cannot be cancelled by the user and is dismissed by whichever of the two
        // namedetails callbacks completes first.
        pd=new ProgressDialog(this);
        pd.setTitle("Please Wait...");
        pd.setCancelable(false);
        pd.show();
        namedetails();
        // Each tap runs the full validate, save and navigate path, and the bounce animation starts
        // only after details() has returned.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                details();
                Animation anim2 = AnimationUtils.loadAnimation(review.this, R.anim.bounce);
                submitButton.startAnimation(anim2);
            }
        });

    }

    /**
     * The heading must be non-empty and must not start with a space, so "  good" is rejected but
     * "good " is accepted. The rating must be above zero. Either failure shows a message and
     * returns with nothing saved.
     */
    private void details() {
        String ratingString = String.valueOf(ratingbar1.getRating());
        String reviewStringHeading = reviewHeading.getText().toString();
        if(TextUtils.isEmpty(reviewStringHeading)|| reviewHeading.getText().toString().startsWith(" ")){
            reviewHeading.setError("Enter your review");
        }
        else if(ratingbar1.getRating()==0){
            Toast.makeText(this, "Please give your rating", Toast.LENGTH_SHORT).show();
        }
        else {

            // This listener runs only after the method has returned, so the map below uses
            // firstname and lastname as set by namedetails or an earlier submit. This read only
            // refreshes them for later use.
            db.collection("UserProfile").document(mAuth.getUid()).get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            if (task.isSuccessful() && task.getResult().exists()) {
                                DocumentSnapshot document = task.getResult();
                                firstname = document.getString("FirstName");
                                lastname = document.getString("LastName");
                                Log.e("review", "onComplete: " + firstname);
                            }
                        }
                    });
            // The date is stored as text in day/abbreviated-month/year form, with the month name
            // in the device's default locale.
            Date c = new Date();
            SimpleDateFormat df = new SimpleDateFormat("dd/MMM/yyyy", Locale.getDefault());
            String formattedDate = df.format(c);
            Map<String, Object> reviewdetails = new HashMap<>();
            // UserName is picked by overwriting: first name alone, else last name alone, and when
            // both exist the last put wins. For example "Jo" and null give "Jo", and "Jo" and
            // "Doe" give "Jo Doe". Both null leaves the key out, and the empty strings set after a
            // failed profile read give a single space.
            if(firstname!=null){
                Log.e("reviewsss", firstname);
                reviewdetails.put("UserName", firstname);
            }
            if (lastname != null) {
                Log.e("reviewsss", lastname);
                reviewdetails.put("UserName", lastname);
            }
            if ((firstname != null) && (lastname != null)) {
                Log.e("reviewsss", lastname);
                reviewdetails.put("UserName", firstname+" "+lastname);
            }
            // The rating round-trips through its string form back to a float, e.g. 3.5 stars
            // become "3.5" and then 3.5.
            reviewdetails.put("Rating", Float.parseFloat(ratingString));
            reviewdetails.put("Review", reviewStringHeading);
            reviewdetails.put("Date", formattedDate);
            // add() creates a document with a generated id, so each submit adds a new review
            // rather than replacing one. The write is not awaited, and the toast below is shown
            // before it completes.
            db.collection("Products").document(productId.getText().toString()).collection("Reviews").add(reviewdetails);
            Toast.makeText(this, "Review was successfully saved", Toast.LENGTH_SHORT).show();
            // This routing matches onOptionsItemSelected and onBackPressed, so keep all three in
            // step when adding a destination. Flag 11 passes Flag "1" back to the details screen.
            if(flag==11){
                Intent intent=new Intent(review.this,Details.class);
                intent.putExtra("productId",productId.getText().toString());
                intent.putExtra("Flag","1");
                startActivity(intent);
                finish();
            }
            else if(flag==12){
                Intent intent=new Intent(review.this,openorderdetails.class);
                intent.putExtra("productId",productId.getText().toString());
                intent.putExtra("Orderid",orderid);
                startActivity(intent);
                finish();
            }
            else if(flag==13){
                Intent intent=new Intent(review.this,closedordersdetails.class);
                intent.putExtra("productId",productId.getText().toString());
                intent.putExtra("orderclosed",coid);
                intent.putExtra("Orderid",orderid);
                startActivity(intent);
                finish();
            }
            else if (flag==14){
                // The return screens read the keys ReturnId and OrderId, spelled differently from
                // the Orderid key that the order screens use.
                Intent intent=new Intent(review.this,ReturnsOpenDetail.class);
                intent.putExtra("productId",productId.getText().toString());
                intent.putExtra("ReturnId",returnid);
                intent.putExtra("OrderId",orderid);
                startActivity(intent);
                finish();
            }
            else if (flag==15){
                Intent intent=new Intent(review.this,ReturnsClosedDetail.class);
                intent.putExtra("productId",productId.getText().toString());
                intent.putExtra("ReturnId",returnid);
                intent.putExtra("OrderId",orderid);
                startActivity(intent);
                finish();
            }
            else {
                startActivity(new Intent(review.this, ProfileNavigation.class));
                finish();
            }
        }
    }
    /**
     * Starts two independent Firestore reads: the product document for the name and image, and the
     * user's profile for the greeting. Both callbacks dismiss the progress dialog, so it closes
     * when the first one completes.
     */
    private void namedetails()
    {
        //main products
        db.collection("Products")
                .document(productId.getText().toString())
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful() && task.getResult().exists()) {
                            // Both fields are cast straight to String, so they must be stored as
                            // strings or the cast fails in this callback.
                            String imageBefor = (String) task.getResult().get("Image");
                            String product = (String) task.getResult().get("ProductName");
                            // Any exception from loading the image is ignored, so the name is
                            // still set and the dialog still dismissed.
                            try {
                                Picasso.with(review.this).load(imageBefor).fit().into(productimage);
                            }catch (Exception e){}
                            name.setText(product);
                            pd.dismiss();
                        } else {
                            pd.dismiss();
                            Log.e("firestore", "Error getting documents.", task.getException());
                        }
                    }
                });
        // mAuth.getUid() must be non-null, meaning a user is signed in, to build this document
        // path.
        db.collection("UserProfile").document(mAuth.getUid()).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful() && task.getResult().exists()) {
                            DocumentSnapshot document = task.getResult();
                            firstname = document.getString("FirstName");
                            lastname = document.getString("LastName");
                            // The greeting uses the names only when both are present; a profile
                            // with just one of them gets plain "Hello".
                            if ( firstname != null && lastname != null) {
                                emailid.setText("Hello, "+ firstname +" "+lastname );
                            } else {
                                emailid.setText("Hello");
                            }
                            pd.dismiss();
                        } else {
                            firstname = "";
                            lastname = "";
                            pd.dismiss();
                            Log.e("firestore", "Error getting documents.", task.getException());
                        }
                    }
                });
    }

    /**
     * Handles the toolbar Up arrow with the same flag routing as submit, and other menu items fall
     * through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id=item.getItemId();
        if(id==android.R.id.home)
        {
            if(flag==11){
                Intent intent=new Intent(review.this,Details.class);
                intent.putExtra("productId",productId.getText().toString());
                intent.putExtra("Flag","1");
                startActivity(intent);
                finish();
            }
            else if(flag==12){
                Intent intent=new Intent(review.this,openorderdetails.class);
                intent.putExtra("productId",productId.getText().toString());
                intent.putExtra("Orderid",orderid);
                startActivity(intent);
                finish();
            }
            else if(flag==13){
                Intent intent=new Intent(review.this,closedordersdetails.class);
                intent.putExtra("productId",productId.getText().toString());
                intent.putExtra("orderclosed",coid);
                intent.putExtra("Orderid",orderid);
                startActivity(intent);
                finish();
            }
            else if (flag==14){
                Intent intent=new Intent(review.this,ReturnsOpenDetail.class);
                intent.putExtra("productId",productId.getText().toString());
                intent.putExtra("ReturnId",returnid);
                intent.putExtra("OrderId",orderid);
                startActivity(intent);
                finish();
            }
            else if (flag==15){
                Intent intent=new Intent(review.this,ReturnsClosedDetail.class);
                intent.putExtra("productId",productId.getText().toString());
                intent.putExtra("ReturnId",returnid);
                intent.putExtra("OrderId",orderid);
                startActivity(intent);
                finish();
            }
            else {
                startActivity(new Intent(review.this, ProfileNavigation.class));
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the default back behaviour without calling super: it starts the flag's destination
     * and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        if(flag==11){
            Intent intent=new Intent(review.this,Details.class);
            intent.putExtra("productId",productId.getText().toString());
            intent.putExtra("Flag","1");
            startActivity(intent);
            finish();
        }
        else if(flag==12){
            Intent intent=new Intent(review.this,openorderdetails.class);
            intent.putExtra("productId",productId.getText().toString());
            intent.putExtra("Orderid",orderid);
            startActivity(intent);
            finish();
        }
        else if(flag==13){
            Intent intent=new Intent(review.this,closedordersdetails.class);
            intent.putExtra("productId",productId.getText().toString());
            intent.putExtra("orderclosed",coid);
            intent.putExtra("Orderid",orderid);
            startActivity(intent);
            finish();
        }
        else if (flag==14){
            Intent intent=new Intent(review.this,ReturnsOpenDetail.class);
            intent.putExtra("productId",productId.getText().toString());
            intent.putExtra("ReturnId",returnid);
            intent.putExtra("OrderId",orderid);
            startActivity(intent);
            finish();
        }
        else if (flag==15){
            Intent intent=new Intent(review.this,ReturnsClosedDetail.class);
            intent.putExtra("productId",productId.getText().toString());
            intent.putExtra("ReturnId",returnid);
            intent.putExtra("OrderId",orderid);
            startActivity(intent);
            finish();
        }
        else {
            startActivity(new Intent(review.this, ProfileNavigation.class));
            finish();
        }
    }
}
