/*
 * Registers a new account with Firebase email and password sign-up. onCreate wires the views and
 * refills the email field, both password fields and the policy checkbox from intent extras. The
 * policy link sends those same extras to privacypolicy, which hands them back, so the form
 * survives that round trip. The sign-up button runs its checks in a fixed order and only then
 * calls createUserWithEmailAndPassword. On success it may store the password, requests a
 * verification email and moves to EmailVerification. Typing in the first password field drives the
 * strength bar through the TextWatcher callbacks.
 */
package com.zenvelia.samyata.samyataproduction.login_pages;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.login.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;

public class SignupActivity extends AppCompatActivity implements View.OnClickListener,TextWatcher  {

    /**
     * Key in the default shared preferences under which savePassword stores the encrypted
     * password.
     */
    public static final String KEY_PASSWORD = "KEY_PASSWORD";
    /**
     * email, p1 and p2 hold the values restored from the launching intent in onCreate.
     */
    String email,p1,p2;
    public static String TAG = "MainActivity1";


    private FirebaseAuth firebaseAuth;
    private ProgressDialog progressDialog;

    private Button buttonSignup;
    private EditText editTextEmail;
    private EditText editTextPassword;
    private EditText editTextPassword1;
    private TextView textViewSignin;
    CheckBox mCbShowPwd,privacypolicy;
    /**
     * Untrimmed text of the two password fields, used only for the match check.
     */
    String s1,s2;
    private TextView check;
    String userid;
    /**
     * isch holds the checkbox value restored from the intent; ischecked is the snapshot sent when
     * the policy link is tapped.
     */
    boolean isch,ischecked;
    private SharedPreferences mPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window background is set before super.onCreate and setContentView, so it is in place
        // when the layout is first drawn.
        this.getWindow().setBackgroundDrawableResource(R.drawable.homegirl);


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        getSupportActionBar().hide();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        firebaseAuth = FirebaseAuth.getInstance();

        buttonSignup = findViewById(R.id.buttonSignin);
        editTextEmail = findViewById(R.id.editTextEmail);
        editTextPassword = findViewById(R.id.editTextPassword);
        // Only the first password field gets the watcher, so the strength bar never reflects the
        // confirmation field.
        editTextPassword.addTextChangedListener(this);

        editTextPassword1 = findViewById(R.id.editTextPassword1);
        textViewSignin = findViewById(R.id.textViewSignin);

        progressDialog = new ProgressDialog(this);
        mCbShowPwd = findViewById(R.id.cbShowPwd);
        privacypolicy=findViewById(R.id.privacypolicy);
        check=(TextView)findViewById(R.id.check);

        buttonSignup.setOnClickListener(this);
        textViewSignin.setOnClickListener(this);

        Intent intent=getIntent();
        if(intent.getStringExtra("email")!=null){
            email=intent.getStringExtra("email");
            editTextEmail.setText(email);
        }
        if(intent.getStringExtra("p1")!=null){
            p1=intent.getStringExtra("p1");
            // The watcher is already attached, so this setText also fires onTextChanged and fills
            // in the strength bar for the restored password.
            editTextPassword.setText(p1);
        }
        if(intent.getStringExtra("p2")!=null){
            p2=intent.getStringExtra("p2");
            editTextPassword1.setText(p2);
        }
        // The checkbox is restored only when the extra is true; a missing or false extra leaves
        // the layout's default state.
        if(intent.getBooleanExtra("checkboxvalue",false)){
            isch=intent.getBooleanExtra("checkboxvalue",false);
            privacypolicy.setChecked(isch);
        }

        // The toggle changes only the first password field; HideReturnsTransformationMethod shows
        // the text in plain form.
        mCbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!isChecked) {
                    editTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    editTextPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });



        // Sends the current form to privacypolicy with Flag "16", which tells it to return here
        // with the same extras. The text is trimmed, so restored fields lose leading and trailing
        // spaces.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ischecked = privacypolicy.isChecked();
                Intent intent=new Intent(SignupActivity.this,privacypolicy.class);
                intent.putExtra("Flag","16");
                intent.putExtra("email",editTextEmail.getText().toString().trim());
                intent.putExtra("p1",editTextPassword.getText().toString().trim());
                intent.putExtra("p2",editTextPassword1.getText().toString().trim());
                intent.putExtra("checkboxvalue",ischecked);
                startActivity(intent);
            }
        });


    }


    /**
     * Sends a verification email to the signed-in user and does nothing when getCurrentUser
     * returns null. Success is silent; only a failure shows its message.
     */
    public void sendVerificationEmail() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if(firebaseUser!=null){
            firebaseUser.sendEmailVerification().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if(!task.isSuccessful()){
                        // email not sent, so display the reason
                        Toast.makeText(SignupActivity.this, task.getException().getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // One handler serves both the sign-up button and the sign-in link, told apart by comparing
        // the view reference.
        if (view == buttonSignup) {
            final Animation animFadeIn = AnimationUtils.loadAnimation(this, R.anim.bounce);
            buttonSignup.startAnimation(animFadeIn);
            // s1 and s2 keep surrounding spaces, while password and password1 are trimmed for the
            // empty checks, the length check and the Firebase call.
            s1 = editTextPassword.getText().toString();
            s2 = editTextPassword1.getText().toString();
            String email = editTextEmail.getText().toString().trim();
            final String password = editTextPassword.getText().toString().trim();
            final String password1 = editTextPassword1.getText().toString().trim();
            int l = password.length();
            // Checks run in order and only the first failure is reported. The three empty-field
            // cases return early; the later branches report through a toast or field error and
            // fall out of the chain.
            if (TextUtils.isEmpty(email)) {
                editTextEmail.setError("Enter your Email");
                return;
            } else if (TextUtils.isEmpty(password)) {
                editTextPassword.setError("Enter your password");
                return;
            } else if (TextUtils.isEmpty(password1)) {
                editTextPassword1.setError("re-enter your password");
                return;
            } else if(!privacypolicy.isChecked()){
                Toast.makeText(SignupActivity.this, "Please accept our terms and conditions", Toast.LENGTH_LONG).show();

            }else if (!s1.equals(s2)) {
                Toast.makeText(SignupActivity.this, "Passwords does not match", Toast.LENGTH_LONG).show();
            }
            else if (!email.matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+")) {
                editTextEmail.setError("Invalid Email Address");
            }
            else if((l < 8)||(l > 14)){
                Toast.makeText(SignupActivity.this, "password must be between 8-14 characters", Toast.LENGTH_LONG).show();

            }

            else {
                {
                    // The dialog is shown before the asynchronous call and dismissed in its
                    // callback whatever the outcome.
                    progressDialog.setMessage("Registering a New User");
                    progressDialog.show();
                    firebaseAuth.createUserWithEmailAndPassword(email, password)
                            .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {

                                    if (task.isSuccessful()) {

                                        // savePassword suppresses the NewApi lint warning, and
                                        // this check is what keeps it from running below API 23.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            savePassword(password);
                                        }


                                        // After a successful createUserWithEmailAndPassword,
                                        // Firebase signs in the new account, so
                                        // sendVerificationEmail finds it as the current user.
                                        sendVerificationEmail();
                                        finish();
                                        userid = firebaseAuth.getUid();
                                        Intent intent = new Intent(SignupActivity.this, EmailVerification.class);
                                        startActivity(intent);


                                    } else if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                                        Toast.makeText(SignupActivity.this, task.getException().getMessage(), Toast.LENGTH_LONG).show();

                                    }
                                    progressDialog.dismiss();
                                }
                            });
                }
            }
        }


        // Closes this screen and opens LoginActivity; the bounce animation is started after
        // finish.
        if (view == textViewSignin) {
            finish();
            startActivity(new Intent(this, LoginActivity.class));
            final Animation animFadeIn = AnimationUtils.loadAnimation(this, R.anim.bounce);
            textViewSignin.startAnimation(animFadeIn);
        }
    }


    /**
     * Stores the password only when Utils.checkSensorState returns true. The value is encrypted
     * through Utils and written with apply, which saves asynchronously.
     */
    @SuppressLint("NewApi")
    private void savePassword(String password){

        if(Utils.checkSensorState(SignupActivity.this)){
            // encrypt password before saving to shared preferences
            String encryptedPassword = Utils.encryptString(password);
            mPreferences.edit().putString(KEY_PASSWORD, encryptedPassword).apply();
        }

    }

    /**
     * Back always opens LoginActivity with a "message" extra and finishes this screen, rather than
     * returning to whatever was below it.
     */
    @Override
    public void onBackPressed() {
        Intent intent=new Intent(SignupActivity.this, LoginActivity.class);
        intent.putExtra("message","hi");
        startActivity(intent);
        finish();
    }

    /**
     * Skips all work while the strength label is hidden. An empty password clears the label and
     * empties the bar; otherwise the label text and colour come from PasswordStrength and the bar
     * is tinted to match.
     */
    private void updatePasswordStrengthView(String password) {
        ProgressBar strength_bar = findViewById(R.id.progressBar);
        TextView strength_str = findViewById(R.id.password_strength);
        if (strength_str.getVisibility() == View.VISIBLE) {
            if (password.isEmpty()) {
                strength_str.setText("");
                strength_bar.setProgress(0);
                return;
            }
            PasswordStrength str = PasswordStrength.calculateStrength(password);
            strength_str.setText(str.getText(this));
            strength_str.setTextColor(str.getColor());

            // progress bar and password indicator set colour
            strength_bar.getProgressDrawable().setColorFilter(str.getColor(), PorterDuff.Mode.SRC_IN);

            // The bar level is chosen by comparing the displayed text: "Weak" gives 25, "Medium"
            // 50, "Strong" 75, and any other text 100.
            if(str.getText(this).equals("Weak"))
                  strength_bar.setProgress(25);

            else if (str.getText(this).equals("Medium"))
                strength_bar.setProgress(50);

            else if(str.getText(this).equals("Strong"))
                strength_bar.setProgress(75);

            else
                  strength_bar.setProgress(100);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit of the first password field, including programmatic setText.
        updatePasswordStrengthView(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
