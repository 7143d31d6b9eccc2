/*
 * Charges an order total or a return fee. onCreate decides which from Global's tag, works out the
 * amount and asks the server for the processing fee of the checked method, and every radio change
 * asks again. Pay only goes ahead once the quoted fee matches the checked method. It then sends
 * one of three payment calls through paid, which calls next on a "succeeded" status. next stores
 * the shopper's share for a return, opens one of four follow-up screens with the payment token,
 * and finishes. A zero amount skips straight to next.
 */
package com.zenvelia.samyata.samyataproduction.deyaPay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.APIService;
import com.zenvelia.samyata.samyataproduction.PostData;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.deyaPay.ACHPendingOrders.pendingACH;
import com.zenvelia.samyata.samyataproduction.orders.pendingqr_dropoff;
import com.zenvelia.samyata.samyataproduction.orders.qr_dropoff;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;
import com.zenvelia.samyata.samyataproduction.reviews_model.finalqr;
import com.google.firebase.auth.FirebaseAuth;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pays an order (Global tag "SUCCESS", from SuccessPage) or a return's shopper fee ("RETURN", from
 * returnspaysummary) from the deyaPay wallet, by card or from a bank account, plus the server's
 * processing fee for the method. The payment id goes on as "PaymentToken": an order to finalqr, or
 * pendingACH for a bank payment; a return to qr_dropoff, or pendingqr_dropoff for a bank payment.
 */
public class PaymentMethods extends AppCompatActivity {

    Global g;
    /**
     * True only when Global's tag is exactly "RETURN". Any other tag, including null, is treated
     * as an order.
     */
    boolean isReturn;
    /**
     * The base charge before the processing fee is added.
     */
    float amount;
    /**
     * The last fee quote, or null while a request is pending or after one failed. feeMethod
     * records which method that quote belongs to.
     */
    PostData fee;
    String feeMethod, phoneNumber;
    RadioGroup paymethod;
    EditText accountnumber;
    TextView payfee, paytotal;
    Button pay;

    @SuppressLint("DefaultLocale")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_methods);
        setTitle("Payment Methods");
        g = (Global) getApplication();
        isReturn = "RETURN".equals(g.gettag());
        // the summary left the order total in Amount; a return's fee is in finalprice
        amount = !isReturn && g.getAmount() != null ? g.getAmount() : Float.parseFloat(g.getfinalprice());
        // The phone number identifies the payer in all three payment requests.
        phoneNumber = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
        paymethod = (RadioGroup) findViewById(R.id.paymethod);
        accountnumber = (EditText) findViewById(R.id.accountnumber);
        payfee = (TextView) findViewById(R.id.payfee);
        paytotal = (TextView) findViewById(R.id.paytotal);
        pay = (Button) findViewById(R.id.pay);
        ((TextView) findViewById(R.id.payamount)).setText(String.format("Amount: $%.2f", amount));
        if (amount == 0) {
            // nothing to pay (a return sent back by shipment): go straight on, with no payment
            next("", false);
            // Returns before any listener is attached, because next has already finished the
            // screen.
            return;
        }

        paymethod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                processingFee();
            }
        });
        // Requests the quote for the radio button checked by default. The listener above covers
        // every later change.
        processingFee();

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ensures the total uses a fee quoted for the method now checked, rather than an
                // older or missing quote.
                if (fee == null || !method().equals(feeMethod)) {
                    Toast.makeText(PaymentMethods.this, "Please wait for the processing fee", Toast.LENGTH_SHORT).show();
                    return;
                }
                // For example, an amount of 20.00 with a fee of 0.88 gives a total of 20.88.
                float total = amount + fee.getProcessingFee();
                // a return pays only the shopper's fee
                Float productprice = isReturn ? 0f : g.getProductPrice(), salestax = isReturn ? 0f : g.getSalesTax1(),
                        commission = isReturn ? 0f : g.getSamyataCommission(), storecost = isReturn ? 0f : g.getPriceToStore1();
                if (feeMethod.equals("deyaPay")) {
                    paid(api("PayWithdeyaPay").PayWithdeyaPay(phoneNumber, total), false);
                } else if (feeMethod.equals("Card")) {
                    // When Payments.token returns null, the click ends without sending any
                    // request.
                    String token = Payments.token(PaymentMethods.this, true);
                    if (token == null) {
                        return;
                    }
                    paid(api("stripePayMoneyForSamyata").stripePayMoneyForSamyata(token, total, phoneNumber, productprice, salestax,
                            commission, storecost, fee.getStripeCharge(), g.getPersonalShopperPrice(), g.getPersonalShopperCommission(),
                            fee.getZenveliaCharge()), false);
                } else {
                    String token = Payments.token(PaymentMethods.this, false);
                    if (token == null) {
                        return;
                    }
                    // The account number is sent exactly as typed. Nothing on this screen checks
                    // it.
                    paid(api("achPayMoneyForSamyata").achPayMoneyForSamyata(token, accountnumber.getText().toString(), total, phoneNumber,
                            productprice, salestax, commission, storecost, fee.getACHCharge(), g.getPersonalShopperPrice(),
                            g.getPersonalShopperCommission(), fee.getZenveliaCharge()), true);
                }
            }
        });
    }

    /**
     * Any id that is not the card or bank button, including -1 when nothing is checked, counts as
     * deyaPay.
     */
    private String method() {
        int id = paymethod.getCheckedRadioButtonId();
        return id == R.id.paycard ? "Card" : id == R.id.paybank ? "ACH" : "deyaPay";
    }

    private APIService api(String function) {
        // Each function gets its own Retrofit base URL, which must end in '/'.
        return Payments.api("https://payments-api.example/" + function + "/");
    }

    /**
     * Clears the old quote first so Pay is blocked until the new one arrives. The method is
     * captured so a reply that arrives after the user switched methods can be recognised.
     */
    private void processingFee() {
        final String method = method();
        fee = null;
        payfee.setText("Processing fee: ...");
        api("ProcessingFee").ProcessingFee(amount, method).enqueue(new Callback<PostData>() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onResponse(@NonNull Call<PostData> call, @NonNull Response<PostData> response) {
                // Drops a reply for a method no longer checked, or a failed or empty reply,
                // leaving fee null.
                if (!method.equals(method()) || !response.isSuccessful() || response.body() == null) {
                    return;
                }
                fee = response.body();
                feeMethod = method;
                // The fee and Stripe charge are also stored in Global for later screens.
                g.setTotalProcessingFee(fee.getProcessingFee());
                g.setStripeChargeGoogle(fee.getStripeCharge());
                payfee.setText(String.format("Processing fee: $%.2f", fee.getProcessingFee()));
                paytotal.setText(String.format("Total: $%.2f", amount + fee.getProcessingFee()));
            }

            @Override
            public void onFailure(@NonNull Call<PostData> call, @NonNull Throwable t) {
                // fee stays null after a failure, so Pay keeps refusing until another method is
                // picked and a quote arrives.
                Toast.makeText(PaymentMethods.this, "failure,Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void paid(Call<PostData> call, final boolean bank) {
        // Disabled until the reply arrives so a second tap cannot send a second charge. Every
        // outcome enables it again.
        pay.setEnabled(false);
        call.enqueue(new Callback<PostData>() {
            @Override
            public void onResponse(@NonNull Call<PostData> call, @NonNull Response<PostData> response) {
                pay.setEnabled(true);
                PostData reply = response.body();
                // Only a "succeeded" status counts as paid. The payment id comes back in the token
                // field.
                if (response.isSuccessful() && reply != null && "succeeded".equals(reply.getStatus())) {
                    next(reply.getToken(), bank);
                } else if (reply != null && "Insufficient balance".equals(reply.getToken())) {
                    Toast.makeText(PaymentMethods.this, "Insufficient balance in your deyaPay wallet", Toast.LENGTH_LONG).show();
                } else {
                    String error = reply != null ? reply.getToken() : null;
                    try {
                        // When the server sent an error body, it replaces the reply's token as the
                        // message. A failure to read it keeps the token.
                        if (response.errorBody() != null) error = response.errorBody().string();
                    } catch (IOException ignored) {
                    }
                    Toast.makeText(PaymentMethods.this, "Payment failed: " + error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<PostData> call, @NonNull Throwable t) {
                pay.setEnabled(true);
                Toast.makeText(PaymentMethods.this, "failure,Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * bank selects the pending screens, because a bank payment is not settled when this reply
     * arrives. The token is empty on the zero-amount path.
     */
    private void next(String paymentToken, boolean bank) {
        Intent intent;
        if (isReturn) {
            // qr_dropoff and pendingqr_dropoff record the shopper's share; the split is the one
            // returnspaysummary shows: the fee less 4% handling and the commission
            float ps = g.getPersonalShopperPrice(), commission = g.getPersonalShopperCommission();
            // For example, a price of 10 and a commission of 1 give 10 - 0.4 - 1 = 8.6, which is
            // stored as "8.6".
            g.setpricetops(String.valueOf(ps - ps * 4 / 100 - commission));
            intent = new Intent(this, bank ? pendingqr_dropoff.class : qr_dropoff.class);
        } else {
            intent = new Intent(this, bank ? pendingACH.class : finalqr.class);
        }
        intent.putExtra("PaymentToken", paymentToken);
        startActivity(intent);
        // Finishing keeps Back from returning to a payment that has already been made.
        finish();
    }
}
