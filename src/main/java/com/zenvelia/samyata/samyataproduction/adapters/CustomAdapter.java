/*
 * Renders product search results from a list of Model objects, one row_search_iteam row per item.
 * Each row shows name, a struck-through "$" price, price range, product id, quantity, barcode,
 * description and image path, and loads the image with Picasso. Tapping a row stores the product
 * id in the Global application object and opens Details with that id and a flag.
 */
package com.zenvelia.samyata.samyataproduction.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.product_search.Details;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;
import com.zenvelia.samyata.samyataproduction.reviews_model.Model;
import com.facebook.FacebookSdk;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CustomAdapter extends BaseAdapter {
    /**
     * Shared with the caller by reference, so changes the caller makes show after
     * notifyDataSetChanged. A null list gives a count of zero.
     */
    private List<Model> filteredData = null;
    private LayoutInflater mInflater;
    CustomAdapter.ViewHolder holder;
    /**
     * The activity that starts Details and supplies the Global application object.
     */
    private Activity i;


    public CustomAdapter(Context context, List<Model> filteredData,Activity a) {
        this.filteredData = filteredData;
        mInflater = LayoutInflater.from(context);
        i=a;
    }
    @Override
    public int getCount() {
        // getCount is null-safe, but getItem and getView read the list directly.
        return filteredData == null ? 0 : filteredData.size();
    }
    @Override
    public Object getItem(int i) {
        return filteredData.get(i);
    }
    @Override
    public long getItemId(int i) {
        // The row id is just the position, so ids are not stable across list changes.
        return i;
    }
    @SuppressLint({"ViewHolder", "InflateParams", "SetTextI18n", "NewApi"})
    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        // Each call inflates and binds a new row; the recycled view v is not used, and holder
        // keeps only the latest row's views.
        holder = new ViewHolder();
        View view = mInflater.inflate(R.layout.row_search_iteam, null);
        holder = new CustomAdapter.ViewHolder();
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.price = (TextView) view.findViewById(R.id.price);
        holder.quantity = (TextView) view.findViewById(R.id.quantity);
        holder.barcode = (TextView) view.findViewById(R.id.barcode);
        holder.productId = (TextView) view.findViewById(R.id.productId);
        holder.description = (TextView) view.findViewById(R.id.description);
        holder.image_path = (TextView) view.findViewById(R.id.image_path);
        holder.image = (ImageView) view.findViewById(R.id.image);
        holder.pricerange= (TextView) view.findViewById(R.id.pricerange);
        // setClipToOutline needs API 21, which is why NewApi is suppressed.
        holder.image_path.setClipToOutline(true);
        holder.layout = (LinearLayout)view.findViewById(R.id.layout);
        view.setTag(holder);
        // Bind the data efficiently with the holder.
        holder.name.setText(filteredData.get(position).getName());
        holder.price.setText("$"+filteredData.get(position).getPrice());
        // The strike-through flag is OR'd into the existing paint flags, so other flags on the
        // price text stay set.
        holder.price.setPaintFlags(holder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.productId.setText(filteredData.get(position).getProductId());
        holder.quantity.setText(filteredData.get(position).getQuantity());
        holder.barcode.setText(filteredData.get(position).getBarcode());
        holder.description.setText(filteredData.get(position).getDescription());
        holder.image_path.setText(filteredData.get(position).getImage_path());
        holder.pricerange.setText(filteredData.get(position).getminmax());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click opens Details with extras productId and Flag "1", and stores the same
                // product id in the Global application before starting it.
                Intent intent=new Intent(i,Details.class);
                intent.putExtra("productId",filteredData.get(position).getProductId());
                intent.putExtra("Flag","1");
                ((Global)i.getApplication()).setProductId(filteredData.get(position).getProductId());
                i.startActivity(intent);


            }
        });

        // The image loads only for a non-null, non-empty path; otherwise the ImageView keeps
        // whatever the layout gives it.
        if(filteredData.get(position).getImage_path()!=null && !TextUtils.isEmpty(filteredData.get(position).getImage_path()))
        {    Picasso.with(FacebookSdk.getApplicationContext()).load(filteredData.get(position).getImage_path())
                .fit()
                .into(holder.image);}
        return view;
    }
    /**
     * Holds the views of the row most recently bound.
     */
    class ViewHolder {
        TextView name, price,image_path,quantity,barcode,description,productId,pricerange;
        ImageView image;
        LinearLayout layout;
    }
}
