/*
 * Lets the user send an amount to a contact picked earlier: the contact's name and phone number
 * come from default shared preferences, and the number is shown without its country code. Tapping
 * send checks the typed amount, saves it under "receiveramount", shows a progress dialog and
 * passes the displayed number to executeForm. executeForm asks a remote function, through
 * Retrofit, whether that number belongs to a registered user. On "User exist" it opens
 * SendMoneyPaymentMethods with the receiver's auth id and the amount; on "User doesnot exist" it
 * offers to share an invite link. The click handler creates the dialog in pd and the network
 * callbacks dismiss it, so pd must exist before executeForm runs.
 */
package com.zenvelia.samyata.samyataproduction.deyapay_wallet.SendMoney;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.APIService;
import com.zenvelia.samyata.samyataproduction.PostData;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.deyapay_wallet.MainActivity1;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SendMoneyToFriends extends AppCompatActivity {
    /**
     * Holds the dialog from the latest send tap; it is replaced on each valid tap and dismissed in
     * onResponse or onFailure.
     */
    ProgressDialog pd;
    Bundle bundle; String phoneNo; String getamount;  String ph;
    /**
     * Keeps the amount parsed on the last valid tap, because the asynchronous onResponse reads it
     * later to fill the "Amount" extra.
     */
    EditText enteramount;  float amount;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseUser firebaseUser; TextView selectedname; TextView selectedphonenumber; Button send; String selectname;String selectedphno;private final String TAG = "SendMoney";
    FirebaseAuth mAuth;
    String message;
    private static final int MY_PERMISSIONS_REQUEST_SEND_SMS = 0;
    /**
     * Set from the lookup response only when the user exists, then passed on as the
     * "ReceiverAuthID" extra.
     */
    String ReceiverAuthid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendmoneytofriends);


        // Setting the status bar colour needs API 21, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.deyabar));
        }
        if(getSupportActionBar() != null) {
            Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
            upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Send Money to Friendsy</font>"));
            getSupportActionBar().setDisplayHomeAsUpEnabled( true );
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.argb(255, 19, 121, 212)));
        }
        getWindow().setBackgroundDrawableResource(R.drawable.xx);

        mAuth = FirebaseAuth.getInstance();
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        selectedname=findViewById(R.id.name);
        selectedphonenumber=findViewById(R.id.phonenumber);
        enteramount=findViewById(R.id.enteramount);
        send=findViewById(R.id.send);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SendMoneyToFriends.this);
        // If no contact was stored, the fallback "Not Avaliable" has no leading "+", so the else
        // branch in phoneNumberWithOutCountryCode strips its space and shows "NotAvaliable".
        selectedphno = prefs.getString("SelectedPhoneNumber", "Not Avaliable");

// Must run after selectedphno is read and selectedphonenumber is bound, since it reads the first
// and writes the second.
phoneNumberWithOutCountryCode();

SharedPreferences ContactName = PreferenceManager.getDefaultSharedPreferences(SendMoneyToFriends.this);
// Uses the same default preferences file as above; with no stored name, the fallback "No AuthID"
// is shown as the name.
selectname = ContactName.getString("ContactName", "No AuthID");
selectedname.setText(selectname);




        getamount=enteramount.getText().toString();
        System.out.println("g"+getamount);
        String g=enteramount.getText().toString();
        System.out.print(g);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read again on every tap, so the value typed just before tapping is
                // the one checked.
                String n = enteramount.getText().toString();

                // An empty field or a lone "." is caught here, before parsing, so Float.parseFloat
                // never sees either.
                if (TextUtils.isEmpty(n) || n.equals(".")){
                    Toast.makeText(SendMoneyToFriends.this,"please enter the amount",Toast.LENGTH_LONG).show();
                }

                else {
                    amount = Float.parseFloat(n);
                    // The bound is exclusive: "0.5" gives 0.5 <= 0.5 and is rejected, while "0.51"
                    // passes.
                    if (amount <= 0.5) {
                        Toast.makeText(SendMoneyToFriends.this," please enter amount greater than 0.5 dollars",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    SharedPreferences ReceiverAmount = PreferenceManager.getDefaultSharedPreferences(SendMoneyToFriends.this);
                    SharedPreferences.Editor editor = ReceiverAmount.edit();
                    // Stores the raw typed text, not the parsed float, so "10.50" is saved as
                    // "10.50" rather than "10.5".
                    editor.putString("receiveramount", n);
                    editor.apply();
                    pd=new ProgressDialog(SendMoneyToFriends.this);
                    pd.setMessage(" Plese wait , Checking your selected contact is in deyaPay or not");
                    // Back and outside taps cannot close it. The lookup's answer or failure
                    // dismisses it.
                    pd.setCancelable(false);
                    pd.show();
                    Gson gson = new GsonBuilder()
                            .setLenient()
                            .create();
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl("https://functions.example/SendMoneyUSerExistsWithPhoneNumber/")
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();
                    System.out.print(retrofit);
                    // Sends the number as shown in the TextView, already without its country code,
                    // not the raw preference value.
                    executeForm(selectedphonenumber.getText().toString());

                }

            }
        });



    }

    /**
     * Fills selectedphonenumber from selectedphno. A number with a leading "+" is parsed by
     * libphonenumber with an empty default region, which the "+" makes possible, and only the
     * national part is shown: "+1 415 555 0100" gives country code 1 and "4155550100". Any other
     * text has its whitespace, hyphens and parentheses removed, so "(415) 555-0100" becomes
     * "4155550100". If parsing throws NumberParseException, the TextView keeps whatever it held
     * before.
     */
    private void phoneNumberWithOutCountryCode() {
        try {

            if (selectedphno.startsWith("+"))
            {
                System.out.println("hello yam");
                Phonenumber.PhoneNumber numberProto = PhoneNumberUtil.getInstance().parse(selectedphno, "");
                int code = numberProto.getCountryCode();
                long a =numberProto.getNationalNumber();
                Log.i("code","code "+code);
                Log.i("code","national number "+a);
                ph = String.valueOf(a);
                selectedphonenumber.setText(ph);


            }
            else {
                String mob = selectedphno;
                String phoneNumber = mob.replaceAll("[\\s\\-()]", "");
                System.out.print("hii"+phoneNumber);
                selectedphonenumber.setText(phoneNumber);
            }
        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
        }
    }

    private void executeForm(String ph) {
        // Connect, write and read timeouts are each 60 * 5 = 300 seconds.
        OkHttpClient clients = new OkHttpClient.Builder().connectTimeout(60L * 5, TimeUnit.SECONDS)
                .writeTimeout(60L*5,TimeUnit.SECONDS)
                .readTimeout(60L*5,TimeUnit.SECONDS)
                .build();

        // A lenient Gson also accepts slightly malformed JSON from the function.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://functions.example/SendMoneyUSerExistsWithPhoneNumber/")
                .client(clients)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        APIService service = retrofit.create(APIService.class);
        // The phone number is the only argument of the lookup call.
        Call<PostData> call = service.SendMoneyUSerExistsWithPhoneNumber(ph);

        // enqueue runs the request off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, so they can touch views and start activities.
        call.enqueue(new Callback<PostData>() {
            @Override
            public void onResponse(@NonNull Call<PostData> call, @NonNull Response<PostData> response) {
                // Only a 200 response is acted on. Any other status code shows the error toast.
                pd.dismiss();
                if (response.code()==200&&response.isSuccessful()){
                    response.body();

                    // requireNonNull throws NullPointerException if a 200 response has no body.
                    String token = Objects.requireNonNull(response.body()).getToken();
                    Log.d(TAG, token);
                    System.out.println(token);
                    // The token is matched exactly; any other value falls through to the "Error in
                    // document" toast.
                    if(token.equals("User exist")){
                        ReceiverAuthid= Objects.requireNonNull(response.body()).geReceiverAuthid();
                        System.out.println("recid"+ReceiverAuthid);
                        Intent intent = new Intent(SendMoneyToFriends.this,SendMoneyPaymentMethods.class);
                        intent.putExtra("ReceiverAuthID",ReceiverAuthid);
                        // The amount goes out as a float extra, not as the typed string saved to
                        // preferences.
                        intent.putExtra("Amount",amount);
                        startActivity(intent);
                        Toast.makeText(SendMoneyToFriends.this,"success"+token,Toast.LENGTH_SHORT).show();
                    }
                    else if(token.equals("User doesnot exist"))
                    {
                        // Shown only when the number is not registered; it lets the user either
                        // share an invite or go home.
                        AlertDialog.Builder builder = new AlertDialog.Builder(SendMoneyToFriends.this);
                        builder.setTitle("Invite your friend");
                        builder.setMessage("Are you sure? You want to  Invite?");
                        builder.setPositiveButton("Invite", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The text is kept in the message field and sent as EXTRA_TEXT of
                                // a plain-text ACTION_SEND.
                                message =  " To be a deyaPay user click on th link :  https://forms.example/invite";

                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "See it!");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                                // createChooser makes the system show the app picker each time
                                // instead of reusing a default app.
                                startActivity(Intent.createChooser(sendIntent, "Share via"));
                                pd.dismiss();
                            }
                        });

                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Starts MainActivity1 but does not finish this activity, so it
                                // stays on the back stack.
                                Intent myIntent = new Intent( getApplicationContext(), MainActivity1.class);
                                startActivity(myIntent);
                                dialog.dismiss();
                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.show();

                    }
                    else{
                        Toast.makeText(SendMoneyToFriends.this,"Error in document",Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(SendMoneyToFriends.this,"Error in document",Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<PostData> call, Throwable t) {
                System.out.println("failure case");
                // Guards the dismiss in case the dialog was never created.
                if (pd != null) {
                    pd.dismiss();
                }
            }

        });



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up starts MainActivity1 and finishes this screen; there is no break, but nothing
        // follows, and super is still called afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent i = new Intent(this, MainActivity1.class);
                startActivity(i);
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back does not simply pop the stack: it starts MainActivity1 and finishes this screen.
        Intent i = new Intent(this, MainActivity1.class);
        startActivity(i);
        finish();

    }


}
