/*
 * Shows the payment summary for a returned item, using values an earlier screen put on the shared
 * Global application object, and loads the product image from the Firestore "Products" collection.
 * The price is reformatted to two decimals. When the delivery method is "PersonalShopper", the
 * shopper's time and rating tier are shown and a 4% handling fee and 30% commission are worked
 * out. For any other method those rows are hidden and the shown cost becomes 0. The button writes
 * the price, method, commission and a "RETURN" tag back to Global and opens PaymentMethods.
 */
package com.zenvelia.samyata.samyataproduction.orders;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.deyaPay.PaymentMethods;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class returnspaysummary extends AppCompatActivity {
    ImageView proimage;
    TextView proname,cost1, dm,proqty,pstime,psrate;
    String image_path, pid,rating;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Formats with exactly two decimals and optional integer digits, using US symbols so the
     * separator is always a dot that Float.parseFloat can read back; 12.5 becomes "12.50" and 0.5
     * becomes ".50".
     */
    DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
    float pshoppercost;
    /**
     * Set only by personalshoppercommision, so it stays 0 for any method other than
     * PersonalShopper, and that 0 is what the button passes on.
     */
    float commission;
    float amounttops;
    float platformHandlingFee;
    LinearLayout tohide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_returnspaysummary);
        setTitle("Payment Summary");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        proimage = findViewById(R.id.proimage);
        cost1 = findViewById(R.id.cost1);
        dm = findViewById(R.id.dm);
        proqty = findViewById(R.id.proqty);
        proname = findViewById(R.id.proname);
        pstime = findViewById(R.id.pstime);
        psrate = findViewById(R.id.psrate);
        tohide = findViewById(R.id.tohide);
        // The product id held on the shared application object drives the image lookup below; the
        // lookup runs asynchronously while the rest of onCreate continues.
        pid = ((Global) returnspaysummary.this.getApplication()).getQrpid();
        db.collection("Products").document(pid).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                // A failed fetch or a missing product document only leaves the image empty.
                if (task.isSuccessful() && task.getResult().exists()) {
                    image_path = (String) task.getResult().get("Image");
                    try {
                        Picasso.with(returnspaysummary.this).load(image_path).fit().into(proimage);
                    } catch (Exception e) {
                    }
                }
            }
        });
        // The shopper price is held as text, and a value that is not a number makes parseFloat
        // throw and stops onCreate.
        float i  =  Float.parseFloat(((Global) returnspaysummary.this.getApplication()).getpsprice());
        Log.e("float", String.valueOf(i));
        String forma  =  String.valueOf(df.format(i));
        Log.e("format",forma);
        cost1.setText(forma);
        dm.setText(((Global) returnspaysummary.this.getApplication()).getpickup());
        proname.setText(((Global) returnspaysummary.this.getApplication()).getQrpname());
        proqty.setText(((Global) returnspaysummary.this.getApplication()).getQrQty());
        // Read before the non-shopper branch overwrites the shown cost with "0", so finalprice
        // keeps the formatted price in both branches; "12.50" gives 12.5.
        final float finalprice = Float.parseFloat(cost1.getText().toString());
            // Only the exact, case-sensitive string "PersonalShopper" shows the shopper rows and
            // computes fees.
            if (dm.getText().toString().equals("PersonalShopper")) {
                tohide.setVisibility(View.VISIBLE);
                pstime.setText(((Global) getApplication()).getpstym());
                rating = ((Global) getApplication()).getpsrate();
                // Ratings "1" to "5" map to tier names, and any other value leaves psrate with its
                // layout text.
                if (rating.equals("1")) {
                    psrate.setText("Rookie");
                } else if (rating.equals("2")) {
                    psrate.setText("Pro");
                } else if (rating.equals("3")) {
                    psrate.setText("All Star");
                } else if (rating.equals("4")) {
                    psrate.setText("Certified Level 1");
                } else if (rating.equals("5")) {
                    psrate.setText("Certified Level 2");
                }
                // Must run after cost1 holds the formatted price, because that text is the base it
                // parses.
                personalshoppercommision();
            } else {
                tohide.setVisibility(View.GONE);
                cost1.setText("0");
            }
        final Button b = findViewById(R.id.homepage);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation myAnim = AnimationUtils.loadAnimation(returnspaysummary.this, R.anim.bounce);
                b.startAnimation(myAnim);
                ProgressDialog progressDialog = new ProgressDialog(returnspaysummary.this);
                progressDialog.setMessage("Please wait");
                progressDialog.setCancelable(false);
                progressDialog.show();
                ((Global) returnspaysummary.this.getApplication()).settag("RETURN");
                // The tag, price, method and commission travel on the shared application object
                // rather than in the intent, and all are set before startActivity.
                Intent intent =  new Intent(returnspaysummary.this, PaymentMethods.class);
                ((Global) returnspaysummary.this.getApplication()).setfinalprice(String.valueOf(finalprice));
                ((Global) returnspaysummary.this.getApplication()).setDelivaryMethod(dm.getText().toString());
                ((Global) getApplication()).setPersonalShopperPrice(finalprice);
                ((Global) getApplication()).setPersonalShopperCommission(commission);
                startActivity(intent);
                progressDialog.dismiss();
            }
        });
    }
    float phfBase, commissionBase;
    /**
     * Splits the shopper price into a 4% platform handling fee, a 30% commission and the
     * remainder; for 50.00 that gives 2.0, 15.0 and 33.0. Only commission is read elsewhere in
     * this class.
     */
    private void personalshoppercommision(){
        pshoppercost = Float.parseFloat(cost1.getText().toString());
        phfBase = (float) (pshoppercost*4.0);
        platformHandlingFee = phfBase/100;
        Log.e("phf", String.valueOf(platformHandlingFee));
        commissionBase = (float) (pshoppercost * 30.0);
        commission = commissionBase/100;
        Log.e("pscommission", String.valueOf(commission));
        amounttops = pshoppercost-(platformHandlingFee+commission);
        Log.e("amounttops", String.valueOf(amounttops));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up and back both open personalshopperpagereturns and finish this screen, so it does not
        // stay on the back stack.
        if (id == android.R.id.home) {
            Intent intent = new Intent(returnspaysummary.this, personalshopperpagereturns.class);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent(returnspaysummary.this, personalshopperpagereturns.class);
        startActivity(intent);
        finish();
    }
}
