/*
 * Shows one tab's deliveries, chosen by the "tabNo" extra, as a list loaded from the server 10
 * rows at a time. Swipe-to-refresh and the load-more listener both call getDeliveries, and
 * getNewData resets paging before reloading. A receiver for "merchant_delivery_action" reloads the
 * list while the screen is resumed. Row buttons can edit a delivery (the list reloads when the
 * editor returns RESULT_OK), approve a payment (reloads on success), or cancel or reject. Cancel
 * and reject remove the row locally on success. Touches on the list are blocked while a page
 * request is in flight.
 */
package com.pribenia.merchant.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pribenia.merchant.PribeNiaApplication;
import com.pribenia.merchant.R;
import com.pribenia.merchant.adapters.DeliveryListRecyclerViewAdapter;
import com.pribenia.merchant.models.DeliveryModel;
import com.pribenia.merchant.utils.Logger;
import com.pribenia.merchant.utils.OnRecyclerViewItemClickListener;
import com.pribenia.merchant.utils.Utils;
import com.pribenia.merchant.webservices.ResponseModel;
import com.pribenia.merchant.webservices.RestClient;
import com.pribenia.merchant.webservices.RetrofitCallback;
import com.google.gson.JsonObject;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;

import retrofit2.Call;

public class DeliveryListActivity extends BaseActivity implements OnRecyclerViewItemClickListener {
    private Intent tabIntent;
    /**
     * Passed to the adapter and the server request, and compared with "1" and "5" to choose
     * between rejecting a payment and cancelling a delivery.
     */
    private String tabNo;
    private Toolbar toolbar;


    /**
     * Backing list shared with the adapter. It is changed in place and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<DeliveryModel.DataEntity> deliveryModels;

    /**
     * Next 1-based page to request. It is reset to 1 by getNewData and advanced only by an
     * accepted response.
     */
    private int page = 1;
    /**
     * Last total page count reported by the server; 0 means no deliveries.
     */
    private int totalPages = 0;
    /**
     * Counts page requests; only the answer to the latest one is used.
     */
    private int requestCount = 0;

    private DeliveryListRecyclerViewAdapter deliveryListRecyclerViewAdapter;

    private SuperRecyclerView deliveryRecyclerView;
    private TextView noDeliveryTextView;
    /**
     * Row picked by the last edit, cancel or approve click. The dialog's OK handler and the cancel
     * response read this field when they run.
     */
    DeliveryModel.DataEntity deliveryModel;


    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_deliverylist;
    }

    @Override
    protected void initComponent() {
        tabIntent = getIntent();
        tabNo = tabIntent.getStringExtra("tabNo");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_navigate_before_white_36dp);
        toolbar.setTitle(tabIntent.getStringExtra("title"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        deliveryRecyclerView = (SuperRecyclerView) findViewById(R.id.activity_dashboard_recycler_view_deliveries);
        noDeliveryTextView = (TextView) findViewById(R.id.activity_dashboard_tv_no_delivery);

        deliveryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        deliveryModels = new ArrayList<>();
        deliveryListRecyclerViewAdapter = new DeliveryListRecyclerViewAdapter(this, deliveryModels, tabNo);
        deliveryRecyclerView.setAdapter(deliveryListRecyclerViewAdapter);
        deliveryRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNewData();
            }
        });
        deliveryListRecyclerViewAdapter.setOnRecyclerViewItemClickListener(this);
        prepareView();
        setActionListener();

    }

    /**
     * Clearing the list and re-arming the load-more listener is needed because reaching the last
     * page detaches it in getDeliveries.
     */
    private void getNewData() {
        page = 1;
        deliveryModels.clear();
        deliveryListRecyclerViewAdapter.notifyDataSetChanged();
        deliveryRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                getDeliveries();
            }
        }, 1);
        getDeliveries();
    }


    private void prepareView() {


    }

    private void setActionListener() {


    }

    @Override
    public void onItemClick(int position, View view) {
        // Dispatched on the clicked child view's id. Each button carries its row's
        // DeliveryModel.DataEntity as its tag.
        switch (view.getId()) {

            case R.id.row_delivery_recycler_view_tv_edit:
                deliveryModel = (DeliveryModel.DataEntity) view.getTag();
                Intent intent = new Intent(this, AddDeliveryActivity.class);
                intent.putExtra("dataModel", deliveryModel);
                // 1111 is matched in onActivityResult to reload after a successful edit.
                startActivityForResult(intent, 1111);
                break;

            case R.id.row_delivery_recycler_view_tv_cancel:
                deliveryModel = (DeliveryModel.DataEntity) view.getTag();
                AlertDialog.Builder cancelDialogBuilder = new AlertDialog.Builder(this);
                // Checked again inside the OK handler. A "Requested" payment on tab "1" or "5"
                // calls rejectPayment with a JSON delivery_id; any other row calls cancelDelivery
                // with the id.
                if (deliveryModel.getBill_payment_status().equalsIgnoreCase("Requested")
                        && (tabNo.equalsIgnoreCase("5") || tabNo.equalsIgnoreCase("1"))) {
                    cancelDialogBuilder.setMessage(getString(R.string.cancelpayment));
                } else {
                    cancelDialogBuilder.setMessage(getString(R.string.canceldelivery));
                }
                cancelDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String token = Utils.getString(DeliveryListActivity.this, "token");
                        Call<ResponseModel> responseModelCall = null;

                        if (deliveryModel.getBill_payment_status().equalsIgnoreCase("Requested") &&
                                (tabNo.equalsIgnoreCase("5") || tabNo.equalsIgnoreCase("1"))) {
                            JsonObject obj = new JsonObject();
                            obj.addProperty("delivery_id", deliveryModel.get_id());
                            responseModelCall = RestClient.getInstance().getApiInterface().rejectPayment(token, obj);
                        } else {
                            responseModelCall = RestClient.getInstance().getApiInterface().cancelDelivery(token, deliveryModel.get_id());
                        }


                        responseModelCall.enqueue(new RetrofitCallback<ResponseModel>(DeliveryListActivity.this, Logger.showProgressDialog(DeliveryListActivity.this)) {
                            @Override
                            public void onSuccess(ResponseModel responseModel) {
                                Logger.toast(DeliveryListActivity.this, responseModel.getMessage());
                                if (responseModel.getSuccess()) {

                                    // Rows are matched by _id against the row picked when the
                                    // dialog was opened.
                                    for (int i = 0; i < deliveryModels.size(); i++) {
                                        if (deliveryModels.get(i).get_id().equals(deliveryModel.get_id())) {
                                            deliveryModels.remove(i);
                                        }
                                    }

                                    // Shows the empty-state text once the last row is gone.
                                    if (deliveryModels.isEmpty()) {
                                        noDeliveryTextView.setVisibility(View.VISIBLE);
                                    }
                                    deliveryListRecyclerViewAdapter.notifyDataSetChanged();
                                }
                            }
                        });


                    }
                });

                cancelDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                cancelDialogBuilder.show();
                break;

            case R.id.row_delivery_recycler_view_tv_approve:

                // When the tag is not a delivery entity, the click does nothing.
                if (view.getTag() instanceof DeliveryModel.DataEntity) {
                    deliveryModel = (DeliveryModel.DataEntity) view.getTag();
                    AlertDialog.Builder approveDialogBuilder = new AlertDialog.Builder(this);
                    approveDialogBuilder.setMessage(getString(R.string.approvepayment1));
                    approveDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            String token = Utils.getString(DeliveryListActivity.this, "token");
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("delivery_id", deliveryModel.get_id());
                            Call<ResponseModel> responseModelCall = RestClient.getInstance().getApiInterface().approvePayment(token, jsonObject);

                            responseModelCall.enqueue(new RetrofitCallback<ResponseModel>(DeliveryListActivity.this, Logger.showProgressDialog(DeliveryListActivity.this)) {
                                @Override
                                public void onSuccess(ResponseModel responseModel) {
                                    Logger.toast(DeliveryListActivity.this, responseModel.getMessage());
                                    if (responseModel.getSuccess()) {
                                        // Approval can change which tab a delivery belongs to, so
                                        // the whole list is reloaded rather than edited locally.
                                        getNewData();
                                    }
                                }
                            });


                        }
                    });

                    approveDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    approveDialogBuilder.show();
                }


                break;
            default:
                break;
        }

    }

    public void getDeliveries() {

        // Touches are blocked until the answer or failure arrives. Both callbacks unblock them.
        changeRecyclerViewScroll(false);
        final int request = ++requestCount;

        String token = Utils.getString(this, "token");
        JsonObject params = new JsonObject();
        // Converts the page to a row offset. Example: page 3 gives 3 * 10 - 10 = 20, so rows 20 to
        // 29 are asked for.
        params.addProperty("start", page * 10 - 10);
        params.addProperty("number", "10");
        JsonObject obj = new JsonObject();
        obj.add("pagination", params);
        Call<DeliveryModel> deliveryModelCall = RestClient.getInstance().getApiInterface().getDeliveries(token, tabNo, obj);
        // No progress dialog is passed, so the swipe spinner is the only loading sign.
        deliveryModelCall.enqueue(new RetrofitCallback<DeliveryModel>(this, null) {
            @Override
            public void onSuccess(DeliveryModel responseModel) {

                // Unblocking and stopping the spinner happen before the stale check, so a dropped
                // answer still leaves the list usable.
                changeRecyclerViewScroll(true);
                deliveryRecyclerView.setRefreshing(false);
                // An answer overtaken by a later request is dropped, so overlapping loads of one
                // page do not append its rows twice.
                if (request != requestCount) {
                    return;
                }
                totalPages = responseModel.getTotal_pages();
                if (totalPages > 0) {

                    noDeliveryTextView.setVisibility(View.GONE);
                    // On the last page the load-more listener is removed. Example with totalPages
                    // 2: the first answer moves page to 2; the second answer, on page 2, detaches
                    // the listener and moves page to 3.
                    if (page == totalPages) {
                        deliveryRecyclerView.setupMoreListener(null, 1);
                    }
                    // When page is already past totalPages, the answer is ignored.
                    if (page <= totalPages) {
                        page++;

                        if (!responseModel.getData().isEmpty()) {
                            deliveryModels.addAll(responseModel.getData());
                            noDeliveryTextView.setVisibility(View.GONE);
                        } else {
                            // An empty page shows the empty-state text even when earlier rows are
                            // still listed.
                            noDeliveryTextView.setVisibility(View.VISIBLE);
                        }
                        deliveryListRecyclerViewAdapter.notifyDataSetChanged();
                    }
                } else {
                    noDeliveryTextView.setVisibility(View.VISIBLE);
                    deliveryListRecyclerViewAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<DeliveryModel> call, Throwable error) {
                super.onFailure(call, error);
                changeRecyclerViewScroll(true);
                deliveryRecyclerView.setRefreshing(false);
            }
        });
    }

    /**
     * Any "merchant_delivery_action" broadcast reloads from the first page.
     */
    private BroadcastReceiver updateDeliveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getNewData();
        }
    };

    @Override
    public void onResume() {
        PribeNiaApplication.activityResumed();
        super.onResume();
        // Registered here and unregistered in onPause, so broadcasts are received only while the
        // screen is resumed.
        registerReceiver(updateDeliveryReceiver, new IntentFilter("merchant_delivery_action"));
        getNewData();
    }

    @Override
    public void onPause() {
        PribeNiaApplication.activityPaused();
        super.onPause();
        unregisterReceiver(updateDeliveryReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1111) {
                getNewData();
            }
        }
    }

    /**
     * A touch listener that returns true consumes every touch on the list, blocking scrolling and
     * row taps. One that returns false lets them through.
     */
    public void changeRecyclerViewScroll(boolean enabled) {

        if (enabled) {
            deliveryRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        } else {
            deliveryRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }
}
