package com.zenvelia.samyata.samyataproduction.deyapay_wallet.RequestMoney;

import android.support.v7.app.AppCompatActivity;

// SKELETON: placeholder so the tree compiles; replace with the real screen.
public class ReceivedNotification extends AppCompatActivity {
}
