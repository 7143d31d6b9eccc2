/*
 * Supplies the rows of a list of ACH payment records, turning each achpaymentspojoclass item into
 * one customlistpaymenthistory row. The constructor keeps the caller's list and an inflater.
 * getCount, getItem and getView all read that same list by position. Each getView call builds a
 * fresh row and copies five fields into it: product name, both order ids, amount and status.
 */
package com.zenvelia.samyata.samyataproduction.deyaPay.ACHPendingOrders;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvelia.samyata.samyataproduction.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.List;

public class customeadapterachpayments extends BaseAdapter {
     Float amount;
     String senderphonenumber,sendname;
     String ReceiverAuthid,SenderAuthid;
     String status;
     String Receiverautoid,SenderAutoid;
     String passedph1;
     ProgressDialog pd;

    private LayoutInflater mInflater;
    FirebaseAuth mAuth = FirebaseAuth.getInstance();
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseUser firebaseUser;
    private String recauthid = mAuth.getUid();
    private List<achpaymentspojoclass> filteredData;
    private Activity activity;
    private String TAG = "retrieve";



    /**
     * Keeps a reference to the caller's list rather than copying it, so edits the caller makes to
     * that list appear once the adapter is asked to redraw.
     */
    customeadapterachpayments(Context context, List<achpaymentspojoclass > pojoclasslist) {
        this.filteredData=pojoclasslist;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list draws nothing instead of throwing.
        return filteredData == null ? 0 : filteredData.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check here; it relies on positions staying below getCount.
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // inserted or removed.
        return position;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        holder =new ViewHolder();
        // A new row is inflated on every call and convertView is ignored, so the holder set as the
        // tag is never read back. Passing a null parent means the row's root layout params are not
        // resolved against the list.
        convertView = mInflater.inflate(R.layout.customlistpaymenthistory, null);
        holder=new ViewHolder();
        holder.Name = (TextView) convertView.findViewById(R.id.tousername);
        holder.orderid = (TextView) convertView.findViewById(R.id.orderid);
        holder.Amount=(TextView)convertView.findViewById(R.id.useramount);
        holder.Status=(TextView)convertView.findViewById(R.id.Status);
        holder.transactionid=(TextView)convertView.findViewById(R.id.transactionid);
        convertView.setTag(holder);
        holder.Name.setText(filteredData.get(position).getProductname());
        // The order id view is only filled when getOrderid1 is non-null; otherwise it keeps
        // whatever text the layout gives it.
        if(filteredData.get(position).getOrderid1()!=null){
            holder.orderid.setText(filteredData.get(position).getOrderid1());
        }
        holder.Amount.setText(filteredData.get(position).getAmount());
        holder.Status.setText(filteredData.get(position).getStatus());
        // getOrderid fills the transaction id view, while getOrderid1 fills the order id view
        // above.
        holder.transactionid.setText(filteredData.get(position).getOrderid());


        return convertView;

    }
    /**
     * Holds the five TextViews of one row.
     */
    public class ViewHolder {

        TextView Name, orderid,Amount,Status,transactionid;


    }


}
