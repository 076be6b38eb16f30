/*
 * Binds a list of delivery records to rows of a RecyclerView, and picks for each row which fields,
 * labels and action views to show. The choice rests on a tab number string fixed at construction
 * and, for tabs "1" and "5", on the record's status and bill payment status. onCreateViewHolder
 * inflates the row layout and onBindViewHolder fills it. ViewHolder looks up its child views once
 * and sends clicks on the edit, cancel and approve views to the listener given through
 * setOnRecyclerViewItemClickListener, along with the adapter position. During binding, each action
 * view gets a tag holding either the record or the integer 0, which the listener can read.
 */
package com.pribenia.merchant.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribenia.merchant.R;
import com.pribenia.merchant.models.DeliveryModel;
import com.pribenia.merchant.utils.OnRecyclerViewItemClickListener;
import com.pribenia.merchant.utils.Utils;

import java.util.ArrayList;

public class DeliveryListRecyclerViewAdapter extends RecyclerView.Adapter<DeliveryListRecyclerViewAdapter.ViewHolder> {
    private Context context;
    /**
     * Stored by reference, not copied, so getItemCount and onBindViewHolder see the caller's later
     * changes once the adapter is notified.
     */
    private ArrayList<DeliveryModel.DataEntity> deliveryModels;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    /**
     * Compared case-insensitively against "1" to "5" on every bind, so it must not be null; any
     * other value takes the default branches.
     */
    private String tabNo;

    public DeliveryListRecyclerViewAdapter(Context context,
                                           ArrayList<DeliveryModel.DataEntity> deliveryModels,
                                           String tabNo) {
        this.context = context;
        this.deliveryModels = deliveryModels;
        this.tabNo = tabNo;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(context).inflate(R.layout.row_delivery_list_recyclerview_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DeliveryModel.DataEntity deliveryDataModel = deliveryModels.get(position);

        // Only tab "2" hides the driver block; every other tab fills driver name and phone from
        // the record.
        if (tabNo.equalsIgnoreCase("2")) {
            holder.mDriverDetailsLin.setVisibility(View.GONE);
        } else {
            holder.mDriverDetailsLin.setVisibility(View.VISIBLE);
            holder.mDriverNameTv.setText(deliveryDataModel.getDriver_name());
            holder.mDriverPhoneTv.setText(deliveryDataModel.getDriver_phone());
        }

        // Tabs "3" and "5" show the distance and charges block and the real drop-off time. Tab "4"
        // hides the block but leaves the drop-off time for the cancel-time step below. Any other
        // tab shows "NA". For example, with tab "4" this skips the "NA" write, then the next block
        // writes the cancel time.
        if (tabNo.equalsIgnoreCase("3")
                || tabNo.equalsIgnoreCase("5")) {
            holder.mDistanceChargesLin.setVisibility(View.VISIBLE);
            holder.mDropoffTimeTv.setText(Utils.getDateTime(deliveryDataModel.getDropoff_time()));

            holder.mDistanceTv.setText(deliveryDataModel.getDistance_text() + " Km.");
            // The Unicode escape is the rupee sign; the amount passes through Utils.formatNumber,
            // unlike the bill amount further down.
            holder.mChargesTv.setText("\u20B9 " +
                    Utils.formatNumber(deliveryDataModel.getAmount()));
        } else if (!tabNo.equalsIgnoreCase("4")) {
            holder.mDropoffTimeTv.setText("NA");
            holder.mDistanceChargesLin.setVisibility(View.GONE);
        } else {
            holder.mDistanceChargesLin.setVisibility(View.GONE);
        }

        // The drop-off time view is reused for the cancel time on tab "4", so only its title
        // string changes between the two meanings.
        if (tabNo.equalsIgnoreCase("4")) {
            holder.mDropoffTimeTitleTv.setText(context.getString(R.string.cancelledtime));
            holder.mDropoffTimeTv.setText(Utils.getDateTime(deliveryDataModel.getCancel_time()));
        } else {
            holder.mDropoffTimeTitleTv.setText(context.getString(R.string.dropofftime));
        }

         // Both branches show the same timestamp field; only the title differs, reading assigned
         // time for tabs "1", "3", "4" and "5" and created time for anything else.
         if (tabNo.equalsIgnoreCase("1")
                || tabNo.equalsIgnoreCase("3")
                 || tabNo.equalsIgnoreCase("4") || tabNo.equalsIgnoreCase("5")) {
            holder.mCreatedTimeTitleTv.setText(context.getString(R.string.assignedtime));
            holder.mCreatedTimeTv.setText(Utils.getDateTime(deliveryDataModel.getTimestamp()));
        } else {
            holder.mCreatedTimeTitleTv.setText(context.getString(R.string.createdtime));
            holder.mCreatedTimeTv.setText(Utils.getDateTime(deliveryDataModel.getTimestamp()));
        }


        // Tab "5" hides all action views first, then shows some according to the bill payment
        // status. Pending and Paid show only the approve view as plain text tagged 0. Requested
        // also shows cancel and the second divider, with both tagged with the record. Rejected
        // shows only the rejected label. An unlisted status leaves every action view hidden.
        if (tabNo.equalsIgnoreCase("5")) {
            holder.mEditTv.setVisibility(View.GONE);
            holder.mCancelTv.setVisibility(View.GONE);
            holder.mLine1View.setVisibility(View.GONE);
            holder.mLine2View.setVisibility(View.GONE);
            holder.mRejectedTv.setVisibility(View.GONE);
            holder.mApproveStatus.setVisibility(View.GONE);
            if (deliveryDataModel.getBill_payment_status().equalsIgnoreCase("Pending")) {
                holder.mApproveStatus.setText(context.getString(R.string.requestpending));
                // A tag of 0 rather than the record lets the click listener tell an informational
                // approve view from one that can act.
                holder.mApproveStatus.setTag(0);
                holder.mApproveStatus.setVisibility(View.VISIBLE);
            } else if (deliveryDataModel.getBill_payment_status().equalsIgnoreCase("Requested")) {
                holder.mApproveStatus.setText(context.getString(R.string.approvepayment));
                holder.mLine2View.setVisibility(View.VISIBLE);
                holder.mCancelTv.setVisibility(View.VISIBLE);
                holder.mCancelTv.setTag(deliveryDataModel);
                holder.mApproveStatus.setTag(deliveryDataModel);
                holder.mApproveStatus.setVisibility(View.VISIBLE);
            } else if (deliveryDataModel.getBill_payment_status().equalsIgnoreCase("Paid")) {
                holder.mApproveStatus.setText(context.getString(R.string.paid));
                holder.mApproveStatus.setTag(0);
                holder.mApproveStatus.setVisibility(View.VISIBLE);
            } else if (deliveryDataModel.getBill_payment_status().equalsIgnoreCase("Rejected")) {
                holder.mRejectedTv.setVisibility(View.VISIBLE);
            }
        }
        else if (tabNo.equalsIgnoreCase("2")) {
            // Tab "2" always offers edit and cancel with the first divider between them, and never
            // the approve view.
            holder.mApproveStatus.setVisibility(View.GONE);
            holder.mEditTv.setVisibility(View.VISIBLE);
            holder.mCancelTv.setVisibility(View.VISIBLE);
            holder.mLine1View.setVisibility(View.VISIBLE);
            holder.mLine2View.setVisibility(View.GONE);
        } else if (tabNo.equalsIgnoreCase("1")) {
            // The cancel text is reset here because the Requested case below renames it to reject
            // payment, and a recycled row would otherwise keep that label.
            holder.mCancelTv.setText(context.getString(R.string.cancel));
            holder.mEditTv.setVisibility(View.GONE);
            holder.mCancelTv.setVisibility(View.GONE);
            holder.mLine1View.setVisibility(View.GONE);
            holder.mLine2View.setVisibility(View.GONE);
            holder.mApproveStatus.setVisibility(View.GONE);
            holder.mRejectedTv.setVisibility(View.GONE);

            // This runs before the status check, so for order_pickedup the next block overrides
            // it, while for placed or going-to-merchant orders it stays and edit is added.
            // Example: status order_placed with payment Requested gives approve tagged with the
            // record, cancel reading reject payment, and edit with the first divider visible.
            if(deliveryDataModel.getBill_payment_status().equalsIgnoreCase("Requested")) {
                holder.mApproveStatus.setVisibility(View.VISIBLE);
                holder.mApproveStatus.setText(context.getString(R.string.approvepayment));
                holder.mApproveStatus.setTag(deliveryDataModel);

                holder.mCancelTv.setVisibility(View.VISIBLE);
                holder.mCancelTv.setText(context.getString(R.string.rejectpayment));
                holder.mCancelTv.setTag(deliveryDataModel);
            }
            // Picked-up orders can no longer be edited, so edit and the first divider are hidden
            // whatever the payment status.
            if (deliveryDataModel.getStatus().equalsIgnoreCase("order_pickedup")) {
                holder.mApproveStatus.setVisibility(View.VISIBLE);
                if (deliveryDataModel.getBill_payment_status().equalsIgnoreCase("Pending")) {
                    holder.mApproveStatus.setText(context.getString(R.string.requestpending));
                    holder.mApproveStatus.setTag(0);

                    holder.mCancelTv.setVisibility(View.GONE);
                    holder.mLine2View.setVisibility(View.GONE);
                } else if (deliveryDataModel.getBill_payment_status().equalsIgnoreCase("Requested")) {
                    holder.mApproveStatus.setText(context.getString(R.string.approvepayment));
                    holder.mApproveStatus.setTag(deliveryDataModel);

                    holder.mCancelTv.setVisibility(View.VISIBLE);
                    holder.mCancelTv.setTag(deliveryDataModel);
                    holder.mLine2View.setVisibility(View.VISIBLE);
                } else if (deliveryDataModel.getBill_payment_status().equalsIgnoreCase("Paid")) {
                    holder.mApproveStatus.setText(context.getString(R.string.paid));
                    holder.mApproveStatus.setTag(0);

                    holder.mCancelTv.setVisibility(View.GONE);
                    holder.mLine2View.setVisibility(View.GONE);
                } else if (deliveryDataModel.getBill_payment_status().equalsIgnoreCase("Rejected")) {
                    holder.mApproveStatus.setVisibility(View.GONE);
                    holder.mRejectedTv.setVisibility(View.VISIBLE);

                    holder.mCancelTv.setVisibility(View.GONE);
                    holder.mLine2View.setVisibility(View.GONE);
                }
                holder.mEditTv.setVisibility(View.GONE);
                holder.mLine1View.setVisibility(View.GONE);

            } else if (deliveryDataModel.getStatus().equalsIgnoreCase("order_placed") || deliveryDataModel.getStatus().equalsIgnoreCase("going_to_merchant")) {
                holder.mEditTv.setVisibility(View.VISIBLE);
                holder.mCancelTv.setVisibility(View.VISIBLE);
                holder.mLine1View.setVisibility(View.VISIBLE);
            }
        } else {
            // Tabs "3", "4" and unknown tabs show no edit, cancel or approve actions.
            holder.mEditTv.setVisibility(View.GONE);
            holder.mCancelTv.setVisibility(View.GONE);
            holder.mApproveStatus.setVisibility(View.GONE);
            holder.mLine1View.setVisibility(View.GONE);
            holder.mLine2View.setVisibility(View.GONE);
        }

        holder.mBookingIdTv.setText(deliveryDataModel.getUnique_id());

        holder.mPaymentTypeTv.setText(deliveryDataModel.getPayment_option()
                + " (" + deliveryDataModel.getType() + ")");
        holder.mDropNameTv.setText(deliveryDataModel.getDropoff_name());
        holder.mDropPhoneTv.setText(deliveryDataModel.getDropoff_phone());

        holder.mDropAddress.setText(deliveryDataModel.getDropoff_address());

        holder.mDropArea.setText(deliveryDataModel.getDrop_area());

        holder.mBillNumberTv.setText(deliveryDataModel.getBill_number());
        // Shown as the raw value from the record with the rupee sign, without formatting.
        holder.mBillAmountTv.setText("\u20B9 " + deliveryDataModel.getBill_amount());


        // Edit and cancel always end up tagged with the current record. The approve tag keeps
        // whatever the branches above set, which is either the record or 0.
        holder.mEditTv.setTag(deliveryDataModel);
        holder.mCancelTv.setTag(deliveryDataModel);
    }

    @Override
    public int getItemCount() {
        // Read on each layout pass, so it reflects the list as it is when RecyclerView asks.
        return deliveryModels.size();
    }

    /**
     * Can be set or replaced at any time; clicks arriving while it is null are dropped by the
     * check in onClick.
     */
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * A non-static inner class, so each holder reads the adapter's current listener field at click
     * time rather than a copy.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private TextView mBookingIdTv, mPaymentTypeTv, mDropNameTv,
                mDropPhoneTv, mDropAddress, mDropArea,
                mBillNumberTv, mBillAmountTv,
                mDriverNameTv,mDriverPhoneTv,
                mCreatedTimeTitleTv,
                mCreatedTimeTv,
                mDropoffTimeTitleTv,
                mDropoffTimeTv,
                mDistanceTv,
                mChargesTv,
                mEditTv, mCancelTv,
                mApproveStatus,
                mRejectedTv;

        private View mLine1View, mLine2View;

        private LinearLayout mDistanceChargesLin,mDriverDetailsLin;

        /**
         * Runs once per inflated row, and the holder is then reused for many positions. Every id
         * looked up here must exist in the row layout, because three of the views get click
         * listeners without null checks.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            mRejectedTv = itemView.findViewById(R.id.row_delivery_recycler_view_tv_reject);

            mBookingIdTv = itemView.findViewById(R.id.row_delivery_recycler_view_tv_booking_id);

            mPaymentTypeTv = itemView.findViewById(R.id.row_delivery_recycler_view_tv_paymenttype);
            mDropNameTv = itemView.findViewById(R.id.row_delivery_recycler_view_tv_drop_name);
            mDropPhoneTv = itemView.findViewById(R.id.row_delivery_recycler_view_tv_drop_phone);
            mDropAddress = itemView.findViewById(R.id.row_delivery_recycler_view_tv_drop_address);
            mDropArea = itemView.findViewById(R.id.row_delivery_recycler_view_tv_drop_area);
            mBillNumberTv = itemView.findViewById(R.id.row_delivery_recycler_view_tv_billno);
            mBillAmountTv = itemView.findViewById(R.id.row_delivery_recycler_view_tv_bill_amount);

            mDriverNameTv = itemView.findViewById(R.id.row_delivery_recycler_view_tv_driver_name);
            mDriverPhoneTv= itemView.findViewById(R.id.row_delivery_recycler_view_tv_driver_phone);
            mCreatedTimeTitleTv = itemView.findViewById(R.id.row_delivery_recycler_view_tv_time);
            mCreatedTimeTv = itemView.findViewById(R.id.row_delivery_recycler_view_tv_createdtime);
            mDropoffTimeTitleTv = itemView.findViewById(R.id.row_delivery_recycler_view_tv_dropoff_label);
            mDropoffTimeTv = itemView.findViewById(R.id.row_delivery_recycler_view_tv_dropofftime);

            mDistanceTv = itemView.findViewById(R.id.row_delivery_recycler_view_tv_distance);
            mChargesTv = itemView.findViewById(R.id.row_delivery_recycler_view_tv_charges);


            mEditTv = itemView.findViewById(R.id.row_delivery_recycler_view_tv_edit);
            mCancelTv = itemView.findViewById(R.id.row_delivery_recycler_view_tv_cancel);

            mApproveStatus = itemView.findViewById(R.id.row_delivery_recycler_view_tv_approve);

            mLine1View = itemView.findViewById(R.id.row_delivery_recycler_view_view_1);
            mLine2View = itemView.findViewById(R.id.row_delivery_recycler_view_view_2);

            mDistanceChargesLin = itemView.findViewById(R.id.row_delivery_recycler_view_lin_distancecharges);
            mDriverDetailsLin = itemView.findViewById(R.id.row_delivery_recycler_view_lin_driverdetail);


            // Only these three views are clickable. The listener identifies which one was pressed
            // from the view it receives, and reads the tag that binding set on it.
            mEditTv.setOnClickListener(this);
            mCancelTv.setOnClickListener(this);
            mApproveStatus.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an item removal is
            // pending layout; the value is passed to the listener unchanged.
            if (onRecyclerViewItemClickListener != null)
                onRecyclerViewItemClickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
