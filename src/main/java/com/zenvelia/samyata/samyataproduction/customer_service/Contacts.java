/*
 * Shows customer service contact buttons. Each one builds an implicit intent from string resources
 * and hands it to open, which shows a toast instead of crashing when no installed app can handle
 * it.
 */
package com.zenvelia.samyata.samyataproduction.customer_service;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;

/**
 * How to reach customer service (drawer "Contacts"): the phone number opens the dialer and the
 * address opens the mail app.
 */
public class Contacts extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        setTitle(R.string.contacts_title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Button call = (Button) findViewById(R.id.call);
        Button mail = (Button) findViewById(R.id.mail);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the number in the dialer and places no call.
                // Uri.fromParts encodes the number, so characters such as '#' survive.
                open(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", getString(R.string.contacts_phone), null)));
            }
        });
        mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI limits the choice to email apps. The subject is
                // filled in from a resource.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.contacts_email)));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contacts_email_subject));
                open(intent);
            }
        });
    }

    /**
     * Every launch from this screen goes through here, so a missing dialer or mail app shows
     * contacts_no_app.
     */
    private void open(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.contacts_no_app, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The screen is finished, and the item is still passed to super, whose result is
            // returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
