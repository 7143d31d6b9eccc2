/*
 * Builds the Firestore state for the delivery-method tests and walks the screens that a checkout
 * passes through. The constructor runs first: it signs in, and the later helpers use its uid,
 * phone or product id. Screen steps chain through next(), which waits for the intent a screen
 * starts and builds that activity, so chooseStore, summary and pay are called in checkout order,
 * each taking the screen the previous one returned. doc and written read documents back by slash
 * path, so tests can check what the app stored.
 */
package com.zenvelia.samyata.samyataproduction.deliverymethods;

import static com.zenvelia.samyata.samyataproduction.TestUtil.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.zenvelia.samyata.samyataproduction.APIService;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.TestUtil;
import com.zenvelia.samyata.samyataproduction.deyaPay.PaymentMethods;
import com.zenvelia.samyata.samyataproduction.deyaPay.SuccessPage;
import com.zenvelia.samyata.samyataproduction.prioritize.prioritizeactivity;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Checkout test data and steps: a signed-in user with a complete profile, a product (12.36 a piece,
 * 2 wanted, as Details leaves them in Global) sold by one store, and the screens as the app joins them.
 */
public class CheckoutFixture {
    public final FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * The test application is expected to be the app's Global; the Qr fields set in the
     * constructor are what Details would hand on to checkout.
     */
    public final Global global = (Global) RuntimeEnvironment.getApplication();
    public final String phone, uid, pid;
    public final String sid;

    public CheckoutFixture(String phone) {
        this.phone = phone;
        // Sign-in comes first because the profile document is keyed by the resulting uid.
        uid = TestUtil.signIn(phone);
        pid = id("P");
        await(db.collection("UserProfile").document(uid).set(map("FirstName", "Ada", "LastName", "Lee",
                "StreetAddress", "9 Elm St", "City", "San Diego", "State", "California", "StateCode", "CA",
                "Country", "United States", "CountryCode", "US", "ZipCode", 92101L, "MobileNumber", phone)));
        await(db.collection("Products").document(pid).set(map("ProductName", "Desk lamp", "Image", "file:///lamp.png", "Category", "Books")));
        // Priced at 12.36, so two of them come to 24.72, the subtotal the personal shopper test
        // expects.
        sid = store("Corner Store", 37.43, -122.09, 12.36, 4L);
        global.setQrpid(pid);
        global.setQrQty("2");
        global.setQrpname("Desk lamp");
        global.setQrprice("12.36");
        global.setQrdesc("A desk lamp");
    }

    /** A store selling the product (20-character id, as MapsActivity needs). */
    public String store(String name, double lat, double lng, double price, long stock) {
        String id = id("S");
        // The store is written twice: under the product's Stores subcollection with position,
        // price and stock, and as a top-level Stores document with address and hours.
        await(db.collection("Products").document(pid).collection("Stores").document(id).set(map("Latitude", lat, "Longitude", lng,
                "StoreName", name, "StoreContact", 5550100L, "StorePrice", price, "StoreRating", 4.5, "InStock", stock, "ReturnPolicy", "1 Week")));
        await(db.collection("Stores").document(id).set(map("StoreName", name, "StreetAddress", "500 Market St", "City", "San Diego",
                "State", "California", "Country", "United States", "ZipCode", 92101L, "StoreContact", 5550100L,
                "SubscriptionPack", "Below 100 Products", "StoreOpenTime", "9 AM", "StoreClosedTime", "9 PM")));
        return id;
    }

    /** A saved address in the user's address book. */
    public String address() {
        String id = id("A");
        await(db.collection("UserProfile").document(uid).collection("Addresses").document(id).set(map("FirstName", "Ada", "LastName", "Lee",
                "StreetAddress", "1 Main St", "City", "Austin", "State", "Texas", "StateCode", "TX", "Country", "United States",
                "ZipCode", 73301L, "MobileNumber", phone)));
        return id;
    }

    /** The wallet made at sign-up (Verifyotp's call), topped up by card. */
    public void wallet(float topUp) throws IOException {
        // Both calls run synchronously through Retrofit's execute(), and their responses are
        // ignored, so a failed call shows up only later as a wrong balance.
        api("https://functions.example/UserIDFromGenericAppswithWalletCreation/").UserIDFromGenericAppswithWalletCreation(uid, phone).execute();
        api("https://payments-api.example/AddMoneyWithPhoneNumber/").AddMoneyWithPhoneNumber("tok_card", topUp, phone).execute();
    }

    public String balance() throws IOException {
        // The balance arrives as text in the response's token field, e.g. "143.59" after a 200
        // top-up and a 56.41 payment.
        return api("https://payments-api.example/balanceAPIWithPhoneNumber/").balanceAPIWithPhoneNumber(phone).execute().body().getToken();
    }

    /** The store map, opened with a location fix beside the stores, once its markers are shown. */
    public static MapsActivity openMap() {
        // setup() followed by idle() lets the map screen's queued start-up work run before the
        // location is injected.
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class).setup().get();
        TestUtil.idle();
        // The injected location sits about 0.01° from the fixture's store, well inside the 5000 m
        // circle the map draws.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.42);
        fix.setLongitude(-122.08);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ViewGroup markers = (ViewGroup) map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // The map view's first child holds the camera text and later children are markers, so more
        // than one child means at least one store is shown.
        waitFor(() -> markers.getChildCount() > 1);
        return map;
    }

    /** The store list; its first row tapped leads to DelivaryMethods. */
    public DelivaryMethods chooseStore() {
        prioritizeactivity list = Robolectric.buildActivity(prioritizeactivity.class).setup().get();
        ListView rows = list.findViewById(R.id.listview);
        // Rows come from an asynchronous read, so the tap waits for at least one; row 0 is built
        // detached and tapped through its layout's listener.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        row(rows, 0).findViewById(R.id.layout).performClick();
        return (DelivaryMethods) next(list);
    }

    /** Waits for the summary's sales tax, then Continue: the payment methods. */
    public PaymentMethods summary(SuccessPage page, String tax) {
        TextView taxtopay = page.findViewById(R.id.taxtopay);
        // Continue is pressed only once the tax text equals the expected string exactly, e.g.
        // "1.69", so a differently formatted tax never matches and the wait fails after 10 s.
        waitFor(() -> tax.equals(taxtopay.getText().toString()));
        page.findViewById(R.id.homepage).performClick();
        return (PaymentMethods) next(page);
    }

    /** Picks the method, waits for its processing fee, then Pay. */
    public void pay(PaymentMethods page, int method, String fee) {
        page.findViewById(method).performClick();
        TextView payfee = page.findViewById(R.id.payfee);
        // The fee label must read "Processing fee: $" followed by the expected fee before Pay is
        // tapped.
        waitFor(() -> ("Processing fee: $" + fee).equals(payfee.getText().toString()));
        page.findViewById(R.id.pay).performClick();
    }

    /** The activity `from` starts next, created and resumed. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so a second next(from) waits
        // for a later start; the holder array lets the lambda keep the intent it saw.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            // The class is rebuilt from the intent's component name and launched with that same
            // intent, so its extras reach the new screen; setup() creates, starts and resumes it.
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            return Robolectric.buildActivity(c, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** next(from), with the phone's locale set to `locale` while that screen starts. */
    public static Activity next(Activity from, Locale locale) {
        Activity[] started = new Activity[1];
        // The locale applies only while the new screen is created and resumed; the previous one is
        // restored afterwards.
        TestUtil.inLocale(locale, () -> started[0] = next(from));
        return started[0];
    }

    public static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public DocumentSnapshot doc(String path) {
        // Segments alternate collection and document names, e.g. "Orders/abc" or
        // "UserProfile/u/Addresses/a"; an odd segment count indexes past the array.
        String[] p = path.split("/");
        com.google.firebase.firestore.DocumentReference ref = db.collection(p[0]).document(p[1]);
        for (int i = 2; i < p.length; i += 2) ref = ref.collection(p[i]).document(p[i + 1]);
        Task<DocumentSnapshot> t = ref.get();
        waitFor(t::isComplete);
        // getResult throws if the read failed, so a failed read surfaces as an exception here.
        return t.getResult();
    }

    /** Waits until the document exists and returns it. */
    public DocumentSnapshot written(String path) {
        DocumentSnapshot[] d = new DocumentSnapshot[1];
        // Each poll issues a fresh read, so a document the app writes later is picked up.
        waitFor(() -> (d[0] = doc(path)).exists());
        return d[0];
    }

    static APIService api(String baseUrl) {
        // Retrofit requires each base URL to end in "/", which every caller's URL does; Gson
        // converts the response bodies into the APIService types.
        return new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build().create(APIService.class);
    }

    private static void await(Task<?> t) {
        waitFor(t::isComplete);
    }

    private static String id(String prefix) {
        // The base-36 time is padded with zeros and cut to 20 characters; e.g. prefix "S" and time
        // "abc123" give "Sabc123" followed by 13 zeros. Two ids differ only if nanoTime changed
        // between the calls.
        String s = prefix + Long.toString(System.nanoTime(), 36) + "00000000000000000000";
        return s.substring(0, 20);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        // Arguments alternate key and value; a repeated key keeps its last value, a non-String key
        // throws ClassCastException, and an odd count indexes past the array.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
