/*
 * Lets the signed-in user request an amount from a contact picked earlier, whose number and name
 * are read from default SharedPreferences. The number is reformatted for display, and the typed
 * amount is checked on Send. A first web call then asks whether the contact has an account. An
 * exact "User exist" answer supplies three IDs for a second call, which sends the request
 * notification and, on success, opens RequestSuccessful with the number, name and typed amount.
 * The progress dialog is shown on Send and dismissed by whichever step ends the chain, and Up and
 * Back both go to MainActivity1.
 */
package com.zenvelia.samyata.samyataproduction.deyapay_wallet.RequestMoney;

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

public class RequestMoneytoFriends extends AppCompatActivity {
    Bundle bundle;
    TextView  selectedphonenumber,selectedname;
    EditText enteramount;
    /**
     * The receiver and sender IDs here are filled from the first call's response and read when the
     * second call is made, so they only hold values after a "User exist" reply. SenderUID is set
     * once in onCreate.
     */
    String selectedphno,selectname,SenderUID,receiverautoid,senderautoid,message;
    /**
     * Holds the parsed amount from the last Send click. The second request sends this field rather
     * than a parameter, so both calls carry the same value.
     */
    float amount;
    Button send;
    private static final int MY_PERMISSIONS_REQUEST_SEND_SMS =0;
    String phoneNo;
    String getamount;
    String ReceiverAuthid,ph;
    FirebaseUser firebaseUser;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    private final String TAG = "SendMoney";
    FirebaseAuth mAuth;
    /**
     * Created anew on each accepted Send click and dismissed from the network callbacks or the
     * invite dialog buttons, so those callbacks rely on it having been created first.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.requestmoneytofriends);
        //changing top notificatino bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.deyabar));
        }

        if (getSupportActionBar() != null) {
            Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
            upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>" + "Request Money to friends" + "</font>"));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.argb(255,19,121,212)));

        }
        getWindow().setBackgroundDrawableResource(R.drawable.xx);
        mAuth = FirebaseAuth.getInstance();
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // FirebaseAuth.getUid returns null when nobody is signed in, and in that case the first
        // request goes out with a null sender UID.
        SenderUID=mAuth.getUid();

        selectedname=findViewById(R.id.name);
        selectedphonenumber=findViewById(R.id.phonenumber);
        enteramount=findViewById(R.id.enteramount);
        send=findViewById(R.id.send);
        // Whatever screen picked the contact must have written "SelectedPhoneNumber" and
        // "ContactName" to default SharedPreferences; otherwise the fallback strings are used.
        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(RequestMoneytoFriends.this);
        selectedphno=prefs.getString("SelectedPhoneNumber","Not Avaliable");
        // Must run after selectedphonenumber is bound above, because it writes the reformatted
        // number straight into that view. Send later reads the number back from the view, not from
        // selectedphno.
        phoneNumberWithOutCountryCode();
        selectname=prefs.getString("ContactName","No AuthID");
        selectedname.setText(selectname);
        getamount=enteramount.getText().toString();
        System.out.println("g"+getamount);
        String a=enteramount.getText().toString();
        System.out.print("a"+a) ;
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String f=enteramount.getText().toString();
                // A lone "." is rejected here because Float.parseFloat would throw
                // NumberFormatException on it.
                if (TextUtils.isEmpty(f) || f.equals(".")) {
                    Toast.makeText(RequestMoneytoFriends.this, "please enter the amount", Toast.LENGTH_LONG).show();

                } else {
                    // The field is overwritten before the range check, so a rejected entry still
                    // replaces the previous value.
                    amount=Float.parseFloat(f);
                    // The boundary is inclusive: "0.5" is rejected and "0.51" is accepted.
                    if(amount <= 0.5) {
                        Toast.makeText(RequestMoneytoFriends.this, " please enter amount greater than 0.5 dollars", Toast.LENGTH_SHORT).show();


                    }else {
                        //creating shared preferences
                        SharedPreferences.Editor edit=PreferenceManager.getDefaultSharedPreferences(RequestMoneytoFriends.this).edit();
                        // Stores the raw typed text, so "05" is kept as "05" rather than as the
                        // parsed 5.0.
                        edit.putString("receiveramount",f);
                        edit.apply();

                        pd = new ProgressDialog(RequestMoneytoFriends.this);
                        pd.setMessage("Please wait , Checking your selected contact is in deyaPay or not");
                        // Not cancelable, so the dialog stays up until code dismisses it: the
                        // notification's answer, or any other outcome of the user check.
                        pd.setCancelable(false);
                        pd.show();
                        Gson gson = new GsonBuilder()
                                .setLenient()
                                .create();
                        Retrofit retrofit= new Retrofit.Builder()
                                .baseUrl("https://functions-one.example/RequestMoneyUSerExistsAllNotification/")
                                .addConverterFactory(GsonConverterFactory.create(gson))
                                .build();
                        System.out.print(retrofit);
                        // Sends the displayed phone number, which is the national or stripped form
                        // rather than the raw saved value.
                        executeForm(selectedphonenumber.getText().toString(),selectedname.getText().toString(),amount,SenderUID);

                    }
                }




            }
        });




    }

    /**
     * Shows the contact number without its country code when it starts with "+". libphonenumber
     * can parse such a number with an empty region because the prefix carries the country, and
     * only the national number is kept: "+1 415 555 0100" becomes "4155550100". Any other input
     * only loses whitespace, hyphens and parentheses, so "(415) 555-0100" becomes "4155550100" and
     * the fallback "Not Avaliable" becomes "NotAvaliable".
     */
    private void phoneNumberWithOutCountryCode() {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        try {
            if(selectedphno.startsWith("+"))
            {
                Phonenumber.PhoneNumber numberProto = phoneUtil.parse(selectedphno, "");
                int countryCode = numberProto.getCountryCode();
                long nationalNumber = numberProto.getNationalNumber();
                Log.i("code","code "+countryCode);
                Log.i("code","national number "+nationalNumber);
                // ph is only assigned on this branch, so it keeps its earlier value, null on first
                // use, when the number has no plus sign.
                ph  = String.valueOf(nationalNumber);
                selectedphonenumber.setText(ph);
            }
            else
            {

                System.out.print("hii"+ph);
                String stripped = selectedphno.replaceAll("[\\s\\-()]", "");
                selectedphonenumber.setText(stripped);
            }



        } catch (NumberParseException e) {
            // On a parse failure the view keeps whatever text the layout gave it, and that text is
            // what Send later submits.
            System.err.println("NumberParseException was thrown: " + e.toString());
        }
    }
    /**
     * First step of the chain: asks whether the number belongs to an account, sending the number,
     * name, amount and sender UID. Its callback either continues to the five-argument overload,
     * opens the invite dialog or ends the chain with a toast. The progress dialog stays up only
     * while the chain continues or the invite dialog is showing.
     */
    private void executeForm(String recno,String receivername,Float receiveramount,String senderuid) {

        // Connect, write and read timeouts are each raised to 300 seconds, so a slow backend can
        // keep the dialog up that long per phase before onFailure runs.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300,TimeUnit.SECONDS)
                .readTimeout(300,TimeUnit.SECONDS)
                .build();
        // Lenient parsing lets Gson accept JSON that strict mode would reject, such as unquoted
        // names.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit= new Retrofit.Builder()
                .baseUrl("https://functions-one.example/RequestMoneyUSerExistsAllNotification/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        APIService service2 = retrofit.create(APIService.class);



        // Retrofit on Android runs these callbacks on the main thread, which is why they can show
        // toasts and dialogs and start activities directly.
        service2.RequestMoneyUSerExistsAllNotification(recno,receivername,receiveramount,senderuid).enqueue(new Callback<PostData>() {
            @Override
            public void onResponse(@NonNull Call<PostData> call, @NonNull Response<PostData> response)
            {
                int statusCode  = response.code();
                // response.isSuccessful covers every 2xx code, so inside the 200 branch it always
                // holds. Other 2xx codes such as 201 fall to the else and show the error toast.
                if(statusCode == 200)
                {
                    if (response.isSuccessful()) {
                        response.body();
                        String res=Objects.requireNonNull(response.body()).getToken();
                        Log.d(TAG, res);
                        System.out.println(res);
                        // The token is matched exactly. "User exist" continues, "User doesnot
                        // exist" offers an invite, and any other token shows a toast. A non-200
                        // status or a network failure shows a toast too.
                        if(res.equals("User exist"))
                        {
                            // All three IDs come from the same response body and become arguments
                            // of the second call, together with SenderUID and the amount field.
                            ReceiverAuthid=Objects.requireNonNull(response.body()).geReceiverAuthid();
                            System.out.println("recid"+ReceiverAuthid);
                            senderautoid=Objects.requireNonNull(response.body()).getSenderAutoId();
                            System.out.println(senderautoid);
                            receiverautoid=Objects.requireNonNull(response.body()).getReceiverAutId();
                            System.out.println("recautoid"+receiverautoid);

                            Gson gson = new GsonBuilder()
                                    .setLenient()
                                    .create();
                            Retrofit retrofit= new Retrofit.Builder()
                                    .baseUrl("https://functions-two.example/RequestMoneySentAllNotificationapi/")
                                    .addConverterFactory(GsonConverterFactory.create(gson))
                                    .build();
                            System.out.print(retrofit);
                            // The five-argument signature picks the overload that sends the
                            // notification. The progress dialog is not dismissed here because that
                            // call's callback does it.
                            executeForm(SenderUID,senderautoid,ReceiverAuthid,amount,receiverautoid);
                        }
                        else if (res.equals("User doesnot exist")){

                            AlertDialog.Builder builder = new AlertDialog.Builder(RequestMoneytoFriends.this);

                            // Set a title for alert dialog
                            builder.setTitle("Invite your friend");

                            // Ask the final question
                            builder.setMessage("Are you sure? You want to  Invite?");

                            // Set the alert dialog yes button click listener
                            builder.setPositiveButton("Invite", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // This text is shared through the system chooser as plain text
                                    // with a fixed subject.
                                    message=" To be a deyaPay user click on th link :  https://invite.example/form";
                                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                    sendIntent.setType("text/plain");
                                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "See it!");
                                    sendIntent.putExtra(Intent.EXTRA_TEXT,message);
                                    startActivity(Intent.createChooser(sendIntent, "Share via"));
                                    // The request screen stays open under the chooser, so the user
                                    // comes back here afterwards.
                                    pd.dismiss();
                                }
                            });

                            // Set the alert dialog no button click listener
                            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens MainActivity1 without finishing this activity, so this
                                    // screen stays on the back stack.
                                    Intent sendIntent = new Intent(getApplicationContext(),MainActivity1.class);
                                    startActivity(sendIntent);
                                    dialog.dismiss();
                                    pd.dismiss();
                                }
                            });

                            AlertDialog dialog = builder.create();
                            // Display the alert dialog on interface
                            dialog.show();

                        }
                        else {
                            pd.dismiss();
                            Toast.makeText(RequestMoneytoFriends.this, "Error in document", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
                else {
                    pd.dismiss();
                    Toast.makeText(RequestMoneytoFriends.this, "Error in document", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PostData> call, Throwable t) {
                System.out.println("failure case");
                // Network errors and responses Retrofit could not convert both end here, closing
                // the chain with the dialog dismissed.
                pd.dismiss();
                Toast.makeText(RequestMoneytoFriends.this, "failure,Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Second step: sends the sender UID, sender auto ID, receiver auth ID, amount and receiver
     * auto ID so the backend can notify the receiver. Only an exact "Successfully sent
     * notification" token opens RequestSuccessful. Every other outcome shows a toast and leaves
     * this screen open for another try.
     */
    private void executeForm(String uid, String autoid,String recauid,Float amt,String recautoid) {

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300,TimeUnit.SECONDS)
                .readTimeout(300,TimeUnit.SECONDS)
                .build();
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit= new Retrofit.Builder()
                .baseUrl("https://functions-one.example/RequestMoneySentAllNotificationapi/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        APIService service3 = retrofit.create(APIService.class);



        service3.RequestMoneySentAllNotificationapi(uid,autoid,recauid,amt,recautoid).enqueue(new Callback<PostData>() {
            @Override
            public void onResponse(@NonNull Call<PostData> call, @NonNull Response<PostData> response)
            {
                int statusCode  = response.code();
                // Dismissing before the status check closes the dialog for every response, so the
                // branches below need no dismiss of their own.
                pd.dismiss();
                if(statusCode == 200)
                {
                    if (response.isSuccessful()) {
                        response.body();
                        String res=Objects.requireNonNull(response.body()).getToken();
                        Log.d(TAG, res);
                        System.out.println(res);
                        if(res.equals("Successfully sent notification"))
                        {

                            // These extras are the keys RequestSuccessful reads. Amount is the
                            // current EditText text, so "12.50" arrives as typed rather than as
                            // the float 12.5.
                            Intent sendIntent = new Intent(RequestMoneytoFriends.this,RequestSuccessful.class);
                            sendIntent.putExtra("ReceiverPhoneNumber",selectedphonenumber.getText().toString());
                            sendIntent.putExtra("ReceiverName",selectedname.getText().toString());
                            sendIntent.putExtra("Amount",enteramount.getText().toString());
                            System.out.println("sphno"+selectedphonenumber.getText().toString());
                            System.out.println("sname"+selectedname.getText().toString());
                            System.out.println("sam"+enteramount.getText().toString());
                            // This activity is not finished, so it stays on the back stack below
                            // the confirmation screen.
                            startActivity(sendIntent);

                        }
                        else {
                            Toast.makeText(RequestMoneytoFriends.this, "Error in sending notification", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
                else {
                    // A non-200 status reaches here with the dialog already closed, so the user
                    // can press Send again.
                    Toast.makeText(RequestMoneytoFriends.this, "Error in sending notification", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PostData> call, Throwable t) {
                System.out.println("failure case");
                pd.dismiss();
                Toast.makeText(RequestMoneytoFriends.this, "Error in sending notification", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up is handled like Back: MainActivity1 is started and this screen finished. The super
        // call still runs afterwards and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(RequestMoneytoFriends.this, MainActivity1.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Replaces the default Back, which would return to whatever screen opened this one, with a
        // jump to MainActivity1 followed by finish.
        startActivity(new Intent(RequestMoneytoFriends.this, MainActivity1.class));
        finish();
    }
}
