/*
 * Drives the phone-number verification screen. On create it asks Firebase PhoneAuthProvider to
 * send an SMS code to the number passed in the "mobile" extra, and starts a two-minute countdown
 * after which a resend option appears. A code typed by the user and an automatic verification both
 * end in signInWithPhoneAuthCredential, which on success calls UpdateUI. UpdateUI reads the user's
 * UserProfile document from Firestore: a stored "Key" leads to the Biometric screen, otherwise a
 * PIN dialog hashes the chosen password into that document and opens ProfileNavigation. A
 * connectivity receiver, registered in onResume and unregistered in onPause, hides the main layout
 * while offline.
 */
package com.zenvelia.samyata.samyataproduction.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.APIService;
import com.zenvelia.samyata.samyataproduction.PostData;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.product_search.ProfileNavigation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Verifyotp extends AppCompatActivity {
    Context context;
    Dialog imageDialog;
    /**
     * Tag used by every Log.d call in this activity that passes TAG.
     */
    private static final String TAG = "MessagingActivity";
    /**
     * Preference key under which savePassword stores the encrypted password in the default shared
     * preferences.
     */
    public static final String KEY_PASSWORD = "KEY_PASSWORD";
    private SharedPreferences mPreferences;

    private EditText codeText;
    private TextView phn;
    private Button resendButton;
    private Button verifyButton;
    private Button btn;
    private TextView statusText;
    private TextView textview2;
    private TextView tv1;
    LinearLayout layout,lay1,lay2;

    /**
     * Rebuilt by setUpVerificatonCallbacks before each verifyPhoneNumber request, so every send or
     * resend gets a fresh callback object.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    /**
     * Filled in by onCodeSent together with phoneVerificationId.
     */
    private PhoneAuthProvider.ForceResendingToken resendToken;
    /**
     * A single space written into the code field when Firebase verifies the number without the
     * user typing a code.
     */
    String spaceText = " ";
    /**
     * Stays null until onCodeSent runs; verifyCode treats a null id as a wrong code instead of
     * building a credential.
     */
    private String phoneVerificationId;
    String number;
    String num;

    private FirebaseAuth mAuth;
    /**
     * Used for the sign-in itself; mAuth is fetched again later to read the signed-in user's phone
     * number and uid.
     */
    private FirebaseAuth fbAuth;
    NetworkReceiver networkReceiver;
    String key;
    /**
     * Empty until UpdateUI copies the signed-in uid here; the PIN dialog writes to
     * UserProfile/userid, so it depends on UpdateUI having run first.
     */
    String userid = "";
    FirebaseFirestore db = FirebaseFirestore.getInstance();


    private enum TimerStatus {
        STARTED,
        STOPPED
    }


    /**
     * 2 * 60000 = 120000 ms, so the resend countdown runs for two minutes.
     */
    private long timeCountInMilliSeconds = 2 * 60000;

    /**
     * Set to STOPPED when the countdown started by startCountDownTimer finishes.
     */
    private TimerStatus timerStatus = TimerStatus.STOPPED;

    ImageView im;

    /**
     * Holds whichever timer was created last by setTimer or startCountDownTimer;
     * stopCountDownTimer cancels only the one held here.
     */
    CountDownTimer CountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifyotp);
        // The same preferences object is later used by savePassword.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        fbAuth = FirebaseAuth.getInstance();
        // Token read once at creation; the PIN dialog fetches its own fresh token when it saves
        // the profile.
        deviceToken = FirebaseInstanceId.getInstance().getToken();

        // Created here but registered only in onResume, so broadcasts arrive only while the screen
        // is in the foreground.
        networkReceiver = new NetworkReceiver();

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        phn = findViewById(R.id.phn);

        // The number is shown exactly as received; sendCode reads the same extra again to start
        // verification.
        String phnespace = getIntent().getStringExtra("mobile");
        Log.d(TAG,"number1"+phnespace);

        phn.setText(phnespace);

        codeText  = findViewById(R.id.codeText);
        verifyButton  = findViewById(R.id.verifyButton);
        resendButton  = findViewById(R.id.resendButton);
        textview2 = findViewById(R.id.textView2);
        layout = findViewById(R.id.layout);
        tv1 = findViewById(R.id.balance1btn);
        lay1 = findViewById(R.id.layout1);
        lay2 = findViewById(R.id.layout2);
        // lay1 holds the running countdown and lay2 the resend area; the timer callbacks switch
        // between them.
        lay1.setVisibility(View.VISIBLE);
        btn = findViewById(R.id.btn);

        statusText = findViewById(R.id.statusText);
        // Changed to "Signed In" by automatic verification or by a successful sign-in.
        statusText.setText("Signed Out");
        im =  findViewById(R.id.img);

        // Must run after the views above are looked up, because sendCode and the timer immediately
        // touch resendButton, textview2, lay1 and lay2.
        sendCode();
        // The placeholder is shown both while the image loads and if it fails; results are kept in
        // the disk cache and shown without animation or transformation.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.place)
                .error(R.drawable.place)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .dontAnimate()
                .dontTransform();
        Glide.with(Verifyotp.this)
                .load("https://assets.example/resources/verifyback.png?alt=media&token=YOUR_TOKEN")
                .apply(requestOptions)
                .into(im);

        // Plays the bounce animation and opens MainPhone; this activity is not finished, so it
        // stays on the back stack.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation anim = AnimationUtils.loadAnimation(Verifyotp.this, R.anim.bounce);
               btn.startAnimation(anim);

                Intent goback = new Intent(Verifyotp.this,MainPhone.class);
                startActivity(goback);
            }
        });
        Log.d("text",textview2.getText().toString());
        // Any edit turns the code text black again, undoing the red colour that showWrongCode
        // sets.
        codeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                codeText.setTextColor(Color.BLACK);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Hides the resend button, installs fresh callbacks and restarts the countdown, then asks
     * Firebase to send an SMS with a 60-second provider timeout, while the on-screen countdown
     * runs for 120 seconds.
     */
    public  void sendCode() {
        resendButton.setVisibility(View.GONE);
        // getExtras() returns null when the intent carries no extras, and calling getString on it
        // then throws a NullPointerException.
        number = getIntent().getExtras().getString("mobile");
        Log.d(TAG,"numberrr" + number);
        // The callbacks must exist before the request below, because that exact object is handed
        // to verifyPhoneNumber.
        setUpVerificatonCallbacks();
        setTimer();
        PhoneAuthProvider.getInstance().verifyPhoneNumber(number, 60,
                TimeUnit.SECONDS, this,
                verificationCallbacks);

    }

    /**
     * Counts down from 120000 ms with one tick per second, showing the time left and then
     * revealing the resend controls.
     */
    public void setTimer()
    {
        CountDownTimer = new CountDownTimer(2 * 60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Re-asserting the layouts on every tick makes a restarted timer hide the resend
                // area again.
                lay2.setVisibility(View.GONE);
                lay1.setVisibility(View.VISIBLE);
                // Splits the remaining time into whole minutes and leftover seconds, e.g. 95000 ms
                // gives toMinutes 1 and toSeconds 95 - 60 = 35, shown as "1 min, 35 sec".
                String hms = String.format("%d min, %d sec",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                );

                // setting text to TextView
                textview2.setText("" + hms);


            }

            // When time runs out the countdown area is hidden and both the resend button and its
            // layout become visible.
            public void onFinish() {
                lay1.setVisibility(View.GONE);

                resendButton.setVisibility(View.VISIBLE);
                lay2.setVisibility(View.VISIBLE);


            }
        }.start();
        CountDownTimer.start();

    }

    /**
     * Gives wrong-code feedback: a vibration of 500 ms on API 26 and above, or 200 ms on older
     * releases, plus red code text. requireNonNull throws if the device has no vibrator service.
     */
    private void showWrongCode() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            Objects.requireNonNull(v).vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        else
            //deprecated in API 26
            Objects.requireNonNull(v).vibrate(200);
        codeText.setTextColor(Color.RED);
    }

    private void setUpVerificatonCallbacks()
    {
        Log.d(TAG,"Entered here in setup.");
        // A new anonymous callback object is built on each call and captures this activity's
        // views.
        verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            // Called when Firebase verifies the number without a typed code; the field gets a
            // single space and sign-in starts straight away.
            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                statusText.setText("Signed In");
                codeText.setText(spaceText);
                signInWithPhoneAuthCredential(phoneAuthCredential);

            }

            // Failures are only logged; a quota error also shows a toast, and any other exception
            // type is ignored without user feedback.
            @Override
            public void onVerificationFailed(FirebaseException e) {

                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    Log.d(TAG, "Invalid credential: "
                            + e.getLocalizedMessage());
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    Log.d(TAG, "SMS Quota exceeded.");
                    Toast.makeText(Verifyotp.this,"SMS Quota exceeded.",Toast.LENGTH_SHORT).show();
                }
            }

            // Stores the verification id that verifyCode later pairs with the typed code, and the
            // token Firebase hands back for resending.
            @Override
            public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {

                phoneVerificationId = s;

                resendToken = forceResendingToken;

            }
        };
    }


    /**
     * Click handler for the verify button; the View argument is not read.
     */
    public void verifyCode(View view)
    {

      Animation anim = AnimationUtils.loadAnimation(this, R.anim.animation);
        verifyButton.startAnimation(anim);
        String code =  codeText.getText().toString();
        Log.d(TAG," code " + code );
        verifyButton.setEnabled(true);
        // An empty field gets a vibration and a red hint, and no sign-in is attempted.
        if (codeText.getText().toString().isEmpty())
        {
            Log.d(TAG," code isss" + code);
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                Objects.requireNonNull(v).vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            else
                //deprecated in API 26
                Objects.requireNonNull(v).vibrate(200);
            codeText.setHintTextColor(Color.RED);

        }
        else if(phoneVerificationId != null)
        {
            // Only exactly six characters build a credential, e.g. "123456" signs in while "12345"
            // or "1234567" falls to showWrongCode.
            if (codeText.getText().toString().length() == 6)
            {
                PhoneAuthCredential phoneAuthCredential = PhoneAuthProvider.getCredential(phoneVerificationId, code);
                signInWithPhoneAuthCredential(phoneAuthCredential);
            }
            else
            {
                Log.e("alert","this_phn");
                showWrongCode();
            }

        }

        else
        {
            // Reached when no code has been sent yet (phoneVerificationId still null), so a typed
            // code cannot be checked.
            Log.e("alert","this_phn");
            showWrongCode();
        }

    }

    /**
     * Shared finish for both typed and automatic credentials; passing the activity to
     * addOnCompleteListener removes the listener when the activity stops.
     */
    private void signInWithPhoneAuthCredential(final PhoneAuthCredential credential)
    {
        fbAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful())
                {

                            textview2.setText("Verified");
                            // Shows the SMS code carried by the credential, or the
                            // instant_validation string when Firebase verified the number without
                            // an SMS.
                            if (credential != null) {
                                if (credential.getSmsCode() != null) {
                                    codeText.setText(credential.getSmsCode());
                                } else {
                                    codeText.setText(R.string.instant_validation);
                                }
                            }
                            statusText.setText("Signed In");


                            resendButton.setEnabled(true);
                            verifyButton.setEnabled(true);

                        // On a successful task the result holds the signed-in user, which UpdateUI
                        // uses to look up the profile.
                        FirebaseUser user = task.getResult().getUser();
                        Log.d(TAG,"current user "+ user);
                        String phone = user.getPhoneNumber();
                        UpdateUI(user);

                    }

                else
                {
                    // A rejected code only gets the vibration and red text; any other sign-in
                    // error is shown to the user in an alert with its message.
                    if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                        Log.d(TAG,"Invalid code");
                        showWrongCode();

                    }
                    else
                    {
                        Log.e("ACC","disabled");
                        showAlert(task.getException().getMessage());



                    }

                }
            }
        });
    }

    /**
     * Shows a cancelable alert with the given message and an OK button that dismisses it.
     */
    private void showAlert(String cause) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Verifyotp.this);
        builder.setTitle("Alert!");
        builder.setMessage(cause);
        builder.setCancelable(true);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder.create();
        alert11.show();

    }


    String deviceToken;
    /**
     * Routes a signed-in user by their Firestore profile; nothing happens for a null user. Also
     * records the uid that the PIN dialog writes to.
     */
    public void UpdateUI(FirebaseUser user)
    {
        if (user != null)
        {
            if (user != null)
                userid = user.getUid();

            // Reads the document UserProfile/uid asynchronously; routing happens only in the
            // completion callback.
            db.collection("UserProfile").document(userid)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.getResult();
                                if (document.exists()) {
                                    // A non-null "Key" means a PIN was saved before, so the user
                                    // goes to Biometric; an existing document without it shows the
                                    // PIN dialog.
                                    key = document.getString("Key");
                                    if(key!=null) {
                                        Intent nextscr = new Intent(Verifyotp.this, Biometric.class);
                                        startActivity(nextscr);

                                    }
                                    else
                                    {
                                        settingpin();
                                    }
                                } else {
                                    // No profile document yet: the PIN dialog opens and, at the
                                    // same time, the uid and phone number are sent to the backend
                                    // by executeForm.
                                    settingpin();
                                    mAuth = FirebaseAuth.getInstance();
                                    // getCurrentUser() is read right after a successful sign-in,
                                    // which is why a user is expected here.
                                    String phone = mAuth.getCurrentUser().getPhoneNumber();

                                    Gson gson = new GsonBuilder()
                                            .setLenient()
                                            .create();
                                    Retrofit retrofit = new Retrofit.Builder()
                                            .baseUrl("https://functions.example/UserIDFromGenericAppswithWalletCreation/")
                                            .addConverterFactory(GsonConverterFactory.create(gson))
                                            .build();

                                    executeForm(mAuth.getUid(), phone);

                                }
                            } else {
                                // A failed read is only logged, so the user stays on this screen
                                // with no further prompt.
                                Log.d(TAG, "get failed with ", task.getException());
                            }
                        }
                    });

        }
    }

    /**
     * Sends the uid and phone number to the backend function through Retrofit, using a lenient
     * Gson parser. The call is queued asynchronously, and its callbacks run later, off this
     * method's flow.
     */
    private void executeForm(String user, String phone) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://functions.example/UserIDFromGenericAppswithWalletCreation/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();



        final APIService service = retrofit.create(APIService.class);

        Call<PostData> call = service.UserIDFromGenericAppswithWalletCreation(user, phone);
        call.enqueue(new Callback<PostData>() {
            @Override
            public void onResponse(Call<PostData> call, Response<PostData> response) {
                // A successful HTTP status reads the token from the response body; failures below
                // are only printed and logged.
                if (response.isSuccessful())
                {
                    PostData token = response.body();
                    String tkn = response.body().getToken();
                }
            }

            @Override
            public void onFailure(Call<PostData> call, Throwable t) {
                t.printStackTrace();
                Log.e(TAG, t.toString());
            }




        });


    }
    /**
     * Shows a non-cancelable PIN dialog, so the user cannot dismiss it without setting a password.
     * The Set button validates both fields and saves the profile.
     */
    private void settingpin()
    {
        imageDialog = new Dialog(this, R.style.CustomDialog);
        LayoutInflater inflater = LayoutInflater.from(Verifyotp.this);
        @SuppressLint("InflateParams") final View dialoglayout = inflater.inflate(R.layout.set_pin, null);
        imageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        imageDialog.setCancelable(false);
        imageDialog.setContentView(dialoglayout);
        imageDialog.show();
        final EditText enterpass1 = dialoglayout.findViewById(R.id.setpin);
        final EditText enterpass2 = dialoglayout.findViewById(R.id.confirmpin);
        final Button set = dialoglayout.findViewById(R.id.set);
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation anim = AnimationUtils.loadAnimation(Verifyotp.this, R.anim.bounce);
                set.startAnimation(anim);
                mAuth = FirebaseAuth.getInstance();
                // The phone number is taken from the currently signed-in Firebase user for the
                // profile document.
                String phone = mAuth.getCurrentUser().getPhoneNumber();
                String password = enterpass1.getText().toString();
                String con_password = enterpass2.getText().toString();
                int pwdlength = password.length();
               int   con_pwdlength = con_password.length();


                // These watchers turn the fields black again after a mismatch has coloured them
                // red.
                enterpass1.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        enterpass1.setTextColor(Color.BLACK);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                enterpass2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        enterpass2.setTextColor(Color.BLACK);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                // Checks run in order: first field empty, second empty, either shorter than 8,
                // then mismatch. E.g. "abcdefgh" and "abcdefg" give the length toast, while
                // "abcdefgh" and "abcdefgi" both pass length and end red.
                if (TextUtils.isEmpty(password)) {
                    enterpass1.setError("password required");
                } else if (TextUtils.isEmpty(con_password)) {
                    enterpass2.setError("password required");

                } else {
                    if (pwdlength < 8 || con_pwdlength < 8) {
                        Toast.makeText(Verifyotp.this, "password must be atleast 8 characters", Toast.LENGTH_LONG).show();
                    }
                        else {
                        if (password.equals(con_password)){

                            // A fresh token is read here rather than reusing the one read in
                            // onCreate.
                            String deviceToken = FirebaseInstanceId.getInstance().getToken();
                            Map<String, Object> docData = new HashMap<>();
                            // "Key" stores whatever Utils.hashKey returns for the password;
                            // UpdateUI checks this field on later sign-ins to send the user to
                            // Biometric.
                            docData.put("Key", Utils.hashKey(password));
                            docData.put("SamyataDeviceToken", deviceToken);
                            docData.put("MobileNumber",phone);
                            // The local encrypted copy is saved before the Firestore write, so it
                            // is kept even if that write fails.
                            savePassword(enterpass1.getText().toString());

                           // Merging keeps any other fields already in the document; on success
                           // ProfileNavigation opens, on failure the error is only logged and the
                           // dialog stays open.
                           db.collection("UserProfile").document(userid)
                                    .set(docData, SetOptions.merge())
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                     Intent   invent = new Intent(Verifyotp.this, ProfileNavigation.class);
                                        startActivity(invent);

                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            Log.w("SetPin", "Error writing document", e);

                                        }
                                    });
                        } else {

                            enterpass1.setTextColor(Color.RED);
                            enterpass2.setTextColor(Color.RED);
                        }
                    }
                }
            }

        });
    }


    private void savePassword(String password) {
        // The encrypted password is only stored from API 23 on, when the sensor check passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only when Utils.checkSensorState passes is the value from Utils.encryptString
            // written, with apply() saving it asynchronously.
            Log.e("inside shoe password", "saving password");
            if (Utils.checkSensorState(this)) {
                String encryptedPassword = Utils.encryptString(password);
                mPreferences.edit().putString(KEY_PASSWORD, encryptedPassword).apply();
            }
        }
    }


    /**
     * Resend button handler: cancels the stored timer, starts a fresh countdown and requests a new
     * SMS through sendCode.
     */
    public void resendCode(View view)
    {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.animation);
        resendButton.startAnimation(anim);
       // sendCode reads this same extra again itself.
       number = getIntent().getExtras().getString("mobile");
        Log.d(TAG,"numberr2" +number);

        // Cancelling first stops the timer held in the field before new ones replace it.
        stopCountDownTimer();
        startCountDownTimer();

        sendCode();

    }

    /**
     * Counts down timeCountInMilliSeconds in one-second ticks, formatting the text through
     * hmsTimeFormatter. Unlike setTimer it does not switch the layouts.
     */
    private void startCountDownTimer() {

        CountDownTimer = new CountDownTimer(timeCountInMilliSeconds, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                textview2.setText(hmsTimeFormatter(millisUntilFinished));


            }

            @Override
            public void onFinish() {

                // On finish the label shows the full duration, 120000 ms as "2 min, 0 sec".
                textview2.setText(hmsTimeFormatter(timeCountInMilliSeconds));

                // changing the timer status to stopped
                timerStatus = TimerStatus.STOPPED;

            }

        }.start();
        CountDownTimer.start();


    }

    private void stopCountDownTimer() {

        // The null check covers the case where no timer has been created yet.
        if (CountDownTimer != null)
            CountDownTimer.cancel();


    }


    /**
     * Formats milliseconds as whole minutes and leftover seconds, truncating the rest, e.g. 61500
     * gives "1 min, 1 sec" and 59999 gives "0 min, 59 sec".
     */
    private String hmsTimeFormatter(long milliSeconds) {

        String hms = String.format("%d min, %d sec",
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds))
        );


        return hms;
    }


    @Override
    public void onPause() {
        super.onPause();

        // Pairs with registerReceiver in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two must stay balanced.
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        isNetworkConnected();

        // CONNECTIVITY_ACTION is a sticky broadcast, so the current state is delivered as soon as
        // the receiver is registered and the layout is set right away.
        IntentFilter intent = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intent);
    }


    /**
     * Inner class so it can reach the activity's layout. A CONNECTED active network shows the
     * layout; anything else shows a snackbar and hides the layout while keeping its space.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                NetworkInfo ni = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                    layout.setVisibility(View.VISIBLE);
                } else {
                    Snackbar.make(layout, "No Internet Connection", Snackbar.LENGTH_LONG).show();
                    layout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Counts a network that is still connecting as connected, which is looser than the CONNECTED
     * state the receiver requires.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        return ni != null && ni.isConnectedOrConnecting();
    }







}
