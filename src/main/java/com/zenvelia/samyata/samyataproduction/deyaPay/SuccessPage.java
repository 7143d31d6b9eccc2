/*
 * Builds an order's payment summary screen: it shows the product, quantity, delivery method and
 * price kept in the Global application object, works out the platform commission, and fetches a
 * sales tax figure from a remote service before the user may go on to payment. Loading is a chain
 * of asynchronous steps: samyatacommission reads the store's subscription tier, then data reads
 * the product, storeprofileaddress reads the store and the user profile, and executeForm posts the
 * tax request whose reply fills in the totals. Each step runs only after the one before it
 * completes, and most failure branches dismiss the progress dialog and hide the continue button.
 * The continue button copies the computed amounts back into Global and opens PaymentMethods;
 * Shipment orders also post a shipment request through executeForm1.
 */
package com.zenvelia.samyata.samyataproduction.deyaPay;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.APIService;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.ResponseData;
import com.zenvelia.samyata.samyataproduction.deliverymethods.DelivaryMethods;
import com.zenvelia.samyata.samyataproduction.profiles.Profile;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Most state lives in fields because each async callback writes values that later callbacks and
 * the continue button read; a field is only valid once the callback that sets it has run.
 */
@SuppressWarnings({"ALL", "unchecked"})
public class SuccessPage extends AppCompatActivity {


    // One shared Firestore handle for the Stores, Products and UserProfile reads.
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    // Shown at the start of onCreate and dismissed by whichever callback ends the loading chain,
    // so it blocks the screen until a result or an error arrives.
    ProgressDialog pd;
    // amountpaid holds the bare two-decimal total, which the continue button parses back into a
    // float; amountpaid1 shows the same total with a dollar sign, and pq and pq1 do the same for
    // the product price.
    TextView
            amountpaid, taxtopay,
            proqty, cost, cost1,
            pq, pq1, pstime, psrate,
            proname, amountpaid1, dm;

    // b continues to payment and is hidden whenever an address check or the tax request fails;
    // adress is then made visible so the user can edit their profile.
    Button b, adress;
    FirebaseAuth mAuth;
    // zip, st, tocity, tostreet and cfom are set to fixed values in onCreate and are sent as the
    // destination side of the tax request.
    String st, image_path, zip, city, tocity, tocountry, staddress, tostate, tozipcode, cfom;
    String fromcity, fromcountry, fromstreet, fromstate, fromzipcode;
    // Pricetostore starts as price minus platform commission and gains the sales tax once
    // executeForm's reply arrives; Pricetostored is that sum minus a further 1% of price plus tax.
    float final_amount, Pricetostore, Pricetostored;
    // stprice is the product price string from Global and is parsed again wherever a float is
    // needed; code receives the numeric category code chosen in storeprofileaddress.
    String stprice, code;
    ImageView proimage;
    // sub1 is the platform commission, salestax the tax from the service, paq price plus tax, and
    // pshoppercost, phf, sub2 and phfd the personal shopper figures from personalshoppercommision.
    float v1, sub1, salestax, v2, v3, v4, v5, v6,
            paq, amounttops, amounttopsd,
            pshoppercost, hf, sub2, phf, phfd, hfd;
    // Store and shopper identity fields filled by storeprofileaddress; shipname is the first and
    // last name joined with no space.
    String storeid, pid, shoppername, shipname, shoppernum, shoppername1;
    //local shipaddress
    String tostreet;
    float calprice;
    String storecontact;
    String storename;
    LinearLayout tohide, dc;
    // The store's tier string that samyatacommission switches on to pick the commission rate.
    String subscriptionpack;
    String uid;
    // Sent as the shipping amount in the tax request; onCreate always sets it to 1.
    long shipping;
    // The US symbols force a '.' decimal separator, so text formatted here can later be read back
    // with Float.parseFloat, as personalshoppercommision and the continue button do.
    DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
    // Personal shopper level from Global, a string "1" to "5" mapped to a label in onCreate.
    String rating;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_page);
        setTitle("Payment Summary ");
        mAuth = FirebaseAuth.getInstance();
        // The signed-in user's id names the UserProfile document read in storeprofileaddress.
        uid = mAuth.getUid();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        pd = new ProgressDialog(this);
        pd.setTitle("Please Wait...");
        pd.setCancelable(false);
        // Shown before any Firestore read starts, so the user cannot act until the chain reports
        // back.
        pd.show();
        adress = findViewById(R.id.editaddr);
        amountpaid = findViewById(R.id.amountpaid);
        amountpaid1 = findViewById(R.id.amountpaid1);
        proimage = findViewById(R.id.proimage);
        proname = findViewById(R.id.proname);
        proqty = findViewById(R.id.proqty);
        dm = findViewById(R.id.dm);
        tohide = findViewById(R.id.tohide);
        pstime = findViewById(R.id.pstime);
        psrate = findViewById(R.id.psrate);
        cost1 = findViewById(R.id.cost1);
        cost = findViewById(R.id.cost);
        pq = findViewById(R.id.pq);
        pq1 = findViewById(R.id.pq1);
        taxtopay = findViewById(R.id.taxtopay);
        b = findViewById(R.id.homepage);
        dc = findViewById(R.id.dc);

        // storeid stays null when Global holds none; both Stores reads then receive a null
        // document id.
        if (((Global) this.getApplication()).getstoreid() != null) {
            storeid = ((Global) this.getApplication()).getstoreid();
        }
        // These fixed values act as the destination address of every tax request this screen
        // makes.
        shipping = 1;
        zip = "90002";
        st = "CA";
        tocity = "La Jolla";
        tostreet = "9500 Gilman Drive";
        cfom = "US";
        // pprice must be numeric text; Float.parseFloat throws on null or on non-numeric input.
        String pprice = ((Global) this.getApplication()).getfinalprice();
        float qfprice = Float.parseFloat(pprice);
        Log.e("successpage", String.valueOf(qfprice));
        calprice = qfprice;
        pid = ((Global) this.getApplication()).getQrpid();
        proname.setText(((Global) this.getApplication()).getQrpname());
        proqty.setText(((Global) this.getApplication()).getQrQty());
        dm.setText(((Global) this.getApplication()).getpickup());
        stprice = ((Global) this.getApplication()).getstprice();
        // stprice must also be numeric, and the same parse is repeated in samyatacommission,
        // executeForm and the button handler.
        float ddd = Float.parseFloat(String.valueOf(stprice));
        Log.e("float", String.valueOf(ddd));
        // For example a stored price of "12.5" is shown as "12.50" in pq and "$12.50" in pq1.
        String format = String.valueOf(df.format(ddd));
        Log.e("format", format);
        pq.setText(format);
        pq1.setText("$" + format);
        // The delivery method label decides whether the personal shopper rows and cost are shown
        // and charged.
        if (dm.getText().toString().equals("PersonalShopper")) {
            dc.setVisibility(View.VISIBLE);
            tohide.setVisibility(View.VISIBLE);
            pstime.setText(((Global) this.getApplication()).getpstym());
            rating = ((Global) this.getApplication()).getpsrate();
            // rating must be non-null here; a value outside "1" to "5" leaves psrate with its
            // layout text.
            if (rating.equals("1"))
                psrate.setText("Rookie");
            else if (rating.equals("2"))
                psrate.setText("Pro");
            else if (rating.equals("3"))
                psrate.setText("All Star");
            else if (rating.equals("4"))
                psrate.setText("Certified Level 1");
            else if (rating.equals("5"))
                psrate.setText("Certified Level 2");
            // The shopper price is formatted to two decimals, so cost1 holds text that
            // personalshoppercommision can parse.
            String pscost = ((Global) this.getApplication()).getpshopperprice();
            float pscount = Float.parseFloat(String.valueOf(pscost));
            Log.e("float", String.valueOf(pscount));
            String cost11 = String.valueOf(df.format(pscount));
            Log.e("format", format);
            cost1.setText(cost11);
            cost.setText(cost11);
            // Must run after cost1 is set, because personalshoppercommision reads its cost from
            // cost1's text.
            personalshoppercommision();
        } else {
            tohide.setVisibility(View.GONE);
            // For every other delivery method pshoppercost stays 0, so executeForm adds nothing
            // for a shopper.
            cost1.setText("0");
            dc.setVisibility(View.GONE);
        }
        // Copies the amounts computed by the async chain into Global and opens PaymentMethods; if
        // tapped before the tax reply, salestax is still 0.
        b.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                Animation myAnim = AnimationUtils.loadAnimation(SuccessPage.this, R.anim.bounce);
                b.startAnimation(myAnim);
                b.setVisibility(View.VISIBLE);
                    ((Global) getApplication()).settag("SUCCESS");
                    Intent i = new Intent(SuccessPage.this, PaymentMethods.class);
                    ((Global) getApplication()).setProductPrice(Float.parseFloat(stprice));
                    ((Global) getApplication()).setSalesTax1(salestax);
                    ((Global) getApplication()).setSamyataCommission(sub1);
                    // The literal text "pending" is skipped, so Global's amount is only set from a
                    // numeric total written by executeForm.
                    if (!amountpaid.getText().toString().equals("pending")) {
                        ((Global) getApplication()).setAmount(Float.parseFloat(amountpaid.getText().toString()));
                    }
                    ((Global) getApplication()).setPriceToStore1(Pricetostore);
                    ((Global) getApplication()).setDelivaryMethod(dm.getText().toString());
                    ((Global) getApplication()).setPersonalShopperPrice(pshoppercost);
                    ((Global) getApplication()).setPersonalShopperCommission(sub2);
                    Log.e("delivary method", dm.getText().toString());
                    Log.e("productpricee", stprice);
                    Log.e("salestax", String.valueOf(salestax));
                    Log.e("platformcommission", String.valueOf(sub1));
                    Log.e("Amount", String.valueOf(paq));
                    Log.e("PricetoStore", String.valueOf(Pricetostore));
                    startActivity(i);
            }
        });


        // Lets the user correct their address in Profile; the "summary" code is stored in Global
        // before opening it.
        adress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pay = new Intent(SuccessPage.this, Profile.class);
                ((Global) SuccessPage.this.getApplication()).setcode("summary");
                startActivity(pay);
            }
        });

        // Runs its own Stores read, separate from the one started by data(). It is what sets sub1
        // and the initial Pricetostore, and then starts data(): the chain Products -> Stores ->
        // UserProfile -> tax request. Every step runs in an asynchronous callback, so the fields
        // it fills are empty until then.
        samyatacommission();

    }

    // Posts the shopper, store and address details to the shipment endpoint; the sender side is
    // the user profile address, the receiver side the store's street, city and zip with the st and
    // cfom fields.
    private void executeForm1(String shiptoname, String shoppernum, String shipname,
                              String fromstreet, String fromcity, String fromstate,
                              String fromzipcode, String fromcountry, String storename,
                              String storecontact, String storename1, String staddress,
                              String city, String st, String tozipcode, String cfom) {

            APIService service;

            // Timeouts of 300 seconds on connect, write and read give a slow endpoint up to five
            // minutes per phase before onFailure runs.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(300, TimeUnit.SECONDS)
                    .writeTimeout(300, TimeUnit.SECONDS)
                    .readTimeout(300, TimeUnit.SECONDS)
                    .build();

            // Lenient parsing accepts loosely formed JSON in the reply.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            // The shipment endpoint root; APIService's Shipment method supplies the path and
            // parameters.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://cloud-functions-main.example/shipmentapi/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            service = retrofit.create(APIService.class);
            // Parameters go in the order the Shipment method declares; storename and shipname are
            // each passed twice.
            Call<ResponseData> call = service.Shipment(shiptoname, shoppernum, shipname,
                    fromstreet, fromcity, fromstate, fromzipcode, fromcountry,
                    storename, storecontact, storename1, staddress, city, st, tozipcode, cfom);

            // Retrofit runs the call in the background and delivers the callback on the main
            // thread, so views may be touched inside it.
            call.enqueue(new retrofit2.Callback<ResponseData>() {
                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    String responsedata;
                    // Only the reply body is logged; nothing on screen changes on success.
                    if (response.code() == 200) {

                        if (response.isSuccessful()) {
                            ResponseData obj = (ResponseData) response.body();
                            assert obj != null;
                            responsedata = obj.getSalestaxresponse();

                            if (responsedata != null) {
                                Log.e("responsedata", responsedata);
                            }
                        }

                    } else if (response.code() == 400) {
                        // The error body is read and then dropped; only the dialog is dismissed.
                        String error = null;
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        pd.dismiss();
                    }

                }


                @Override
                public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                    // Only logs the failure; the screen stays as it was.
                    t.printStackTrace();
                    Log.e("sales", t.toString());
                }
            });

    }



    // Second link of the chain: reads the product document to show its image and get its category
    // for the tax code.
    private void data() {
        db.collection("Products").document(pid).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                // A missing document or a failed read hides the image and ends the chain, so no
                // tax is fetched.
                if (task.isSuccessful() && task.getResult().exists()) {
                    image_path = (String) task.getResult().get("Image");
                    String category = (String) task.getResult().get("Category");
                    // A product with no image URL also ends the chain here, after dismissing the
                    // dialog.
                    if (image_path == null || TextUtils.isEmpty(image_path)) {
                        pd.dismiss();
                        Log.e("firestore", "Error getting documents.", task.getException());
                    } else {
                        // Picasso loads the image on its own, and storeprofileaddress runs right
                        // away without waiting for it.
                        Picasso.with(getApplicationContext()).load(image_path).fit().into(proimage);
                        storeprofileaddress(category);
                    }
                } else {
                    pd.dismiss();
                    proimage.setVisibility(View.GONE);
                }
            }
        });
    }

    // Third link: reads the store's address, then the user's profile address, picks a tax code for
    // productcategory and starts the tax request, plus the shipment request for Shipment orders.
    private void storeprofileaddress(final String productcategory) {
        db.collection("Stores").document(storeid).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                if (task.isSuccessful() && task.getResult().exists()) {
                    storename = task.getResult().getString("StoreName");
                    // StoreContact may be stored as a number, so it is turned into text with
                    // String.valueOf.
                    Object num = task.getResult().get("StoreContact");
                    if (num != null) {
                        storecontact = String.valueOf(num);
                    }
                    city = task.getResult().getString("City");
                    tocountry = task.getResult().getString("Country");
                    staddress = task.getResult().getString("StreetAddress");
                    tostate = task.getResult().getString("State");
                    // ZipCode can likewise be numeric, for example 90210 becomes "90210".
                    Object zipcode = task.getResult().get("ZipCode");
                    if (zipcode != null) {
                        tozipcode = String.valueOf(zipcode);
                    }
                    // Any missing store address part stops the chain and swaps the continue button
                    // for the address button.
                    if (city == null || tocountry == null || staddress == null || tostate == null || zipcode == null) {
                        pd.dismiss();
                        b.setVisibility(View.GONE);
                        adress.setVisibility(View.VISIBLE);
                        Toast.makeText(SuccessPage.this, "Your address is incorrect", Toast.LENGTH_LONG).show();
                    } else {
                        // Nested read: the user's profile is only fetched once the store address
                        // is complete.
                        db.collection("UserProfile").document(uid).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {

                            @Override
                            public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                                if (task.isSuccessful() && task.getResult().exists()) {
                                    shoppername = task.getResult().getString("FirstName");
                                    shoppername1 = task.getResult().getString("LastName");
                                    // If either name is null, shipname keeps its earlier value,
                                    // which is null on first load; "Ana" and "Lee" give "AnaLee".
                                    if (shoppername == null || shoppername1 == null) {
                                    } else {
                                        shipname = shoppername + shoppername1;
                                    }
                                    Object num1 = task.getResult().get("MobileNumber");
                                    // String.valueOf on a missing number yields the text "null"
                                    // rather than throwing.
                                    shoppernum = String.valueOf(num1);
                                    fromcity = task.getResult().getString("City");
                                    fromcountry = task.getResult().getString("CountryCode");
                                    fromstreet = task.getResult().getString("StreetAddress");
                                    fromstate = task.getResult().getString("StateCode");
                                    Object code = task.getResult().get("ZipCode");
                                    if (code != null) {
                                        fromzipcode = String.valueOf(code);
                                    }

                                    // Maps the product category string to a numeric code string
                                    // sent with the tax request; any category not listed gets the
                                    // same code as "Other Exempt".
                                    switch (productcategory) {
                                        case "Clothing":
                                            SuccessPage.this.code = "20010";
                                            break;
                                        case "Clothing - Swimwear":
                                            SuccessPage.this.code = "20041";
                                            break;
                                        case "Software as a Service":
                                            SuccessPage.this.code = "30070";
                                            break;
                                        case "Digital Goods":
                                            SuccessPage.this.code = "31000";
                                            break;
                                        case "Candy":
                                            SuccessPage.this.code = "40010";
                                            break;
                                        case "Supplements":
                                            SuccessPage.this.code = "40020";
                                            break;
                                        case "Food & Groceries":
                                            SuccessPage.this.code = "40030";
                                            break;
                                        case "Soft Drinks":
                                            SuccessPage.this.code = "40050";
                                            break;
                                        case "Bottled Water":
                                            SuccessPage.this.code = "40060";
                                            break;
                                        case "Prepared Foods":
                                            SuccessPage.this.code = "41000";
                                            break;
                                        case "Non-Prescription":
                                            SuccessPage.this.code = "51010";
                                            break;
                                        case "Prescription":
                                            SuccessPage.this.code = "51020";
                                            break;
                                        case "Books":
                                            SuccessPage.this.code = "81100";
                                            break;
                                        case "Textbooks":
                                            SuccessPage.this.code = "81110";
                                            break;
                                        case "Religious Books":
                                            SuccessPage.this.code = "81120";
                                            break;
                                        case "Magazines $ Subscriptions":
                                            SuccessPage.this.code = "81300";
                                            break;
                                        case "Magazine":
                                            SuccessPage.this.code = "81310";
                                            break;
                                        case "Other Exempt":
                                            SuccessPage.this.code = "99999";
                                            break;
                                        default:
                                            SuccessPage.this.code = "99999";
                                            break;
                                    }


                                    // A missing part of the user's own address stops the chain
                                    // with the same button swap as the store check.
                                    if (fromcity == null || fromcountry == null || fromstreet == null || fromstate == null || fromzipcode == null) {
                                        pd.dismiss();
                                        b.setVisibility(View.GONE);
                                        adress.setVisibility(View.VISIBLE);
                                        Toast.makeText(SuccessPage.this, "Your address is incorrect", Toast.LENGTH_LONG).show();
                                    } else {
                                        Gson gson = new GsonBuilder().setLenient().create();
                                        Retrofit retrofit = new Retrofit.Builder()
                                                .baseUrl("https://cloud-functions-backup.example/salesTaxForOrder/")
                                                .addConverterFactory(GsonConverterFactory.create(gson))
                                                .build();
                                        System.out.print(retrofit);
                                        // Pricetostore was written by samyatacommission's Stores
                                        // callback, which started this chain.
                                        executeForm(cfom, fromcountry, fromzipcode, zip, st, fromstate, tocity, fromcity,
                                                tostreet, fromstreet, Pricetostore, shipping, SuccessPage.this.code);

                                        // Only Shipment orders post the shipment request as well;
                                        // it runs alongside the tax request, and neither waits for
                                        // the other.
                                        if (dm.getText().toString().equals("Shipment")) {
                                            Gson gson1 = new GsonBuilder().setLenient().create();
                                            Retrofit retrofit1 = new Retrofit.Builder()
                                                    .baseUrl("https://cloud-functions-main.example/salesTaxForOrder/")
                                                    .addConverterFactory(GsonConverterFactory.create(gson1))
                                                    .build();
                                            System.out.print(retrofit1);
                                            // The sender address comes from the user profile and
                                            // the receiver address from the store document.
                                            executeForm1(shipname, shoppernum, shipname, fromstreet, fromcity, fromstate, fromzipcode,
                                                    fromcountry, storename, storecontact, storename, staddress, city, st, tozipcode, cfom);

                                        }

                                    }

                                } else {
                                    // A failed or missing profile read ends the chain with the
                                    // dialog dismissed but the button left as is.
                                    pd.dismiss();
                                    Log.e("error getting docs", "error");
                                }
                            }
                        });
                    }
                } else {
                    // When the store cannot be read, payment is blocked by hiding the continue
                    // button.
                    b.setVisibility(View.GONE);
                    pd.dismiss();
                    Toast.makeText(SuccessPage.this, "This store is currently unavailable", Toast.LENGTH_LONG).show();
                    Log.e("error getting docs", "error");
                }
            }
        });
    }

    // Splits the personal shopper price read from cost1 into fees and the shopper's share, storing
    // two payout variants in Global as strings.
    private void personalshoppercommision() {
        pshoppercost = Float.parseFloat(cost1.getText().toString());
        // phf is 4% of the cost; for a cost of 10.00, phf = 0.40.
        v3 = (float) (pshoppercost * 4.00);
        phf = v3 / 100;
        Log.e("phf", String.valueOf(phf));

        // sub2 is a 30% commission; for 10.00 that is 3.00.
        v4 = (float) (pshoppercost * 30.00);
        sub2 = v4 / 100;
        Log.e("pscommission", String.valueOf(sub2));
        // Shopper share with the 4% fee: 10.00 - (0.40 + 3.00) = 6.60.
        amounttops = pshoppercost - (phf + sub2);
        Log.e("amounttops", String.valueOf(amounttops));
        ((Global) this.getApplication()).setpricetops(String.valueOf(amounttops));

        // phfd is a 1% fee in place of 4%; for 10.00 it is 0.10.
        v5 = (float) (pshoppercost * 1.00);
        phfd = v5 / 100;
        Log.e("phfd", String.valueOf(phfd));
        // Shopper share with the 1% fee: 10.00 - (0.10 + 3.00) = 6.90.
        amounttopsd = pshoppercost - (phfd + sub2);
        Log.e("amounttops", String.valueOf(amounttopsd));
        ((Global) this.getApplication()).setpricetopsd(String.valueOf(amounttopsd));
    }

    // Last link: posts the origin and destination addresses, the store amount, shipping and the
    // category code to the sales tax endpoint; the reply's tax figure completes every total and
    // unlocks the continue button.
    private void executeForm(String cfom, String fromcountry, String fromzipcode,
                             String zip, String st, String fromstate, String tocity,
                             String fromcity, String tostreet, String fromstreet,
                             float pricetostore, long shipping, String code) {

        APIService service;


        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://cloud-functions-main.example/salesTaxForOrder/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        service = retrofit.create(APIService.class);
        // fromcountry and cfom are handed to Tax in the reverse of their order in this method's
        // own parameter list.
        Call<ResponseData> call = service.Tax(fromcountry,
                cfom, fromzipcode, zip, st, fromstate, tocity, fromcity, tostreet,
                fromstreet, pricetostore, shipping, code);

        call.enqueue(new retrofit2.Callback<ResponseData>() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                String responsedata;
                // Only a 200 reply with a parsable tax string fills in the totals; the other
                // status codes are handled below.
                if (response.code() == 200) {

                    if (response.isSuccessful()) {
                        // A good reply turns the address button back into the continue button.
                        b.setVisibility(View.VISIBLE);
                        adress.setVisibility(View.GONE);
                        ResponseData obj = (ResponseData) response.body();
                        assert obj != null;
                        responsedata = obj.getSalestaxresponse();

                        if (responsedata != null) {
                            Log.e("responsedata", responsedata);
                            // The tax figure must be numeric text; Float.parseFloat throws
                            // otherwise.
                            salestax = Float.parseFloat(responsedata);
                            ((Global) SuccessPage.this.getApplication()).setSalesTax(String.valueOf(salestax));
                            float f = Float.parseFloat(stprice);
                            final_amount = salestax + (f);
                            // Adds tax to the post-commission amount set by samyatacommission; for
                            // price 50.00 on the 8.5% tier and tax 4.00, Pricetostore goes from
                            // 45.75 to 49.75.
                            Pricetostore = Pricetostore + salestax;
                            Pricetostored = Pricetostore;
                            String ps = String.valueOf(final_amount);

                            float dd = Float.parseFloat(stprice);
                            // paq is price plus tax, for example 50.00 + 4.00 = 54.00.
                            paq = salestax + dd;

                            ((Global) SuccessPage.this.getApplication()).setPriceToStore(String.valueOf(Pricetostore));
                            // hfd is 1% of paq, 0.54 here, so Pricetostored = 49.75 - 0.54 =
                            // 49.21.
                            v6 = (float) (paq * 1.00);
                            hfd = (v6 / 100);
                            Pricetostored = Pricetostored - hfd;
                            Log.e("ps", String.valueOf(Pricetostored));
                            ((Global) SuccessPage.this.getApplication()).setPriceToStored(String.valueOf(Pricetostored));

                            float ff = Float.parseFloat(responsedata);
                            Log.e("float", String.valueOf(ff));
                            String format = String.valueOf(df.format(ff));
                            Log.e("format", format);
                            // The tax is shown to two decimals, for example 4 becomes "4.00".
                            taxtopay.setText(format);

                            // Personal shopper orders add the shopper price to the total; with a
                            // 10.00 shopper cost the example gives 50.00 + 4.00 + 10.00 = 64.00.
                            if (dm.getText().toString().equals("PersonalShopper")) {

                                float ps1 = salestax + dd + pshoppercost;
                                Log.e("ps", String.valueOf(ps1));
                                String format1 = String.valueOf(df.format(ps1));
                                Log.e("format", format1);
                                amountpaid.setText(String.valueOf(format1));
                                amountpaid1.setText(String.valueOf("$" + format1));
                                ((Global) SuccessPage.this.getApplication()).setfinalprice(String.valueOf(ps1));

                            } else {

                                // Other methods total price plus tax, 54.00 in the example, and
                                // Global gets the unformatted float text.
                                String format1 = String.valueOf(df.format(final_amount));
                                Log.e("format", format1);
                                amountpaid.setText(format1);
                                amountpaid1.setText("$" + format1);
                                Log.e("ps1", String.valueOf(ps));
                                ((Global) SuccessPage.this.getApplication()).setfinalprice(ps);
                            }
                            // The dialog is dismissed only when the reply carried a tax string; a
                            // 200 reply without one leaves it showing.
                            pd.dismiss();
                        }

                    }

                } else if (response.code() == 400) {
                    // A 400 reply's body text is shown as a toast, and the address button appears,
                    // since the service rejected the request.
                    String error = null;
                    try {
                        error = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(SuccessPage.this, error, Toast.LENGTH_LONG).show();
                    b.setVisibility(View.GONE);
                    adress.setVisibility(View.VISIBLE);
                    pd.dismiss();
                } else {
                    // Any other status blocks payment and asks the user to try again.
                    b.setVisibility(View.GONE);
                    pd.dismiss();
                    Toast.makeText(SuccessPage.this, "Sales tax could not be calculated, please try again", Toast.LENGTH_LONG).show();
                }

            }


            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                // A network or parsing failure blocks payment the same way as a non-200, non-400
                // status.
                t.printStackTrace();
                Log.e("sales", t.toString());
                b.setVisibility(View.GONE);
                pd.dismiss();
                Toast.makeText(SuccessPage.this, "Sales tax could not be calculated, please try again", Toast.LENGTH_LONG).show();
            }
        });

    }

    // First link: reads the store's subscription tier to set the platform commission sub1 and the
    // initial Pricetostore, then starts data.
    private void samyatacommission() {

        //product commission
        db.collection("Stores").document(storeid).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful() && task.getResult().exists()) {

                    subscriptionpack = task.getResult().getString("SubscriptionPack");
                    Log.e("pack", subscriptionpack);
                    // A larger tier pays a lower rate: 10%, 8.5%, 6.5%, 4% and 2%, with 10% for
                    // any other tier string.
                    switch (subscriptionpack) {

                        case "Below 100 Products": {
                            float f = Float.parseFloat(stprice);
                            // For a 50.00 product, v1 = 500, sub1 = 5.00 and Pricetostore = 45.00.
                            v1 = (float) (f * 10);
                            sub1 = v1 / 100;
                            Log.e("platformcommission", String.valueOf(sub1));
                            Pricetostore = f - sub1;
                            DecimalFormat df = new DecimalFormat("#.##");
                            Log.e("Pricetostore", String.valueOf(df.format(Pricetostore)));

                            break;

                        }
                        case "101 to 500 Products": {
                            float f = Float.parseFloat(stprice);
                            // For 50.00, v1 = 425, sub1 = 4.25 and Pricetostore = 45.75.
                            v1 = (float) (f * 8.5);
                            sub1 = v1 / 100;
                            Log.e("platformcommission", String.valueOf(sub1));
                            Pricetostore = f - sub1;
                            DecimalFormat df = new DecimalFormat("#.##");
                            Log.e("Pricetostore", String.valueOf(df.format(Pricetostore)));
                            break;

                        }
                        case "501 to 2000 Products": {
                            float f = Float.parseFloat(stprice);
                            v1 = (float) (f * 6.5);
                            sub1 = v1 / 100;
                            Log.e("platformcommission", String.valueOf(sub1));
                            Pricetostore = f - sub1;
                            DecimalFormat df = new DecimalFormat("#.##");
                            Log.e("Pricetostore", String.valueOf(df.format(Pricetostore)));
                            break;

                        }
                        case "2001 to 10000 Products": {
                            float f = Float.parseFloat(stprice);
                            v1 = (float) (f * 4.0);
                            sub1 = v1 / 100;
                            Log.e("platformcommission", String.valueOf(sub1));
                            Pricetostore = f - sub1;
                            DecimalFormat df = new DecimalFormat("#.##");
                            Log.e("Pricetostore", String.valueOf(df.format(Pricetostore)));
                            break;

                        }
                        case "Above 10000 Products": {
                            float f = Float.parseFloat(stprice);
                            v1 = (float) (f * 2.0);
                            sub1 = v1 / 100;
                            Log.e("platformcommission", String.valueOf(sub1));
                            Pricetostore = f - sub1;
                            DecimalFormat df = new DecimalFormat("#.##");
                            Log.e("Pricetostore", String.valueOf(df.format(Pricetostore)));
                            break;

                        }
                        // An unknown tier string is charged the same 10% as the smallest tier.
                        default: {
                            float f = Float.parseFloat(stprice);
                            v1 = (float) (f * 10.0);
                            sub1 = v1 / 100;
                            Log.e("platformcommission", String.valueOf(sub1));
                            Pricetostore = f - sub1;
                            DecimalFormat df = new DecimalFormat("#.##");
                            Log.e("Pricetostore", String.valueOf(df.format(Pricetostore)));
                            break;

                        }
                    }

                } else {

                    // When the store read fails, sub1 and Pricetostore keep their earlier values,
                    // 0 on first load, yet the chain still goes on.
                    Log.e("errr getting docs", "error");

                }
                // Runs after either branch, so the product read and tax request always start once
                // this callback completes.
                data();
            }

        });

    }


    // The Up arrow opens DelivaryMethods and closes this screen instead of going back through the
    // task stack.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            startActivity(new Intent(this, DelivaryMethods.class));
            finish();
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
        // Back behaves like the Up arrow, reopening DelivaryMethods and closing this screen.
        startActivity(new Intent(this, DelivaryMethods.class));
        finish();
    }
}
