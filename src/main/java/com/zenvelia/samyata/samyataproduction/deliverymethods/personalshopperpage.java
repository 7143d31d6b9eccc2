/*
 * Lets the user schedule a personal shopper for an order. It fills the address from an "add"
 * intent extra or from the user's Firestore profile, and offers shopper tiers in a spinner whose
 * choices depend on an order total kept in shared preferences. It also lets the user pick a date
 * and time that must not be earlier than when the screen was created. At the same time it loads
 * the user's favourite shoppers from Firestore into a one-row grid; tapping one sets the
 * application-wide Global tag to "Favourite", which makes the OK button use that shopper's values
 * instead of the spinner's. Both OK paths geocode the address, start SuccessPage and write time,
 * rating, prices, address, coordinates and shopper id into Global. A connectivity receiver, active
 * between onResume and onPause, hides the main layout while the network is down.
 */
package com.zenvelia.samyata.samyataproduction.deliverymethods;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.adapters.CustomAdapterfavourites;
import com.zenvelia.samyata.samyataproduction.deyaPay.SuccessPage;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;
import com.zenvelia.samyata.samyataproduction.reviews_model.Model;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class personalshopperpage extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Strings shared between callbacks: ty and r come from the incoming intent, p, prate,
     * favrating and id are filled when a favourite card is tapped, finrate is the tier number set
     * by the spinner, and addr, tym, pri and rate are read from the views when OK is pressed.
     */
    String status, p, add, addr, id, pri, prate, r, ty, tym, rate, finrate, favrating;
    GridView listView;
    /**
     * Three tier lists; onCreate picks one for the spinner by order total: under 500 shows all
     * five, 500 up to just under 2000 shows the two certified levels, and 2000 or more shows only
     * Certified Level 2.
     */
    private String[] rating = {"Rookie", "Pro", "All Star","Certified Level 1", "Certified Level 2"};
    private String[] rating1 = {"Certified Level 1", "Certified Level 2"};
    private String[] rating2 = {"Certified Level 2"};
    Spinner spin;
    EditText address;
    /**
     * psprice is the fee of the chosen tier, finalprice the order total read from preferences,
     * finalpsprice their sum, and rating11 the fee worked out for a favourite shopper from its
     * rating.
     */
    float finalpsprice, psprice, rating11, finalprice;
    TextView price;
    Button ok, ps_selection;
    String add1 = " ";
    LinearLayout linearLayout, ll;
    /**
     * Counts favourite documents that exist, including ones later skipped for missing fields; it
     * is only written to the log.
     */
    int cou = 0;
    NetworkReceiver networkReceiver;
    List<Model> ls_data;
    HorizontalScrollView scroll;
    CustomAdapterfavourites adapter;
    ProgressDialog pd;
    double lat, lng;
    Context context;
    /**
     * user_id is the signed-in Firebase user id and keys both the profile and the FavouritePS
     * lookups; p1 and pricerating hold the rating text and dollar label of the most recently
     * loaded favourite.
     */
    String user_id = "", p1, pricerating, sr, selectedrating;


    DateFormat formatDateTime = DateFormat.getDateTimeInstance();
    Calendar dateTime = Calendar.getInstance();
    /**
     * c is captured once when the activity is created and is the lower bound that updateTextLabel
     * compares against, while dateTime accumulates the date and time the user picks.
     */
    @SuppressLint("NewApi")
    Calendar c = Calendar.getInstance();
    EditText time;

    /**
     * Firestore handle used for the profile address, the favourites list and each favourite's
     * rating and image lookups.
     */
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalshopperpage);
        setTitle("Schedule Personal Shopper");
        listView = (GridView) findViewById(R.id.list);
        listView.setSelector(android.R.color.holo_blue_light);

        ll = (LinearLayout) findViewById(R.id.ll);


        ls_data = new ArrayList<>();
        final Global globalVariable = (Global) getApplication();
        // The tag lives on the Application object, so it outlasts this activity; resetting it here
        // makes OK use upload() until a favourite is tapped on this visit.
        String name = "NotFavourite";
        globalVariable.settag(name);
        scroll = (HorizontalScrollView) findViewById(R.id.horizontalscroll);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Non-cancelable progress dialog; it is dismissed by the address branch below and by the
        // Firestore callbacks.
        pd = new ProgressDialog(personalshopperpage.this);
        pd.setTitle("Please Wait...");
        pd.setCancelable(false);
        pd.show();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The order total is stored as a string under "finalprice1"; a missing key gives "0" and
        // so 0.0, while a non-numeric value would make parseFloat throw NumberFormatException.
        finalprice = Float.parseFloat(sp.getString("finalprice1","0"));
        Log.e("successpage",String.valueOf(finalprice));

        spin = (Spinner) findViewById(R.id.spinner);
        price = (TextView) findViewById(R.id.price);
        time = (EditText) findViewById(R.id.time);
        ok = (Button) findViewById(R.id.button);
        Intent intent = getIntent();

        address = (EditText) findViewById(R.id.address);
        ps_selection = (Button) findViewById(R.id.ps_selection);
        // When coming back from ps_addressbook, the time and rating sent there by the selection
        // button return as extras, and the time is put back into the field.
        if (intent.getStringExtra("time") != null) {
            ty = intent.getStringExtra("time");
            time.setText(ty);
        }
        if (intent.getStringExtra("rating") != null) {

            r = intent.getStringExtra("rating");
        }
        ps_selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation anim = AnimationUtils.loadAnimation(personalshopperpage.this, R.anim.bounce);
                ps_selection.startAnimation(anim);
                // Opens the address book with Flag "9", passing the current time text and the
                // selected rating so they can come back, and finishes this screen; the return
                // therefore creates a new instance that receives the picked address as "add".
                Intent intent = new Intent(personalshopperpage.this, ps_addressbook.class);
                intent.putExtra("Flag", "9");

                if (time.getText().toString()!=null || spin.getSelectedItem().toString()!=null){
                    intent.putExtra("time", time.getText().toString());
                    intent.putExtra("rating", selectedrating);

                }

               startActivity(intent);
               finish();
            }
        });
        linearLayout = (LinearLayout) findViewById(R.id.linearlayout);
        networkReceiver = new NetworkReceiver();
        context = this;
        user_id = FirebaseAuth.getInstance().getUid();

        // An "add" extra means the address book supplied the address; otherwise profiledata fills
        // the field asynchronously from the user's profile document.
        add1 = getIntent().getStringExtra("add");
        if (add1 != null) {
            add = add1;
            address.setText(add);
            pd.dismiss();

        } else {
            profiledata();
            pd.dismiss();

        }


        // One tap opens both the date dialog and the time dialog; each listener writes its part
        // into dateTime and then tries to refresh the text through updateTextLabel.
        time.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Animation anim = AnimationUtils.loadAnimation(personalshopperpage.this, R.anim.bounce);
                time.startAnimation(anim);
                updateDate();
                updateTime();
            }
        });


        time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The error mark follows the trimmed text, so a field holding only spaces still
                // shows "Value required".
                String input = editable.toString().trim();
                if (input.length() > 0) {
                    time.setError(null);
                } else {
                    time.setError("Value required");
                }

            }
        });
        // Chooses the tier list from the order total; for example, a total of 750 falls in the
        // middle band, so the spinner offers only Certified Level 1 and Certified Level 2.
        if (finalprice < 500) {
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, rating);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spin.setAdapter(adapter1);
            
        } else if(finalprice>=500 && finalprice < 2000){
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, rating1);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spin.setAdapter(adapter1);

        }
        else {
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, rating2);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spin.setAdapter(adapter1);

        }



        spin.setOnItemSelectedListener(this);


        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The Global tag decides the path: "Favourite" (set by tapping a card) stores the
                // card's values, and any other value stores the spinner's tier values.
                String tag = ((Global) getApplication()).gettag();
                if (tag != null && tag.equals("Favourite")) {
                    upload1();
                    Animation anim = AnimationUtils.loadAnimation(personalshopperpage.this, R.anim.bounce);
                    ok.startAnimation(anim);

                } else {
                    upload();
                    Animation anim = AnimationUtils.loadAnimation(personalshopperpage.this, R.anim.bounce);
                    ok.startAnimation(anim);

                }
            }
        });

        // Reads the user's FavouritePS subcollection; for each entry with both an id and a name it
        // starts two independent lookups, one in PersonalShoppers for the rating and fee and one
        // in that shopper's UserProfile document for the image. The lookups can complete in either
        // order and both fill the same Model object.
        db.collection("UserProfile").document(user_id).collection("FavouritePS")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // The horizontal scroll area is made visible only here, when at least
                            // one favourite document was returned.
                            if (!task.getResult().isEmpty()) {
                                scroll.setVisibility(View.VISIBLE);
                                for (final DocumentSnapshot document : task.getResult()) {
                                    if (document.exists()) {
                                        cou = cou + 1;
                                        final Model model = new Model();
                                        final String id = document.getString("PersonalShopperId");
                                        final String Name = document.getString("FavouritePersonalShopper");
                                        // Entries missing either PersonalShopperId or
                                        // FavouritePersonalShopper are counted in cou but never
                                        // looked up or shown.
                                        if (id != null && Name != null) {


                                            db.collection("PersonalShoppers").document(id).
                                                    get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                @Override
                                                public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                                                    if (task.isSuccessful() && task.getResult().exists()) {
                                                        DocumentSnapshot documentSnapshot = task.getResult();
                                                        Object rating = documentSnapshot.get("PersonalShopperRating");
                                                        Log.e("PPP", String.valueOf(rating));
                                                        if (rating != null) {
                                                            p1 = String.valueOf(rating);
                                                            model.setrating(String.valueOf(p1));

                                                            // The rating is compared as text because Firestore
                                                            // can return it as a whole or a decimal number: 3
                                                            // stored as an integer gives "3" and as a decimal
                                                            // gives "3.0", and both map to "$30" and a fee of
                                                            // 30. Values such as 3.5 or 0 match no branch and
                                                            // leave the model's price fields unset.
                                                            if (p1.equals("1") || p1.equals("1.0")) {
                                                                pricerating = "$10";
                                                                model.setPrice(pricerating);
                                                                rating11 = (float) 10.0;
                                                                model.setrating11(rating11);


                                                            } else if (p1.equals("2") || p1.equals("2.0")) {
                                                                pricerating = "$20";
                                                                model.setPrice(pricerating);
                                                                rating11 = (float) 20.0;
                                                                model.setrating11(rating11);

                                                            } else if (p1.equals("3") || p1.equals("3.0")) {
                                                                pricerating = "$30";
                                                                model.setPrice(pricerating);
                                                                rating11 = (float) 30.0;
                                                                model.setrating11(rating11);

                                                            } else if (p1.equals("4") || p1.equals("4.0")) {
                                                                pricerating = "$40";
                                                                model.setPrice(pricerating);
                                                                rating11 = (float) 40.0;
                                                                model.setrating11(rating11);

                                                            } else if(p1.equals("5") || p1.equals("5.0")) {
                                                                pricerating = "$50";
                                                                model.setPrice(pricerating);
                                                                rating11 = (float) 50.0;
                                                                model.setrating11(rating11);

                                                            }
                                                        }
                                                    }
                                                    // Each rating callback dismisses the progress
                                                    // dialog, whether or not the lookup succeeded.
                                                    pd.dismiss();

                                                }
                                            });

                                            // The shopper's own profile document, keyed by the
                                            // same id, supplies the image; the model joins ls_data
                                            // only from this callback.
                                            db.collection("UserProfile").document(id).get().
                                                    addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                @Override
                                                public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                                                    if (task.isSuccessful() && task.getResult().exists()) {
                                                        DocumentSnapshot documentSnapshot = task.getResult();
                                                        String image = documentSnapshot.getString("Image");


                                                        // A favourite whose profile has no Image field is
                                                        // never added to the list, so it does not appear in
                                                        // the grid.
                                                        if (image != null && id != null && Name != null) {
                                                            model.setName(Name);
                                                            model.setUser_id(id);
                                                            model.setImage_path(image);
                                                            ls_data.add(model);

                                                        }


                                                    }
                                                    try {
                                                        // The adapter is rebuilt over the whole list each
                                                        // time an image lookup finishes, so the grid grows
                                                        // as the callbacks arrive.
                                                        adapter = new CustomAdapterfavourites(personalshopperpage.this, ls_data, personalshopperpage.this);


                                                    } catch (Exception e) {
                                                        Log.e("Error", "Dashboard : " + e);
                                                    }
                                                    // One column per item lays the grid out as a single
                                                    // row inside the HorizontalScrollView, and
                                                    // setDynamicWidth then widens the grid so every
                                                    // column fits.
                                                    listView.setNumColumns(ls_data.size());
                                                    Log.e("gridview", " ls data size" + ls_data.size());
                                                    listView.setAdapter(adapter);
                                                    setDynamicWidth(listView);
                                                    pd.dismiss();

                                                }
                                            });

                                        }


                                    }else{
                                        pd.dismiss();
                                    }


                                }
                                Log.e("personalshopper count", String.valueOf(cou));
                                Log.e("count from lsdata", String.valueOf(ls_data.size()));


                            }
                        }
                    }
                });
        // Tapping a favourite switches the Global tag to "Favourite", so the OK button takes the
        // upload1 path. It also copies the tapped card's price, favrate, rate and id texts into p,
        // prate, favrating and id for that path.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int i, long id) {
                CardView cardView = (CardView) view.findViewById(R.id.card);
                final Global globalVariable = (Global) getApplication();
                String name = "Favourite";
                globalVariable.settag(name);
                // Once a favourite is chosen, the ll layout is hidden; nothing else in this class
                // makes it visible again.
                ll.setVisibility(View.GONE);
                TextView price = (TextView) view.findViewById(R.id.price);
                final TextView favrate = (TextView) view.findViewById(R.id.favrate);
                TextView rate = (TextView) view.findViewById(R.id.rate);
                p = price.getText().toString();
                prate = favrate.getText().toString();
                favrating = rate.getText().toString();
                // The click parameter named id shadows the field, so the qualified outer this is
                // needed to store the card's id text into the field used by upload1.
                personalshopperpage.this.id = ((TextView) view.findViewById(R.id.id)).getText().toString();

            }
        });
    }





    /**
     * Sets the grid width to the width of the first item plus 50, multiplied by the item count;
     * for example, an item measuring 200 px with three items gives 250 × 3 = 750 px. Only position
     * 0 is measured, so items are treated as all the same width.
     */
    private void setDynamicWidth(GridView gridView) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalWidth = 0;
        int desiredWidth = 0;
        int numItems = listAdapter.getCount();
        View view = listAdapter.getView(0, null, gridView);
        view.measure(GridView.MeasureSpec.UNSPECIFIED, GridView.MeasureSpec.UNSPECIFIED);
        totalWidth = view.getMeasuredWidth()+50;
        desiredWidth = totalWidth * numItems;

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.width = desiredWidth;
        gridView.setLayoutParams(params);
    }

    /**
     * Builds a comma-joined address from the profile's street, city, country, state and zip code.
     * ZipCode is read as a plain object so both numeric and text values print, and a missing field
     * appears as the text "null" because of string concatenation.
     */
    private void profiledata()

    {
        db.collection("UserProfile").document(user_id).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                String address1 = document.getString("StreetAddress");
                                String city = document.getString("City");
                                String country = document.getString("Country");
                                String state = document.getString("State");
                                Object zipcode = document.get("ZipCode");
                                String ad = address1 + "," + city + "," + country + "," + state + "," + zipcode;
                                address.setText(ad);
                                pd.dismiss();
                            } else {
                                Log.e("firestore", "Error getting documents.", task.getException());
                                pd.dismiss();
                            }
                        } else {
                            Log.e("firestore", "Error getting documents.", task.getException());
                            pd.dismiss();
                        }

                    }
                });
    }

    /**
     * OK handler for a chosen favourite. It geocodes the address, asks for up to 10 matches and
     * keeps the coordinates of the last non-null one; with no match or an IOException, lat and lng
     * keep their earlier values, which start at 0.0. Nothing is stored until a time is present.
     */
    private void upload1() {
        addr = address.getText().toString();
        Geocoder geocoder = new Geocoder(context);
        List<Address> list = new ArrayList<>();
        try {
            list = geocoder.getFromLocationName(addr, 10);
            for (Address add : list) {
                if (add!=null) {
                     lat = add.getLatitude();
                     lng = add.getLongitude();
                }

            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        tym = time.getText().toString();
        if (TextUtils.isEmpty(tym)) {
            time.setError("Enter date and time");

        } else {
            // The favourite path stores the card's rate text as psrate and its price label as
            // psprice, and it uses the favrate text as both the shopper price and the final price.
            Intent intent = new Intent(personalshopperpage.this, SuccessPage.class);
            startActivity(intent);

            final Global globalVariable = (Global) getApplication();
            globalVariable.setpstym(tym);
            globalVariable.setpsrate(favrating);
            globalVariable.setpsprice(p);
            globalVariable.setpshopperprice(String.valueOf(prate));
            globalVariable.setpsaddr(addr);
            globalVariable.setfinalprice(String.valueOf(prate));
            globalVariable.setshlat(String.valueOf(lat));
            globalVariable.setshlong(String.valueOf(lng));
            globalVariable.setid(id);

        }

    }

    /**
     * OK handler for a spinner tier. The geocoding and empty-time check work as in upload1, but
     * the stored values come from the spinner: tier number, price label, tier fee and the fee plus
     * the order total. The shopper id is set to "Not Assigned".
     */
    private void upload() {
        addr = address.getText().toString();
        Geocoder geocoder = new Geocoder(context);
        List<Address> list = new ArrayList<>();
        try {
            list = geocoder.getFromLocationName(addr, 10);
            for (Address add : list) {
                if (add!= null) {
                    lat = add.getLatitude();
                    lng = add.getLongitude();
                }

            }

        } catch (IOException e) {
            e.printStackTrace();
        }

         tym = time.getText().toString();
         rate = spin.getSelectedItem().toString();
         pri = price.getText().toString();
        if (TextUtils.isEmpty(tym)) {
            time.setError("Enter Date and Time");
        } else {
            Intent intent = new Intent(personalshopperpage.this, SuccessPage.class);
            startActivity(intent);
            final Global globalVariable = (Global) getApplication();
            globalVariable.setpstym(tym);
            globalVariable.setpsrate(finrate);
            globalVariable.setpsprice(pri);
            globalVariable.setpshopperprice(String.valueOf(psprice));
            globalVariable.setpsaddr(addr);
            // finalpsprice is a float, so the stored text has a decimal part; for example, an
            // order of 120 with Pro gives 20 + 120 = 140 and is stored as "140.0".
            globalVariable.setfinalprice(String.valueOf(finalpsprice));
            globalVariable.setshlat(String.valueOf(lat));
            globalVariable.setshlong(String.valueOf(lng));
            globalVariable.setid( "Not Assigned");

        }

    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      // Each band matches the item names it can offer and sets the price label, tier number, fee
      // and fee plus order total; selectedrating, which is passed on to the address book, is
      // recorded only in the lowest band. For example, with an order of 1500, Certified Level 1
      // shows "$40", sets finrate "4" and gives finalpsprice 1540.
      if (finalprice < 500){
            String item = (String) parent.getItemAtPosition(position);
          selectedrating = (String) parent.getItemAtPosition(position);

          if (item.equals("Rookie")) {
                price.setText("$10");
                finrate = "1";
                psprice = (float) 10.0;
                finalpsprice = psprice + finalprice;

            }
            if (item.equals("Pro")) {
                price.setText("$20");
                finrate = "2";
                psprice = (float) 20.0;
                finalpsprice = psprice + finalprice;

            }
            if (item.equals("All Star")) {
                price.setText("$30");
                finrate = "3";
                psprice = (float) 30.0;
                finalpsprice = psprice + finalprice;

            }
            if (item.equals("Certified Level 1")) {
                price.setText("$40");
                finrate = "4";
                psprice = (float) 40.0;
                finalpsprice = psprice + finalprice;

            }
            if (item.equals("Certified Level 2")) {
                price.setText("$50");
                finrate = "5";
                psprice = (float) 50.0;
                finalpsprice = psprice + finalprice;

            }
      }
      if (finalprice>=500 && finalprice < 2000){
          String item = (String) parent.getItemAtPosition(position);
          if (item.equals("Certified Level 1")) {
              price.setText("$40");
              finrate = "4";
              psprice = (float) 40.0;
              finalpsprice = psprice + finalprice;

          }
          if (item.equals("Certified Level 2")) {
              price.setText("$50");
              psprice = (float) 50.0;
              finrate = "5";
              finalpsprice = psprice + finalprice;

          }
      }
      if (finalprice >= 2000){
          String item = (String) parent.getItemAtPosition(position);
          if (item.equals("Certified Level 2")) {
              price.setText("$50");
              finrate = "5";
              psprice = (float) 50.0;
              finalpsprice = psprice + finalprice;

          }

      }
    }

    /**
     * Clearing the selection keeps the previously set price and tier values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {


    }

    /**
     * The date dialog opens on the date already held in dateTime, and its minimum is one second
     * before now, so earlier days cannot be chosen.
     */
    @SuppressLint("InlinedApi")
    private void updateDate() {

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                personalshopperpage.this, d, dateTime.get(Calendar.YEAR),
                dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();

    }

    /**
     * Writes the chosen day into dateTime and leaves the hour and minute as they were.
     */
    DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {
        @Override
        @SuppressLint("InlinedApi")
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, monthOfYear);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateTextLabel();
        }
    };

    @SuppressLint("InlinedApi")
    private void updateTime() {

        // Opens a 12-hour time dialog, because the last argument is false, starting from
        // dateTime's current hour and minute.
        new TimePickerDialog(personalshopperpage.this, t,
                dateTime.get(Calendar.HOUR_OF_DAY),
                dateTime.get(Calendar.MINUTE), false)
                .show();
    }

    /**
     * Writes the chosen hour and minute into dateTime and leaves the date as it was.
     */
    TimePickerDialog.OnTimeSetListener t = new TimePickerDialog.OnTimeSetListener() {
        @Override
        @SuppressLint("InlinedApi")
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            dateTime.set(Calendar.MINUTE, minute);
            updateTextLabel();
        }
    };

    private void updateTextLabel() {
        // The combined date and time is accepted only if it is not earlier than c, the moment the
        // activity was created. For example, if the screen opened at 10:00 and today at 09:30 is
        // picked, a toast appears and the field keeps its previous text.
        if (dateTime.getTimeInMillis() >= c.getTimeInMillis()) {

            time.setText(formatDateTime.format(dateTime.getTime()));

        } else {
            Toast.makeText(getApplicationContext(), "Invalid Time", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onPause() {
        // The receiver is registered in onResume and removed here, so it only reacts while the
        // activity is in the foreground.
        super.onPause();
        //unregister receiver
        unregisterReceiver(networkReceiver);

    }

    @Override
    protected void onResume() {
        super.onResume();
        isNetworkConnected();
        //register receiver
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Listens for connectivity change broadcasts so linearLayout can be hidden and shown as
        // the network drops and returns.
        registerReceiver(networkReceiver, filter);


    }

    /**
     * Reports true when there is an active network that is connected or in the middle of
     * connecting.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getExtras() != null) {
                NetworkInfo ni = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                    linearLayout.setVisibility(View.VISIBLE);

                } else {
                    Snackbar.make(linearLayout, "No Intenet Connection", Snackbar.LENGTH_LONG).show();
                    linearLayout.setVisibility(View.INVISIBLE);
                }
            }

        }

    }

    /**
     * The Up button starts DelivaryMethods and finishes this screen, the same route as
     * onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {

                Intent intent = new Intent(this, DelivaryMethods.class);
                startActivity(intent);
                finish();

            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override

    public void onBackPressed() {
        Intent intent = new Intent(this, DelivaryMethods.class);
        startActivity(intent);
        finish();
    }

}
