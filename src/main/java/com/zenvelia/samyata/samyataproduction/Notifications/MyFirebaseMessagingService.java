/*
 * Handles incoming FCM messages and turns them into tapped-to-open system notifications.
 * onMessageReceived copies the title, body and data keys into instance fields. For codes 01, 03,
 * 04 and 05 with a signed-in user, it creates a new document in UserProfile/{uid}/Notifications
 * and keeps its id in docid. sendNotification then picks the target activity and its extras from
 * the code. For those same four codes it merges Id, Type, Date and Time into that same document,
 * then posts the notification. The fields are shared across calls, so values from one message
 * persist into the next on the same service instance.
 */
package com.zenvelia.samyata.samyataproduction.Notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.Returns.ReturnsClosedDetail;
import com.zenvelia.samyata.samyataproduction.Returns.ReturnsOpenDetail;
import com.zenvelia.samyata.samyataproduction.deyapay_wallet.RequestMoney.ReceivedNotification;
import com.zenvelia.samyata.samyataproduction.deyapay_wallet.RequestMoney.RequestMoneySentNotification;
import com.zenvelia.samyata.samyataproduction.orders.Cancelorders;
import com.zenvelia.samyata.samyataproduction.orders.closedordersdetails;
import com.zenvelia.samyata.samyataproduction.orders.openorderdetails;
import com.zenvelia.samyata.samyataproduction.orderspickupshipment.ordersifnops;
import com.zenvelia.samyata.samyataproduction.product_search.ProfileNavigation;
import com.zenvelia.samyata.samyataproduction.reviews_model.Global;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    FirebaseAuth mAuth;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * These fields start as "0" and are only reassigned when a message carries a notification
     * payload. A data-only message therefore reuses the previous message's values, or "0" on a
     * fresh instance.
     */
    String flag = "0";
    String cid = "0";
    String docid = "0";
    /**
     * This Date is created once, when the service instance is constructed. Every DateTime written
     * from this instance carries that same moment rather than the receipt time.
     */
    Date d = new Date();
    String FirstName = "0";
    String Amount = "0";
    int ff;
    String status11, Flag = "0";
    String status = "0";
    String SenderID1 = "0";
    String ReceiverId1 = "0";
    String ReceiverPhoneNumberst = "0";
    String SenderAutoId = "0";
    String SenderPhonenumber = "0";
    String sendername = "0";
    String receiverautoID = "0";
    String opdat, docId;




    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        mAuth = FirebaseAuth.getInstance();
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getTitle());
            String title1 = remoteMessage.getNotification().getTitle();
            // getData().get returns null when the key is absent. Every later comparison goes
            // through Objects.equals, so a null code simply falls through to the default
            // ProfileNavigation branch.
            flag = remoteMessage.getData().get("code");
            cid = remoteMessage.getData().get("OrderId");

            Amount = remoteMessage.getData().get("Amount");
            SenderID1 = remoteMessage.getData().get("SenderID");
            System.out.println("Senderid"+SenderID1);
            ReceiverId1 = remoteMessage.getData().get("ReceiverId");
            ReceiverPhoneNumberst = remoteMessage.getData().get("ReceiverPhoneNumber");
            SenderPhonenumber = remoteMessage.getData().get("SenderPhoneNumber");
            SenderAutoId = remoteMessage.getData().get("SenderAutoId");
            status = remoteMessage.getData().get("Status");
            sendername = remoteMessage.getData().get("SenderName");
            receiverautoID = remoteMessage.getData().get("ReceiverAutoID");
            System.out.println(Flag);
            Log.d(TAG, "From:" + remoteMessage.getFrom());
            Log.d(TAG, "Notification MessageBody:" + remoteMessage.getNotification().getBody());
            Log.d(TAG, "Notification data:" + remoteMessage.getData());


        }


            // Only codes 01, 03, 04 and 05 create a Notifications entry, for a signed-in user. sendNotification later
            // merges Id, Type, Date and Time into this same docid for exactly those codes.
            if (mAuth.getUid() != null && (Objects.equals(flag, "01") || Objects.equals(flag, "03") || Objects.equals(flag, "04") || Objects.equals(flag, "05"))) {

                // The initial entry holds only Title, Body and DateTime; sendNotification adds the
                // order or return details to it afterwards.
                Map<String, Object> notsync = new HashMap<>();
                notsync.put("Title", remoteMessage.getNotification().getTitle());
                notsync.put("Body", remoteMessage.getNotification().getBody());
                notsync.put("DateTime", d);


                // document() with no argument makes a client-generated id. That id is available
                // before the write completes, so sendNotification can target the same document
                // straight away.
                DocumentReference customerupdate = db.collection("UserProfile").document(mAuth.getUid()).collection("Notifications").document();
                String id = customerupdate.getId();
                // docid carries the new document's id into sendNotification through the call
                // argument; for other codes it keeps whatever value it already had.
                docid = id;
                customerupdate.set(notsync);
            } else {
                Log.e("", "");
            }




        // Title and body are read null-safely here, so a message without a notification payload
        // still reaches sendNotification, with null text.
        String title12 = remoteMessage.getNotification() != null ? remoteMessage.getNotification().getTitle() : null;
        String messageBody = remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : null;
        sendNotification(title12,messageBody,flag,cid,docid,sendername,Amount,SenderAutoId,status,SenderPhonenumber);

    }




    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String title, String messageBody, String flag, String cid, String docid,String sendername,String amount,String senderautoid,String status,String senderphonenumber) {

        System.out.println("messagebody"+messageBody);
        System.out.println("Amount"+amount);
        System.out.println("name"  +sendername);
        System.out.println("senderid"+senderautoid);

        Intent intent;
        // DT is a year-month-day string in the device locale.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date();

        String DT = dateFormat.format(date);

        // CT uses a 24-hour clock plus an AM/PM marker, so an afternoon time formats like 14:05:09
        // PM.
        DateFormat dft = new SimpleDateFormat("HH:mm:ss a", Locale.getDefault());
        String CT = dft.format(date);

        // Code 05 marks a closed return. The return id is passed as the ReturnId extra.
        if (Objects.equals(flag, "05")){

            Map<String, Object> notsync = new HashMap<>();
            notsync.put("Id", cid);
            notsync.put("Type", "Returned");
            notsync.put("Date",DT);
            notsync.put("Time",CT);


            if (mAuth.getUid() != null) {
                // Merging keeps Title, Body and DateTime from onMessageReceived and adds Id, Type,
                // Date and Time to the same document.
                db.collection("UserProfile").document(mAuth.getUid()).collection("Notifications").document(docid).set(notsync, SetOptions.merge());
            }
            intent = new Intent(this, ReturnsClosedDetail.class);
            intent.putExtra("ReturnId", cid );
        }else if (Objects.equals(flag, "02")){
            intent = new Intent(this, ProfileNavigation.class);
        }else if (Objects.equals(flag, "01")){
            intent = new Intent(this, ordersifnops.class);
            // For code 01 the order id is handed over through the Global application object rather
            // than as an intent extra. The target screen must read it from there.
            final Global global1 = ((Global) ( getApplication()));
            global1.setnotifyoid(cid);

            Map<String, Object> notsync = new HashMap<>();
            notsync.put("Id", cid);
            notsync.put("Type", "PersonalShopper");
            notsync.put("Date",DT);
            notsync.put("Time",CT);


            if (mAuth.getUid() != null) {
                db.collection("UserProfile").document(mAuth.getUid()).collection("Notifications").document(docid).set(notsync, SetOptions.merge());
            }
        }else if (Objects.equals(flag, "03")){
            intent = new Intent(this, closedordersdetails.class);
            // Code 03 likewise hands the order id to the delivered-order screen through
            // Global.setoid, not an extra.
            final Global global = ((Global) ( getApplication()));
            global.setoid(cid);
            Map<String, Object> notsync = new HashMap<>();
            notsync.put("Id", cid);
            notsync.put("Type", "Delivered");
            notsync.put("Date",DT);
            notsync.put("Time",CT);


            if (mAuth.getUid() != null) {
                db.collection("UserProfile").document(mAuth.getUid()).collection("Notifications").document(docid).set(notsync, SetOptions.merge());
            }
        }else if (Objects.equals(flag, "04")){
            intent = new Intent(this, Cancelorders.class);
            Map<String, Object> notsync = new HashMap<>();
            notsync.put("Id", cid);
            notsync.put("Type", "Cancelled");
            notsync.put("Date",DT);
            notsync.put("Time",CT);


            if (mAuth.getUid() != null) {
                db.collection("UserProfile").document(mAuth.getUid()).collection("Notifications").document(docid).set(notsync, SetOptions.merge());
            }

        }else if (Objects.equals(flag, "100")){
            // Code 100 opens the received money request screen. SenderID, ReceiverId and
            // ReceiverAutoId come from the instance fields set in onMessageReceived; the other
            // extras come from the parameters.
            intent = new Intent(this,ReceivedNotification.class);
            intent.putExtra("Amount", amount);
            intent.putExtra("SenderID", SenderID1);
            intent.putExtra("ReceiverId", ReceiverId1);
            intent.putExtra("SenderPhoneNumber",senderphonenumber);
            intent.putExtra("SenderAutoId", senderautoid);
            intent.putExtra("SenderName", sendername);
            intent.putExtra("ReceiverAutoId",receiverautoID);
        }else if (Objects.equals(flag, "101")){
            intent = new Intent(this,RequestMoneySentNotification.class);
            // SenderAutoId here is the field, which holds the same value passed in as
            // senderautoid.
            intent.putExtra("SenderAutoId", SenderAutoId);
            intent.putExtra("Status", status);
        } else if (Objects.equals(flag, "11")){
            // Codes 11, 12 and 13 all open the open-order detail with the order id as Orderid.
            intent = new Intent(this,openorderdetails.class);
            intent.putExtra("Orderid", cid);

        } else if (Objects.equals(flag, "12")){
            intent = new Intent(this,openorderdetails.class);
            intent.putExtra("Orderid", cid);

        } else if (Objects.equals(flag, "13")){
            intent = new Intent(this,openorderdetails.class);
            intent.putExtra("Orderid", cid);

        } else if (Objects.equals(flag, "07")){
            // Codes 07 and 14 both open the open-return detail keyed by ReturnId.
            intent = new Intent(this,ReturnsOpenDetail.class);
            intent.putExtra("ReturnId", cid);
        } else if (Objects.equals(flag, "14")){
            intent = new Intent(this,ReturnsOpenDetail.class);
            intent.putExtra("ReturnId", cid);
        }

        else{
            // Any other code, including null, opens ProfileNavigation with no extras.
            intent = new Intent(this, ProfileNavigation.class);
        }
        // CLEAR_TOP brings an existing instance of the target activity to the top and finishes the
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A random request code keeps each PendingIntent distinct, so one notification's extras
        // are not replaced by a later one's. FLAG_ONE_SHOT lets each PendingIntent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt() /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String channelId = "fcm_default_channel";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.noticon)
                .setColor(getResources().getColor(R.color.sh))
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher))
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later, a notification must belong to a channel. Creating a channel
            // whose id already exists does not reset the user's settings for it, so calling this
            // on every message is harmless.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);

        }

        // The notification id is the current time in milliseconds truncated to int. Each message
        // therefore adds a separate notification instead of replacing the previous one, unless two
        // arrive within the same millisecond.
        notificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());
    }
}
