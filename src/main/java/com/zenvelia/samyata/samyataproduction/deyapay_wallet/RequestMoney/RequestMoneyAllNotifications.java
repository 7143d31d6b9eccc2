/*
 * Loads every request for the signed-in uid in one call and keeps the seven parallel lists as
 * fields. The list rows are built from these lists in reverse order. A tapped row's position is
 * mapped back to a list index by undoing the same reversal. A tap on an open request made by
 * someone else first looks up the asker's uid by phone number, then starts ReceivedNotification.
 * Tapping a request this user sent, or one already paid or declined, does nothing.
 */
package com.zenvelia.samyata.samyataproduction.deyapay_wallet.RequestMoney;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.PostData;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.deyaPay.Payments;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The money requests this user sent and received, newest first, as the server recorded them.
 * Asked without a SenderAutoID, RequestMoneySentNotificationDisplay answers all of the user's
 * requests as parallel lists: TransactionID (the request's SenderAutoId), Details (its status),
 * Amount, SName/SPhoneNumber (who asked) and RName/RPhoneNumber (who was asked). A received request
 * still open opens ReceivedNotification, as its push does.
 */
public class RequestMoneyAllNotifications extends AppCompatActivity {
    /**
     * Parallel lists sharing one index, so index i in each describes the same request; they stay
     * null until a non-empty reply arrives.
     */
    ArrayList<String> autoid, status, amount, sname, sphone, rname, rphone;
    String phoneNumber;
    ListView requestlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.requestmoneyallnotifications);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Money Requests");
        }
        requestlist = (ListView) findViewById(R.id.requestlist);
        phoneNumber = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
        Payments.api("https://functions-one.example/RequestMoneySentNotificationDisplay/")
                .RequestMoneySentNotificationDisplay(null, null, FirebaseAuth.getInstance().getUid()).enqueue(new Callback<PostData>() {
            @Override
            public void onResponse(@NonNull Call<PostData> call, @NonNull Response<PostData> response) {
                // A missing or empty TransactionID list is treated as no requests, so no rows and
                // no click handler are set up.
                if (response.isSuccessful() && response.body() != null && response.body().getTransactionid() != null
                        && !response.body().getTransactionid().isEmpty()) {
                    PostData postData = response.body();
                    autoid = postData.getTransactionid();
                    status = postData.getToken1();
                    amount = postData.getAmount();
                    sname = postData.getSenName();
                    sphone = postData.getSenphnum();
                    rname = postData.getRecName();
                    rphone = postData.getRecphnum();
                    showRequests();
                } else {
                    Toast.makeText(RequestMoneyAllNotifications.this, "No money requests", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<PostData> call, @NonNull Throwable t) {
                Toast.makeText(RequestMoneyAllNotifications.this, "failure,Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A request counts as sent by this user when the asker's phone exactly equals the signed-in
     * user's phone number.
     */
    private boolean sentByMe(int i) {
        return sphone.get(i).equals(phoneNumber);
    }

    private void showRequests() {
        ArrayList<String> rows = new ArrayList<>();
        // Walking from the last index reverses the server's order; with 3 requests, rows are built
        // from indices 2, 1 and 0.
        for (int i = autoid.size() - 1; i >= 0; i--) {
            // A sent row names who was asked and a received row names who asked; each row puts the
            // amount and status on a second line.
            rows.add((sentByMe(i) ? "Requested from " + rname.get(i) + " (" + rphone.get(i) + ")" : "Requested by " + sname.get(i) + " (" + sphone.get(i) + ")")
                    + "\n$" + amount.get(i) + "   " + status.get(i));
        }
        requestlist.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        requestlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Undoes the reversal: with 3 requests, position 0 maps to index 2 and position 2
                // maps to index 0.
                int i = autoid.size() - 1 - position;
                // Only the exact strings "paid" and "declined" close a request; any other status
                // leaves it open for payment.
                if (!sentByMe(i) && !status.get(i).equals("paid") && !status.get(i).equals("declined")) {
                    openReceived(i);
                }
            }
        });
    }

    /** ReceivedNotification needs the asker's uid, which the user-exists check gives for a phone number. */
    private void openReceived(final int i) {
        // Looks up the asker by their phone number, since the list replies carry phone numbers but
        // not uids.
        Payments.api("https://functions.example/SendMoneyUSerExistsWithPhoneNumber/").SendMoneyUSerExistsWithPhoneNumber(sphone.get(i)).enqueue(new Callback<PostData>() {
            @Override
            public void onResponse(@NonNull Call<PostData> call, @NonNull Response<PostData> response) {
                // Only the exact token "User exist" opens the payment screen; any other successful
                // reply does nothing visible.
                if (response.isSuccessful() && response.body() != null && "User exist".equals(response.body().getToken())) {
                    Intent intent = new Intent(RequestMoneyAllNotifications.this, ReceivedNotification.class);
                    intent.putExtra("Amount", amount.get(i));
                    // The uid returned for the asker's number becomes SenderID, which
                    // ReceivedNotification passes to the payment and status calls.
                    intent.putExtra("SenderID", response.body().geReceiverAuthid());
                    // The signed-in user is the one who was asked, so their uid is the receiver.
                    intent.putExtra("ReceiverId", FirebaseAuth.getInstance().getUid());
                    intent.putExtra("SenderPhoneNumber", sphone.get(i));
                    // The list's TransactionID is the request's id, which ReceivedNotification
                    // sends back when it reports paid or declined.
                    intent.putExtra("SenderAutoId", autoid.get(i));
                    intent.putExtra("SenderName", sname.get(i));
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(@NonNull Call<PostData> call, @NonNull Throwable t) {
                Toast.makeText(RequestMoneyAllNotifications.this, "failure,Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
