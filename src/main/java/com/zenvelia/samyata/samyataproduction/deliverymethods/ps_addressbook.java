package com.zenvelia.samyata.samyataproduction.deliverymethods;

import android.support.v7.app.AppCompatActivity;

// SKELETON: placeholder so the tree compiles; replace with the real screen.
public class ps_addressbook extends AppCompatActivity {
}
