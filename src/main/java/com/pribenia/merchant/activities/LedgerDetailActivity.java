/*
 * Shows the details of one delivery. Setup looks up the toolbar and the text views, then fetches
 * the delivery whose id came in the launching intent's "delId" extra, sending the "token" value
 * that LoginActivity stores. The request runs asynchronously through Retrofit, and a successful
 * response fills every text view in one pass. The view fields must be assigned before the callback
 * can run, which is why getDeliveryDetail is called only at the end of initComponent.
 */
package com.pribenia.merchant.activities;

import android.app.ProgressDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pribenia.merchant.PribeNiaApplication;
import com.pribenia.merchant.R;
import com.pribenia.merchant.models.DeliveryDetailModel;
import com.pribenia.merchant.utils.Logger;
import com.pribenia.merchant.utils.Utils;
import com.pribenia.merchant.webservices.RestClient;
import com.pribenia.merchant.webservices.RetrofitCallback;

import retrofit2.Call;

public class LedgerDetailActivity extends BaseActivity {

    /**
     * Each view is bound once in initComponent and written only by the success callback, so the
     * layout's own text shows until the response arrives.
     */
    private TextView mBookingIdTv,
            mBillPaymentStatusTv,
            mDeliveryStatusTv,
            mPaymentTypeTv,
            mDistanceTv,
            mDropNameTv,
            mDropPhoneTv,
            mDropAddress,
            mDriverNameTv,
            mDriverPhoneTv,
            mDropoffTimeTv,
            mCreatedTimeTv,
            mBillNumberTv,
            mPlacedDeliveriesTv,
            mCurrentlyDeliveredTv,
            mBillAmountTv,
            mChargesTv;


    private Toolbar toolbar;

    @Override
    protected void initComponent() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The navigation icon is set before the click listener below, which makes the icon act as
        // a back arrow that closes this screen.
        toolbar.setNavigationIcon(R.drawable.ic_navigate_before_white_36dp);
        toolbar.setTitle(getString(R.string.deliverydetail));

        //Register a listener that will be called when the navigation button is clicked
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mBookingIdTv = (TextView) findViewById(R.id.row_delivery_recycler_view_tv_booking_id);
        mPaymentTypeTv = (TextView) findViewById(R.id.row_delivery_recycler_view_tv_paymenttype);
        mDropNameTv = (TextView) findViewById(R.id.row_delivery_recycler_view_tv_drop_name);
        mDropPhoneTv = (TextView) findViewById(R.id.row_delivery_recycler_view_tv_drop_phone);
        mDropAddress = (TextView) findViewById(R.id.row_delivery_recycler_view_tv_drop_address);
        mBillNumberTv = (TextView) findViewById(R.id.row_delivery_recycler_view_tv_billno);
        mBillAmountTv = (TextView) findViewById(R.id.row_delivery_recycler_view_tv_bill_amount);
        mDriverNameTv = (TextView) findViewById(R.id.row_delivery_recycler_view_tv_driver_name);
        mDriverPhoneTv = (TextView) findViewById(R.id.row_delivery_recycler_view_tv_driver_phone);
        mPlacedDeliveriesTv = (TextView) findViewById(R.id.row_delivery_recycler_view_tv_placed_del);
        mCurrentlyDeliveredTv = (TextView) findViewById(R.id.row_delivery_recycler_view_tv_completed_del);
        mCreatedTimeTv = (TextView) findViewById(R.id.row_delivery_recycler_view_tv_createdtime);
        mDropoffTimeTv = (TextView) findViewById(R.id.row_delivery_recycler_view_tv_dropofftime);
        mDistanceTv = (TextView) findViewById(R.id.row_delivery_recycler_view_tv_distance);
        mChargesTv = (TextView) findViewById(R.id.row_delivery_recycler_view_tv_charges);
        mDeliveryStatusTv = (TextView) findViewById(R.id.row_delivery_recycler_view_tv_deliverystatus);
        mBillPaymentStatusTv = (TextView) findViewById(R.id.row_delivery_recycler_view_tv_billpaymentstatus);
        // Runs last, after every text view is bound, because the response callback writes into all
        // of them.
        getDeliveryDetail(true);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_ledgerdetail;
    }

    @Override
    protected void onResume() {
        // Pairs with activityPaused in onPause. Both calls run before the superclass method.
        PribeNiaApplication.activityResumed();
        super.onResume();
    }

    @Override
    protected void onPause() {
        PribeNiaApplication.activityPaused();
        super.onPause();
    }

    /**
     * A null dialog is passed when isShowDialog is false, so the request runs without a spinner.
     * The auth token is read at call time; if login never stored one, the value Utils.getString
     * returns for a missing key is sent.
     */
    public void getDeliveryDetail(boolean isShowDialog) {
        ProgressDialog dialog = null;
        if (isShowDialog) dialog = Logger.showProgressDialog(this);
        final Call<DeliveryDetailModel> deliveryDetailCall = RestClient.getInstance().getApiInterface()
                .getDeliveryDetail(Utils.getString(this, "token"), getIntent().getStringExtra("delId"));
        deliveryDetailCall.enqueue(new RetrofitCallback<DeliveryDetailModel>(this, dialog) {
            @Override
            public void onSuccess(DeliveryDetailModel responseModel) {
                // When the server reports failure, nothing is written and the views keep their
                // earlier text.
                if (responseModel.isSuccess()) {
                    DeliveryDetailModel.DataEntity dataEntity = responseModel.getData();
                    mBookingIdTv.setText(dataEntity.getUnique_id());
                    // Combines two fields, for example option "Cash" and type "COD" give "Cash
                    // (COD)".
                    mPaymentTypeTv.setText(dataEntity.getPayment_option() + " (" + dataEntity.getType() + ")");
                    mDropNameTv.setText(dataEntity.getDropoff_name());
                    mDropPhoneTv.setText(dataEntity.getDropoff_phone());
                    mDropAddress.setText(dataEntity.getActual_dropoff_address() + " (" + dataEntity.getDrop_area() + ")");
                    mBillNumberTv.setText(dataEntity.getBill_number());
                    // Prefixes the rupee sign and a space to the formatted amount. The charges
                    // line below uses the same format.
                    mBillAmountTv.setText("\u20b9 " + Utils.formatNumber(dataEntity.getBill_amount()));
                    mDriverNameTv.setText(dataEntity.getDriver_name());
                    mDriverPhoneTv.setText(dataEntity.getDriver_phone());
                    mDistanceTv.setText(Utils.formatNumber(dataEntity.getDistance_text()) + " km.");
                    mChargesTv.setText("\u20b9 " + Utils.formatNumber(dataEntity.getAmount()));
                    // Appending an empty string turns the count into text. A bare int passed to
                    // setText would be read as a string resource id.
                    mPlacedDeliveriesTv.setText(dataEntity.getNo_of_deliveries() + "");
                    mCurrentlyDeliveredTv.setText(dataEntity.getCompleted_orders() + "");
                    // The "created time" view is filled from the pickup time, not from a creation
                    // timestamp.
                    mCreatedTimeTv.setText(Utils.getDateTime(dataEntity.getPickup_time()));
                    mDropoffTimeTv.setText(Utils.getDateTime(dataEntity.getDropoff_time()));
                    mBillPaymentStatusTv.setText(dataEntity.getBill_payment_status());
                    mDeliveryStatusTv.setText(Utils.getDeliveryStatus(dataEntity.getStatus()));
                }
            }
        });
    }
}
