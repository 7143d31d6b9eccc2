package com.zenvelia.samyata.samyataproduction.customer_service;

import android.support.v7.app.AppCompatActivity;

// SKELETON: placeholder so the tree compiles; replace with the real screen.
public class Contacts extends AppCompatActivity {
}
