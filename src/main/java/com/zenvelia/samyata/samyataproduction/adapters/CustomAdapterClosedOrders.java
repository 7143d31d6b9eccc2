/*
 * Shows closed orders as list rows and filters them by name. The constructor stores one list as
 * both originalData and filteredData. getCount, getItem and getView read filteredData. ItemFilter
 * always matches against originalData, then replaces filteredData with its result list, or sets it
 * to null when nothing matches. Tapping a row records the order id on the application object and
 * opens closedordersdetails.
 */
package com.zenvelia.samyata.samyataproduction.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.orders.closedordersdetails;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;
import com.zenvelia.samyata.samyataproduction.reviews_model.Model;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CustomAdapterClosedOrders extends BaseAdapter {


    private List<Model> filteredData = null;
    private LayoutInflater mInflater;
    private Activity i;
    /**
     * Stays the constructor's list for the adapter's lifetime, so every filter pass starts from
     * all rows rather than from the previous result.
     */
    private List<Model> originalData = null;
    /**
     * Shared across calls and replaced on each getView; each row keeps its own holder through
     * setTag.
     */
    ViewHolder holder;
    private ItemFilter mFilter = new ItemFilter();
    /**
     * Always two decimal places with an optional integer part, so 12.5 formats as "12.50" and 0.5
     * as ".50".
     */
    DecimalFormat df = new DecimalFormat("#.00");

    public CustomAdapterClosedOrders(Context c, List<Model> filtered, Activity a) {
        filteredData = filtered;
        originalData = filtered;
        mInflater = LayoutInflater.from(c);
        i = a;

    }


    public int getCount() {
        // filteredData is null after a filter pass with no matches, so the list then reports zero
        // rows.
        return filteredData == null ? 0 : filteredData.size();
    }


    public Object getItem(int position) {
        return filteredData.get(position);
    }


    public long getItemId(int position) {
        // The id is just the position, so the same order gets a different id once filtering shifts
        // it.
        return position;
    }


    @SuppressLint({"ViewHolder", "InflateParams", "SetTextI18n"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each call inflates and binds a fresh row; convertView is not read.
        holder = new ViewHolder();
        View rowView;
        rowView = mInflater.inflate(R.layout.row_search_iteam_closedorders, null);
        holder = new ViewHolder();
        holder.name = (TextView) rowView.findViewById(R.id.name);
        holder.date = (TextView) rowView.findViewById(R.id.date);
        holder.orderid = (TextView) rowView.findViewById(R.id.orderid);
        holder.price = (TextView) rowView.findViewById(R.id.price);
        holder.deliverymethod = (TextView) rowView.findViewById(R.id.delivery);
        holder.image3 = (ImageView) rowView.findViewById(R.id.image3);
        holder.layout = (LinearLayout) rowView.findViewById(R.id.layout1);
        rowView.setTag(holder);

        holder.name.setText(filteredData.get(position).getName());
        holder.date.setText(filteredData.get(position).getDate());
        float finalprice = filteredData.get(position).getFinalPrice();
        Log.e("float", String.valueOf(finalprice));
        // With a final price of 12.5 the row shows "$12.50".
        String value = String.valueOf(df.format(finalprice));
        Log.e("format", value);
        holder.price.setText("$"+value);
        holder.orderid.setText(filteredData.get(position).getOrderid());
        holder.deliverymethod.setText(filteredData.get(position).getDeliveryMethods());
        try
        {
            // Any exception while building the image request is caught and ignored, leaving the
            // image view as inflated.
            Picasso.with(i).load(String.valueOf(filteredData.get(position).getImage3())).fit().into(holder.image3);
        }
        catch (Exception x)
        {

        }


        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads filteredData at tap time, using the position captured when
                // the row was bound.
                Intent t=new Intent(i,closedordersdetails.class);
                // Besides the "Orderid" extra, the order id is stored on the application object
                // through setoid before the screen starts; the "orderclosed" extra carries the
                // row's date.
                t.putExtra("Orderid",filteredData.get(position).getOrderid());
                ((Global)i.getApplication()).setoid(filteredData.get(position).getOrderid());
                t.putExtra("orderclosed",filteredData.get(position).getDate());
                i.startActivity(t);
            }
        });


        return rowView;
    }


    class ViewHolder {
        TextView name,date,deliverymethod,orderid,price;
        ImageView image3;
        LinearLayout layout;
    }


    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {


        /**
         * Runs off the UI thread. A row matches when its lowercased name contains the lowercased
         * constraint, so "Shoe" keeps a row named "Running Shoes". An empty constraint keeps every
         * row.
         */
        protected FilterResults performFiltering(CharSequence constraint) {
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            List<Model> val1 = originalData;
            int count = val1.size();

            Log.e("size of list before ", "" + val1.size());

            ArrayList<Model> Final_List = new ArrayList<>(count);
            Final_List.clear();
            Log.e("filter", "reached" + filterString);
            Model filterableString;

            for (int i = 0; i < count; i++) {

                filterableString = val1.get(i);

                final String gettype = filterableString.getName();

                if (gettype.toLowerCase().contains(filterString)) {
                    Log.e("filtered ",gettype);
                    Final_List.add(filterableString);
                }
            }
            //    Update data Accordingly
            if (!Integer.toString(Final_List.size()).isEmpty()) {
                // The decimal string of a size is never empty, so this branch always runs and the
                // results carry the list even when it has no rows.
                Log.e("size of list ", "" + Final_List.size());


                results.values = Final_List;
                results.count = Final_List.size();
            }
            return results;
        }

        /**
         * Runs on the UI thread with the results of performFiltering.
         */
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Update list

            if (results.count>0) {
                // A non-empty match list becomes the shown list and the view redraws.
                filteredData = (ArrayList<Model>) results.values;
                notifyDataSetChanged();
            }
            // else show error message
            else {
                // With no match the adapter is invalidated and the list is dropped, so getCount
                // reports zero, and a short toast says nothing matched. The next filter pass still
                // starts from originalData, so rows can come back.
                notifyDataSetInvalidated();
                filteredData=null;
                Toast.makeText(i, "No matching data found", Toast.LENGTH_SHORT).show();

            }
        }
    }
}
