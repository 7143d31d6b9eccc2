/*
 * Gates entry to the app for an already signed-in Firebase user, either by typed password or by
 * fingerprint. onCreate sends a session with no current user to MainPhone. Otherwise it reads the
 * UserProfile document's Key field and, where the sensor allows, stores it encrypted in default
 * shared preferences under KEY_PASSWORD. onResume starts a HandlingFingerprint only when that
 * stored value exists, and a match comes back through onAuthenticate. Both the password button and
 * onAuthenticate end in executeForm, which asks a sign-in web service for the account status and,
 * unless the account is disabled, saves the device token and opens ProfileNavigation. A
 * connectivity receiver, registered in onResume and unregistered in onPause, hides the main layout
 * while offline.
 */
package com.zenvelia.samyata.samyataproduction.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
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
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Biometric extends AppCompatActivity implements View.OnClickListener, IAuthenticateListener{

    /**
     * Shared-preferences key for the encrypted password. HandlingFingerprint reads the same
     * constant, so writer and reader stay in step.
     */
    public static final String KEY_PASSWORD = "KEY_PASSWORD";
    private static final String TAG = " ";
    /**
     * Loading overlay shown while Firestore or the sign-in call runs; the failure branches dismiss
     * it.
     */
    private TransparentProgressDialog tpd;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseUser user;
    private Handler handler;
    private Runnable dismissTask;
    /**
     * key holds the Key field last read from UserProfile, and text holds the last typed password.
     * userid and phoneNumber come from the current Firebase user.
     */
    String key,phoneNumber,text,userid;
    EditText ed;
    ImageView img;
    Button enter,save;
    AlertDialog.Builder builder;
    private FirebaseAuth mAuth;
    private LinearLayout password,finger;
    /**
     * initSensor replaces this on each call, so every resume gets a fresh cancellation signal. It
     * is null until the sensor has been started once.
     */
    private HandlingFingerprint mFingerprintHandler;
    private SharedPreferences mPreferences;
    NetworkReceiver networkReceiver;
    private TextView passlink;
    LinearLayout layout;
    ProgressDialog pd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biometric);
        Utils.getDatabase();
        FirebaseApp.initializeApp(this);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        builder = new AlertDialog.Builder(this);
        img = findViewById(R.id.img);
        networkReceiver = new NetworkReceiver();
        if(getSupportActionBar() !=null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.place)
                .error(R.drawable.place)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .dontAnimate()
                .dontTransform();

        Glide.with(this).load("https://firebasestorage.googleapis.com/v0/b/example-project.appspot.com/o/Resources%2Flogback.png?alt=media&token=YOUR_STORAGE_TOKEN")
                .apply(requestOptions)
                .into(img);
        getSupportActionBar().hide();
        mAuth = FirebaseAuth.getInstance();
        layout = findViewById(R.id.layout);
        handler = new Handler();
        tpd = new TransparentProgressDialog(Biometric.this, R.drawable.loading);
        // Dismisses the overlay if it is still showing. onDestroy removes this task from the
        // handler so it cannot run after the screen is gone.
        dismissTask = new Runnable() {
            @Override
            public void run() {
                if (tpd != null && tpd.isShowing()) {
                    tpd.dismiss();
                }
            }
        };
        // getCurrentUser is null when nobody is signed in. userid then stays null, and the check
        // further down leaves the screen.
        user = mAuth.getCurrentUser();
        if (user != null)
        {
            Log.d(TAG,"Enter here111 ");
            userid = user.getUid();
            Log.d(TAG,"useriddd" + userid);
            phoneNumber = user.getPhoneNumber();
            Log.d(TAG,"phone number is " + phoneNumber);
        }
        ed = findViewById(R.id.edtName);
        enter = findViewById(R.id.enter);
        passlink = findViewById(R.id.passlink);
        finger = findViewById(R.id.finger);
        password = findViewById(R.id.password);
        SpannableString content = new SpannableString("Login with Password");
        // Underlines the whole label, from index 0 to its length of 19 characters.
        content.setSpan(new UnderlineSpan(), 0, "Login with Password".length(), 0);
        passlink.setText(content);
        // The password form starts hidden and the fingerprint prompt visible. The link swaps them
        // and cancels any running fingerprint listen.
        password.setVisibility(View.GONE);
        passlink.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {
                finger.setVisibility(View.GONE);
                password.setVisibility(View.VISIBLE);
                if (mFingerprintHandler != null) {mFingerprintHandler.cancel();}
            }
        });
        ed.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the red colour left by a wrong password as soon as the user edits.
                ed.setTextColor(Color.BLACK);
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // The redirect runs before any Firestore lookup, because document(userid) needs a non-null
        // path.
        if (userid == null) {
            startActivity(new Intent(Biometric.this, MainPhone.class));
            finish();
            return;
        }
        // Reads the Key once per creation, only to seed the fingerprint store. The read completes
        // asynchronously, so the first onResume may find nothing stored yet; the sensor then
        // starts on a later resume.
        DocumentReference docRef = db.collection("UserProfile").document(userid);
        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        Log.d(TAG, "DocumentSnapshot data received");
                        key = document.getString("Key");
                        Log.d(TAG,"password retrieved");
                        // A profile with no Key field stores nothing, so fingerprint login stays
                        // off.
                        if (key != null) {
                            savePassword(key);
                        }
                        else {
                            Toast.makeText(Biometric.this, "Sorry! you have entered wrong pin.Try again ", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.d(TAG, "No such document");
                    }
                } else {
                    Log.d(TAG, "get failed with ", task.getException());
                }
            }
        });
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Animation anim = AnimationUtils.loadAnimation(Biometric.this, R.anim.bounce);
                enter.startAnimation(anim);
                // text is captured before the async read, so the callback compares the value
                // present at click time.
                text = ed.getText().toString();
                if (ed.getText().toString().isEmpty()) {
                    ed.setError("password required");
                }
                else {
                    tpd.show();
                    // Re-reads the Key on every attempt instead of using the value cached by
                    // onCreate, so a key deleted through forgott is seen.
                    DocumentReference docRef = db.collection("UserProfile").document(userid);
                    docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.getResult();
                                if (document.exists()) {
                                    Log.d(TAG, "DocumentSnapshot data received");
                                    key = document.getString("Key");
                                    Log.d(TAG,"password retrieved");
                                    // Utils.checkKey decides the match, and a null key never
                                    // matches. Exactly one of the three branches below runs:
                                    // match, wrong password, or no key.
                                    boolean match = key != null && Utils.checkKey(text, key);
                                    if (match) {
                                        // The overlay stays shown here. The failure paths of
                                        // executeForm and showDisabledAlert dismiss it.
                                        executeForm(userid);
                                    }
                                    if (key != null && !match) {
                                        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                                        // VibrationEffect exists from Oreo (API 26). Older devices
                                        // use the duration-only call, here 200 ms instead of 500
                                        // ms.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            Objects.requireNonNull(v).vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                                        } else {
                                            //deprecated in API 26
                                            Objects.requireNonNull(v).vibrate(200);
                                        }
                                        ed.setTextColor(Color.RED);
                                        tpd.dismiss();
                                    }
                                    if (key == null) {
                                        tpd.dismiss();
                                        Toast.makeText(Biometric.this, "Sorry! you have entered wrong pin.Try again ", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // A missing document means the profile was removed, unlike a
                                    // failed task, which is a read error.
                                    Log.d(TAG, "No such document");
                                    tpd.dismiss();
                                    Toast.makeText(Biometric.this, "Your account has been deleted.. Please SignUp once again.", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Log.d(TAG, "get failed with ", task.getException());
                                tpd.dismiss();
                                Toast.makeText(Biometric.this, "Sorry! could not check your password. Try again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }
    /**
     * Shown when the sign-in service reports status "disabled". It also dismisses the overlay that
     * the caller left showing.
     */
    private void showDisabledAlert() {
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(Biometric.this);

        // set title
        alertDialogBuilder.setTitle("Alert!");

        // set dialog message
        alertDialogBuilder
                .setMessage("This user account has been disabled by an administrator")
                .setCancelable(true)
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });
        // create alert dialog
        android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

        tpd.dismiss();
    }

    private void executeForm(String userId) {
        // Lenient Gson accepts loosely formed JSON from the service.
        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://functions.example/OnSignin/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        APIService api = retrofit.create(APIService.class);
        // The call runs in the background, and Retrofit on Android delivers onResponse or
        // onFailure on the main thread, so the UI calls inside them are allowed.
        Call<PostData> call = api.SignIn(userId);
        call.enqueue(new Callback<PostData>() {
            @Override
            public void onResponse(@NonNull Call<PostData> call, @NonNull final Response<PostData> response) {
                if (response.code() == 200) {
                    if (response.isSuccessful()) {
                        response.body();
                        // The status is compared only with "disabled". Any other value, including
                        // an unexpected one, goes on to sign-in.
                        String success = Objects.requireNonNull(response.body()).getStatus();
                        Log.e("success",success);
                        System.out.print(success);
                        if(success.equals("disabled")){
                            showDisabledAlert();
                        }
                        else {
                            // Stores the current messaging token on the profile. The merge keeps
                            // the other fields, such as Key, and navigation waits until the write
                            // succeeds.
                            String tokenId = FirebaseInstanceId.getInstance().getToken();
                            Map<String, Object> note = new HashMap<>();
                            note.put("SamyataDeviceToken", tokenId);
                            db.collection("UserProfile").document(userid).set(note, SetOptions.merge())
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            Intent intent = new Intent(Biometric.this, ProfileNavigation.class);
                                            startActivity(intent);
                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Log.e("SetPin", "Error writing document", e);
                                }
                            });
                        }
                    } else {
                        Log.e("error", response.body().getStatus());
                        System.out.print("hello errorrrrrrr");
                    }
                } else {
                    // Any code other than 200, for example 404 or 500, ends here with a retry
                    // message.
                    Log.e("noo", "error");
                    tpd.dismiss();
                    Toast.makeText(Biometric.this, "Sorry! could not sign you in. Try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<PostData> call, @NonNull Throwable t) {
                t.printStackTrace();
                Log.e("error", t.toString());
                tpd.dismiss();
                Toast.makeText(Biometric.this, "Sorry! could not sign you in. Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Stores the key only on Marshmallow or newer and only when Utils.checkSensorState approves.
     * Otherwise nothing is saved, and onResume never starts the sensor.
     */
    private void savePassword(String password) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Utils.checkSensorState(this)) {
                String encryptedPassword = Utils.encryptString(password);
                mPreferences.edit().putString(KEY_PASSWORD, encryptedPassword).apply();
            }
        }
    }

    @Override
    public void onAuthenticate(String password) {
        Log.d(TAG,"key passwordKEY_PASSWORD");
        if (isNetworkConnected()) {
            layout.setVisibility(View.VISIBLE);
            DocumentReference docRef = db.collection("UserProfile").document(userid);
            docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();
                        if (document.exists()) {
                            // The overlay appears only after the document check, so it covers just
                            // the web-service call.
                            tpd.show();
                            executeForm(userid);
                        }
                        else {
                            Toast.makeText(Biometric.this, "Your account has been deleted.. Please SignUp once again.", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(Biometric.this, MainPhone.class);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
        else {
            Snackbar.make(layout, "No Internet Connection", Snackbar.LENGTH_LONG).show();
            layout.setVisibility(View.INVISIBLE);
        }
    }
    @SuppressLint("NewApi")
    @Override
    protected void onStop() {
        super.onStop();
        // Stops the fingerprint listen when the screen is no longer visible; onResume starts a new
        // one.
        if (mFingerprintHandler != null) {
            mFingerprintHandler.cancel();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The sensor listens only once savePassword has stored an encrypted key.
        if (mPreferences.contains(KEY_PASSWORD)) {
            initSensor();
        }
        isNetworkConnected();
        // CONNECTIVITY_CHANGE broadcasts drive NetworkReceiver. This registration is paired with
        // unregisterReceiver in onPause, and unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay matched.
        IntentFilter filter = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");
        this.registerReceiver(networkReceiver, filter);
        // If the user has switched to the password form, the listen that initSensor just started
        // is cancelled, so no fingerprint listen runs behind the form.
        if (password.getVisibility() == View.VISIBLE) {
            if (mFingerprintHandler != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mFingerprintHandler.cancel();
                }
            }
        }
        if (pd != null) {
            pd.dismiss();
        }
    }
    /**
     * Starts authentication only on API 23 or newer, with a sensor that Utils.checkSensorState
     * approves and a non-null crypto object from Utils. If any condition fails, fingerprint login
     * silently stays off.
     */
    @SuppressLint("NewApi")
    private void initSensor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Utils.checkSensorState(this)) {
                FingerprintManager.CryptoObject cryptoObject = Utils.getCryptoObject();
                if (cryptoObject != null) {
                    FingerprintManager fingerprintManager = (FingerprintManager) this.getSystemService(Context.FINGERPRINT_SERVICE);
                    mFingerprintHandler = new HandlingFingerprint(this, mPreferences, Biometric.this);
                    mFingerprintHandler.startAuth(fingerprintManager, cryptoObject);
                }
            }
        }
    }
    /**
     * Forgot-password flow, confirmed against the signed-in phone number. Yes deletes the Key
     * field and opens Verifyotp with the number; because it uses a complete listener, Verifyotp
     * opens whether or not the delete succeeded. No signs out and returns to MainPhone. Cancel
     * only closes the dialog.
     */
    public void forgott(View view) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Alert!");
        builder.setMessage(" Is this your number? \n " + phoneNumber);
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String, Object> notes = new HashMap<>();
                notes.put("Key", FieldValue.delete());
                db.collection("UserProfile").document(userid).update(notes)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                Intent intent = new Intent(Biometric.this, Verifyotp.class);
                                intent.putExtra("mobile", phoneNumber);
                                startActivity(intent);
                            }
                        });
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAuth.signOut();
                Intent intent = new Intent(Biometric.this, MainPhone.class);
                startActivity(intent);
            }
        });
        builder.setNeutralButton("Cancel", null);
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of finishing this screen.
        quit();
    }

    @Override
    protected void onDestroy() {
        // Removes any pending dismiss task and closes a showing overlay, so no dialog outlives the
        // activity window.
        handler.removeCallbacks(dismissTask);
        if (tpd != null && tpd.isShowing()) {
            tpd.dismiss();
        }
        super.onDestroy();
    }

    public void quit() {
        // Opens the launcher home screen while this activity stays in its task underneath.
        Intent startmain = new Intent(Intent.ACTION_MAIN);
        startmain.addCategory(Intent.CATEGORY_HOME);
        startmain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startmain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startmain);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * An inner class so it can reach layout. It acts only when the broadcast carries extras, and
     * it treats no active network, or any state other than CONNECTED, as offline.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent arg) {
            if (arg.getExtras() != null) {
                NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    layout.setVisibility(View.VISIBLE);
                } else {
                    Snackbar.make(layout, "No Internet Connection", Snackbar.LENGTH_LONG).show();
                    layout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {

    }
    /**
     * Counts connecting as connected, unlike NetworkReceiver, which requires CONNECTED.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }
}
