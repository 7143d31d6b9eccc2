/*
 * Tops up the wallet in two server round trips. A tap checks the amount and gets a card or bank
 * token, then confirmFee fetches the processing fee and shows it in a dialog. Only the dialog's
 * positive button calls addMoney to charge. The amount is kept in a field that the tap sets and
 * both later steps read. Success, the up arrow and back all leave through goBack, which reopens
 * the caller named by the Flag extra.
 */
package com.zenvelia.samyata.samyataproduction.deyapay_wallet.AddMoney;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.PostData;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.deyaPay.Payments;
import com.zenvelia.samyata.samyataproduction.deyapay_wallet.MainActivity1;
import com.zenvelia.samyata.samyataproduction.deyapay_wallet.Sendtobank;
import com.google.firebase.auth.FirebaseAuth;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tops up the wallet by card or from a bank account after showing the processing fee. The "Flag"
 * extra names the caller: "check" is Sendtobank, anything else MainActivity1. Back and a finished
 * top-up return there.
 */
public class AddMoney extends AppCompatActivity {
    /**
     * flag is the caller marker taken from the intent; phoneNumber identifies the wallet in both
     * add-money calls.
     */
    String flag, phoneNumber;
    /**
     * Set on each valid tap and read by both the fee dialog and the charge, so it always holds the
     * last amount tapped.
     */
    float amount;
    EditText addamount, accountnumber;
    RadioGroup addmethod;
    Button addmoneybtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addmoney);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Add Money");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        flag = getIntent().getStringExtra("Flag");
        // Needs a signed-in user, because getCurrentUser() is used without a null check.
        phoneNumber = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
        addamount = (EditText) findViewById(R.id.addamount);
        addmethod = (RadioGroup) findViewById(R.id.addmethod);
        accountnumber = (EditText) findViewById(R.id.accountnumber);
        addmoneybtn = (Button) findViewById(R.id.addmoneybtn);

        addmoneybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String n = addamount.getText().toString();
                if (TextUtils.isEmpty(n) || Float.parseFloat(n) <= 0) {
                    Toast.makeText(AddMoney.this, "please enter the amount", Toast.LENGTH_SHORT).show();
                    return;
                }
                amount = Float.parseFloat(n);
                // Only the addcard button selects card; any other choice, or no choice at all (id
                // -1), takes the bank route.
                boolean card = addmethod.getCheckedRadioButtonId() == R.id.addcard;
                String token = Payments.token(AddMoney.this, card);
                if (token != null) {
                    // The same string is sent to the fee lookup and later picks the endpoint in
                    // addMoney, which compares it with "Card".
                    confirmFee(card ? "Card" : "ACH", token);
                }
            }
        });
    }

    private void confirmFee(final String paymentMethod, final String token) {
        // Disabled during the fee lookup and enabled again before the dialog shows, so the user
        // can tap again after cancelling.
        addmoneybtn.setEnabled(false);
        Payments.api("https://payments-api.example/ProcessingFee/").ProcessingFee(amount, paymentMethod).enqueue(new Callback<PostData>() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onResponse(@NonNull Call<PostData> call, @NonNull Response<PostData> response) {
                addmoneybtn.setEnabled(true);
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(AddMoney.this, "Could not get the processing fee", Toast.LENGTH_SHORT).show();
                    return;
                }
                final PostData fee = response.body();
                // For example, amount 20 with a fee of 0.88 shows Amount $20.00, Processing fee
                // $0.88 and Total $20.88; Cancel only closes the dialog and charges nothing.
                new AlertDialog.Builder(AddMoney.this)
                        .setTitle("Confirm")
                        .setMessage(String.format("Amount: $%.2f\nProcessing fee: $%.2f\nTotal: $%.2f", amount, fee.getProcessingFee(), amount + fee.getProcessingFee()))
                        .setPositiveButton("Add Money", (dialog, which) -> addMoney(paymentMethod, token, fee))
                        .setNegativeButton("Cancel", null)
                        .show();
            }

            @Override
            public void onFailure(@NonNull Call<PostData> call, @NonNull Throwable t) {
                addmoneybtn.setEnabled(true);
                Toast.makeText(AddMoney.this, "failure,Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void addMoney(String paymentMethod, String token, PostData fee) {
        Call<PostData> call;
        // A card top-up sends only the token, amount and phone. The bank route also sends the
        // account number, the fee breakdown from the fee reply, and amount plus fee as the total.
        if (paymentMethod.equals("Card")) {
            call = Payments.api("https://payments-api.example/AddMoneyWithPhoneNumber/").AddMoneyWithPhoneNumber(token, amount, phoneNumber);
        } else {
            call = Payments.api("https://payments-api.example/AddMoneyACHProcessingFee/").AddMoneyACHProcessingFee(token, accountnumber.getText().toString(), phoneNumber,
                    amount, fee.getStripeCharge(), fee.getACHCharge(), fee.getZenveliaCharge(), amount + fee.getProcessingFee());
        }
        // Disabled again for the charge so a double tap can't charge twice; both callbacks enable
        // it again.
        addmoneybtn.setEnabled(false);
        call.enqueue(new Callback<PostData>() {
            @Override
            public void onResponse(@NonNull Call<PostData> call, @NonNull Response<PostData> response) {
                addmoneybtn.setEnabled(true);
                if (response.isSuccessful() && response.body() != null && "succeeded".equals(response.body().getStatus())) {
                    Toast.makeText(AddMoney.this, "Money added to your deyaPay wallet", Toast.LENGTH_SHORT).show();
                    // goBack reopens the caller and finishes, so this form is not left on the back
                    // stack.
                    goBack();
                } else {
                    Toast.makeText(AddMoney.this, response.body() != null ? response.body().getToken() : "Payment failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<PostData> call, @NonNull Throwable t) {
                addmoneybtn.setEnabled(true);
                Toast.makeText(AddMoney.this, "failure,Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void goBack() {
        // Only the exact string "check" picks Sendtobank; a missing extra (null) or any other
        // value goes to MainActivity1.
        startActivity(new Intent(this, "check".equals(flag) ? Sendtobank.class : MainActivity1.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow also leaves through goBack; super still runs afterwards for every item.
        if (item.getItemId() == android.R.id.home) {
            goBack();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never just pops this screen; it always restarts the caller.
        goBack();
    }
}
