/*
 * Lists saved addresses as rows and turns a tap on a row into the chosen delivery address. On a
 * tap it copies the address fields into a map that is written to the user's UserProfile document
 * in Firestore. It then stores the country, city, state, zip code and street in the Global
 * application object and moves on: with flag 9 to personalshopperpage with the address packed into
 * one string, otherwise to shipment with the address id. The Firestore read and write are only
 * started before the current activity finishes, so the next screen cannot count on the profile
 * being updated yet; the Global values, by contrast, are set synchronously before navigation.
 */
package com.zenvelia.samyata.samyataproduction.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.deliverymethods.personalshopperpage;
import com.zenvelia.samyata.samyataproduction.deliverymethods.shipment;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;
import com.zenvelia.samyata.samyataproduction.reviews_model.Model;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomAdapterpsaddressbook extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Model> filteredData = null;
    ViewHolder holder;
    /**
     * Picks the screen opened on a tap: 9 leads to personalshopperpage, and any other value leads
     * to shipment.
     */
    private int flag;
    /**
     * Assigned on every bind and read when a row is tapped, to get the current user id for the
     * profile path.
     */
    FirebaseAuth mAuth;
    /**
     * Passed through unchanged as the "rating" extra on the flag 9 path.
     */
    String valsel;
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    private Activity i;

    public CustomAdapterpsaddressbook(Context context, List<Model> results, int flag,String valsel, Activity i) {
        this.filteredData = results;
        mInflater = LayoutInflater.from(context);
        this.i=i;
        this.flag=flag;
        this.valsel=valsel;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return filteredData == null ? 0 : filteredData.size();
    }

    @Override
    public Object getItem(int i) {
        return filteredData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = new ViewHolder();
        // Every call inflates a new row, so listeners are set on fresh views and capture only this
        // position.
        convertView = mInflater.inflate(R.layout.row_search_iteam_psaddressbook, null);
        holder = new ViewHolder();
        holder.fname = (TextView) convertView.findViewById(R.id.fname);
        holder.streetcity = (TextView) convertView.findViewById(R.id.streetcity);
        holder.statecountry = (TextView) convertView.findViewById(R.id.statecountry);
        holder.zipcode = (TextView) convertView.findViewById(R.id.zipcode);
        holder.phonenumber = (TextView) convertView.findViewById(R.id.phonenumber);
        holder.id = (TextView) convertView.findViewById(R.id.id);
        holder.state = (TextView) convertView.findViewById(R.id.state);
        holder.street = (TextView) convertView.findViewById(R.id.street);
        holder.city = (TextView) convertView.findViewById(R.id.city);
        holder.country = (TextView) convertView.findViewById(R.id.country);
        holder.btn = (Button) convertView.findViewById(R.id.btn);
       holder.edit = (Button) convertView.findViewById(R.id.edit);
        holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
        convertView.setTag(holder);

        // The displayed first name comes from getAfname, while the profile write uses getfname.
        holder.fname.setText(filteredData.get(position).getAfname());
        holder.streetcity.setText(filteredData.get(position).getstreetcity());
        holder.statecountry.setText(filteredData.get(position).getstatecountry());
        holder.zipcode.setText(filteredData.get(position).getzipcode());
        holder.phonenumber.setText(filteredData.get(position).getphonenumber());
        holder.id.setText(filteredData.get(position).getAddid());
        holder.state.setText(filteredData.get(position).getState1());
        holder.street.setText(filteredData.get(position).getstreet1());
        holder.city.setText(filteredData.get(position).getcity());
        holder.country.setText(filteredData.get(position).getcountry());
        // Reassigned on each bind. The click listener reads the field when the tap happens, not a
        // copy taken at bind time.
        mAuth = FirebaseAuth.getInstance();


        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These keys become field names in the UserProfile document. StateCode and
                // CountryCode are written to the profile even though the row does not show them.
                Map<String, Object> data = new HashMap<>();
                data.put("FirstName", filteredData.get(position).getfname());
                data.put("LastName", filteredData.get(position).getlname());
                data.put("Country", filteredData.get(position).getcountry());
                data.put("City", filteredData.get(position).getcity());
                data.put("StreetAddress", filteredData.get(position).getstreet1());
                data.put("ZipCode", filteredData.get(position).getzipcode());
                data.put("State", filteredData.get(position).getState1());
                data.put("StateCode", filteredData.get(position).getstcode());
                data.put("CountryCode", filteredData.get(position).getcode());

                // Merge the address into an existing profile, otherwise create the profile
                db.collection("UserProfile").document(mAuth.getUid()).get()
                        .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                            @Override
                            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                // If the read failed, neither write runs.
                                if (!task.isSuccessful()) {
                                    return;
                                }
                                // Writing with merge keeps any profile fields that are absent from
                                // the map. A plain set on a missing document creates it with just
                                // these nine fields.
                                if (task.getResult().exists()) {
                                    db.collection("UserProfile").document(mAuth.getUid()).set(data, SetOptions.merge());
                                } else {
                                    db.collection("UserProfile").document(mAuth.getUid()).set(data);
                                }
                            }
                        });

                ((Global) i.getApplication()).setcountry(filteredData.get(position).getcountry());
                ((Global) i.getApplication()).setcity(filteredData.get(position).getcity());
                ((Global) i.getApplication()).setstate(filteredData.get(position).getState1());
                ((Global) i.getApplication()).setzipcode(filteredData.get(position).getzipcode());
                ((Global) i.getApplication()).setstreet(filteredData.get(position).getstreet1());

                // The Global address values are already set by this point, so either destination
                // can read them.
                if (flag == 9) {
                    Intent intent = new Intent(i, personalshopperpage.class);
                    // With city C, country K, state S, zip Z and street T, the extra is
                    // "C,K,S,Z,T"; the fields are always in that order and always comma-joined.
                    intent.putExtra("add", filteredData.get(position).getcity()+','+filteredData.get(position).getcountry()+','+filteredData.get(position).getState1()
                                    +','+filteredData.get(position).getzipcode()+','+filteredData.get(position).getstreet1());
                    intent.putExtra("rating",valsel);
                    // Forwards the "time" extra from the intent that opened the current activity,
                    // and is null if that intent had none.
                    intent.putExtra("time", i.getIntent().getStringExtra("time"));
                    i.startActivity(intent);
                    // Finishing removes the address list from the back stack, so pressing back on
                    // the next screen does not return here.
                    i.finish();
                } else {
                    // Only the address id travels to shipment; the full address fields reach it
                    // through Global.
                    Intent i_exit = new Intent(i, shipment.class);
                    i_exit.putExtra("add", filteredData.get(position).getAddid());
                    i.startActivity(i_exit);
                    i.finish();
                }
            }
        });




        return convertView;
    }

    class ViewHolder {
        TextView fname;
        TextView streetcity;
        TextView statecountry;
        TextView zipcode;
        TextView phonenumber;
        TextView id;
        TextView state;
        TextView street;
        TextView city;
        TextView country;
        Button btn;
        Button edit;
        LinearLayout layout;
    }
}
