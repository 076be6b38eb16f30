/*
 * Shows a delivery-entry form behind a navigation drawer, checks the form and posts a new delivery
 * to the server. initComponent wires the views, fills the type and time spinners from string
 * arrays and the area spinner from the local database, and attaches the listeners. The add button
 * disables itself and calls validateFields, which checks every field, builds a JSON body and hands
 * it to addDelivery for an asynchronous request. The pending-payment count lives in stored
 * preferences: getBadgeCount fetches it, setBadgeCount copies it into a drawer menu title, and a
 * receiver registered between onResume and onPause refreshes that title. onStart checks the phone
 * permission and, once it is held, starts the device-details service.
 */
package com.pribenia.merchant.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pribenia.merchant.PribeNiaApplication;
import com.pribenia.merchant.R;
import com.pribenia.merchant.databaseHandler.DatabaseHandler;
import com.pribenia.merchant.models.AddDeliveryModel;
import com.pribenia.merchant.models.AreaModel;
import com.pribenia.merchant.models.BadgeCountModel;
import com.pribenia.merchant.searchablespinner.SearchableSpinner;
import com.pribenia.merchant.services.UpdateDeviceIntentService;
import com.pribenia.merchant.utils.Constant;
import com.pribenia.merchant.utils.Logger;
import com.pribenia.merchant.utils.Utils;
import com.pribenia.merchant.webservices.OnApiFailureListener;
import com.pribenia.merchant.webservices.RestClient;
import com.pribenia.merchant.webservices.RetrofitCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import retrofit2.Call;

/**
 * Implements the editor-action listener so that a Done action from the keyboard runs the same
 * validation as the add button.
 */
public class DashboardActivity extends BaseActivity implements TextView.OnEditorActionListener {

    private ImageView mPickLocationIv;
    private TextInputLayout deliveryNameTextInputLayout;
    private TextInputLayout deliveryPhoneTextInputLayout;
    private TextInputLayout deliveryAddressTextInputLayout;
    private TextInputLayout billNumberTextInputLayout;
    private TextInputLayout billAmountTextInputLayout;
    private TextInputLayout mNoOfDeliveriesTIL, mTimeTIL;
    private Button mAddBtn;
    /**
     * Request code passed to startActivityForResult for the place picker and compared in
     * onActivityResult to recognise that result.
     */
    private int PLACE_PICKER_REQUEST = 1;
    private RadioGroup paymentRadioGroup;
    private ScrollView mScrollView;

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private Intent intent;
    /**
     * Entries of the two spinners' string arrays; validateFields indexes type by the spinner's
     * selected position, so the array and its adapter must stay in the same order.
     */
    private String[] type, time;
    private Spinner mDeliveryTypeSpinner, mDeliveryTimeSpinner;
    private SearchableSpinner mAreaSpnr;
    /**
     * Drawer menu item whose title carries the pending-payment count; it is looked up in
     * initComponent before setBadgeCount can first run.
     */
    private MenuItem itemPendingPayment;

    DatabaseHandler databaseHandler;
    /**
     * Area names copied from listArea in the same order, so one spinner position indexes both
     * lists; validateFields reads the name at the selected position.
     */
    private ArrayList<String> alistArea;

    private List<AreaModel.DataEntity> listArea;
    TextView mNavHeaderTitle;

    @Override
    protected void initComponent() {
        Utils.hideSoftKeyboard(this);

        toolbar = ((Toolbar) findViewById(R.id.toolbar));
        toolbar.setTitle(getString(R.string.add_delivery));

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation);

        //drawer header name
        mNavHeaderTitle = navigationView.getHeaderView(0).findViewById(R.id.nav_header_name);
        // The drawer header shows the full name stored under user_fullname.
        mNavHeaderTitle.setText(Utils.getString(this, "user_fullname"));

        itemPendingPayment = navigationView.getMenu().findItem(R.id.pendingpay);


        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the stored count each time the drawer opens, so a count stored since
                // the last opening is shown.
                setBadgeCount();
                drawerLayout.openDrawer(Gravity.START, true);
            }
        });
        // Closes the drawer first, then opens the screen for the tapped item; the returned boolean
        // tells the navigation view whether to mark the item as selected.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                drawerLayout.closeDrawers();
                switch (menuItem.getItemId()) {
                    case R.id.ongoing:
                        // Delivery lists are told apart by a tab number passed as a string:
                        // ongoing 1, pending 2, completed 3, cancelled 4 and pending payments 5,
                        // each with its title.
                        goToDeliveryList("1", getString(R.string.ongoing));
                        return true;
                    case R.id.pending:
                        goToDeliveryList("2", getString(R.string.pending));
                        return false;
                    case R.id.completed:
                        goToDeliveryList("3", getString(R.string.completed));
                        return false;
                    case R.id.pendingpay:
                        goToDeliveryList("5", getString(R.string.pendingpayments));
                        return true;
                    case R.id.cancelled:
                        goToDeliveryList("4", getString(R.string.cancelled));
                        return true;
                    case R.id.mersettlement:
                        // Settlement and transaction entries open the same activity; only the
                        // "screen" extra, settlement or transaction, tells them apart.
                        intent = new Intent(DashboardActivity.this, TransactionHistoryActivity.class);
                        intent.putExtra("screen", "settlement");
                        startActivity(intent);
                        return false;
                    case R.id.deliverytransaction:
                        intent = new Intent(DashboardActivity.this, TransactionHistoryActivity.class);
                        intent.putExtra("screen", "transaction");
                        startActivity(intent);
                        return false;
                    case R.id.graph:
                        intent = new Intent(DashboardActivity.this, GraphActivity.class);
                        intent.putExtra("screen", "Graph");
                        startActivity(intent);
                        Logger.toast(DashboardActivity.this, getString(R.string.graph));
                        return false;
                    case R.id.logout:
                        showLogoutDialog();
                        return true;
                    default:
                        return false;
                }
            }

        });

        deliveryNameTextInputLayout = (TextInputLayout) findViewById(R.id.activity_add_delivery_til_delivery_name);
        deliveryAddressTextInputLayout = (TextInputLayout) findViewById(R.id.activity_add_delivery_til_delivery_address);
        deliveryPhoneTextInputLayout = (TextInputLayout) findViewById(R.id.activity_add_delivery_til_delivery_phone);
        billNumberTextInputLayout = (TextInputLayout) findViewById(R.id.activity_add_delivery_til_bill_number);
        billAmountTextInputLayout = (TextInputLayout) findViewById(R.id.activity_add_delivery_til_bill_amount);
        mNoOfDeliveriesTIL = (TextInputLayout) findViewById(R.id.activity_add_delivery_til_noofdeliveries);
        mTimeTIL = (TextInputLayout) findViewById(R.id.activity_add_delivery_til_time);
        paymentRadioGroup = (RadioGroup) findViewById(R.id.activity_add_delivery_rg_payment);
        mAddBtn = (Button) findViewById(R.id.activity_add_delivery_btn_add_delivery);
        mPickLocationIv = (ImageView) findViewById(R.id.act_add_del_iv_pickaddress);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mDeliveryTypeSpinner = (Spinner) findViewById(R.id.act_adddel_spnr_type);
        mDeliveryTimeSpinner = (Spinner) findViewById(R.id.act_adddel_spnr_time);
        mAreaSpnr = (SearchableSpinner) findViewById(R.id.act_adddel_spnr_area);

        // Turning off horizontal scrolling and lifting the line limit lets a long address wrap
        // over as many lines as it needs.
        deliveryAddressTextInputLayout.getEditText().setHorizontallyScrolling(false);
        deliveryAddressTextInputLayout.getEditText().setMaxLines(Integer.MAX_VALUE);

        mAreaSpnr.setPositiveButton("CLOSE");
        mAreaSpnr.setTitle("Select Area");

        type = getResources().getStringArray(R.array.delivery_type);
        time = getResources().getStringArray(R.array.delivery_time);

        mDeliveryTypeSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.simplelistitem, type));
        mDeliveryTimeSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.simplelistitem, time));

        databaseHandler = new DatabaseHandler(DashboardActivity.this);
        // Areas come from the local database; the loop below copies each name in order into
        // alistArea for the searchable spinner.
        listArea = databaseHandler.getAreas();
        alistArea = new ArrayList<>();

        for (int count = 0; count < listArea.size(); count++) {

            alistArea.add(listArea.get(count).getArea_name());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simplelistitem, alistArea);
        mAreaSpnr.setAdapter(adapter);

        deliveryNameTextInputLayout.setHint(getString(R.string.delivery_name));
        deliveryAddressTextInputLayout.setHint(getString(R.string.delivery_address));
        deliveryPhoneTextInputLayout.setHint(getString(R.string.delivery_phone));
        billAmountTextInputLayout.setHint(getString(R.string.bill_amount));
        billNumberTextInputLayout.setHint(getString(R.string.bill_number));

        // Showing or hiding the deliveries field also switches its check, because validateFields
        // only checks that field while it is visible.
        mDeliveryTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // the second type asks for the number of deliveries
                if (position == 1) {
                    mNoOfDeliveriesTIL.setVisibility(View.VISIBLE);
                } else {
                    mNoOfDeliveriesTIL.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The time field is shown only for the second time option and hidden for every other
        // position.
        mDeliveryTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // the second option asks for a time
                if (position == 1) {
                    mTimeTIL.setVisibility(View.VISIBLE);
                } else {
                    mTimeTIL.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mTimeTIL.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        mPickLocationIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickLocationMap();
            }
        });
        // Disabling the button before validation blocks a second tap; validateFields enables it
        // again when any check fails.
        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddBtn.setEnabled(false);
                validateFields();
            }
        });

        // The count is fetched from the server only until a successful response stores
        // call_count_api; after that the stored count is shown without a request.
        if (!Utils.getBoolean(DashboardActivity.this, "call_count_api")) {
            getBadgeCount();
        } else {
            setBadgeCount();
        }

    }


    @Override
    protected void onStart() {
        // onStart runs on every return to this activity, so the permission check repeats;
        // updateDeviceDetails itself skips the service once its stored flag is set.
        super.onStart();
        permission();
    }


    /**
     * When the phone permission is held, device details are sent; otherwise checkPermission asks
     * for it, and onRequestPermissionsResult also starts the update when the answer is a grant.
     */
    private void permission() {
        if (isGrantPermission()) {
            updateDeviceDetails();
        } else {
            checkPermission();
        }
    }

    /**
     * The stored count fills the placeholder of the pendingpaymentscount format string, so a
     * stored 3 puts 3 into the menu title.
     */
    private void setBadgeCount() {
        int count = Utils.getInt(DashboardActivity.this, Constant.KEY_PENDING_PAYMENT_COUNT);
        itemPendingPayment.setTitle(getString(R.string.pendingpaymentscount, count));
    }

    /**
     * Reuses the intent field and passes the tab number and title as string extras to the delivery
     * list.
     */
    public void goToDeliveryList(String tabNo, String title) {
        intent = new Intent(this, DeliveryListActivity.class);
        intent.putExtra("tabNo", tabNo);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_dashboard;
    }

    /**
     * Sends the stored token; only a response whose success flag is set stores the flag and the
     * count and refreshes the title, so a refused response leaves the flag unset and the next
     * initComponent asks again.
     */
    public void getBadgeCount() {
        Call<BadgeCountModel> badgeCountCall = RestClient.getInstance().getApiInterface().getBadgeCount(Utils.getString(DashboardActivity.this, "token"));

        badgeCountCall.enqueue(new RetrofitCallback<BadgeCountModel>(this, null) {
            @Override
            public void onSuccess(BadgeCountModel responseModel) {
                if (responseModel.isSuccess()) {
                    Utils.storeBoolean(DashboardActivity.this, "call_count_api", true);
                    Utils.storeInt(DashboardActivity.this, Constant.KEY_PENDING_PAYMENT_COUNT, responseModel.getPayment_request_count());
                    setBadgeCount();
                }
            }
        });
    }

    /**
     * Runs every check without stopping at the first failure, so all field errors show together;
     * isValidate collects the result and decides between sending and re-enabling the button.
     */
    private void validateFields() {
        String deliverName = deliveryNameTextInputLayout.getEditText().getText().toString().trim();
        String deliverAddress = deliveryAddressTextInputLayout.getEditText().getText().toString().trim();
        String deliverPhone = deliveryPhoneTextInputLayout.getEditText().getText().toString().trim();
        String billNumber = billNumberTextInputLayout.getEditText().getText().toString().trim();
        String billAmount = billAmountTextInputLayout.getEditText().getText().toString().trim();
        String numberDeliveries = mNoOfDeliveriesTIL.getEditText().getText().toString().trim();
        String delType = type[mDeliveryTypeSpinner.getSelectedItemPosition()];
        String area = alistArea.get(mAreaSpnr.getSelectedItemPosition());

        boolean isValidate = true;

        // The phone must have at least 8 characters and pass Utils.isPhoneNumberValid; both
        // failures show the same error, so "1234567" is rejected by length before the validator
        // runs.
        if (!TextUtils.isEmpty(deliverPhone) && deliverPhone.length() >= 8) {
            if (Utils.isPhoneNumberValid(deliverPhone)) {
                deliveryPhoneTextInputLayout.setError(null);
                deliveryPhoneTextInputLayout.setErrorEnabled(false);
            } else {
                isValidate = false;
                deliveryPhoneTextInputLayout.setErrorEnabled(true);
                deliveryPhoneTextInputLayout.setError(getString(R.string.enter_customer_phone));
                scrollToTop();
            }
        } else {
            isValidate = false;
            deliveryPhoneTextInputLayout.setErrorEnabled(true);
            deliveryPhoneTextInputLayout.setError(getString(R.string.enter_customer_phone));
            scrollToTop();
        }

        Log.d(getClass().getSimpleName(), Pattern.matches("^[a-zA-Z ]+$", billNumber) + "");

        // The bill number rule lives in Utils.isValidBillNumber; a pass clears any earlier error.
        if (!Utils.isValidBillNumber(billNumber)) {
            isValidate = false;
            billNumberTextInputLayout.setErrorEnabled(true);
            billNumberTextInputLayout.setError(getString(R.string.enter_bill_number));
            scrollToTop();
        } else {
            billNumberTextInputLayout.setError(null);
            billNumberTextInputLayout.setErrorEnabled(false);
        }

        // The amount needs at least 2 characters; for a stored payment type of Percent it is
        // parsed as an integer and must be strictly above the stored minimum order value, so with
        // a minimum of 100, "100" fails and "101" passes.
        if (!TextUtils.isEmpty(billAmount) && billAmount.length() >= 2) {
            if (Utils.getString(this, "user_paymenttype").equalsIgnoreCase("Percent")) {
                if (Integer.parseInt(billAmount) <= Utils.getInt(this, "user_minordervalue")) {

                    isValidate = false;

                    billAmountTextInputLayout.setErrorEnabled(true);
                    billAmountTextInputLayout.setError(getString(R.string.billamtgreater, Utils.getInt(this, "user_minordervalue")));
                } else {
                    billAmountTextInputLayout.setError(null);
                    billAmountTextInputLayout.setErrorEnabled(false);
                }
            } else {
                billAmountTextInputLayout.setError(null);
                billAmountTextInputLayout.setErrorEnabled(false);
            }
        } else {
            isValidate = false;
            billAmountTextInputLayout.setErrorEnabled(true);
            billAmountTextInputLayout.setError(getString(R.string.enter_bill_amount));
            scrollToTop();
        }

        // Checked only while visible; empty, "0" and "1" are rejected and "2" or more accepted,
        // and on failure the view scrolls to just below the type spinner instead of to the top.
        if (mNoOfDeliveriesTIL.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(numberDeliveries)) {
                isValidate = false;
                mNoOfDeliveriesTIL.setErrorEnabled(true);
                mNoOfDeliveriesTIL.setError(getString(R.string.enter_number_deliveries));
                mNoOfDeliveriesTIL.requestFocus();
                mScrollView.scrollTo(0, mDeliveryTypeSpinner.getBottom());
            } else {
                if (numberDeliveries.equalsIgnoreCase("1") || numberDeliveries.equalsIgnoreCase("0")) {
                    isValidate = false;
                    mNoOfDeliveriesTIL.setErrorEnabled(true);
                    mNoOfDeliveriesTIL.setError(getString(R.string.muldeliveryvalidation));
                    mNoOfDeliveriesTIL.requestFocus();
                    mScrollView.scrollTo(0, mDeliveryTypeSpinner.getBottom());
                } else {
                    mNoOfDeliveriesTIL.setError(null);
                    mNoOfDeliveriesTIL.setErrorEnabled(false);
                }
            }
        }

        // Remains empty if the checked button matches neither case below.
        String payment = "";

        // An id of -1 means no payment button is checked, which only raises a toast rather than a
        // field error.
        if (paymentRadioGroup.getCheckedRadioButtonId() == -1) {
            isValidate = false;
            Logger.toast(this, getString(R.string.select_payment_type));
        } else {
            switch (paymentRadioGroup.getCheckedRadioButtonId()) {
                case R.id.activity_add_delivery_rb_cod:
                    payment = "cod";
                    break;

                case R.id.activity_add_delivery_rb_paid:
                    payment = "online";
                    break;


            }
        }

        // An area whose name equals the choose-area prompt, ignoring case, counts as no area
        // chosen.
        if (area.equalsIgnoreCase(getString(R.string.choosedroparea))) {
            isValidate = false;
            Logger.toast(this, getString(R.string.selectdroparea));
        }

        // No check above reads the name or address, so they are sent as entered; the field errors
        // are cleared before the body is built.
        if (isValidate) {
            Utils.hideSoftKeyboard(this);
            deliveryNameTextInputLayout.setErrorEnabled(false);
            deliveryAddressTextInputLayout.setErrorEnabled(false);
            deliveryPhoneTextInputLayout.setErrorEnabled(false);
            billNumberTextInputLayout.setErrorEnabled(false);
            billAmountTextInputLayout.setErrorEnabled(false);

            JsonObject jsonObject = new JsonObject();

            // The type label is sent in lower case, the start address is always an empty string,
            // and no_of_deliveries carries whatever text the deliveries field holds, even while it
            // is hidden.
            jsonObject.addProperty("type", delType.toLowerCase());
            jsonObject.addProperty("dropoff_name", deliverName);
            jsonObject.addProperty("dropoff_phone", deliverPhone);
            jsonObject.addProperty("dropoff_start_address", "");
            jsonObject.addProperty("dropoff_address", deliverAddress);
            jsonObject.addProperty("drop_area", area);
            jsonObject.addProperty("payment_option", payment);
            jsonObject.addProperty("bill_amount", billAmount);
            jsonObject.addProperty("bill_number", billNumber);
            jsonObject.addProperty("no_of_deliveries", numberDeliveries);
            // Reading the device id needs the phone permission, which onStart requests through
            // permission(); while it is refused the id is sent empty.
            jsonObject.addProperty("creator_device_id", isGrantPermission()
                    ? ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId() : "");
            addDelivery(jsonObject);
        } else {
            mAddBtn.setEnabled(true);
        }
    }

    /**
     * Posts the body with the stored token while a progress dialog is shown; a failure shows the
     * message as a toast, and a success shows the server message and, only when its success flag
     * is set, resets the form before scrolling to the top.
     */
    private void addDelivery(JsonObject jsonObject) {
        String token = Utils.getString(this, "token");
        mAddBtn.setEnabled(true);
        Call<AddDeliveryModel> addDeliveryCall = RestClient.getInstance().
                getApiInterface().addDelivery(token, jsonObject);

        addDeliveryCall.enqueue(new RetrofitCallback<AddDeliveryModel>(this, Logger.showProgressDialog(this), new OnApiFailureListener() {
            @Override
            public void onFailed(String message) {
                toast(DashboardActivity.this, message);
                mAddBtn.setEnabled(true);
            }
        }) {
            @Override
            public void onSuccess(AddDeliveryModel responseModel) {
                toast(DashboardActivity.this, responseModel.getMessage());
                mAddBtn.setEnabled(true);
                Utils.hideSoftKeyboard(DashboardActivity.this);
                if (responseModel.isSuccess()) {
                    deliveryNameTextInputLayout.getEditText().setText("");
                    deliveryNameTextInputLayout.getEditText().requestFocus();
                    deliveryAddressTextInputLayout.getEditText().setText("");
                    deliveryPhoneTextInputLayout.getEditText().setText("");
                    billNumberTextInputLayout.getEditText().setText("");
                    billAmountTextInputLayout.getEditText().setText("");
                    // Resets the form to its defaults: first delivery type, hidden and empty
                    // deliveries field, first area and cash on delivery checked.
                    mDeliveryTypeSpinner.setSelection(0);
                    mNoOfDeliveriesTIL.setVisibility(View.GONE);
                    mNoOfDeliveriesTIL.getEditText().setText("");
                    mAreaSpnr.setSelection(0);
                    paymentRadioGroup.check(R.id.activity_add_delivery_rb_cod);
                }
                scrollToTop();
            }
        });

    }

    /**
     * A Done action calls validateFields directly, without disabling the add button first;
     * returning false leaves the action unconsumed so the default handling still runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                validateFields();
                break;
        }
        return false;
    }


    /**
     * Opens the place picker for a result; the chosen address comes back through onActivityResult
     * under PLACE_PICKER_REQUEST.
     */
    public void pickLocationMap() {
        try {
            // The picker icon stays disabled until a result for this request arrives, or the
            // picker fails to start, which prevents a second launch.
            mPickLocationIv.setEnabled(false);
            PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
            startActivityForResult(builder.build(this), PLACE_PICKER_REQUEST);

        } catch (Exception e) {
            e.printStackTrace();
            mPickLocationIv.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The icon is enabled again for any result of this request, including a cancel; only
        // RESULT_OK writes the picked address, replacing the field's text.
        if (requestCode == PLACE_PICKER_REQUEST) {
            mPickLocationIv.setEnabled(true);
            if (resultCode == RESULT_OK) {
                Place place = PlacePicker.getPlace(data, this);
                deliveryAddressTextInputLayout.getEditText().setText(place.getAddress());
            }
        }
    }

    /**
     * Queues the smooth scroll on the scroll view to run 10 ms later instead of scrolling within
     * the current call, and is called from each failing check above.
     */
    public void scrollToTop() {
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.smoothScrollTo(0, 0);
            }
        }, 10);
    }

    /**
     * Starts the service only while the stored device_detail_update flag is false; logout sets it
     * back to false, so the next session sends the details again.
     */
    private void updateDeviceDetails() {
        boolean isUpdateDeviceDetail = Utils.getBoolean(this, "device_detail_update");
        if (!isUpdateDeviceDetail) {
            Intent updateDeviceIntent = new Intent(this, UpdateDeviceIntentService.class);
            startService(updateDeviceIntent);
        }
    }

    /**
     * Cancel only dismisses; OK blanks the stored user data, id and token, resets the device flag,
     * clears notifications and opens the login screen, and finish removes this activity so back
     * does not return to it.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialog);
        builder.setTitle(R.string.app_name);
        builder.setMessage(getString(R.string.logout_confirmation));
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utils.storeString(DashboardActivity.this, "user_data", "");
                Utils.storeString(DashboardActivity.this, "_id", "");
                Utils.storeString(DashboardActivity.this, "token", "");
                Utils.storeBoolean(DashboardActivity.this, "device_detail_update", false);

                Utils.clearAllNotifications(DashboardActivity.this);
                Intent intent = new Intent(DashboardActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                // Slide animation for the switch to the login screen.
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);

            }
        });
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request codes other than the phone-permission one go to the superclass.
        switch (requestCode) {
            // The phone-permission request. When it is denied, the user is directed to the app
            // settings screen, because the prompt may no longer be shown.
            case Constant.REQUEST_CODE_ASK_PERMISSIONS:
                // An empty result array, as when the request is interrupted, is treated the same
                // as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Utils.dismissAlert();

                    updateDeviceDetails();
                } else {
                    Utils.showAlert(DashboardActivity.this, "Please allow phone permission from the application settings.", false, new Utils.GetBuilderClick() {
                        @Override
                        public void onPositiveButtonClick() {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A package URI built from this app's name points the settings screen
                            // at this app's own details page.
                            Uri uri = Uri.fromParts("package",
                                    getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);

                        }

                        @Override
                        public void onNegativeButtonClick() {

                        }
                    });
                }

                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action with a confirmation; the positive choice ends the whole
        // process rather than only this activity.
        Utils.showAlert(this, getResources().getString(R.string.exitapp), true, new Utils.GetBuilderClick() {
            @Override
            public void onPositiveButtonClick() {
                System.exit(0);
            }

            @Override
            public void onNegativeButtonClick() {

            }
        });
    }

    @Override
    protected void onResume() {
        // The receiver is registered here and removed in onPause, so it is live only while the
        // activity is in the foreground; the pairing matters because unregistering a receiver that
        // is not registered throws.
        PribeNiaApplication.activityResumed();
        registerReceiver(updateDetails, new IntentFilter("merchant_delivery_action"));
        super.onResume();
    }

    @Override
    protected void onPause() {
        PribeNiaApplication.activityPaused();
        unregisterReceiver(updateDetails);
        super.onPause();
    }

    /**
     * Ignores the broadcast's contents and re-reads the stored count, so the title changes only if
     * the new count was stored before the broadcast arrived.
     */
    private BroadcastReceiver updateDetails = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setBadgeCount();
        }
    };
}
