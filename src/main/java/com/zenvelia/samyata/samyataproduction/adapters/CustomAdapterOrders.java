/*
 * Shows open orders as list rows and filters them by name. originalData keeps the constructor's
 * list, ItemFilter matches names against it and replaces filteredData, and getView binds every row
 * from filteredData. Each row shows the final price twice, once formatted with a dollar sign and
 * once unformatted. Tapping a row opens openorderdetails with only the "Orderid" extra.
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
import com.zenvelia.samyata.samyataproduction.orders.openorderdetails;
import com.zenvelia.samyata.samyataproduction.reviews_model.Model;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CustomAdapterOrders extends BaseAdapter {



    private List<Model> filteredData = null;
    private LayoutInflater mInflater;
    private Activity i;
    /**
     * Set once in the constructor and never replaced, so each filter pass searches every original
     * row, not the last result.
     */
    private List<Model> originalData = null;
    ViewHolder holder;
    private ItemFilter mFilter = new ItemFilter();
    /**
     * Pattern "#.00" keeps two decimals and drops a zero integer part: 7.0 gives "7.00", 0.25
     * gives ".25".
     */
    DecimalFormat df = new DecimalFormat("#.00");

    public CustomAdapterOrders(Context c, List<Model> filtered, Activity a) {
        filteredData = filtered;
        originalData = filtered;
        mInflater = LayoutInflater.from(c);
        i = a;
    }


    public int getCount() {
        // After a filter pass with no matches filteredData is null, so this returns zero rather
        // than failing.
        return filteredData == null ? 0 : filteredData.size();
    }


    public Object getItem(int position) {
        return filteredData.get(position);
    }


    public long getItemId(int position) {
        // Ids equal positions, so they change whenever filtering removes rows ahead of an order.
        return position;
    }


    @SuppressLint({"ViewHolder", "InflateParams", "SetTextI18n"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated and bound on every call; convertView is not read.
        holder = new ViewHolder();
        View rowView;
        rowView = mInflater.inflate(R.layout.row_search_iteam_orders, null);
        holder = new ViewHolder();
        holder.name = (TextView) rowView.findViewById(R.id.name);
        holder.date = (TextView) rowView.findViewById(R.id.date);
        holder.orderid = (TextView) rowView.findViewById(R.id.orderid);
        holder.price = (TextView) rowView.findViewById(R.id.price);
        holder.deliverymethod = (TextView) rowView.findViewById(R.id.delivery);
        holder.image3 = (ImageView) rowView.findViewById(R.id.image3);
        holder.finalprice=(TextView) rowView.findViewById(R.id.finalprice);
        holder.layout = (LinearLayout) rowView.findViewById(R.id.layout1);
        rowView.setTag(holder);


        holder.name.setText(filteredData.get(position).getName());
        holder.date.setText(filteredData.get(position).getDate());
        float finalprice = filteredData.get(position).getFinalPrice();
        Log.e("float", String.valueOf(finalprice));
        String value = String.valueOf(df.format(finalprice));
        Log.e("format", value);
        // The price field gets the formatted value with a dollar sign, so 12.5 becomes "$12.50".
        holder.price.setText("$"+value);
        holder.orderid.setText(filteredData.get(position).getOrderid());
        holder.deliverymethod.setText(filteredData.get(position).getDeliveryMethods());
        // The finalprice field shows the same number unformatted through String.valueOf, so 12.5
        // appears as "12.5".
        holder.finalprice.setText(String.valueOf(filteredData.get(position).getFinalPrice()));
        try
        {
            // Exceptions from the image request are swallowed, leaving the image view as inflated.
            Picasso.with(i).load(String.valueOf(filteredData.get(position).getImage3())).fit().into(holder.image3);
        }
        catch (Exception x)
        {

        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order id is read from filteredData at tap time, using the position captured
                // when the row was bound.
                Intent t=new Intent(i,openorderdetails.class);
                t.putExtra("Orderid",filteredData.get(position).getOrderid());
                i.startActivity(t);
            }
        });


        return rowView;
    }


    class ViewHolder {
        TextView name,date,deliverymethod,orderid,price,finalprice;
        ImageView image3;
        LinearLayout layout;
    }


    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {


        /**
         * Runs on a worker thread. A row stays when its lowercased name contains the lowercased
         * constraint, so "bag" keeps "Tote Bag". An empty constraint keeps all rows.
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
                // The decimal form of any size is non-empty, so results always receive the list,
                // including an empty one with count zero.
                Log.e("size of list ", "" + Final_List.size());


                results.values = Final_List;
                results.count = Final_List.size();
            }
            return results;
        }

        /**
         * Runs on the UI thread after performFiltering.
         */
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Update list

            if (results.count>0) {
                // A match list with rows becomes the shown list and the view redraws.
                filteredData = (ArrayList<Model>) results.values;
                notifyDataSetChanged();
            }
            // else show error message
            else {
                // With zero matches the view is invalidated and the shown list becomes null, so
                // getCount gives zero, and a toast reports no match. originalData is untouched, so
                // a later filter can bring rows back.
                notifyDataSetInvalidated();
                filteredData=null;
                Toast.makeText(i, "No matching data found", Toast.LENGTH_SHORT).show();

            }
        }
    }




}
