/*
 * Renders cancelled-order rows from a list of Model objects. Each row shows product name, order
 * id, a "$" price formatted to two decimals, a time string, and an image loaded with Picasso.
 */
package com.zenvelia.samyata.samyataproduction.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.reviews_model.Model;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class CustomAdapterCancelOrders extends BaseAdapter {
    private List<Model> filteredData = null;
    private LayoutInflater mInflater;
    ViewHolder holder;
    private Activity i;
    /**
     * "#.00" always prints two fractional digits but no required integer digit, so 5 becomes
     * "5.00" and 0.5 becomes ".50". With no symbols given, the decimal separator follows the
     * default locale.
     */
    DecimalFormat df = new DecimalFormat("#.00");

    public CustomAdapterCancelOrders(Context context, List<Model> filteredData, Activity a) {
        this.filteredData = filteredData;
        mInflater = LayoutInflater.from(context);
        i=a;
    }
    @Override
    public int getCount() {
        // getCount returns zero for a null list; the other methods read the list directly.
        return filteredData == null ? 0 : filteredData.size();
    }
    @Override
    public Object getItem(int p) {
        return filteredData.get(p);
    }
    @Override
    public long getItemId(int p) {
        return p;
    }
    @SuppressLint({"ViewHolder", "InflateParams", "SetTextI18n"})
    @Override
    public View getView(final int p, View v, ViewGroup vg) {
                                                            // Each call inflates a new
                                                            // row_search_iteam_cancelorders row; v is not
                                                            // reused.
                                                            holder = new CustomAdapterCancelOrders.ViewHolder();
                                                            View view = mInflater.inflate(R.layout.row_search_iteam_cancelorders, null);
                                                            holder = new CustomAdapterCancelOrders.ViewHolder();
                                                            holder.name = (TextView) view.findViewById(R.id.name);
                                                            holder.pid = (TextView) view.findViewById(R.id.pid);
                                                            holder.orderid = (TextView) view.findViewById(R.id.orderid);
                                                            holder.price = (TextView) view.findViewById(R.id.price);
                                                            holder.image = (ImageView) view.findViewById(R.id.image);
                                                            holder.time = (TextView) view.findViewById(R.id.time);
                                                            view.setTag(holder);
                                                            holder.name.setText(filteredData.get(p).getpname());
                                                            holder.orderid.setText(filteredData.get(p).getoid());
                                                            // The price is stored as a String and parsed here.
                                                            // Float.parseFloat throws NumberFormatException for
                                                            // non-numeric text and NullPointerException for
                                                            // null, and either one ends getView.
                                                            float s = Float.parseFloat(filteredData.get(p).getpprice());
                                                            // Logs the parsed value and the formatted text for
                                                            // every bound row.
                                                            Log.e("float", String.valueOf(s));
                                                            String formate = String.valueOf(df.format(s));
                                                            Log.e("format", formate);
                                                            // For example, a stored "12.5" is shown as "$12.50".
                                                            holder.price.setText("$" + formate);
                                                            holder.time.setText(filteredData.get(p).gettime());
                                                            // Any exception thrown while starting the image load
                                                            // is ignored, so the row still returns with the text
                                                            // bound and no image.
                                                            try {
                                                                Picasso.with(i).load(filteredData.get(p).getImage_path()).fit().into(holder.image);
                                                                        }

                                                            catch (Exception e) { }

                                                            return view;
                                }

                            /**
                             * Holds the row's views; pid is looked up, but no text is set on it.
                             */
                            class ViewHolder
                                         {
                                            TextView name, pid, price, orderid, time;
                                            ImageView image;
                                         }
}
