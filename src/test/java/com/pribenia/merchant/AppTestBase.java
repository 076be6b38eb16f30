/*
 * Base for the Robolectric tests. Before each test it starts an ApiServer, points the api.base.url
 * property at it and builds a new RestClient so the app's calls reach it, and it stops the server
 * afterwards. Helpers let a test wait for asynchronous answers, find views by text or class, bind
 * adapter rows directly, and store a logged-in session or a pending payment the way the app does.
 */
package com.pribenia.merchant;

import android.app.Application;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nimbusds.jwt.JWTParser;
import com.pribenia.merchant.databaseHandler.DatabaseHandler;
import com.pribenia.merchant.models.LoginUserModel;
import com.pribenia.merchant.models.PendingPaymentModel;
import com.pribenia.merchant.utils.Utils;
import com.pribenia.merchant.webservices.RestClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts a fresh stand-in API server for each test and points the app's RestClient at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ApiServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port, so baseUrl is read only after start.
        server = ApiServer.start(0);
        // This must come before new RestClient, whose constructor reads the property and replaces
        // the shared instance.
        System.setProperty("api.base.url", server.baseUrl());
        new RestClient();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Idles the main looper until the condition holds; Retrofit answers from its own thread.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Sets a five-second limit. Each pass idles the main looper so posted callbacks run,
        // checks the condition, then sleeps 10 ms.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop.
                fail("condition not met in 5 s");
            }
            Thread.sleep(10);
        }
    }

    /**
     * The first view under root that shows the given text, or null.
     */
    protected static View findText(View root, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches too.
        // The search is depth-first in child order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static boolean clickText(View root, String text) {
        View view = findText(root, text);
        // False when no view shows the text, or when performClick finds no click listener to call.
        return view != null && view.performClick();
    }

    /**
     * Depth-first like findText, and root itself is returned when it is of the type.
     */
    protected static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static AlertDialog latestDialog() {
        // The cast throws ClassCastException if the latest dialog is not an AppCompat AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Each row as the adapter creates and binds it, without laying the list out (which would ask
     * for more pages).
     */
    protected static List<View> boundRows(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Each position gets a new holder, so no state carries over from a recycled view.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /**
     * Stores a pending payment request the way the app does when one arrives.
     */
    protected void insertPayment(String id) {
        PendingPaymentModel payment = new PendingPaymentModel();
        payment.setBookingID(id);
        // A fixed assigned time keeps the stored row predictable.
        payment.setAssignedTime("2026-12-01T10:00:00.000Z");
        new DatabaseHandler(app).insertPendingPayment(payment);
    }

    /**
     * Stores the session that LoginActivity stores for the seeded merchant.
     */
    protected void loginMerchant() throws Exception {
        login("merchant@example.com");
    }

    protected void login(String email) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", "secret123");
        // Runs the login call synchronously on the test thread. If the login fails, body is null
        // and the next line throws.
        LoginUserModel user = RestClient.getInstance().getApiInterface().login(body).execute().body();
        Utils.storeString(app, "token", user.getToken());
        // The token is parsed as a JWT and its id claim is stored under "_id". These keys must
        // match the ones the app reads.
        Utils.storeString(app, "_id", JWTParser.parse(user.getToken()).getJWTClaimsSet().getStringClaim("id"));
        Utils.storeString(app, "user_paymenttype", user.getPayment_type());
        Utils.storeInt(app, "user_minordervalue", user.getMinimum_order_value());
    }
}
