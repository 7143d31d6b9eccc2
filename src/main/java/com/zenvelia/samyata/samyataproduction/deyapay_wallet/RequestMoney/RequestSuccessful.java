/*
 * Confirmation screen shown after a money request is sent, filled from the "ReceiverName",
 * "ReceiverPhoneNumber" and "Amount" string extras that RequestMoneytoFriends puts on its intent.
 * The amount is shown with a "$" prefix, and Done, Up and Back all lead to MainActivity1.
 */
package com.zenvelia.samyata.samyataproduction.deyapay_wallet.RequestMoney;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.deyapay_wallet.MainActivity1;

public class RequestSuccessful extends AppCompatActivity {
    TextView name,phonenumber,amount;
    Button done;
    String receivername,receiverphno,recamount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.requestsuccessfull);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.deyabar));


        }
        if (getSupportActionBar() != null) {
            Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
                upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>" + "Request Successful" + "</font>"));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.argb(255,19,121,212)));

        }

        name=findViewById(R.id.name);
        phonenumber=findViewById(R.id.phonenum);
        amount=findViewById(R.id.am);
        done=findViewById(R.id.done);
        // getExtras returns null when the intent carries no extras, so this activity must be
        // started with them. A single missing key yields null, which shows as "$null" for the
        // amount because string concatenation turns null into that text.
        Bundle bundle=getIntent().getExtras();
        receivername=bundle.getString("ReceiverName");
        System.out.println(receivername);
        receiverphno=bundle.getString("ReceiverPhoneNumber");
        recamount=bundle.getString("Amount");



        name.setText(receivername);
        phonenumber.setText(receiverphno);
        // "12.50" shows as "$12.50", exactly as typed on the previous screen.
        amount.setText("$"+recamount);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done starts MainActivity1 without finishing, so this screen stays on the back
                // stack, unlike with Up and Back below.
                Intent intent = new Intent(RequestSuccessful.this,MainActivity1.class);

                startActivity(intent);

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Up mirrors Back: it opens MainActivity1 and finishes this screen, then lets the
        // superclass see the item too.
        if (id == android.R.id.home) {
            startActivity(new Intent(RequestSuccessful.this,MainActivity1.class));
            this.finish();
        }


        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Replaces the default Back, so the user never returns to the request form from here.
        startActivity(new Intent(RequestSuccessful.this,MainActivity1.class));
        finish();
    }
}
