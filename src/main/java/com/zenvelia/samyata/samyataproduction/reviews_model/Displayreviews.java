/*
 * Shows every review stored for one product in Firestore under Products/{productId}/Reviews, with
 * a spinner that narrows the list to a single star rating. The all-reviews choice also fills five
 * progress bars and percentage labels with each rating's share of the total. If a product has no
 * reviews, or that query fails, profiledata swaps the screen for an empty-state layout greeted
 * with the signed-in user's profile name. A progress dialog opened in onCreate stays up until the
 * all-reviews path, or profiledata, dismisses it. A connectivity receiver is registered in
 * onResume and unregistered in onPause, and it shows or hides a layout as the network comes and
 * goes.
 */
package com.zenvelia.samyata.samyataproduction.reviews_model;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.adapters.CustomAdapterreviews;
import com.zenvelia.samyata.samyataproduction.product_search.Details;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The activity is its own spinner listener, so every spinner change arrives in onItemSelected,
 * which then starts the matching Firestore query.
 */
public class Displayreviews extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    TextView nr, avg;
    ImageView iv;
    LinearLayout ll;
    /**
     * pdid comes from the "productId" intent extra and keys every query and the return trip to
     * Details; fname and lname are filled only by profiledata.
     */
    String item_selected,pdid,fname,lname ;
    String user_id = "";
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Every rating filter and the all-reviews view fill ls_data, except rating 3, which builds its
     * list in ls_data3.
     */
    List<Model> ls_data,ls_data3;
    CustomAdapterreviews adapter;
    CircleImageView profile_image;
    ListView listView;
    /**
     * The bars run from five stars down: tv1 holds the 5-star share, tv2 the 4-star share, and so
     * on to tv5 for 1 star. tv6 to tv10 show the same shares as percentage text, in the same
     * order.
     */
    ProgressBar tv1, tv2, tv3, tv4, tv5;
    TextView tv6, tv7, tv8, tv9, tv10;
    /**
     * These counters are floats, so count5 / count divides as a fraction rather than truncating to
     * zero. count is the total review count, count1 to count5 tally each rating, and count0 counts
     * reviews whose rating matched none of 1 to 5.
     */
    float count1 = 0, count = 0, count2 = 0, count3 = 0, count4 = 0, count5 = 0, count0 = 0;
    ProgressDialog pd;
    FirebaseAuth mAuth;
    LinearLayout linearLayout;
    /**
     * This receiver is created only inside the action-bar check in onCreate, and onResume and
     * onPause register and unregister that same instance.
     */
    Displayreviews.NetworkReceiver networkReceiver;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_displayreviews);
        // The extras must carry "productId"; pdid is read from them straight away and used in
        // every query path.
        final Bundle extras = getIntent().getExtras();
        setTitle("View all Reviews");

        pdid = extras.getString("productId");
        nr = (TextView) findViewById(R.id.nr);
        iv = (ImageView) findViewById(R.id.iv);
        ll = (LinearLayout) findViewById(R.id.ll);



        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // linearLayout is the view the network receiver hides or shows, and the view its
            // Snackbar attaches to.
            linearLayout = (LinearLayout) findViewById(R.id.linearlayout);
            networkReceiver = new NetworkReceiver();

        }


        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);

        // Position 0 is the prompt text, and it doubles as the choice that shows all reviews with
        // the rating breakdown. The entries after it are the five ratings in descending order.
        List<String> categories = new ArrayList<>();
        categories.add("Filter Your Reviews :");
        categories.add("5");
        categories.add("4");
        categories.add("3");
        categories.add("2");
        categories.add("1");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        mAuth = FirebaseAuth.getInstance();
        // Stores the signed-in user's id; profiledata reads the id again from mAuth for its own
        // lookup.
        user_id = mAuth.getUid();
        listView = (ListView) findViewById(R.id.list);
        profile_image = (CircleImageView)findViewById(R.id.profile_image);



        tv1 = (ProgressBar) findViewById(R.id.tv1);
        tv2 = (ProgressBar) findViewById(R.id.tv2);
        tv3 = (ProgressBar) findViewById(R.id.tv3);
        tv4 = (ProgressBar) findViewById(R.id.tv4);
        tv5 = (ProgressBar) findViewById(R.id.tv5);

        tv6 = (TextView) findViewById(R.id.tv6);
        tv7 = (TextView) findViewById(R.id.tv7);
        tv8 = (TextView) findViewById(R.id.tv8);
        tv9 = (TextView) findViewById(R.id.tv9);
        tv10 = (TextView) findViewById(R.id.tv10);
        avg = (TextView) findViewById(R.id.avg);
        Intent intent = getIntent();
        // The average shown here comes ready-made from the "avgrating" extra and is not recomputed
        // from the reviews this screen loads.
        avg.setText(intent.getStringExtra("avgrating"));
        ls_data = new ArrayList<>();
        ls_data3 = new ArrayList<>();

        // The dialog cannot be cancelled, so it stays on screen until a callback in the
        // all-reviews path or in profiledata calls pd.dismiss().
        pd = new ProgressDialog(this);
        pd.setTitle("Please Wait...");
        pd.setCancelable(false);
        pd.show();



    }



    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with the register call in onResume, so the receiver is attached
        // only while the activity is in the foreground.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isNetworkConnected();
        // CONNECTIVITY_ACTION broadcasts reach NetworkReceiver.onReceive, which toggles
        // linearLayout.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);


    }


    @Override

    // Loads the reviews matching the rating picked in the spinner, or all reviews with rating statistics.
    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
        // String.matches takes a regular expression, but none of these patterns has special
        // characters, so each test works as an exact comparison with the spinner text. For
        // example, picking "3" runs only the rating-3 branch.
        item_selected = parent.getItemAtPosition(position).toString();

        if (item_selected.matches("1")) {

            // Clearing first keeps rows from an earlier filter out of the new list, because the
            // callback only appends.
            ls_data.clear();
            listView.setVisibility(View.VISIBLE);
            ll.setVisibility(View.GONE);
            // Asks only for documents whose numeric Rating field equals 1, so the star string set
            // below can be a constant.
            db.collection("Products")
                    .document(pdid).collection("Reviews")
                    .whereEqualTo("Rating", 1)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {

                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            // An empty result and a failed task take the same else path, which
                            // hides the list and shows ll with a "not available" message.
                            if (task.isSuccessful() && !task.getResult().isEmpty()) {
                                String rev, eid;
                                for (final DocumentSnapshot document : task.getResult()) {

                                    rev = document.getString("Review");
                                    final Model m = new Model();

                                    // Reviews with no UserName field are shown under the name
                                    // "User".
                                    eid=document.getString("UserName");
                                    if (eid!=null)
                                    {
                                        m.setemailid(eid);
                                    }
                                    else
                                    {
                                        m.setemailid("User");

                                    }

                                    m.setrating("⭐☆☆☆☆");
                                    m.setreview(rev);
                                    ls_data.add(m);
                                }

                                try {
                                    // A new adapter is built over the refilled list on every load,
                                    // then attached to the ListView.
                                    adapter = new CustomAdapterreviews(Displayreviews.this, ls_data, Displayreviews.this);
                                } catch (Exception ex) {
                                }
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                            } else {
                                // The else path hides the list and shows ll with the message for
                                // this rating.
                                listView.setVisibility(View.GONE);
                                ll.setVisibility(View.VISIBLE);
                                nr.setText("Reviews are not available for Rating:1");

                            }
                        }
                    });

        }
        else if (item_selected.matches("2"))
        {
            ls_data.clear();
            listView.setVisibility(View.VISIBLE);
            ll.setVisibility(View.GONE);
            // The query is the same as the other rating branches with 2 in place of the rating;
            // the loop below also keeps only snapshots that exist.
            db.collection("Products")
                    .document(pdid).collection("Reviews")
                    .whereEqualTo("Rating", 2)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {

                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful() && !task.getResult().isEmpty()) {
                                String rev, eid;
                                for (DocumentSnapshot document : task.getResult()) {
                                    if (document.exists()) {
                                        rev = document.getString("Review");

                                        final Model m = new Model();

                                        eid=document.getString("UserName");
                                        if (eid!=null)
                                        {
                                            m.setemailid(eid);
                                        }
                                        else
                                        {
                                            m.setemailid("User");

                                        }
                                        m.setrating("⭐⭐☆☆☆");
                                        m.setreview(rev);
                                        ls_data.add(m);
                                    }
                                }
                                try {
                                    adapter = new CustomAdapterreviews(Displayreviews.this, ls_data, Displayreviews.this);
                                } catch (Exception ex) {
                                }
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {

                                listView.setVisibility(View.GONE);
                                ll.setVisibility(View.VISIBLE);
                                nr.setText("Reviews are not available for Rating:2");

                            }
                        }
                    });
        }
        else if (item_selected.matches("3"))
        {
            // This branch alone uses ls_data3. It is cleared here and again when the result
            // arrives, so the list holds only the rows of the latest rating-3 load.
            ls_data3.clear();
            listView.setVisibility(View.VISIBLE);
            ll.setVisibility(View.GONE);
            db.collection("Products")
                    .document(pdid).collection("Reviews")
                    .whereEqualTo("Rating", 3)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {

                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful() && !task.getResult().isEmpty()) {
                                ls_data3.clear();
                                String rev, eid;
                                for (DocumentSnapshot document : task.getResult()) {
                                    rev = document.getString("Review");

                                    final Model m = new Model();

                                    eid=document.getString("UserName");
                                    if (eid!=null)
                                    {
                                        m.setemailid(eid);
                                    }
                                    else
                                    {
                                        m.setemailid("User");

                                    }
                                    m.setrating("⭐⭐⭐☆☆");
                                    m.setreview(rev);
                                    ls_data3.add(m);
                                }
                                try {
                                    adapter = new CustomAdapterreviews(Displayreviews.this, ls_data3, Displayreviews.this);
                                } catch (Exception ex) {
                                }
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                listView.setVisibility(View.GONE);
                                ll.setVisibility(View.VISIBLE);
                                nr.setText("Reviews are not available for Rating:3");

                            }
                        }
                    });

        }
        else if (item_selected.matches("4"))
        {
            ls_data.clear();
            listView.setVisibility(View.VISIBLE);
            ll.setVisibility(View.GONE);
            // The query is the same as the other rating branches, filtered on Rating 4.
            db.collection("Products")
                    .document(pdid).collection("Reviews").whereEqualTo("Rating",4)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {

                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful() && !task.getResult().isEmpty()) {
                                String rev,eid;
                                for (DocumentSnapshot document : task.getResult()) {

                                    rev = document.getString("Review");
                                    final Model m = new Model();

                                    eid=document.getString("UserName");
                                    if (eid!=null)
                                    {
                                        m.setemailid(eid);
                                    }
                                    else
                                    {
                                        m.setemailid("User");

                                    }
                                    m.setrating("⭐⭐⭐⭐☆");
                                    m.setreview(rev);
                                    ls_data.add(m);
                                }

                                try {
                                    adapter = new CustomAdapterreviews(Displayreviews.this, ls_data, Displayreviews.this);
                                } catch (Exception ex) {
                                }
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                            } else {

                                listView.setVisibility(View.GONE);
                                ll.setVisibility(View.VISIBLE);
                                nr.setText("Reviews are not available for Rating:4");

                            }
                        }
                    });

        }
        else if (item_selected.matches("5"))
        {
            ls_data.clear();

            listView.setVisibility(View.VISIBLE);
            ll.setVisibility(View.GONE);
            // The query is the same as the other rating branches, filtered on Rating 5.
            db.collection("Products")
                    .document(pdid).collection("Reviews").whereEqualTo("Rating",5)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {

                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful() && !task.getResult().isEmpty()) {
                                String rev,eid;
                                for (DocumentSnapshot document : task.getResult()) {
                                    rev = document.getString("Review");

                                    final Model m = new Model();
                                    eid=document.getString("UserName");
                                    if (eid!=null)
                                    {
                                        m.setemailid(eid);
                                    }
                                    else
                                    {
                                        m.setemailid("User");

                                    }
                                    m.setrating("⭐⭐⭐⭐⭐");
                                    m.setreview(rev);
                                    ls_data.add(m);
                                }

                                try {
                                    adapter = new CustomAdapterreviews(Displayreviews.this, ls_data, Displayreviews.this);
                                } catch (Exception ex) {
                                }

                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {

                                listView.setVisibility(View.GONE);
                                ll.setVisibility(View.VISIBLE);
                                nr.setText("Reviews are not available for Rating:5");
                            }
                        }
                    });
        }
        else if (item_selected.matches("Filter Your Reviews :"))
        {
          ls_data.clear();
            listView.setVisibility(View.VISIBLE);
            ll.setVisibility(View.GONE);
            // Resetting the counters means that choosing this entry again starts the breakdown
            // afresh instead of adding to the earlier counts.
            count = count0 = count1 = count2 = count3 = count4 = count5 = 0;
            // The query has no filter, so it fetches every review of the product, both for the
            // list and for the percentages.
            db.collection("Products")
                    .document(pdid).collection("Reviews")
                    .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {

                @SuppressLint("SetTextI18n")
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful() && !task.getResult().isEmpty()) {
                        String reviewId;
                        for (final DocumentSnapshot document : task.getResult()) {
                            count += 1; // total number of reviews, used for the percentages
                            // Each review is fetched again by its id, and the list and bars are
                            // updated inside that nested callback. The loop finishes on the main
                            // thread before any of these callbacks runs, so count already holds
                            // the full total when the percentages are worked out.
                            reviewId = document.getId();
                            db.collection("Products")
                                    .document(pdid).collection("Reviews")
                                    .document(reviewId).get()
                                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                        @SuppressLint("SetTextI18n")
                                        @Override
                                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                            if (task.isSuccessful()) {
                                                final String rate;
                                                String rating, rev, eid;

                                                // String.valueOf turns the stored number into text,
                                                // so a rating saved as the integer 5 reads "5" and
                                                // one saved as 5.0 reads "5.0". Both forms are
                                                // checked below, and a missing field becomes "null",
                                                // which falls to the final else.
                                                rating = String.valueOf(task.getResult().get("Rating"));
                                                eid=task.getResult().getString("UserName");


                                                // Each match raises that rating's tally and rewrites
                                                // its bar with the share so far. With 10 reviews,
                                                // the third 5-star result gives 3 / 10 * 100 = 30,
                                                // shown as "30%". Once the last callback has run,
                                                // each bar shows its final share, truncated by the
                                                // int cast; for example, 1 of 3 reviews shows 33.
                                                if (rating.contentEquals("5.0") || rating.contentEquals("5")) {
                                                    count5 += 1;
                                                    double percent = ((count5 / count) * 100);
                                                    rate = "⭐⭐⭐⭐⭐";
                                                    String r = String.valueOf((int) percent);
                                                    tv6.setText(r + "%");
                                                    tv1.setProgress((int) percent);
                                                } else if (rating.contentEquals("1.0") || rating.contentEquals("1")) {
                                                    count1 += 1;
                                                    double percent = ((count1 / count) * 100);
                                                    rate = "⭐☆☆☆☆";
                                                    String r = String.valueOf((int) percent);
                                                    tv10.setText(r + "%");
                                                    tv5.setProgress((int) percent);
                                                } else if (rating.contentEquals("2.0") || rating.contentEquals("2")) {
                                                    count2 += 1;
                                                    double percent = ((count2 / count) * 100);
                                                    rate = "⭐⭐☆☆☆";
                                                    String r = String.valueOf((int) percent);
                                                    tv9.setText(r + "%");
                                                    tv4.setProgress((int) percent);
                                                } else if (rating.contentEquals("3.0") || rating.contentEquals("3")) {
                                                    count3 += 1;
                                                    double percent = ((count3 / count) * 100);
                                                    rate = "⭐⭐⭐☆☆";
                                                    String r = String.valueOf((int) percent);
                                                    tv8.setText(r + "%");
                                                    tv3.setProgress((int) percent);
                                                } else if (rating.contentEquals("4.0") || rating.contentEquals("4")) {
                                                    count4 += 1;
                                                    double percent = ((count4 / count) * 100);
                                                    rate = "⭐⭐⭐⭐☆";
                                                    String r = String.valueOf((int) percent);
                                                    tv7.setText(r + "%");
                                                    tv2.setProgress((int) percent);
                                                } else {
                                                    // Ratings outside 1 to 5 get five empty stars and
                                                    // are counted in count0, which no bar shows, so the
                                                    // shares shown then add up to less than 100.
                                                    rate = "☆☆☆☆☆";
                                                    count0 += 1;
                                                }
                                                rev = task.getResult().getString("Review");
                                                final Model m = new Model();
                                                if (eid!=null)
                                                {
                                                    m.setemailid(eid);
                                                }
                                                else
                                                {
                                                    m.setemailid("User");
                                                }
                                                m.setrating(rate);
                                                m.setreview(rev);
                                                ls_data.add(m);
                                                // Sorting after each insert keeps the list ordered
                                                // as the callbacks arrive. The filled star ⭐
                                                // (U+2B50) has a higher code value than ☆ (U+2606),
                                                // so in reversed ascending order the reviews with
                                                // more filled stars come first.
                                                Collections.sort(ls_data, Collections.reverseOrder(StringAscComparator_reviews));

                                                try {
                                                    // The adapter is rebuilt and the dialog dismissed on
                                                    // every document callback, so the list grows on
                                                    // screen one review at a time.
                                                    adapter = new CustomAdapterreviews(Displayreviews.this, ls_data, Displayreviews.this);
                                                } catch (Exception ex) {
                                                }
                                                listView.setAdapter(adapter);
                                                adapter.notifyDataSetChanged();
                                                pd.dismiss();
                                            }
                                        }
                                    });
                        }
                    } else {
                        // An empty or failed all-reviews query replaces the screen with the
                        // empty-state view built by profiledata.
                        profiledata();

                    }
                }
            });
        }
    }

    /**
     * Compares the rating star strings with plain String.compareTo. It is used in reverse in
     * onItemSelected, so reviews with more filled stars are listed first.
     */
    public static Comparator<Model> StringAscComparator_reviews = new Comparator<Model>() {
        @Override
        public int compare(Model s1, Model s2) {
            String rating1 = s1.getrating();
            String rating2 = s2.getrating();

            //ascending order
            return rating1.compareTo(rating2);
        }};

    /**
     * Nothing needs to happen when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Reads the current user's profile at UserProfile/{uid} and, when it exists, replaces the
     * whole content view with the empty-state layout greeting that user. Views found in onCreate
     * are no longer on screen after setContentView, so this is a final state for the activity.
     */
    private void profiledata() {


        db.collection("UserProfile").document(mAuth.getUid()).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {


                        if (task.isSuccessful() && task.getResult().exists()) {
                            DocumentSnapshot document = task.getResult();

                            fname  = document.getString("FirstName");
                            lname = document.getString("LastName");
                            // The "samyata user" fallback is used only when both name fields are
                            // missing; after that, both branches build the same greeting screen.
                            if (fname==null && lname==null)
                            {
                                fname="samyata";
                                lname="user";

                                setContentView(R.layout.toastmessageview);
                                TextView tv = (TextView) findViewById(R.id.text);
                                TextView t = (TextView) findViewById(R.id.toast);
                                ImageView iv = (ImageView) findViewById(R.id.im);
                                iv.setImageResource(R.drawable.openbox);
                                tv.setVisibility(View.VISIBLE);
                                tv.setText("Be the first one to rate this product");
                                t.setText("Hello! " + fname + " " + lname);
                                pd.dismiss();
                            }

                            else {
                                setContentView(R.layout.toastmessageview);
                                TextView tv = (TextView) findViewById(R.id.text);
                                TextView t = (TextView) findViewById(R.id.toast);
                                ImageView iv = (ImageView) findViewById(R.id.im);
                                iv.setImageResource(R.drawable.openbox);
                                tv.setVisibility(View.VISIBLE);
                                tv.setText("Be the first one to rate this product");
                                t.setText("Hello! " + fname + " " + lname);
                                pd.dismiss();
                            }

                        } else {
                            // When the profile read fails or the document does not exist, the
                            // default names are stored and the error is logged, but the layout
                            // stays as it was and only the dialog is dismissed.
                            fname="samyata";
                            lname="user";
                            Log.e("firestore", "Error getting documents.", task.getException());
                            pd.dismiss();
                        }
                    }
                });
    }
    /**
     * Reports whether an active network is connected or connecting, and returns false when the
     * system has no active network.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up button reopens Details for the same product with Flag "1" and finishes this
            // activity. The case has no break, so control then reaches the super call.
            case android.R.id.home:
                Intent intent=new Intent(this,Details.class);
                intent.putExtra("productId",pdid);
                intent.putExtra("Flag","1");
                startActivity(intent);
                finish();
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Back does the same as Up: it starts Details with the product id and Flag "1" instead of
        // simply popping this activity.
        Intent intent=new Intent(this,Details.class);
        intent.putExtra("productId",pdid);
        intent.putExtra("Flag","1");
        startActivity(intent);
        finish();
    }
    /**
     * An inner class, so it can reach the activity's linearLayout directly.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {


            // Only broadcasts that carry extras are handled; the current state is then read from
            // ConnectivityManager, not from the intent.
            if (intent.getExtras() != null) {
                NetworkInfo ni = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                // When connected, linearLayout is shown. Any other state, or no active network,
                // shows a Snackbar and makes linearLayout invisible while keeping its space in the
                // layout.
                if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {

                    linearLayout.setVisibility(View.VISIBLE);
                } else {

                    Snackbar.make(linearLayout, "No Intenet Connection", Snackbar.LENGTH_LONG).show();
                    linearLayout.setVisibility(View.INVISIBLE);

                }
            }


        }
    }
}
