/*
 * Builds the Firestore data that order tests start from, and provides helpers that drive screens
 * under Robolectric. The constructor signs a user in through TestUtil, then writes a profile keyed
 * by that uid, a store and a product. order() writes each order twice: the full document in
 * Orders, and a shorter copy under Orderers/{uid}/{list}. Both copies carry the fixture's store
 * and product ids. The static helpers work on any activity: next() waits for the activity that a
 * screen starts and builds it, and click(), find(), await() and dropOneNetwork() let the app's
 * background work finish before the test checks anything. utc() is a JUnit rule that pins the
 * default time zone for one test.
 */
package com.zenvelia.samyata.samyataproduction.orders;

import static com.zenvelia.samyata.samyataproduction.TestUtil.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.zenvelia.samyata.samyataproduction.APIService;
import com.zenvelia.samyata.samyataproduction.TestUtil;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Orders test data: a signed-in user with a profile, a store, a product, and orders placed by
 * the purchase flow (Orders/{id} and the user's OpenOrders or ClosedOrders copy).
 */
public class OrdersFixture {
    /**
     * Milliseconds in a day: 24 × 3600 × 1000 = 86,400,000. Because it is a long, a caller's
     * expression such as 20 * DAY is also worked out in long arithmetic.
     */
    public static final long DAY = 24L * 3600 * 1000;
    public final FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * The cast holds only when the test application is Global; otherwise building the fixture
     * throws ClassCastException.
     */
    public final Global global = (Global) RuntimeEnvironment.getApplication();
    /**
     * uid is known only after sign-in, so the constructor assigns it; sid and pid are fixed ids
     * that every order() stamps into StoreId and ProductId.
     */
    public final String uid, sid = "StoreOfTwentyChars01", pid = "Prod1";
    /**
     * Per-instance counter that is incremented before use, so one fixture's orders are Order1,
     * Order2 and so on.
     */
    private int next;

    public OrdersFixture(String phone) {
        // Sign-in has to come first, because the profile document below is keyed by the uid it
        // returns.
        uid = TestUtil.signIn(phone);
        // Each write is awaited so the data is already in Firestore when an activity under test
        // reads it; ZipCode is stored as a Long.
        await(db.collection("UserProfile").document(uid).set(map("FirstName", "Ada", "LastName", "Lee", "StreetAddress", "9 Elm St",
                "City", "San Diego", "State", "California", "Country", "United States", "ZipCode", 92101L, "MobileNumber", phone)));
        await(db.collection("Stores").document(sid).set(map("StoreName", "Corner Store", "StreetAddress", "500 Market St",
                "City", "San Diego", "State", "California", "Country", "United States", "ZipCode", 92101L)));
        await(db.collection("Products").document(pid).set(map("ProductName", "Desk lamp", "Image", "file:///lamp.png")));
    }

    /** The wallet Verifyotp makes at sign-up (card payments are booked against it). */
    public void wallet(String phone) throws IOException {
        // Runs the call synchronously with execute() and ignores the response, so an HTTP error
        // status passes without notice and only an IOException stops the test.
        new Retrofit.Builder().baseUrl("https://functions.example/UserIDFromGenericAppswithWalletCreation/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(APIService.class)
                .UserIDFromGenericAppswithWalletCreation(uid, phone).execute();
    }

    /** An order of the product, as the purchase flow leaves it; list is "OpenOrders" or "ClosedOrders". */
    public String order(String list, String name, Date when, String method, Object... extra) {
        // The id is used both as the document name and as the OrderId field.
        String oid = "Order" + (++next);
        Map<String, Object> order = map("OrderId", oid, "ProductName", name, "ProductImage", "file:///lamp.png", "ImageQR", "file:///qr.png",
                "ProductPrice", 20.0, "FinalPrice", 21.5, "SalesTax", 1.5, "QuantityOrdered", 1L, "ProductId", pid, "StoreId", sid,
                "DeliveryMethods", method, "StoreLatitude", 32.71, "StoreLongitude", -117.16, "ShopperId", uid, "OrderClosedDateTime", when);
        // extra is applied after the defaults, so a repeated key replaces the default. For
        // example, "ReturnExpiry", date adds a field, and "DeliveryMethods", x would override
        // method.
        order.putAll(map(extra));
        await(db.collection("Orders").document(oid).set(order));
        // The list copy always has Status "in progress" and a placed time one DAY before when.
        // With when = now − DAY, the order was placed at now − 2·DAY.
        await(db.collection("Orderers").document(uid).collection(list).document(oid).set(map("OrderId", oid, "ProductName", name,
                "ProductPrice", 20.0, "FinalPrice", 21.5, "ProductImage", "file:///lamp.png", "DeliveryMethods", method, "StoreId", sid,
                "Status", "in progress", "OrderPlacedDateTime", new Date(when.getTime() - DAY), "OrderClosedDateTime", when)));
        return oid;
    }

    /** The document at a path such as "Orders/Order1". */
    public DocumentSnapshot doc(String path) {
        // The path alternates collection and document names, so it needs an even number of
        // segments, at least two. "Orderers/u/ReturnsOpen/R1" takes one trip through the loop,
        // with i = 2.
        String[] seg = path.split("/");
        DocumentReference ref = db.collection(seg[0]).document(seg[1]);
        for (int i = 2; i < seg.length; i += 2) ref = ref.collection(seg[i]).document(seg[i + 1]);
        Task<DocumentSnapshot> t = ref.get();
        // getResult() throws if the read failed, so a failed read surfaces here and not as a
        // missing document.
        waitFor(t::isComplete);
        return t.getResult();
    }

    /** Starts, as the app does, the activity that `from` starts next (waiting for it). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // A one-element array gives the lambda a slot it can write to.
        Intent[] intent = new Intent[1];
        // getNextStartedActivity() removes the intent it returns, so each started activity is
        // picked up once. The wait lasts until the app has started something.
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Only the target class name is compared; a different screen fails the test with the whole
        // intent in the message.
        if (!intent[0].getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent[0]);
        }
        // The activity is built from the app's own intent, so it gets the same extras. setup()
        // takes it through create, start and resume.
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /** Broadcasts that the mobile network dropped while the active one stays connected. */
    public static void dropOneNetwork(Activity a) {
        // A mobile NetworkInfo in the DISCONNECTED state, marked as available, sent as the
        // broadcast's extra; the active network is left as it is.
        NetworkInfo dropped = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.DISCONNECTED);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, dropped));
        // Runs the work the receiver posted, so its effects are in place when this returns.
        TestUtil.idle();
    }

    /**
     * Clicks the view, then idles so listeners and posted tasks have run before the test asserts
     * anything.
     */
    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        TestUtil.idle();
    }

    /** The first view below root whose class is (or extends) type. */
    public static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search in which root itself counts; it returns null when no view in the tree
        // matches.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Waits only for completion; a failed task still returns normally.
     */
    public static void await(Task<?> task) {
        waitFor(task::isComplete);
    }

    /**
     * kv alternates String keys and values, e.g. map("A", 1, "B", 2). A later duplicate key
     * overwrites an earlier one, a non-String key throws ClassCastException, and an odd length
     * throws on the missing value.
     */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Runs a test in UTC (Cancelorders sorts with Date.parse, which reads only UTC and US zone names), then restores the zone. */
    public static TestRule utc() {
        // ExternalResource calls before() ahead of the test and after() in a finally block, so the
        // zone is restored even when the test fails.
        return new ExternalResource() {
            private TimeZone zone;

            @Override
            protected void before() {
                zone = TimeZone.getDefault();
                TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            }

            @Override
            protected void after() {
                TimeZone.setDefault(zone);
            }
        };
    }
}
