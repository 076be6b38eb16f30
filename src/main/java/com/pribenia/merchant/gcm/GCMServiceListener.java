/*
 * Handles incoming GCM push messages for the logged-in merchant. onMessageReceived reads the JSON
 * payload into the shared status, notifType and jsonObject fields and stores any requested
 * delivery count. It then calls sendNotification unless the type is silent, and broadcasts
 * merchant_delivery_action while an activity is visible. sendNotification acts only when the
 * payload's user_id matches the stored one: it picks the screen to open from status, keeps the
 * local pending_payment table in step with the message, and posts the notification.
 * goToDeliveryList only adds tab extras, so intent must already be set before it is called.
 */
package com.pribenia.merchant.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.pribenia.merchant.PribeNiaApplication;
import com.pribenia.merchant.R;
import com.pribenia.merchant.activities.DashboardActivity;
import com.pribenia.merchant.activities.DeliveryListActivity;
import com.pribenia.merchant.activities.LoginActivity;
import com.pribenia.merchant.activities.PendingPaymentListActivity;
import com.pribenia.merchant.databaseHandler.DatabaseHandler;
import com.pribenia.merchant.models.PendingPaymentModel;
import com.pribenia.merchant.models.Unauthorised;
import com.pribenia.merchant.utils.Constant;
import com.pribenia.merchant.utils.Utils;
import com.google.android.gms.gcm.GcmListenerService;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class helps for continuous listening of GCM messages while in background
 */
public class GCMServiceListener extends GcmListenerService {

    /**
     * Reset for each message, so a message with no payload leaves status, notifType and jsonObject
     * empty instead of keeping the previous message's values.
     */
    String status = "";
    String notifType = "";
    /**
     * Rebuilt for each array element and passed straight to the database, so afterwards it holds
     * the last payment written.
     */
    PendingPaymentModel mPendingPaymentModel;
    /**
     * Target of the notification tap; the status branches in sendNotification assign it, and
     * goToDeliveryList adds extras to it.
     */
    Intent intent;
    private JSONObject jsonObject;

    public GCMServiceListener() {
    }

    /**
     * @param from the sender id
     * @param data contains payload
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        super.onMessageReceived(from, data);
        String title = data.getString("message");
        String payload = data.getString("payload");
        status = "";
        notifType = "";
        jsonObject = new JSONObject();

        //parse payload and generate notif data
        if (!TextUtils.isEmpty(payload)) {
            try {
                jsonObject = new JSONObject(payload);
                // getString throws when status is missing, and the catch turns that into an empty
                // status. A throw from a later line keeps notifType: a payload with type silent
                // and requested_delivery_count "abc" ends with status empty and notifType silent.
                status = jsonObject.getString("status");
                if (jsonObject.has("type")) {
                    notifType = jsonObject.getString("type");
                } else {
                    notifType = "";
                }
                if (jsonObject.has("requested_delivery_count")) {
                    // The count is stored only when the key is present; otherwise the earlier
                    // stored value stays.
                    Utils.storeInt(this, Constant.KEY_PENDING_PAYMENT_COUNT, jsonObject.getInt("requested_delivery_count"));
                }
            } catch (Exception e) {
                status = "";
                e.printStackTrace();
            }
        }
        // A silent type or empty message text skips the notification, yet the broadcast below is
        // still sent.
        if (!notifType.equalsIgnoreCase("silent") && !TextUtils.isEmpty(title)) {
            sendNotification(title);
        }

        if (PribeNiaApplication.isActivityVisible()) {
            Intent intent = new Intent("merchant_delivery_action");
            sendBroadcast(intent);
        }

    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param title GCM message received.
     */
    private void sendNotification(String title) {
        // Nothing happens, not even a notification, unless the stored _id is non-empty and equals
        // the payload's user_id.
        String user_id = Utils.getString(this, "_id");

        if (!user_id.isEmpty() && user_id.equals(jsonObject.optString("user_id"))) {
            Utils.clearAllNotifications(this);
            Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(500);
            String token = Utils.getString(this, "token");
            String userID = Utils.getString(this, "_id");
            // userID reads the same key already checked non-empty above, so only a missing token
            // routes to the login screen.
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userID)) {
                intent = new Intent(this, LoginActivity.class);
            } else {
                // An empty status, from a missing or unparsable payload, opens the dashboard
                // instead.
                if (!TextUtils.isEmpty(status)) {
                    intent = new Intent(this, DeliveryListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // These three statuses open tab 1. When payment_status is reject or approve,
                    // in any letter case, the local row for the payload's _id is removed first.
                    if (status.equalsIgnoreCase("order_pickedup") || status.equalsIgnoreCase("order_placed") || status.equalsIgnoreCase("going_to_merchant")) {
                        if(jsonObject.optString("payment_status").equalsIgnoreCase("reject")||jsonObject.optString("payment_status").equalsIgnoreCase("approve")) {
                            DatabaseHandler databaseHandler = new DatabaseHandler(this);
                            databaseHandler.deletePayment(jsonObject.optString("_id"));
                        }
                        goToDeliveryList("1", getString(R.string.ongoing));
                    } else if (status.equalsIgnoreCase("order_pending")) {
                        goToDeliveryList("2", getString(R.string.pending));
                    } else if (status.equalsIgnoreCase("order_delivered")) {
                        // A delivered order always loses its local row. Only payment_status
                        // exactly reject opens tab 5, because this comparison is case-sensitive,
                        // so REJECT opens tab 3.
                        DatabaseHandler databaseHandler = new DatabaseHandler(this);
                        databaseHandler.deletePayment(jsonObject.optString("_id"));
                        if(jsonObject.optString("payment_status").equals("reject")){
                            goToDeliveryList("5", getString(R.string.pendingpayments));
                        } else {
                            goToDeliveryList("3", getString(R.string.completed));
                        }
                    } else if (status.equalsIgnoreCase("order_cancelled")) {
                        goToDeliveryList("4", getString(R.string.cancelled));
                    } else if (status.equalsIgnoreCase("payment_pending")) {
                        // With an array present, the table is emptied and refilled from it, so it
                        // mirrors the server list; without one, the pending payments tab opens.
                        JSONArray mJSONArray = jsonObject.optJSONArray("pending_payment");
                        if (mJSONArray != null) {
                            DatabaseHandler databaseHandler = new DatabaseHandler(this);
                            databaseHandler.deleteTable("pending_payment");
                            int length = mJSONArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject jsonObj = mJSONArray.optJSONObject(i);
                                mPendingPaymentModel = new PendingPaymentModel();
                                mPendingPaymentModel.setBookingID(jsonObj.optString("_id"));
                                mPendingPaymentModel.setBill_number(jsonObj.optString("bill_number"));
                                mPendingPaymentModel.setDriverName(jsonObj.optString("driver_name"));
                                mPendingPaymentModel.setBillAmount(jsonObj.optString("bill_amount"));
                                mPendingPaymentModel.setAssignedTime(jsonObj.optString("timestamp"));
                                databaseHandler.insertPendingPayment(mPendingPaymentModel);
                            }
                            intent = new Intent(this, DashboardActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        } else {
                            goToDeliveryList("5", getString(R.string.pendingpayments));
                        }
                    } else if (status.equalsIgnoreCase("auto_logout")) {
                        // Stores is_logout as true and posts an Unauthorised event on the default
                        // EventBus; this branch does not assign intent.
                        Utils.storeBoolean(this, "is_logout", true);
                        EventBus.getDefault().post(new Unauthorised());
                    }
                } else {
                    intent = new Intent(this, DashboardActivity.class);
                }
            }
            // The request code comes from the current time, so each notification gets its own
            // PendingIntent rather than updating an earlier one. FLAG_ONE_SHOT lets it fire once,
            // and the parent stack gives the opened screen a back path.
            PendingIntent resultPendingIntent = TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(intent)
                    .getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_ONE_SHOT);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(Utils.getNotificationIcon())
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                    .setContentText(title)
                    .setLights(0xFF00FFFF, 500, 500)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setVibrate(new long[]{500, 500})
                    .setContentIntent(resultPendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The id is always 0, so each new notification replaces the one shown before.
            notificationManager.notify(0, notificationBuilder.build());
            // While the app is open, payment_pending also starts the pending payments screen at
            // once, whether or not an array came. Picked-up or delivered orders with
            // payment_status reject or approve send action_rejected, while order_placed and
            // going_to_merchant do not.
            if (Utils.isAppOpened()) {
                if (status.equalsIgnoreCase("payment_pending")) {
                    Intent mIntent = new Intent(this, PendingPaymentListActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mIntent);
                }else if(status.equalsIgnoreCase("order_pickedup")||status.equalsIgnoreCase("order_delivered")) {
                    if (jsonObject.optString("payment_status").equalsIgnoreCase("reject") || jsonObject.optString("payment_status").equalsIgnoreCase("approve")){
                        Intent mIntent = new Intent();
                        mIntent.setAction("action_rejected");
                        sendBroadcast(mIntent);
                    }
                }
            }
        }
    }

    /**
     * Tab numbers used here: 1 ongoing, 2 pending, 3 completed, 4 cancelled and 5 pending
     * payments, each paired with its string resource title.
     */
    public void goToDeliveryList(String tabNo, String title) {
        intent.putExtra("tabNo", tabNo);
        intent.putExtra("title", title);
    }
}
