/*
 * Robolectric tests for the merchant dashboard's drawer, the transaction and settlement ledgers,
 * the delivery detail, the pending-payment list and the graph screen. Before each test, loggedIn
 * sets up a merchant session and grants READ_PHONE_STATE. Each test then builds an activity, waits
 * on background loading with waitFor, and checks views, started intents, stored preferences and
 * the test server's records. Started activities come off the application shadow's queue through
 * nextStarted, so intents must be read in the order they were started. Ledger tests share ledger,
 * rows and row to load a screen, ask for a second page and find rows by reference, while
 * pendingRow forces a layout so list rows exist.
 */
package com.pribenia.merchant;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pribenia.merchant.activities.DashboardActivity;
import com.pribenia.merchant.activities.DeliveryListActivity;
import com.pribenia.merchant.activities.GraphActivity;
import com.pribenia.merchant.activities.LedgerDetailActivity;
import com.pribenia.merchant.activities.LoginActivity;
import com.pribenia.merchant.activities.PendingPaymentListActivity;
import com.pribenia.merchant.activities.TransactionHistoryActivity;
import com.pribenia.merchant.databaseHandler.DatabaseHandler;
import com.pribenia.merchant.models.PendingPaymentModel;
import com.pribenia.merchant.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerLedgerTest extends AppTestBase {

    /**
     * Applies to every test: the session from loginMerchant and the permission grant on the
     * application shadow are both in place before any activity is built.
     */
    @Before
    public void loggedIn() throws Exception {
        loginMerchant();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Removes and returns the oldest started-activity intent not yet read, or null when none is
     * queued, so each call consumes one intent and later assertions see the next one.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Waiting for the "call_count_api" flag means the server count has arrived (2 here). Storing 5
     * locally and sending merchant_delivery_action then shows the drawer title re-read from the
     * stored count rather than from the server.
     */
    @Test
    public void drawerBadgeComesFromTheServerOnceThenFromTheStoredCount() throws Exception {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Menu menu = ((NavigationView) activity.findViewById(R.id.navigation)).getMenu();
        waitFor(() -> Utils.getBoolean(app, "call_count_api"));
        assertEquals(2, Utils.getInt(app, "pendingpayment_count"));
        assertEquals(app.getString(R.string.pendingpaymentscount, 2), menu.findItem(R.id.pendingpay).getTitle());
        Utils.storeInt(app, "pendingpayment_count", 5);
        app.sendBroadcast(new Intent("merchant_delivery_action"));
        // The broadcast receiver runs on the main looper, so it must be idled before the menu
        // title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.pendingpaymentscount, 5), menu.findItem(R.id.pendingpay).getTitle());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndLogoutClearsTheSession() {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Menu menu = ((NavigationView) activity.findViewById(R.id.navigation)).getMenu();
        // The three arrays are matched by index (tab id, tabNo extra "1" to "5", title string), so
        // they must keep the same length and order.
        int[] tabs = {R.id.ongoing, R.id.pending, R.id.completed, R.id.cancelled, R.id.pendingpay};
        String[] tabNos = {"1", "2", "3", "4", "5"};
        int[] titles = {R.string.ongoing, R.string.pending, R.string.completed, R.string.cancelled, R.string.pendingpayments};
        for (int i = 0; i < tabs.length; i++) {
            menu.performIdentifierAction(tabs[i], 0);
            Intent intent = nextStarted();
            assertEquals(DeliveryListActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(tabNos[i], intent.getStringExtra("tabNo"));
            assertEquals(app.getString(titles[i]), intent.getStringExtra("title"));
        }
        // The settlement and transaction items both open TransactionHistoryActivity and differ
        // only in the "screen" extra.
        menu.performIdentifierAction(R.id.mersettlement, 0);
        assertEquals("settlement", nextStarted().getStringExtra("screen"));
        menu.performIdentifierAction(R.id.deliverytransaction, 0);
        Intent ledger = nextStarted();
        assertEquals(TransactionHistoryActivity.class.getName(), ledger.getComponent().getClassName());
        assertEquals("transaction", ledger.getStringExtra("screen"));
        menu.performIdentifierAction(R.id.graph, 0);
        assertEquals(GraphActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Logout only shows a confirmation dialog, so nothing is started until its positive button
        // is clicked; only then is LoginActivity started, the token emptied and the dashboard
        // finished.
        menu.performIdentifierAction(R.id.logout, 0);
        assertNull(nextStarted());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("", Utils.getString(app, "token"));
        assertTrue(activity.isFinishing());
    }

    /**
     * After ledger() the transaction list holds 11 rows; the refresh broadcast drops it back to
     * the 10-row first page, and asking for more again brings back 11, which shows paging restarts
     * from page one.
     */
    @Test
    public void pushedRefreshReloadsTheLedgerFromPageOneAndPagesAgain() throws Exception {
        TransactionHistoryActivity activity = ledger("transaction");
        waitFor(() -> rows(activity).size() == 11);
        app.sendBroadcast(new Intent("merchant_delivery_action"));
        waitFor(() -> rows(activity).size() == 10);
        // The more-listener is read from a private field by reflection so the test can call it
        // directly instead of scrolling to the end of the list.
        OnMoreListener more = ReflectionHelpers.getField(activity.findViewById(R.id.act_transition_hist_rv), "mOnMoreListener");
        // The arguments describe a list of 10 items whose last visible position is 9, as if the
        // user reached the bottom of the first page.
        more.onMoreAsked(10, 1, 9);
        waitFor(() -> rows(activity).size() == 11);
    }

    /**
     * Opens the ledger with the given "screen" extra, waits for the first 10 rows, then asks once
     * for the next page; callers wait for the final total themselves (11 for transaction, 13 for
     * settlement).
     */
    private TransactionHistoryActivity ledger(String screen) throws Exception {
        TransactionHistoryActivity activity = Robolectric.buildActivity(TransactionHistoryActivity.class,
                new Intent().putExtra("screen", screen)).setup().get();
        waitFor(() -> rows(activity).size() == 10);
        SuperRecyclerView list = (SuperRecyclerView) activity.findViewById(R.id.act_transition_hist_rv);
        OnMoreListener more = ReflectionHelpers.getField(list, "mOnMoreListener");
        more.onMoreAsked(10, 1, 9);
        return activity;
    }

    /**
     * Returns the item views currently bound in the SuperRecyclerView's inner RecyclerView.
     */
    private static List<View> rows(Activity activity) {
        return boundRows(((SuperRecyclerView) activity.findViewById(R.id.act_transition_hist_rv)).getRecyclerView());
    }

    /**
     * References are displayed with a "Ref.: " prefix, so the match includes it. The first
     * matching row is returned, or null, which tests use to assert that a reference is absent.
     */
    private static View row(Activity activity, String reference) {
        for (View row : rows(activity)) {
            if (("Ref.: " + reference).contentEquals(text(row, R.id.item_tra_hist_tv_id))) {
                return row;
            }
        }
        return null;
    }

    private static CharSequence text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText();
    }

    /**
     * The settlement screen shows the total to collect in its header and Credit or Debit per row,
     * and clicking a settlement row starts no activity.
     */
    @Test
    public void settlementLedgerShowsAmountToCollectAndCreditOrDebit() throws Exception {
        TransactionHistoryActivity activity = ledger("settlement");
        waitFor(() -> rows(activity).size() == 13);
        assertEquals("₹ 4,523.5", text(activity.getWindow().getDecorView(), R.id.act_transition_hist_tv_amount).toString());
        assertEquals("Credit", text(row(activity, "STL-2024-0301"), R.id.item_tra_hist_tv_type).toString());
        assertEquals("Debit", text(row(activity, "STL-2024-0302"), R.id.item_tra_hist_tv_type).toString());
        row(activity, "STL-2024-0302").performClick();
        assertNull(nextStarted());
    }

    /**
     * The transaction screen hides the header amount and lists no settlement references. Delivery
     * d118 yields two rows: one of type Credit with the driver's name, and one with an empty type
     * and "Platform" as counterparty.
     */
    @Test
    public void transactionLedgerShowsOnlyDeliveriesWithTheirCounterpartyAndOpensDetail() throws Exception {
        TransactionHistoryActivity activity = ledger("transaction");
        waitFor(() -> rows(activity).size() == 11);
        assertEquals(View.GONE, activity.findViewById(R.id.act_transition_hist_tv_amount).getVisibility());
        assertNull(row(activity, "STL-2024-0301"));
        List<String> counterparties = new ArrayList<>();
        for (View row : rows(activity)) {
            if ("Ref.: d118".contentEquals(text(row, R.id.item_tra_hist_tv_id))) {
                counterparties.add(text(row, R.id.item_tra_hist_tv_type) + " " + text(row, R.id.item_tra_hist_tv_drivername));
            }
        }
        assertTrue(counterparties.contains("Credit Suresh Patel"));
        // The leading space comes from the empty type text joined with a space before "Platform".
        assertTrue(counterparties.contains(" Platform"));
        RecyclerView view = ((SuperRecyclerView) activity.findViewById(R.id.act_transition_hist_rv)).getRecyclerView();
        // The scan keeps the last index of each kind: credit is the last Credit row, paid the last
        // row of any other type.
        int credit = -1, paid = -1;
        for (int i = 0; i < rows(activity).size(); i++) {
            if ("Credit".contentEquals(text(rows(activity).get(i), R.id.item_tra_hist_tv_type))) {
                credit = i;
            } else {
                paid = i;
            }
        }
        // Binding one holder to a Credit row and then to a non-Credit row checks that the adapter
        // clears the type text on reuse instead of leaving "Credit" from the earlier bind.
        RecyclerView.ViewHolder reused = view.getAdapter().createViewHolder(view, 0);
        view.getAdapter().bindViewHolder(reused, credit);
        view.getAdapter().bindViewHolder(reused, paid);
        assertEquals("", text(reused.itemView, R.id.item_tra_hist_tv_type).toString());
        // row() returns the first d118 row; clicking it opens LedgerDetailActivity with the
        // delivery id in "delId".
        row(activity, "d118").performClick();
        Intent detail = nextStarted();
        assertEquals(LedgerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("d118", detail.getStringExtra("delId"));
    }

    /**
     * The screen is ready once the booking id PN1018 appears. Both statuses are checked as words,
     * and the drop name is compared with the server's record for d118 rather than a fixed string.
     */
    @Test
    public void deliveryDetailShowsTheDeliveryWithItsStatusInWords() throws Exception {
        LedgerDetailActivity activity = Robolectric.buildActivity(LedgerDetailActivity.class,
                new Intent().putExtra("delId", "d118")).setup().get();
        View screen = activity.getWindow().getDecorView();
        waitFor(() -> "PN1018".contentEquals(text(screen, R.id.row_delivery_recycler_view_tv_booking_id)));
        assertEquals("Delivered", text(screen, R.id.row_delivery_recycler_view_tv_deliverystatus).toString());
        assertEquals("Requested", text(screen, R.id.row_delivery_recycler_view_tv_billpaymentstatus).toString());
        assertEquals(server.delivery("d118").get("dropoff_name").getAsString(),
                text(screen, R.id.row_delivery_recycler_view_tv_drop_name).toString());
    }

    /**
     * RecyclerView creates and binds holders only during layout, so the list is measured and laid
     * out at a fixed 800x2000 first; without this, findViewHolderForAdapterPosition would return
     * null. Each call lays out again, so it reflects data changed since the last call.
     */
    private static View pendingRow(Activity activity, int position) {
        RecyclerView list = ((SuperRecyclerView) activity.findViewById(R.id.recycler_pendinglist)).getRecyclerView();
        list.measure(makeMeasureSpec(800, EXACTLY), makeMeasureSpec(2000, EXACTLY));
        list.layout(0, 0, 800, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Always uses row 0, because after each answer the remaining payment moves to the top.
     */
    private static void clickRowButton(Activity activity, int buttonId) {
        pendingRow(activity, 0).findViewById(buttonId).performClick();
    }

    /**
     * Seeds the local database with the server's pending payments, after which GraphActivity at
     * startup forwards to the pending list. Approving the first row marks it Paid on the server
     * and removes it locally. A second tap on that answered row's old view changes nothing.
     * Rejecting the last row marks it Rejected and finishes the list once it is empty.
     */
    @Test
    public void pendingPaymentsOpenOnStartAndCloseWhenAllAreAnswered() throws Exception {
        DatabaseHandler db = new DatabaseHandler(app);
        for (PendingPaymentModel payment : RestClient().getPendingPayments(Utils.getString(app, "token")).execute().body()) {
            db.insertPendingPayment(payment);
        }
        Robolectric.buildActivity(GraphActivity.class).setup();
        assertEquals(PendingPaymentListActivity.class.getName(), nextStarted().getComponent().getClassName());

        PendingPaymentListActivity activity = Robolectric.buildActivity(PendingPaymentListActivity.class).setup().get();
        String first = db.getPendingPaymentModels().get(0).getBookingID();
        String second = db.getPendingPaymentModels().get(1).getBookingID();
        // The first row's view is kept before answering so a later tap on the same, already
        // answered view can be tested.
        View answered = pendingRow(activity, 0);
        clickRowButton(activity, R.id.btn_appove);
        waitFor(() -> db.getPendingPaymentModels().size() == 1);
        assertEquals("Paid", server.delivery(first).get("bill_payment_status").getAsString());
        answered.findViewById(R.id.btn_reject).performClick();
        assertEquals(1, db.getPendingPaymentModels().size());
        clickRowButton(activity, R.id.btn_reject);
        waitFor(activity::isFinishing);
        assertEquals("Rejected", server.delivery(second).get("bill_payment_status").getAsString());
        assertTrue(db.getPendingPaymentModels().isEmpty());
    }

    /**
     * Stores payments d116 and d118 only in the local database, then opens the list over them.
     */
    private PendingPaymentListActivity pendingPayments() {
        insertPayment("d116");
        insertPayment("d118");
        return Robolectric.buildActivity(PendingPaymentListActivity.class).setup().get();
    }

    /**
     * Each ACTION_REJECTED broadcast reloads the adapter from the database: two rows become one
     * after d116 is deleted, and the activity finishes once d118 is gone as well.
     */
    @Test
    public void rejectedBroadcastReloadsPendingPaymentsFromTheDatabase() {
        DatabaseHandler db = new DatabaseHandler(app);
        PendingPaymentListActivity activity = pendingPayments();
        RecyclerView list = ((SuperRecyclerView) activity.findViewById(R.id.recycler_pendinglist)).getRecyclerView();
        assertEquals(2, list.getAdapter().getItemCount());
        db.deletePayment("d116");
        app.sendBroadcast(new Intent(PendingPaymentListActivity.ACTION_REJECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        db.deletePayment("d118");
        app.sendBroadcast(new Intent(PendingPaymentListActivity.ACTION_REJECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Approve is clicked on row 1 (d118), then d116 is deleted and the list reloaded, so d118
     * moves to position 0 before the answer completes. All of this runs while holding the server
     * object's monitor. The final checks show that the answer marks and removes d118 by its own
     * id, not whichever payment now sits at the clicked position.
     */
    @Test
    public void anAnswerRemovesItsOwnPaymentAfterTheListReloaded() throws Exception {
        DatabaseHandler db = new DatabaseHandler(app);
        PendingPaymentListActivity activity = pendingPayments();
        synchronized (server) {
            pendingRow(activity, 1).findViewById(R.id.btn_appove).performClick();
            db.deletePayment("d116");
            app.sendBroadcast(new Intent(PendingPaymentListActivity.ACTION_REJECTED));
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(activity::isFinishing);
        assertEquals("Paid", server.delivery("d118").get("bill_payment_status").getAsString());
        assertTrue(db.getPendingPaymentModels().isEmpty());
    }

    /**
     * The toolbar title must be the graph string, and clicking the first ImageButton in the
     * toolbar, its back button, must finish the screen.
     */
    @Test
    public void graphScreenHasItsTitleAndBackCloses() {
        GraphActivity activity = Robolectric.buildActivity(GraphActivity.class).setup().get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals(app.getString(R.string.graph), toolbar.getTitle());
        find(toolbar, ImageButton.class).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds the API interface from the RestClient singleton; the pending-payment test calls it
     * synchronously with execute() to seed the database.
     */
    private static com.pribenia.merchant.webservices.ApiInterface RestClient() {
        return com.pribenia.merchant.webservices.RestClient.getInstance().getApiInterface();
    }
}
