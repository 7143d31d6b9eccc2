/*
 * Renders reviews as list rows showing the reviewer's email id, the rating and the review text. A
 * new row is inflated for each position, and the list passed to the constructor is read directly.
 */
package com.zenvelia.samyata.samyataproduction.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.reviews_model.Model;

import java.util.List;

public class CustomAdapterreviews extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Model> filteredData = null;
    ViewHolder holder;
    private Activity i;

    /**
     * The Activity is stored but never used by this adapter's methods.
     */
    public CustomAdapterreviews(Context context, List<Model> results, Activity i) {
        this.filteredData = results;
        mInflater = LayoutInflater.from(context);

        this.i=i;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never called for it.
        return filteredData == null ? 0 : filteredData.size();
    }

    @Override
    public Object getItem(int i) {
        return filteredData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the row id.
        return i;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        holder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.row_search_item_reviews, null);
        holder = new ViewHolder();
        holder.emailid = (TextView) convertView.findViewById(R.id.emailid);
        holder.rating = (TextView) convertView.findViewById(R.id.rating);
        holder.review = (TextView) convertView.findViewById(R.id.review);

        // Tagging happens before binding. Each row is new, so the tag is never used to reuse
        // views.
        convertView.setTag(holder);




        holder.emailid.setText(filteredData.get(i).getEmailId());
        holder.rating.setText(filteredData.get(i).getrating());
        holder.review.setText(filteredData.get(i).getreview());



        return convertView;
    }

    class ViewHolder {
        TextView emailid;
        TextView rating;
        TextView review;
    }
}
