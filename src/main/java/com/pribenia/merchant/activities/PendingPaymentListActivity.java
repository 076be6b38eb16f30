/*
 * Lists pending payment requests held in the local database and lets the merchant approve or
 * reject each one. The activity and its adapter share a single ArrayList, so every change the
 * activity makes must be followed by an adapter notify call. A tap on a row button reaches
 * onItemClick with the row's position. That starts a request, and on success the payment is
 * deleted from the database and its row from the list. An ACTION_REJECTED broadcast reloads the
 * whole list from the database. The screen closes itself whenever the list becomes empty; back and
 * outside taps are ignored, so only the close icon ends it otherwise.
 */
package com.pribenia.merchant.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribenia.merchant.R;
import com.pribenia.merchant.databaseHandler.DatabaseHandler;
import com.pribenia.merchant.models.PendingPaymentModel;
import com.pribenia.merchant.utils.Logger;
import com.pribenia.merchant.utils.OnRecyclerViewItemClickListener;
import com.pribenia.merchant.utils.Utils;
import com.pribenia.merchant.webservices.ResponseModel;
import com.pribenia.merchant.webservices.RestClient;
import com.pribenia.merchant.webservices.RetrofitCallback;
import com.google.gson.JsonObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;

import retrofit2.Call;

public class PendingPaymentListActivity extends BaseActivity implements OnRecyclerViewItemClickListener, View.OnClickListener {

    /**
     * Action string for the broadcast that makes this screen reload its list. The receiver matches
     * it ignoring case.
     */
    public static final String ACTION_REJECTED = "action_rejected";

    private SuperRecyclerView mRecyclerView;
    /**
     * The same instance is handed to the adapter, so removals and reloads must mutate it in place
     * rather than replace it.
     */
    private ArrayList<PendingPaymentModel> mPendingPaymentList;
    private PendingListAdapter mPendingListAdapter;

    private ImageView mCloseIv;

    @Override
    protected int getLayoutResourceId() {
        // Android requires window features to be requested before content is added, so this call
        // relies on the hook running before the layout is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        return R.layout.activity_pending_payment_list;
    }

    @Override
    public void initComponent() {
        // Together with the empty onBackPressed, this keeps the screen from being dismissed except
        // by the close icon or an emptied list.
        setFinishOnTouchOutside(false);
        // Registered here and unregistered in onDestroy; the receiver reads the list and adapter,
        // which are assigned a few lines below.
        registerReceiver(broadcastReceiver, new IntentFilter(ACTION_REJECTED));

        mPendingPaymentList = new DatabaseHandler(this).getPendingPaymentModels();
        if (mPendingPaymentList.size() == 0) {
            // finish activity immediately
            finish();
        }

        mCloseIv = (ImageView) findViewById(R.id.iv_close);
        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recycler_pendinglist);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mPendingListAdapter = new PendingListAdapter(mPendingPaymentList);
        mRecyclerView.setAdapter(mPendingListAdapter);
        mPendingListAdapter.setOnRecyclerViewItemClickListener(this);
        setActionListeners();
    }

    public void setActionListeners() {
        mCloseIv.setOnClickListener(this);
    }

    @Override
    public void onItemClick(int position, View view) {
        switch (view.getId()) {
            // Both buttons of a row report here through the same holder listener. The view id
            // tells approve from reject.
            case R.id.btn_appove:
                // approve button clicked
                accpetRejectPendingPayment(true, position);
                break;
            case R.id.btn_reject:
                // reject button clicked
                accpetRejectPendingPayment(false, position);
                break;
        }
    }

    /*-
     * @method to approve or reject payment request
     * */
    private void accpetRejectPendingPayment(boolean approvePayment, final int position) {
        JsonObject jsonObject = new JsonObject();
        String token = Utils.getString(this, "token");
        // The booking id is read at call time, using the position the row had when its button was
        // pressed. The answer finds the row again by this id, since the list may change meanwhile.
        final String bookingId = mPendingPaymentList.get(position).getBookingID();
        // The request body carries the booking id under "delivery_id", for example {"delivery_id":
        // "B123"}. The same body goes to either endpoint.
        jsonObject.addProperty("delivery_id", bookingId);
        Call<ResponseModel> call;

        if (approvePayment)
            call = RestClient.getInstance().getApiInterface().approvePayment(token, jsonObject);
        else
            call = RestClient.getInstance().getApiInterface().rejectPayment(token, jsonObject);

        call.enqueue(new RetrofitCallback<ResponseModel>(this, Logger.showProgressDialog(this)) {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                if (responseModel.getSuccess()) {
                    // The database row is deleted before the list changes, so a later reload
                    // through the broadcast receiver does not bring the payment back.
                    new DatabaseHandler(PendingPaymentListActivity.this).deletePayment(bookingId);
                    // The row is looked up by its id, since a reload may have moved or dropped it.
                    for (int i = 0; i < mPendingPaymentList.size(); i++) {
                        if (mPendingPaymentList.get(i).getBookingID().equals(bookingId)) {
                            mPendingPaymentList.remove(i);
                            mPendingListAdapter.notifyItemRemoved(i);
                            // Rebinds the rows after the removed one. For example, removing index
                            // 1 from three rows leaves two, and rows from index 1 onward are
                            // refreshed.
                            mPendingListAdapter.notifyItemRangeChanged(i, mPendingPaymentList.size());
                        }
                    }
                    // Closing on an empty list is the normal end of this screen once every request
                    // is handled.
                    if (mPendingPaymentList.size() == 0) {
                        // finish activity immediately
                        finish();
                    }
                } else {
                    // On a refusal the row stays, and the server's message is shown so the
                    // merchant can try again.
                    BaseActivity.toast(PendingPaymentListActivity.this, responseModel.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable error) {
                super.onFailure(call, error);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // disabled back button
        // doNothing
    }

    /**
     * Holds a reference to the activity's list rather than its own copy, so getItemCount always
     * reflects the activity's latest changes.
     */
    private class PendingListAdapter extends RecyclerView.Adapter<PendingListAdapter.MyViewHolder> {

        private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
        private ArrayList<PendingPaymentModel> mPendingPymList;

        PendingListAdapter(ArrayList<PendingPaymentModel> pendingPayments) {
            mPendingPymList = pendingPayments;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dailog_pendinglist, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            PendingPaymentModel mPendingPaymentModel = mPendingPymList.get(position);
            String billNumberText = mPendingPaymentModel.getBill_number();
            // TextUtils.isEmpty is true for null as well as "", so both show as "NA".
            if (TextUtils.isEmpty(billNumberText))
                billNumberText = "NA";

            holder.mBillNumberText.setText(billNumberText);
            holder.mBookindIdText.setText(mPendingPaymentModel.getBookingID());
            holder.mDriverNameText.setText(mPendingPaymentModel.getDriverName());
            // The symbol from resources is followed directly by the amount with no space between
            // them.
            holder.mBillingAmount.setText(String.format("%s%s",
                    getString(R.string.rupee_symbol), mPendingPaymentModel.getBillAmount()));
            holder.mAssignedTimeText.setText(Utils.getDateTime(mPendingPaymentModel.getAssignedTime()));
        }

        void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.onRecyclerViewItemClickListener = listener;
        }

        @Override
        public int getItemCount() {
            return mPendingPymList.size();
        }

        /**
         * One listener serves both buttons; onItemClick tells them apart by view id.
         */
        class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView mBillNumberText, mBookindIdText, mDriverNameText, mBillingAmount, mAssignedTimeText;
            Button mApprovePaymentBtn, mRejectPaymentBtn;

            MyViewHolder(View view) {
                super(view);
                mBillNumberText = view.findViewById(R.id.txt_bill_number);
                mBookindIdText = view.findViewById(R.id.txt_bookingid);
                mDriverNameText = view.findViewById(R.id.txt_dname);
                mBillingAmount = view.findViewById(R.id.txt_bill_amount);
                mAssignedTimeText = view.findViewById(R.id.txt_assign_time);
                mApprovePaymentBtn = view.findViewById(R.id.btn_appove);
                mRejectPaymentBtn = view.findViewById(R.id.btn_reject);

                mApprovePaymentBtn.setOnClickListener(this);
                mRejectPaymentBtn.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // getAdapterPosition() gives the row's current index, or NO_POSITION (-1)
                // while the row is being removed or not yet laid out; such a tap is ignored.
                if (onRecyclerViewItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onRecyclerViewItemClickListener.onItemClick(getAdapterPosition(), view);
                }
            }
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears and refills the shared list in place, so the adapter keeps pointing at the
            // new data. A full notify follows because rows may have been added, removed or
            // reordered.
            if (ACTION_REJECTED.equalsIgnoreCase(intent.getAction())) {
                mPendingPaymentList.clear();
                mPendingPaymentList.addAll(new DatabaseHandler(PendingPaymentListActivity.this)
                        .getPendingPaymentModels());
                if (mPendingPaymentList.size() == 0) {
                    // finish activity immediately
                    finish();
                } else {
                    mPendingListAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in initComponent; without it the receiver
        // would outlive the activity.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the close icon is routed here; any other view is ignored.
            case R.id.iv_close:
                finish();
                break;
            default:
                break;
        }
    }
}
