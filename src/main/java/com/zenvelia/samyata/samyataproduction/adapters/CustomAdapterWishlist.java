/*
 * Shows wishlist products as list rows and lets each row either remove its product or open that
 * product's detail screen. Each getView inflates a row, fills in the name, price, description,
 * product id, quantity, barcode, image path and min/max price range, and loads the image with
 * Picasso. The delete button removes the product's document under the current user's Wishlist
 * entry in Firestore. Once that call completes it starts whishlist again so the list is rebuilt.
 * Tapping the row stores the product id in the Global application object and starts Details with
 * that id.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.product_search.Details;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;
import com.zenvelia.samyata.samyataproduction.reviews_model.Model;
import com.zenvelia.samyata.samyataproduction.whishlist.whishlist;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CustomAdapterWishlist extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Model> filteredData = null;
    ViewHolder holder;


    /**
     * One Firestore instance, shared by every delete click this adapter handles.
     */
    private FirebaseFirestore db = FirebaseFirestore.getInstance();

    /**
     * The activity that shows the toast and starts the next screens. Its Application must be a
     * Global, because the row click casts it.
     */
    private Activity i;


    public CustomAdapterWishlist(Context context, List<Model> results, Activity i) {
        this.filteredData = results;
        mInflater = LayoutInflater.from(context);

        this.i=i;
    }

    @Override
    public int getCount() {
        // When the list is null the count is zero, so no rows are requested.
        return filteredData == null ? 0 : filteredData.size();
    }

    @Override
    public Object getItem(int i) {
        return filteredData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is returned as the id, so ids are not stable if the list changes order.
        return i;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = new ViewHolder();
        // Every call inflates a new row, so the views in the holder never carry state from an
        // earlier position.
        convertView = mInflater.inflate(R.layout.row_search_iteam_wishlist, null);
        holder = new ViewHolder();


        holder.name = (TextView)convertView.findViewById(R.id.name);
        holder.price = (TextView)convertView.findViewById(R.id.price);
        holder.quantity = (TextView)convertView.findViewById(R.id.quantity);
        holder.barcode = (TextView)convertView.findViewById(R.id.barcode);
        holder.image_path=(TextView) convertView.findViewById(R.id.image_path);
        holder.image=(ImageView)convertView.findViewById(R.id.image);
        holder.description=(TextView) convertView.findViewById(R.id.description);
        holder.btn=(Button)convertView.findViewById(R.id.btn);
        holder.layout=(LinearLayout) convertView.findViewById(R.id.layout);
        holder.productId=(TextView) convertView.findViewById(R.id.productId);
        holder.pricerange=(TextView)convertView.findViewById(R.id.pricerange);

        convertView.setTag(holder);



        holder.name.setText(filteredData.get(position).getName());
        holder.price.setText(filteredData.get(position).getPrice());
        holder.description.setText(filteredData.get(position).getDescription());
        holder.productId.setText(filteredData.get(position).getProductId());
        holder.quantity.setText(filteredData.get(position).getQuantity());
        holder.barcode.setText(filteredData.get(position).getBarcode());
        holder.image_path.setText(filteredData.get(position).getImage_path());
        holder.pricerange.setText(filteredData.get(position).getminmax());
        // The user id is read when the row is bound, not when delete is tapped, so the delete uses
        // whichever account was signed in at bind time.
        final String user_id = FirebaseAuth.getInstance().getUid();

        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes the document at Wishlist/{user id}/ProductList/{product id}, reading the
                // product id from the list at click time.
                db.collection( "Wishlist").document(user_id).collection("ProductList").document(filteredData.get(position).getProductId())
                        .delete()
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            // onComplete fires whether the delete succeeded or failed, so the
                            // toast and the restart of whishlist happen in both cases.
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                Toast.makeText(i, "item deleted", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(i, whishlist.class);
                                i.startActivity(intent);
                            }
                        });

            }
        });

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Details receives the flag "2" alongside productId. The same id is also stored in
                // Global before the activity starts.
                Intent i_exit = new Intent(i, Details.class);
                i_exit.putExtra("productId",filteredData.get(position).getProductId());
                i_exit.putExtra("Flag","2");
                ((Global) i.getApplication()).setProductId(filteredData.get(position).getProductId());
                i.startActivity(i_exit);
            }
        });

        // Any exception thrown while building the Picasso request is ignored, and the row stays
        // without an image.
        try {
            Picasso.with(i)
                    .load(filteredData.get(position).getImage_path())
                    .fit()
                    .into(holder.image);
        }catch (Exception ignored){}
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView price;
        TextView quantity;
        TextView barcode;
        TextView image_path;
        TextView description;
        Button btn;
        LinearLayout layout;
        ImageView image;
        TextView productId;
        TextView pricerange;
    }
}
