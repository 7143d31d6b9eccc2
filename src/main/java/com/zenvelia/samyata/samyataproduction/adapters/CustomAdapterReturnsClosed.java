/*
 * Shows closed returns as list rows, with no filtering. getView binds each Model's order id,
 * return id, product name, formatted price, placed date and delivery method, then loads the
 * product image. Tapping the row's layout opens ReturnsClosedDetail with the order id, return id
 * and date as extras.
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
import com.zenvelia.samyata.samyataproduction.Returns.ReturnsClosedDetail;
import com.zenvelia.samyata.samyataproduction.reviews_model.Model;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class CustomAdapterReturnsClosed extends BaseAdapter {


    private List<Model> filteredData = null;
    private LayoutInflater mInflater;
    private Activity i;
    /**
     * Replaced on each getView call; each row keeps its own holder through setTag.
     */
    CustomAdapterReturnsClosed.ViewHolder holder;
    /**
     * Two fixed decimals with an optional integer part, so 19.9 shows as "19.90".
     */
    DecimalFormat df = new DecimalFormat("#.00");

    public CustomAdapterReturnsClosed(Context c, List<Model> filtered, Activity a) {
        filteredData = filtered;
        mInflater = LayoutInflater.from(c);
        i = a;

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


    @SuppressLint({"ViewHolder", "InflateParams", "SetTextI18n"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each call inflates and binds a new row; convertView is not read.
        holder = new ViewHolder();
        View rowView;
        rowView = mInflater.inflate(R.layout.row_search_iteam_returnsclosed, null);
        holder = new CustomAdapterReturnsClosed.ViewHolder();
        holder.OrderId = (TextView) rowView.findViewById(R.id.OrderId);
        holder.ReturnId = (TextView) rowView.findViewById(R.id.ReturnId);
        holder.ProductName = (TextView) rowView.findViewById(R.id.ProductName);
        holder.ProductPrice = (TextView) rowView.findViewById(R.id.ProductPrice);
        holder.ReturnPlacedDateTime = (TextView) rowView.findViewById(R.id.ReturnPlacedDateTime);
        holder.ProductImage = (ImageView) rowView.findViewById(R.id.ProductImage);
        holder.layout = (LinearLayout) rowView.findViewById(R.id.layout);
        holder.layout_id = (LinearLayout) rowView.findViewById(R.id.layout_id);
        holder.layout_name = (LinearLayout) rowView.findViewById(R.id.layout_name);
        holder.deliverymethod = (TextView) rowView.findViewById(R.id.delivery);
        rowView.setTag(holder);

        holder.OrderId.setText(filteredData.get(position).getrorderid());
        holder.ReturnId.setText(filteredData.get(position).getreturnid());
        holder.ProductName.setText(filteredData.get(position).getrProductName());
        // The price comes from getrProductPrice and is shown as "$" plus the formatted value, so
        // 19.9 becomes "$19.90".
        float finalprice = filteredData.get(position).getrProductPrice();
        Log.e("float", String.valueOf(finalprice));
        String value = String.valueOf(df.format(finalprice));
        Log.e("format", value);
        holder.ProductPrice.setText("$"+value);
        holder.ReturnPlacedDateTime.setText(filteredData.get(position).getReturnPlacedDateTime());
        holder.deliverymethod.setText(filteredData.get(position).getrDeliveryMethods());

        // Only the outer layout reacts to taps, and it reads filteredData at tap time with the
        // position captured when the row was bound.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent t=new Intent(i,ReturnsClosedDetail.class);
                t.putExtra("OrderId",filteredData.get(position).getrorderid());
                t.putExtra("ReturnId",filteredData.get(position).getreturnid());
                // The "ReturnClosedDateTime" extra carries the same value shown as the placed
                // date-time.
                t.putExtra("ReturnClosedDateTime",filteredData.get(position).getReturnPlacedDateTime());
                i.startActivity(t);
            }
        });
        try
        {
            // Any exception from building the image request is caught and ignored, so the image
            // view stays as inflated.
            Picasso.with(i).load(filteredData.get(position).getrProductImage()).fit().into(holder.ProductImage);
        }
        catch (Exception x)
        {

        }


        return rowView;
    }


    class ViewHolder {
        TextView OrderId,ReturnId,ProductName,ProductPrice,ReturnPlacedDateTime,deliverymethod;

        ImageView ProductImage;
        LinearLayout layout,layout_id,layout_name;
    }


}
