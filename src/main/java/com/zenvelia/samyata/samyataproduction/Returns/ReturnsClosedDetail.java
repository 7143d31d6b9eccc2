/*
 * Shows one closed return for the signed-in user, keyed by the return id that the launching intent
 * carries. onCreate binds the views and then starts chained Firestore reads: the user's
 * ReturnsClosed entry for the closed time, the Orders document keyed by the return id for the
 * delivery method and order id, and then the Orders document keyed by that order id for product,
 * price and store, with more reads for the store, the personal shopper and the favourite status.
 * Each callback runs on its own and writes into shared view fields, and the buy-again, review and
 * favourite handlers later read ids back out of those views. Both the up button and the back
 * button reopen the returns list.
 */
package com.zenvelia.samyata.samyataproduction.Returns;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;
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

/**
 * Activity whose fields hold the bound views and the values that the Firestore callbacks fill in
 * and the click handlers read back.
 */
public class ReturnsClosedDetail extends AppCompatActivity {

    /**
     * The field named review has the same name as the imported review activity class. In
     * review.class the name still means the class, because a class literal needs a type name.
     */
    TextView returnid,userid,orderid,dropOffTimeText,productId,productprice,productname,deliverymethod,storeid,price,qty,psname,storeLine1,storeLine2,storeLine3,deliveryAddress1,deliveryAddress2,deliveryAddress3,review,review1;
    TextView returnPlacedText,desc1,deliveryCharge,deliveryDate;
    ImageView productimage,psimage;
    /**
     * Set only when the profile has a ZipCode. It is a field so the address callback can build its
     * text from it.
     */
    String zipcode1;
    /**
     * Boxed Floats that stay null until the order read finds the matching field. The same
     * null-to-"null" display applies to fprice and the total price view.
     */
    Float pprice,fprice;
    LinearLayout hide,dcharge,pslayout;
    CardView phide;
    Button buyitagain,favps;
    /**
     * Filled from the signed-in user's uid in onCreate and used as the UserProfile key for the
     * favourite-shopper reads and writes.
     */
    String user_id="";
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseAuth mAuth;
    /**
     * DecimalFormat rounds HALF_EVEN by default, so an exact 0.125 formats as "0.12" rather than
     * "0.13".
     */
    DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
    /**
     * Passed unchanged as the Flag1 extra when Buy it again opens Details.
     */
    String flag1="54";
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_returnscloseddetail);
        setTitle("Return Details");
        mAuth= FirebaseAuth.getInstance();
        // getUid returns null when no user is signed in, and every per-user path below is built
        // from this value or from mAuth.getUid().
        user_id= ReturnsClosedDetail.this.mAuth.getUid();
        // The up arrow is set up only when an action bar exists. Taps on it reach
        // onOptionsItemSelected as android.R.id.home.
        if(getSupportActionBar()!= null){
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);}
        returnid=(TextView)findViewById(R.id.returnid);
        orderid=(TextView)findViewById(R.id.orderid);
        productname=(TextView)findViewById(R.id.productname);;
        productprice=(TextView)findViewById(R.id.productprice);;
        productimage=(ImageView) findViewById(R.id.productimage);;
        storeid=(TextView)findViewById(R.id.storeid);
        storeLine1=(TextView)findViewById(R.id.s1);
        storeLine2=(TextView)findViewById(R.id.s2);
        storeLine3=(TextView)findViewById(R.id.s3);
        deliverymethod=(TextView)findViewById(R.id.delivery);
        pslayout=findViewById(R.id.pslayout);
        userid=(TextView)findViewById(R.id.uid);
        psname=(TextView)findViewById(R.id.psname);
        psimage=findViewById(R.id.dp);
        review=(TextView)findViewById(R.id.review);
        review1=(TextView)findViewById(R.id.review1);
        productId=(TextView)findViewById(R.id.productsId);
        dropOffTimeText=(TextView)findViewById(R.id.orderplaced);
        returnPlacedText=(TextView)findViewById(R.id.returnplaced);
        hide=(LinearLayout)findViewById(R.id.hide);
        dcharge=(LinearLayout)findViewById(R.id.dcharge);;
        deliveryDate=(TextView)findViewById(R.id.dd);
        deliveryCharge=(TextView)findViewById(R.id.dc);
        qty=(TextView)findViewById(R.id.qty);
        price=(TextView)findViewById(R.id.price);
        buyitagain=(Button) findViewById(R.id.buyitagain);
        phide=(CardView)findViewById(R.id.phide);
        deliveryAddress1=(TextView)findViewById(R.id.dl1);
        deliveryAddress2=(TextView)findViewById(R.id.dl2);
        deliveryAddress3=(TextView)findViewById(R.id.dl3);
        favps=(Button)findViewById(R.id.favps);
        // The return id is put into its view first. All later lookups read the id back from the
        // view's text, not from this local.
        Intent intent=getIntent();
        String ReturnId = intent.getStringExtra("ReturnId");
        returnid.setText(ReturnId);
        if(returnid.getText().toString()!=null) {
            // Reads Orderers/{uid}/ReturnsClosed/{returnId} for the closed time. The Orders
            // callback below also writes returnPlacedText, so the text shown comes from whichever
            // callback finishes last.
            db.collection("Orderers").document(mAuth.getUid()).collection("ReturnsClosed").document(returnid.getText().toString()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    // A failed task is treated the same as a missing document, so the view is left
                    // as it is.
                    DocumentSnapshot document = task.isSuccessful() ? task.getResult() : null;

                    if (document != null && document.exists()) {
                        // String.valueOf turns a missing field into "null" and any other stored
                        // type into its toString form.
                        String ReturnClosedDateTime = String.valueOf(document.get("ReturnClosedDateTime"));
                        returnPlacedText.setText(ReturnClosedDateTime);
                    }
                }
            });
        }
        // Started right away without waiting for the read above. It reads the Orders document
        // whose id is the return id, and that document's OrderId then keys the second Orders read
        // further down.
        db.collection("Orders").document(returnid.getText().toString()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful() && task.getResult().exists()) {
                    String ReturnPlacedDateTime = String.valueOf(task.getResult().get("ReturnPlacedDateTime"));
                    String orderId = task.getResult().getString("OrderId");
                    orderid.setText(orderId);
                    String DeliveryMethods = task.getResult().getString("DeliveryMethods");
                    // Only the DropOff method shows a drop-off time. Every other method hides the
                    // whole drop-off section.
                    if (DeliveryMethods.equals("DropOff")) {
                        String DropOffTime = task.getResult().getString("DropOffTime");
                        dropOffTimeText.setText(DropOffTime);
                    }
                    else
                        {
                        hide.setVisibility(View.GONE);
                    }
                    // For PersonalShopper the shopper card is shown and four more reads start. For
                    // any other method the shopper layout is hidden and none of them run.
                    if (DeliveryMethods.equals("PersonalShopper")) {
                        phide.setVisibility(View.VISIBLE);
                        // Reads the signed-in user's own profile to show the delivery address.
                        db.collection("UserProfile").document(mAuth.getUid()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                if (task.isSuccessful() && task.getResult().exists()) {
                                    String City = task.getResult().getString("City");
                                    String Country = task.getResult().getString("Country");
                                    String StreetAddress = task.getResult().getString("StreetAddress");
                                    String State = task.getResult().getString("State");
                                    // Read as Object and turned into text with String.valueOf, so
                                    // the zip prints whether it is stored as a number or as a
                                    // string.
                                    Object ZipCode = task.getResult().get("ZipCode");
                                    if (ZipCode != null) {
                                        zipcode1 = String.valueOf(ZipCode);}


                                    // All five address parts must be present. If any one is
                                    // missing, the three delivery lines keep their layout text.
                                    if(City!=null&&Country!=null&&StreetAddress!=null&&State!=null&&ZipCode!=null) {

                                        deliveryAddress1.setText(StreetAddress);
                                        deliveryAddress2.setText(City + " , " + State);
                                        deliveryAddress3.setText(Country + " , " + zipcode1);
                                    }
                                }
                                else
                                {
                                    // On failure this writes the store lines, not the delivery
                                    // lines, and the store lookup writes those same views too.
                                    storeLine1.setText("This address is currently unavailable");
                                    storeLine2.setVisibility(View.GONE);
                                    storeLine3.setVisibility(View.GONE);

                                }
                            }
                        });
                        // Shown in the userid view, which the favourite handler later reads back
                        // as the document id for the FavouritePS entry.
                        String PersonalShopperId = task.getResult().getString("PersonalShopperId");
                        userid.setText(PersonalShopperId);
                        // The delivery-charge row is shown only on this branch, filled with the
                        // shopper's delivery date and price strings.
                        dcharge.setVisibility(View.VISIBLE);
                        String PSDateOfDelivery = task.getResult().getString("PSDateOfDelivery");
                        String PersonalShopperPrice = task.getResult().getString("PersonalShopperPrice");
                        deliveryDate.setText(PSDateOfDelivery);
                        deliveryCharge.setText(PersonalShopperPrice);
                        // If UserProfile/{uid}/FavouritePS/{shopperId} exists, the button is
                        // disabled. A missing document is logged with whatever exception the task
                        // carries, which can be null when the read itself succeeded.
                        db.collection("UserProfile").document(user_id).collection("FavouritePS").document(PersonalShopperId).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                if (task.isSuccessful() && task.getResult().exists()) {
                                    favps.setEnabled(false);
                                    favps.setText("Already added");

                                } else
                                    Log.e("firestore", "Error getting documents.", task.getException());
                            }
                        });
                        // Reads the shopper's own profile for the name and photo.
                        db.collection("UserProfile").document(PersonalShopperId).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                if (task.isSuccessful() && task.getResult().exists()) {
                                    String FirstName = task.getResult().getString("FirstName");
                                    String LastName = task.getResult().getString("LastName");
                                    String Image = task.getResult().getString("Image");
                                    // The names are joined with no separator, so first and last
                                    // name run together in the view.
                                    psname.setText(FirstName + LastName);
                                    // Picasso failures are swallowed, which leaves the shopper
                                    // image as it was.
                                    try {

                                        Picasso.with(ReturnsClosedDetail.this).load(Image).fit().into(psimage);

                                    }    catch (Exception e)
                                    {
                                    }
                                } else
                                    Log.e("firestore", "Error getting documents.", task.getException());


                            }

                        });
                    } else {
                        pslayout.setVisibility(View.GONE);
                    }

                    // Runs on every successful branch, after the method-specific work above has
                    // been started.
                    returnPlacedText.setText(ReturnPlacedDateTime);
                    deliverymethod.setText(DeliveryMethods);
                    // orderid was set from the OrderId field earlier in this same callback, so its
                    // text is already the order id here.
                    db.collection("Orders").document(orderid.getText().toString()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            if (task.isSuccessful() && task.getResult().exists()) {
                                String ProductName = task.getResult().getString("ProductName");
                                String ProductImage = task.getResult().getString("ProductImage");
                                Object ProductPrice = task.getResult().get("ProductPrice");
                                // df keeps at most two decimals, so 19.999 becomes "20" and 4.5
                                // stays "4.5". df formats with '.' in every locale, so the text
                                // parses back. If the field is missing,
                                // pprice keeps its earlier value, which is null at first, so the
                                // price view shows "null".
                                if(ProductPrice!=null)
                                {pprice= Float.valueOf(df.format(ProductPrice));
                                }
                                // FinalPrice goes through the same two-decimal format as
                                // ProductPrice and is shown in the price view.
                                Object finalprice=task.getResult().get("FinalPrice");
                                if(finalprice!=null)
                                {fprice= Float.parseFloat(df.format(finalprice));}
                                // A missing QuantityOrdered shows as "null" because String.valueOf
                                // receives a null Object.
                                String QuantityOrdered = String.valueOf(task.getResult().get("QuantityOrdered"));
                                String storeIds = task.getResult().getString("StoreId");
                                // A successful read fills the three store lines. A failed or
                                // missing store shows a notice in the first line and hides the
                                // other two.
                                db.collection("Stores").document(storeIds).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                        if (task.isSuccessful() && task.getResult().exists()) {
                                            String StoreName = task.getResult().getString("StoreName");
                                            String City = task.getResult().getString("City");
                                            String Country = task.getResult().getString("Country");
                                            String StreetAddress = task.getResult().getString("StreetAddress");
                                            String State = task.getResult().getString("State");
                                            // String.valueOf gives "null" when the store has no
                                            // ZipCode, and that text then appears in the third
                                            // line.
                                            String ZipCode = String.valueOf(task.getResult().get("ZipCode"));
                                            storeLine1.setText(StoreName +" , "+StreetAddress);
                                            storeLine2.setText(City + " , " + State);
                                            storeLine3.setText(Country + " , " + ZipCode);
                                        }
                                        else
                                        {
                                            storeLine1.setText("This store is currently unavailable");
                                            storeLine2.setVisibility(View.GONE);
                                            storeLine3.setVisibility(View.GONE);
                                        }
                                    }
                                });
                                // This local hides the productId view field, so the view is
                                // reached through ReturnsClosedDetail.this below.
                                String productId=task.getResult().getString("ProductId");
                                productname.setText(ProductName);


                                // These are the rounded Floats from above, shown with Float's own
                                // toString, so 4.5 shows as "4.5" and 20 shows as "20.0".
                                productprice.setText(String.valueOf(pprice));
                                price.setText(String.valueOf(fprice));
                                qty.setText(QuantityOrdered);
                                // Filling this view is what gives the buy-again and review
                                // handlers a product id to use.
                                ReturnsClosedDetail.this.productId.setText(productId);
                                try {

                                    // As with the shopper photo, any Picasso exception is ignored.
                                    Picasso.with(ReturnsClosedDetail.this).load(ProductImage).fit().into(productimage);

                                } catch ( Exception e)
                                {
                                }
                            } else {
                                Log.e("firestore", "Error getting documents.", task.getException());

                            }
                        }


                    });
                } else {
                    Log.e("firestore", "Error getting documents.", task.getException());

                    // Replaces the whole screen with another layout. The views bound above are
                    // then detached, so later writes to them are not seen.
                    setContentView(R.layout.toast);
                }
            }
        });
        // Buy it again first checks that the product document still exists before opening Details.
        // Otherwise it shows a toast. The product id comes from the view that the order lookup
        // fills; a tap before that does nothing.
        buyitagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bounce animation plays on every tap, even when the empty-id check below
                // returns early.
                final Animation myAnim = AnimationUtils.loadAnimation(ReturnsClosedDetail.this, R.anim.bounce);

                buyitagain.startAnimation(myAnim);
                if (productId.getText().toString().isEmpty()) return;
                // Opens Details only when Products/{productId} still exists.
                db.collection("Products").document(productId.getText().toString()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if(task.isSuccessful() && task.getResult().exists()) {
                            Intent intent=new Intent(ReturnsClosedDetail.this, Details.class);
                            intent.putExtra("productId",ReturnsClosedDetail.this.productId.getText().toString());
                            intent.putExtra("ReturnId",returnid.getText().toString());
                            // Flag "1" and the flag1 field value are passed on as-is, together
                            // with the return id.
                            intent.putExtra("Flag","1");
                            intent.putExtra("Flag1",flag1);
                            startActivity(intent);
                        }
                        else
                            Toast.makeText(ReturnsClosedDetail.this, "This product is temporarily unavailable", Toast.LENGTH_LONG).show();

                    }
                });
            }
        });
        // Opens the review screen at once with the ids as they stand. A tap before the loads
        // finish sends empty product and order ids.
        review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Animation myAnim = AnimationUtils.loadAnimation(ReturnsClosedDetail.this, R.anim.bounce);

                review.startAnimation(myAnim);
                Intent intent=new Intent(ReturnsClosedDetail.this,review.class);
                intent.putExtra("ProductId",ReturnsClosedDetail.this.productId.getText().toString());
                intent.putExtra("Orderid",orderid.getText().toString());
                intent.putExtra("Returnid",returnid.getText().toString());
                // Passed on as-is to the review activity.
                intent.putExtra("Flag","15");
                startActivity(intent);
            }
        });
        // Does exactly the same as the review handler, for the second review view.
        review1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Animation myAnim = AnimationUtils.loadAnimation(ReturnsClosedDetail.this, R.anim.bounce);

                review1.startAnimation(myAnim);
                Intent intent=new Intent(ReturnsClosedDetail.this,review.class);
                intent.putExtra("ProductId",ReturnsClosedDetail.this.productId.getText().toString());
                intent.putExtra("Orderid",orderid.getText().toString());
                intent.putExtra("Returnid",returnid.getText().toString());
                intent.putExtra("Flag","15");
                startActivity(intent);
            }
        });
        // Saves the shopper shown on screen as a favourite of the signed-in user.
        favps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> docData = new HashMap<>();
                docData.put("FavouritePersonalShopper", psname.getText().toString());
                docData.put("PersonalShopperId", userid.getText().toString());

                // set writes the whole document, so a repeat tap replaces the saved entry rather
                // than adding a second one. The document id is the shopper id read back from the
                // userid view.
                db.collection("UserProfile").document(user_id).collection("FavouritePS").document(userid.getText().toString()).set(docData).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The callback runs on success and on failure alike, and shows the same
                        // toast and disabled button either way.
                        Toast.makeText(ReturnsClosedDetail.this, "Personalshopper added as favourite", Toast.LENGTH_SHORT).show();
                        favps.setEnabled(false);
                        favps.setText("Added as favourite");
                    }
                });

            }
        });
    }
    // The home (up) button goes back to the returns list
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {

        // Any other menu item goes straight to the default handling.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(ReturnsClosedDetail.this, Check_Your_Returns.class));
            finish();
        }

        // Called even after finish, so the default handling still runs for the home item.
        return super.onOptionsItemSelected(item);
    }
    //As soon as back button pressed calls the list
    @Override
    public void onBackPressed()
    {
        // super.onBackPressed is never called. A fresh returns list is started and this screen is
        // finished instead of simply being popped off the back stack.
        startActivity(new Intent(ReturnsClosedDetail.this, Check_Your_Returns.class));
        finish();}

}
