/*
 * Robolectric tests for the merchant app's handling of pushes and the paths that follow from them:
 * which screen each push opens, forced logout, sending device details, the phone-permission
 * prompt, the exit prompt, reporting of API errors and screen tracking. The push helper runs the
 * listener service with an intent that carries a message and a payload. It waits until the service
 * stops itself, then compares the notification with id 0 before and after, so a test gets null
 * when nothing new was posted. target then reads the intent that the posted notification would
 * launch. The tests share state through Utils preference keys such as "token", "is_logout" and
 * "pendingpayment_count", through the local database, and through what the server recorded
 * (deviceInfo).
 */
package com.pribenia.merchant;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pribenia.merchant.activities.DashboardActivity;
import com.pribenia.merchant.activities.DeliveryListActivity;
import com.pribenia.merchant.activities.LoginActivity;
import com.pribenia.merchant.databaseHandler.DatabaseHandler;
import com.pribenia.merchant.gcm.GCMServiceListener;
import com.pribenia.merchant.models.PendingPaymentModel;
import com.pribenia.merchant.models.Unauthorised;
import com.pribenia.merchant.services.UpdateDeviceIntentService;
import com.pribenia.merchant.utils.Utils;
import com.pribenia.merchant.webservices.ApiConstant;
import com.pribenia.merchant.webservices.OnApiFailureListener;
import com.pribenia.merchant.webservices.RetrofitCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonSyntaxException;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushLogoutTest extends AppTestBase {

    /**
     * Runs before every test, so each test starts logged in; pushes whose user_id is "m1" are
     * expected to count as this merchant's and "m2" as someone else's.
     */
    @Before
    public void loggedIn() throws Exception {
        loginMerchant();
    }

    /**
     * Its Robolectric shadow reports the notifications the listener posted.
     */
    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Delivers a push through the GCM stand-in and waits until the listener has handled it. */
    private Notification push(String message, String payload) throws Exception {
        // A new post under the same id replaces the stored Notification object, so comparing
        // references afterwards shows whether the listener posted anything.
        Notification before = shadowOf(notifications()).getNotification(0);
        Intent intent = new Intent().putExtra("message", message).putExtra("payload", payload);
        // buildService only creates the service, so onStartCommand is called by hand with start id
        // 1.
        GCMServiceListener service = Robolectric.buildService(GCMServiceListener.class, intent).create().get();
        service.onStartCommand(intent, 0, 1);
        // Polls every 10 ms, for up to 5000 ms of wall-clock time, until the service calls
        // stopSelf, in case the handling finishes after onStartCommand returns; on timeout the
        // assert below fails the test instead of letting it read stale state.
        long end = System.currentTimeMillis() + 5000;
        while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue("the listener did not finish", shadowOf(service).isStoppedBySelf());
        // Runs work queued on the main thread, such as a notify call or a broadcast, before the
        // notification is read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification after = shadowOf(notifications()).getNotification(0);
        // Null means nothing new was posted; target must not be given that result, since it would
        // throw NullPointerException.
        return after == before ? null : after;
    }

    private static Intent target(Notification notification) {
        // When a PendingIntent wraps several intents, as one from getActivities does with the
        // earlier ones forming the back stack, the last intent is the screen a tap opens.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    @Test
    public void pushForTheMerchantNotifiesAndUpdatesState() throws Exception {
        // Seeds a locally stored pending payment so the test can check that this push clears it
        // (the isEmpty check below).
        insertPayment("d116");
        // An order_pickedup push with payment_status approve is expected to open
        // DeliveryListActivity on tab "1" and to store requested_delivery_count, here 1, under
        // "pendingpayment_count".
        Notification notification = push("Payment approved",
                "{\"status\":\"order_pickedup\",\"user_id\":\"m1\",\"_id\":\"d116\",\"payment_status\":\"approve\","
                        + "\"requested_delivery_count\":1}");
        Intent intent = target(notification);
        assertEquals(DeliveryListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("tabNo"));
        assertEquals(1, Utils.getInt(app, "pendingpayment_count"));
        assertTrue(new DatabaseHandler(app).getPendingPaymentModels().isEmpty());
    }

    @Test
    public void eachStatusOpensItsScreen() throws Exception {
        // Each row is {status, payment_status, expected tabNo}. order_delivered opens tab 3, but
        // with payment_status reject it opens tab 5, so payment_status can override the status;
        // the assert message status+payment_status names the failing row.
        String[][] cases = {{"order_pending", "", "2"}, {"order_delivered", "", "3"}, {"order_delivered", "reject", "5"},
                {"order_cancelled", "", "4"}, {"payment_pending", "", "5"}};
        for (String[] c : cases) {
            Intent intent = target(push("Update " + c[0] + c[1], "{\"status\":\"" + c[0] + "\",\"user_id\":\"m1\","
                    + "\"payment_status\":\"" + c[1] + "\"}"));
            assertEquals(c[0] + c[1], c[2], intent.getStringExtra("tabNo"));
        }
        // An "old" payment is stored first, so the size-1 check proves the push's pending_payment
        // list replaces what was stored and is not appended to it.
        insertPayment("old");
        // Unlike the earlier payment_pending row, which has no pending_payment array and opens tab
        // 5, this push carries the array and opens DashboardActivity.
        Intent dashboard = target(push("New request", "{\"status\":\"payment_pending\",\"user_id\":\"m1\","
                + "\"pending_payment\":[{\"_id\":\"d118\",\"driver_name\":\"Suresh\",\"bill_amount\":\"691\","
                + "\"bill_number\":\"INV1018\",\"timestamp\":\"2026-12-01T10:00:00.000Z\"}]}"));
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        List<PendingPaymentModel> stored = new DatabaseHandler(app).getPendingPaymentModels();
        assertEquals(1, stored.size());
        assertEquals("d118", stored.get(0).getBookingID());
    }

    @Test
    public void silentOrOtherUsersPushesPostNothingButVisibleScreensAreTold() throws Exception {
        // A visible DashboardActivity gives the broadcasts a screen to reach; clearing afterwards
        // drops whatever its setup sent, so only the three pushes are counted.
        Robolectric.buildActivity(DashboardActivity.class).setup();
        shadowOf(app).clearBroadcastIntents();
        // Three cases post no notification: type "silent", a different user_id and a null payload.
        assertNull(push("Quiet", "{\"status\":\"order_pending\",\"user_id\":\"m1\",\"type\":\"silent\"}"));
        assertNull(push("Not yours", "{\"status\":\"order_pending\",\"user_id\":\"m2\"}"));
        assertNull(push("No payload", null));
        List<String> actions = new ArrayList<>();
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            actions.add(broadcast.getAction());
        }
        // Each of the three pushes still sends exactly one broadcast with action
        // merchant_delivery_action, including the other user's push and the one without a payload.
        assertEquals(3, actions.size());
        assertTrue(actions.stream().allMatch("merchant_delivery_action"::equals));
    }

    @Test
    public void autoLogoutPushShowsTheLogoutPopup() throws Exception {
        // The dashboard is kept in front to host the popup, and its getString supplies the
        // expected text.
        Activity screen = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        push("Logged out", "{\"status\":\"auto_logout\",\"user_id\":\"m1\"}");
        // Waited for rather than checked at once, since the popup may appear only after push has
        // returned.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        assertTrue(Utils.getBoolean(app, "is_logout"));
        assertEquals(screen.getString(R.string.loggedout),
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void deviceDetailsAreSentOnceThePhonePermissionIsGranted() throws Exception {
        // The permission, device id and "gcm_key" are all in place before the dashboard starts,
        // because the next started service is expected to be UpdateDeviceIntentService.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        Utils.storeString(app, "gcm_key", "push-token-1");
        Robolectric.buildActivity(DashboardActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpdateDeviceIntentService.class.getName(), started.getComponent().getClassName());
        String token = Utils.getString(app, "token");
        // The server answers 401 to any token it did not sign, so this first run must leave
        // "device_detail_update" false.
        Utils.storeString(app, "token", "not-a-token-the-server-issued");
        Robolectric.buildIntentService(UpdateDeviceIntentService.class, started).create().handleIntent();
        assertFalse(Utils.getBoolean(app, "device_detail_update"));
        // With the real token restored, the same intent is handled again and its details reach the
        // server.
        Utils.storeString(app, "token", token);
        Robolectric.buildIntentService(UpdateDeviceIntentService.class, started).create().handleIntent();
        // deviceInfo returns a copy of the last body PUT to update_device_info, keyed by the
        // account id taken from the token.
        JsonObject device = server.deviceInfo("m1");
        assertEquals("push-token-1", device.get("device_token").getAsString());
        assertEquals("356938035643809", device.get("device_id").getAsString());
        assertEquals("android", device.get("device_type").getAsString());
        assertTrue(Utils.getBoolean(app, "device_detail_update"));
    }

    @Test
    public void refusedPhonePermissionShowsTheAlertThatOpensSettings() {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // READ_PHONE_STATE was never granted here, so the dashboard must start no device-update
        // service.
        assertNull(shadowOf(app).getNextStartedService());
        // The denial is delivered by hand with request code 100; the alert's positive button is
        // then expected to open this app's details page in system settings.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.pribenia.merchant", settings.getDataString());
    }

    @Test
    public void unauthorisedAnswerForcesLogoutToTheLoginScreen() throws Exception {
        // A token the server did not sign gets a 401, which the list screen's first request is
        // expected to turn into "is_logout" plus a popup.
        Utils.storeString(app, "token", "not-a-token-the-server-issued");
        DeliveryListActivity activity = Robolectric.buildActivity(DeliveryListActivity.class,
                new Intent().putExtra("tabNo", "1").putExtra("title", "Ongoing")).setup().get();
        waitFor(() -> Utils.getBoolean(app, "is_logout") && latestDialog() != null && latestDialog().isShowing());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Only the NEW_TASK and CLEAR_TASK bits are masked and checked, so the login screen
        // replaces the task; any other flags are allowed.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // Confirming the logout empties "token" and "_id" and resets "is_logout" to false.
        assertEquals("", Utils.getString(app, "token"));
        assertEquals("", Utils.getString(app, "_id"));
        assertFalse(Utils.getBoolean(app, "is_logout"));
    }

    @Test
    public void backOnTheDashboardAsksBeforeExiting() {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Back on the dashboard shows the exit prompt; the negative button must dismiss it and
        // leave the activity running.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exitapp),
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(latestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void serverDownShowsNotRespondingAsSnackbarOrThroughTheListener() throws Exception {
        // With the server stopped, the list request cannot connect, and the screen is expected to
        // show SERVER_NOT_RESPONDING somewhere in its view tree.
        server.stop();
        DeliveryListActivity list = Robolectric.buildActivity(DeliveryListActivity.class,
                new Intent().putExtra("tabNo", "1").putExtra("title", "Ongoing")).setup().get();
        waitFor(() -> findText(list.getWindow().getDecorView(), ApiConstant.SERVER_NOT_RESPONDING) != null);

        List<String> heard = new ArrayList<>();
        // A failure listener (heard::add) is passed, so every message is collected in order
        // instead of being shown on screen.
        RetrofitCallback<Object> callback = new RetrofitCallback<Object>(list, null, heard::add) {
            @Override
            public void onSuccess(Object response) {
            }
        };
        // Expected mapping, in order: timeout to TIMEOUT, unknown host to NO_INTERNET, refused
        // connection to SERVER_NOT_RESPONDING, JSON syntax to PARSE_ERROR, any other IOException
        // to its own message, and anything else to SOMETHING_WRONG.
        Throwable[] failures = {new SocketTimeoutException(), new UnknownHostException(), new ConnectException(),
                new JsonSyntaxException("bad"), new IOException("Bill number taken"), new IllegalStateException()};
        for (Throwable failure : failures) {
            callback.onFailure(null, failure);
        }
        MediaType json = MediaType.parse("application/json");
        // A 400 with a JSON message reports that message, a 500 with an empty body
        // SOMETHING_WRONG, and a 502 with an HTML body PARSE_ERROR; the 201 is expected to report
        // SOMETHING_WRONG as well.
        callback.onResponse(null, Response.error(400, ResponseBody.create(json, "{\"message\":\"Delivery not found\"}")));
        callback.onResponse(null, Response.error(500, ResponseBody.create(json, "")));
        callback.onResponse(null, Response.error(502, ResponseBody.create(json, "<html>gateway</html>")));
        callback.onResponse(null, Response.success(new Object(), new okhttp3.Response.Builder().code(201)
                .message("Created").protocol(Protocol.HTTP_1_1).request(new Request.Builder().url(server.baseUrl()).build()).build()));
        assertEquals(java.util.Arrays.asList(ApiConstant.TIMEOUT, ApiConstant.NO_INTERNET,
                ApiConstant.SERVER_NOT_RESPONDING, ApiConstant.PARSE_ERROR, "Bill number taken",
                ApiConstant.SOMETHING_WRONG, "Delivery not found", ApiConstant.SOMETHING_WRONG,
                ApiConstant.PARSE_ERROR, ApiConstant.SOMETHING_WRONG), heard);

        // A 498 reply is expected to set "is_logout".
        callback.onResponse(null, Response.error(498, ResponseBody.create(json, "")));
        assertTrue(Utils.getBoolean(app, "is_logout"));
    }

    @Test
    public void everyScreenIsTrackedAndTheUpdateCheckShowsNothing() {
        // Clears earlier log lines, so the check sees only entries from the two screens opened
        // here.
        ShadowLog.clear();
        Robolectric.buildActivity(LoginActivity.class).setup();
        Robolectric.buildActivity(DashboardActivity.class).setup();
        String hits = ShadowLog.getLogsForTag("Analytics").toString();
        // Each screen is expected to log a line under the Analytics tag that contains
        // screen=<simple class name>.
        assertTrue(hits, hits.contains("screen=LoginActivity") && hits.contains("screen=DashboardActivity"));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }
}
