package com.pribenia.merchant.models;

/**
 * Answer of the pending payment request count call.
 */
public class BadgeCountModel {

    private boolean success;
    private int payment_request_count;

    public boolean isSuccess() {
        return success;
    }

    public int getPayment_request_count() {
        return payment_request_count;
    }
}
