package com.zenvelia.samyata.samyataproduction.profiles;

import android.content.Intent;
import android.os.Bundle;

import com.zenvelia.samyata.samyataproduction.R;
import com.google.firebase.firestore.CollectionReference;

import java.util.Map;

/**
 * Adds an address to the address book, UserProfile/{uid}/Addresses/{auto id}. The address is picked on the map through
 * AddressSelector (Flag "20", or "21" with the AddressId this form was given), which starts a new Addressbook with it.
 */
public class Addressbook extends AddressForm {

    String addressId;

    @Override
    String selectorFlag() {
        return addressId == null ? "20" : "21";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showForm(R.layout.activity_addressbook, "Add Address");
        addressId = getIntent().getStringExtra("AddressId");
        fill(null);
    }

    @Override
    Intent selectorIntent() {
        return super.selectorIntent().putExtra("AddressId", addressId);
    }

    @Override
    void save() {
        Map<String, Object> address = values();
        if (address == null) {
            return;
        }
        CollectionReference addresses = db.collection("UserProfile").document(user_id).collection("Addresses");
        store(addressId == null ? addresses.document() : addresses.document(addressId), address,
                "Could not save the address, please try again", "Address saved");
    }

    @Override
    Class<?> next() {
        return Addresslist.class;
    }
}
