/*
 * Runs the wallet home screen, which shows the balance and routes to the send, request, add-money,
 * bank-transfer and history screens. onCreate reads the signed-in user's phone number and passes
 * it to executeForm, which loads the balance and hides the spinner when the balance arrives. The
 * history button shows a blocking ProgressDialog and calls executeForm1, which fetches parallel
 * lists of transaction fields. executeForm1 formats the amounts and dates into the input and
 * formattrans fields, then hands every list to TransactionDetails. The dialog is created in the
 * click handler and dismissed by whichever executeForm1 callback runs, so executeForm1 needs the
 * dialog to exist first. The home and back actions start ProfileNavigation without finishing this
 * activity.
 */
package com.zenvelia.samyata.samyataproduction.deyapay_wallet;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.zenvelia.samyata.samyataproduction.deyapay_wallet.RequestMoney.RequestMoneyAllNotifications;
import com.zenvelia.samyata.samyataproduction.deyapay_wallet.RequestMoney.RequestMoneyContactDisplay;
import com.zenvelia.samyata.samyataproduction.deyapay_wallet.SendMoney.SendMoneyContactDisplay;
import com.zenvelia.samyata.samyataproduction.deyapay_wallet.TransactionHistory.TransactionDetails;
import com.zenvelia.samyata.samyataproduction.product_search.ProfileNavigation;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainActivity1 extends AppCompatActivity {
    /**
     * Navigation buttons, each wired in onCreate to start one other screen.
     */
    Button sendmoneytofriends, SendMoneytoBank, transactionhistory, requestmoney, AddMoney,addpaymentmethods;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseUser firebaseUser;
    FirebaseUser user;
    String UID, userid, phoneNumber;
    TextView balance;
    ProgressBar progress;
    ProgressDialog pd;
    private String TAG = "TAG";
    /**
     * input holds the amounts formatted to two decimals, and formattrans holds the dates formatted
     * for display. Both are cleared at the start of each successful history response, so repeated
     * taps don't pile up old entries.
     */
    ArrayList<String> input = new ArrayList<>();
    ArrayList<String> formattrans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainactivity);

        AddMoney = findViewById(R.id.add);
        sendmoneytofriends = findViewById(R.id.sendmoneytofriends);
        addpaymentmethods=findViewById(R.id.addpaymentmethods);
        requestmoney = findViewById(R.id.reqmoney);
        SendMoneytoBank = findViewById(R.id.sendmoneytobank);
        transactionhistory = findViewById(R.id.transhis);


        // Status bar colouring needs API 21 or later. The translucent flag is cleared and the
        // draws-system-bar-backgrounds flag set so that setStatusBarColor takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setStatusBarColor(this.getResources().getColor(R.color.deyabar));
        }
// changing background of actionbar
        if (getSupportActionBar() != null) {
            // The up arrow is tinted white to stand out on the blue action bar set below.
            Drawable drawable = this.getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
            drawable.setColorFilter(this.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>deyaPay Account</font>"));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.argb(255, 19, 121, 212)));
        }
        balance = findViewById(R.id.balance2btn);
        progress = findViewById(R.id.progress);
      // The spinner's tint matches the status bar; the spinner stays visible until a successful
      // balance response hides it.
      progress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.deyabar),PorterDuff.Mode.SRC_IN);

        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        firebaseUser = mAuth.getCurrentUser();
        sendmoneytofriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity1.this, SendMoneyContactDisplay.class);
               startActivity(i);
            }
        });

        // With no signed-in user, userid and phoneNumber stay null, and that null phone number is
        // still sent by both requests.
        user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null)
        {
            Log.d(TAG, "Enter here111 ");
            userid = user.getUid();
            Log.d(TAG, "useriddd"+ userid);
            phoneNumber = user.getPhoneNumber();
            Log.d(TAG,"phone number is "+phoneNumber);
        }
        addpaymentmethods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens an external payment-methods page as its own document task. NO_HISTORY
                // drops it from the back stack once the user leaves it.
                Uri uri =
                        Uri.parse("https://play.google.com/store/account/paymentmethods");
                Intent intent = new Intent( Intent.ACTION_VIEW, uri );
                intent.addFlags( Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_NO_HISTORY );
                startActivity(intent);
            }
        });
        AddMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity1.this, AddMoney.class);
                // The Flag extra is check1 here, while Sendtobank sends check to the same AddMoney
                // screen, so the two entry points carry different values.
                intent.putExtra("Flag","check1");
                startActivity(intent);
            }
        });

        requestmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity1.this, RequestMoneyContactDisplay.class);
                startActivity(intent);
            }
        });
        SendMoneytoBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity1.this, Sendtobank.class);
                startActivity(intent);
            }
        });
        transactionhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is not cancelable, so the user waits until one of executeForm1's
                // callbacks dismisses it.
                pd=new ProgressDialog(MainActivity1.this);
                pd.setMessage(" Plese wait , loading your transactions");
                pd.setCancelable(false);
                pd.show();
                FirebaseAuth mAuth = FirebaseAuth.getInstance();
                UID = mAuth.getUid();
                System.out.println("uid of the user"+UID);
                Gson gson = new GsonBuilder()
                        .setLenient()
                        .create();

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl("https://payments-api.example/TransactionDetailsWithPhonenumber/")
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();

                System.out.print("RETROFIT"+retrofit);

                executeForm1(phoneNumber);
            }
        });

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://payments-api.example/balanceAPIWithPhoneNumber/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        System.out.print(retrofit);

        // The balance request runs on every onCreate, so each newly created instance of this
        // screen reloads it.
        executeForm(phoneNumber);

    }

    /**
     * Fetches the transaction history for a phone number, with 300-second connect, write and read
     * timeouts, through the TransactionDetailsWithPhoneNumber call of APIService.
     */
    private void executeForm1(String phoneNumber1) {

        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(300, TimeUnit.SECONDS).writeTimeout(300,TimeUnit.SECONDS).readTimeout(300,TimeUnit.SECONDS).build();

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://payments-api.example/TransactionDetailsWithPhonenumber/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        APIService postServiceapi = retrofit.create(APIService.class);
        Call<PostData> call = postServiceapi.TransactionDetailsWithPhoneNumber(phoneNumber1);
        // enqueue runs the request off the main thread. Retrofit on Android delivers these
        // callbacks on the main thread, which is why they can dismiss the dialog, show toasts and
        // start activities directly.
        call.enqueue(new Callback<PostData>() {
            @Override
            public void onResponse(@NonNull Call<PostData> call, @NonNull Response<PostData> response)
            {
                // Only HTTP 200 goes on. Any other code, including other 2xx codes, opens nothing
                // and shows the failure toast.
                pd.dismiss();
                if (response.code() == 200)
                {
                    if (response.isSuccessful())
                    {
                        PostData postData = response.body();
                        assert response.body() != null;
                        // The getToken1 list is passed on unchanged as the Method extra.
                        ArrayList<String> method = response.body().getToken1();
                        Log.d(TAG, String.valueOf(method));
                        ArrayList<String> amount = response.body().getAmount();
                        Log.d(TAG, String.valueOf(amount));
                        // The amount list's size bounds the formatting loop. The date list is
                        // walked separately by its own size, so the two lists may differ in
                        // length.
                        int amountCount = amount.size();
                        System.out.println("length of amount is" + amountCount);
                        input.clear();
                        formattrans.clear();
                        ArrayList<String> recName = response.body().getRecName();
                        System.out.println("recn" + recName);
                        ArrayList<String> recphnum = response.body().getRecphnum();
                        System.out.println("recph" + recphnum);
                        ArrayList<String> senName = response.body().getSenName();
                        System.out.println("senname" + senName);
                        ArrayList<String> senphnum = response.body().getSenphnum();
                        System.out.println("senphno" + senphnum);

                        for (int j = 0; j < amountCount; j++) {
                            String am1 = amount.get(j).toString();
                            // Each amount is parsed and formatted with %.2f in the device's
                            // default locale, e.g. "12.5" becomes "12.50" and "7" becomes "7.00",
                            // or "12,50" in a comma-decimal locale. A non-numeric entry throws
                            // NumberFormatException, which nothing in this callback catches.
                            Double sb = Double.parseDouble(am1);
                            @SuppressLint("DefaultLocale") String ca = String.format("%.2f", sb);
                            input.add(ca);
                            System.out.println("amount list is" + input);
                            System.out.println("amount list is" + input);
                        }
                        ArrayList<String> date = response.body().getdaate();
                        Log.d(TAG, String.valueOf(date));
                        ArrayList<String> transactionid = response.body().getTransactionid();
                        Log.d(TAG, String.valueOf(transactionid));
                        int dateCount = date.size();
                        System.out.println("length of the date  is" + dateCount);
                        // Each timestamp in the form year-month-dayThour:minute:second.millisZ is
                        // turned into an abbreviated month, day, year and 12-hour time with AM/PM.
                        // An entry that fails to parse is skipped, so formattrans can end up
                        // shorter than the other lists, and its positions then no longer line up
                        // with them.
                        for (int i = 0; i < dateCount; i++) {
                            String time = date.get(i);
                            System.out.println("time is" + time);
                            System.out.print("transaction" + transactionid);
                            // The 'Z' marks UTC, so the timestamp is read in UTC and printed in the
                            // device's default time zone.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                            // The display format uses the device's default time zone and locale,
                            // and the trailing space in the pattern appears at the end of every
                            // formatted date.
                            DateFormat df = new SimpleDateFormat("MMM dd yyyy, h:mm a ");
                            Date date1 = null;
                            try {
                                date1 = simpleDateFormat.parse(time);
                                String time2 = df.format(date1);
                                System.out.println("time formate is" + date1.toString());
                                System.out.println("time formate2 is" + time2);
                                formattrans.add(time2);
                                System.out.println("string of array is" + formattrans);
                            } catch (ParseException e) {
                                System.out.println("hello alex");
                            }
                        }

                        // The lists are passed by position. Entry n of each list describes the
                        // same transaction only as far as the server's lists match, and only while
                        // no date was skipped above.
                        Intent intent = new Intent(MainActivity1.this, TransactionDetails.class);
                        intent.putStringArrayListExtra("Amount",input);
                        intent.putStringArrayListExtra("Daate",formattrans);
                        intent.putStringArrayListExtra("Method",method);
                        intent.putStringArrayListExtra("TransactionId",transactionid);
                        intent.putStringArrayListExtra("ReceiverName",recName);
                        intent.putStringArrayListExtra("ReceiverPhoneNumber",recphnum);
                        intent.putStringArrayListExtra("SenderName",senName);
                        intent.putStringArrayListExtra("SenderPhoneNumber",senphnum);
                        startActivity(intent);
                    }
                }
                else
                {
                    // Reached for every code other than 200; successful codes fall through without
                    // a message.
                    Toast.makeText(MainActivity1.this, "failure,Check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PostData> call, Throwable t)
            {
                pd.dismiss();
                t.printStackTrace();
                Log.e(TAG, t.toString());
                Toast.makeText(MainActivity1.this, "failure,Check your internet connection", Toast.LENGTH_SHORT).show();

                // On a network failure the screen starts a fresh copy of itself, whose onCreate
                // requests the balance again. The current instance is not finished and stays
                // underneath.
                Intent intent = new Intent(MainActivity1.this, MainActivity1.class);
                startActivity(intent);

            }
        });
    }

    /**
     * Fetches the balance for a phone number with 200-second connect and read timeouts; the write
     * timeout keeps OkHttp's default.
     */
    private void executeForm(String phone_number) {

        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(200, TimeUnit.SECONDS).readTimeout(200,TimeUnit.SECONDS).build();

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://payments-api.example/balanceAPIWithPhoneNumber/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        APIService postServiceapi = retrofit.create(APIService.class);

        Call<PostData> call = postServiceapi.balanceAPIWithPhoneNumber(phone_number);

        call.enqueue(new Callback<PostData>() {
            @Override
            public void onResponse(@NonNull Call<PostData> call, @NonNull Response<PostData> response) {

                // An unsuccessful response does nothing, so the spinner keeps turning and the
                // balance stays empty with no message.
                if (response.isSuccessful()) {

                    PostData postData = response.body();
                    assert postData != null;
                    // getToken carries the balance as a string. It is parsed to Float only for the
                    // print below, and the raw string is what gets displayed, so "10.5" shows as
                    // "10.5". A non-numeric value throws NumberFormatException before the spinner
                    // is hidden.
                    String bal = response.body().getToken();
                    Log.d(TAG, bal);
                    Float am = Float.parseFloat(bal);
                    System.out.println("am" + am);
                        progress.setVisibility(View.GONE);
                        balance.setText(bal);

                }
            }

            @Override
            public void onFailure(@NonNull Call<PostData> call, @NonNull Throwable t) {
                // A failure is only logged; the spinner stays visible and the user sees no
                // message.
                t.printStackTrace();
                Log.e(TAG,t.toString());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.mymenu, menu);
        // The mymenu menu provides the mybutton action handled in onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        int id = item.getItemId();

        // Home starts ProfileNavigation without finishing this activity, and the call still falls
        // through to super.
        if (id == android.R.id.home)
        {
            Intent intent = new Intent(this, ProfileNavigation.class);
            startActivity(intent);
        }

        if (id == R.id.mybutton)
        {

            // The menu button opens the list of money-request notifications.
            Intent i = new Intent(MainActivity1.this, RequestMoneyAllNotifications.class);
            startActivity(i);
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this screen; it starts ProfileNavigation on
        // top of it instead.
        Intent intent3 = new Intent(this, ProfileNavigation.class);
        startActivity(intent3);
    }
}
