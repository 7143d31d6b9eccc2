/*
 * Fills read-only list rows of favourite items with a name, an id, a price, a rating shown two
 * ways and a second rating value, plus an image loaded with Picasso. No click listeners are
 * attached.
 */
package com.zenvelia.samyata.samyataproduction.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.reviews_model.Model;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CustomAdapterfavourites extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Model> filteredData = null;
    ViewHolder holder;
    private Activity i;

    /**
     * The Activity is kept only as the Picasso context. The list is held as given, without
     * copying.
     */
    public CustomAdapterfavourites(Context context, List<Model> results, Activity i) {
        this.filteredData = results;
        mInflater = LayoutInflater.from(context);
        this.i=i;
    }

    @Override
    public int getCount() {
        // When the list is null the count is zero, so getView is never asked for a row.
        return filteredData == null ? 0 : filteredData.size();
    }

    @Override
    public Object getItem(int i) {
        return filteredData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the item id.
        return i;
    }

    @SuppressLint({"ViewHolder", "InflateParams", "SetTextI18n", "NewApi"})
    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        holder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.row_search_favouriteps, null);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.img= convertView.findViewById(R.id.image);
        holder.price = (TextView) convertView.findViewById(R.id.price);
        holder.rating = (TextView) convertView.findViewById(R.id.rate);
        holder.rating1 = (TextView) convertView.findViewById(R.id.rate1);
        holder.psid= (TextView) convertView.findViewById(R.id.id);
        holder.card=convertView.findViewById(R.id.card);
        holder.favrate=(TextView)convertView.findViewById(R.id.favrate);

        holder.name.setText(filteredData.get(i).getName());
        holder.psid.setText(filteredData.get(i).getUser_id());
        holder.price.setText(filteredData.get(i).getPrice());
        holder.rating.setText(filteredData.get(i).getrating());
        // The same rating appears twice: raw in one view and with a prefix in the other. A rating
        // of "4" shows as "4" and "Rating :4".
        holder.rating1.setText("Rating :"+filteredData.get(i).getrating());
        // String.valueOf turns the value into text first, because setText given a bare int would
        // treat it as a resource id.
        holder.favrate.setText(String.valueOf(filteredData.get(i).getrating11()));

        // Exceptions from Picasso are ignored, and the image view keeps its inflated state.
        try {
            Picasso.with(this.i).load(filteredData.get(i).getImage_path())
                    .fit()
                    .into(holder.img);
        }catch (Exception ignored){}

        // The holder is tagged after binding. It is never read back here, because every call
        // inflates a new row.
        convertView.setTag(holder);



        return convertView;
    }

    class ViewHolder {
        TextView name;
        ImageView img;
        TextView price;
        TextView rating;
        TextView rating1;
        TextView psid;
        CardView card;
        TextView favrate;

    }
}
