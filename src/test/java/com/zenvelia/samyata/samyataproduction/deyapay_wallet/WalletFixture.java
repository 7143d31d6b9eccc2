/*
 * Gathers the steps the wallet tests share. These are Retrofit clients for the payment endpoints,
 * a signed-in user with a wallet, balance reads, the phone's contacts, moving to the next screen,
 * typing, clicking list rows, waiting for a new dialog and delivering a push. Each screen is built
 * with Robolectric from the intent the previous screen started, so a test walks the app in order.
 * The contacts sit in a static array that the Contacts provider reads on every query, so the
 * latest call to contacts() decides what every later query returns.
 */
package com.zenvelia.samyata.samyataproduction.deyapay_wallet;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvelia.samyata.samyataproduction.APIService;
import com.zenvelia.samyata.samyataproduction.Notifications.MyFirebaseMessagingService;
import com.zenvelia.samyata.samyataproduction.TestUtil;
import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Shared steps of the wallet tests: users with wallets, the phone's contacts, screens, dialogs and pushes. */
final class WalletFixture {
    /**
     * Only static helpers; no instances.
     */
    private WalletFixture() {}

    /**
     * Builds a new Retrofit client with Gson conversion for the given base URL on every call.
     */
    static APIService api(String baseUrl) {
        return new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build().create(APIService.class);
    }

    /** Signs the user in and makes the wallet, as Verifyotp does at sign-up; returns the uid. */
    static String user(String phone) throws Exception {
        // Signing in first gives the uid the wallet call needs, and leaves this user signed in for
        // the steps after.
        String uid = TestUtil.signIn(phone);
        api("https://functions.example/UserIDFromGenericAppswithWalletCreation/").UserIDFromGenericAppswithWalletCreation(uid, phone).execute();
        return uid;
    }

    static String balance(String phone) throws Exception {
        // The balance comes back as text in the body's token field, such as "17.50".
        return api("https://payments-api.example/balanceAPIWithPhoneNumber/").balanceAPIWithPhoneNumber(phone).execute().body().getToken();
    }

    /** The contacts the phone's contacts provider holds: name, number, name, number, ... */
    static void contacts(String... nameNumber) {
        // The array must alternate name and number, so its length must be even; the query loop
        // reads rows[i + 1] for each name.
        Contacts.rows = nameNumber;
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Granted so the app's READ_CONTACTS check passes in the test application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /** Waits for the activity to start its next screen, then starts that screen. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // A one-element array lets the lambda keep the intent it polls for.
        Intent[] intent = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the wait ends at the first
        // started screen and consumes it.
        TestUtil.waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        // A different screen fails with the intent in the message instead of building the wrong
        // activity.
        if (!type.getName().equals(intent[0].getComponent().getClassName())) throw new AssertionError("started " + intent[0]);
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void clickRow(ListView list, int position) {
        // The row view comes from the adapter, and the position is passed as both position and id,
        // so the item click listener sees the row as a real tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Waits for a dialog newer than `before` and returns it. */
    static Dialog dialogAfter(Dialog before) {
        // The latest dialog must differ from before and be showing, so neither the wait dialog
        // itself nor a dialog already closed counts.
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** FCM delivers the server's push to this device's service; returns the screen its notification opens. */
    static Intent deliver(Map<String, String> data) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll(); // the shade keeps no order, so only this message's notification is left in it
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Title and body are read from the data map itself, so a push without those keys gives
        // null text.
        service.onMessageReceived(new RemoteMessage("server", data, data.get("title"), data.get("body")));
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Taking the first notification relies on the shade having been cleared above; the pending
        // intent's saved intent is the screen it opens.
        return shadowOf(all.get(0).contentIntent).getSavedIntent();
    }

    public static class Contacts extends ContentProvider {
        /**
         * Name and number pairs shared by every instance; empty until contacts() sets them.
         */
        static String[] rows = {};

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < rows.length; i += 2) {
                Object[] row = new Object[projection.length];
                for (int k = 0; k < projection.length; k++) {
                    // Each requested column gets the name except the phone number column, which
                    // gets the number; rows A, 1, B, 2 give a cursor of two rows.
                    row[k] = ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[k]) ? rows[i + 1] : rows[i];
                }
                c.addRow(row);
            }
            return c;
        }

        /**
         * Only query returns data; the other operations return null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
