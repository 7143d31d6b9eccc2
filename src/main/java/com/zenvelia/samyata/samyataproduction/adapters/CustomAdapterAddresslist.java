/*
 * Lists the user's saved addresses, one row per Model. Each row shows the address fields and has
 * three buttons. Delete removes UserProfile/{uid}/Addresses/{AddressId} and reopens Addresslist.
 * Edit opens editAddresslist with the AddressId. The third button merges that address into the
 * UserProfile/{uid} document as the default.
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
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.profiles.Addresslist;
import com.zenvelia.samyata.samyataproduction.profiles.editAddresslist;
import com.zenvelia.samyata.samyataproduction.reviews_model.Model;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomAdapterAddresslist extends BaseAdapter {
    private List<Model> filteredData = null;
    private LayoutInflater mInflater;
    CustomAdapterAddresslist.ViewHolder holder;
    private Activity i;
    /**
     * Firestore handle used by the delete and set-default buttons.
     */
    private FirebaseFirestore db = FirebaseFirestore.getInstance();


    public CustomAdapterAddresslist(Context context, List<Model> filteredData, Activity a) {
        this.filteredData = filteredData;
        mInflater = LayoutInflater.from(context);
        i=a;
    }
    @Override
    public int getCount() {
        // getCount is null-safe; getItem and getView assume the list is not null.
        return filteredData == null ? 0 : filteredData.size();
    }
    @Override
    public Object getItem(int i) {
        return filteredData.get(i);
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        // A new row is inflated and bound on every call; v is not reused.
        holder = new ViewHolder();
        View view = mInflater.inflate(R.layout.row_search_iteam_addresslist, null);
        holder = new CustomAdapterAddresslist.ViewHolder();
        holder.fname = (TextView) view.findViewById(R.id.fname);
        holder.streetcity = (TextView) view.findViewById(R.id.streetcity);
        holder.statecountry = (TextView) view.findViewById(R.id.statecountry);
        holder.zipcode = (TextView) view.findViewById(R.id.zipcode);
        holder.phonenumber = (TextView) view.findViewById(R.id.phonenumber);
        holder.id = (TextView) view.findViewById(R.id.id);
        holder.btn = (Button) view.findViewById(R.id.btn);
        holder.edit = (Button) view.findViewById(R.id.edit);
        holder.merge=(Button) view.findViewById(R.id.merge);
        holder.state = (TextView) view.findViewById(R.id.state);
        holder.street = (TextView) view.findViewById(R.id.street);
        holder.city = (TextView) view.findViewById(R.id.city);
        holder.country = (TextView) view.findViewById(R.id.country);
        view.setTag(holder);
        // Bind the data efficiently with the holder.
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
        // The state and country codes are kept only on the holder and are not shown in any view.
        holder.staecode=filteredData.get(position).getstatecode();
        holder.countrycode=filteredData.get(position).getcountrycode();
        // The uid is read at bind time and captured by the click listeners, so every action
        // targets the user who was signed in when the row was drawn.
        final String user_id= FirebaseAuth.getInstance().getUid();
        holder.btn.setOnClickListener(new View.OnClickListener()
                 {
                   @Override
                   public void onClick(View v) {
                                                 // Deletes the address document whose id comes from
                                                 // getAddid under the user's Addresses subcollection.
                                                 db.collection("UserProfile").document(user_id).collection("Addresses")
                                                                             .document(filteredData.get(position).getAddid())
                                                                             .delete()
                                                                             .addOnCompleteListener(new OnCompleteListener<Void>()
                                                                             {  @Override
                                                                                public void onComplete(@NonNull Task<Void> task)
                                                                                        {
                                                                                          // The task result is not checked here. After any
                                                                                          // completion, a toast appears and Addresslist is
                                                                                          // started again to show the updated list.
                                                                                          Toast.makeText(i,"Address deleted",Toast.LENGTH_SHORT).show();
                                                                                          Intent intent=new Intent(i,Addresslist.class);
                                                                                          i.startActivity(intent);
                                                                                        }
                                                                             });
                 }});
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the edit screen; editAddresslist gets only the AddressId and must load the
                // rest itself.
                Intent intent=new Intent(i,editAddresslist.class);
                intent.putExtra("AddressId",filteredData.get(position).getAddid());
                i.startActivity(intent);


            }
        });
        // The default-address payload is built when the row is bound. FirstName and LastName come
        // from getfname and getlname, while the row's name label shows getAfname.
        Map<String, Object> user = new HashMap<>();
        user.put("FirstName", filteredData.get(position).getfname());
        user.put("LastName", filteredData.get(position).getlname());
        user.put("City", filteredData.get(position).getcity());
        user.put("Country", filteredData.get(position).getcountry());
        user.put("ZipCode", filteredData.get(position).getzipcode());
        user.put("State", filteredData.get(position).getState1());
        user.put("StreetAddress", filteredData.get(position).getstreet1());
        user.put("StateCode", filteredData.get(position).getstatecode());
        user.put("CountryCode",filteredData.get(position).getcountrycode());
        // With SetOptions.merge only these nine keys are written into the profile document, and
        // any other fields stay. For example, ZipCode is replaced while unrelated profile data is
        // kept. The toast is shown whatever the task outcome.
        holder.merge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   db.collection("UserProfile").document(user_id)
                                                                       .set(user, SetOptions.merge())
                                                                       .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                       @Override
                                                                       public void onComplete(@NonNull Task<Void> task)
                                                                              {
                                                                                 Toast.makeText(i,"Your Default Address has been changed " ,Toast.LENGTH_SHORT).show();
                                                                                 }
                                                                              });
                                                                                } });


        return view;
    }
    /**
     * Holds the row's views plus the two codes, which are not displayed.
     */
    class ViewHolder {
        TextView  fname, streetcity, statecountry, zipcode,phonenumber,state,city,country,street,id;
        String staecode,countrycode;
        Button btn,edit,merge;
     }



}
