package com.zenvelia.samyata.samyataproduction.profiles;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;

/**
 * Edits the saved address "AddressId" (from the address list's Edit) and saves it back. The form is filled from the
 * stored address; after a map pick (AddressSelector Flag "210", "flag" "true") the values it brings back win.
 */
public class editAddresslist extends Addressbook {

    @Override
    String selectorFlag() {
        return "210";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Edit Address");
        db.collection("UserProfile").document(user_id).collection("Addresses").document(addressId).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            fill(task.getResult());
                        }
                    }
                });
    }
}
