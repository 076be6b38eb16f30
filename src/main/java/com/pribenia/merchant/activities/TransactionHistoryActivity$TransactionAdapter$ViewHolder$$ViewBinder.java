/*
 * Fills the seven view fields of a transaction row's ViewHolder from the given source and clears
 * them again. bind creates an InnerUnbinder, and its constructor does one required, typed lookup
 * per field using the row layout's ids. unbind nulls every field, then drops its reference to the
 * holder. The ViewHolder constructor triggers this binding through ButterKnife.bind, so the fields
 * are usable as soon as the holder exists.
 */
package com.pribenia.merchant.activities;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.pribenia.merchant.R;

public class TransactionHistoryActivity$TransactionAdapter$ViewHolder$$ViewBinder<T extends TransactionHistoryActivity.TransactionAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends TransactionHistoryActivity.TransactionAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each id must exist in the inflated row layout with the stated view type, otherwise Finder
      // fails and reports the quoted field name.
      target.mIdTv = finder.findRequiredViewAsType(source, R.id.item_tra_hist_tv_id, "field 'mIdTv'", TextView.class);
      target.mAmountTv = finder.findRequiredViewAsType(source, R.id.item_tra_hist_tv_amount, "field 'mAmountTv'", TextView.class);
      target.mDateTv = finder.findRequiredViewAsType(source, R.id.item_tra_hist_tv_date, "field 'mDateTv'", TextView.class);
      target.mTypeTv = finder.findRequiredViewAsType(source, R.id.item_tra_hist_tv_type, "field 'mTypeTv'", TextView.class);
      target.mDriverNameTv = finder.findRequiredViewAsType(source, R.id.item_tra_hist_tv_drivername, "field 'mDriverNameTv'", TextView.class);
      target.mBillNumberTv = finder.findRequiredViewAsType(source, R.id.item_tra_hist_tv_billnumber, "field 'mBillNumberTv'", TextView.class);
      target.mMainRel = finder.findRequiredViewAsType(source, R.id.item_transactionhistory_rel_main, "field 'mMainRel'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The holder reference is cleared at the end of unbind, which is how a repeated unbind is
      // detected and rejected.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mIdTv = null;
      target.mAmountTv = null;
      target.mDateTv = null;
      target.mTypeTv = null;
      target.mDriverNameTv = null;
      target.mBillNumberTv = null;
      target.mMainRel = null;

      this.target = null;
    }
  }
}
