/*
 * Runs a voice-driven product search. The speech recognizer's top transcript is lowercased and
 * split on whitespace, and each word is looked up in the Firestore "WordSearchIndex" collection,
 * whose "index" subcollection maps product ids to per-word counts. Words already fetched during
 * this activity's life come from the in-memory LocalSeachList cache. Other words are queried
 * asynchronously, and checkData polls until each one is marked ready. Per-word results are merged
 * into currentSearchResults by summing counts for the same product, then sorted and turned into
 * Model rows whose name, image and store price text are filled from the "Products" collection. A
 * non-cancelable ProgressDialog covers each search, and a connectivity receiver registered between
 * onResume and onPause hides the layout while offline.
 */
package com.zenvelia.samyata.samyataproduction.product_search;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.adapters.CustomAdapter;
import com.zenvelia.samyata.samyataproduction.reviews_model.Model;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VoiceRecognitionActivity extends AppCompatActivity {
    LinearLayout linearLayout;
    NetworkReceiver networkReceiver;


    ListView listView;
    CustomAdapter adapter;
    /**
     * Rows backing the list. They are cleared at the start of each search and filled by
     * loadResultsToTable, whose Firestore callbacks then mutate these same Model objects in place.
     */
    List<Model> ls_data;

    /**
     * Shown when a search starts and dismissed only from code: when checkData gives up, when
     * loadResultsToTable finds nothing, or after the adapter has been set.
     */
    ProgressDialog pd;

    /**
     * name, min and max are scratch fields written inside loadProfInfo's callbacks while a product
     * is being priced.
     */
    String name, min, max, voiceToText1;

    private TextView voiceToText;
    /**
     * Passed to startActivityForResult so that onActivityResult can recognise the recognizer's
     * reply.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;

    /**
     * Waits delay seconds and then checks whether every word in wordsInOrder has a ready cache
     * entry; if not, it recurses with iteration reduced by one. onActivityResult passes delay 2
     * and iteration 4, so it waits at most about 8 seconds in four rounds. Success merges the
     * words and builds the table. When iteration reaches 0 it shows a failure toast and closes the
     * dialog.
     */
    public void checkData(final int delay, final int iteration, final List<String> wordsInOrder) {
        if (iteration > 0) {
            // Only onFinish matters: onTick is empty, and the one-second tick interval just drives
            // the countdown.
            new CountDownTimer(delay * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    int readyCount = 0;

                    for (String word : wordsInOrder) {
                        // The inner break counts a word once even if the cache holds it twice. A
                        // word repeated in wordsInOrder is counted once per occurrence, which
                        // keeps the comparison with size() consistent.
                        for (LocalSearchWord s : myLocalSearchList.searchWords) {
                            if (s.word.equals(word)) {
                                if (s.ready) {
                                    readyCount++;
                                    break;
                                }
                            }
                        }

                    }

                    // Cached words were already merged in onActivityResult, so only the newly
                    // fetched ones are merged here. A repeated word such as "milk milk" is merged
                    // twice, which doubles its counts.
                    if (readyCount == wordsInOrder.size()) {
                        for (String word : wordsInOrder) {
                            addToFinalSearchResult(word);
                        }
                        loadResultsToTable();
                    } else {
                        // Not all words are ready yet, so try again after another delay with one
                        // fewer attempt left.
                        checkData(delay, iteration - 1, wordsInOrder);
                    }
                }
            }.start();
        } else {
            Toast.makeText(VoiceRecognitionActivity.this, "Sorry! Can't find a match or the connection is not good.", Toast.LENGTH_SHORT).show();
            pd.dismiss();
        }
    }

    /**
     * Turns the merged currentSearchResults into list rows. Each product gets a Model holding only
     * its id, and loadProfInfo fills in the rest asynchronously. After a one-second delay the
     * adapter is created and attached.
     */
    public void loadResultsToTable() {
        if (this.currentSearchResults.size() == 0) {
            Toast.makeText(VoiceRecognitionActivity.this, "Sorry! Can't find a match.", Toast.LENGTH_SHORT).show();
            pd.dismiss();
        } else {

            // Sorts ascending by count through ProdNameWithCount.compareTo.
            Collections.sort(this.currentSearchResults);
            for (int i = 0; i < this.currentSearchResults.size(); i++) {
                ProdNameWithCount pwc = this.currentSearchResults.get(i);
                Model model = new Model();
                String id = pwc.id;
                Log.e("pid", id);
                model.setProductId(id);
                // Inserting each row at index 0 reverses the ascending order, so the highest count
                // appears first. For example, counts sorted as 1, 3, 5 end up listed as 5, 3, 1.
                ls_data.add(0, model);
                loadProfInfo(id, model);
            }
            // Gives the product lookups one second before the adapter is built. Lookups that
            // finish later still change their Model and call notifyDataSetChanged once the adapter
            // exists.
            new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    try {

                        adapter = new CustomAdapter(VoiceRecognitionActivity.this, ls_data, VoiceRecognitionActivity.this);

                    } catch (Exception e) {
                        // If the adapter constructor throws, the rows are dropped. The list then
                        // receives whatever adapter held before, which is null on the first
                        // search.
                        Log.e("Error", "Dashboard : " + e);
                        ls_data.clear();
                    }
                    listView.setAdapter(adapter);
                    pd.dismiss();
                }
            }.start();

        }
    }

    /**
     * Reads the product document, then its Stores subcollection, and writes name, image, id and a
     * price line into the given Model. If either read fails or the product document is missing,
     * the Model keeps only the id set by loadResultsToTable.
     */
    public void loadProfInfo(String id, final Model model) {
        db.collection("Products").document(id).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                name = (String) document.get("ProductName");

                              String image =  (String) document.get("Image");
                              String productId = document.getId();

                              model.setName(name);
                                model.setImage_path(image);
                                model.setProductId(productId);


                                // The second read depends on the first one succeeding, so it is
                                // started from inside the first callback.
                                db.collection("Products").document(productId).collection("Stores")
                                        .get()
                                        .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                            @Override
                                            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                                if (task.isSuccessful()) {
                                                    for (DocumentSnapshot document : task.getResult()) {
                                                        if (document.exists()) {

                                                            // StorePrice may be stored as a number or as text.
                                                            // String.valueOf followed by Double.valueOf handles
                                                            // both forms before the value is formatted.
                                                            Object price = document.get("StorePrice");


                                                            if (price != null) {
                                                                // df formats with US symbols, so the separator is
                                                                // always '.', and "#.00" has no required integer
                                                                // digit. For example, 12.5 becomes "12.50" and 0.5
                                                                // becomes ".50", which Double.valueOf still parses
                                                                // back to 0.5.
                                                                storePrices.add(String.valueOf(df.format(Double.valueOf(String.valueOf(price)))));
                                                            }
                                                            else {
                                                                Log.e("error", "error");
                                                            }

                                                        }

                                                    }

                                                    // Store documents without a price add nothing, so a
                                                    // product whose stores all lack StorePrice falls
                                                    // through to "No Stores Available".
                                                    if (!storePrices.isEmpty()) {

                                                        // prices are kept as strings, so compare them by numeric value
                                                        Comparator<Object> byPrice = new Comparator<Object>() {
                                                            @Override
                                                            public int compare(Object a, Object b) {
                                                                return Double.compare(Double.valueOf(String.valueOf(a)), Double.valueOf(String.valueOf(b)));
                                                            }
                                                        };
                                                        double newMin;
                                                        // Prices are compared as doubles through byPrice,
                                                        // but min and max keep their formatted text for
                                                        // display.
                                                        min = String.valueOf(Collections.min(storePrices, byPrice));
                                                        newMin = Double.valueOf(min);
                                                        max = String.valueOf(Collections.max(storePrices, byPrice));
                                                        double newMax = Double.valueOf(max);
                                                        // Example: prices "4.00" and "4.00" produce "Price
                                                        // : $4.00", while "4.00" and "5.50" produce "Price
                                                        // Ranges from  :  $4.00 - $5.50".
                                                        if (newMin == newMax) {
                                                            model.setminmax("Price   : $" + min);
                                                            // The adapter is null if this read finishes before
                                                            // loadResultsToTable's one-second timer fires. The
                                                            // Model already in ls_data is still updated and
                                                            // appears once the adapter is built.
                                                            if (adapter != null) {
                                                                adapter.notifyDataSetChanged();
                                                                Log.d("loading prod", "adapter is not null");
                                                            }
                                                            else {
                                                                Log.d("loading prod", "adapter is null");
                                                            }

                                                            // storePrices is a field shared by every product's
                                                            // callback, so each branch empties it for the next
                                                            // product.
                                                            storePrices.clear();
                                                        } else {
                                                            model.setminmax("Price Ranges from  :  $" + min + " - $" + max);
                                                            if (adapter != null) {
                                                                adapter.notifyDataSetChanged();
                                                                Log.d("loading prod", "adapter is not null");
                                                            }
                                                            else {
                                                                Log.d("loading prod", "adapter is null");
                                                            }

                                                            storePrices.clear();
                                                        }

                                                    } else {
                                                        model.setminmax("No Stores Available");
                                                        if (adapter != null) {
                                                            adapter.notifyDataSetChanged();
                                                            Log.d("loading prod", "adapter is not null");
                                                        }
                                                        else {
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
     * Merges the cached results of every ready entry for word into currentSearchResults. The first
     * entry merged into an empty list is copied as is. Later entries add their count to a matching
     * product id or append a copy. For example, "milk" with A:2, B:1 followed by "fresh" with A:3,
     * C:1 gives A:5, B:1, C:1.
     */
    public void addToFinalSearchResult(String word) {
        for (LocalSearchWord s : this.myLocalSearchList.searchWords) {
            if (s.word.equals(word)) {
                // Entries still loading are skipped, so they contribute nothing to this search.
                if (s.ready == false)
                    continue;

                if (this.currentSearchResults.size() == 0) {
                    for (ProdNameWithCount pwc : s.results) {
                        // copy() is used so that later addCount calls change only the merged
                        // result, never the cached per-word counts.
                        this.currentSearchResults.add(pwc.copy());
                    }
                } else {
                    for (ProdNameWithCount pwc : s.results) {
                        boolean sameProduct = false;
                        for (ProdNameWithCount eachResult : this.currentSearchResults) {
                            if (eachResult.id.equals(pwc.id)) {
                                Log.d("addToFinal", "going to add prod count");
                                sameProduct = true;
                                eachResult.addCount(pwc.count);
                                break;
                            }
                        }

                        if (!sameProduct) {
                            Log.d("addToFinal", "going to clone prod and add");
                            this.currentSearchResults.add(pwc.copy());
                        }
                    }

                }
            }
        }
    }

    /**
     * For each uncached word, queries WordSearchIndex for documents whose "name" equals the word.
     * If one is found, its index is loaded. If none is found, a document with the word as its id
     * is created, and a listener waits for a " fake product " document under its index before
     * loading. This method never marks a word ready itself; only a successful loadResultForOneWord
     * does.
     */
    public void lookUpWord(final List<String> wordsNotInFile) {
        if (wordsNotInFile.size() > 0) {
            for (String word : wordsNotInFile) {
                final String theWord = word;
                this.db.collection("WordSearchIndex")
                        .whereEqualTo("name", theWord)
                        .get()
                        .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                            @Override
                            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                if (task.isSuccessful()) {
                                    // An empty result means the word is not indexed yet, so a new
                                    // index document is created for it.
                                    if (task.getResult().isEmpty()) {
                                        final String word = theWord;
                                        Map<String, Object> data = new HashMap<>();
                                        data.put("InputEnd", "Android");
                                        // The word itself becomes the document id, which is the id
                                        // loadResultForOneWord later reads from.
                                        db.collection("WordSearchIndex").document(word).set(data)
                                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void aVoid) {
                                                        final String keyword = word;
                                                        final DocumentReference ref = db.collection("WordSearchIndex").document(word)
                                                                .collection("index").document(" fake product ");
                                                        Log.d("add new search word", "added " + word);
                                                        // A list acts as a mutable counter the anonymous
                                                        // listener can reach. Only the first snapshot in
                                                        // which the placeholder exists starts a load; later
                                                        // events just grow the list.
                                                        final ArrayList<Integer> countList = new ArrayList<>();
                                                        ref.addSnapshotListener(new EventListener<DocumentSnapshot>() {
                                                            @Override
                                                            public void onEvent(DocumentSnapshot documentSnapshot, FirebaseFirestoreException e) {
                                                                if (e != null) {
                                                                    Log.e("firestore", "error on listening index", e);
                                                                    return;
                                                                }

                                                                if (documentSnapshot != null && documentSnapshot.exists()) {
                                                                    countList.add(new Integer(1));
                                                                    Log.d("countList", Integer.toString(countList.size()));
                                                                    if (countList.size() == 1) {
                                                                        Log.d("countList", "I am going to load result");
                                                                        final String word = keyword;
                                                                        // Waits one second before loading the word's index;
                                                                        // the 500 ms ticks do nothing.
                                                                        new CountDownTimer(1000, 500) {
                                                                            @Override
                                                                            public void onTick(long millisUntilFinished) {
                                                                            }

                                                                            @Override
                                                                            public void onFinish() {
                                                                                loadResultForOneWord(word);
                                                                            }
                                                                        }.start();
                                                                    }
                                                                }
                                                            }
                                                        });
                                                    }
                                                });
                                    } else {
                                        for (DocumentSnapshot doc : task.getResult()) {
                                            // matches treats the document id as a regular
                                            // expression, so for ids without regex metacharacters
                                            // this is an exact comparison. The word is loaded only
                                            // if the id equals it, not merely the "name" field.
                                            if (theWord.matches(doc.getId())) {
                                                Log.d("look up word", "found word:" + theWord);
                                                loadResultForOneWord(theWord);
                                            }
                                        }
                                    }
                                } else {
                                    // The word never becomes ready after a failed query, so
                                    // checkData keeps waiting until its attempts run out.
                                    Log.e("firestore", "error getting search word", task.getException());
                                }

                            }
                        });
            }
        }
    }

    /**
     * Reads every document in the word's index subcollection and skips the " fake product "
     * placeholder. Each remaining document supplies a product id, its "name" and its numeric
     * "index" value as the count. On success the word is marked ready and appended to the cache;
     * on failure nothing is cached.
     */
    public void loadResultForOneWord(final String thisWord) {
        final LocalSearchWord searchWord = new LocalSearchWord(thisWord);
        this.db.collection("WordSearchIndex").document(thisWord)
                .collection("index")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (DocumentSnapshot doc : task.getResult()) {
                                String id = doc.getId();
                                if (id.equals(" fake product ")) {
                                    continue;
                                }

                                // "index" holds how strongly this product matches the word. It is
                                // stored as a long and narrowed to int.
                                ProdNameWithCount prodNameWithCount = new ProdNameWithCount(id, doc.get("name").toString());
                                prodNameWithCount.setCount(doc.getLong("index").intValue());
                                searchWord.addResult(prodNameWithCount);
                                Log.d("Loading prod", "loaded the product" + doc.getId());
                            }
                            // ready is set only after every result has been added, because
                            // checkData and addToFinalSearchResult treat ready as meaning
                            // complete.
                            searchWord.ready = true;
                            myLocalSearchList.addSearchWord(searchWord);
                        }
                    }
                });
    }

    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Fixed two-decimal format with US symbols, so formatted prices always parse back with
     * Double.valueOf.
     */
    DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
    /**
     * Raw list shared by all loadProfInfo callbacks; each callback clears it after computing its
     * price text.
     */
    ArrayList storePrices = new ArrayList();
    boolean newSearch = true;
    /**
     * Per-word cache kept for the whole activity's life, so repeated words skip Firestore on later
     * searches.
     */
    LocalSeachList myLocalSearchList = new LocalSeachList();
    /**
     * Merged results of the current search, cleared when each search starts.
     */
    List<ProdNameWithCount> currentSearchResults = new ArrayList<>();


    /**
     * Word cache. nameList mirrors searchWords word by word for quick contains checks, and count
     * equals the number of additions.
     */
    class LocalSeachList {
        List<LocalSearchWord> searchWords;
        List<String> nameList;
        int count;

         LocalSeachList() {
            searchWords = new ArrayList<LocalSearchWord>();
            nameList = new ArrayList<String>();

            this.count = 0;
        }

        /**
         * Appends without checking for duplicates, so a word loaded twice has two entries and
         * appears twice in nameList.
         */
        public void addSearchWord(LocalSearchWord s) {
             this.searchWords.add(s);
             this.nameList.add(s.word);
             this.count++;
        }
    }

    /**
     * One word's search results plus a ready flag that is false until its Firestore read has
     * finished.
     */
    class LocalSearchWord {
        List<ProdNameWithCount> results;
        int resultCount;
        String word;
        boolean ready;

         LocalSearchWord(String s) {
            this.results = new ArrayList<ProdNameWithCount>();
            this.word = s;
            this.resultCount = 0;
            this.ready = false;
        }

        /**
         * resultCount is kept equal to results.size().
         */
        public void addResult(ProdNameWithCount p) {
            this.results.add(p);
            this.resultCount++;
        }
    }

     /**
      * Product id, display name and a match count that is summed across words. Natural ordering is
      * by count, ascending.
      */
     class ProdNameWithCount implements Comparable<ProdNameWithCount> ,Cloneable {
        String id;
        String prodName;
        Integer count;

         /**
          * Without a separate name, the id also serves as the product name.
          */
         ProdNameWithCount(String id) {
            this(id, id);
        }

         ProdNameWithCount(String id, String prodName) {
            this.id = id;
            this.prodName = prodName;
            this.count = 0;
        }

        public void setProdName(String s) {
            this.prodName = s;
        }

        public void setCount(int c) {
            this.count = c;
        }

        public void addCount(int c) {
            this.count += c;
        }

        @Override
        public int compareTo(@NonNull ProdNameWithCount prodNameWithCount) {
            // Compares the Integer counts. Collections.sort is stable, so products with equal
            // counts keep their merge order.
            return this.count.compareTo(prodNameWithCount.count);
        }

        @Override
        public ProdNameWithCount clone() {
            try {
                // Implementing Cloneable lets Object.clone succeed with a shallow field copy, so
                // the catch branch is not expected to run.
                return (ProdNameWithCount) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException("superclass messed up", e);
            }
        }

        /**
         * Builds an independent object with the same id, name and count.
         */
        public ProdNameWithCount copy() {
            ProdNameWithCount k = new ProdNameWithCount(this.id,this.prodName);
            k.setCount(this.count);
            return k;
        }
    }

    /**
     * Creates the dialog, enables the up button, finds the views and creates the network receiver,
     * which onResume registers. It also wires the speak button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_recognition);

        pd = new ProgressDialog(VoiceRecognitionActivity.this);
        pd.setTitle("Please Wait...");
        // Non-cancelable, so the user cannot dismiss it while a search is still loading.
        pd.setCancelable(false);

        // Set up AppBar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        linearLayout = findViewById(R.id.linearlayout);
        networkReceiver = new VoiceRecognitionActivity.NetworkReceiver();


        listView = findViewById(R.id.listView);
        ls_data = new ArrayList<>();


        voiceToText = (TextView) findViewById(R.id.voiceIn);
        ImageView btnToSpeak = (ImageView) findViewById(R.id.btnToSpeak);

        btnToSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is hidden and emptied before the recognizer opens, so old results are
                // not shown under the new query.
                listView.setVisibility(View.GONE);
                ls_data.clear();
                askSpeechInput();
            }
        });
    }

    /**
     * Asks the platform recognizer for free-form speech in the default locale. If no app can
     * handle the intent, the exception is caught and nothing happens.
     */
    private void askSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Hi speak something");
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {

        }
    }

    /**
     * Handles the recognizer's reply. Other request codes, cancelled results and missing data are
     * ignored.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The first entry of EXTRA_RESULTS is the recognizer's best transcript.
                    voiceToText.setText(result.get(0));


                    // newSearch is set to true just before the test, so the block runs for every
                    // recognized result.
                    newSearch = true;
                    ls_data.clear();
                    if (newSearch) {
                        newSearch = false;
                        listView.setVisibility(View.VISIBLE);
                        pd.show();
                        ls_data.clear();
                        this.currentSearchResults.clear();
                        // For example, "Fresh  Milk " becomes "fresh milk", which splits into
                        // "fresh" and "milk".
                        final String theInput = voiceToText.getText().toString().trim().toLowerCase();
                        final List<String> wordsNotInFile = new ArrayList<>();

                        // Cached words are merged right away; the rest are gathered for Firestore
                        // lookup.
                        for (String s : theInput.split("\\s+")) {
                            if (!this.myLocalSearchList.nameList.contains(s)) {
                                wordsNotInFile.add(s);
                            } else {
                                addToFinalSearchResult(s);
                            }
                        }

                        // When every word was cached, results load at once; otherwise the lookups
                        // start and checkData polls for them.
                        if (!wordsNotInFile.isEmpty()) {
                            lookUpWord(wordsNotInFile);
                            checkData(2, 4, wordsNotInFile);
                        } else {
                            loadResultsToTable();
                        }



                        // Reinstalled on each search. It reads the tapped row's text views and
                        // passes their contents to Details.
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                                TextView imagePathTextView = (TextView) view.findViewById(R.id.image_path);
                                TextView nameTextView = (TextView) view.findViewById(R.id.name);
                                TextView date = (TextView) view.findViewById(R.id.date);
                                TextView price = (TextView) view.findViewById(R.id.price);
                                TextView quantity = (TextView) view.findViewById(R.id.quantity);
                                TextView code = (TextView) view.findViewById(R.id.barcode);
                                TextView description = (TextView) view.findViewById(R.id.description);
                                TextView productIdTextView = (TextView) view.findViewById(R.id.productId);



                                Intent i = new Intent(VoiceRecognitionActivity.this, Details.class);
                                i.putExtra("image_path", imagePathTextView.getText().toString());
                                i.putExtra("name", nameTextView.getText().toString());
                                i.putExtra("price", price.getText().toString());
                                i.putExtra("barcode", code.getText().toString());
                                i.putExtra("date", date.getText().toString());
                                i.putExtra("quantity", quantity.getText().toString());
                                i.putExtra("description", description.getText().toString());
                                i.putExtra("productId", productIdTextView.getText().toString());

                                startActivity(i);

                            }
                        });


                    }
                }
                break;
            }

        }
    }

    /**
     * Opens ProfileNavigation instead of calling super, which replaces the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        final Intent intent = new Intent(VoiceRecognitionActivity.this, ProfileNavigation.class);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up button in the action bar also goes to ProfileNavigation.
        if (id == android.R.id.home) {
            Intent intent = new Intent(VoiceRecognitionActivity.this, ProfileNavigation.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registerReceiver call in onResume, so the receiver is active only while
        // the activity is in the foreground.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isNetworkConnected();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here to match the unregister in onPause.
        registerReceiver(networkReceiver, intentFilter);

    }

    /**
     * Returns true when there is an active network that is connected or still connecting.
     */
    public boolean isNetworkConnected() {

        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) return true;
        return false;
    }


    /**
     * On connectivity broadcasts, shows the layout when the active network is CONNECTED.
     * Otherwise, including while it is still connecting, it shows a snackbar and hides the layout.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle extras = intent.getExtras();
            // Broadcasts that carry no extras are ignored and leave the layout unchanged.
            if (extras != null) {

                NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                    Log.e("connected", "yes");
                    linearLayout.setVisibility(View.VISIBLE);
                } else {
                    Log.e("connected", "No");
                    Snackbar.make(linearLayout, "No Intenet Connection", Snackbar.LENGTH_LONG).show();

                    linearLayout.setVisibility(View.INVISIBLE);

                }
            }
        }
    }
}
