/*
 * Signs a user in with email and password through FirebaseAuth. The sign-in button and the sign-up
 * link share onClick, which bounces the tapped view and then acts on which view it was. userLogin
 * checks that both fields are filled, shows the progress dialog and signs in. The callback
 * dismisses the dialog and opens ProfileNavigation only for a verified address.
 */
package com.zenvelia.samyata.samyataproduction.login_pages;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.product_search.ProfileNavigation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/** Email sign-in. Only an address whose verification link was opened gets in; the sign-up form is one tap away. */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private FirebaseAuth firebaseAuth;
    private ProgressDialog progressDialog;

    private Button buttonSignin;
    private EditText editTextEmail;
    private EditText editTextPassword;
    private TextView textViewSignup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        firebaseAuth = FirebaseAuth.getInstance();
        // One dialog is kept for the activity and reused on every sign-in attempt.
        progressDialog = new ProgressDialog(this);

        editTextEmail = findViewById(R.id.loginemail);
        editTextPassword = findViewById(R.id.loginpassword);
        buttonSignin = findViewById(R.id.loginbutton);
        textViewSignup = findViewById(R.id.textViewSignup);

        buttonSignin.setOnClickListener(this);
        textViewSignup.setOnClickListener(this);
    }

    private void userLogin() {
        String email = editTextEmail.getText().toString().trim();
        // The password is trimmed like the email, so leading and trailing spaces never reach
        // Firebase.
        String password = editTextPassword.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            editTextEmail.setError("Enter your Email");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            editTextPassword.setError("Enter your password");
            return;
        }
        progressDialog.setMessage("Signing in");
        progressDialog.show();
        // Registering with the activity ties the listener to it, so the callback is dropped if the
        // activity stops before the task completes.
        firebaseAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        progressDialog.dismiss();
                        if (!task.isSuccessful()) {
                            // A failed task always carries an exception, and its message is shown
                            // as it is.
                            Toast.makeText(LoginActivity.this, task.getException().getMessage(), Toast.LENGTH_LONG).show();
                        } else if (!firebaseAuth.getCurrentUser().isEmailVerified()) {
                            // Signing out keeps an unverified account from staying current, where
                            // MainPhone's session check would otherwise pass it on to Biometric.
                            firebaseAuth.signOut();
                            Toast.makeText(LoginActivity.this, "Please verify your email address first", Toast.LENGTH_LONG).show();
                        } else {
                            // Finishing first means back from ProfileNavigation does not return to
                            // the login form.
                            finish();
                            startActivity(new Intent(LoginActivity.this, ProfileNavigation.class));
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        final Animation animFadeIn = AnimationUtils.loadAnimation(this, R.anim.bounce);
        view.startAnimation(animFadeIn);
        // The two checks are independent, and a view matches at most one of them.
        if (view == buttonSignin) {
            userLogin();
        }
        // SignupActivity comes back here with a new LoginActivity, so this one leaves.
        if (view == textViewSignup) {
            finish();
            startActivity(new Intent(this, SignupActivity.class));
        }
    }
}
