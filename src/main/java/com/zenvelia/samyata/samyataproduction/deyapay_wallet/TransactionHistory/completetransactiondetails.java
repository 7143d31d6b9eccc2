/*
 * Shows the details of one wallet transaction. It reads the transaction id, amount, method label,
 * receiver name and receiver phone from the launching intent's string extras and fills five text
 * views. When the method label is exactly "Requested by" or "Money Sent to", the receiver name and
 * phone are shown. For any other label those two views are set to GONE, so the layout closes up
 * around them. The status bar and action bar are recoloured, and the back arrow is tinted white;
 * pressing it finishes the screen.
 */
package com.zenvelia.samyata.samyataproduction.deyapay_wallet.TransactionHistory;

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
import android.widget.TextView;

import com.zenvelia.samyata.samyataproduction.R;

import java.util.ArrayList;

public class completetransactiondetails extends AppCompatActivity  {
    TextView transctid,method,name,phnumber,amount;
    /**
     * These six lists match the ArrayList extras that the up button puts on its intent, under the
     * keys Method, Amount, Daate, TransactionId, ReceiverName and ReceiverPhoneNumber.
     */
    ArrayList<String> met=new ArrayList<>();
    ArrayList<String> amo=new ArrayList<>();
    ArrayList<String> dat=new ArrayList<>();
    ArrayList<String> transid=new ArrayList<>();
    ArrayList<String> recname=new ArrayList<>();
    ArrayList<String> recph=new ArrayList<>();
    String transactionid,amountpassed,metpassed,rnam,rph;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.completetransactiondetails);
        final int currentapiVersion = Build.VERSION.SDK_INT;
        // setStatusBarColor exists only from Lollipop (API 21). DRAWS_SYSTEM_BAR_BACKGROUNDS must
        // be set and TRANSLUCENT_STATUS cleared for the colour to take effect.
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.deyabar));
        }
        if (getSupportActionBar() != null) {
            // The back arrow is tinted white with SRC_ATOP so it stands out against the opaque bar
            // colour set a few lines below.
            Drawable d = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
            d.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(d);
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Complete transaction history</font>"));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.argb(255,19,121,212)));
        }
        transctid = (TextView) findViewById(R.id.tID);
        method = (TextView) findViewById(R.id.method);
        name = (TextView) findViewById(R.id.name);
        phnumber = (TextView) findViewById(R.id.phonenum);
        amount = (TextView) findViewById(R.id.amount);
        final Intent intent = getIntent();
        transactionid = intent.getStringExtra("TransactionId");
        amountpassed = intent.getStringExtra("Amount");
        metpassed = intent.getStringExtra("Method");
        rnam = intent.getStringExtra("ReceiverName");
        rph = intent.getStringExtra("ReceiverPhoneNumber");
        // This is an exact, case-sensitive match. For example, "Money Sent to" fills all five
        // fields, while a label such as "Received" shows only the method, amount and id.
        if((metpassed.equals("Requested by")) || (metpassed.equals("Money Sent to"))){
            method.setText(metpassed);
            amount.setText(amountpassed);
            name.setText(rnam);
            phnumber.setText(rph);
            transctid.setText(transactionid);
            System.out.println("tflag" + transactionid);
        }
        else
        {
            method.setText(metpassed);
            amount.setText(amountpassed);
            // GONE, not INVISIBLE, so the hidden rows take up no space.
            name.setVisibility(View.GONE);
            phnumber.setVisibility(View.GONE);
            transctid.setText(transactionid);
        }
        System.out.println("tflag" + transactionid);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The list extras are attached to this intent. finish() then closes this screen,
            // returning to whatever activity lies beneath it on the back stack.
            Intent m = new Intent(this, TransactionDetails.class);
            m.putStringArrayListExtra("Method", met);
            m.putStringArrayListExtra("Amount", amo);
            m.putStringArrayListExtra("Daate", dat);
            m.putStringArrayListExtra("TransactionId", transid);
            m.putStringArrayListExtra("ReceiverName",recname);
            m.putStringArrayListExtra("ReceiverPhoneNumber",recph);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
