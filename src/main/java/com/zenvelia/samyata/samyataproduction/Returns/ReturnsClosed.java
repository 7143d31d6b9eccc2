/*
 * Lists the signed-in user's closed returns, read from Firestore, in a swipe-to-refresh list. On
 * view creation it shows a non-cancellable progress dialog and reads Orderers/{uid}/ReturnsClosed.
 * For each return that has all four required fields it reads the matching Orders document, builds
 * a Model row into the shared ls_data and rebinds the adapter. If that query fails or comes back
 * empty, profiledata loads the user's name and replaces the root view with an empty-state
 * greeting. A pull-to-refresh clears ls_data and runs the whole query again. The host activity
 * must implement OnFragmentInteractionListener, and onAttach enforces this.
 */
package com.zenvelia.samyata.samyataproduction.Returns;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.adapters.CustomAdapterReturnsClosed;
import com.zenvelia.samyata.samyataproduction.reviews_model.Model;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnRefreshListener so that the swipe layout can call onRefresh directly on this
 * fragment once onCreateView registers it.
 */
public class ReturnsClosed extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
   /**
    * These are the bundle keys that newInstance writes and onCreate reads back into mParam1 and
    * mParam2.
    */
   private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Holds the FirebaseAuth uid, set in onCreateView, which is the document key under the
     * Orderers collection.
     */
    String user_id = "";
    ViewGroup mContainer;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Accumulates rows from many asynchronous order reads. Only onRefresh clears it, so every load
     * appends to whatever is already here.
     */
    List<Model> ls_data;
    /**
     * fname and lname are filled by profiledata from the profile, or with a fixed fallback name.
     * pp carries the formatted price between two statements in the order callback.
     */
    String fname, pp, lname;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Formats to at most two decimal places with no trailing zero. For example, 12.34 stays
     * "12.34" and 5.0 becomes "5".
     */
    DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
    ListView listView;
    CustomAdapterReturnsClosed adapter;


    RelativeLayout relativeLayout;
    /**
     * A new dialog is created on every Returnsclosed call. Whichever callback finishes loading
     * dismisses it.
     */
    ProgressDialog pd;
    /**
     * The inflater and container are kept so that profiledata can inflate the empty-state layout
     * later, from inside a Firestore callback.
     */
    LayoutInflater mInflater;

    /**
     * Refers to the inflated root view. The empty state removes all of its children, the swipe
     * layout included, and inserts its own child view.
     */
    ViewGroup placeholder;
    private FirebaseAuth mAuth;


    private OnFragmentInteractionListener mListener;

    public ReturnsClosed() {
        // Required empty public constructor
    }



    /**
     * Stores the two strings in the arguments bundle. The framework keeps fragment arguments when
     * it recreates the fragment through the empty constructor.
     */
    public static ReturnsClosed newInstance(String param1, String param2) {
        ReturnsClosed fragment = new ReturnsClosed();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the empty constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mInflater = inflater;
        mContainer = container;
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_returns_closed, container, false);
        placeholder=(ViewGroup) rootView;
        mAuth = FirebaseAuth.getInstance();
        user_id = mAuth.getUid();
        listView = (ListView) rootView.findViewById(R.id.list);
        ls_data= new ArrayList<Model>();

        relativeLayout = (RelativeLayout) rootView.findViewById(R.id.activity_whishlist);
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
        // Registers this fragment so that a pull gesture calls onRefresh.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The first load starts here, once per view creation. Later loads come only from
        // onRefresh.
        Returnsclosed();
        return placeholder;
    }


    // Shows the empty-state view greeting the user by name
    private void profiledata(){
        // Reads UserProfile/{uid} once. Only this callback decides whether the empty-state screen
        // is built.
        db.collection("UserProfile").document(mAuth.getUid())
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        // getResult is called only after a successful task, because getResult on a
                        // failed task throws instead of returning.
                        DocumentSnapshot document = task.isSuccessful() ? task.getResult() : null;
                        if (document != null && document.exists()) {
                            fname = document.getString("FirstName");
                            lname = document.getString("LastName");
                            // The greeting needs both names. If either is missing, the else branch
                            // builds the same empty-state view with a fixed fallback name.
                            if (fname!= null && lname != null){
                                pd.dismiss();
                                relativeLayout.setVisibility(View.GONE);
                                View child = mInflater.inflate(R.layout.toastmessageview, mContainer, false);
                                final TextView tv = (TextView) child.findViewById(R.id.text);
                                final TextView to = (TextView) child.findViewById(R.id.toast);
                                tv.setVisibility(View.VISIBLE);
                                tv.setText("No returns closed");
                                to.setText("Hello! "+fname+" "+lname);
                                // Clears the root before adding the child, so the empty-state view
                                // replaces the list and swipe layout instead of stacking on top of
                                // them.
                                placeholder.removeAllViews();
                                placeholder.addView(child);
                                ImageView imageView = (ImageView) child.findViewById(R.id.im);
                                imageView.setImageResource(R.drawable.returnsclosedbox);
                                listView.setVisibility(View.GONE);
                                swipeLayout.setRefreshing(false);
                            }else{
                                fname = "samyata";
                                lname = "user";
                                pd.dismiss();
                                relativeLayout.setVisibility(View.GONE);
                                View child = mInflater.inflate(R.layout.toastmessageview, mContainer, false);
                                final TextView tv = (TextView) child.findViewById(R.id.text);
                                final TextView to = (TextView) child.findViewById(R.id.toast);
                                tv.setVisibility(View.VISIBLE);
                                tv.setText("No returns closed");
                                to.setText("Hello! "+fname+" "+lname);
                                placeholder.removeAllViews();
                                placeholder.addView(child);
                                ImageView imageView = (ImageView) child.findViewById(R.id.im);
                                imageView.setImageResource(R.drawable.returnsclosedbox);
                                listView.setVisibility(View.GONE);
                                swipeLayout.setRefreshing(false);
                            }
                        }else {
                            // If the profile read fails or the document is absent, the fallback
                            // name is stored and the dialog closed, but no empty-state view is
                            // built.
                            fname = "samyata";
                            lname = "user";
                            Log.e("firestore", "Error getting documents.", task.getException());
                            pd.dismiss();
                        }
                    }
                });
    }


    private void Returnsclosed() {
        // The dialog cannot be cancelled, so it stays on screen until one of the callbacks below
        // dismisses it.
        pd = new ProgressDialog(getActivity());
        pd.setTitle("Please Wait...");
        pd.setCancelable(false);
        pd.show();
        db.collection("Orderers").document(user_id).collection("ReturnsClosed")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {

                        // The && short-circuits, so getResult is read only on success. A failed
                        // query and an empty one both fall through to profiledata and the
                        // empty-state screen.
                        if (task.isSuccessful() && !task.getResult().isEmpty()) {
                            for (DocumentSnapshot document: task.getResult()) {
                                if (document.exists()){
                                    final String Orderid = (String) document.get("OrderId");
                                    final String returnid = (String) document.get("ReturnId");
                                    final Object returnClosedDateTime = document.get("ReturnClosedDateTime");
                                    // String.valueOf turns whatever object is stored in
                                    // ReturnClosedDateTime into its toString text. That text is
                                    // saved in ReturnPlacedDateTime.
                                    final String ReturnPlacedDateTime = String.valueOf(returnClosedDateTime);
                                    final String DeliveryMethod = (String) document.get("DeliveryMethods");
                                    // A return document missing any of these four fields is
                                    // skipped silently and produces no row and no order read.
                                    if (Orderid != null && returnid != null && returnClosedDateTime != null && DeliveryMethod != null){
                                        // One Orders read is started per qualifying return. These
                                        // complete in any order, so rows are appended in arrival
                                        // order, not query order.
                                        db.collection("Orders").document(Orderid)
                                                .get()
                                                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                                        if (task.isSuccessful() && task.getResult().exists()) {
                                                            String productName = task.getResult().getString("ProductName");
                                                            final Object finalPrice = task.getResult().get("FinalPrice");
                                                            String Fp = null;
                                                            if (finalPrice != null){
                                                                // df.format accepts any Number. For example, a
                                                                // stored 49.999 rounds to "50" and 120.5 stays
                                                                // "120.5", which Float.valueOf later parses back.
                                                                Fp = String.valueOf(df.format(finalPrice));
                                                                // pp always holds the most recently formatted price,
                                                                // and the row below parses it back. That row is built
                                                                // only when finalPrice was non-null, so pp has just
                                                                // been set for this order.
                                                                pp = Fp;
                                                            }
                                                            String productImage = task.getResult().getString("ProductImage");
                                                            // A row is added only when the order has a name, a
                                                            // price and an image. The adapter is rebuilt below
                                                            // either way.
                                                            if (productName!= null && finalPrice != null && productImage != null){
                                                                Model dm = new Model();
                                                                dm.setrorderid(Orderid);
                                                                dm.setreturnid(returnid);
                                                                dm.setrProductName(productName);
                                                                dm.setrProductPrice(Float.valueOf(pp));
                                                                dm.setReturnPlacedDateTime(ReturnPlacedDateTime);
                                                                dm.setrProductImage(productImage);
                                                                dm.setrDeliveryMethods(DeliveryMethod);
                                                                ls_data.add(dm);
                                                            }
                                                            try {
                                                                // A new adapter is built over the same ls_data list
                                                                // each time an order arrives, so the list always
                                                                // shows every row added so far.
                                                                adapter = new CustomAdapterReturnsClosed(getActivity(), ls_data, getActivity());
                                                            } catch (Exception e) {
                                                                Log.e("Error", "Dashboard : " + e);
                                                            }
                                                            listView.setAdapter(adapter);
                                                            adapter.notifyDataSetChanged();
                                                            swipeLayout.setRefreshing(false);
                                                            listView.setVisibility(View.VISIBLE);
                                                            pd.dismiss();
                                                        } else {
                                                            // A failed or absent order document adds no row. The
                                                            // return is simply left out of the list.
                                                            Log.e("firestore", "Error getting documents.", task.getException());
                                                        }
                                                    }
                                                });
                                    }

                                }else {
                                    Log.e("firestore", "Error getting documents.", task.getException());
                                }
                            }
                            // This runs as soon as the loop has started the order reads, not when
                            // they finish. The dismiss calls inside the order callbacks repeat it
                            // on a dialog that is already closed.
                            pd.dismiss();
                        }
                        else{
                            profiledata();
                        }

                    }
                });
    }

    @Override
    public void onRefresh() {
        // The list must be cleared first. Returnsclosed appends to ls_data, so skipping this would
        // show every row twice after a refresh.
        ls_data.clear();
        Returnsclosed();
    }

    /**
     * Forwards the uri to the host activity. This does nothing before onAttach or after onDetach,
     * when mListener is null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface makes attach fail with a RuntimeException
        // instead of failing silently later.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the detached activity, which also makes onButtonPressed a no-op
        // from here on.
        mListener = null;
    }

    /**
     * This is the callback contract the host activity must implement. onAttach checks it, and
     * onButtonPressed calls it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
