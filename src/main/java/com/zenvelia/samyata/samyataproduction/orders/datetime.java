/*
 * Lets the user pick a drop-off date and time for a return and passes it to the next screen.
 * Tapping the field opens a date picker and a time picker together. Each picker's listener writes
 * its part into the shared Calendar dateTime, and updateTextLabel then re-renders the field. The
 * OK button checks that the field is not empty, stores its text under the preference key
 * DropOffTime and starts qr_dropoff. Back and the action-bar up arrow both go to returns and
 * finish this screen.
 */
package com.zenvelia.samyata.samyataproduction.orders;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.zenvelia.samyata.samyataproduction.R;
import com.google.firebase.auth.FirebaseAuth;

import java.text.DateFormat;
import java.util.Calendar;

public class datetime extends AppCompatActivity {

    /**
     * Holds the formatted date-time text; it is both what opens the pickers when tapped and the
     * value that gets saved.
     */
    EditText time;
    String tym;
    String user_id = " ";
    Button ok;

    /**
     * With no arguments this uses the default locale and medium style, so the saved text follows
     * the device locale rather than a fixed pattern.
     */
    DateFormat formatDateTime = DateFormat.getDateTimeInstance();
    /**
     * Starts at the current moment, so the pickers open on today and now; it keeps the chosen
     * values between picker sessions.
     */
    Calendar dateTime = Calendar.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datetime);
        setTitle("Choose Date and Time");
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        time = findViewById(R.id.time);
        ok = findViewById(R.id.button);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Animation a = AnimationUtils.loadAnimation(datetime.this, R.anim.bounce);
                ok.startAnimation(a);

                // Only emptiness is checked; the text is never parsed back into a date.
                tym = time.getText().toString();
                FirebaseAuth mAuth = FirebaseAuth.getInstance();
                user_id = mAuth.getUid();
                if (TextUtils.isEmpty(tym)) {
                    time.setError("Enter Date and Time");
                }else {

                    ProgressDialog progressDialog = new ProgressDialog(datetime.this);
                    progressDialog.setMessage("Please Wait");
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                   SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(datetime.this);
                   SharedPreferences.Editor editor = sharedPreferences.edit();
                   // Stored as the formatted display text, not as a timestamp; pendingqr_dropoff
                   // reads this key and then removes it.
                   editor.putString("DropOffTime", tym);

                   // apply writes to disk in the background but updates the in-memory preferences
                   // at once, so the next screen already sees the value.
                   editor.apply();

                    Intent intent = new Intent(datetime.this,qr_dropoff.class);
                    startActivity(intent);
                    progressDialog.dismiss();

                }

            }
        });

        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both dialogs open from one tap. Each listener sets only its own Calendar fields,
                // so if the user confirms just one, the other part keeps its earlier value.
                updateDate();
                updateTime();
            }
        });


        //Validation after enter data
        time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only text counts as empty. The setText in updateTextLabel also
                // triggers this, which clears an error set by the OK button once a value is
                // picked.
                if (editable.toString().trim().length() > 0) {
                    time.setError(null);
                } else {
                    time.setError("Value required");
                }



            }
        });

    }

    // shows a date picker preset to the currently selected date
    @SuppressLint("InlinedApi")
    private void updateDate() {
        DatePickerDialog dpd = new DatePickerDialog(this,
                dateSetListener,
                dateTime.get(Calendar.YEAR),
                dateTime.get(Calendar.MONTH),
                dateTime.get(Calendar.DAY_OF_MONTH));
        dpd.show();
    }

    // shows a time picker preset to the currently selected time
    @SuppressLint("InlinedApi")
    private void updateTime() {
        TimePickerDialog tpd = new TimePickerDialog(this,
                timeSetListener,
                dateTime.get(Calendar.HOUR_OF_DAY),
                dateTime.get(Calendar.MINUTE),
                //true - 24hr; false - 12hr
                false);
        tpd.show();
    }

    DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @SuppressLint("InlinedApi")
                @Override
                public void onDateSet(DatePicker view, int year,
                                      int month, int dayOfMonth) {
                    dateTime.set(Calendar.YEAR, year);
                    // DatePicker and Calendar both number months from 0, so March arrives as 2 and
                    // is stored unchanged.
                    dateTime.set(Calendar.MONTH, month);
                    dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateTextLabel();
                }
            };


    TimePickerDialog.OnTimeSetListener timeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                @SuppressLint("InlinedApi")
                @Override
                public void onTimeSet(TimePicker view,
                                      int hourOfDay, int minute) {
                    // hourOfDay runs from 0 to 23 even though the dialog shows a 12-hour clock, so
                    // 3 PM is stored as 15.
                    dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    dateTime.set(Calendar.MINUTE, minute);
                    updateTextLabel();
                }
            };


    private void updateTextLabel() {
        // Only year, month, day, hour and minute are ever set. Seconds therefore stay at their
        // value from when the activity was created, and they appear in locale formats that show
        // seconds.
        time.setText(formatDateTime.format(dateTime.getTime()));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            // Starts returns and finishes this screen, so the screen is not left on the back
            // stack; super still runs afterwards.
            startActivity(new Intent(datetime.this,returns.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Mirrors the up arrow. super is not called, so finish comes only from the explicit call.
        startActivity(new Intent(datetime.this,returns.class));
        finish();
    }
}
