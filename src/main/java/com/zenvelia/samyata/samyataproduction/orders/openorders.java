/*
 * Shows the signed-in user's open orders from the Firestore collection Orderers/{uid}/OpenOrders
 * in a list, with a spinner that narrows them to all orders, the last week, the last six months or
 * one calendar year. onCreateView builds the spinner and starts openorders1, which appends each
 * distinct order year to the spinner's choices. Selecting an entry, pulling to refresh or clearing
 * the search box then runs one of four loaders. Each loader fills the shared ls_data list of Model
 * rows and binds a new CustomAdapterOrders to the ListView. When the unfiltered query fails or
 * finds nothing, profiledata replaces the whole view with a no-orders greeting. A connectivity
 * receiver, registered in onResume and unregistered in onPause, hides the list while there is no
 * connected network.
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
import com.zenvelia.samyata.samyataproduction.adapters.CustomAdapterOrders;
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

public class openorders extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    Toolbar toolbar;
    /**
     * Price and FinalPrice are scratch fields shared by every loader's callback. Each document's
     * formatted prices are written here and read back a few lines later, so they hold the current
     * document's values only when that document has the price. fname and lname hold the greeting
     * names set by profiledata.
     */
    String user_id = "", FinalPrice,fname,lname, Price;

    /**
     * Each loader creates and shows a new dialog in this field. Its completion callback, or
     * profiledata, dismisses whichever dialog the field holds at that moment.
     */
    ProgressDialog pd;

    ListView listView;
    LinearLayout linearLayout;

    RelativeLayout relativeLayout;


    /**
     * Holds the text of the selected spinner entry. lastyear receives it as the year to match,
     * both from spinner_listener and from onRefresh.
     */
    Object matchyear;
    /**
     * The spinner's backing list has three fixed entries at positions 0 to 2, followed by the
     * order years that openorders1 appends. spinner_listener maps positions to loaders on the
     * assumption of that layout.
     */
    List<String> categories;
    Spinner spin;

    private SwipeRefreshLayout swipeLayout;

    NetworkReceiver networkReceiver;

    CustomAdapterOrders adapter;

    private String mParam1;
    private String mParam2;


    /**
     * Remembers the last spinner position so that onRefresh can rerun the same loader. It is 0
     * until a selection arrives, so an early refresh loads all orders.
     */
    int position1;

    ArrayAdapter<String> dataAdapter;

    FirebaseFirestore db= FirebaseFirestore.getInstance();


    //create an array list
    ArrayList<Date> orderDates = new ArrayList<Date>();



    /**
     * The single list that every loader fills and every adapter is built on. openorders appends
     * without clearing, so its callers clear the list first. The other loaders also clear it at
     * the start of their callbacks.
     */
    List<Model> ls_data;


    /**
     * n is the number of collected order dates in openorders1. Hold is the spinner position read
     * in spinner_listener.
     */
    int n, Hold;

    /**
     * In openorders1 this list first collects one year per order date and is then rewritten to
     * hold each year once.
     */
    ArrayList<Object> list1 = new ArrayList<Object>();

    Object year;

    Date lastyear;

    /**
     * A LinkedHashSet keeps insertion order. The deduplicated years therefore follow the query's
     * descending date order, newest year first.
     */
    LinkedHashSet<Object> ls;
    private OnFragmentInteractionListener mListener;


    Calendar calendar1;

    /**
     * "#.##" keeps at most two decimals and drops trailing zeros, with a dot as separator in every
     * locale so that Float.valueOf reads it back. For example, 3.456 gives "3.46", 12.50 gives
     * "12.5" and 7.0 gives "7".
     */
    DecimalFormat df=new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

    FirebaseAuth mAuth;
    LayoutInflater mInflater;
    /**
     * placeholder is the fragment's root view, which profiledata empties and fills with the
     * no-orders message. mInflater and mContainer are kept from onCreateView so that message can
     * be inflated later, from a Firestore callback.
     */
    ViewGroup mContainer,placeholder;

    /**
     * Stores both strings in the argument bundle, which survives recreation of the fragment.
     * onCreate reads them back into mParam1 and mParam2.
     */
    public static openorders newInstance(String param1, String param2)
    {
        openorders fragment=new openorders();
        Bundle args=new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public openorders()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this call the host never calls onCreateOptionsMenu, and the search box would not
        // appear.
        setHasOptionsMenu(true);
        // Arguments are absent when the fragment is built with the plain constructor instead of
        // newInstance, and both params then stay null.
        if (getArguments() != null)
        {
            mParam1=getArguments().getString("param1");
            mParam2=getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mInflater=inflater;
        mContainer=container;
       
        // The view is inflated without attaching it. The root is kept as placeholder so that
        // profiledata can later swap out its children.
        View v = inflater.inflate(R.layout.fragment_orderselection, container, false);
        placeholder=(ViewGroup) v;

        mAuth=FirebaseAuth.getInstance();
        // Every Firestore path below is built from this id, so the view depends on a user being
        // signed in when it is created.
        user_id = mAuth.getUid();

        toolbar=(Toolbar) v.findViewById(R.id.toolbar);
        listView = (ListView) v.findViewById(R.id.list);

        ls_data = new ArrayList<>();


        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        linearLayout=(LinearLayout) v.findViewById(R.id.linearlayout);

        relativeLayout=(RelativeLayout) v.findViewById(R.id.activity_whishlist);


        spin = (Spinner) v.findViewById(R.id.spin);
        spin.setOnItemSelectedListener(spinner_listener);

        networkReceiver = new NetworkReceiver();

        categories = new ArrayList<String>();

        // These three positions must keep this order, because spinner_listener and onRefresh
        // switch on the position, not on the text. Every position from 3 onward is treated as a
        // year.
        categories.add(0, "All");
        categories.add(1, "This Week");
        categories.add(2, "6 Months");

        // Creating adapter for spinner
        dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        // attaching data adapter to spinner
        spin.setAdapter(dataAdapter);

        dataAdapter.notifyDataSetChanged();

        lastyear=new Date();

        calendar1 = GregorianCalendar.getInstance();

        // Only the year scan starts here. The order list itself is loaded through
        // spinner_listener, which also runs for the spinner's initial selection of position 0.
        openorders1();

        return v;


    }


    // Collects the distinct years of the open orders and appends them to the spinner choices
    private void openorders1()
    {

        // This is the same unfiltered, newest-first query that openorders uses, but only each
        // order's OrderPlacedDateTime feeds the year list. A failed or empty result leaves the
        // spinner with its three fixed entries.
        db.collection("Orderers").document(user_id).collection("OpenOrders").orderBy("OrderPlacedDateTime", Query.Direction.DESCENDING)
                .get()

                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>()
                {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task)
                    {

                        if (task.isSuccessful() && !task.getResult().isEmpty())
                        {
                            for (DocumentSnapshot document : task.getResult())
                            {
                                if (document.exists())
                                {

                                    String DeliveryMethod = (String) document.get("DeliveryMethods");

                                    String ProductName= (String) document.get("ProductName");

                                    Object ProductPrice= document.get("ProductPrice");
                                    // DecimalFormat.format(Object) accepts only numbers, so a
                                    // stored price of any other type throws
                                    // IllegalArgumentException here. A missing price stays null.
                                    String ProductPrice1=ProductPrice == null ? null : String.valueOf(df.format(ProductPrice));

                                    Object FinalPrice1= document.get("FinalPrice");
                                    if(FinalPrice1 !=null)
                                    {
                                        FinalPrice=String.valueOf(df.format(FinalPrice1));
                                    }


                                    String  OrderDate= String.valueOf(document.get("OrderPlacedDateTime"));

                                    String OrderId= (String) document.get("OrderId");
                                    String ProductImage= (String) document.get("ProductImage");


                                    Model model=new Model();

                                    model.setName(ProductName);
                                    model.setPrice(ProductPrice1);
                                    model.setDate(String.valueOf(OrderDate));
                                    model.setOrderid(OrderId);
                                    model.setimage3(ProductImage);
                                    model.setFinalPrice(FinalPrice1 == null ? null : Float.valueOf(FinalPrice));
                                    model.setDeliveryMethods(DeliveryMethod);

                                    // Each collected date is later passed to Calendar.setTime, so
                                    // every existing order needs this field.
                                    Date abc= (Date) document.get("OrderPlacedDateTime");

                                    // orderDates is a field that is only ever added to. If
                                    // openorders1 runs again on the same fragment, the new dates
                                    // follow the earlier ones, and the set below still keeps each
                                    // year once.
                                    orderDates.add(abc);

                                    // n ends as the total number of collected dates, which is how
                                    // many entries the year loop reads.
                                    n = orderDates.size();
                                    Log.e("n value", "" + n);



                                }
                                else
                                {
                                    Log.e("firestore", "Error getting documents.", task.getException());
                                }
                            }

                            Log.e("n value", "" + n);

                            // Maps each date to its calendar year in the device's default time
                            // zone. For example, three orders spread over two years give three
                            // entries in list1 before deduplication.
                            for(int i=0; i<n; i++)
                            {
                                Calendar calendar=new GregorianCalendar();
                                calendar.setTime(orderDates.get(i));

                                list1.add(calendar.get(Calendar.YEAR));
                            }

                            // list1 makes a round trip through the LinkedHashSet to drop repeated
                            // years while keeping first-seen order. For example, [Y, Y, X] becomes
                            // [Y, X].
                            ls= new LinkedHashSet<Object>();
                            ls.addAll(list1);
                            list1.clear();
                            list1.addAll(ls);


                            Log.e("list1.size", String.valueOf(list1.size()));
                            // Each year is appended as text after the three fixed entries. It
                            // therefore lands at position 3 or higher and is routed to lastyear.
                            for(int j=0; j<list1.size(); j++)
                            {
                                year=list1.get(j);
                                categories.add(String.valueOf(year));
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
     * Loads every open order, newest first, into ls_data and shows it. Callers must clear ls_data
     * beforehand, because this method only appends. On a failed or empty query it hands off to
     * profiledata, which also dismisses the dialog shown here.
     */
    private void openorders()
    {
        pd=new ProgressDialog(getActivity());
        pd.setTitle("Please Wait...");
        pd.setCancelable(false);
        pd.show();

        db.collection("Orderers").document(user_id).collection("OpenOrders").orderBy("OrderPlacedDateTime", Query.Direction.DESCENDING)
                .get()

                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>()
                {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task)
                    {

                        // A failed query and a successful one with no documents take the same path
                        // to profiledata.
                        if (task.isSuccessful() && !task.getResult().isEmpty())
                        {
                            for (DocumentSnapshot document : task.getResult())
                            {
                                if (document.exists())
                                {

                                    String DeliveryMethod = (String) document.get("DeliveryMethods");
                                    String ProductName= (String) document.get("ProductName");

                                    Object ProductPrice= document.get("ProductPrice");
                                    // Price is formatted only when the document has one. Without
                                    // it, the completeness check below skips the row, so a value
                                    // left over from an earlier document is never shown.
                                    if(ProductPrice !=null)
                                    {
                                        Price=String.valueOf(df.format(ProductPrice));
                                    }
                                    Object FinalPrice1= document.get("FinalPrice");
                                    if(FinalPrice1 !=null)
                                    {
                                        FinalPrice=String.valueOf(df.format(FinalPrice1));
                                    }

                                    String  OrderDate= String.valueOf(document.get("OrderPlacedDateTime"));
                                    String OrderId= (String) document.get("OrderId");
                                    String ProductImage= (String) document.get("ProductImage");

                                    // An order that lacks its delivery method, name, either price,
                                    // id or image is skipped and never reaches the list.
                                    if (DeliveryMethod!= null &&  ProductName != null &&  ProductPrice != null && FinalPrice1 != null && OrderDate != null && OrderId != null && ProductImage != null)
                                    {

                                        Model model = new Model();

                                        model.setName(ProductName);
                                        model.setPrice(Price);
                                        model.setDate(String.valueOf(OrderDate));
                                        model.setOrderid(OrderId);
                                        model.setimage3(ProductImage);
                                        // The final price passes through df before it becomes a
                                        // float, so it is rounded to two decimals. For example,
                                        // 99.999 becomes "100" and then 100.0.
                                        model.setFinalPrice(Float.valueOf(FinalPrice));
                                        model.setDeliveryMethods(DeliveryMethod);

                                        ls_data.add(model);
                                    }

                                    // This block sits inside the loop, so a new adapter is built
                                    // and bound after each existing document. When the loop ends,
                                    // the list shows every complete order collected. If the
                                    // constructor throws, the adapter field keeps its previous
                                    // value.
                                    try
                                    {
                                        adapter = new CustomAdapterOrders(getActivity(), ls_data, getActivity());
                                    }
                                    catch (Exception e)
                                    {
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
                                    Log.e("firestore", "Error getting documents.", task.getException());
                                }

                            }
                            pd.dismiss();

                        } else
                        {
                            // The dialog shown above stays up until profiledata's callback
                            // dismisses it.
                            profiledata();

                        }

                    }
                });
    }


    /**
     * Reads the user's profile to greet them by name, then replaces the fragment's whole view with
     * a no-orders message. It is reached only from openorders and dismisses the dialog that
     * openorders created.
     */
    private void profiledata()
    {

        // Inside this method, df is a DocumentReference to the profile. It hides the DecimalFormat
        // field of the same name.
        DocumentReference df=db.collection("UserProfile").document(mAuth.getUid());
        df.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>()
        {
            @SuppressLint("SetTextI18n")
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task1)
            {
                // A failed read is treated like a missing profile and falls through to the last
                // branch.
                DocumentSnapshot d = task1.isSuccessful() ? task1.getResult() : null;
                if (d != null && d.exists())
                 {
                    fname = d.getString("FirstName");
                    lname = d.getString("LastName");

                    // Both names must be present for the personal greeting. If either is missing,
                    // the branch below greets with the fixed fallback name instead.
                    if (fname != null && lname != null)
                    {
                        relativeLayout.setVisibility(View.GONE);

                        // The message is inflated with the container's layout params but not
                        // attached, because it is added to placeholder further down.
                        View toastRoot= mInflater.inflate(R.layout.toastmessageview, mContainer, false);

                        TextView txt = (TextView) toastRoot.findViewById(R.id.text);

                        TextView toast=(TextView) toastRoot.findViewById(R.id.toast);

                        txt.setVisibility(View.VISIBLE);

                        ImageView im=(ImageView) toastRoot.findViewById(R.id.im);

                        im.setImageResource(R.drawable.openbox);

                        txt.setText("No orders ");

                        toast.setText("Hello! " + fname + " " + lname);

                        pd.dismiss();

                        // Removing all children takes the list, spinner and refresh layout off the
                        // screen until onCreateView runs again. The fields still point at those
                        // detached views, so the visibility and refresh calls below still run on
                        // them.
                        placeholder.removeAllViews();
                        placeholder.addView(toastRoot);

                        listView.setVisibility(View.GONE);
                        swipeLayout.setRefreshing(false);
                    }
                    else
                        {
                            fname="samyata";
                            lname="user";

                            relativeLayout.setVisibility(View.GONE);

                            View toastRoot1 = mInflater.inflate(R.layout.toastmessageview, mContainer, false);

                            TextView txt = (TextView) toastRoot1.findViewById(R.id.text);

                            TextView toast=(TextView) toastRoot1.findViewById(R.id.toast);


                            txt.setVisibility(View.VISIBLE);

                            ImageView im=(ImageView) toastRoot1.findViewById(R.id.im);

                            im.setImageResource(R.drawable.openbox);

                            txt.setText("No orders");

                            toast.setText("Hello! " + fname + " " + lname);

                            pd.dismiss();

                            placeholder.removeAllViews();
                            placeholder.addView(toastRoot1);

                            listView.setVisibility(View.GONE);
                            swipeLayout.setRefreshing(false);

                        }

                }
                else
                {
                    // When the profile document does not exist (or cannot be read), only the
                    // dialog is dismissed and the current content stays on screen.
                    fname="samyata";
                    lname="user";

                    // When the read succeeded but the document is absent, the exception is null
                    // and only the message is logged.
                    Log.e("firestore", "Error getting documents.", task1.getException());

                    pd.dismiss();

                }

            }
        });

    }




    /**
     * Loads only the orders placed within the last seven days, newest first. It replaces ls_data
     * in its callback and rebinds the list once, after the loop.
     */
    private void weekorders()
    {
        pd=new ProgressDialog(getActivity());
        pd.setTitle("Please Wait...");
        pd.setCancelable(false);
        pd.show();

        Date currentDate= new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentDate.getTime()) ;
        // Subtracting one from WEEK_OF_MONTH moves back exactly seven days, crossing into the
        // previous month when needed. For example, a run at 10:00 gives a cutoff of 10:00 seven
        // days earlier, and orders at the cutoff itself are included.
        calendar.add(Calendar.WEEK_OF_MONTH, -1) ;
        Date WeekAgo=new Date(calendar.getTime().getTime());
        Log.e("week", String.valueOf(WeekAgo));

        // The range filter and the ordering use the same field, which Firestore requires when an
        // inequality filter is combined with orderBy.
        db.collection("Orderers").document(user_id).collection("OpenOrders").whereGreaterThanOrEqualTo("OrderPlacedDateTime",WeekAgo)
                .orderBy("OrderPlacedDateTime", Query.Direction.DESCENDING).get()

                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>()
                {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task)
                    {
                        // Unlike openorders, this loader does not send an empty successful result
                        // to profiledata. It binds an empty adapter instead, and the toast below
                        // appears only when the query fails.
                        if (task.isSuccessful())
                        {
                            ls_data.clear();

                            for (DocumentSnapshot document : task.getResult())
                            {
                                if (document.exists())
                                {
                                    String DeliveryMethod = (String) document.get("DeliveryMethods");
                                    String ProductName= (String) document.get("ProductName");

                                    Object ProductPrice= document.get("ProductPrice");
                                    if(ProductPrice !=null)
                                    {
                                        Price=String.valueOf(df.format(ProductPrice));
                                    }

                                    Object FinalPrice1= document.get("FinalPrice");
                                    if(FinalPrice1 !=null)
                                    {
                                        FinalPrice=String.valueOf(df.format(FinalPrice1));
                                    }

                                    String  OrderDate= String.valueOf(document.get("OrderPlacedDateTime"));
                                    String OrderId= (String) document.get("OrderId");
                                    String ProductImage= (String) document.get("ProductImage");

                                    if (DeliveryMethod!= null &&  ProductName != null &&  ProductPrice != null && FinalPrice1 != null && OrderDate != null && OrderId != null && ProductImage != null)
                                    {

                                        Model model=new Model();

                                        model.setName(ProductName);
                                        model.setPrice(Price);
                                        model.setDate(String.valueOf(OrderDate));
                                        model.setOrderid(OrderId);
                                        model.setimage3(ProductImage);
                                        model.setFinalPrice(Float.valueOf(FinalPrice));
                                        model.setDeliveryMethods(DeliveryMethod);

                                        ls_data.add(model);
                                    }


                                }
                                else
                                {
                                    Log.e("firestore", "Error getting documents.", task.getException());
                                }
                            }

                            try
                            {
                                adapter=new CustomAdapterOrders(getActivity(), ls_data, getActivity());
                            }
                            catch (Exception e)
                            {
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
                            // On failure, the previous rows and adapter stay in place and the list
                            // is only hidden.
                            pd.dismiss();

                            Toast.makeText(getActivity(),"No open orders yet",Toast.LENGTH_SHORT).show();

                            listView.setVisibility(View.GONE);

                            swipeLayout.setRefreshing(false);

                        }
                    }
                });


    }


    /**
     * Follows the same flow as weekorders, but with a cutoff six calendar months before now.
     */
    private void monthorders()
    {
        pd=new ProgressDialog(getActivity());
        pd.setTitle("Please Wait...");
        pd.setCancelable(false);
        pd.show();

        Date currentDate= new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentDate.getTime()) ;
        // Calendar.add clamps the day to the target month's length. A run on the 31st therefore
        // gives a cutoff on the last day of the earlier month when that month has fewer days.
        calendar.add(Calendar.MONTH, -6) ;
        Date MonthsAgo=new Date(calendar.getTime().getTime());
        Log.e("months", String.valueOf(MonthsAgo));

        db.collection("Orderers").document(user_id).collection("OpenOrders").whereGreaterThanOrEqualTo("OrderPlacedDateTime",MonthsAgo)
                .orderBy("OrderPlacedDateTime", Query.Direction.DESCENDING).get()

                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>()
                {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task)
                    {
                        if (task.isSuccessful())
                        {

                            ls_data.clear();

                            for (DocumentSnapshot document : task.getResult())
                            {
                                if (document.exists())
                                {
                                    String DeliveryMethod = (String) document.get("DeliveryMethods");
                                    String ProductName= (String) document.get("ProductName");

                                    Object ProductPrice= document.get("ProductPrice");
                                    if(ProductPrice !=null)
                                    {
                                        Price=String.valueOf(df.format(ProductPrice));
                                    }
                                    Object FinalPrice1= document.get("FinalPrice");
                                    if(FinalPrice1 !=null)
                                    {
                                        FinalPrice=String.valueOf(df.format(FinalPrice1));
                                    }

                                    String  OrderDate= String.valueOf(document.get("OrderPlacedDateTime"));
                                    String OrderId= (String) document.get("OrderId");
                                    String ProductImage= (String) document.get("ProductImage");

                                    if (DeliveryMethod!= null &&  ProductName != null &&  ProductPrice != null && FinalPrice1 != null && OrderDate != null && OrderId != null && ProductImage != null)
                                    {

                                        Model model=new Model();

                                        model.setName(ProductName);
                                        model.setPrice(Price);
                                        model.setDate(String.valueOf(OrderDate));
                                        model.setOrderid(OrderId);
                                        model.setimage3(ProductImage);
                                        model.setFinalPrice(Float.valueOf(FinalPrice));
                                        model.setDeliveryMethods(DeliveryMethod);

                                        ls_data.add(model);
                                    }

                                }
                                else
                                {
                                    Log.e("firestore", "Error getting documents.", task.getException());
                                }
                            }
                            try
                            {
                                adapter=new CustomAdapterOrders(getActivity(), ls_data, getActivity());
                            }
                            catch (Exception e)
                            {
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
                            pd.dismiss();

                            Toast.makeText(getActivity(),"No open orders yet",Toast.LENGTH_SHORT).show();

                            listView.setVisibility(View.GONE);

                            swipeLayout.setRefreshing(false);

                        }
                    }
                });

    }



    /**
     * Shows the orders of one spinner year. No date range is given to Firestore: the method
     * fetches all open orders and keeps those whose OrderPlacedDateTime text contains the year
     * string.
     */
    private void lastyear(Object year)
    {
        pd=new ProgressDialog(getActivity());
        pd.setTitle("Please Wait...");
        pd.setCancelable(false);
        pd.show();

        Log.e("lastyear", String.valueOf(lastyear));
        Log.e("year", String.valueOf(year));

        db.collection("Orderers").document(user_id).collection("OpenOrders").orderBy("OrderPlacedDateTime", Query.Direction.DESCENDING)
                .get()

                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>()
                {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task)
                    {
                        if (task.isSuccessful())
                        {
                            ls_data.clear();

                            for (DocumentSnapshot document : task.getResult())
                            {
                                if (document.exists())
                                {
                                    // The date is compared as text, so the match depends on
                                    // String.valueOf of the stored value containing the four-digit
                                    // year. For a java.util.Date, the year is the last token of
                                    // its toString output.
                                    String DateYear=String.valueOf(document.get("OrderPlacedDateTime"));

                                    // year arrives as the spinner entry's String, which is why the
                                    // CharSequence cast holds. As in the other filters, an order
                                    // without its prices is left out.
                                    if (DateYear.contains((CharSequence) year) && document.get("ProductPrice") != null && document.get("FinalPrice") != null)
                                    {

                                        String DeliveryMethod = (String) document.get("DeliveryMethods");

                                        String ProductName = (String) document.get("ProductName");

                                        Object ProductPrice = document.get("ProductPrice");

                                        // This check and the FinalPrice check below always pass,
                                        // because the condition above already required both
                                        // prices.
                                        if(ProductPrice !=null)
                                        {
                                            Price=String.valueOf(df.format(ProductPrice));
                                        }

                                        Object FinalPrice1 = document.get("FinalPrice");
                                        if(FinalPrice1 !=null)
                                        {
                                            FinalPrice=String.valueOf(df.format(FinalPrice1));
                                        }



                                        String OrderId = (String) document.get("OrderId");
                                        String ProductImage = (String) document.get("ProductImage");

                                        Model model = new Model();

                                        model.setName(ProductName);
                                        model.setPrice(Price);
                                        // The row's date is the same text that was matched against
                                        // the year.
                                        model.setDate(String.valueOf(DateYear));
                                        model.setOrderid(OrderId);
                                        model.setimage3(ProductImage);
                                        model.setFinalPrice(Float.valueOf(FinalPrice));
                                        model.setDeliveryMethods(DeliveryMethod);

                                        ls_data.add(model);

                                    }
                                    else
                                    {
                                        // Orders from other years, and orders without prices, only
                                        // produce a log line. task.getException() is null on this
                                        // successful path.
                                        Log.e("firestore", "Error getting documents.", task.getException());
                                    }

                                }
                                else
                                {
                                    Log.e("firestore", "Error getting documents.", task.getException());
                                }
                            }

                            try
                            {
                                adapter=new CustomAdapterOrders(getActivity(), ls_data, getActivity());
                            }
                            catch (Exception e)
                            {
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
                            pd.dismiss();

                            Toast.makeText(getActivity(),"No open orders yet",Toast.LENGTH_SHORT).show();

                            listView.setVisibility(View.GONE);

                            swipeLayout.setRefreshing(false);

                        }
                    }
                });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_a, menu);
        MenuItem item=menu.findItem(R.id.item_search);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setQueryHint("Search your product");

        // Walks the SearchView's internal child layout by fixed indices to reach its text field.
        // The casts hold only while SearchView keeps exactly this nesting; any other nesting makes
        // them fail.
        LinearLayout ll = (LinearLayout)searchView.getChildAt(0);
        LinearLayout ll2 = (LinearLayout)ll.getChildAt(2);
        LinearLayout ll3 = (LinearLayout)ll2.getChildAt(1);
        SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete)ll3.getChildAt(0);
        autoComplete.setHintTextColor(Color.parseColor("#574b54"));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextChange(String newText)
            {
                Log.e("reached", ""+newText);
                // Clearing the search text reloads all orders whatever the spinner shows, and
                // turns pull-to-refresh back on. position1 is left untouched, so the next refresh
                // returns to the spinner's loader.
                if(newText.isEmpty())
                {
                    listView.setVisibility(View.VISIBLE);
                    ls_data.clear();
                    openorders();
                    Log.e("no search", "empty");
                    swipeLayout.setEnabled(true);
                }
                return true;
            }
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                if (query.isEmpty())
                {
                    listView.setVisibility(View.VISIBLE);
                    Log.e("no search", "empty");
                    swipeLayout.setEnabled(true);
                } else
                {
                    listView.setVisibility(View.VISIBLE);
                    // adapter stays null until a loader has bound one, for example when a search
                    // is submitted before the first load finishes.
                    if (adapter != null)
                    {
                        adapter.getFilter().filter(query);
                        adapter.notifyDataSetChanged();
                    }
                    else
                        {
                            Toast.makeText(getContext(),"No open orders yet",Toast.LENGTH_SHORT).show();
                        }

                    // Pull-to-refresh stays off while a filter is applied, so a refresh cannot
                    // reload the list underneath the filtered results. Emptying the query text
                    // turns it back on.
                    swipeLayout.setEnabled(false);

                }
                return true;
            }
        });
    }

    /**
     * Forwards a URI to the host activity. mListener is set only in onAttach, so this does nothing
     * before attachment.
     */
    public void onButtonPressed(Uri uri)
    {
        if (mListener != null)
        {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener; any other host makes
        // attachment fail with this exception.
        if (context instanceof OnFragmentInteractionListener)
        {
            mListener=(OnFragmentInteractionListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }


    /**
     * Maps a spinner position to a loader: 0 for all orders, 1 for the last week, 2 for the last
     * six months, and 3 or higher for one year, whose entry text is passed on. The position is
     * kept in position1 for onRefresh.
     */
    AdapterView.OnItemSelectedListener spinner_listener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
        {
            // Within this callback the selected position equals the position argument, so
            // matchyear is the chosen entry's text. For example, selecting position 3 passes the
            // newest appended year.
            Hold = spin.getSelectedItemPosition();
            matchyear = String.valueOf(categories.get(Hold));
            position1 = position;
            switch (position1)
            {
                case 0:
                    // Each loader is preceded by a clear because openorders appends to ls_data
                    // without clearing it.
                    ls_data.clear();
                    openorders();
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
                    lastyear(matchyear);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView)
        {

        }
    };

    /**
     * Reruns the loader for the last spinner position. This never happens while a search filter is
     * applied, because refresh is disabled then.
     */
    @Override
    public void onRefresh()
    {
        switch (position1)
        {
            case 0:
                ls_data.clear();
                openorders();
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
                lastyear(matchyear);
        }
    }


    /**
     * Reacts to connectivity broadcasts while registered. It shows the list when the active
     * network is connected and otherwise hides it with a Snackbar notice; it never reloads data.
     */
    public class NetworkReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {

            {
                Bundle extras = intent.getExtras();
                if (extras != null)
                {
                    // A broadcast without extras leaves the list as it is; otherwise the device's
                    // active network decides, not the network the broadcast describes.
                    NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    if (info != null && info.getState() == NetworkInfo.State.CONNECTED)
                    {
                        listView.setVisibility(View.VISIBLE);
                    } else
                    {
                        // INVISIBLE keeps the list's space in the layout, whereas the loaders'
                        // failure paths use GONE.
                        Snackbar.make(listView, "No Intenet Connection", Snackbar.LENGTH_LONG).show();
                        listView.setVisibility(View.INVISIBLE);
                    }
                }
            }

        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // This pairs with the registration in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the two calls must stay in these matching
        // lifecycle methods.
        getActivity().unregisterReceiver(networkReceiver);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        isNetworkConnected();
        // networkReceiver receives CONNECTIVITY_ACTION broadcasts only between onResume and
        // onPause.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * Returns true when an active network exists and is connected or still connecting, and false
     * when there is no active network.
     */
    public boolean isNetworkConnected()
    {
        ConnectivityManager connMgr=(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo= connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener
    {
        void onFragmentInteraction(Uri uri);
    }

}
