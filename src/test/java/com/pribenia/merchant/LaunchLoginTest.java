/*
 * Robolectric tests for the launch screen and merchant login. launchSplash builds SplashActivity,
 * advances the main looper two seconds, then waits for the next started activity and removes it
 * from the queue. Without a stored token, launch refreshes the local area list and opens login;
 * with a token, it opens the dashboard and starts push registration. logIn fills the login form
 * and clicks the button carrying the login label, after which each test waits for the resulting
 * activity, toast or dialog.
 */
package com.pribenia.merchant;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;

import com.pribenia.merchant.activities.DashboardActivity;
import com.pribenia.merchant.activities.LoginActivity;
import com.pribenia.merchant.activities.SplashActivity;
import com.pribenia.merchant.databaseHandler.DatabaseHandler;
import com.pribenia.merchant.gcm.GCMRegistrationIntentService;
import com.pribenia.merchant.models.AreaModel;
import com.pribenia.merchant.models.PendingPaymentModel;
import com.pribenia.merchant.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchLoginTest extends AppTestBase {

    /**
     * idleFor runs anything posted to the main looper within the next two seconds; waitFor then
     * covers a next screen chosen only after background work finishes.
     */
    private Intent launchSplash() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        final ShadowApplication shadowApp = shadowOf(app);
        waitFor(() -> shadowApp.peekNextStartedActivity() != null);
        return shadowApp.getNextStartedActivity();
    }

    /**
     * An "old" area stored before launch must be gone afterwards: the stored list starts with the
     * choose-drop-area placeholder, followed by the four server areas in the order the server
     * gives them.
     */
    @Test
    public void launchWithoutTokenStoresAreasAndOpensLogin() throws Exception {
        new DatabaseHandler(app).insertAreaData("old", "Old area");
        Intent next = launchSplash();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        List<String> names = new ArrayList<>();
        for (AreaModel.DataEntity area : new DatabaseHandler(app).getAreas()) {
            names.add(area.getArea_name());
        }
        assertEquals(app.getString(R.string.choosedroparea), names.get(0));
        assertEquals("[Andheri, Bandra, Powai, Juhu]", names.subList(1, names.size()).toString());
    }

    /**
     * A stored token sends launch to the dashboard and queues GCMRegistrationIntentService.
     * Handling the service intent stores a non-empty gcm_key, and handling it a second time leaves
     * that key unchanged.
     */
    @Test
    public void launchWithTokenOpensDashboardAndRegistersForPush() throws Exception {
        Utils.storeString(app, "token", "stored");
        Intent next = launchSplash();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GCMRegistrationIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(GCMRegistrationIntentService.class, service).create().handleIntent();
        String pushToken = Utils.getString(app, "gcm_key");
        assertFalse(pushToken.isEmpty());
        Robolectric.buildIntentService(GCMRegistrationIntentService.class, service).create().handleIntent();
        assertEquals(pushToken, Utils.getString(app, "gcm_key"));
    }

    /**
     * assertTrue fails the test if no view with the login label was found to click.
     */
    private LoginActivity logIn(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextInputLayout) activity.findViewById(R.id.activity_login_txt_layout_email)).getEditText().setText(email);
        ((TextView) activity.findViewById(R.id.activity_login_edt_password)).setText(password);
        assertTrue(clickText(activity.getWindow().getDecorView(), activity.getString(R.string.login)));
        return activity;
    }

    /**
     * A successful merchant login stores the token, id, payment type, minimum order value and full
     * name, saves both pending payments d116 and d118 locally, and opens the dashboard.
     */
    @Test
    public void merchantLoginStoresSessionAndPendingPaymentsAndOpensDashboard() throws Exception {
        logIn("merchant@example.com", "secret123");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Utils.getString(app, "token").isEmpty());
        assertEquals("m1", Utils.getString(app, "_id"));
        assertEquals("Percent", Utils.getString(app, "user_paymenttype"));
        assertEquals(100, Utils.getInt(app, "user_minordervalue"));
        assertFalse(Utils.getString(app, "user_fullname").trim().isEmpty());
        List<String> ids = new ArrayList<>();
        for (PendingPaymentModel payment : new DatabaseHandler(app).getPendingPaymentModels()) {
            ids.add(payment.getBookingID());
        }
        assertEquals(2, ids.size());
        assertTrue(ids.contains("d116") && ids.contains("d118"));
    }

    /**
     * A wrong password shows the server's message as a toast. A driver account with the right
     * password is refused with a dialog instead, stores no token and starts no activity. The
     * second attempt waits on the dialog because the first toast is still the latest toast.
     */
    @Test
    public void refusedLoginsShowTheServerMessageOrTheRefusalDialog() throws Exception {
        logIn("merchant@example.com", "wrong");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());

        logIn("driver@example.com", "secret123");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertEquals("", Utils.getString(app, "token"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
