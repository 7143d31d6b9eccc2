/*
 * Shows a finished transfer by reading the amount, transaction id, payment method text and a name
 * and phone number from the launching intent, then writing them into the views. Done, Up and Back
 * all start MainActivity1; Up and Back also finish this screen, while Done leaves it on the back
 * stack.
 */
package com.zenvelia.samyata.samyataproduction.deyapay_wallet.SendMoney;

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

public class SendMoneyTransactionPage extends AppCompatActivity {
    /**
     * A boxed Float, filled from the "Amount" extra in onCreate.
     */
    Float receiveramount1; TextView receivername;
    String transid;     TextView transactionid; String p;  String selectedphno; String

    selectname;

    TextView receiverphonenumber;
    Button done; TextView total;
    TextView bywhat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendmoneytransactionpage);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.deyabar));
        }
        if(getSupportActionBar() != null) {
            Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
            upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Transaction Success</font>"));
            getSupportActionBar().setDisplayHomeAsUpEnabled( true );
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.argb(255, 19, 121, 212)));
        }

        receivername=findViewById(R.id.name);
        receiverphonenumber=findViewById(R.id.phonenumber);
        transactionid=findViewById(R.id.transId);
        done=findViewById(R.id.done);
        total=findViewById(R.id.balance2btn);
        bywhat=findViewById(R.id.paid);
        System.out.println("receiveramount"+receiveramount1);

        // Starts MainActivity1 without calling finish, so Back from there can return here.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   Intent intent = new Intent(SendMoneyTransactionPage.this,MainActivity1.class);
                   startActivity(intent);

            }
        });

        Intent intent = getIntent();
        // The launching intent must carry extras, or getExtras returns null and this call throws;
        // a missing "Amount" key gives 0.0.
        receiveramount1 = getIntent().getExtras().getFloat("Amount");
        transid= intent.getStringExtra("TransactionID");
        p=intent.getStringExtra("PaidTo");
        selectedphno=intent.getStringExtra("SenderPhoneNumber");
        // The "SenderName" and "SenderPhoneNumber" extras are what fill the name and phone number
        // views below.
        selectname=intent.getStringExtra("SenderName");

        System.out.print(receiveramount1);
        transactionid.setText(transid);
        bywhat.setText(p);
        // String.valueOf on the Float always shows a decimal part: 10f is shown as "10.0" and
        // 10.5f as "10.5".
        total.setText(String.valueOf(receiveramount1));
        receivername.setText(selectname);
        receiverphonenumber.setText(selectedphno);





    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // As on the other screens, Up starts MainActivity1 and finishes this one, then super is
        // still called.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                Intent i = new Intent(this, MainActivity1.class);
                startActivity(i);
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Back starts MainActivity1 and finishes this screen.
        Intent i = new Intent(this, MainActivity1.class);
        startActivity(i);
        finish();

    }
}
