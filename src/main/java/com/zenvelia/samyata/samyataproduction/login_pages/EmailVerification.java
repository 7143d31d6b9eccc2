package com.zenvelia.samyata.samyataproduction.login_pages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.zenvelia.samyata.samyataproduction.R;
import com.google.firebase.auth.FirebaseAuth;

/** After sign-up: the verification mail is on its way; the user signs in once the link is opened. */
public class EmailVerification extends AppCompatActivity {

    Button signin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_verification);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        signin = findViewById(R.id.verifiedsignin);
        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toLogin();
            }
        });
    }

    @Override
    public void onBackPressed() {
        toLogin();
    }

    // Sign-up left the new, unverified account signed in; the user comes back through the login screen.
    private void toLogin() {
        FirebaseAuth.getInstance().signOut();
        startActivity(new Intent(EmailVerification.this, LoginActivity.class));
        finish();
    }
}
