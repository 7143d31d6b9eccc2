/*
 * Fetches one sent request when the screen is created, passing the SenderAutoId and Status extras
 * with the user's uid. The reply's receiver fields fill the four text views. Done is the only
 * control, and it leads back to MainActivity1.
 */
package com.zenvelia.samyata.samyataproduction.deyapay_wallet.RequestMoney;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.zenvelia.samyata.samyataproduction.PostData;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.deyaPay.Payments;
import com.zenvelia.samyata.samyataproduction.deyapay_wallet.MainActivity1;
import com.google.firebase.auth.FirebaseAuth;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * What became of a money request this user sent: who was asked, the amount and their answer, as
 * the server recorded it for the request's "SenderAutoId".
 */
public class RequestMoneySentNotification extends AppCompatActivity {
    TextView rname, rphone, ramount, rstatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.requestmoneysentnotification);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Money Request");
        }
        rname = (TextView) findViewById(R.id.rname);
        rphone = (TextView) findViewById(R.id.rphone);
        ramount = (TextView) findViewById(R.id.ramount);
        rstatus = (TextView) findViewById(R.id.rstatus);
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting MainActivity1 and finishing keeps back from returning to this screen.
                startActivity(new Intent(RequestMoneySentNotification.this, MainActivity1.class));
                finish();
            }
        });

        // getStringExtra gives null for a missing extra, and that null is passed on to the server
        // as is.
        Payments.api("https://functions-one.example/RequestMoneySentNotificationDisplay/").RequestMoneySentNotificationDisplay(getIntent().getStringExtra("SenderAutoId"),
                getIntent().getStringExtra("Status"), FirebaseAuth.getInstance().getUid()).enqueue(new Callback<PostData>() {
            @Override
            public void onResponse(@NonNull Call<PostData> call, @NonNull Response<PostData> response) {
                // An unsuccessful or empty reply leaves the views as the layout set them, with no
                // message.
                if (response.isSuccessful() && response.body() != null) {
                    PostData postData = response.body();
                    rname.setText(postData.getReceiverName());
                    rphone.setText(postData.getReceiverPhoneNumber());
                    ramount.setText("$" + postData.getReceiverAmount());
                    rstatus.setText(postData.getReceiverStatus());
                }
            }

            @Override
            public void onFailure(@NonNull Call<PostData> call, @NonNull Throwable t) {
                // A network failure is written into the status view instead of a toast, and the
                // other three views stay unfilled.
                rstatus.setText("failure,Check your internet connection");
            }
        });
    }
}
