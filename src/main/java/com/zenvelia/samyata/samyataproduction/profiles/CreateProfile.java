package com.zenvelia.samyata.samyataproduction.profiles;

import android.os.Bundle;
import android.view.View;

import com.zenvelia.samyata.samyataproduction.R;

/**
 * The profile form for a user who has none yet (Profile sends such a user here). The address picked on the map comes
 * back here (AddressSelector Flag "7"); that route carries no email, so this form asks for none.
 */
public class CreateProfile extends Profile {

    @Override
    String selectorFlag() {
        return "7";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Create Profile");
        findViewById(R.id.emaillayout).setVisibility(View.GONE);
    }
}
