/*
 * Lists the signed-in user's closed orders from the Firestore subcollection
 * Orderers/{uid}/ClosedOrders and lets a spinner narrow them to all orders, the last week, the
 * last six months or one calendar year. onCreateView builds the views and runs closedorders1,
 * which reads the closed orders once to collect the distinct closing years and append them to the
 * spinner labels after the three fixed entries. Choosing a spinner entry, or pulling to refresh
 * with the remembered position, clears the shared ls_data list and runs one of four loaders that
 * show a progress dialog, query Firestore, turn documents into Model rows and bind a newly built
 * CustomAdapterClosedOrders to the ListView. When the unfiltered load finds nothing, profiledata
 * reads the user's name and replaces the layout with a "No closed orders" message. A search box
 * filters the current adapter, and a connectivity receiver registered from onResume to onPause
 * hides the list while offline.
 */
package com.zenvelia.samyata.samyataproduction.orders;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.adapters.CustomAdapterClosedOrders;
import com.zenvelia.samyata.samyataproduction.reviews_model.Model;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * Implements the swipe-to-refresh callback so a pull gesture replays whichever filter the spinner
 * last selected.
 */
public class closedorders extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle keys shared by newInstance, which writes the two strings, and onCreate, which reads
     * them back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * user_id is the Firebase Auth uid captured in onCreateView and used as the document id in
     * every ClosedOrders query path.
     */
    String fname,lname,user_id="";
    LayoutInflater mInflater;
    RelativeLayout relativeLayout;
    /**
     * placeholder is the inflated root that onCreateView returns and profiledata later empties;
     * mContainer is the parent passed to every inflate call so layout params resolve against it.
     */
    ViewGroup placeholder,mContainer;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    ListView listView;
    /**
     * Number of closing dates gathered by closedorders1, which bounds the loop that turns those
     * dates into years.
     */
    int orderCount;
    /**
     * Progress dialog of the load in flight; each loader replaces it with a new one, and
     * profiledata dismisses whichever one closedorders created.
     */
    ProgressDialog pd;
    /**
     * Closing dates collected by closedorders1, one per existing document, in the query's
     * newest-first order.
     */
    ArrayList<Date> orderDates = new ArrayList<Date>();
    /**
     * Last spinner position chosen; onRefresh switches on it so a pull repeats the same filter.
     */
    int position1;
    /**
     * First holds one year per order, then is rewritten in place to hold each year once.
     */
    ArrayList<Object> list1 =  new ArrayList<Object>();



    /**
     * Label text of the selected spinner entry; for positions 3 and up it is a year such as
     * "2020", which lastyear matches against the closing-date text.
     */
    Object matchyear;
    CustomAdapterClosedOrders adapter;
    FirebaseAuth mAuth;
    Spinner spin;
    String FinalPrice;
    /**
     * Spinner labels: positions 0 to 2 are fixed filters and every later position is a year
     * appended by closedorders1; this same list backs dataAdapter.
     */
    List<String> categories;
    ArrayAdapter<String> dataAdapter;
    Date lastyear;
    private SwipeRefreshLayout swipeLayout;
    /**
     * US symbols force '.' as the decimal separator, so Float.valueOf can parse the formatted text
     * even where the device locale uses a comma.
     */
    DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
    LinearLayout linearLayout;
    LinkedHashSet<Object> uniqueYears;
    Object currentYear;
    /**
     * Rows shown by the list; every adapter this fragment builds wraps this one list, so clearing
     * it empties whatever adapter is currently bound.
     */
    List<Model> ls_data;
    Toolbar toolbar;
    /**
     * Same spinner position as the listener's index argument, used only to look up the selected
     * label in categories.
     */
    int Hold;
    Calendar calendar1;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * Created in onCreateView, registered in onResume and unregistered in onPause, so the two
     * calls always come in pairs.
     */
    NetworkReceiver networkReceiver;


    public closedorders() {
        // Required empty public constructor
    }


    /**
     * Packs the two strings into the argument bundle instead of a constructor, because a fragment
     * needs the empty public constructor to be recreated by the system.
     */
    public static closedorders newInstance(String param1, String param2) {
        closedorders fragment = new closedorders();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which is where the search box is set up.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Maps the spinner position to a loader: 0 loads everything, 1 the last week, 2 the last six
     * months, and any later position the year named by its label.
     */
    AdapterView.OnItemSelectedListener spinner_listener=new AdapterView.OnItemSelectedListener(){
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            Hold = spin.getSelectedItemPosition();
            // With categories "All", "This Week", "6 Months", "2021", "2020", selecting position 4
            // gives matchyear "2020".
            matchyear = String.valueOf(categories.get(Hold));
            // Remembered so that onRefresh can run the same loader again without reading the
            // spinner.
            position1=i;

            switch(i) {

                case 0:
                    // closedorders appends to ls_data without clearing it first, so this clear
                    // keeps old rows from being shown twice.
                    ls_data.clear();
                    closedorders();

                    break;
                case 1:
                    ls_data.clear();
                    weekorders();
                    break;
                case 2:
                    ls_data.clear();
                    monthorders();
                    break;
                default:
                    ls_data.clear();

                    // Entries after the fixed ones are years
                    lastyear(matchyear);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /**
     * Builds the view tree, wires the spinner and the refresh gesture, and starts the year lookup;
     * ls_data is created here before returning, so it already exists when the spinner listener
     * clears it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mInflater = inflater;
        mContainer = container;
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View placeholder1 = mInflater.inflate(R.layout.fragment_orderselection, mContainer, false);
        placeholder = (ViewGroup) placeholder1;

        mAuth = FirebaseAuth.getInstance();
        // The uid is read once here; every later query uses this stored value rather than asking
        // the auth object again.
        user_id = mAuth.getUid();
        relativeLayout=placeholder1.findViewById(R.id.activity_whishlist);

        swipeLayout = (SwipeRefreshLayout) placeholder1.findViewById(R.id.swipe);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        toolbar= (Toolbar) placeholder1. findViewById(R.id.toolbar);

        spin = (Spinner) placeholder1.findViewById(R.id.spin);
        // The listener is attached before the adapter so that selection changes reported after
        // setAdapter reach spinner_listener.
        spin.setOnItemSelectedListener(spinner_listener);

        categories = new ArrayList<String>();

        // The explicit indices fix these three labels at the positions spinner_listener and
        // onRefresh switch on; years may only be appended after them.
        categories.add(0, "All");
        categories.add(1,"This Week");
        categories.add(2,"6 Months");

        // Creating adapter for spinner
        dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spin.setAdapter(dataAdapter);
        // Tells the spinner that the three fixed labels are in place; the years added later by
        // closedorders1 go into this same list.
        dataAdapter.notifyDataSetChanged();


        lastyear=new Date();
        calendar1 = GregorianCalendar.getInstance();
        linearLayout=placeholder1.findViewById(R.id.linearlayout);

        networkReceiver=new NetworkReceiver();


        listView =  placeholder1.findViewById(R.id.list);
        // Created before closedorders1 runs and before the spinner can report a selection, since
        // every loader and listener branch clears or fills this list.
        ls_data=new ArrayList<>();
        // Only fills in the year entries of the spinner; the visible rows come from the loader
        // picked by the spinner or by a refresh.
        closedorders1();
        // The same root that profiledata may later empty and refill with the empty-orders message.
        return placeholder;
    }


    /**
     * Fallback used by closedorders when no closed orders load: reads UserProfile/{uid} for the
     * first and last name and shows a greeting with "No closed orders". It dismisses pd, so it
     * depends on closedorders having created and shown the dialog first.
     */
    private void profiledata() {
        DocumentReference docRef = db.collection("UserProfile").document(mAuth.getUid());
        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                // A failed read is treated like a missing document, so both lead to the branch
                // that only closes the dialog.
                DocumentSnapshot document = task.isSuccessful() ? task.getResult() : null;
                if (document != null && document.exists()) {
                    fname=document.getString("FirstName");
                    lname=document.getString("LastName");

                    // If either name field is absent, both names are replaced, so the greeting
                    // reads "Hello! samyata user" instead of showing "null".
                    if(fname==null||lname==null)
                    {
                        fname="samyata";
                        lname="user";

                        relativeLayout.setVisibility(View.GONE);
                        View view = mInflater.inflate(R.layout.toastmessageview, mContainer, false);
                        TextView text = (TextView) view.findViewById(R.id.text);
                        TextView toast = (TextView) view.findViewById(R.id.toast);

                        text.setVisibility(View.VISIBLE);
                        ImageView im = (ImageView)view.findViewById(R.id.im);
                        im.setImageResource(R.drawable.closedbox);
                        text.setText("No closed orders " );
                        toast.setText("Hello! "+ fname+" "+lname);

                        pd.dismiss();
                        // Removes every child of the fragment's root, the list, spinner and
                        // refresh layout included, and puts the message view in their place.
                        placeholder.removeAllViews();
                        placeholder.addView(view);

                        listView.setVisibility(View.GONE);
                        swipeLayout.setRefreshing(false);

                    }
                    else
                    {
                        relativeLayout.setVisibility(View.GONE);
                        View view = mInflater.inflate(R.layout.toastmessageview, mContainer, false);
                        TextView text = (TextView) view.findViewById(R.id.text);
                        TextView toast = (TextView) view.findViewById(R.id.toast);


                        text.setVisibility(View.VISIBLE);
                        ImageView im = (ImageView)view.findViewById(R.id.im);
                        im.setImageResource(R.drawable.closedbox);
                        text.setText("No closed orders " );
                        toast.setText("Hello! "+ fname+" "+lname);

                        pd.dismiss();
                        placeholder.removeAllViews();
                        placeholder.addView(view);

                        listView.setVisibility(View.GONE);
                        swipeLayout.setRefreshing(false);
                    }

                } else {

                    // Without a profile document (or when it cannot be read), no message view is
                    // shown and only the dialog is closed.
                    fname="samyata";
                    lname="user";
                    Log.e("firestore", "Error getting documents.", task.getException());
                    pd.dismiss();


                }
            }
        });


    }


    /**
     * Reads all closed orders newest first and, from their OrderClosedDateTime values, builds the
     * list of distinct closing years that is appended to the spinner labels. The Model built per
     * document is not added to ls_data here.
     */
    private void closedorders1()
    {


        // Sorting by closing time descending means the first year seen is the newest, so the year
        // entries come out newest first.
        db.collection("Orderers").document(user_id).collection("ClosedOrders").
                orderBy("OrderClosedDateTime",Query.Direction.DESCENDING).
                get().
                addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // An empty result or a failed task skips the year collection, so the
                        // spinner keeps only its three fixed entries.
                        if (task.isSuccessful()&&!task.getResult().isEmpty())
                        {



                            for (DocumentSnapshot document : task.getResult()) {
                                if(document.exists())
                                {

                                    String DeliveryMethods = (String) document.get("DeliveryMethods");
                                    String ProductName = (String) document.get("ProductName");
                                    // ProductPrice is kept as a raw Object because df.format
                                    // accepts any Number type that Firestore returns.
                                    final Object Price = document.get("ProductPrice");
                                    // "#.##" keeps at most two decimals and drops trailing zeros,
                                    // so 12.34 stays "12.34" and 5.0 becomes "5". Float.valueOf
                                    // then reads that text back into a number.
                                    final String FP = Price == null ? null : String.valueOf(df.format(Price));
                                    final Object finalPrice=document.get("FinalPrice");
                                    if(finalPrice!=null) {

                                        // Uses the FinalPrice field rather than a local, so a
                                        // document without a final price leaves this field
                                        // untouched and the null check at the setter decides
                                        // instead.
                                        FinalPrice = String.valueOf(df.format(finalPrice));
                                    }
                                    final String currentDate1=String.valueOf(document.get("OrderPlacedDateTime"));
                                    final  String orderid = (String) document.get("OrderId");
                                    String image3 = (String) document.get("ProductImage");

                                    Model p = new Model();
                                    p.setName(ProductName);


                                    // A missing price gives a null price on the row instead of a
                                    // parse of the text "null".
                                    p.setPriceclosed(FP == null ? null : Float.valueOf(FP));
                                    p.setDate(String.valueOf(currentDate1));
                                    p.setOrderid(orderid);
                                    p.setimage3(image3);
                                    p.setFinalPrice(finalPrice == null ? null : Float.valueOf(FinalPrice));
                                    p.setDeliveryMethods(DeliveryMethods);


                                    // The cast assumes Firestore returns this field as a Date; a
                                    // document without the field adds null here.
                                    orderDates.add((Date) document.get("OrderClosedDateTime"));

                                    // orderCount ends up equal to the number of dates collected,
                                    // which the loop below relies on.
                                    orderCount = orderDates.size();
                                    Log.e("n value", "" + orderCount);

                                }
                                else
                                {
                                    Log.e("firestore", "Error getting documents.", task.getException());
                                }

                            }

                            Log.e("n value", "" + orderCount);
                            int i;
                            for ( i=0;i<orderCount;i++)
                            {
                                // A new GregorianCalendar uses the default time zone, the same one
                                // Date.toString uses, so the year taken here matches the year that
                                // lastyear later finds in the date text.
                                Calendar calendar = new GregorianCalendar();  //create a calendar object
                                calendar.setTime(orderDates.get(i));    //put your date from your arrayList

                                // Adds one year per order, so five orders across two years add
                                // five entries here before duplicates are dropped.
                                list1.add(calendar.get(Calendar.YEAR));
                            }

                            // Drop duplicate years while keeping their order
                            uniqueYears = new LinkedHashSet<Object>();

                            // A LinkedHashSet keeps the first copy of each year in insertion
                            // order: [2021, 2021, 2020, 2019, 2019] becomes [2021, 2020, 2019],
                            // which list1 then holds after the clear and addAll.
                            uniqueYears.addAll(list1);
                            list1.clear();
                            list1.addAll(uniqueYears);
                            Log.e("list1.size", String.valueOf(list1.size()));

                            // Appends each distinct year after the fixed labels, so with the
                            // example above categories becomes All, This Week, 6 Months, 2021,
                            // 2020, 2019 and positions 3 to 5 map to lastyear.
                            for(i=0;i<list1.size();i++) {
                                currentYear= list1.get(i);
                                categories.add(String.valueOf(currentYear));
                            }







                            Log.e("arraylist", String.valueOf(orderDates));
                            Log.e("yearlist", String.valueOf(list1));


                        }
                        else
                        {
                            Log.e("firestore", "Error getting documents.", task.getException());


                        }
                    }
                });

    }

    /**
     * Loads every closed order newest first into ls_data and binds it to the list, or calls
     * profiledata when the query fails or returns nothing. It does not clear ls_data itself, so
     * each caller clears the list before calling.
     */
    private void closedorders()
    {

        // The dialog cannot be cancelled, so it stays up until one of the dismiss calls below or
        // in profiledata runs.
        pd=new ProgressDialog(getActivity());
        pd.setTitle("Please Wait...");
        pd.setCancelable(false);
        pd.show();


        // No date filter is applied here, unlike weekorders and monthorders.
        db.collection("Orderers").document(user_id).collection("ClosedOrders").
                orderBy("OrderClosedDateTime",Query.Direction.DESCENDING).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()&&!task.getResult().isEmpty())
                {

                    for (DocumentSnapshot document : task.getResult()) {
                        // An order without its prices is left out, as in the other filters.
                        if (document.exists() && document.get("ProductPrice") != null && document.get("FinalPrice") != null) {

                            String DeliveryMethods = (String) document.get("DeliveryMethods");
                            String ProductName = (String) document.get("ProductName");
                            final Object Price = document.get("ProductPrice");
                            // Both prices are known to be present at this point, so they are
                            // formatted and parsed without null checks; 19.999 formats as "20" and
                            // parses back as 20.0.
                            final String FP = String.valueOf(df.format(Price));
                            final Object finalPrice=document.get("FinalPrice");
                            final String FinalPrice=String.valueOf(df.format(finalPrice));
                            final String currentDate1=String.valueOf(document.get("OrderClosedDateTime"));
                            final  String orderid = (String) document.get("OrderId");
                            String image3 = (String) document.get("ProductImage");

                            Model p = new Model();
                            p.setName(ProductName);
                            p.setPriceclosed(Float.valueOf(FP));
                            p.setDate(String.valueOf(currentDate1));
                            p.setOrderid(orderid);
                            p.setimage3(image3);
                            p.setFinalPrice(Float.valueOf(FinalPrice));
                            p.setDeliveryMethods(DeliveryMethods);

                            // Rows are added in the query's newest-first order, so the list shows
                            // the most recently closed order at the top.
                            ls_data.add(p);
                            try {
                                // A fresh adapter is built and bound after each added row, so once
                                // the loop ends the bound adapter wraps the complete ls_data list.
                                adapter = new CustomAdapterClosedOrders(getActivity(), ls_data, getActivity());
                            } catch (Exception e) {
                                Log.e("Error", "Dashboard : " + e);
                            }

                            listView.setAdapter(adapter);


                            adapter.notifyDataSetChanged();
                            swipeLayout.setRefreshing(false);
                            listView.setVisibility(View.VISIBLE);
                            pd.dismiss();

                        }
                    }
                    // Also covers a result whose documents all lack a price: nothing is added, no
                    // adapter is bound, and the list keeps what it showed before.
                    pd.dismiss();






                }
                else
                {


                    // Empty and failed queries both end here, which is the only route to the "No
                    // closed orders" message.
                    profiledata();

                }
            }
        });
    }

    /**
     * Loads orders closed within the last seven days, replacing ls_data on success and hiding the
     * list when the query fails or returns nothing.
     */
    private void weekorders()
    {

        pd=new ProgressDialog(getActivity());
        pd.setTitle("Please Wait...");
        pd.setCancelable(false);
        pd.show();

        Date currentDate = new Date();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentDate.getTime());
        // Moving WEEK_OF_MONTH back by one subtracts seven days from the current time, so at 10:00
        // on the 10th the cutoff is 10:00 on the 3rd.
        c.add(Calendar.WEEK_OF_MONTH, -1);
        Date w = new Date(c.getTime().getTime());

        // The range filter and the sort use the same field; closing times exactly at the cutoff
        // are included.
        db.collection("Orderers").document(user_id).collection("ClosedOrders").
                whereGreaterThanOrEqualTo("OrderClosedDateTime", w).
                orderBy("OrderClosedDateTime",Query.Direction.DESCENDING).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {

                if (task.isSuccessful()&&!task.getResult().isEmpty())
                {

                    // Cleared again here because the caller's clear ran before the query finished,
                    // so only this result set is shown.
                    ls_data.clear();




                    for (DocumentSnapshot document : task.getResult()) {
                        if (document.exists()) {
                            String DeliveryMethods = (String) document.get("DeliveryMethods");
                            String ProductName = (String) document.get("ProductName");
                            final Object Price = document.get("ProductPrice");
                            final String FP = Price == null ? null : String.valueOf(df.format(Price));
                            final Object finalPrice=document.get("FinalPrice");
                            final String FinalPrice=finalPrice == null ? null : String.valueOf(df.format(finalPrice));
                            final String currentDate1=String.valueOf(document.get("OrderClosedDateTime"));
                            final  String orderid = (String) document.get("OrderId");
                            String image3 = (String) document.get("ProductImage");
                            // A document missing any of these seven fields is skipped silently, so
                            // the list can be shorter than the query result.
                            if(DeliveryMethods != null && ProductName != null && Price != null && finalPrice != null && currentDate1 != null && orderid != null && image3 != null) {

                                Model p = new Model();
                                p.setName(ProductName);
                                p.setPriceclosed(Float.valueOf(FP));
                                p.setDate(String.valueOf(currentDate1));
                                p.setOrderid(orderid);
                                p.setimage3(image3);
                                p.setFinalPrice(Float.valueOf(FinalPrice));
                                p.setDeliveryMethods(DeliveryMethods);

                                ls_data.add(p);
                            }

                        }
                        else
                        {
                            Log.e("firestore", "Error getting documents.", task.getException());
                        }
                    }

                    // Built once after the loop; if every document was skipped the adapter wraps
                    // an empty list and the list shows no rows while remaining visible.
                    try {
                        adapter = new CustomAdapterClosedOrders(getActivity(), ls_data, getActivity());
                    } catch (Exception e) {
                        Log.e("Error", "Dashboard : " + e);
                    }

                    listView.setAdapter(adapter);


                    adapter.notifyDataSetChanged();
                    swipeLayout.setRefreshing(false);
                    listView.setVisibility(View.VISIBLE);
                    pd.dismiss();

                }
                else
                {
                    // Without results the list is hidden, not replaced by the message view that
                    // closedorders uses.
                    pd.dismiss();
                    listView.setVisibility(View.GONE);
                    swipeLayout.setRefreshing(false);

                }
            }
        });
    }

    /**
     * Loads orders closed within the last six months, using the same field checks, binding and
     * empty handling as weekorders.
     */
    private void monthorders()
    {

        pd=new ProgressDialog(getActivity());
        pd.setTitle("Please Wait...");
        pd.setCancelable(false);
        pd.show();

        Date currentDate = new Date();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentDate.getTime());
        // Calendar clamps the day when the target month is shorter, so from 31 August the cutoff
        // is 28 February, or 29 February in a leap year.
        c.add(Calendar.MONTH, -6);
        Date w = new Date(c.getTime().getTime());


        db.collection("Orderers").document(user_id).collection("ClosedOrders").
                whereGreaterThanOrEqualTo("OrderClosedDateTime", w).
                orderBy("OrderClosedDateTime",Query.Direction.DESCENDING).get().
                addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {

                if (task.isSuccessful()&&!task.getResult().isEmpty())
                {
                    ls_data.clear();

                    // Only documents that exist and carry all seven fields become rows; the cast
                    // fields must be strings in Firestore.
                    for (DocumentSnapshot document : task.getResult()) {
                        if (document.exists()) {

                            String DeliveryMethods = (String) document.get("DeliveryMethods");
                            String ProductName = (String) document.get("ProductName");
                            final Object Price = document.get("ProductPrice");
                            final String FP = Price == null ? null : String.valueOf(df.format(Price));
                            final Object finalPrice = document.get("FinalPrice");
                            final String FinalPrice = finalPrice == null ? null : String.valueOf(df.format(finalPrice));
                            final String currentDate1 = String.valueOf(document.get("OrderClosedDateTime"));
                            final String orderid = (String) document.get("OrderId");
                            String image3 = (String) document.get("ProductImage");
                            if(DeliveryMethods != null && ProductName != null && Price != null && finalPrice != null && currentDate1 != null && orderid != null && image3 != null) {

                                Model p = new Model();
                                p.setName(ProductName);
                                p.setPriceclosed(Float.valueOf(FP));
                                p.setDate(String.valueOf(currentDate1));
                                p.setOrderid(orderid);
                                p.setimage3(image3);
                                p.setFinalPrice(Float.valueOf(FinalPrice));
                                p.setDeliveryMethods(DeliveryMethods);

                                ls_data.add(p);
                            }
                        }
                        else
                        {
                            Log.e("firestore", "Error getting documents.", task.getException());
                        }
                        // The adapter is rebuilt once per document inside the loop; because the
                        // result is non-empty at least one is built, and the last one wraps the
                        // finished list.
                        try {
                            adapter = new CustomAdapterClosedOrders(getActivity(), ls_data, getActivity());
                        } catch (Exception e) {
                            Log.e("Error", "Dashboard : " + e);
                        }

                    }

                    // Bound after the loop, so the list shows every row gathered from this query.
                    listView.setAdapter(adapter);


                    adapter.notifyDataSetChanged();
                    swipeLayout.setRefreshing(false);
                    listView.setVisibility(View.VISIBLE);
                    pd.dismiss();
                }
                else
                {
                    // As in weekorders, an empty or failed query hides the list and stops the
                    // refresh spinner.
                    pd.dismiss();
                    listView.setVisibility(View.GONE);
                    swipeLayout.setRefreshing(false);
                }
            }
        });
    }


    /**
     * Loads every closed order and keeps those whose closing-date text contains the selected year
     * label. The year argument must be a String, since it is cast to CharSequence for the contains
     * test.
     */
    private void lastyear(final Object year)
    {

        pd=new ProgressDialog(getActivity());
        pd.setTitle("Please Wait...");
        pd.setCancelable(false);
        pd.show();


        // lastyear is the Date set in onCreateView and only appears in this log line.
        Log.e("lastyear", String.valueOf(lastyear));
        Log.e("year", String.valueOf(year));

        db.collection("Orderers").document(user_id).collection("ClosedOrders").
                orderBy("OrderClosedDateTime", Query.Direction.DESCENDING).
                get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()&&!task.getResult().isEmpty())
                {

                    ls_data.clear();



                    for (DocumentSnapshot document : task.getResult()) {
                        if (document.exists()) {
                            // When the field reads back as a Date, String.valueOf gives text such
                            // as "Tue Mar 05 14:20:00 GMT+05:30 2019", which ends with the year
                            // and so contains "2019".
                            final String currentDate1=String.valueOf(document.get("OrderClosedDateTime"));
                            // Keep only orders whose closing date text contains the chosen year
                            if(currentDate1.contains((CharSequence) year)) {
                                String DeliveryMethods = (String) document.get("DeliveryMethods");
                                String ProductName = (String) document.get("ProductName");
                                final Object Price = document.get("ProductPrice");
                                final String FP = Price == null ? null : String.valueOf(df.format(Price));
                                final Object finalPrice = document.get("FinalPrice");
                                final String FinalPrice = finalPrice == null ? null : String.valueOf(df.format(finalPrice));
                                final String orderid = (String) document.get("OrderId");
                                String image3 = (String) document.get("ProductImage");

                                // Same seven-field check as the other loaders; orders of the
                                // chosen year that lack a field are dropped.
                                if(DeliveryMethods != null && ProductName != null && Price != null && finalPrice != null && currentDate1 != null && orderid != null && image3 != null) {

                                    Model p = new Model();
                                    p.setName(ProductName);
                                    p.setPriceclosed(Float.valueOf(FP));
                                    p.setDate(String.valueOf(currentDate1));
                                    p.setOrderid(orderid);
                                    p.setimage3(image3);
                                    p.setFinalPrice(Float.valueOf(FinalPrice));
                                    p.setDeliveryMethods(DeliveryMethods);

                                    ls_data.add(p);
                                }

                            }
                            else
                            {
                                // Orders from any other year also land in this branch and are only
                                // logged.
                                Log.e("firestore", "Error getting documents.", task.getException());
                            }
                        }
                        else
                        {
                            Log.e("firestore", "Error getting documents.", task.getException());
                        }

                    }

                    // If no order matches the year, the adapter wraps an empty list and the
                    // visible list shows no rows.
                    try {
                        adapter = new CustomAdapterClosedOrders(getActivity(), ls_data, getActivity());
                    } catch (Exception e) {
                        Log.e("Error", "Dashboard : " + e);
                    }

                    listView.setAdapter(adapter);


                    adapter.notifyDataSetChanged();
                    swipeLayout.setRefreshing(false);
                    listView.setVisibility(View.VISIBLE);

                    pd.dismiss();





                }
                else
                {

                    // A failed or empty query hides the list and stops the refresh indicator, the
                    // same as the week and six-month loaders.
                    pd.dismiss();
                    listView.setVisibility(View.GONE);
                    swipeLayout.setRefreshing(false);



                }
            }
        });
    }



    /**
     * Inflates the search menu and wires its query listener: submitting text filters the current
     * adapter, and clearing the text reloads all closed orders.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_a, menu);

        MenuItem menuItem = menu.findItem(R.id.item_search);


        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);

        searchView.setQueryHint("Search your product");

        // Walks the SearchView's child layouts by fixed indices, 0 then 2 then 1 then 0, to reach
        // its text field; the casts depend on the support SearchView keeping that layout.
        LinearLayout ll = (LinearLayout)searchView.getChildAt(0);
        LinearLayout ll2 = (LinearLayout)ll.getChildAt(2);
        LinearLayout ll3 = (LinearLayout)ll2.getChildAt(1);
        SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete)ll3.getChildAt(0);

// Set the hint text color

        autoComplete.setHintTextColor(Color.parseColor("#74889F"));


        // The listener works on whatever adapter the last loader bound, so a search only covers
        // the rows the current filter loaded.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty submit leaves the adapter as it is and turns pull-to-refresh back on.
                if(query.isEmpty())
                {

                    listView.setVisibility(View.VISIBLE);
                    Log.e("no search","empty");
                    swipeLayout.setEnabled(true);
                }
                else
                {
                    listView.setVisibility(View.VISIBLE);

                    if(adapter!=null) {
                        // The filtering is done by the adapter's own filter; ls_data itself is not
                        // changed here.
                        adapter.getFilter().filter(query);

                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        Toast.makeText(getContext(), "No closed orders yet", Toast.LENGTH_SHORT).show();
                    }
                    // Refresh is turned off while a search is active so a pull cannot reload the
                    // rows under the filter.
                    swipeLayout.setEnabled(false);
                }


                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.e("reached",""+newText);

                if(newText.isEmpty())
                {
                    listView.setVisibility(View.VISIBLE);
                    ls_data.clear();
                    // Clearing the search always reloads every closed order, whatever spinner
                    // entry is selected; position1 is unchanged, so the next pull to refresh
                    // applies the spinner's filter again.
                    closedorders();

                    Log.e("no search","empty");
                    swipeLayout.setEnabled(true);
                }

                return true;
            }
        });

    }


    /**
     * Forwards a Uri to the host activity once onAttach has stored it as mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener; any other host makes
        // attaching fail with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    /**
     * Repeats the loader for the remembered spinner position, clearing ls_data first so the
     * refreshed rows replace the old ones.
     */
    @Override
    public void onRefresh() {
        switch(position1) {

            case 0:
                ls_data.clear();
                closedorders();

                break;
            case 1:
                ls_data.clear();
                weekorders();
                break;
            case 2:
                ls_data.clear();
                monthorders();
                break;
            default:
                ls_data.clear();

                // Uses the year label stored when that entry was selected, so the refresh reloads
                // the same year.
                lastyear(matchyear);

                break;
        }

    }


    @Override
    public void onPause() {
        super.onPause();

        // Unregisters the receiver that onResume registered; it stays active only while the
        // fragment is resumed.
        getActivity().unregisterReceiver(networkReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        isNetworkConnected();

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Connectivity broadcasts from this point on reach NetworkReceiver, whose handler shows or
        // hides the list.
        getActivity().registerReceiver(networkReceiver, filter);

    }
    /**
     * Returns true only when the system reports an active network that is connected or connecting.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }
    /**
     * Reacts to connectivity broadcasts: a connected network shows the list, anything else shows a
     * snackbar and hides it.
     */
    public class NetworkReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are ignored and leave the list as it is.
            if(intent.getExtras() != null) {



                NetworkInfo ni = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                // Only the CONNECTED state counts here; a network still connecting takes the
                // offline branch.
                if(ni != null && ni.getState() ==  NetworkInfo.State.CONNECTED) {
                    listView.setVisibility(View.VISIBLE);
                }

                else {

                    // The snackbar is anchored to the fragment root, which is also the view
                    // profiledata refills.
                    Snackbar snackbar = Snackbar
                            .make(placeholder, "No Intenet Connection", Snackbar.LENGTH_LONG);

                    snackbar.show();

                    // INVISIBLE keeps the list's space in the layout, so the surrounding views do
                    // not shift while offline.
                    listView.setVisibility(View.INVISIBLE);


                }
            }
        }
    }
    /**
     * Callback the host activity implements; onAttach requires it and onButtonPressed uses it to
     * pass a Uri back to the host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
