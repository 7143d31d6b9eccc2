/*
 * Runs the app's home screen: a product search box, a navigation drawer, an options menu, a
 * change-password dialog, a periodic location push and an exit-and-rate dialog. A submitted query
 * is lower-cased and split into words. Words already held in myLocalSearchList are merged into
 * currentSearchResults at once. Each other word is read from the WordSearchIndex collection by
 * lookUpWord and loadResultForOneWord, while checkData polls on timers until every word is marked
 * ready. loadResultsToTable then fills ls_data, and loadProfInfo adds each product's name, image
 * and store price range. ls_data, listView and pd are created in onCreate, and the search, menu
 * and password code all use them.
 */
package com.zenvelia.samyata.samyataproduction.product_search;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.Notifications.Notifications;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.Returns.Check_Your_Returns;
import com.zenvelia.samyata.samyataproduction.adapters.CustomAdapter;
import com.zenvelia.samyata.samyataproduction.barcode.Barcode;
import com.zenvelia.samyata.samyataproduction.customer_service.Contacts;
import com.zenvelia.samyata.samyataproduction.deyaPay.ACHPendingOrders.CompletedACHList;
import com.zenvelia.samyata.samyataproduction.deyaPay.ACHPendingOrders.FailedACHList;
import com.zenvelia.samyata.samyataproduction.deyaPay.ACHPendingOrders.PendingACHList;
import com.zenvelia.samyata.samyataproduction.deyapay_wallet.MainActivity1;
import com.zenvelia.samyata.samyataproduction.login.MainPhone;
import com.zenvelia.samyata.samyataproduction.login.Utils;
import com.zenvelia.samyata.samyataproduction.orders.Cancelorders;
import com.zenvelia.samyata.samyataproduction.orders.Check_Your_Orders;
import com.zenvelia.samyata.samyataproduction.profiles.Addresslist;
import com.zenvelia.samyata.samyataproduction.profiles.Profile;
import com.zenvelia.samyata.samyataproduction.profiles.ViewProfile;
import com.zenvelia.samyata.samyataproduction.reviews_model.ForceUpdateChecker;
import com.zenvelia.samyata.samyataproduction.reviews_model.Model;
import com.zenvelia.samyata.samyataproduction.whishlist.whishlist;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Also acts as the dismiss listener for the location dialog and receives the update-needed
 * callback from ForceUpdateChecker.
 */
public class ProfileNavigation extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,DialogInterface.OnDismissListener,ForceUpdateChecker.OnUpdateNeededListener
{
    TextView emailAddress,helloText;
    SearchView searchView;
    /**
     * Guards against handling the same query twice. It turns false when a query is submitted and
     * true again on any text change, so submitting unchanged text does nothing.
     */
    boolean newSearch = true;
    ListView listView;
    /**
     * Progress dialog shown while a search runs. Each way a search can end dismisses it: no match,
     * polling gave up, or the adapter is built. The wishlist count read and the password checks
     * also dismiss it.
     */
    ProgressDialog pd;
    /**
     * Rows behind listView. loadResultsToTable adds empty models here first, and loadProfInfo
     * fills them in later.
     */
    List<Model>ls_data;
    CustomAdapter adapter;
    ImageView profilepic;
    LinearLayout linearLayout;
    NetworkReceiver networkReceiver;
    private FirebaseAuth mAuth;
    String name;
    AlertDialog alertDialog;
    Dialog imageDialog;
    /**
     * Stored password hash from the UserProfile document, written by loadkey's listener and
     * checked by passwordchange.
     */
    String key;
    EditText oldPasswordField,newPasswordField;
    /**
     * Number of wishlist documents. The onCreateOptionsMenu read adds one per document.
     */
    int count =0;
    float rating;
    Button button,closeButton;
    RatingBar ratingBar;
    String ratingText;
    /**
     * Runs m_Runnable on the main thread. It is created in onCreate and its callbacks are removed
     * in onDestroy.
     */
    Handler mHandler;
    LocationManager locmngr;
    LocationListener locationListener;


    /**
     * Cache of query words whose index results have loaded. nameList holds the same words as
     * searchWords in the same order, so the submit handler can test membership with contains, and
     * count grows by one per added word.
     */
    class LocalSeachList{
        List<LocalSearchWord> searchWords;
        List<String> nameList;
        int count;
        LocalSeachList(){
            searchWords = new ArrayList<LocalSearchWord>();
            nameList = new ArrayList<String>();
            count = 0;
        }
        public void addSearchWord(LocalSearchWord word){
            searchWords.add(word);
            nameList.add(word.word);
            count++;
        }
    }

    /**
     * One query word and the products its index lists. ready becomes true only after
     * loadResultForOneWord has read the whole index successfully, and checkData waits on that
     * flag.
     */
    class LocalSearchWord{
        String word;
        List<ProdNameWithCount> results;
        int resultCount;
        boolean ready;
        LocalSearchWord(String newWord){
            results = new ArrayList<ProdNameWithCount>();
            resultCount = 0;
            word = newWord;
            ready = false;
        }
        public void addResult(ProdNameWithCount newResult){
            results.add(newResult);
            resultCount++;
        }
    }

    /**
     * Lives as long as the activity, so a word loaded once is served from memory on later searches
     * without another Firestore read.
     */
    LocalSeachList myLocalSearchList = new LocalSeachList();

    /**
     * One product hit: document id, display name and a count. compareTo orders hits by count,
     * smallest first, and loadResultsToTable depends on that order.
     */
    class ProdNameWithCount implements Comparable<ProdNameWithCount>,Cloneable{
        String id;
        String prodName;
        Integer count;
        /**
         * Uses the same string as both the id and the display name.
         */
        ProdNameWithCount(String nameAndId){
            this(nameAndId, nameAndId);
        }
        ProdNameWithCount(String id,String name){
            this.id = id;
            this.prodName = name;
            count = 0;
        }
        public void setProdName(String name){
            this.prodName = name;
        }
        public void setCount(int newCount){
            this.count = newCount;
        }
        public void addCount(int addCount){
            this.count = this.count + addCount;
        }
        /**
         * Compares the boxed counts. Counts 3 and 5 give a negative result, so 3 sorts first. Both
         * constructors set count to 0, so it is never null here.
         */
        public int compareTo(ProdNameWithCount prodCount){
            return this.count.compareTo(prodCount.count);
        }
        public ProdNameWithCount clone(){
            try{
                return (ProdNameWithCount) super.clone();
            }catch(CloneNotSupportedException e){
                throw new RuntimeException("superclass messed up", e);
            }
        }
        /**
         * Builds a separate object, so adding counts into currentSearchResults never changes the
         * hits cached in myLocalSearchList for later searches.
         */
        public ProdNameWithCount copy(){
            ProdNameWithCount second = new ProdNameWithCount(id, prodName);
            second.setCount(count);
            return second;
        }
    }
    /**
     * Merged hits for the current query, one entry per product id. The submit handler clears it
     * before each new search.
     */
    List<ProdNameWithCount> currentSearchResults = new ArrayList<ProdNameWithCount>();
    /**
     * Dismisses the dialog this activity was registered on as dismiss listener.
     */
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        dialog.dismiss();

    }

    /**
     * One shared Firestore instance used by every read and write in the class.
     */
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Waits secTime seconds, then checks whether every word in newList has a ready
     * LocalSearchWord. If they all do, each word is merged and the table is loaded. Otherwise it
     * calls itself with times - 1. The submit handler passes (2, 4), so it gives up after four
     * checks, about eight seconds. A word that appears twice in newList is counted and merged
     * twice, so its products' counts add up twice.
     */
    public void checkData(int secTime, int times, final List<String> newList){
        if(times > 0) {

            // Only onFinish matters. The one-second ticks do nothing.
            CountDownTimer countDownTimer = new CountDownTimer(1000*secTime, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // This local count hides the wishlist count field.
                    int count = 0;
                    for (String newWord : newList) {
                        for (LocalSearchWord myWord : myLocalSearchList.searchWords) {
                            if (myWord.word.equals(newWord)) {
                                if (myWord.ready) {
                                    // Stops at the first ready entry, so each entry of newList
                                    // counts at most once even if the cache holds the word twice.
                                    ++count;
                                    break;
                                }
                            }
                        }
                    }
                    // Equal counts mean every requested word has loaded, because each entry of
                    // newList adds at most one.
                    if (count == newList.size()) {
                        for (String word : newList) {
                            addToFinalSearchResult(word);
                        }
                        loadResultsToTable();
                    } else {
                        checkData(secTime, times - 1, newList);
                    }

                }
            }.start();
        }
        else{
            // Reached once all attempts are used up without every word becoming ready.
            Toast.makeText(ProfileNavigation.this, "Sorry! Can't find a match or the connection is not good.",
                    Toast.LENGTH_SHORT).show();
            pd.dismiss();
        }
    }
    /**
     * Builds list rows from currentSearchResults. The hits are sorted by count, smallest first,
     * and each row is inserted at index 0, so the list ends up largest first. Example: counts
     * sorted as [1, 3, 5] are inserted 1, then 3, then 5 at the front, giving rows 5, 3, 1. An
     * empty result shows a toast and closes the progress dialog.
     */
    public void loadResultsToTable(){
        if(currentSearchResults.size() == 0){
            Toast.makeText(ProfileNavigation.this,"Sorry! Can't find a match.",
                    Toast.LENGTH_SHORT).show();
            pd.dismiss();
        }else{
            Collections.sort(currentSearchResults);
            for(int x = 0; x < currentSearchResults.size(); ++x){
                ProdNameWithCount prod = currentSearchResults.get(x);
                Model eModel=new Model();
                String id = prod.id;
                eModel.setProductId(id);
                // Each row holds only the product id at first. loadProfInfo fills in the name,
                // image and price when its reads come back.
                ls_data.add(0,eModel);
                loadProfInfo(id, eModel);
            }
            // Waits one second before creating the adapter, giving the product reads time to fill
            // the models. A read that finishes later calls notifyDataSetChanged through the
            // adapter field, which is no longer null by then.
            CountDownTimer waitTimer = new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    try {
                        adapter= new CustomAdapter(ProfileNavigation.this,
                                ls_data, ProfileNavigation.this);

                    }
                    catch (Exception ex)
                    {
                        Log.e("Error", "Dashboard : "+ex);
                        // If the adapter cannot be built, the rows are dropped. setAdapter below
                        // then receives whatever the adapter field already held.
                        ls_data.clear();
                    }
                    listView.setAdapter(adapter);
                    pd.dismiss();
                }
            }.start();


        }
    }

    /**
     * Last formatted lowest and highest store price, shared by every product's price read.
     */
    String max,min;
    /**
     * Collects one product's store prices and is cleared right after use. Each completion callback
     * runs from start to finish on the main thread, so reads for different products never mix
     * their prices.
     */
    ArrayList storePrices = new ArrayList();
    /**
     * Two decimal places with US symbols, so the result always uses a dot and parses back with
     * Double.valueOf. For example, 12.5 becomes "12.50" and 0.5 becomes ".50", which parses back
     * to 0.5.
     */
    DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
    /**
     * Despite its name, prodName is the product's document id. The method first reads the Products
     * document for the name and image, then reads its Stores subcollection to build the price text
     * on eModel.
     */
    public void loadProfInfo(String prodName, Model eModel){
        final Model eModel1 = eModel;
        final String prodName1 = prodName;
        DocumentReference profRef = db.collection("Products").document(prodName1);
        profRef.get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {

                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                // Writes the shared name field as well as the model.
                                name = (String) document.get("ProductName");
                                String image = (String) document.get("Image");
                                String prodId = document.getId();
                                eModel1.setName(name);
                                eModel1.setImage_path(image);
                                eModel1.setProductId(prodId);
                                // Uses the id from the snapshot for the Stores read.
                                db.collection("Products").document(prodId).collection("Stores").get()
                                        .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                            @Override
                                            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                                if (task.isSuccessful()) {

                                                    for (DocumentSnapshot document : task.getResult()) {
                                                        if (document.exists()) {
                                                            Object price = document.get("StorePrice");
                                                            if (price != null) {
                                                               // Converts the price through its string form, so
                                                               // Long, Double or numeric-string values all parse. A
                                                               // store with no StorePrice is only logged.
                                                               storePrices.add(Double.valueOf(String.valueOf(price))) ;
                                                            } else {
                                                                Log.e("error", "error");
                                                            }
                                                        }
                                                    }
                                                    if (!storePrices.isEmpty()) {
                                                        // Compares the formatted values, so prices that
                                                        // differ only beyond two decimals show as one price.
                                                        // For example, 4.001 and 4.004 both format to "4.00"
                                                        // and produce the single "Price" line.
                                                        min = df.format(Collections.min(storePrices));
                                                        double price = Double.valueOf(min);
                                                        max = df.format(Collections.max(storePrices));
                                                        double max1 = Double.valueOf(max);
                                                        if (price == max1) {
                                                            eModel1.setminmax("Price   : $" + min);
                                                            if (adapter != null) {
                                                                adapter.notifyDataSetChanged();
                                                                Log.d("loading prod", "adapter is not null");
                                                            } else {
                                                                Log.d("loading prod", "adapter is null");
                                                            }
                                                            storePrices.clear();
                                                        } else {
                                                            // Different lowest and highest prices give a range
                                                            // line, for example "$3.50 - $9.00".
                                                            eModel1.setminmax("Price Ranges from  :  $" + min + " - " + '$' + max);
                                                            if (adapter != null) {
                                                                adapter.notifyDataSetChanged();
                                                                Log.d("loading prod", "adapter is not null");
                                                            } else {
                                                                Log.d("loading prod", "adapter is null");
                                                            }
                                                            storePrices.clear();
                                                        }
                                                    }
                                                    else{
                                                        // Shown when there are no stores, and also when none
                                                        // of them has a StorePrice.
                                                        eModel1.setminmax("No Stores Available");
                                                        if (adapter != null) {
                                                            adapter.notifyDataSetChanged();
                                                            Log.d("loading prod", "adapter is not null");
                                                        } else {
                                                            Log.d("loading prod", "adapter is null");
                                                        }
                                                        storePrices.clear();
                                                    }
                                                }
                                            }
                                        });
                            }
                        }
                    }
                });
    }


    /**
     * Merges every cached entry for word into currentSearchResults. If the list is empty, copies
     * of the hits are added as they are. Otherwise a hit whose id is already present adds its
     * count there, and any other hit is appended as a copy. Example: "red" gives {A:2, B:1} and
     * "shoe" gives {A:3, C:4}, which merge to A:5, B:1, C:4. Entries that are not ready are
     * skipped.
     */
    public void addToFinalSearchResult(String word){
        for(LocalSearchWord myWord:myLocalSearchList.searchWords){
            if(myWord.word.equals(word)){
                if(myWord.ready){
                    if(currentSearchResults.size() == 0){
                        for(ProdNameWithCount eResult:myWord.results){
                            currentSearchResults.add(eResult.copy());
                        }
                    }
                    else{
                        for(ProdNameWithCount eResult:myWord.results){
                            boolean needNewCopy = true;
                            for(ProdNameWithCount eSearchResult:currentSearchResults){
                                if(eSearchResult.id.equals(eResult.id)){
                                    Log.d("addToFinal", "going to add prod count");
                                    eSearchResult.addCount(eResult.count);
                                    needNewCopy = false;
                                    break;
                                }
                            }
                            if(needNewCopy){
                                Log.d("addToFinal", "going to clone prod and add");
                                currentSearchResults.add(eResult.copy());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts one asynchronous lookup per word, with no result returned. A word whose index
     * document exists goes straight to loadResultForOneWord. A missing word gets a new index
     * document, and its load is postponed until a " fake product " document appears in that word's
     * index subcollection.
     */
    public void lookUpWord(List<String> tempWordList){
        if(tempWordList.size() > 0){
            for(final String word:tempWordList){
                db.collection("WordSearchIndex")
                        .whereEqualTo("name", word)
                        .get()
                        .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                            @Override
                            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                if (task.isSuccessful()) {
                                    if(!task.getResult().isEmpty()){
                                        for (DocumentSnapshot searchWord : task.getResult()){
                                            // matches reads the document id as a regular
                                            // expression, so the id is compared as a pattern
                                            // rather than as literal text.
                                            if(word.matches(searchWord.getId())){
                                                Log.d("look up word", "found word:"+word);
                                                loadResultForOneWord(word);
                                            }
                                        }
                                    }else{
                                        // Creates the index document for an unknown word, using
                                        // the word itself as the document id.
                                        Map<String, Object> initWord = new HashMap<>();
                                        initWord.put("InputEnd", "Android");
                                        db.collection("WordSearchIndex").document(word)
                                                .set(initWord)
                                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void aVoid) {
                                                        DocumentReference docRef2 = db.collection("WordSearchIndex").document(word).collection("index").document(" fake product ");
                                                        Log.d("add new search word", "added "+word);
                                                        // A one-element-growing list works as a counter
                                                        // inside the anonymous listener, because captured
                                                        // locals must be effectively final. Only the first
                                                        // snapshot that exists starts a load, and later ones
                                                        // return early.
                                                        final List<Integer> countList = new ArrayList<Integer>();
                                                        docRef2.addSnapshotListener(new EventListener<DocumentSnapshot>() {
                                                            @Override
                                                            public void onEvent(DocumentSnapshot snapshot,
                                                                                FirebaseFirestoreException e) {
                                                                if (e != null) {
                                                                    Log.e("firestore", "error on listening index", e);
                                                                    return;
                                                                }

                                                                if (snapshot != null && snapshot.exists()) {
                                                                    countList.add(new Integer(1));
                                                                    Log.d("countList", Integer.toString(countList.size()));
                                                                    if(countList.size() == 1){
                                                                        Log.d("countList", "I am going to load result");
                                                                        // Waits one second before loading the word. The 500
                                                                        // ms ticks do nothing.
                                                                        new CountDownTimer(1000, 500){
                                                                            @Override
                                                                            public void onTick(long millisUntilFinished) {
                                                                                return;
                                                                            }
                                                                            public void onFinish() {
                                                                                loadResultForOneWord(word);
                                                                            }
                                                                        }.start();

                                                                    }else{
                                                                        return;
                                                                    }
                                                                } else {
                                                                    return;
                                                                }
                                                            }
                                                        });
                                                        return;
                                                    }
                                                });
                                    }
                                }else{
                                    Log.e("firestore", "error getting search word", task.getException());
                                }
                            }
                        });
            }
        }
    }

    /**
     * Reads every document in the word's index subcollection, skipping the " fake product "
     * placeholder. Each other document becomes a hit, with its id, its "name" field and its
     * "index" number as the count, so a document missing either field throws. The word is marked
     * ready and cached only after a successful read. On failure nothing is cached, and checkData
     * eventually gives up. Each call adds a new cache entry, even for a word that is already
     * cached.
     */
    public void loadResultForOneWord(final String word){
        final LocalSearchWord newWord = new LocalSearchWord(word);
        db.collection("WordSearchIndex").document(word).collection("index")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (DocumentSnapshot memberProd : task.getResult()) {
                                if(!memberProd.getId().equals(" fake product ")){
                                    ProdNameWithCount result = new ProdNameWithCount(memberProd.getId(), memberProd.get("name").toString());
                                    Number indexNo = memberProd.getLong("index");
                                    result.setCount(indexNo.intValue());
                                    newWord.addResult(result);
                                    Log.d("Loading prod", "loaded the product"+memberProd.getId());
                                }
                            }
                            newWord.ready = true;
                            myLocalSearchList.addSearchWord(newWord);
                        }
                    }
                });
        return;
    }


    /**
     * Reacts to connectivity broadcasts. The main layout is shown while a network is connected.
     * Otherwise a snackbar is shown and the layout is hidden. onResume registers the receiver and
     * onPause unregisters it.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Broadcasts without extras are ignored.
            if (intent.getExtras() != null) {

                NetworkInfo activeNetwork =
                        ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
                    linearLayout.setVisibility(View.VISIBLE);
                } else {
                    Snackbar.make(linearLayout, "No Intenet Connection", Snackbar.LENGTH_LONG).show();
                    linearLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_profile_navigation);
    linearLayout = findViewById(R.id.linearlayout);
    networkReceiver = new NetworkReceiver();
    searchView=(SearchView)findViewById(R.id.searchView);
    searchView.setQueryHint("what do you want to buy?");
    // Looks up the platform's internal search_plate view id by name. getIdentifier returns 0 when
    // no such id exists, findViewById then returns null, and the null check skips the recolouring.
    int id = searchView.getContext()
            .getResources()
            .getIdentifier("android:id/search_plate", null, null);
    View searchPlate = searchView.findViewById(id);
    // Keeps the search field from taking focus when the screen opens.
    searchView.setFocusable(false);
    if (searchPlate!=null) {
        searchPlate.setBackgroundColor(Color.TRANSPARENT);
    }
    // The checker calls onUpdateNeeded on this activity when an update is required.
    ForceUpdateChecker.with(this).onUpdateNeeded(this).check();
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // An empty query hides the list and drops its rows.
            if (query.isEmpty()) {

                listView.setVisibility(View.GONE);
                Log.e("reached", "empty");
                ls_data.clear();
            } else {
                if (newSearch) {
                    newSearch = false;
                    listView.setVisibility(View.VISIBLE);
                    // Resets the rows, the adapter view and the merged results, so hits from the
                    // previous query never mix with the new ones.
                    pd.show();
                    ls_data.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    currentSearchResults.clear();
                    // Trims, lower-cases and splits on runs of whitespace. For example, "  Red
                    // Shoes " becomes ["red", "shoes"].
                    String rawInput = query.trim().toLowerCase();
                    String[] wordArr = rawInput.split("\\s+"); //regex:whitespace
                    List<String> tempWordList = new ArrayList<String>();

                    // Cached words merge immediately. Only uncached words go to Firestore and to
                    // the checkData polling.
                    for (String word : wordArr) {
                        if (!myLocalSearchList.nameList.contains(word)) {
                            tempWordList.add(word);
                        } else {
                            addToFinalSearchResult(word);
                        }
                    }
                    if (!tempWordList.isEmpty()) {
                        lookUpWord(tempWordList);
                        // Polls every 2 seconds, at most 4 times.
                        checkData(2, 4, tempWordList);
                    } else {
                        // Every word was cached, so the table can be built right away.
                        loadResultsToTable();
                    }

                }
            }
            // Hides the keyboard. Returning false leaves the SearchView's default submit handling
            // in place.
            searchView.clearFocus();
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Any edit re-arms submission for the next query.
            newSearch = true;
            if (newText.isEmpty()) {
                listView.setVisibility(View.GONE);
                Log.e("reached", "empty");
                ls_data.clear();
            } else {
                Log.e("e", "e");
            }
            return true;
        }

    });

    FirebaseAuth.getInstance();

    // Push service channel (Android 8+)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        String CHANNEL_ONE_ID = "fcm_default_channel";
        String CHANNEL_ONE_NAME = "fcm_default_channel";
        // Creating a channel whose id already exists keeps the existing channel, so doing this on
        // every launch is harmless.
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                CHANNEL_ONE_NAME,  NotificationManager.IMPORTANCE_HIGH);
        getSystemService(NotificationManager.class).createNotificationChannel(notificationChannel);
    }

    try {
        mHandler = new Handler();
        // First location push after two seconds. m_Runnable then reschedules itself.
        mHandler.postDelayed(m_Runnable, 2000);

    } catch (Exception ex) {
        Toast.makeText(this, ex + "", Toast.LENGTH_SHORT).show();

    }


    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitleTextColor(Color.parseColor("#574b54"));
    setSupportActionBar(toolbar);

    mAuth = FirebaseAuth.getInstance();
    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
            this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    // Links the drawer to the toolbar's menu icon. syncState makes the icon match the drawer's
    // current open or closed state.
    drawer.setDrawerListener(toggle);
    toggle.syncState();

    NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
    navigationView.setNavigationItemSelectedListener(this);
    // The header is inflated here in code. The greeting is written into the view held as
    // emailAddress.
    View headerView = navigationView.inflateHeaderView(R.layout.nav_header_profile_navigation);
    emailAddress=(TextView)headerView.findViewById(R.id.nav_header_Email);
    helloText=(TextView)headerView.findViewById(R.id.nav_header_username);
    profilepic=(ImageView)findViewById(R.id.profilepic);
    // The UserProfile read below uses the signed-in user's uid as the document id.
    String uid=mAuth.getUid();


    DocumentReference docRef = db.collection("UserProfile").document(uid);

    docRef.get()
            .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();
                        if (document.exists()) {
                            String text=document.getString("FirstName");
                            if (text!=null) {

                                // Greets with the first name, or writes only "Hello," when
                                // FirstName is missing.
                                emailAddress.setText("Hello, " + text);
                            } else {
                                emailAddress.setText("Hello,");
                            }
                        }
                    }
                }
            });
    // These are set up after the search listener is attached. onCreate finishes before any query
    // can be submitted, so they exist by the time the listener needs them.
    listView=(ListView) findViewById(R.id.listView);
    ls_data=new ArrayList<>();
    pd=new ProgressDialog(ProfileNavigation.this);
    pd.setTitle("Please Wait...");
    // Not cancelable, so the user waits until the search succeeds, finds nothing or times out.
    pd.setCancelable(false);
}

    /**
     * Called every two minutes by m_Runnable. It asks for location permission if neither fine nor
     * coarse access is granted and returns. Otherwise it checks the GPS and network providers,
     * offers a settings dialog if both are off, then replaces the location listener. Each fix is
     * merged into the user's UserProfile document as Latitude and Longitude.
     */
    public void locationUpdate()
    {

        locmngr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only when both permissions are missing does it request them (request code 12) and stop.
        // Holding either one lets it continue.
        if ((ActivityCompat.checkSelfPermission(ProfileNavigation.this, Manifest.permission.ACCESS_FINE_LOCATION)) != PackageManager.PERMISSION_GRANTED && (ActivityCompat.checkSelfPermission(ProfileNavigation.this, Manifest.permission.ACCESS_COARSE_LOCATION)) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(ProfileNavigation.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION}, 12);

            return;

        }
        boolean gps_enabled = false;
        boolean network_enabled = false;
        // Each provider check is wrapped on its own, so a failure in one still lets the other be
        // checked.
        try {
            gps_enabled = locmngr.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            Log.e("e","e");
        }

        try {
            network_enabled = locmngr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            Log.e("e","e");
        }
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(ProfileNavigation.this);
        if (gps_enabled == true || network_enabled==true) {
                dialog.setOnDismissListener(ProfileNavigation.this);

        } else {

            // With both providers off, the dialog cannot be dismissed by tapping outside it. It
            // offers the system location settings or Cancel.
            dialog.setCancelable(false);
            dialog.setMessage("GPS network not enabled");
            dialog.setPositiveButton("Open Location Settings", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }
            });
            dialog.setNegativeButton("Cancel", null);
            dialog.show();

        }


        // Unregisters the previous listener before creating a new one, so repeated calls do not
        // stack up listeners.
        try{
            if (locationListener != null) {
                locmngr.removeUpdates(locationListener);
            }
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {

                    // With no signed-in user, the listener unregisters itself and writes nothing.
                    if(mAuth.getUid()!=null) {
                        db.collection("UserProfile").document(mAuth.getUid()).get()
                                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                    @Override
                                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                        if (task.isSuccessful()) {
                                            DocumentSnapshot document = task.getResult();
                                            if (document.exists()) {
                                                // For an existing profile, the coordinates are
                                                // merged so its other fields stay.
                                                final Map<String, Object> data = new HashMap<>();
                                                data.put("Latitude", location.getLatitude());
                                                data.put("Longitude", location.getLongitude());
                                                if (mAuth.getUid() != null) {
                                                    db.collection("UserProfile").document(mAuth.getUid())
                                                            .set(data, SetOptions.merge())
                                                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                @Override
                                                                public void onSuccess(Void aVoid) {

                                                                }
                                                            })
                                                            .addOnFailureListener(new OnFailureListener() {
                                                                @Override
                                                                public void onFailure(@NonNull Exception e) {
                                                                    Log.e("maps", "Error writing document", e);
                                                                }
                                                            });
                                                }
                                            }
                                            else{
                                                // With no profile document, set creates one that
                                                // holds only the coordinates.
                                                final Map<String, Object> data = new HashMap<>();
                                                data.put("Latitude", location.getLatitude());
                                                data.put("Longitude", location.getLongitude());
                                                if (mAuth.getUid() != null) {
                                                    db.collection("UserProfile").document(mAuth.getUid())
                                                            .set(data);
                                                    Log.e("firestore", "Error getting documents.", task.getException());
                                                }
                                            }
                                        } else {
                                            Log.e("firestore", "Error getting documents.", task.getException());
                                        }
                                    }
                                });
                    }else{
                        Log.e("no error","removed updates");
                        locmngr.removeUpdates(this);
                    }
                }
                @Override
                public void onProviderDisabled(String provider) {
                    // A provider being turned off triggers the permission request again.
                    ActivityCompat.requestPermissions(ProfileNavigation.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION}, 12);
                }
                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }
            };
            // Uses the network provider, with updates at least 7 ms apart and only after a move of
            // at least 30 metres.
            locmngr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,7,(float) 30,locationListener);
        }catch(Exception ex)
        {
            Log.e("e","e");
        }

    }


    /**
     * Inflates the menu, starts counting wishlist documents in the background and wires three
     * icons. Wishlist, barcode and voice each open their screen and close this one.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profile_navigation, menu);
        final MenuItem item = menu.findItem(R.id.item_fav);
        // The uid is the Wishlist document id, so this read assumes a signed-in user.
        String uid = mAuth.getUid();
        db.collection("Wishlist").document(uid).collection("ProductList")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful() && !task.getResult().isEmpty()) {

                            for (DocumentSnapshot document : task.getResult()) {
                                count++;

                                String key = document.getId();
                                Log.e("key",key);
                            }
                            // The progress dialog is dismissed whether or not the wishlist read
                            // found documents.
                            pd.dismiss();
                            Log.e("no of wishlist docs1",String.valueOf(count));
                        }
                        else{
                            pd.dismiss();
                        }
                    }
                });
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent1 = new Intent(ProfileNavigation.this, whishlist.class);
                startActivity(intent1);
                // Finishing removes this screen from the back stack, so returning from the
                // wishlist does not come back here.
                finish();
                return true;
            }
        });

        MenuItem barcodeitem= menu.findItem(R.id.item_barcode);
        barcodeitem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent3 = new Intent(ProfileNavigation.this, Barcode.class);
                startActivity(intent3);
                finish();
                return true;
            }
        });

        MenuItem voiceitem= menu.findItem(R.id.item_voice);
        voiceitem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent4 = new Intent(ProfileNavigation.this, VoiceRecognitionActivity.class);
                startActivity(intent4);
                finish();
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Draws the menuitem_layout badge with the given number into a bitmap. Measuring with
     * UNSPECIFIED lets the view take its natural size, and layout fixes it at that size. The
     * bitmap is copied before the drawing cache is turned off, because turning it off discards the
     * cached bitmap.
     */
    private BitmapDrawable buildCounterDrawable(int count, int backgroundImageId) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.menuitem_layout, null);
        view.setBackgroundResource(backgroundImageId);

        TextView textView = (TextView) view.findViewById(R.id.count);
        textView.setText(String.valueOf(count));

        view.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Handles logout and change password. Any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.action_logout){
            logout();
            return true;
        }
        else if(id==R.id.action_changepassword)
        {
            // A dialog with a transparent window and cancel disabled, so only its close button or
            // a successful save closes it.
            imageDialog = new Dialog(this, R.style.CustomDialog);
            LayoutInflater inflater = LayoutInflater.from(this);
            View dialogView = inflater.inflate(R.layout.changepassword, null);
            imageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            imageDialog.setCancelable(false);
            imageDialog.setContentView(dialogView);
            imageDialog.show();
            // Starts reading the stored key early. passwordchange reads it again before comparing.
            loadkey();
            oldPasswordField = (EditText) dialogView.findViewById(R.id.oldpass);
            newPasswordField = (EditText) dialogView.findViewById(R.id.chapass);
            Button savebtn = (Button) dialogView.findViewById(R.id.button);
            Button closebtn = (Button) dialogView.findViewById(R.id.close);
            savebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    passwordchange();
                }
            });

            closebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageDialog.dismiss();
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Loads the stored key; Save compares against it once this read is done.
    private Task<DocumentSnapshot> loadkey()
    {
        FirebaseAuth.getInstance().getCurrentUser();
        String uid=mAuth.getUid();
        DocumentReference docref=db.collection("UserProfile").document(uid);
        return docref.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                if(task.isSuccessful())
                {
                    DocumentSnapshot document=task.getResult();
                    if(document.exists())
                    {
                        key=document.getString("Key");
                    }
                }
                else
                {
                    Log.e("get failed with ", String.valueOf(task.getException()));
                }

            }
        });
    }

    /**
     * Checks that both fields are filled, then rereads the stored key. Only when the old password
     * matches it under Utils.checkKey, and the new one has at least 8 characters, is Utils.hashKey
     * of the new password merged into the profile as Key. A wrong old password turns its text red
     * until the user types again.
     */
    private void passwordchange()
    {
        String uid=mAuth.getUid();
        String oldpassword = oldPasswordField.getText().toString();
        String password = newPasswordField.getText().toString();
        TextWatcher txtwatcher=null;
        txtwatcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                oldPasswordField.setTextColor(Color.BLACK);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        oldPasswordField.addTextChangedListener(txtwatcher);
        // The text, length and uid are read now, before the asynchronous reread, so the check uses
        // what was in the fields when Save was pressed.
        int passwordlength=newPasswordField.length();
        if (oldpassword.isEmpty()) {
            oldPasswordField.setError("password required");
            pd.dismiss();
            return;
        }
        if (password.isEmpty()) {
            newPasswordField.setError("password required");
            pd.dismiss();
            return;
        }

        loadkey().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
        // A null key, meaning no document or no Key field, is treated like a wrong password.
        if(key!=null && Utils.checkKey(oldpassword, key)){
        // A 7-character password gets the length toast, and an 8-character one is saved.
        if(passwordlength>=8) {
                                final Map<String, Object> updateuserkey = new HashMap<>();
                                updateuserkey.put("Key",Utils.hashKey(password));
                                // Merge keeps the other profile fields. The dialog closes without
                                // waiting for the write to finish.
                                db.collection("UserProfile").document(uid).set(updateuserkey,SetOptions.merge());
                                imageDialog.dismiss();
                                Toast.makeText(ProfileNavigation.this,"saved",Toast.LENGTH_LONG).show();
        }
            else {
            Toast.makeText(ProfileNavigation.this, "Password must be atleast 8 characters", Toast.LENGTH_LONG).show();
        }
        }
        else{
            oldPasswordField.setTextColor(Color.RED);
        }
            }
        });
    }

    /**
     * Signs out, then opens MainPhone with NEW_TASK and CLEAR_TASK so every earlier screen is
     * removed from the back stack.
     */
    private void logout()
    {
        FirebaseAuth.getInstance().signOut();
        Intent intent = new Intent(ProfileNavigation.this
                , MainPhone.class);
        intent.putExtra("message", "hi");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
    /**
     * Routes drawer items to their screens or bottom sheets, then closes the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_profile) {
            Intent intent1=new Intent(ProfileNavigation.this,ViewProfile.class);
            startActivity(intent1);
        } else if (id == R.id.nav_search) {

        } else if (id == R.id.nav_contacts) {
                Intent intent3=new Intent(ProfileNavigation.this,Contacts.class);
                startActivity(intent3);

        }
        else if (id == R.id.nav_myorders1) {
            // Orders sheet: the sheet opens at a peek height of 650 pixels and can only be closed
            // with its cancel button. Each option opens its screen and hides the sheet.
            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
            View view = getLayoutInflater().inflate(R.layout.bottomsheet,null);
            bottomSheetDialog.setContentView(view);
            BottomSheetBehavior mBottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
            mBottomSheetBehavior.setPeekHeight(650);
            bottomSheetDialog.setCancelable(false);
            bottomSheetDialog.show();
            bottomSheetDialog.onDetachedFromWindow();
            Button orders = (Button) view.findViewById(R.id.b1);
            Button returns = (Button) view.findViewById(R.id.b2);
            Button cancelOrders=(Button) view.findViewById(R.id.b3);
            Button cancel = (Button) view.findViewById(R.id.cancell);

            orders.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1=new Intent(ProfileNavigation.this,Check_Your_Orders.class);
                    startActivity(intent1);
                    bottomSheetDialog.hide();
                }
            });

            returns.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   Intent intent2= new Intent(ProfileNavigation.this, Check_Your_Returns.class);
                   startActivity(intent2);
                   bottomSheetDialog.hide();

                }
            });

            cancelOrders.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent5=new Intent(ProfileNavigation.this, Cancelorders.class);
                    startActivity(intent5);
                    bottomSheetDialog.hide();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    bottomSheetDialog.hide();
                }
            });

        }
        else if (id == R.id.nav_wishlist) {
                   Intent intent4=new Intent(ProfileNavigation.this,whishlist.class);
                   startActivity(intent4);

        } else if (id == R.id.addressbook) {
                  Intent intent4=new Intent(ProfileNavigation.this,Addresslist.class);
                  startActivity(intent4);
        } else if (id == R.id.wallet) {
            // Opens the wallet only when the profile has a FirstName. Otherwise it opens Profile
            // so the user can fill one in. Nothing opens if the read fails or the document is
            // missing.
            String uid=mAuth.getUid();
            DocumentReference docRef=db.collection("UserProfile").document(uid);
            docRef.get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                DocumentSnapshot document=task.getResult();
                                if (document.exists()) {
                                    String name=document.getString("FirstName");
                                    if(name!=null)
                                    {
                                        Intent intent6=new Intent(ProfileNavigation.this,MainActivity1.class);
                                        startActivity(intent6);

                                    }
                                    else
                                    {
                                        Intent intent7=new Intent(ProfileNavigation.this,Profile.class);
                                        startActivity(intent7);
                                    }
                                }
                            }
                        }
                    });

        }  else if (id == R.id.notifications) {
            Intent intent10=new Intent(ProfileNavigation.this,Notifications.class);
            startActivity(intent10);

        }  else if (id == R.id.privacypolicy) {

            // Opens the policy page in whichever app handles the link.
            Uri uri = Uri.parse("https://storefront.example/policy.html#toolbar=0");
            Intent intent12 = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent12);


        } else if (id == R.id.paymentstatus) {
            // Payment-status sheet: here b1 means completed, b2 pending and b3 failed, which
            // differs from how the orders sheet uses the same ids.
            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
            View view = getLayoutInflater().inflate(R.layout.achpaymentstatus,null);
            bottomSheetDialog.setContentView(view);
            BottomSheetBehavior mBottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
            mBottomSheetBehavior.setPeekHeight(650);
            bottomSheetDialog.setCancelable(false);
            bottomSheetDialog.show();
            bottomSheetDialog.onDetachedFromWindow();
            Button pending = (Button) view.findViewById(R.id.b2);
            Button failed = (Button) view.findViewById(R.id.b3);
            Button completed = (Button) view.findViewById(R.id.b1);
            Button cancel = (Button) view.findViewById(R.id.cancell);


            pending.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1=new Intent(ProfileNavigation.this,PendingACHList.class);
                    startActivity(intent1);
                    bottomSheetDialog.hide();
                }
            });

            failed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent2= new Intent(ProfileNavigation.this, FailedACHList.class);
                    startActivity(intent2);
                    bottomSheetDialog.hide();

                }
            });

            completed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ProfileNavigation.this, CompletedACHList.class));
                    bottomSheetDialog.hide();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    bottomSheetDialog.hide();
                }
            });

        }

        // Runs for every item. The wallet screen opens later, once its read completes.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * Replaces the default back action with a confirm dialog. Yes signs the user out through
     * logout, No closes the dialog, and Rate opens a rating dialog. The superclass is never
     * called, so back never simply closes this screen.
     */
    @Override
    public void onBackPressed() {
        android.support.v7.app.AlertDialog.Builder box=new android.support.v7.app.AlertDialog.Builder(ProfileNavigation.this);
        box.setMessage("Are you sure you want to exit");
        box.setCancelable(false);

        box.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }
        });

        box.setNegativeButton("No",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        box.setNeutralButton("Rate",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog.Builder box1 = new AlertDialog.Builder(ProfileNavigation.this);
                LayoutInflater layoutInflater = getLayoutInflater();
                View view = layoutInflater.inflate(R.layout.activity_apprating, null);
                ratingBar = view.findViewById(R.id.ratingBar);
                button = view.findViewById(R.id.button);
                closeButton=view.findViewById(R.id.b1);
                view.setBackgroundColor(getResources().getColor(R.color.transparent));
                box1.setView(view);
                box1.setCancelable(false);
                // The dialog is kept in a field so validate can dismiss it after saving.
                alertDialog = box1.create();
                alertDialog.show();
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        validate();
                    }
                });

                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
        android.support.v7.app.AlertDialog alert=box.create();
        alert.show();

    }

    /**
     * A rating of 0 keeps the dialog open with a prompt. Any other value, for example 3.5, is
     * saved as AppRating in UserProfile/uid/AppRating/uid, replacing any earlier rating, and the
     * dialog closes.
     */
    private void validate() {
        rating = ratingBar.getRating();
        ratingText = String.valueOf(rating);
        Map<String,Object> prating=new HashMap<>();
        prating.put("AppRating",rating);
        if (rating == 0.0) {
            Toast.makeText(ProfileNavigation.this, "Please give your rating", Toast.LENGTH_SHORT).show();
        }
        else {
            db.collection("UserProfile").document(mAuth.getUid()).collection("AppRating").document(mAuth.getUid()).set(prating);
            alertDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registerReceiver call in onResume.
        unregisterReceiver(networkReceiver);
    }
    /**
     * True when the active network is connected or still connecting.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isNetworkConnected();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on every resume and unregistered on every pause, so only one registration is
        // active at a time.
        registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Stops the two-minute location loop and the location updates, so neither runs after the
        // screen is gone.
        mHandler.removeCallbacks(m_Runnable);
        if (locationListener != null) {
            // locmngr is always set before a listener exists, because locationUpdate assigns it
            // first.
            locmngr.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    // Pushes the location every two minutes
    private final Runnable m_Runnable = new Runnable() {
        // The next run is posted only after locationUpdate returns normally. 1000*60*2 is 120000
        // ms. An exception shows a toast and skips the repost, which ends the cycle. The field
        // initializer runs before onCreate, so m_Runnable already exists when onCreate posts it.
        public void run()

        {
            try {
                locationUpdate();
                ProfileNavigation.this.mHandler.postDelayed(ProfileNavigation.this.m_Runnable, 1000*60*2);
            } catch (Exception ex) {
                Toast.makeText(ProfileNavigation.this, ex + "", Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Shows a dialog with a single Update button that cannot be cancelled, so the user cannot
     * dismiss it and keep using the app.
     */
    @Override
    public void onUpdateNeeded(final String updateUrl) {
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle("New version available")
                .setMessage("Please, update app to new version to continue reposting.")
                .setPositiveButton("Update",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                redirectStore(updateUrl);
                            }
                        }).create();
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * Opens the update link with ACTION_VIEW in a new task.
     */
    private void redirectStore(String updateUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
