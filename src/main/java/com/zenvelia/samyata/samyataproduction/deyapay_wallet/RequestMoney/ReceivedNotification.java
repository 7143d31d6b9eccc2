/*
 * Answers an incoming money request in one of three ways. Paying from the wallet posts at once.
 * Paying by bank gets a bank token, fetches the ACH fee and charges only after the user confirms
 * the total. Both payment routes end in pay, which calls sendStatus("paid") on a "succeeded"
 * reply; decline calls sendStatus("declined") directly. Either way, the status report is the last
 * call made. The request's identifiers arrive as intent extras and pass unchanged into the server
 * calls.
 */
package com.zenvelia.samyata.samyataproduction.deyapay_wallet.RequestMoney;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.PostData;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.deyaPay.Payments;
import com.zenvelia.samyata.samyataproduction.deyapay_wallet.MainActivity1;
import com.google.firebase.auth.FirebaseAuth;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Someone (the request's sender) asked this user for money. Paying from the wallet or a bank
 * account, or declining, reports the status back to the server, which tells the sender.
 */
public class ReceivedNotification extends AppCompatActivity {
    /**
     * amount stays the string from the extra and is parsed with Float.parseFloat each time it is
     * used. senderid, senderautoid and receiverautoid are only passed through to the server.
     */
    String amount, senderid, receiverid, senderphonenumber, senderautoid, sendername, receiverautoid, phoneNumber;
    EditText accountnumber;
    Button paywallet, paybank, decline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receivednotification);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Money Request");
        }
        Intent intent = getIntent();
        amount = intent.getStringExtra("Amount");
        senderid = intent.getStringExtra("SenderID");
        receiverid = intent.getStringExtra("ReceiverId");
        senderphonenumber = intent.getStringExtra("SenderPhoneNumber");
        senderautoid = intent.getStringExtra("SenderAutoId");
        sendername = intent.getStringExtra("SenderName");
        receiverautoid = intent.getStringExtra("ReceiverAutoId");
        // Needs a signed-in user; this phone number names the payer's wallet in both payment
        // calls.
        phoneNumber = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();

        accountnumber = (EditText) findViewById(R.id.accountnumber);
        paywallet = (Button) findViewById(R.id.paywallet);
        paybank = (Button) findViewById(R.id.paybank);
        decline = (Button) findViewById(R.id.decline);
        ((TextView) findViewById(R.id.requestinfo)).setText(sendername + " (" + senderphonenumber + ") requested $" + amount);

        paywallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paying from the wallet has no fee step and no confirmation: the tap posts
                // straight away.
                pay(Payments.api("https://functions-one.example/requestMoneyUsingdeyaCoin/")
                        .requestMoneyUsingdeyaCoinWithPhoneNumber(phoneNumber, Float.parseFloat(amount), senderid, sendername, senderphonenumber));
            }
        });
        paybank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the routing and account numbers from this screen's bank fields; a null
                // token has already shown a toast, so nothing more happens.
                String token = Payments.token(ReceivedNotification.this, false);
                if (token != null) {
                    confirmFee(token);
                }
            }
        });
        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining makes no payment call and only reports the status.
                sendStatus("declined");
            }
        });
    }

    private void confirmFee(final String token) {
        // Parsed once so the fee lookup, the dialog and the charge all use the same value.
        final float amt = Float.parseFloat(amount);
        Payments.api("https://payments-api.example/ProcessingFee/").ProcessingFee(amt, "ACH").enqueue(new Callback<PostData>() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onResponse(@NonNull Call<PostData> call, @NonNull Response<PostData> response) {
                // When the fee lookup fails, nothing is charged and the user can tap the bank
                // button again.
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(ReceivedNotification.this, "Could not get the processing fee", Toast.LENGTH_SHORT).show();
                    return;
                }
                final PostData fee = response.body();
                // For example, a $10 request with a fee of 0.30 shows Total $10.30. Confirming
                // sends 10.30 as the total, along with the three-part fee breakdown from this
                // reply.
                new AlertDialog.Builder(ReceivedNotification.this)
                        .setTitle("Confirm payment")
                        .setMessage(String.format("Amount: $%.2f\nProcessing fee: $%.2f\nTotal: $%.2f", amt, fee.getProcessingFee(), amt + fee.getProcessingFee()))
                        .setPositiveButton("Pay", (dialog, which) -> pay(Payments.api("https://functions-one.example/RequestMoneyACHProcessingFee/")
                                .RequestMoneyACHProcessingFee(token, accountnumber.getText().toString(), amt, phoneNumber, senderid, sendername, senderphonenumber,
                                        amt + fee.getProcessingFee(), fee.getStripeCharge(), fee.getACHCharge(), fee.getZenveliaCharge())))
                        .setNegativeButton("Cancel", null)
                        .show();
            }

            @Override
            public void onFailure(@NonNull Call<PostData> call, @NonNull Throwable t) {
                Toast.makeText(ReceivedNotification.this, "failure,Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shared by both payment routes. A payment that does not report "succeeded" shows the reply's
     * getToken() text and leaves the request unanswered.
     */
    private void pay(Call<PostData> call) {
        call.enqueue(new Callback<PostData>() {
            @Override
            public void onResponse(@NonNull Call<PostData> call, @NonNull Response<PostData> response) {
                if (response.isSuccessful() && response.body() != null && "succeeded".equals(response.body().getStatus())) {
                    // The status report is only sent from here after a successful payment, so
                    // "paid" follows a succeeded charge.
                    sendStatus("paid");
                } else {
                    Toast.makeText(ReceivedNotification.this, response.body() != null ? response.body().getToken() : "Payment failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<PostData> call, @NonNull Throwable t) {
                Toast.makeText(ReceivedNotification.this, "failure,Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Success requires the server to echo back the same status that was sent. The screen then
     * returns to MainActivity1 and finishes; any other reply leaves it open.
     */
    private void sendStatus(final String status) {
        Payments.api("https://functions-one.example/RequestMoneystatusALLnotification/")
                .RequestMoneystatusALLnotification(Float.parseFloat(amount), senderid, status, receiverid, senderautoid, senderphonenumber, receiverautoid)
                .enqueue(new Callback<PostData>() {
                    @Override
                    public void onResponse(@NonNull Call<PostData> call, @NonNull Response<PostData> response) {
                        // Calling status.equals(...) on the local, non-null argument means a null
                        // status in the body simply counts as a failure.
                        if (response.isSuccessful() && response.body() != null && status.equals(response.body().getStatus())) {
                            Toast.makeText(ReceivedNotification.this, "Request " + status, Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(ReceivedNotification.this, MainActivity1.class));
                            finish();
                        } else {
                            Toast.makeText(ReceivedNotification.this, response.body() != null ? response.body().getToken() : "Request failed", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<PostData> call, @NonNull Throwable t) {
                        Toast.makeText(ReceivedNotification.this, "failure,Check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
