package com.pribenia.merchant.models;

import com.pribenia.merchant.webservices.ResponseModel;

/**
 * Answer of the add or update delivery call: the plain success flag and message.
 */
public class AddDeliveryModel extends ResponseModel {

    public boolean isSuccess() {
        return getSuccess();
    }
}
