package com.zenvelia.samyata.samyataproduction.login;

import android.support.v7.app.AppCompatActivity;

// SKELETON: placeholder so the tree compiles; replace with the real screen.
public class MainPhone extends AppCompatActivity {
}
