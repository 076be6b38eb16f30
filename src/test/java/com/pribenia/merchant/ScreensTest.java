/*
 * Robolectric smoke tests that each activity survives setup with its expected extras and finds the
 * views it looks up, plus a check of the login form's validation when both fields are empty. open
 * builds an activity through setup with the given intent and asserts that each given id resolves.
 * On failure it names the screen and the resource entry.
 */
package com.pribenia.merchant;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.pribenia.merchant.activities.AddDeliveryActivity;
import com.pribenia.merchant.activities.DashboardActivity;
import com.pribenia.merchant.activities.DeliveryListActivity;
import com.pribenia.merchant.activities.GraphActivity;
import com.pribenia.merchant.activities.LedgerDetailActivity;
import com.pribenia.merchant.activities.LoginActivity;
import com.pribenia.merchant.activities.PendingPaymentListActivity;
import com.pribenia.merchant.activities.SplashActivity;
import com.pribenia.merchant.activities.TransactionHistoryActivity;
import com.pribenia.merchant.databaseHandler.DatabaseHandler;
import com.pribenia.merchant.models.DeliveryModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class ScreensTest extends AppTestBase {

    /**
     * With no ids given, it only checks that the screen starts; a failure reads, for example,
     * "LoginActivity lacks toolbar".
     */
    private <T extends Activity> T open(Class<T> type, Intent intent, int... ids) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        for (int id : ids) {
            assertNotNull(type.getSimpleName() + " lacks " + app.getResources().getResourceEntryName(id),
                    activity.findViewById(id));
        }
        return activity;
    }

    @Test
    public void everyScreenOpensWithTheViewsItLooksUp() throws Exception {
        // Logs in and stores one area before any screen opens, so screens that read the session or
        // areas from the database find data.
        loginMerchant();
        new DatabaseHandler(app).insertAreaData("a1", "Andheri");
        open(SplashActivity.class, null);
        open(LoginActivity.class, null, R.id.toolbar, R.id.activity_login_txt_layout_email,
                R.id.activity_login_txt_layout_password, R.id.activity_login_edt_password);
        // The same add-delivery form ids are checked on both DashboardActivity and
        // AddDeliveryActivity, so both screens must contain the form.
        int[] form = {R.id.toolbar, R.id.scrollView, R.id.activity_add_delivery_til_delivery_name,
                R.id.activity_add_delivery_til_delivery_address, R.id.activity_add_delivery_til_delivery_phone,
                R.id.activity_add_delivery_til_bill_number, R.id.activity_add_delivery_til_bill_amount,
                R.id.activity_add_delivery_til_noofdeliveries, R.id.activity_add_delivery_rg_payment,
                R.id.activity_add_delivery_btn_add_delivery, R.id.act_add_del_iv_pickaddress,
                R.id.act_adddel_spnr_type, R.id.act_adddel_spnr_time, R.id.act_adddel_spnr_area};
        open(DashboardActivity.class, null, form);
        // A second dashboard instance checks the drawer, the navigation view and the time field
        // separately from the form.
        open(DashboardActivity.class, null, R.id.drawer_layout, R.id.navigation, R.id.activity_add_delivery_til_time);
        // Passes a delivery with type and payment option set under the "dataModel" extra.
        DeliveryModel.DataEntity delivery = new DeliveryModel.DataEntity();
        delivery.setType("single");
        delivery.setPayment_option("cod");
        open(AddDeliveryActivity.class, new Intent().putExtra("dataModel", delivery), form);
        // Every tab number from "1" to "5" must build the list screen with the same views.
        for (String tab : new String[]{"1", "2", "3", "4", "5"}) {
            open(DeliveryListActivity.class, new Intent().putExtra("tabNo", tab).putExtra("title", "Tab"),
                    R.id.toolbar, R.id.activity_dashboard_recycler_view_deliveries, R.id.activity_dashboard_tv_no_delivery);
        }
        for (String screen : new String[]{"settlement", "transaction"}) {
            open(TransactionHistoryActivity.class, new Intent().putExtra("screen", screen),
                    R.id.act_transition_hist_tv_amount, R.id.act_transition_hist_rv);
        }
        open(LedgerDetailActivity.class, new Intent().putExtra("delId", "d1"),
                R.id.row_delivery_recycler_view_tv_booking_id, R.id.row_delivery_recycler_view_tv_deliverystatus);
        open(GraphActivity.class, new Intent().putExtra("screen", "Graph"), R.id.toolbar);
        // A stored pending payment is inserted before the pending-payment list opens, so that
        // screen starts with a row.
        insertPayment("d1");
        open(PendingPaymentListActivity.class, null, R.id.iv_close, R.id.recycler_pendinglist);
    }

    @Test
    public void loginWithBothFieldsEmptyShowsBothErrors() {
        LoginActivity activity = open(LoginActivity.class, null);
        // Called directly with a null view and both fields empty; both TextInputLayouts must then
        // show their errors, so validation does not stop at the first empty field.
        activity.validateAndLogin(null);
        assertEquals(activity.getString(R.string.enter_email_username),
                ((TextInputLayout) activity.findViewById(R.id.activity_login_txt_layout_email)).getError());
        assertEquals(activity.getString(R.string.enter_password),
                ((TextInputLayout) activity.findViewById(R.id.activity_login_txt_layout_password)).getError());
    }
}
