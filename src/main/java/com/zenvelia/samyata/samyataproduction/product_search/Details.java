package com.zenvelia.samyata.samyataproduction.product_search;

import android.support.v7.app.AppCompatActivity;

// SKELETON: placeholder so the tree compiles; replace with the real screen.
public class Details extends AppCompatActivity {
}
