package com.zenvelia.samyata.samyataproduction.personalshoppertracking;

import android.support.v7.app.AppCompatActivity;

// SKELETON: placeholder so the tree compiles; replace with the real screen.
public class MapsActivityps extends AppCompatActivity {
}
