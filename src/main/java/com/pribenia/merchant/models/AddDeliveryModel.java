package com.pribenia.merchant.models;

/**
 * Answer of the add or update delivery call.
 */
public class AddDeliveryModel {

    private boolean success;
    private String message;

    public AddDeliveryModel() {
        this.message = "";
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
