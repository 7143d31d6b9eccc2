package com.zenvelia.samyata.samyataproduction.deyapay_wallet.AddMoney;

import android.support.v7.app.AppCompatActivity;

// SKELETON: placeholder so the tree compiles; replace with the real screen.
public class AddMoney extends AppCompatActivity {
}
