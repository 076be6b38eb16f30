/*
 * Callback that reports a tapped list item's position and its view.
 */
package com.pribenia.merchant.utils;

import android.view.View;

public interface OnRecyclerViewItemClickListener {
    void onItemClick(int position,View view);
}
