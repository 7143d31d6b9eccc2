/*
 * Lets the user pick a phone contact as the other side of a transfer. onCreate asks for
 * READ_CONTACTS when it is not yet granted. showContacts then runs either right away or from
 * onRequestPermissionsResult once the grant arrives, and a refusal closes the screen. showContacts
 * fills names and numbers in step with the visible rows, so one tapped position indexes all three
 * lists. The click saves the chosen contact to the default preferences before it starts the next
 * screen.
 */
package com.zenvelia.samyata.samyataproduction.deyapay_wallet.SendMoney;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;

import java.util.ArrayList;

/**
 * Lists the phone's contacts that have a number. The tapped contact's number and name go to the
 * default preferences as "SelectedPhoneNumber" and "ContactName", where the next screen
 * (SendMoneyToFriends here, RequestMoneytoFriends for RequestMoneyContactDisplay) reads them.
 */
public class SendMoneyContactDisplay extends AppCompatActivity {
    /**
     * Request code handed to requestPermissions. onRequestPermissionsResult reads only
     * grantResults, so the value itself is never compared.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    ListView contactlist;
    /**
     * Kept parallel to the adapter's rows: index i of names, numbers and rows is the same phone
     * entry, which is how onItemClick maps a position back to a contact.
     */
    ArrayList<String> names = new ArrayList<>();
    ArrayList<String> numbers = new ArrayList<>();
    /**
     * Protected so a subclass can swap the action-bar title, the wording of the refusal message
     * and the screen opened after a pick; onCreate and the click handler read them only after
     * construction.
     */
    protected String title = "Send Money to", action = "send money";
    protected Class<?> next = SendMoneyToFriends.class;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactdisplay);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
        contactlist = (ListView) findViewById(R.id.contactlist);
        // Without the grant the list stays empty until the user answers the system prompt; the
        // answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
        } else {
            showContacts();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the prompt is interrupted, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showContacts();
        } else {
            Toast.makeText(this, "Allow access to your contacts to " + action, Toast.LENGTH_LONG).show();
            // The screen closes rather than showing an empty list with no way to grant access.
            finish();
        }
    }

    private void showContacts() {
        ArrayList<String> rows = new ArrayList<>();
        // Queries phone-number rows rather than contacts, so a contact without a number never
        // appears and one with two numbers appears twice; the projection order makes column 0 the
        // name and column 1 the number.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        // A null cursor leaves all three lists empty, and an empty list is still shown.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
                numbers.add(cursor.getString(1));
                rows.add(cursor.getString(0) + "\n" + cursor.getString(1));
            }
            cursor.close();
        }
        contactlist.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        contactlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SendMoneyContactDisplay.this).edit();
                // These two keys are what the next screen reads to learn whom the money is for.
                editor.putString("SelectedPhoneNumber", numbers.get(position));
                editor.putString("ContactName", names.get(position));
                // apply writes to disk in the background, but the in-memory preferences change at
                // once, so the activity started next already reads the new values.
                editor.apply();
                startActivity(new Intent(SendMoneyContactDisplay.this, next));
            }
        });
    }
}
