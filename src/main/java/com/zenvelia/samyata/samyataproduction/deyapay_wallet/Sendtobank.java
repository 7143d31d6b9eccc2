/*
 * Shows the wallet balance on the send-to-bank screen and links to buying coins through AddMoney
 * and to entering account details. onCreate wires the two buttons and passes the signed-in user's
 * Firebase uid to executeForm. executeForm fetches the balance and writes it into both balance
 * TextViews, hiding both spinners. A zero balance is shown as a rounded integer; any other balance
 * is shown as the server's string. The up and back actions both return to MainActivity1 and finish
 * this screen.
 */
package com.zenvelia.samyata.samyataproduction.deyapay_wallet;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.APIService;
import com.zenvelia.samyata.samyataproduction.PostData;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.deyapay_wallet.AddMoney.AddMoney;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Sendtobank extends AppCompatActivity {
    Button bankbtnclick, BuydeyaCoins;
    TextView balanceshow, walletbalance;
    ProgressBar progress,progress1;
    FirebaseUser firebaseUser;
    private String TAG = "TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendtobank);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setStatusBarColor(this.getResources().getColor(R.color.deyabar));
        }

        if (getSupportActionBar() != null) {

            Drawable drawable=this.getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
            drawable.setColorFilter(this.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Send Money To Bank</font>"));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.argb(255, 19, 121, 212)));
        }

        // getUid returns null when nobody is signed in, and that null is passed on to executeForm
        // unchecked.
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        firebaseUser = mAuth.getCurrentUser();
        progress =  findViewById(R.id.progress);
        progress1=findViewById(R.id.progress1);

        bankbtnclick = findViewById(R.id.bankbtn);
        balanceshow = findViewById(R.id.balance1);
        walletbalance = findViewById(R.id.showbalance);
        BuydeyaCoins = findViewById(R.id.buydeyacoins);

        BuydeyaCoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(Sendtobank.this, AddMoney.class);
                // AddMoney gets Flag set to check here, unlike the check1 that MainActivity1
                // sends.
                intent1.putExtra("Flag", "check");
                startActivity(intent1);
            }
        });

        bankbtnclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Sendtobank.this, Accountdetails.class);
                startActivity(intent);
            }
        });

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://wallet-api.example/balance/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        System.out.print(retrofit);

        String userid = mAuth.getUid();

        // The balance is requested on every onCreate, and the result fills both balance views.
        executeForm(userid);


    }

    /**
     * Calls the bal endpoint keyed by Firebase uid, unlike MainActivity1, which keys its balance
     * call by phone number. Connect and read time out after 200 seconds.
     */
    private void executeForm(String userid) {

        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(200, TimeUnit.SECONDS).readTimeout(200,TimeUnit.SECONDS).build();

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://wallet-api.example/balance/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        APIService postServiceapi = retrofit.create(APIService.class);

        Call<PostData> call = postServiceapi.bal(userid);

        call.enqueue(new Callback<PostData>() {
            @Override
            public void onResponse(@NonNull Call<PostData> call, @NonNull Response<PostData> response) {

                // An unsuccessful response leaves both spinners turning and shows no message.
                if (response.isSuccessful()) {

                    PostData postData = response.body();
                    assert postData != null;
                    String bal = response.body().getToken();
                    Log.d(TAG, bal);
                    // A non-numeric balance throws NumberFormatException here. Otherwise the Float
                    // is unboxed and compared as a double, so "0", "0.00" and "-0" all take the
                    // zero branch.
                    Float am = Float.parseFloat(bal);
                    System.out.println("am" + am);
                    if (am == 0.0 || am == 0.0) {
                        System.out.println("d" + bal);
                        // Math.round of zero gives 0, so a balance of "0.00" is displayed as "0"
                        // in both views.
                        int b = Math.round(am);
                        System.out.println("a" + b);
                        progress.setVisibility(View.GONE);
                        progress1.setVisibility(View.GONE);
                        balanceshow.setText(String.valueOf(b));
                        walletbalance.setText(String.valueOf(b));
                    } else {
                        Log.d(TAG,bal);
                        progress.setVisibility(View.GONE);
                        progress1.setVisibility(View.GONE);
                        // A non-zero balance is shown exactly as the server sent it, e.g. "25.5"
                        // stays "25.5" with no padding to two decimals.
                        balanceshow.setText(bal);
                        walletbalance.setText(bal);
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<PostData> call, @NonNull Throwable t) {
                t.printStackTrace();
                Log.e(TAG,t.toString());
                // On failure both spinners are hidden and a toast is shown, leaving the balance
                // views with their layout text.
                progress.setVisibility(View.GONE);
                progress1.setVisibility(View.GONE);
                Toast.makeText(Sendtobank.this, "failure,Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        int id = item.getItemId();

        if (id == android.R.id.home)
        {
           // Up starts MainActivity1 and finishes this screen, so it does not stay on the back
           // stack.
           Intent intent = new Intent(Sendtobank.this, MainActivity1.class);
           startActivity(intent);
           finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed()
    {
        // Back behaves like the up arrow and does not call super. Instead it starts MainActivity1
        // and finishes this screen.
        Intent intent = new Intent(Sendtobank.this, MainActivity1.class);
        startActivity(intent);
        finish();
    }
}
