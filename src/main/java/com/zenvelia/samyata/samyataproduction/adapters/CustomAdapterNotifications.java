/*
 * Shows notification rows and routes each tap by the row's type string. getView binds the date,
 * time, type, dt, name and order text plus an image. The click listener compares gettype() with
 * four fixed strings and opens the matching screen. For "PersonalShopper" it first stores the
 * order on the application object, then reads that order's Firestore document and opens
 * ordersifnops only when it has no Status value. Any other type value does nothing on tap.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.Returns.Check_Your_Returns;
import com.zenvelia.samyata.samyataproduction.orders.Cancelorders;
import com.zenvelia.samyata.samyataproduction.orders.Check_Your_Orders;
import com.zenvelia.samyata.samyataproduction.orderspickupshipment.ordersifnops;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;
import com.zenvelia.samyata.samyataproduction.reviews_model.Model;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CustomAdapterNotifications  extends BaseAdapter{

    private List<Model> filteredData = null;
    private LayoutInflater mInflater;
    private Activity i;
    ViewHolder holder;

    public CustomAdapterNotifications(Context c, List<Model> f, Activity a) {
        filteredData = f;
        mInflater = LayoutInflater.from(c);
        i=a;

    }


    public int getCount() {
        // A null list reports zero rows.
        return filteredData == null ? 0 : filteredData.size();
    }


    public Object getItem(int position) {
        return filteredData.get(position);
    }


    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each call inflates and binds a new row; convertView is not read, and the shared holder
        // field is replaced every time.
        holder = new ViewHolder();
        View rowView;
        rowView = mInflater.inflate(R.layout.row_search_iteam_notifications, null);



        holder = new ViewHolder();
        holder.im1=(ImageView)rowView.findViewById(R.id.im1);
        holder.date=(TextView) rowView.findViewById(R.id.date);
        holder.time =(TextView) rowView.findViewById(R.id.time);
        holder.type=(TextView)rowView.findViewById(R.id.type);

        holder.dt=(TextView) rowView.findViewById(R.id.dt);
        holder.name=(TextView) rowView.findViewById(R.id.name);
        holder.layout=(LinearLayout) rowView.findViewById(R.id.layout);
        holder.order=(TextView) rowView.findViewById(R.id.order);


        holder.date.setText(filteredData.get(position).getd());
        holder.time.setText(filteredData.get(position).gett());
        holder.type.setText(filteredData.get(position).gettype());
        holder.dt.setText(filteredData.get(position).getdt());
        holder.name.setText(filteredData.get(position).getname());
        holder.order.setText(filteredData.get(position).getorder());
        // The tag keeps this row's holder together with its view.
        rowView.setTag(holder);



        try
        {
            // Any exception while building the image request is caught and ignored, so the row
            // keeps the inflated image.
            Picasso.with(i).load(filteredData.get(position).getnimage()).fit().into(holder.im1);
        }
        catch (Exception x)
        {

        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four type checks are separate ifs, but one string can equal at most one of
                // the literals, so at most one branch acts per tap. The comparison is exact and
                // case-sensitive: "delivered" matches none of them.
                if(filteredData.get(position).gettype().equals("PersonalShopper")) {
                    ((Global) i.getApplication()).setnotifyoid(filteredData.get(position).getorder());
                    String oid = filteredData.get(position).getorder();
                    FirebaseFirestore firebaseFirestore;
                    firebaseFirestore = FirebaseFirestore.getInstance();
                    // The document id is the row's order value. The read is asynchronous, so the
                    // tap returns at once and the callback decides later what to show.
                    firebaseFirestore.collection("Orders").document(filteredData.get(position).getorder()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> t) {
                            // A failed read ends silently, with no screen and no message.
                            if (!t.isSuccessful()) {
                                return;
                            }
                            String val = t.getResult().getString("Status");
                            // A null Status opens ordersifnops; any Status value instead shows a
                            // long toast and stays on this screen.
                            if (val == null) {
                                Intent i1 = new Intent(i, ordersifnops.class);
                                i.startActivity(i1);
                            } else {
                                Toast.makeText(i.getApplication(), "Your Order was modified", Toast.LENGTH_LONG).show();
                            }
                        }

                    });


                }

                // "Cancelled" opens Cancelorders without extras.
                if(filteredData.get(position).gettype().equals("Cancelled")) {
                    Intent intent = new Intent(i, Cancelorders.class);
                    i.startActivity(intent);
                }

                // "Returned" opens Check_Your_Returns and "Delivered" opens Check_Your_Orders,
                // both also without extras.
                if(filteredData.get(position).gettype().equals("Returned")) {
                    Intent intent = new Intent(i, Check_Your_Returns.class);
                    i.startActivity(intent);
                }

                if(filteredData.get(position).gettype().equals("Delivered")) {
                    Intent intent = new Intent(i, Check_Your_Orders.class);
                    i.startActivity(intent);
                }
            }
        });

        return rowView;
    }

    class ViewHolder
    {
        TextView date,time,type,name,dt,order;
        ImageView im1;
        LinearLayout layout;
    }

}
