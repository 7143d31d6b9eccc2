/*
 * Shows the passed transactions as a list and opens the detail screen for a tapped one. Rows are
 * built from the last index down, so list position p stands for index amount.size() - 1 - p.
 * amount sets the row count. The other lists are read at the same index, and only daate is checked
 * against its own size.
 */
package com.zenvelia.samyata.samyataproduction.deyapay_wallet.TransactionHistory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvelia.samyata.samyataproduction.R;

import java.util.ArrayList;

/**
 * Lists the wallet transactions MainActivity1 passes as parallel lists (entry i of each list is
 * transaction i, oldest first), newest at the top. A row opens completetransactiondetails for it.
 */
public class TransactionDetails extends AppCompatActivity {
    /**
     * Each list is filled from the intent extra of the same meaning; an extra that is missing
     * leaves its field null.
     */
    ArrayList<String> amount, daate, method, transactionid, receivername, receiverphonenumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactiondetails);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Transaction History");
        }
        Intent intent = getIntent();
        amount = intent.getStringArrayListExtra("Amount");
        daate = intent.getStringArrayListExtra("Daate");
        method = intent.getStringArrayListExtra("Method");
        transactionid = intent.getStringArrayListExtra("TransactionId");
        receivername = intent.getStringArrayListExtra("ReceiverName");
        receiverphonenumber = intent.getStringArrayListExtra("ReceiverPhoneNumber");

        ArrayList<String> rows = new ArrayList<>();
        // With three transactions the rows come from indices 2, 1 and 0, in that order.
        for (int i = amount.size() - 1; i >= 0; i--) {
            // When daate is shorter than amount, the row's date line is left blank.
            rows.add(method.get(i) + "   $" + amount.get(i) + "\n" + (i < daate.size() ? daate.get(i) : ""));
        }
        ListView transactionlist = (ListView) findViewById(R.id.transactionlist);
        transactionlist.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        transactionlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Undoes the reversal: with three transactions, position 0 gives index 2 and
                // position 2 gives index 0.
                int i = amount.size() - 1 - position;
                // The date is not passed on; only id, amount, method and receiver go to the detail
                // screen.
                Intent details = new Intent(TransactionDetails.this, completetransactiondetails.class);
                details.putExtra("TransactionId", transactionid.get(i));
                details.putExtra("Amount", amount.get(i));
                details.putExtra("Method", method.get(i));
                details.putExtra("ReceiverName", receivername.get(i));
                details.putExtra("ReceiverPhoneNumber", receiverphonenumber.get(i));
                startActivity(details);
            }
        });
    }
}
