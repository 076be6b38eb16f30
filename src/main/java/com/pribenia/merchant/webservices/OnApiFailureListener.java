/*
 * Receives the error text that RetrofitCallback builds, in place of Logger.snakeBar.
 */
package com.pribenia.merchant.webservices;

public interface OnApiFailureListener {
    void onFailed(String errorMessage);
}
