/*
 * Lists store offers for one product and turns a tap on a row into a store choice. getView fills
 * each row from a Model and binds the click to selectStore. selectStore records the store id at
 * once, then reads that store's stock and price for the product from Firestore. Only when enough
 * stock remains does it write the location and prices into the application's Global and into
 * preferences, then call profilecheck. profilecheck reads the user's profile and opens either the
 * delivery screen or the profile screen, and the product id comes from Global's Qrpid.
 */
package com.zenvelia.samyata.samyataproduction.prioritize;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.deliverymethods.DelivaryMethods;
import com.zenvelia.samyata.samyataproduction.profiles.Profile;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;
import com.zenvelia.samyata.samyataproduction.reviews_model.Model;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.List;

/**
 * Store rows of prioritizeactivity. Tapping a row chooses that store the way MapsActivity's info
 * window does: stock check, store values into Global and preferences, then DelivaryMethods, or
 * Profile when the profile is not complete.
 */
public class CustomAdapterPrioritize extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Model> filteredData;
    /**
     * The activity that supplies the Global application object, serves as the preferences context,
     * and starts the next screens.
     */
    private Activity i;
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    public CustomAdapterPrioritize(Context context, List<Model> results, Activity i) {
        this.filteredData = results;
        mInflater = LayoutInflater.from(context);
        this.i = i;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return filteredData == null ? 0 : filteredData.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ViewHolder", "InflateParams", "SetTextI18n", "DefaultLocale"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call and ignores convertView. As a result, a row never
        // carries a hidden distance field or a click listener over from an earlier model.
        convertView = mInflater.inflate(R.layout.row_prioritize_store, null);
        final Model model = filteredData.get(position);
        ((TextView) convertView.findViewById(R.id.storename)).setText(model.getName());
        ((TextView) convertView.findViewById(R.id.storeprice)).setText("Price : $" + model.getPrice1());
        ((TextView) convertView.findViewById(R.id.instock)).setText("In Stock : " + model.getQuantity());
        ((TextView) convertView.findViewById(R.id.storerating)).setText("Rating : " + model.getRatings());
        TextView distance = (TextView) convertView.findViewById(R.id.distance);
        if (model.getDistance() != null) {
            // Distance is text in metres, divided by 1000 to give km. For example, "2400" shows
            // "Distance : 2.4 km". The format uses the default locale, so the decimal separator
            // may be a comma.
            distance.setText(String.format("Distance : %.1f km", Float.parseFloat(model.getDistance()) / 1000));
        } else {
            // When there is no distance, the field is hidden rather than showing zero.
            distance.setVisibility(View.GONE);
        }
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectStore(model);
            }
        });
        return convertView;
    }

    private void selectStore(Model model) {
        final String stoId = model.getStoreId();
        // The wanted quantity is read from the model's text. This happens before anything is
        // stored, so a parse failure leaves Global and preferences untouched.
        final int qty1 = Integer.parseInt(model.getqty());
        final String productId = ((Global) i.getApplication()).getQrpid();
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(i).edit();
        ((Global) i.getApplication()).setstid(stoId);
        editor.putString("storeid", stoId);
        editor.putString("storeprice", model.getPrice1());
        editor.apply();
        // Reads Products/{productId}/Stores/{storeId}; every later step runs in the completion
        // callback.
        db.collection("Products").document(productId).collection("Stores").document(stoId).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        DocumentSnapshot document1 = task.getResult();
                        Double instore_lat = document1.getDouble("Latitude");
                        Double instore_long = document1.getDouble("Longitude");
                        String Instoreprice = String.valueOf(document1.get("StorePrice"));
                        // Computes the line total. For example, a StorePrice of 2.5 with qty1 4
                        // gives 10.0. StorePrice passes through String.valueOf first, so both a
                        // stored number and numeric text parse.
                        double pp = Double.parseDouble(Instoreprice) * qty1;
                        // InStock is read as a Long, so it must be stored as a whole number.
                        long instock = (Long) document1.get("InStock");
                        ((Global) i.getApplication()).setstoreid(stoId);
                        // A quantity equal to the stock passes: 5 wanted with 5 in stock is
                        // accepted.
                        if (qty1 <= instock) {
                            ((Global) i.getApplication()).setstlat(String.valueOf(instore_lat));
                            ((Global) i.getApplication()).setstlong(String.valueOf(instore_long));
                            ((Global) i.getApplication()).setstprice(String.valueOf(pp));
                            ((Global) i.getApplication()).setfinalprice(String.valueOf(pp));
                            ((Global) i.getApplication()).setpricequanty(String.valueOf(pp));
                            // Preferences mirror the Global values. Note that storeprice1 holds
                            // the unit price while finalprice1 holds the line total.
                            editor.putString("storelat1", String.valueOf(instore_lat));
                            editor.putString("storelong1", String.valueOf(instore_long));
                            editor.putString("storeprice1", Instoreprice);
                            editor.putString("finalprice1", String.valueOf(pp));
                            // commit writes synchronously, so the values are on disk before the
                            // next screen starts.
                            editor.commit();
                            profilecheck();
                        } else {
                            Toast.makeText(i, "Selected quantity: " + qty1 + "   is not available", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    // The same profile fields MapsActivity requires before DelivaryMethods.
    private void profilecheck() {
        db.collection("UserProfile").document(FirebaseAuth.getInstance().getUid()).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        DocumentSnapshot document = task.getResult();
                        // A missing document counts as incomplete, as does any listed field that
                        // is null or empty. Once complete is false, the && stops further reads of
                        // fields.
                        boolean complete = document.exists();
                        for (String field : new String[]{"FirstName", "LastName", "City", "Country", "State", "StreetAddress", "StateCode", "CountryCode"}) {
                            complete = complete && !TextUtils.isEmpty(document.getString(field));
                        }
                        if (complete) {
                            i.startActivity(new Intent(i, DelivaryMethods.class));
                        } else {
                            ((Global) i.getApplication()).setcode("MAPS");
                            i.startActivity(new Intent(i, Profile.class));
                        }
                    }
                });
    }
}
