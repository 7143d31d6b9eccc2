/*
 * Binds a list of open return records to list rows, one row per position. Each row shows the order
 * id, return id, product name, price, the time the return was placed and the delivery method, plus
 * a product image loaded with Picasso. The list given to the constructor is read directly on every
 * bind and every click, so whatever it holds at click time decides what is opened. Tapping a row's
 * layout starts ReturnsOpenDetail on the given activity, with that row's order id and return id as
 * extras.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.Returns.ReturnsOpenDetail;
import com.zenvelia.samyata.samyataproduction.reviews_model.Model;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class CustomAdapterReturnsOpen extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Held without copying. When the list is null, getCount reports zero rows and the list shows
     * nothing.
     */
    private List<Model> filteredData = null;
    ViewHolder holder;
    /**
     * The pattern '#.00' always prints two decimals but does not force an integer digit: 12.5
     * becomes "12.50" and 0.5 becomes ".50".
     */
    DecimalFormat df = new DecimalFormat("#.00");

    /**
     * The activity that starts ReturnsOpenDetail and serves as Picasso's context. Inside getItem
     * and getItemId the parameter i hides this field.
     */
    private Activity i;


    public CustomAdapterReturnsOpen(Context context, List<Model> results,Activity i) {
        this.filteredData = results;
        mInflater = LayoutInflater.from(context);
        this.i=i;
    }

    @Override
    public int getCount() {
        return filteredData == null ? 0 : filteredData.size();
    }

    @Override
    public Object getItem(int i) {
        return filteredData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so an item's id changes whenever the list is
        // reordered.
        return i;
    }

    @SuppressLint({"ViewHolder", "InflateParams", "SetTextI18n"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = new ViewHolder();
        // Every call inflates a new row and replaces convertView, so the holder is always filled
        // fresh and setTag only stores it.
        convertView = mInflater.inflate(R.layout.row_search_iteam_returns_open, null);
        holder = new ViewHolder();
        holder.OrderId = (TextView)convertView.findViewById(R.id.OrderId);
        holder.ReturnId = (TextView)convertView.findViewById(R.id.ReturnId);
        holder.ProductName = (TextView)convertView.findViewById(R.id.ProductName);
        holder.ProductPrice=(TextView) convertView.findViewById(R.id.ProductPrice);
        holder.ReturnPlacedDateTime=(TextView) convertView.findViewById(R.id.ReturnPlacedDateTime);
        holder.ProductImage=(ImageView)convertView.findViewById(R.id.ProductImage);
        holder.layout = convertView.findViewById(R.id.layout);
        holder.layout_id = convertView.findViewById(R.id.layout_id);
        holder.layout_name = convertView.findViewById(R.id.layout_name);
        holder.deliverymethod=(TextView)convertView.findViewById(R.id.delivery);
        convertView.setTag(holder);



        holder.OrderId.setText(filteredData.get(position).getrorderid());
        holder.ReturnId.setText(filteredData.get(position).getreturnid());
        holder.ProductName.setText(filteredData.get(position).getrProductName());
        // With a price of 12.5 the log shows "12.5", format becomes "12.50" and the row displays
        // "$12.50".
        float price = filteredData.get(position).getrProductPrice();
        Log.e("float",String.valueOf(price));
        String format = String.valueOf(df.format(price));
        Log.e("format",format);
        holder.ProductPrice.setText("$"+format);
        holder.ReturnPlacedDateTime.setText(filteredData.get(position).getReturnPlacedDateTime());
        holder.deliverymethod.setText(filteredData.get(position).getrDeliveryMethods());


        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs at click time and uses the captured position to read filteredData as it is
                // then, not the values shown when the row was bound.
                Intent i_exit = new Intent(i, ReturnsOpenDetail.class);
                i_exit.putExtra("OrderId",filteredData.get(position).getrorderid());
                i_exit.putExtra("ReturnId",filteredData.get(position).getreturnid());

                i.startActivity(i_exit);
            }
        });

        // Any exception thrown while building the Picasso request is swallowed, and the image view
        // keeps its inflated state.
        try {
            Picasso.with(i)
                    .load(filteredData.get(position).getrProductImage())
                    .fit()
                    .into(holder.ProductImage);
        }catch (Exception ignored){}



        return convertView;
    }



    class ViewHolder {
        TextView OrderId;
        TextView ReturnId;
        TextView ProductName;
        TextView ProductPrice;
        TextView ReturnPlacedDateTime;
        ImageView ProductImage;
        LinearLayout layout,layout_id,layout_name;
        TextView deliverymethod;
    }
}
