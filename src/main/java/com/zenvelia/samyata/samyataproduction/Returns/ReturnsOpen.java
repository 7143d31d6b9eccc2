/*
 * Shows the signed-in user's open returns as a list, or a "No returns open" message when there are
 * none. onCreateView stores the inflater, container and root view, wires pull-to-refresh, and
 * calls Returns(). Returns() shows a blocking progress dialog and reads
 * Orderers/{uid}/ReturnsOpen. For each complete return document it reads the matching Orders
 * document, appends a Model to ls_data and rebinds the adapter. An empty or failed query goes to
 * profiledata(), which reads UserProfile/{uid} and swaps the root view's children for a greeting
 * message view. onRefresh clears ls_data before calling Returns() again, and the host context must
 * implement OnFragmentInteractionListener.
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
import com.zenvelia.samyata.samyataproduction.adapters.CustomAdapterReturnsOpen;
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
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ReturnsOpen.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link ReturnsOpen#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ReturnsOpen extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Bundle keys shared by newInstance, which writes the two strings, and onCreate, which reads
     * them back, so both must keep the same keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    //Swipe layout
    private SwipeRefreshLayout swipeLayout;
    //user info
    FirebaseAuth mAuth;
    /**
     * Set in onCreateView from FirebaseAuth before Returns() runs, and used there as the document
     * id under Orderers; it stays empty only until the view is created.
     */
    String user_id = "";
    /**
     * Filled by profiledata from the UserProfile document, or set to "samyata" and "user" when the
     * document, the read or either name is missing.
     */
    String fname, lname;
    //firebase
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    //Loading
    ProgressDialog pd;
    //placeholder
    LayoutInflater mInflater;
    /**
     * The inflater and container from onCreateView are kept so the asynchronous profiledata
     * callback can inflate the message view later with the right parent layout params.
     */
    ViewGroup mContainer;
    RelativeLayout relativeLayout;
    /**
     * The fragment's root view, also returned from onCreateView; profiledata clears its children
     * and adds the message view, so changes here change what is on screen.
     */
    ViewGroup placeholder;
    //LS-Data
    List<Model> ls_data;
    /**
     * These hold the values read from the arguments in onCreate.
     */
    private String mParam1;
    private String mParam2;
    /**
     * Shown after an order lookup binds rows, and hidden when the empty-state message replaces the
     * content.
     */
    ListView listView;
    //CustomAdapter
    CustomAdapterReturnsOpen adapter;
    /**
     * Formatted FinalPrice of the order lookup now in progress, parsed back to a float when the
     * Model is built. The field is shared by all order callbacks, so each one writes it just
     * before reading it.
     */
    String pp;
    Float pp1;
    /**
     * "#.##" gives at most two fractional digits and no trailing zero, so 12.0 prints as "12".
     */
    DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed forwards events only while the
     * fragment is attached.
     */
    private OnFragmentInteractionListener mListener;
    public ReturnsOpen() {
        // Required empty public constructor
    }
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ReturnsOpen.
     */
    public static ReturnsOpen newInstance(String param1, String param2)
                                                            {
        ReturnsOpen fragment = new ReturnsOpen();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Arguments set before the fragment is added are kept when the system re-creates the
        // fragment, and onCreate reads them from there.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are null when the fragment was built with the plain constructor instead of
        // newInstance, so the parameters stay null then.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
                                                                        }
                                          }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        this.mInflater = inflater;
        this.mContainer = container;
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_returns_open, container, false);
        placeholder = (ViewGroup)view;
        //user data
        mAuth = FirebaseAuth.getInstance();
        // The uid of the current FirebaseAuth user. It becomes the document id for both the
        // returns query and the profile read.
        user_id = mAuth.getUid();
        //Relativelayout
        relativeLayout = (RelativeLayout)view.findViewById(R.id.activity_whishlist);
        listView = view.findViewById(R.id.list);
        // A new list for each created view. Order callbacks append to it and onRefresh clears it;
        // the adapter receives this same reference.
        ls_data= new ArrayList<Model>();
        //Swipe
        swipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe);
        // This fragment is the refresh listener, so a pull-down gesture calls onRefresh, which
        // reloads from Firestore.
        swipeLayout.setOnRefreshListener(this);
        // Sets the four colors the refresh spinner cycles through while loading.
        swipeLayout.setColorScheme(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
                                                                                                                    );
        //firebasedataretriving
        Returns();
        // Returns the same view stored in placeholder, so later removeAllViews and addView calls
        // in profiledata act on the displayed hierarchy.
        return placeholder;
    }
    /**
     * Builds the empty-state screen. It reads UserProfile/{uid}; when the document exists it
     * inflates toastmessageview with the box image, "No returns open" and a greeting, and makes
     * that view the root's only child. Both the names-present branch and the fallback branch
     * render the same view and differ only in the name used. When the read fails or the document
     * is absent, it sets the fallback names, logs, and dismisses the dialog, but leaves the
     * current content in place.
     */
    private void profiledata()
                             {
        db.collection("UserProfile")
                .document(mAuth.getUid())
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>()
                      { @SuppressLint("SetTextI18n")
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                                                                        // A failed task is turned into a null snapshot, so
                                                                                        // it falls into the same branch as a missing
                                                                                        // document.
                                                                                        DocumentSnapshot documentSnapshot = task.isSuccessful() ? task.getResult() : null;
                                                                                        if (documentSnapshot != null && documentSnapshot.exists()) {

                                                                                            fname = documentSnapshot.getString("FirstName");
                                                                                            lname = documentSnapshot.getString("LastName");
                                                                                            // Both names are needed for the greeting. If either
                                                                                            // is null, both are replaced, so a profile with
                                                                                            // FirstName "Ana" and no LastName is greeted as
                                                                                            // "Hello! samyata user".
                                                                                            if(fname!=null && lname!=null)
                                                                                               { pd.dismiss();
                                                                                                 // Hides the layout that holds the list before the
                                                                                                 // message view replaces the content.
                                                                                                 relativeLayout.setVisibility(View.GONE);
                                                                                                 // mContainer is passed only to supply layout params;
                                                                                                 // with attachToRoot false, the view is added to
                                                                                                 // placeholder by hand below.
                                                                                                 View view = mInflater
                                                                                                            .inflate(R.layout.toastmessageview,
                                                                                                            mContainer,
                                                                                                            false);
                                                                                                 TextView toast1 = (TextView) view.findViewById(R.id.text);
                                                                                                 TextView toast2 = (TextView) view.findViewById(R.id.toast);
                                                                                                 toast1.setVisibility(View.VISIBLE);
                                                                                                 ImageView im = view.findViewById(R.id.im);
                                                                                                 im.setImageResource(R.drawable.returnsopenbox);
                                                                                                 toast1.setText("No returns open");
                                                                                                 toast2.setText("Hello! " + fname+" "+lname);
                                                                                                 // Removes the original children, including the list
                                                                                                 // and swipe layout, so the message view is the only
                                                                                                 // thing left in the root.
                                                                                                 placeholder.removeAllViews();
                                                                                                 placeholder.addView(view);
                                                                                                 listView.setVisibility(View.GONE);
                                                                                                 // Stops the spinner in case this screen was reached
                                                                                                 // through a pull-to-refresh.
                                                                                                 swipeLayout.setRefreshing(false);

                                                                                                 }
                                                                                            else {fname="samyata";
                                                                                                  lname="user";
                                                                                                  pd.dismiss();
                                                                                                  relativeLayout.setVisibility(View.GONE);
                                                                                            View view = mInflater
                                                                                                    .inflate(R.layout.toastmessageview,
                                                                                                            mContainer,
                                                                                                            false);
                                                                                            TextView toast1 = (TextView) view.findViewById(R.id.text);
                                                                                            TextView toast2 = (TextView) view.findViewById(R.id.toast);
                                                                                                  toast1.setVisibility(View.VISIBLE);
                                                                                                  ImageView im = view.findViewById(R.id.im);
                                                                                                  im.setImageResource(R.drawable.returnsopenbox);
                                                                                                  toast1.setText("No returns open");
                                                                                                  toast2.setText("Hello! " + fname+" "+lname);
                                                                                                  placeholder.removeAllViews();
                                                                                                  placeholder.addView(view);
                                                                                                  listView.setVisibility(View.GONE);
                                                                                                  swipeLayout.setRefreshing(false);}}
                                                            else {fname="samyata";
                                                                  lname="user";
                                                                  Log.e("firestore", "Error getting documents.", task.getException());
                                                                  pd.dismiss();}

                                                                   }
                                                                   });

                                    }
    /**
     * Loads the open returns. It shows a non-cancelable progress dialog, queries the ReturnsOpen
     * subcollection, and starts one Orders read for each return that has OrderId, ReturnId,
     * ReturnPlacedDateTime and DeliveryMethods. Each read that finds the order rebuilds the
     * adapter over the growing ls_data. Because the reads finish independently, row order follows
     * completion order, not query order.
     */
    private void Returns()
                         { pd = new ProgressDialog(getActivity());
                           pd.setTitle("Please Wait...");
                           pd.setCancelable(false);
                           pd.show();
                           // Path Orderers/{user_id}/ReturnsOpen, where each document describes
                           // one open return for this user.
                           db.collection("Orderers").document(user_id).collection("ReturnsOpen")
                                    .get()
                                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>()
                                           { @SuppressLint("SetTextI18n")
                                             @Override
                                             public void onComplete(@NonNull Task<QuerySnapshot> task1) {
                                                                                                        // A failed query and an empty result are handled
                                                                                                        // alike: both go to profiledata and the empty-state
                                                                                                        // message. The && stops getResult() from being read
                                                                                                        // on a failed task.
                                                                                                        if (task1.isSuccessful() && !task1.getResult().isEmpty())
                                                                                                          {
                                                                                                               for (final DocumentSnapshot document1 : task1.getResult())
                                                                                                                        {
                                                                                                                                 if (document1.exists())
                                                                                                                                     {
                                                                                                                                          // OrderId, ReturnId and DeliveryMethods are cast to
                                                                                                                                          // String. ReturnPlacedDateTime is kept as an Object
                                                                                                                                          // and turned into text with String.valueOf, so
                                                                                                                                          // whatever type is stored shows through its
                                                                                                                                          // toString.
                                                                                                                                          final String Orderid = (String) document1.get("OrderId");
                                                                                                                                          final String returnid = (String) document1.get("ReturnId");
                                                                                                                                          final Object ReturnPlacedDateTime1 = document1.get("ReturnPlacedDateTime");
                                                                                                                                          final String ReturnPlacedDateTime = String.valueOf(ReturnPlacedDateTime1);
                                                                                                                                          final String DeliveryMethod = (String) document1.get("DeliveryMethods");

                                                                                                                                          // A return is skipped without logging unless all
                                                                                                                                          // four fields are present. The null check uses the
                                                                                                                                          // raw date object because String.valueOf(null)
                                                                                                                                          // returns the text "null", which is never null.
                                                                                                                                          if(Orderid!=null && returnid!=null && ReturnPlacedDateTime1!=null && DeliveryMethod!=null)
                                                                                                                                                   { db.collection("Orders").document(Orderid).get()
                                                                                                                                                            .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>()
                                                                                                                                                                   {
                                                                                                                                                                               // Runs once for each qualifying return, after its
                                                                                                                                                                               // Orders/{OrderId} document is read. Success-path
                                                                                                                                                                               // callbacks rebind the list and close the dialog; a
                                                                                                                                                                               // failed or missing order only logs.
                                                                                                                                                                               @Override
                                                                                                                                                                               public void onComplete(@NonNull Task<DocumentSnapshot> task3) {
                                                                                                                                                                                                                                              // A failed read or missing order document adds no
                                                                                                                                                                                                                                              // row and leaves the spinner as it is.
                                                                                                                                                                                                                                              if (task3.isSuccessful() && task3.getResult().exists())
                                                                                                                                                                                                                                                       {  String name = task3.getResult().getString("ProductName");
                                                                                                                                                                                                                                                          // FinalPrice is read as an Object and formatted with
                                                                                                                                                                                                                                                          // df. For example, 19.999 becomes "20" and 12.50
                                                                                                                                                                                                                                                          // becomes "12.5".
                                                                                                                                                                                                                                                          final Object pricee1 = task3.getResult().get("FinalPrice");
                                                                                                                                                                                                                                                          // pp is updated only when a price exists; otherwise
                                                                                                                                                                                                                                                          // it keeps the last value, which is then not used
                                                                                                                                                                                                                                                          // because the row check below also requires the
                                                                                                                                                                                                                                                          // price.
                                                                                                                                                                                                                                                          if(pricee1!=null)
                                                                                                                                                                                                                                                             {pp = String.valueOf(df.format(pricee1));}
                                                                                                                                                                                                                                                          String image = task3.getResult().getString("ProductImage");
                                                                                                                                                                                                                                                          // A row is added only when name, price and image are
                                                                                                                                                                                                                                                          // all present. pp is parsed back with Float.valueOf,
                                                                                                                                                                                                                                                          // so "12.5" becomes 12.5f in the Model.
                                                                                                                                                                                                                                                          if(name!=null && pricee1!=null && image!=null)
                                                                                                                                                                                                                                                                {Model model = new Model();
                                                                                                                                                                                                                                                                 model.setrorderid(Orderid);
                                                                                                                                                                                                                                                                 model.setreturnid(returnid);
                                                                                                                                                                                                                                                                 model.setrProductName(name);
                                                                                                                                                                                                                                                                 model.setrProductPrice(Float.valueOf(pp));
                                                                                                                                                                                                                                                                 model.setReturnPlacedDateTime(ReturnPlacedDateTime);
                                                                                                                                                                                                                                                                 model.setrProductImage(image);
                                                                                                                                                                                                                                                                 model.setrDeliveryMethods(DeliveryMethod);
                                                                                                                                                                                                                                                                 ls_data.add(model);}
                                                                                                                                                                                                                                                          // The adapter is rebuilt over the whole ls_data
                                                                                                                                                                                                                                                          // after every successful order read, even if no row
                                                                                                                                                                                                                                                          // was added this time. An exception during
                                                                                                                                                                                                                                                          // construction is only logged.
                                                                                                                                                                                                                                                          try{//Set List data to adapter
                                                                                                                                                                                                                                                              adapter = new CustomAdapterReturnsOpen(getActivity(), ls_data, getActivity());}
                                                                                                                                                                                                                                                          catch (Exception e) { Log.e("Error", "Dashboard : "+e);}
                                                                                                                                                                                                                                                          // Setting a fresh adapter each time makes the list
                                                                                                                                                                                                                                                          // show every row collected so far.
                                                                                                                                                                                                                                                          listView.setAdapter(adapter);
                                                                                                                                                                                                                                                          adapter.notifyDataSetChanged();
                                                                                                                                                                                                                                                          //Stop Swip refresh
                                                                                                                                                                                                                                                          swipeLayout.setRefreshing(false);
                                                                                                                                                                                                                                                          //List view
                                                                                                                                                                                                                                                          listView.setVisibility(View.VISIBLE);
                                                                                                                                                                                                                                                          // Every successful order callback dismisses the
                                                                                                                                                                                                                                                          // dialog, in addition to the dismiss after the loop.
                                                                                                                                                                                                                                                          pd.dismiss();
                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                    else {Log.e("firestore", "Error getting documents.", task3.getException());
                                                                                                                                                                                                                                                         }
                                                                                                                                                                                                                                               }
                                                                                                                                                                               });
                                                                                                                                                    } }
                                                                                                                                 else {Log.e("firestore", "Error getting documents.", task1.getException());}
                                                                                                                        }
                                                                                                                                                              // Runs right after the loop has only started the
                                                                                                                                                              // Orders reads, so the dialog closes before their
                                                                                                                                                              // callbacks report back.
                                                                                                                                                              pd.dismiss(); }
                                                                                                        else {profiledata();}
                                                                                                      }
                                                            });
    }
    @Override
    public void onRefresh() { ls_data.clear();
                              Returns(); }
    /**
     * Passes a Uri to the host activity while attached; after onDetach, mListener is null and the
     * call does nothing.
     */
    public void onButtonPressed(Uri uri) {
                                if (mListener != null)
                                   {
                                        mListener.onFragmentInteraction(uri);
                                        }
                                }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other context fails attachment with a
        // RuntimeException naming that context.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
                                                                }
        else
            { throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
            }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host so no events are sent to a detached activity.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener
                                      {
                                        /**
                                         * Called by onButtonPressed with the Uri passed in.
                                         */
                                        void onFragmentInteraction(Uri uri);
                                }
}
