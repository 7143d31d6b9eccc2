/*
 * Shows a refund summary for the order just cancelled. It takes the order id from the Global
 * application object, reads that Orders document, loads the product image with Picasso, and fills
 * in the name, quantity and refund amount. Both the button and Back return to the cancelled-orders
 * list and close this screen.
 */
package com.zenvelia.samyata.samyataproduction.orders;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.Picasso;

public class cancelsummary extends AppCompatActivity {
    Button h1;
    String ooid;
    TextView proname,proqty,pq1,amountpaid1, text;
    ImageView proimage;
    /**
     * Raw field values from the Orders document, kept as Object because their stored types vary.
     */
    Object im,pn,pp,pqty,st;
    /**
     * Price, sales tax and their sum, which is shown as the refund amount.
     */
    Float returnamt,pp1,st1;
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cancelsummary);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Taken from Global, where cancelreasons put it; null if that screen did not run first,
        // and then no order is looked up.
        ooid = ((Global) getApplication()).getoid();
        Log.e("orderid", String.valueOf(ooid));

        proimage = (ImageView) findViewById(R.id.proimage);
        proname = (TextView) findViewById(R.id.proname);
        proqty = (TextView) findViewById(R.id.proqty);
        pq1 =findViewById(R.id.pq1);
        text = (TextView)findViewById(R.id.text);

        amountpaid1 = (TextView)findViewById(R.id.amountpaid1);
        h1 = (Button) findViewById(R.id.b1);


        h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the cancelled-orders list, which reloads from Firestore when it is
                // created, and finishes this screen.
                Intent a = new Intent(cancelsummary.this, Cancelorders.class);
                startActivity(a);
                finish();

            }
        });

        if (ooid != null) db.collection("Orders").document(ooid).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {

                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                        // A failed read is treated like a missing document, and then the layout
                        // keeps its default texts.
                        DocumentSnapshot document = task.isSuccessful() ? task.getResult() : null;
                        if (document != null && document.exists()) {

                            im = document.get("ProductImage");
                            pn = document.get("ProductName");
                            pqty = document.get("QuantityOrdered");
                            pp = document.get("ProductPrice");
                            st = document.get("SalesTax");

                            if(im != null){
                                try {
                                    // fit() scales the image to the ImageView's size.
                                    Picasso.with(cancelsummary.this).load(String.valueOf(im)).fit().into(proimage);
                                }catch (Exception E){
                                    // the product image is optional
                                }
                            }
                            // The texts are filled only when both price and tax exist. Example:
                            // ProductPrice 10 and SalesTax 0.8 parse to 10.0 and 0.8, sum to 10.8,
                            // and show "$10.8" in both amount fields and in the message.
                            if (pp != null && st != null) {
                                pp1 = Float.valueOf(String.valueOf(pp));
                                st1 = Float.valueOf(String.valueOf(st));
                                returnamt = pp1 + st1;
                                // String.valueOf shows a missing name or quantity as "null".
                                proname.setText(String.valueOf(pn));
                                proqty.setText(String.valueOf(pqty));
                                pq1.setText(String.valueOf("$" + returnamt));
                                amountpaid1.setText(String.valueOf("$" + returnamt));
                                text.setText("The order has been cancelled. Your productprice $" + returnamt + " will be refunded shortly.");
                            }


                        }

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back returns to the cancelled-orders list rather than to cancelreasons, and finishes
        // this screen.
        startActivity(new Intent(this, Cancelorders.class));
        finish();
    }
}
