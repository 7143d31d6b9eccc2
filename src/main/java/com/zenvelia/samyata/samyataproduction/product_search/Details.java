/*
 * Loads one product document and, at the same time, its Stores and Reviews subcollections, filling
 * the page as each read returns. The wishlist and buy buttons get listeners only after the product
 * read succeeds, so taps before that do nothing, and both listeners use that one snapshot. Store
 * prices and review ratings go through values(), which collects one field from every document of a
 * subcollection and hands the list on. Back and the up arrow leave by starting a screen chosen
 * from the flags and finishing this one, passing on the order and return ids.
 */
package com.zenvelia.samyata.samyataproduction.product_search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.Returns.ReturnsClosedDetail;
import com.zenvelia.samyata.samyataproduction.Returns.ReturnsOpenDetail;
import com.zenvelia.samyata.samyataproduction.deliverymethods.MapsActivity;
import com.zenvelia.samyata.samyataproduction.orders.closedordersdetails;
import com.zenvelia.samyata.samyataproduction.orders.openorderdetails;
import com.zenvelia.samyata.samyataproduction.reviews_model.Displayreviews;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;
import com.zenvelia.samyata.samyataproduction.reviews_model.review;
import com.zenvelia.samyata.samyataproduction.whishlist.whishlist;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The product page: Products/{productId} with its store prices and reviews. From here the user
 * opens the gallery, the reviews, the review form, adds the product to the wishlist, or buys it
 * (Global Qr* values, then MapsActivity). "Flag1" (orders and returns) or "Flag" ("2" wishlist)
 * say where Back goes; anything else goes home.
 */
public class Details extends AppCompatActivity {
    ImageView productimage;
    TextView name, mrp, pricerange, avg, quantity, description;
    RatingBar ratingBar;
    EditText qty;
    Button allreviews, writereview, wishlist, buy;
    /**
     * orderid and returnid are only handed back on exit. avgrating stays null until the ratings
     * read finishes.
     */
    String productId, flag, flag1, orderid, returnid, avgrating;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseAuth mAuth;
    /**
     * With the "#.00" pattern there is no leading zero, so 0.5 shows as ".50".
     */
    DecimalFormat df = new DecimalFormat("#.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        setTitle("Product Details");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mAuth = FirebaseAuth.getInstance();
        Intent intent = getIntent();
        productId = intent.getStringExtra("productId");
        // The voice search sends no Flag, so a missing one counts as "1".
        flag = intent.getStringExtra("Flag");
        flag1 = intent.getStringExtra("Flag1");
        orderid = intent.getStringExtra("Orderid");
        returnid = intent.getStringExtra("ReturnId");

        productimage = (ImageView) findViewById(R.id.productimage);
        name = (TextView) findViewById(R.id.name);
        mrp = (TextView) findViewById(R.id.mrp);
        pricerange = (TextView) findViewById(R.id.pricerange);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        avg = (TextView) findViewById(R.id.avg);
        quantity = (TextView) findViewById(R.id.quantity);
        description = (TextView) findViewById(R.id.description);
        allreviews = (Button) findViewById(R.id.allreviews);
        writereview = (Button) findViewById(R.id.writereview);
        wishlist = (Button) findViewById(R.id.wishlist);
        qty = (EditText) findViewById(R.id.qty);
        buy = (Button) findViewById(R.id.buy);
        // Draws the MRP with a strike-through line.
        mrp.setPaintFlags(mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The three reads run concurrently and may finish in any order. Each one fills only its
        // own views.
        productdetails();
        storeprices();
        ratings();

        allreviews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Details.this, Displayreviews.class);
                intent.putExtra("productId", productId);
                // avgrating is still null if the ratings read has not finished yet.
                intent.putExtra("avgrating", avgrating);
                startActivity(intent);
                // This screen finishes, so returning to it means starting it again with productId.
                finish();
            }
        });
        writereview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Details.this, review.class);
                intent.putExtra("ProductId", productId);
                intent.putExtra("Flag", "11");
                startActivity(intent);
                finish();
            }
        });
    }

    private void productdetails() {
        db.collection("Products").document(productId).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        // After a failed read or a missing document, the page stays empty and the
                        // wishlist and buy buttons keep no listeners.
                        if (!task.isSuccessful() || !task.getResult().exists()) {
                            Toast.makeText(Details.this, "This product is temporarily unavailable", Toast.LENGTH_LONG).show();
                            return;
                        }
                        final DocumentSnapshot product = task.getResult();
                        name.setText(product.getString("ProductName"));
                        // MRPPrice is appended exactly as stored, whatever its type.
                        if (product.get("MRPPrice") != null) {
                            mrp.setText("MRP : $" + product.get("MRPPrice"));
                        }
                        if (product.getString("Quantity") != null) {
                            quantity.setText("Quantity : " + product.getString("Quantity"));
                        }
                        description.setText(product.getString("Description"));
                        String imageUrl = product.getString("Image");
                        if (!TextUtils.isEmpty(imageUrl)) {
                            // Only a non-empty image URL loads an image and makes it tappable.
                            // fit() scales the image to the ImageView's size.
                            Picasso.with(Details.this).load(imageUrl).fit().into(productimage);
                            productimage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((Global) getApplication()).setProductId(productId);
                                    // The gallery receives the product id through Global and the
                                    // start index as the string "0".
                                    Intent intent = new Intent(Details.this, image.class);
                                    intent.putExtra("position", "0");
                                    startActivity(intent);
                                }
                            });
                        }

                        wishlist.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Copies a fixed set of fields from the snapshot read at load
                                // time, not from a fresh read.
                                Map<String, Object> item = new HashMap<>();
                                item.put("ProductName", product.getString("ProductName"));
                                item.put("MRPPrice", product.get("MRPPrice"));
                                item.put("Image", product.get("Image"));
                                item.put("Quantity", product.get("Quantity"));
                                item.put("Barcode", product.get("Barcode"));
                                item.put("Description", product.get("Description"));
                                // The document is keyed by product id under the user's list, so
                                // adding the same product twice overwrites one document. A failed
                                // write shows no message.
                                db.collection("Wishlist").document(mAuth.getUid()).collection("ProductList").document(productId)
                                        .set(item)
                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                                Toast.makeText(Details.this, "Added to your wishlist", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        });

                        buy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String q = qty.getText().toString();
                                // The empty check runs first, so parseInt only ever sees text. A
                                // quantity of zero is refused as well.
                                if (q.isEmpty() || Integer.parseInt(q) == 0) {
                                    qty.setError("Enter a quantity");
                                    return;
                                }
                                Global global = (Global) getApplication();
                                global.setQrpid(productId);
                                // The parsed int is stored, so "007" becomes "7".
                                global.setQrQty(String.valueOf(Integer.parseInt(q)));
                                global.setQrpname(product.getString("ProductName"));
                                // String.valueOf gives "null" when MRPPrice is missing.
                                global.setQrprice(String.valueOf(product.get("MRPPrice")));
                                global.setQrdesc(product.getString("Description"));
                                startActivity(new Intent(Details.this, MapsActivity.class));
                                finish();
                            }
                        });
                    }
                });
    }

    /** One price, a range over the stores, or none, as on the search results. */
    private void storeprices() {
        values("Stores", "StorePrice", new OnSuccessListener<List<Object>>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(List<Object> storeprices) {
                // Missing prices are skipped. Each value is parsed from its text, so both numbers
                // and numeric strings work.
                List<Double> prices = new ArrayList<>();
                for (Object price : storeprices) {
                    if (price != null) {
                        prices.add(Double.valueOf(String.valueOf(price)));
                    }
                }
                if (prices.isEmpty()) {
                    pricerange.setText("No Stores Available");
                    return;
                }
                // Min and max are compared after formatting, so prices equal to two decimals show
                // as one. For example, 3 and 3.001 both format as "3.00" and the page shows "Price
                // : $3.00".
                String min = df.format(Collections.min(prices));
                String max = df.format(Collections.max(prices));
                if (min.equals(max)) {
                    pricerange.setText("Price   : $" + min);
                } else {
                    pricerange.setText("Price Ranges from  :  $" + min + " - $" + max);
                }
            }
        });
    }

    /** The average of the reviews' ratings, shown here and handed to Displayreviews. */
    private void ratings() {
        values("Reviews", "Rating", new OnSuccessListener<List<Object>>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(List<Object> ratings) {
                float total = 0;
                int n = 0;
                for (Object rating : ratings) {
                    // Missing or non-numeric ratings are left out of both the sum and the count.
                    if (rating instanceof Number) {
                        total += ((Number) rating).floatValue();
                        n++;
                    }
                }
                // With no reviews, the average is 0 instead of a division by zero. Ratings 4 and 5
                // give 4.5, shown as "4.5 (2 reviews)" in a locale that uses a dot as decimal
                // separator.
                float average = n == 0 ? 0 : total / n;
                avgrating = new DecimalFormat("0.0").format(average);
                ratingBar.setRating(average);
                avg.setText(avgrating + " (" + n + " reviews)");
            }
        });
    }

    /** The field's value in each document of Products/{productId}/{collection}, once read (a failed read shows nothing). */
    private void values(String collection, final String field, final OnSuccessListener<List<Object>> then) {
        // Only a success listener is attached. On failure the callback never runs, and the views
        // keep their layout text.
        db.collection("Products").document(productId).collection(collection).get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot documents) {
                        List<Object> values = new ArrayList<>();
                        // A document lacking the field adds a null, so each caller must skip
                        // nulls.
                        for (DocumentSnapshot document : documents) {
                            values.add(document.get(field));
                        }
                        then.onSuccess(values);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // The default target when no flag matches, including when Flag and Flag1 are both missing.
        Class<?> back = ProfileNavigation.class;
        // Flag1 is checked before Flag, so an order or return source takes precedence over the
        // wishlist.
        if ("51".equals(flag1)) {
            back = openorderdetails.class;
        } else if ("52".equals(flag1)) {
            back = closedordersdetails.class;
        } else if ("53".equals(flag1)) {
            back = ReturnsOpenDetail.class;
        } else if ("54".equals(flag1)) {
            back = ReturnsClosedDetail.class;
        } else if ("2".equals(flag)) {
            back = whishlist.class;
        }
        Intent intent = new Intent(Details.this, back);
        // Both ids go on every exit intent, whatever the target, and are null when they were not
        // received.
        intent.putExtra("Orderid", orderid);
        intent.putExtra("ReturnId", returnid);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow does the same as Back.
        if (item.getItemId() == android.R.id.home) {
            // Returning true marks the item as handled, so the superclass does not act on it as
            // well.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
