/*
 * Pays a chosen receiver through one of three backend calls. The receiver's auth id and the amount
 * come from the intent, and the receiver's name and number come from the preferences the contact
 * picker wrote. The pay button branches on the checked radio button: the wallet goes straight to
 * sendMoney, while card and bank first need a token from Payments.token and pass through
 * confirmFee. confirmFee fetches the fee and calls sendMoney only after the dialog's Pay.
 * sendMoney picks the endpoint, keeps pay disabled while the request runs, and on a "succeeded"
 * status opens the receipt and closes this screen.
 */
package com.zenvelia.samyata.samyataproduction.deyapay_wallet.SendMoney;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.PostData;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.deyaPay.Payments;
import com.google.firebase.auth.FirebaseAuth;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pays the amount chosen in SendMoneyToFriends to the receiver it found, from the deyaPay wallet,
 * by card or from a bank account. Card and bank payments first show the processing fee. The
 * receipt (SendMoneyTransactionPage) shows the receiver under the SenderName/SenderPhoneNumber keys.
 */
public class SendMoneyPaymentMethods extends AppCompatActivity {
    /**
     * receiverauthid comes from the intent; the receiver's name and number come from preferences;
     * phoneNumber is the sender's own number.
     */
    String receiverauthid, receivername, receiverphonenumber, phoneNumber;
    float amount;
    RadioGroup paymethod;
    EditText accountnumber;
    Button pay;

    @SuppressLint("DefaultLocale")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendmoneypaymentmethods);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Payment Methods");
        }
        receiverauthid = getIntent().getStringExtra("ReceiverAuthID");
        // Defaults to 0 when the caller passes no "Amount".
        amount = getIntent().getFloatExtra("Amount", 0);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        receivername = prefs.getString("ContactName", "");
        receiverphonenumber = prefs.getString("SelectedPhoneNumber", "");
        // The sender is identified to the backend by the signed-in user's phone number.
        phoneNumber = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();

        paymethod = (RadioGroup) findViewById(R.id.paymethod);
        accountnumber = (EditText) findViewById(R.id.accountnumber);
        pay = (Button) findViewById(R.id.pay);
        ((TextView) findViewById(R.id.payto)).setText(String.format("Send $%.2f to %s", amount, receivername));

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any id other than paywallet or paycard, including -1 when nothing is checked,
                // leaves card false and goes down the bank path.
                int method = paymethod.getCheckedRadioButtonId();
                if (method == R.id.paywallet) {
                    sendMoney("Paid from deyaPay wallet", null, null, null);
                    return;
                }
                boolean card = method == R.id.paycard;
                // A null token stops the payment here with nothing sent.
                String token = Payments.token(SendMoneyPaymentMethods.this, card);
                if (token != null) {
                    // "Card" and "ACH" are the method names sent to the fee endpoint; the dialog
                    // later turns "Card" back into the paid-by text.
                    confirmFee(card ? "Card" : "ACH", token);
                }
            }
        });
    }

    /** Shows the server's processing fee for the method and pays once the user agrees. */
    private void confirmFee(final String paymentMethod, final String token) {
        // Disabled while the fee request runs so a second tap cannot start a second one; both
        // callbacks re-enable it.
        pay.setEnabled(false);
        Payments.api("https://payments-api.example/ProcessingFee/").ProcessingFee(amount, paymentMethod).enqueue(new Callback<PostData>() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onResponse(@NonNull Call<PostData> call, @NonNull Response<PostData> response) {
                pay.setEnabled(true);
                // An error status and an empty body are handled alike: no dialog, just a toast.
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(SendMoneyPaymentMethods.this, "Could not get the processing fee", Toast.LENGTH_SHORT).show();
                    return;
                }
                final PostData fee = response.body();
                // With amount 20.00 and a fee of 0.88 the dialog reads Total $20.88. Pay passes
                // the paid-by text, which sendMoney tests to choose card or bank, and reads the
                // account number only at the moment Pay is tapped.
                new AlertDialog.Builder(SendMoneyPaymentMethods.this)
                        .setTitle("Confirm payment")
                        .setMessage(String.format("Amount: $%.2f\nProcessing fee: $%.2f\nTotal: $%.2f", amount, fee.getProcessingFee(), amount + fee.getProcessingFee()))
                        .setPositiveButton("Pay", (dialog, which) -> sendMoney(paymentMethod.equals("Card") ? "Paid by card" : "Paid from bank account", token, accountnumber.getText().toString(), fee))
                        .setNegativeButton("Cancel", null)
                        .show();
            }

            @Override
            public void onFailure(@NonNull Call<PostData> call, @NonNull Throwable t) {
                // On a network failure the button comes back so the user can retry.
                pay.setEnabled(true);
                Toast.makeText(SendMoneyPaymentMethods.this, "failure,Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Wallet when token is null, card when fee is null, otherwise bank (ACH) with the fee parts. */
    private void sendMoney(final String paidby, String token, String account, PostData fee) {
        // The endpoint follows token and paidby: a null token means wallet, "Paid by card" means
        // card, and anything else means bank.
        Call<PostData> call;
        if (token == null) {
            call = Payments.api("https://functions.example/SendMoneyUsingdeyaCoinWithPhoneNumber/").SendMoneyUsingdeyaCoinWithPhoneNumber(phoneNumber, amount, receiverauthid, receivername, receiverphonenumber);
        } else if (paidby.equals("Paid by card")) {
            call = Payments.api("https://functions.example/SendMoneyStripewithPhoneNumber/").SendMoneyStripewithPhoneNumber(token, amount, phoneNumber, receiverauthid, receivername, receiverphonenumber);
        } else {
            // Only confirmFee reaches this branch, so fee is set here. The total sent is amount
            // plus fee, for example 20.00 + 0.88 = 20.88, followed by the fee's component charges.
            call = Payments.api("https://functions.example/SendMoneyACHWithBlock/").SendMoneyACHWithBlock(token, account, amount, phoneNumber, receiverauthid, receivername, receiverphonenumber,
                    amount + fee.getProcessingFee(), fee.getStripeCharge(), fee.getACHCharge(), fee.getZenveliaCharge());
        }
        // Kept disabled until a callback arrives so the same payment cannot be sent twice.
        pay.setEnabled(false);
        call.enqueue(new Callback<PostData>() {
            @Override
            public void onResponse(@NonNull Call<PostData> call, @NonNull Response<PostData> response) {
                pay.setEnabled(true);
                // Success needs an HTTP success, a body and a status of exactly "succeeded". The
                // body's token field is used as the transaction id here and as the error text
                // otherwise.
                if (response.isSuccessful() && response.body() != null && "succeeded".equals(response.body().getStatus())) {
                    Intent intent = new Intent(SendMoneyPaymentMethods.this, SendMoneyTransactionPage.class);
                    intent.putExtra("Amount", amount);
                    intent.putExtra("TransactionID", response.body().getToken());
                    intent.putExtra("PaidTo", paidby);
                    intent.putExtra("SenderName", receivername);
                    intent.putExtra("SenderPhoneNumber", receiverphonenumber);
                    startActivity(intent);
                    // Finishing means back from the receipt does not return to a screen that could
                    // pay again.
                    finish();
                } else {
                    Toast.makeText(SendMoneyPaymentMethods.this, response.body() != null ? response.body().getToken() : "Payment failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<PostData> call, @NonNull Throwable t) {
                pay.setEnabled(true);
                Toast.makeText(SendMoneyPaymentMethods.this, "failure,Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
