/*
 * Form screen that adds a delivery or, when started with a "dataModel" extra, edits an existing
 * one. initComponent binds the views, fills the area spinner from areas stored in DatabaseHandler
 * and, in edit mode, prefills every field from the passed DeliveryModel.DataEntity. The add button
 * disables itself and runs validateFields, which checks each input, shows errors and, only if all
 * pass, builds a JSON body that addDelivery posts through RestClient. The place picker writes a
 * picked address into the address field. isEdit and deliveryModel are set in initComponent and
 * later read by validateFields, and the resume and pause hooks report visibility to
 * PribeNiaApplication.
 */
package com.pribenia.merchant.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.pribenia.merchant.models.DeliveryModel;
import com.pribenia.merchant.searchablespinner.SearchableSpinner;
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

import retrofit2.Call;

/**
 * Implements OnEditorActionListener so the keyboard's done action runs the same validation as the
 * add button.
 */
public class AddDeliveryActivity extends BaseActivity implements TextView.OnEditorActionListener {

  private TextInputLayout deliveryNameTextInputLayout;
  private TextInputLayout deliveryAddressTextInputLayout;
  private TextInputLayout deliveryPhoneTextInputLayout;
  private TextInputLayout billNumberTextInputLayout;
  private TextInputLayout billAmountTextInputLayout;
  /**
   * Shown only while the second delivery type is selected, and only then checked by
   * validateFields.
   */
  private TextInputLayout mNoofdeliveryTIL;

  private RadioGroup paymentRadioGroup;

  private Button mAddBtn;
  private Spinner mDeliveryTypeSpinner, mDeliveryTimeSpinner;
  private Toolbar toolbar;
  /**
   * Resource arrays backing the type and time spinners; validateFields reads type by selected
   * position.
   */
  private String[] type, time;

  private SearchableSpinner mAreaSpnr;
  DatabaseHandler databaseHandler;
  /**
   * Area rows from the local database; alistArea holds their names in the same order, so a spinner
   * position indexes both.
   */
  private List<AreaModel.DataEntity> listArea;
  private ArrayList<String> alistArea;
  /**
   * Request code for the place picker, matched again in onActivityResult.
   */
  private int PLACE_PICKER_REQUEST = 1;
  private DeliveryModel.DataEntity deliveryModel;
  /**
   * Set only when a "dataModel" extra is present; it decides whether delivery_id is sent and
   * leaves deliveryModel null otherwise.
   */
  private boolean isEdit = false;
  private ScrollView mScrollView;
  private ImageView mPickLocationIv;

  @Override protected void initComponent() {
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle(getIntent().hasExtra("dataModel") ? R.string.update_delivery : R.string.add_delivery);
    toolbar.setNavigationIcon(R.drawable.ic_navigate_before_white_36dp);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        finish();
      }
    });

    deliveryNameTextInputLayout =
        (TextInputLayout) findViewById(R.id.activity_add_delivery_til_delivery_name);
    deliveryAddressTextInputLayout =
        (TextInputLayout) findViewById(R.id.activity_add_delivery_til_delivery_address);
    deliveryPhoneTextInputLayout =
        (TextInputLayout) findViewById(R.id.activity_add_delivery_til_delivery_phone);
    billNumberTextInputLayout =
        (TextInputLayout) findViewById(R.id.activity_add_delivery_til_bill_number);
    billAmountTextInputLayout =
        (TextInputLayout) findViewById(R.id.activity_add_delivery_til_bill_amount);
    mNoofdeliveryTIL = (TextInputLayout) findViewById(R.id.activity_add_delivery_til_noofdeliveries);
    paymentRadioGroup = (RadioGroup) findViewById(R.id.activity_add_delivery_rg_payment);
    mAddBtn = (Button) findViewById(R.id.activity_add_delivery_btn_add_delivery);
    mPickLocationIv = (ImageView) findViewById(R.id.act_add_del_iv_pickaddress);
    mScrollView = (ScrollView) findViewById(R.id.scrollView);

    mDeliveryTypeSpinner = (Spinner) findViewById(R.id.act_adddel_spnr_type);
    mDeliveryTimeSpinner = (Spinner) findViewById(R.id.act_adddel_spnr_time);
    mAreaSpnr = (SearchableSpinner) findViewById(R.id.act_adddel_spnr_area);

    // Turning off horizontal scrolling and lifting the line cap lets long addresses wrap over
    // several lines instead of scrolling sideways.
    deliveryAddressTextInputLayout.getEditText().setHorizontallyScrolling(false);
    deliveryAddressTextInputLayout.getEditText().setMaxLines(Integer.MAX_VALUE);

    mAreaSpnr.setPositiveButton("CLOSE");
    mAreaSpnr.setTitle("Select Area");

    type = getResources().getStringArray(R.array.delivery_type);
    time = getResources().getStringArray(R.array.delivery_time);

    mDeliveryTypeSpinner.setAdapter(new ArrayAdapter(this, R.layout.simplelistitem, type));
    mDeliveryTimeSpinner.setAdapter(new ArrayAdapter(this, R.layout.simplelistitem, time));

    databaseHandler = new DatabaseHandler(this);

    listArea = databaseHandler.getAreas();
    alistArea = new ArrayList<>();

    // Copies each area name in database order, keeping alistArea parallel to listArea.
    for (int count = 0; count < listArea.size(); count++) {
      alistArea.add(listArea.get(count).getArea_name());
    }

    final ArrayAdapter<String> adapter =
        new ArrayAdapter<String>(this, R.layout.simplelistitem, alistArea);
    mAreaSpnr.setAdapter(adapter);

    if (getIntent().hasExtra("dataModel")) {
      isEdit = true;
      mAddBtn.setText(getString(R.string.update_delivery));
      deliveryModel = (DeliveryModel.DataEntity) getIntent().getSerializableExtra("dataModel");
      deliveryNameTextInputLayout.getEditText().setText(deliveryModel.getDropoff_name());
      deliveryAddressTextInputLayout.getEditText().setText(deliveryModel.getDropoff_address());
      deliveryPhoneTextInputLayout.getEditText().setText(deliveryModel.getDropoff_phone());
      billNumberTextInputLayout.getEditText().setText(deliveryModel.getBill_number());
      // Appending "" turns the value into a String for setText.
      billAmountTextInputLayout.getEditText().setText(deliveryModel.getBill_amount() + "");
      mNoofdeliveryTIL.getEditText().setText(deliveryModel.getNo_of_deliveries() + "");
      // "single" selects position 0; any other type selects position 1 and shows the delivery
      // count field.
      if (deliveryModel.getType().equals("single")) {
        mDeliveryTypeSpinner.setSelection(0);
      } else {
        mNoofdeliveryTIL.setVisibility(View.VISIBLE);
        mDeliveryTypeSpinner.setSelection(1);
      }

      // Matches the "online" and "cod" strings validateFields sends, ignoring case; anything other
      // than "online" checks COD.
      if (deliveryModel.getPayment_option().equalsIgnoreCase("online")) {
        paymentRadioGroup.check(R.id.activity_add_delivery_rb_paid);
      } else {
        paymentRadioGroup.check(R.id.activity_add_delivery_rb_cod);
      }

      // A missing or empty area selects the first entry; otherwise the stored name is looked up in
      // the adapter.
      if (deliveryModel.getDrop_area() == null || deliveryModel.getDrop_area().equals("")) {
        mAreaSpnr.setSelection(0);
      } else {
        int spinnerPosition = adapter.getPosition(deliveryModel.getDrop_area());
        mAreaSpnr.setSelection(spinnerPosition);
      }
    }

    deliveryNameTextInputLayout.setHint(getString(R.string.delivery_name));
    deliveryAddressTextInputLayout.setHint(getString(R.string.delivery_address));
    deliveryPhoneTextInputLayout.setHint(getString(R.string.delivery_phone));
    billAmountTextInputLayout.setHint(getString(R.string.bill_amount));
    billNumberTextInputLayout.setHint(getString(R.string.bill_number));

    mDeliveryTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 is the type that needs a delivery count, so only that shows the count field.
        if (position == 1) {
          mNoofdeliveryTIL.setVisibility(View.VISIBLE);
        } else {
          mNoofdeliveryTIL.setVisibility(View.GONE);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    mPickLocationIv.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        pickLocationMap();
      }
    });

    mAddBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Disabled before validation to block repeat taps; validateFields re-enables it when a
        // check fails, and addDelivery's callbacks do so once a response or failure arrives.
        mAddBtn.setEnabled(false);
        validateFields();
      }
    });
  }

  @Override protected int getLayoutResourceId() {
    return R.layout.activity_add_delivery;
  }

  /**
   * Validate all EditText fields and move the flow as per its output
   * or display error as per requirements.
   */
  private void validateFields() {
    // Every check runs even after one fails, so all field errors appear at once and isValidate
    // only records the outcome.
    boolean isValidate = true;

    String deliverName = deliveryNameTextInputLayout.getEditText().getText().toString().trim();
    String deliverAddress = deliveryAddressTextInputLayout.getEditText().getText().toString().trim();
    String deliverPhone = deliveryPhoneTextInputLayout.getEditText().getText().toString().trim();
    String billNumber = billNumberTextInputLayout.getEditText().getText().toString().trim();
    String billAmount = billAmountTextInputLayout.getEditText().getText().toString().trim();
    String numberDeliveries = mNoofdeliveryTIL.getEditText().getText().toString().trim();

    // Both values come from the selected position; the area is read from alistArea, which stays
    // parallel to listArea.
    String delType = type[mDeliveryTypeSpinner.getSelectedItemPosition()];
    String area = alistArea.get(mAreaSpnr.getSelectedItemPosition());

    // The phone needs at least 8 characters and must also pass Utils.isPhoneNumberValid; each
    // failing check posts its own scroll to the top.
    if (TextUtils.isEmpty(deliverPhone) || deliverPhone.length() < 8 || !Utils.isPhoneNumberValid(deliverPhone)) {
      isValidate = false;
      deliveryPhoneTextInputLayout.setErrorEnabled(true);
      deliveryPhoneTextInputLayout.setError(getString(R.string.enter_customer_phone));
      scrollToTop();
    } else {
      deliveryPhoneTextInputLayout.setError(null);
      deliveryPhoneTextInputLayout.setErrorEnabled(false);
    }


    if (!Utils.isValidBillNumber(billNumber)) {
      isValidate = false;
      billNumberTextInputLayout.setErrorEnabled(true);
      billNumberTextInputLayout.setError(getString(R.string.enter_bill_number));
      scrollToTop();
    } else {
      billNumberTextInputLayout.setError(null);
      billNumberTextInputLayout.setErrorEnabled(false);
    }

    // At least two characters are required, so "5" is rejected while "50" passes this step.
    if (TextUtils.isEmpty(billAmount) || billAmount.length() < 2) {
      isValidate = false;
      billAmountTextInputLayout.setErrorEnabled(true);
      billAmountTextInputLayout.setError(getString(R.string.enter_bill_amount));
      scrollToTop();
    } else {

      // Only when the stored payment type is "Percent" must the amount, parsed as an integer,
      // exceed the stored minimum order value: with a minimum of 100, "100" fails and "101"
      // passes.
      if(Utils.getString(this, "user_paymenttype").equalsIgnoreCase("Percent")) {
        if (Integer.parseInt(billAmount) <=
                Utils.getInt(AddDeliveryActivity.this, "user_minordervalue")) {
          isValidate = false;
          billAmountTextInputLayout.setErrorEnabled(true);
          billAmountTextInputLayout
                  .setError(
                          getString(R.string.billamtgreater, Utils.getInt(this, "user_minordervalue")));
        } else {
          billAmountTextInputLayout.setError(null);
          billAmountTextInputLayout.setErrorEnabled(false);
        }
      }else{
        billAmountTextInputLayout.setError(null);
        billAmountTextInputLayout.setErrorEnabled(false);
      }
    }

    // The count is checked only while its field is visible: empty, "1" and "0" are rejected, while
    // "2" passes; errors scroll to just below the type spinner rather than to the top.
    if (mNoofdeliveryTIL.getVisibility() == View.VISIBLE) {
      if(TextUtils.isEmpty(numberDeliveries)) {
        isValidate = false;
        mNoofdeliveryTIL.setErrorEnabled(true);
        mNoofdeliveryTIL.setError(getString(R.string.enter_number_deliveries));
        mNoofdeliveryTIL.requestFocus();
        mScrollView.scrollTo(0, mDeliveryTypeSpinner.getBottom());
      } else if (numberDeliveries.equalsIgnoreCase("1") || numberDeliveries.equalsIgnoreCase("0")) {
        isValidate = false;
        mNoofdeliveryTIL.setErrorEnabled(true);
        mNoofdeliveryTIL.setError(getString(R.string.muldeliveryvalidation));
        mNoofdeliveryTIL.requestFocus();
        mScrollView.scrollTo(0, mDeliveryTypeSpinner.getBottom());
      }else{
        mNoofdeliveryTIL.setError(null);
        mNoofdeliveryTIL.setErrorEnabled(false);
      }
    }

    // With no button checked the form is already invalid, so payment leaves this block as "cod" or
    // "online" whenever the request is sent.
    String payment = "";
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

    // An area equal to the "choose drop area" string counts as no selection.
    if(area.equalsIgnoreCase(getString(R.string.choosedroparea))){
      isValidate = false;
      Logger.toast(this, getString(R.string.selectdroparea));
    }

    // The JSON body is built and sent only when every check above passed.
    if (isValidate) {
      Utils.hideSoftKeyboard(this);

      deliveryNameTextInputLayout.setErrorEnabled(false);
      deliveryAddressTextInputLayout.setErrorEnabled(false);
      deliveryPhoneTextInputLayout.setErrorEnabled(false);
      billNumberTextInputLayout.setErrorEnabled(false);
      billAmountTextInputLayout.setErrorEnabled(false);

      JsonObject jsonObject = new JsonObject();
      // Only edit mode adds delivery_id, taken from the model passed in.
      if(isEdit) {
        jsonObject.addProperty("delivery_id", deliveryModel.get_id());
      }
      // Lowercased, so a spinner entry such as "Single" is sent as "single", the form
      // initComponent compares against in edit mode.
      jsonObject.addProperty("type", delType.toLowerCase());
      jsonObject.addProperty("dropoff_name", deliverName);
      jsonObject.addProperty("dropoff_phone", deliverPhone);
      // The start address is always sent as an empty string.
      jsonObject.addProperty("dropoff_start_address", "");
      jsonObject.addProperty("dropoff_address", deliverAddress);
      jsonObject.addProperty("drop_area", area);
      jsonObject.addProperty("payment_option", payment);
      jsonObject.addProperty("bill_amount", billAmount);
      jsonObject.addProperty("bill_number", billNumber);
      // Sent for every type, including when the count field is hidden, in which case it holds
      // whatever text that field has.
      jsonObject.addProperty("no_of_deliveries", numberDeliveries);
      TelephonyManager telephonyManager = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
      // getDeviceId requires the READ_PHONE_STATE permission; without it the id is sent empty.
      jsonObject.addProperty("creator_device_id", isGrantPermission() ? telephonyManager.getDeviceId() : "");

      addDelivery(jsonObject);
    } else {
      mAddBtn.setEnabled(true);
    }
  }

  /**
   * Sends the body with the stored "token" through the API interface; RetrofitCallback receives a
   * progress dialog and a failure listener, and the anonymous subclass supplies the success
   * handling.
   */
  private void addDelivery(JsonObject jsonObject) {
    String token = Utils.getString(this, "token");
    Call<AddDeliveryModel> addDeliveryCall = RestClient.getInstance().getApiInterface().addDelivery(token, jsonObject);
    addDeliveryCall.enqueue(new RetrofitCallback<AddDeliveryModel>(this,
        Logger.showProgressDialog(AddDeliveryActivity.this), new OnApiFailureListener() {
      @Override
      public void onFailed(String message) {
        // On failure the message is shown and the button re-enabled so the user can retry.
        toast(AddDeliveryActivity.this, message);
        mAddBtn.setEnabled(true);
      }
    }) {
      // The button is re-enabled for any response, as for a failure. Only isSuccess() true sets
      // RESULT_OK and closes with the slide animation.
      @Override public void onSuccess(AddDeliveryModel responseModel) {
        mAddBtn.setEnabled(true);
        System.out.println("test::"+responseModel.isSuccess());
        if(responseModel.isSuccess()){
          // An empty intent is returned, so the caller learns only RESULT_OK.
          Intent intent = new Intent();
          AddDeliveryActivity.this.setResult(Activity.RESULT_OK, intent);
          Utils.hideSoftKeyboard(AddDeliveryActivity.this);
          finish();
          // Called after finish, this applies the slide animation to leaving this screen.
          overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
      }
    });
  }

  /**
   * Runs validateFields for the done action only; returning false leaves the event for the default
   * editor handling.
   */
  @Override public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
    switch (actionId) {
      case EditorInfo.IME_ACTION_DONE:
        validateFields();
        break;
    }
    return false;
  }

  public void pickLocationMap() {
    try {
      // Disabled so the picker cannot be opened twice; onActivityResult re-enables it for any
      // result code, and the catch below if the picker cannot start.
      mPickLocationIv.setEnabled(false);
      // Building the picker intent can throw, which the catch below handles by restoring the icon.
      PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
      startActivityForResult(builder.build(AddDeliveryActivity.this), PLACE_PICKER_REQUEST);
    } catch (Exception ex) {
      ex.printStackTrace();
      mPickLocationIv.setEnabled(true);
    }
  }

  /**
   * Only the picker's request code is handled; an OK result replaces the address field's text with
   * the picked place's address.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == PLACE_PICKER_REQUEST) {
      mPickLocationIv.setEnabled(true);
      if (resultCode == Activity.RESULT_OK) {
        final Place place = PlacePicker.getPlace(data, this);
        deliveryAddressTextInputLayout.getEditText().setText(place.getAddress());
      }
    }
  }

  /**
   * Posting with a 10 ms delay defers the scroll until after the current UI work, including error
   * views just set; several failing checks each post their own scroll to the top.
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
   * Marks the app visible in PribeNiaApplication's shared flag, read through isActivityVisible.
   */
  @Override
  protected void onResume() {
    PribeNiaApplication.activityResumed();
    super.onResume();
  }

  /**
   * Clears the shared visibility flag while this screen is paused.
   */
  @Override
  protected void onPause() {
    PribeNiaApplication.activityPaused();
    super.onPause();
  }
}
