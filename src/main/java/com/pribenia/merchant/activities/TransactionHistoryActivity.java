/*
 * Shows a paged ledger for the stored merchant id in one of two modes picked by the "screen" extra
 * of the launching Intent. "settlement" shows the settlement title and the amount-to-collect line.
 * Any other value shows the delivery title. fetchHistory posts the user id and the current page
 * number, then appends accepted rows to a shared list that the adapter displays. The first page is
 * loaded in initComponent, and later pages come from the load-more listener until the last page
 * removes it. A "merchant_delivery_action" broadcast, received only while resumed, resets
 * everything to page 1 and reloads.
 */
package com.pribenia.merchant.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribenia.merchant.PribeNiaApplication;
import com.pribenia.merchant.R;
import com.pribenia.merchant.models.TransactionHistoryModel;
import com.pribenia.merchant.utils.Logger;
import com.pribenia.merchant.utils.SimpleDividerItemDecoration;
import com.pribenia.merchant.utils.Utils;
import com.pribenia.merchant.webservices.RestClient;
import com.pribenia.merchant.webservices.RetrofitCallback;
import com.google.gson.JsonObject;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;

import retrofit2.Call;

public class TransactionHistoryActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolBar;

    @BindView(R.id.act_transition_hist_tv_amount)
    TextView mAmountTv;

    @BindView(R.id.act_transition_hist_rv)
    SuperRecyclerView mRecyclerView;

    @BindView(R.id.act_transaction_tv_notransactions)
    TextView mNoTransactionsTv;

    @BindView(R.id.act_transaction_lin_main)
    LinearLayout mMainLin;

    /**
     * Kept so the "screen" extra can be re-read in initComponent, fetchHistory and
     * onBindViewHolder. The extra must be present, since every read calls equalsIgnoreCase on it.
     */
    private Intent intent;
    /**
     * token is passed as the first argument of every history request. merchantId is sent as
     * user_id and compared with payee and receiver ids to label rows.
     */
    private String token,merchantId;
    /**
     * The adapter holds this same list, so appending to it and calling notifyDataSetChanged is
     * enough to show new rows.
     */
    private ArrayList<TransactionHistoryModel.DataEntity> alist;
    private TransactionAdapter transactionAdapter;
    /**
     * The next page to request. It starts at 1 and advances only when an answer is accepted. For
     * example, with totalPages 3, accepting page 1 makes it 2, and accepting page 3 removes the
     * load-more listener and makes it 4.
     */
    private int page = 1;
    /**
     * Taken from the latest accepted answer. Zero means there are no transactions at all.
     */
    private int totalPages = 0;
    /**
     * Counts page requests; only the answer to the latest one is used.
     */
    private int requestCount = 0;
    @Override
    protected void initComponent() {
        intent = getIntent();
        token = Utils.getString(this, "token");
        merchantId = Utils.getString(this, "_id");

        alist = new ArrayList<>();

        // "settlement" is matched case-insensitively; every other value, including "transaction",
        // gets the delivery title with the amount hidden.
        if(intent.getStringExtra("screen").equalsIgnoreCase("settlement")){
            mToolBar.setTitle(getString(R.string.merchantsettlement));
            mAmountTv.setVisibility(View.VISIBLE);
        }else{
            mToolBar.setTitle(getString(R.string.deltransaction));
            mAmountTv.setVisibility(View.GONE);
        }

        mToolBar.setNavigationIcon(R.drawable.ic_navigate_before_white_36dp);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.hideProgress();
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));

        // The first load gets a progress dialog. Its answer arrives through enqueue after
        // initComponent returns, so a one-page result can still remove the listener attached just
        // below.
        fetchHistory(true);

        mRecyclerView.setupMoreListener(onMoreListener, 1);

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_transaction_history;
    }

    @Override
    protected void onResume() {
        PribeNiaApplication.activityResumed();
        // Broadcasts are received only between onResume and onPause. Registering and unregistering
        // must stay paired, because unregistering a receiver that is not registered throws.
        registerReceiver(updateDetails,new IntentFilter("merchant_delivery_action"));
        super.onResume();
    }

    @Override
    protected void onPause() {
        PribeNiaApplication.activityPaused();
        unregisterReceiver(updateDetails);
        super.onPause();
    }

    /**
     * Resets paging and empties the shared list before refetching, so the page-1 branch rebuilds
     * the adapter from fresh rows.
     */
    private BroadcastReceiver updateDetails = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            page = 1;
            alist.clear();
            if (transactionAdapter != null) {
                transactionAdapter.notifyDataSetChanged();
            }
            // The last page removed the load-more listener, so it is attached again.
            mRecyclerView.setupMoreListener(onMoreListener, 1);
            fetchHistory(true);
        }
    };

    private OnMoreListener onMoreListener = new OnMoreListener() {
        @Override
        public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
            // Later pages are loaded without a dialog; the page number comes from the shared
            // field.
            fetchHistory(false);
        }
    };

    /**
     * isFirstTime only decides whether a progress dialog is shown. The page sent is whatever the
     * page field holds when the call is made.
     */
    public void fetchHistory(boolean isFirstTime){
        ProgressDialog progressDialog = null;
        // The number of this request is captured so its callback can tell whether a newer request
        // has started since.
        final int request = ++requestCount;

        if(isFirstTime){
            progressDialog = Logger.showProgressDialog(this);
        }

        JsonObject jsonObject = new JsonObject();

        // Only the "transaction" mode adds the delivery filter. "settlement" and any other value
        // send no ledger_type.
        if(intent.getStringExtra("screen").equalsIgnoreCase("transaction")){
            jsonObject.addProperty("ledger_type","delivery");
        }

        jsonObject.addProperty("user_id",merchantId);
        jsonObject.addProperty("page_no",page);

        Call<TransactionHistoryModel> call = RestClient.getInstance().getApiInterface().getTransactionHistory(token,jsonObject);
        call.enqueue(new RetrofitCallback<TransactionHistoryModel>(this, progressDialog) {
            @Override
            public void onSuccess(TransactionHistoryModel transactionHistoryModel) {
                // An answer overtaken by a later request is dropped, so overlapping loads of one
                // page do not append its rows twice.
                if(request == requestCount && transactionHistoryModel.isSuccess()){
                    // The amount is set on every accepted answer, even in delivery mode where the
                    // view is hidden.
                    mAmountTv.setText(getString(R.string.rupee,Utils.formatNumber(transactionHistoryModel.getAmount_to_collect())));

                    totalPages = transactionHistoryModel.getTotal_pages();

                    if(totalPages > 0){
                        // On the last page the load-more listener is removed before the rows are
                        // appended, so no further page is asked for.
                        if(page == totalPages){
                            mRecyclerView.setupMoreListener(null,1);
                        }

                        // On page 1 a new adapter is set over the shared list, which replaces any
                        // adapter left from before a broadcast refresh.
                        if(page == 1){
                            mMainLin.setVisibility(View.VISIBLE);
                            mNoTransactionsTv.setVisibility(View.GONE);
                            page++;
                            for(int i = 0; i < transactionHistoryModel.getData().size(); i++){
                                alist.add(transactionHistoryModel.getData().get(i));
                            }
                            transactionAdapter = new TransactionAdapter(alist);
                            mRecyclerView.setAdapter(transactionAdapter);
                        }else{
                            // An answer is appended only while page is within totalPages. This
                            // branch relies on the adapter created by an earlier page-1 answer.
                            if(page <= totalPages){
                                page++;
                                for(int i = 0; i < transactionHistoryModel.getData().size(); i++){
                                    alist.add(transactionHistoryModel.getData().get(i));
                                }

                                transactionAdapter.notifyDataSetChanged();
                            }
                        }

                    }else{
                        // A zero page count hides the list and shows the no-transactions text.
                        mMainLin.setVisibility(View.GONE);
                        mNoTransactionsTv.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
    /**
     * Renders each ledger entry as a row whose labels depend on the screen mode and on how the
     * payee and receiver ids compare with merchantId.
     */
    public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder>{

        ArrayList<TransactionHistoryModel.DataEntity> list;

        public TransactionAdapter(ArrayList<TransactionHistoryModel.DataEntity> list){
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transactionhistory,parent,false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // The reference is shown with a "Ref.: " prefix, and the same reference is passed on
            // when the row is clicked.
            holder.mIdTv.setText("Ref.: " + list.get(position).getReference());
            holder.mAmountTv.setText(getString(R.string.rupee,Utils.formatNumber(list.get(position).getTransaction_amount())));
            holder.mDateTv.setText(Utils.getDateTime(list.get(position).getTimestamp()));

            // Visibility is set in both branches because holders are recycled and could otherwise
            // keep a previous row's state.
            if(list.get(position).getBill_number().isEmpty()){
                holder.mBillNumberTv.setVisibility(View.GONE);
            }else{
                holder.mBillNumberTv.setVisibility(View.VISIBLE);
                holder.mBillNumberTv.setText(getString(R.string.billno,list.get(position).getBill_number()));
            }

            // Delivery mode shows the counterparty: the payee when the merchant is the receiver,
            // otherwise the receiver, with no type word.
            if(intent.getStringExtra("screen").equalsIgnoreCase("transaction")){
                holder.mDriverNameTv.setVisibility(View.VISIBLE);
                if(list.get(position).getReceiver_id().equalsIgnoreCase(merchantId)){
                    holder.mTypeTv.setText("Credit");
                    holder.mDriverNameTv.setText(list.get(position).getPayee_name());
                    holder.mTypeTv.setTextColor(ContextCompat.getColor(TransactionHistoryActivity.this,android.R.color.holo_green_light));
                }else{
                    holder.mTypeTv.setText("");
                    holder.mDriverNameTv.setText(list.get(position).getReceiver_name());
                }
            }else{
                // Settlement mode hides the name and picks the type label. A null payee gives
                // green "Credit". A payee equal to the merchant gives red "Debit". Any other payee
                // gives green "Credit", whether or not the receiver is the merchant.
                holder.mDriverNameTv.setVisibility(View.GONE);
                if(list.get(position).getPayee_id() == null){
                    holder.mTypeTv.setText("Credit");
                    holder.mTypeTv.setTextColor(ContextCompat.getColor(TransactionHistoryActivity.this,android.R.color.holo_green_light));
                }else{
                    if(list.get(position).getPayee_id().equalsIgnoreCase(merchantId)){
                        holder.mTypeTv.setText("Debit");
                        holder.mTypeTv.setTextColor(ContextCompat.getColor(TransactionHistoryActivity.this,android.R.color.holo_red_light));
                    }else{
                        if(list.get(position).getReceiver_id().equalsIgnoreCase(merchantId)){
                            holder.mTypeTv.setText("Credit");
                            holder.mTypeTv.setTextColor(ContextCompat.getColor(TransactionHistoryActivity.this,android.R.color.holo_green_light));
                        }else{
                            holder.mTypeTv.setText("Credit");
                            holder.mDriverNameTv.setText(list.get(position).getReceiver_name());
                            holder.mTypeTv.setTextColor(ContextCompat.getColor(TransactionHistoryActivity.this,android.R.color.holo_green_light));
                        }
                    }
                }
            }

            // The position is fixed when the row is bound. Rows whose transaction type is
            // "settlement" open nothing, and other rows open the ledger detail screen with the
            // reference passed as "delId".
            holder.mMainRel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!list.get(position).getTransaction_type().equalsIgnoreCase("settlement")){
                        Intent intent = new Intent(TransactionHistoryActivity.this,LedgerDetailActivity.class);
                        intent.putExtra("delId",list.get(position).getReference());
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count is read from the activity's alist rather than the adapter's list. They are
            // the same object, because the adapter is always built from alist.
            return alist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{

            @BindView(R.id.item_tra_hist_tv_id)
            TextView mIdTv;

            @BindView(R.id.item_tra_hist_tv_amount)
            TextView mAmountTv;

            @BindView(R.id.item_tra_hist_tv_date)
            TextView mDateTv;

            @BindView(R.id.item_tra_hist_tv_type)
            TextView mTypeTv;

            @BindView(R.id.item_tra_hist_tv_drivername)
            TextView mDriverNameTv;

            @BindView(R.id.item_tra_hist_tv_billnumber)
            TextView mBillNumberTv;

            @BindView(R.id.item_transactionhistory_rel_main)
            RelativeLayout mMainRel;

            /**
             * ButterKnife.bind fills the annotated row views here, so the fields are ready before
             * onBindViewHolder uses them.
             */
            public ViewHolder(View v) {
                super(v);
                ButterKnife.bind(this,v);
            }
        }
    }
}
