/*
 * Entry screen for phone sign-in. A user who already has a Firebase session is sent to Biometric
 * before any layout is set. Otherwise onCreate builds the number form and refills it from a
 * "mobile" extra. Send OTP joins the country code and the number with typedNumber, checks the
 * result with libphonenumber and hands its E.164 form to Verifyotp. The privacy link carries the
 * typed number to privacypolicy and closes this screen, so the number comes back through that same
 * extra.
 */
package com.zenvelia.samyata.samyataproduction.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.login_pages.LoginActivity;
import com.zenvelia.samyata.samyataproduction.login_pages.privacypolicy;

/**
 * The launcher. A signed-in user goes on to unlock; anyone else enters a mobile number, which is
 * sent on to Verifyotp in E.164 form.
 */
public class MainPhone extends AppCompatActivity {

    EditText countryCode, phoneNumber;
    Button sendOtp;
    TextView privacy, emailSignin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The early return keeps the code below, which needs the layout, from running once
        // Biometric is started.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            startActivity(new Intent(MainPhone.this, Biometric.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main_phone);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        countryCode = findViewById(R.id.countrycode);
        phoneNumber = findViewById(R.id.phonenumber);
        sendOtp = findViewById(R.id.sendotp);
        privacy = findViewById(R.id.privacy);
        emailSignin = findViewById(R.id.emailsignin);

        // "message" comes from logout, "mobile" back from the privacy policy.
        Intent intent = getIntent();
        if (intent.getStringExtra("message") != null) {
            Toast.makeText(MainPhone.this, "You have been logged out", Toast.LENGTH_SHORT).show();
        }
        if (intent.getStringExtra("mobile") != null) {
            try {
                // With no default region the text must start with "+". "+14155550100" splits into
                // "+1" for the code field and "4155550100" for the number field.
                Phonenumber.PhoneNumber number = PhoneNumberUtil.getInstance().parse(intent.getStringExtra("mobile"), null);
                countryCode.setText("+" + number.getCountryCode());
                phoneNumber.setText(PhoneNumberUtil.getInstance().getNationalSignificantNumber(number));
            } catch (NumberParseException e) {
                // Text that cannot be parsed goes into the number field unchanged.
                phoneNumber.setText(intent.getStringExtra("mobile"));
            }
        }

        sendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation anim = AnimationUtils.loadAnimation(MainPhone.this, R.anim.bounce);
                sendOtp.startAnimation(anim);
                PhoneNumberUtil util = PhoneNumberUtil.getInstance();
                try {
                    // A null region works because typedNumber always puts a "+" in front.
                    Phonenumber.PhoneNumber number = util.parse(typedNumber(), null);
                    // A number that parses but is not a valid number falls through to the error
                    // below.
                    if (util.isValidNumber(number)) {
                        Intent otp = new Intent(MainPhone.this, Verifyotp.class);
                        // Punctuation and spaces are dropped: "+1" and "(415) 555-0100" become
                        // "+14155550100".
                        otp.putExtra("mobile", util.format(number, PhoneNumberUtil.PhoneNumberFormat.E164));
                        startActivity(otp);
                        return;
                    }
                } catch (NumberParseException e) {
                    // shown as an invalid number below
                }
                // Reached both when parsing throws and when the parsed number is invalid.
                phoneNumber.setError("Enter a valid mobile number");
            }
        });

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent policy = new Intent(MainPhone.this, privacypolicy.class);
                policy.putExtra("Flag", "16");
                // The number is sent along so it can be handed back and refilled when the policy
                // screen returns here.
                policy.putExtra("mobile", typedNumber());
                startActivity(policy);
                finish();
            }
        });

        emailSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainPhone.this, LoginActivity.class));
            }
        });
    }

    /** The country code (with its "+") and the number as typed. */
    private String typedNumber() {
        // A "+" is added if the user left it off: "44" and "7700 900123" give "+447700 900123";
        // inner spaces are left for the parser.
        String code = countryCode.getText().toString().trim();
        if (!code.startsWith("+"))
            code = "+" + code;
        return code + phoneNumber.getText().toString().trim();
    }
}
