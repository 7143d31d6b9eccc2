/*
 * Lets the user pick a shopper tier for a returns order, priced from the order total held in the
 * application object, then choose a date and time and go on to the pay summary screen. onCreate
 * parses that total and fills the address field from the user's Firestore profile. It also loads
 * the spinner with the tiers allowed for that total, and onItemSelected turns the chosen tier into
 * finrate, psprice and the price label. The OK handler geocodes the address, requires a time,
 * starts returnspaysummary with the fee, and copies the choices into Global and the default
 * SharedPreferences. A network receiver, registered in onResume and unregistered in onPause, hides
 * the layout while offline.
 */
package com.zenvelia.samyata.samyataproduction.orders;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class personalshopperpagereturns extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Each array is one spinner list, chosen by the order total in onCreate; the strings must
     * match those compared in onItemSelected exactly, or a selection sets no fee.
     */
    private String[] rating = {"Rookie", "Pro", "All Star", "Certified Level 1", "Certified Level 2"};
    private String[] rating1 = {"Certified Level 1", "Certified Level 2"};
    private String[] rating2 = {"Certified Level 2"};

    EditText address, time;
    Button ok;
    /**
     * finrate is the tier number as text, "1" to "5"; tym is the formatted date-time text; addr is
     * the typed address; pri is the price label text, such as "$20".
     */
    String finrate, rate, tym, addr, pri;
    double lat,lng;
    TextView price;
    String user_id = "";
    private FirebaseAuth mAuth;
    /**
     * finalprice is the parsed order total that picks the tier band; psprice is the tier fee in
     * dollars and stays 0 until onItemSelected matches a tier.
     */
    float finalprice, psprice;

    LinearLayout linearLayout;
    NetworkReceiver networkReceiver;

    /**
     * dateTime starts at the moment of creation and collects the picked date and time; currentTime
     * is the fixed lower bound checked in updateTextLabel.
     */
    DateFormat formatDateTime = DateFormat.getDateTimeInstance();
    Calendar dateTime = Calendar.getInstance();
    @SuppressLint("NewApi")
    Calendar currentTime = Calendar.getInstance();

    FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalshopperpagereturns);
        setTitle("Select PersonalShopper");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        linearLayout = (LinearLayout) findViewById(R.id.linearlayout);
        networkReceiver = new NetworkReceiver();
        mAuth = FirebaseAuth.getInstance();
        // The uid is the document key for the profile fetch below and the OrdererUserID written by
        // ok.
        user_id = mAuth.getUid();

        String qrprice = ((Global) this.getApplication()).getQrprice();
        Log.e("personalshopperpage", qrprice);

        // A non-numeric string makes parseFloat throw NumberFormatException, which ends onCreate;
        // "750" gives 750.0, which lands in the middle band further down.
        finalprice = Float.parseFloat(qrprice);

        Spinner spin = (Spinner) findViewById(R.id.spinner);
        price = (TextView) findViewById(R.id.price);
        address = (EditText) findViewById(R.id.address);
        time = (EditText) findViewById(R.id.time);
        ok = (Button) findViewById(R.id.button);

        //------------------To set location address to edittext--------------------------
        db.collection("UserProfile").document(user_id)
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        // The fetch is asynchronous, so the field may be filled after the user has
                        // started typing and overwrite it; on failure or a missing profile the
                        // field is left as it is. StreetAddress "12 Main St" with City
                        // "Springfield" gives "12 Main St,Springfield", and an absent field
                        // appears as "null".
                        if (task.isSuccessful() && task.getResult().exists()) {
                            DocumentSnapshot document = task.getResult();
                            Log.e("firestore", document.getData().toString());
                            String s1 = document.getString("StreetAddress") + "," + document.getString("City");
                            address.setText(s1);
                        }
                    }
                });

        // Inside the anonymous listener, this would be the listener, so the activity is captured
        // here for the Geocoder.
        final personalshopperpagereturns context = this;
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addr = address.getText().toString();
                //---------------------------get latitude and longitude from address-----------------------
                Geocoder select_location = new Geocoder(context);
                try {
                    // Up to 10 matches are checked, and lat and lng end as the last non-null one.
                    // If there is no match, they keep their earlier values, 0.0 on the first press.
                    // An IOException stops this press with a message.
                    List<Address> addresses = select_location.getFromLocationName(addr, 10);
                    for (android.location.Address add : addresses) {
                        if (add != null) {
                            lat = add.getLatitude();
                            lng = add.getLongitude();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Could not find this address, please try again", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The editor is opened before validation, but nothing is written unless the time
                // check passes, since every put and apply sits in the else branch.
                SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(personalshopperpagereturns.this).edit();

                tym = time.getText().toString();
                rate = spin.getSelectedItem().toString();
                pri = price.getText().toString();

                // Only emptiness is checked here; past times never reach the field because
                // updateTextLabel refuses them.
                if (TextUtils.isEmpty(tym)) {
                    time.setError("Enter Date and Time");
                } else {
                    ProgressDialog progressDialog = new ProgressDialog(personalshopperpagereturns.this);
                    progressDialog.setMessage("Please wait");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    //-----------------------send only price to next activity-------------------------------------------
                    Intent in3 = new Intent(personalshopperpagereturns.this, returnspaysummary.class);
                    in3.putExtra("Amount", String.valueOf(psprice));
                    startActivity(in3);
                    progressDialog.dismiss();
                    ((Global) personalshopperpagereturns.this.getApplication()).setpsprice(String.valueOf(psprice));
                    ((Global) personalshopperpagereturns.this.getApplication()).setpstym(tym);
                    ((Global) personalshopperpagereturns.this.getApplication()).setpsrate(finrate);
                    // The keys are tym, rate1, pri, addr, lat1 and lng1; the coordinates are
                    // stored as text, "0.0" when geocoding never matched.
                    editor1.putString("tym", tym);
                    Log.e("tym", tym);
                    editor1.putString("rate1", finrate);
                    Log.e("rate", finrate);
                    editor1.putString("pri", pri);
                    Log.e("pri", String.valueOf(psprice));
                    editor1.putString("addr", addr);
                    Log.e("pri", pri);
                    editor1.putString("lat1", String.valueOf(lat));
                    Log.e("lat", String.valueOf(lat));
                    editor1.putString("lng1", String.valueOf(lng));
                    Log.e("lng", String.valueOf(lng));
                    editor1.apply();
                }
            }
        });
        // Both pickers open from one tap, and each listener rewrites the label on its own through
        // updateTextLabel.
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDate();
                updateTime();
            }
        });
        time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-blank text clears the error, so a value set by the pickers removes the
                // "Enter Date and Time" error from the OK check.
                if(editable.toString().trim().length()>0){
                    time.setError(null);
                }else{
                    time.setError("Value required");
                }
            }
        });

        // Bands: below 500 offers all five tiers, 500 up to but not including 2000 offers the two
        // certified tiers, and 2000 or more offers only Certified Level 2. A total of 750 loads
        // rating1.
        if (finalprice < 500) {

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, rating);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spin.setAdapter(adapter);

        } else if (finalprice >= 500 && finalprice < 2000) {

            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, rating1);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spin.setAdapter(adapter1);

        } else {

            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, rating2);
            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spin.setAdapter(adapter2);
        }

        spin.setOnItemSelectedListener(this);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

        // The bands repeat those in onCreate, so only the names of the loaded array are compared.
        // Tier n maps to finrate "n", a fee of 10 times n and the label "$" plus that fee: Pro
        // gives "2", 20 and "$20". The bands do not overlap, so only one block runs.
        if (finalprice < 500) {
            String text = (String) adapterView.getItemAtPosition(position);
            if (text.equals("Rookie")) {
                finrate = "1";
                price.setText("$10");
                psprice = 10;
                Log.e("psprice", String.valueOf(psprice));

            }
            if (text.equals("Pro")) {
                finrate = "2";
                price.setText("$20");
                psprice = 20;
                Log.e("psprice", String.valueOf(psprice));

            }
            if (text.equals("All Star")) {
                finrate = "3";
                price.setText("$30");
                psprice = 30;
                Log.e("psprice", String.valueOf(psprice));

            }
            if (text.equals("Certified Level 1")) {
                finrate = "4";
                price.setText("$40");
                psprice = 40;
                Log.e("psprice", String.valueOf(psprice));

            }
            if (text.equals("Certified Level 2")) {
                finrate = "5";
                price.setText("$50");
                psprice = 50;
                Log.e("psprice", String.valueOf(psprice));

            }
        }
        // Same mapping as above, restricted to the two certified tiers: Certified Level 1 gives
        // "4" and $40.
        if (finalprice >= 500 && finalprice < 2000) {
            String text = (String) adapterView.getItemAtPosition(position);
            if (text.equals("Certified Level 1")) {
                finrate = "4";
                price.setText("$40");
                psprice = 40;
                Log.e("psprice", String.valueOf(psprice));

            }
            if (text.equals("Certified Level 2")) {
                finrate = "5";
                price.setText("$50");
                psprice = 50;
                Log.e("psprice", String.valueOf(psprice));

            }
        }

        // Only one entry exists in this band, so the fee is always $50 once it is selected.
        if (finalprice >= 2000) {
            String text = (String) adapterView.getItemAtPosition(position);
            if (text.equals("Certified Level 2")) {
                finrate = "5";
                price.setText("$50");
                psprice = 50;
                Log.e("psprice", String.valueOf(psprice));

            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Builds the order fields from the values the OK handler stored and writes them to a new
     * auto-id document in CloudTriggers; the set task is neither awaited nor checked.
     */
    private void ok(double lat, double lon) {
        user_id = mAuth.getUid();
        Map<String, Object> datamap = new HashMap<>();
        datamap.put("Address", addr);
        datamap.put("DeliveryLatitude", lat);
        datamap.put("DeliveryLongitude", lon);
        datamap.put("Rating", finrate);
        datamap.put("DateTime", tym);
        datamap.put("Price", pri);
        datamap.put("OrdererUserID", user_id);

        db.collection("CloudTriggers").
                document().
                set(datamap);
    }

    /**
     * Forwards the coordinates to ok unchanged.
     */
    private void upload(double lat, double lng) {

        ok(lat, lng);

    }

    @SuppressLint("InlinedApi")
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
            dateTime.set(Calendar.YEAR, i);
            dateTime.set(Calendar.MONTH, i1);
            dateTime.set(Calendar.DAY_OF_MONTH, i2);

            updateTextLabel();
        }
    };

    @SuppressLint("InlinedApi")
    TimePickerDialog.OnTimeSetListener time1 = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int i, int i1) {
            dateTime.set(Calendar.HOUR_OF_DAY, i);
            dateTime.set(Calendar.MINUTE, i1);

            updateTextLabel();
        }
    };

    @SuppressLint("InlinedApi")
    private void updateDate() {
        // The dialog opens at dateTime's current value, so reopening it shows the last choice.
        new DatePickerDialog(personalshopperpagereturns.this, date,
                dateTime.get(Calendar.YEAR),
                dateTime.get(Calendar.MONTH),
                dateTime.get(Calendar.DAY_OF_MONTH)).show();
    }

    @SuppressLint("InlinedApi")
    private void updateTime() {
        // false asks for a 12-hour clock face.
        new TimePickerDialog(personalshopperpagereturns.this, time1,
                dateTime.get(Calendar.HOUR_OF_DAY),
                dateTime.get(Calendar.MINUTE),
                false).show();
    }

    /**
     * A rejected value stays in dateTime while the field keeps its older text. Picking yesterday's
     * date therefore makes every later time choice compare against yesterday and fail too, until a
     * date is picked again.
     */
    private void updateTextLabel() {
        if (dateTime.getTimeInMillis() >= currentTime.getTimeInMillis()) {
            time.setText(formatDateTime.format(dateTime.getTime()));
        } else {
            Toast.makeText(getApplicationContext(), "Invalid Time", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clicks are handled by the anonymous listeners set in onCreate; this one does nothing.
     */
    @Override
    public void onClick(View v) {

    }


    //-------------For checking state of Network Connection------------
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are ignored. Otherwise the layout is shown only when the
            // active network is CONNECTED and hidden with a snackbar in any other case, including
            // no network at all.
            if (intent.getExtras() != null) {
                NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                    Log.e("connected", "yes");
                    linearLayout.setVisibility(View.VISIBLE);
                } else {
                    Log.e("connected", "No");
                    Snackbar.make(linearLayout, "No Intenet Connection", Snackbar.LENGTH_LONG).show();
                    linearLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // must stay paired with the registration in onResume.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The result is discarded; only the receiver changes the layout's visibility.
        isNetworkConnected();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);

    }

    // Toolbar back button returns to the returns screen
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A new returns activity is started and this one finished, rather than returning to
        // whatever is on the back stack.
        if (item.getItemId() == android.R.id.home) {
            Intent i=new Intent(this,returns.class);
            startActivity(i);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // The back key behaves like the toolbar home button instead of the default pop.
        Intent i=new Intent(this,returns.class);
        startActivity(i);
        finish();
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected here, while the receiver requires
        // the CONNECTED state.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
