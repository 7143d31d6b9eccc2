package com.zenvelia.samyata.samyataproduction.login_pages;

import android.support.v7.app.AppCompatActivity;

// SKELETON: placeholder so the tree compiles; replace with the real screen.
public class LoginActivity extends AppCompatActivity {
}
