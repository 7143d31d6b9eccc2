package com.zenvelia.samyata.samyataproduction.deyaPay;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvelia.samyata.payments.PaymentProviderStandIn;
import com.zenvelia.samyata.samyataproduction.APIService;
import com.zenvelia.samyata.samyataproduction.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * What the screens that take a payment share: the server's functions through Retrofit, and the payment provider's
 * token for the card or bank account typed into cardfields.xml or bankfields.xml.
 */
public class Payments {

    public static APIService api(String baseUrl) {
        Gson gson = new GsonBuilder().setLenient().create();
        return new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create(gson)).build().create(APIService.class);
    }

    /** The token for the card, or else the bank account, on the screen; null, after a Toast, when the provider refuses the details. */
    public static String token(Activity a, boolean card) {
        String token = card
                ? PaymentProviderStandIn.cardToken(text(a, R.id.cardnumber), text(a, R.id.cardexpiry), text(a, R.id.cardcvc))
                : PaymentProviderStandIn.bankToken(text(a, R.id.routingnumber), text(a, R.id.accountnumber));
        if (token == null) {
            Toast.makeText(a, card ? "Please check your card details" : "Please check your bank details", Toast.LENGTH_SHORT).show();
        }
        return token;
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }
}
