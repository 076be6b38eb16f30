/*
 * Fills the view fields of TransactionHistoryActivity and clears them again. bind creates an
 * InnerUnbinder, and its constructor looks up each of the five views by id in the given source,
 * each as a required view of the field's type. unbind sets those fields and its own target to
 * null. Unbinding a second time throws.
 */
package com.pribenia.merchant.activities;

import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.pribenia.merchant.R;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class TransactionHistoryActivity$$ViewBinder<T extends TransactionHistoryActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The lookups run in the InnerUnbinder constructor, so the activity's fields are already set
    // when bind returns.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends TransactionHistoryActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The quoted field name is the description Finder uses to report a missing or mistyped view.
      target.mToolBar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
      target.mAmountTv = finder.findRequiredViewAsType(source, R.id.act_transition_hist_tv_amount, "field 'mAmountTv'", TextView.class);
      target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.act_transition_hist_rv, "field 'mRecyclerView'", SuperRecyclerView.class);
      target.mNoTransactionsTv = finder.findRequiredViewAsType(source, R.id.act_transaction_tv_notransactions, "field 'mNoTransactionsTv'", TextView.class);
      target.mMainLin = finder.findRequiredViewAsType(source, R.id.act_transaction_lin_main, "field 'mMainLin'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled at the end of unbind, so this check makes a second unbind fail loudly
      // instead of doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mToolBar = null;
      target.mAmountTv = null;
      target.mRecyclerView = null;
      target.mNoTransactionsTv = null;
      target.mMainLin = null;

      this.target = null;
    }
  }
}
