/*
 * Drives the delivery screens against the test server: adding a delivery from the dashboard or the
 * add screen, field checks, the device id without phone permission, place picking, and the paged
 * delivery list with its tabs and its edit, cancel, reject and approve actions. Each test starts
 * logged in as the seeded merchant, with READ_PHONE_STATE granted and three areas stored. Results
 * are checked both on screen and in the records the server holds.
 */
package com.pribenia.merchant;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.gson.JsonObject;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pribenia.merchant.activities.AddDeliveryActivity;
import com.pribenia.merchant.activities.DashboardActivity;
import com.pribenia.merchant.activities.DeliveryListActivity;
import com.pribenia.merchant.databaseHandler.DatabaseHandler;
import com.pribenia.merchant.models.DeliveryModel;
import com.pribenia.merchant.webservices.ApiConstant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeliveriesTest extends AppTestBase {

    /**
     * The choosedroparea placeholder is inserted first so it sits at spinner position 0, which the
     * form treats as no area chosen.
     */
    @Before
    public void loggedInWithAreas() throws Exception {
        loginMerchant();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DatabaseHandler db = new DatabaseHandler(app);
        db.insertAreaData(app.getString(R.string.choosedroparea), app.getString(R.string.choosedroparea));
        db.insertAreaData("a1", "Andheri");
        db.insertAreaData("a2", "Bandra");
    }

    /**
     * Form fields are TextInputLayouts, and the text is held by the EditText inside.
     */
    private static EditText field(Activity activity, int id) {
        return ((TextInputLayout) activity.findViewById(id)).getEditText();
    }

    /**
     * Errors are read from the layout, where the form sets them.
     */
    private static CharSequence error(Activity activity, int id) {
        return ((TextInputLayout) activity.findViewById(id)).getError();
    }

    /** Picks an area the way a merchant does: search in the spinner's dialog, then tap the match. */
    private static void pickArea(Activity activity, String search) {
        // The click opens the searchable dialog. The first EditText and ListView found in its
        // window are the search box and the result list.
        activity.findViewById(R.id.act_adddel_spnr_area).performClick();
        View content = latestDialog().getWindow().getDecorView();
        ((EditText) find(content, EditText.class)).setText(search);
        ListView list = (ListView) find(content, ListView.class);
        // The query must narrow the list to exactly one match, so tapping position 0 selects that
        // area.
        assertEquals(1, list.getAdapter().getCount());
        // performItemClick with a null view still runs the list's item listener for position 0.
        list.performItemClick(null, 0, 0);
    }

    private DashboardActivity filledDashboard(String billNumber) {
        // setup runs create, start and resume, so the form is ready to fill.
        return fill(Robolectric.buildActivity(DashboardActivity.class).setup().get(), billNumber);
    }

    private static <T extends Activity> T fill(T activity, String billNumber) {
        field(activity, R.id.activity_add_delivery_til_delivery_name).setText("Asha Rao");
        field(activity, R.id.activity_add_delivery_til_delivery_address).setText("4 Hill Road");
        field(activity, R.id.activity_add_delivery_til_delivery_phone).setText("9876543210");
        field(activity, R.id.activity_add_delivery_til_bill_number).setText(billNumber);
        field(activity, R.id.activity_add_delivery_til_bill_amount).setText("250");
        // "band" leaves only Bandra, which the first test later expects as drop_area.
        pickArea(activity, "band");
        return activity;
    }

    private static void add(Activity activity) {
        activity.findViewById(R.id.activity_add_delivery_btn_add_delivery).performClick();
    }

    @Test
    public void addDeliveryFromDashboardSendsItAndResetsTheForm() throws Exception {
        DashboardActivity activity = filledDashboard("INV9001");
        add(activity);
        // The toast shows that the answer arrived and was handled on the main thread.
        waitFor(() -> "Delivery added successfully".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject delivery = server.deliveryByBillNumber("INV9001");
        // The stored record carries the status, type and payment option that the form sends when
        // they are left at their defaults.
        assertEquals("order_pending", delivery.get("status").getAsString());
        assertEquals("Asha Rao", delivery.get("dropoff_name").getAsString());
        assertEquals("Bandra", delivery.get("drop_area").getAsString());
        assertEquals("single", delivery.get("type").getAsString());
        assertEquals("cod", delivery.get("payment_option").getAsString());
        assertEquals(250, delivery.get("bill_amount").getAsInt());
        // After a successful add the form is cleared and the area spinner returns to position 0.
        assertEquals("", field(activity, R.id.activity_add_delivery_til_delivery_name).getText().toString());
        assertEquals(0, ((Spinner) activity.findViewById(R.id.act_adddel_spnr_area)).getSelectedItemPosition());
    }

    @Test
    public void eachBrokenRuleShowsItsErrorAndSendsNothing() throws Exception {
        DashboardActivity activity = filledDashboard("INV9002");
        int phone = R.id.activity_add_delivery_til_delivery_phone;
        int bill = R.id.activity_add_delivery_til_bill_number;
        int amount = R.id.activity_add_delivery_til_bill_amount;
        int count = R.id.activity_add_delivery_til_noofdeliveries;
        String phoneError = activity.getString(R.string.enter_customer_phone);
        // A 7-digit number and one with letters both break the phone rule.
        for (String badPhone : new String[]{"1234567", "98765abc10"}) {
            field(activity, phone).setText(badPhone);
            add(activity);
            assertEquals(phoneError, error(activity, phone));
        }
        field(activity, phone).setText("9876543210");

        // '#' is outside the allowed bill characters.
        field(activity, bill).setText("INV#9002");
        add(activity);
        assertEquals(activity.getString(R.string.enter_bill_number), error(activity, bill));
        field(activity, bill).setText("INV9002");

        // 9 and 100 each fail with their own message, while 250 passes.
        field(activity, amount).setText("9");
        add(activity);
        assertEquals(activity.getString(R.string.enter_bill_amount), error(activity, amount));
        field(activity, amount).setText("100");
        add(activity);
        assertEquals(activity.getString(R.string.billamtgreater, 100), error(activity, amount));
        field(activity, amount).setText("250");

        ((Spinner) activity.findViewById(R.id.act_adddel_spnr_type)).setSelection(1);
        // Idling lets the listener of the type spinner, set to position 1 just above, run before
        // the count is entered.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Counts of 1 and 0 both fail, so this type needs more than one delivery.
        for (String badCount : new String[]{"1", "0"}) {
            field(activity, count).setText(badCount);
            add(activity);
            assertEquals(activity.getString(R.string.muldeliveryvalidation), error(activity, count));
        }
        field(activity, count).setText("3");

        ((Spinner) activity.findViewById(R.id.act_adddel_spnr_area)).setSelection(0);
        // With the area back at the placeholder, the form answers with a toast instead of a field
        // error and leaves the add button enabled.
        add(activity);
        assertEquals(activity.getString(R.string.selectdroparea), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.activity_add_delivery_btn_add_delivery).isEnabled());

        // Waiting and draining the looper lets any request that had been sent reach the server
        // before the test asserts that none was stored.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(server.deliveryByBillNumber("INV9002"));
    }

    @Test
    public void refusedPhonePermissionSendsNoDeviceIdAndAFailedAddCanBeSentAgain() throws Exception {
        // Both the app permission and the TelephonyManager shadow deny phone state, so the device
        // id cannot be read.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        add(filledDashboard("INV9003"));
        waitFor(() -> server.deliveryByBillNumber("INV9003") != null);
        // The delivery is still sent without the permission, with creator_device_id as an empty
        // string.
        assertEquals("", server.deliveryByBillNumber("INV9003").get("creator_device_id").getAsString());

        AddDeliveryActivity screen = fill(Robolectric.buildActivity(AddDeliveryActivity.class).setup().get(), "INV9004");
        // With the server stopped the add fails. The failure toast shows, and the button is
        // enabled again so the add can be sent once more.
        server.stop();
        add(screen);
        waitFor(() -> ApiConstant.SERVER_NOT_RESPONDING.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.findViewById(R.id.activity_add_delivery_btn_add_delivery).isEnabled());
    }

    @Test
    public void pickedPlaceFillsTheAddressAndCancelLeavesIt() {
        Activity[] screens = {Robolectric.buildActivity(DashboardActivity.class).setup().get(),
                Robolectric.buildActivity(AddDeliveryActivity.class).setup().get()};
        for (Activity activity : screens) {
            ImageView pick = (ImageView) activity.findViewById(R.id.act_add_del_iv_pickaddress);
            EditText address = field(activity, R.id.activity_add_delivery_til_delivery_address);
            address.setText("typed");
            pick.performClick();
            // The pick icon stays disabled while the picker is open and is enabled again on any
            // result.
            assertFalse(pick.isEnabled());
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(PlacePicker.ACTION_PICK_PLACE, started.intent.getAction());
            // A cancelled result keeps the typed address.
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
            assertTrue(pick.isEnabled());
            assertEquals("typed", address.getText().toString());

            pick.performClick();
            started = shadowOf(activity).getNextStartedActivityForResult();
            // A successful result's address extra replaces the field's text.
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                    new Intent().putExtra(PlacePicker.EXTRA_ADDRESS, "12 MG Road"));
            assertEquals("12 MG Road", address.getText().toString());
        }
    }

    /**
     * Opens the list for a tab number passed as a string extra. It waits until rows are bound or
     * the empty message is visible, whichever the server's data gives.
     */
    private DeliveryListActivity list(String tab) throws Exception {
        DeliveryListActivity activity = Robolectric.buildActivity(DeliveryListActivity.class,
                new Intent().putExtra("tabNo", tab).putExtra("title", "Tab " + tab)).setup().get();
        waitFor(() -> !rows(activity).isEmpty()
                || activity.findViewById(R.id.activity_dashboard_tv_no_delivery).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static SuperRecyclerView recycler(Activity activity) {
        return (SuperRecyclerView) activity.findViewById(R.id.activity_dashboard_recycler_view_deliveries);
    }

    /**
     * Rows are rebuilt from the adapter on each call, so they show its current data.
     */
    private static List<View> rows(Activity activity) {
        return boundRows(recycler(activity).getRecyclerView());
    }

    /** The adapter position of the row whose booking id (unique_id) is given, or -1. */
    private static int position(Activity activity, String uniqueId) {
        List<View> rows = rows(activity);
        for (int i = 0; i < rows.size(); i++) {
            if (uniqueId.contentEquals(text(rows.get(i), R.id.row_delivery_recycler_view_tv_booking_id))) {
                return i;
            }
        }
        return -1;
    }

    private static View row(Activity activity, String uniqueId) {
        int position = position(activity, uniqueId);
        // Each call binds the rows again, so the returned row reflects the adapter at that moment.
        return position < 0 ? null : rows(activity).get(position);
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listPagesByTenLoadsMoreAndRefreshesFromPageOne() throws Exception {
        DeliveryListActivity activity = list("2");
        // Tab 2 first loads ten rows, which is one page.
        assertEquals(10, rows(activity).size());
        // The load-more listener is read from SuperRecyclerView's private field and called
        // directly, because scrolling is not simulated.
        OnMoreListener more = ReflectionHelpers.getField(recycler(activity), "mOnMoreListener");
        // The arguments are the total item count, the items left before the end, and the last
        // visible position.
        more.onMoreAsked(10, 1, 9);
        // Page two adds two rows, making twelve.
        waitFor(() -> rows(activity).size() == 12);
        // With no pages left, the screen removes its load-more listener.
        assertNull(ReflectionHelpers.getField(recycler(activity), "mOnMoreListener"));
        SwipeRefreshLayout.OnRefreshListener refresh =
                ReflectionHelpers.getField(recycler(activity).getSwipeToRefresh(), "mListener");
        // A swipe refresh and the merchant_delivery_action broadcast both start while the test
        // holds the server object's monitor, so two reloads run at the same time.
        synchronized (server) {
            refresh.onRefresh();
            app.sendBroadcast(new Intent("merchant_delivery_action"));
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> rows(activity).size() >= 10);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Once both reloads settle, the list holds the ten rows of page one, not two pages
        // appended.
        assertEquals(10, rows(activity).size());
        // The first row on tab 2 has no driver section and offers edit and cancel.
        View pending = rows(activity).get(0);
        assertFalse(shown(pending, R.id.row_delivery_recycler_view_lin_driverdetail));
        assertTrue(shown(pending, R.id.row_delivery_recycler_view_tv_edit));
        assertTrue(shown(pending, R.id.row_delivery_recycler_view_tv_cancel));
    }

    @Test
    public void rowsShowTheFieldsAndActionsOfTheirTab() throws Exception {
        DeliveryListActivity ongoing = list("1");
        // On tab 1, PN1016 has a payment request, so it shows the approve label and cancel, and
        // hides edit.
        View requested = row(ongoing, "PN1016");
        assertEquals(ongoing.getString(R.string.approvepayment), text(requested, R.id.row_delivery_recycler_view_tv_approve));
        assertTrue(shown(requested, R.id.row_delivery_recycler_view_tv_cancel));
        assertFalse(shown(requested, R.id.row_delivery_recycler_view_tv_edit));
        assertTrue(shown(row(ongoing, "PN1013"), R.id.row_delivery_recycler_view_tv_edit));
        // One holder rebound across rows checks that each bind resets what the previous row set.
        // The cancel label switches between reject and cancel, and PN1017 hides both actions.
        RecyclerView.Adapter adapter = recycler(ongoing).getRecyclerView().getAdapter();
        RecyclerView.ViewHolder reused = adapter.createViewHolder(recycler(ongoing).getRecyclerView(), 0);
        adapter.bindViewHolder(reused, position(ongoing, "PN1016"));
        assertEquals(app.getString(R.string.rejectpayment), text(reused.itemView, R.id.row_delivery_recycler_view_tv_cancel));
        adapter.bindViewHolder(reused, position(ongoing, "PN1013"));
        assertEquals(app.getString(R.string.cancel), text(reused.itemView, R.id.row_delivery_recycler_view_tv_cancel));
        adapter.bindViewHolder(reused, position(ongoing, "PN1017"));
        assertFalse(shown(reused.itemView, R.id.row_delivery_recycler_view_tv_cancel));
        assertFalse(shown(reused.itemView, R.id.row_delivery_recycler_view_tv_edit));
        // The drop-off time of this row shows NA.
        assertEquals("NA", text(requested, R.id.row_delivery_recycler_view_tv_dropofftime));

        // On tab 3, the row shows distance and charges and offers no edit.
        View delivered = row(list("3"), "PN1019");
        assertTrue(shown(delivered, R.id.row_delivery_recycler_view_lin_distancecharges));
        assertFalse(shown(delivered, R.id.row_delivery_recycler_view_tv_edit));

        // On tab 4, the drop-off label reads as the cancelled time.
        View cancelled = rows(list("4")).get(0);
        assertEquals(app.getString(R.string.cancelledtime), text(cancelled, R.id.row_delivery_recycler_view_tv_dropoff_label));

        // Tab 5 labels each row by its payment state: paid, a reject action, or request pending.
        DeliveryListActivity payments = list("5");
        assertEquals(app.getString(R.string.paid), text(row(payments, "PN1019"), R.id.row_delivery_recycler_view_tv_approve));
        assertTrue(shown(row(payments, "PN1021"), R.id.row_delivery_recycler_view_tv_reject));
        assertEquals(app.getString(R.string.requestpending), text(row(payments, "PN1015"), R.id.row_delivery_recycler_view_tv_approve));

        // A second merchant's session has no deliveries on tab 1, so the empty message shows.
        login("merchant2@example.com");
        DeliveryListActivity empty = list("1");
        assertTrue(rows(empty).isEmpty());
        assertTrue(empty.findViewById(R.id.activity_dashboard_tv_no_delivery).getVisibility() == View.VISIBLE);
    }

    @Test
    public void editFromARowUpdatesTheDeliveryAndReloadsTheList() throws Exception {
        DeliveryListActivity activity = list("2");
        // Edit starts an activity for a result with request code 1111, passing the delivery as the
        // serializable dataModel extra.
        rows(activity).get(0).findViewById(R.id.row_delivery_recycler_view_tv_edit).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1111, started.requestCode);
        DeliveryModel.DataEntity delivery = (DeliveryModel.DataEntity) started.intent.getSerializableExtra("dataModel");

        // Building the add screen from that same intent opens it in edit mode: the fields are
        // prefilled, the area is selected by name, and the button reads update_delivery.
        AddDeliveryActivity edit = Robolectric.buildActivity(AddDeliveryActivity.class, started.intent).setup().get();
        assertEquals(delivery.getDropoff_name(), field(edit, R.id.activity_add_delivery_til_delivery_name).getText().toString());
        assertEquals(delivery.getDrop_area(),
                ((Spinner) edit.findViewById(R.id.act_adddel_spnr_area)).getSelectedItem());
        field(edit, R.id.activity_add_delivery_til_delivery_name).setText("Edited Name");
        field(edit, R.id.activity_add_delivery_til_bill_amount).setText("300");
        TextView update = (TextView) edit.findViewById(R.id.activity_add_delivery_btn_add_delivery);
        assertEquals(edit.getString(R.string.update_delivery), update.getText().toString());
        update.performClick();
        // The screen finishes with RESULT_OK once the update succeeds.
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        JsonObject stored = server.delivery(delivery.get_id());
        assertEquals("Edited Name", stored.get("dropoff_name").getAsString());
        assertEquals(300, stored.get("bill_amount").getAsInt());

        // Passing the result back to the list makes it reload, and the edited name in the row
        // confirms the reload.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> row(activity, delivery.getUnique_id()) != null && "Edited Name".contentEquals(
                text(row(activity, delivery.getUnique_id()), R.id.row_delivery_recycler_view_tv_drop_name)));
    }

    @Test
    public void cancelFromARowCancelsTheDeliveryOrRejectsARequestedPayment() throws Exception {
        DeliveryListActivity pending = list("2");
        // The cancel view's tag holds the row's delivery, and the id is taken from it.
        String id = ((DeliveryModel.DataEntity) rows(pending).get(0)
                .findViewById(R.id.row_delivery_recycler_view_tv_cancel).getTag()).get_id();
        rows(pending).get(0).findViewById(R.id.row_delivery_recycler_view_tv_cancel).performClick();
        // Confirming in the alert sends the cancel, and the list then has one row fewer.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(pending).size() == 9);
        assertEquals("order_cancelled", server.delivery(id).get("status").getAsString());

        DeliveryListActivity payments = list("5");
        // On tab 5, cancel on a requested payment rejects the request. The payment status becomes
        // Rejected, the delivery keeps its picked-up status, and the row leaves the list.
        row(payments, "PN1016").findViewById(R.id.row_delivery_recycler_view_tv_cancel).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> row(payments, "PN1016") == null);
        assertEquals("Rejected", server.delivery("d116").get("bill_payment_status").getAsString());
        assertEquals("order_pickedup", server.delivery("d116").get("status").getAsString());
    }

    @Test
    public void approveFromARowPaysTheRequestAndReloads() throws Exception {
        DeliveryListActivity payments = list("5");
        // Approving and confirming marks the payment Paid on the server, and after the reload the
        // row's approve label reads paid.
        row(payments, "PN1018").findViewById(R.id.row_delivery_recycler_view_tv_approve).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> row(payments, "PN1018") != null && app.getString(R.string.paid).contentEquals(
                text(row(payments, "PN1018"), R.id.row_delivery_recycler_view_tv_approve)));
        assertEquals("Paid", server.delivery("d118").get("bill_payment_status").getAsString());
    }
}
