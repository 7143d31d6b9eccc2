/*
 * Sends money from the wallet to a bank account. A tap checks the amount and asks Payments.token
 * for a bank token from the routing and account fields. It then posts the token, the account
 * number, the amount and the Firebase uid. The button stays disabled while that request is in
 * flight. Only a reply whose status is "succeeded" counts as done; any other reply, or a network
 * failure, leaves the user on this form to try again.
 */
package com.zenvelia.samyata.samyataproduction.deyapay_wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.PostData;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.deyaPay.Payments;
import com.google.firebase.auth.FirebaseAuth;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends an amount out of the wallet to a bank account. The wallet is keyed by uid, as on
 * Sendtobank, which is reopened afterwards to show the new balance.
 */
public class Accountdetails extends AppCompatActivity {
    /**
     * accountnumber is read here and also inside Payments.token, which looks up the same view id
     * on this screen.
     */
    EditText accountnumber, bankamount;
    Button sendtobankbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountdetails);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Bank Account");
        }
        accountnumber = (EditText) findViewById(R.id.accountnumber);
        bankamount = (EditText) findViewById(R.id.bankamount);
        sendtobankbtn = (Button) findViewById(R.id.sendtobankbtn);

        sendtobankbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String n = bankamount.getText().toString();
                // Rejects empty text and any value not above zero, e.g. "0" or "-5"; "12.5"
                // passes.
                if (TextUtils.isEmpty(n) || Float.parseFloat(n) <= 0) {
                    Toast.makeText(Accountdetails.this, "please enter the amount", Toast.LENGTH_SHORT).show();
                    return;
                }
                // false selects the bank route; a null token means Payments.token has already
                // shown its own toast.
                String token = Payments.token(Accountdetails.this, false);
                if (token == null) {
                    return;
                }
                sendToBank(token, Float.parseFloat(n));
            }
        });
    }

    private void sendToBank(String token, float amount) {
        // Blocks a second tap from sending a duplicate transfer while this one is pending; both
        // callbacks enable the button again.
        sendtobankbtn.setEnabled(false);
        Payments.api("https://wallet-api.example/ACHPosts/").achPost(token, accountnumber.getText().toString(), amount, FirebaseAuth.getInstance().getUid()).enqueue(new Callback<PostData>() {
            @Override
            public void onResponse(@NonNull Call<PostData> call, @NonNull Response<PostData> response) {
                sendtobankbtn.setEnabled(true);
                // Writing "succeeded".equals(...) lets a null status fall through to the error
                // branch without a crash; a 2xx reply with any other status is also treated as an
                // error.
                if (response.isSuccessful() && response.body() != null && "succeeded".equals(response.body().getStatus())) {
                    Toast.makeText(Accountdetails.this, "Money sent to your bank account", Toast.LENGTH_SHORT).show();
                    // Opening Sendtobank and finishing keeps the back button from returning to
                    // this filled-in form.
                    startActivity(new Intent(Accountdetails.this, Sendtobank.class));
                    finish();
                } else {
                    // When a body exists, its getToken() text is shown as the error message.
                    Toast.makeText(Accountdetails.this, response.body() != null ? response.body().getToken() : "Transfer failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<PostData> call, @NonNull Throwable t) {
                sendtobankbtn.setEnabled(true);
                Toast.makeText(Accountdetails.this, "failure,Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
