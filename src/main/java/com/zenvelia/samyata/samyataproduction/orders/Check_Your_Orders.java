package com.zenvelia.samyata.samyataproduction.orders;

import android.support.v7.app.AppCompatActivity;

// SKELETON: placeholder so the tree compiles; replace with the real screen.
public class Check_Your_Orders extends AppCompatActivity {
}
