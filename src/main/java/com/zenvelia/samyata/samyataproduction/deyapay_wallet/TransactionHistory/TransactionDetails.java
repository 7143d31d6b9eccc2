package com.zenvelia.samyata.samyataproduction.deyapay_wallet.TransactionHistory;

import android.support.v7.app.AppCompatActivity;

// SKELETON: placeholder so the tree compiles; replace with the real screen.
public class TransactionDetails extends AppCompatActivity {
}
