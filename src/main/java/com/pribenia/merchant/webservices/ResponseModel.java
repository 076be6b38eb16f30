package com.pribenia.merchant.webservices;

/**
 * Plain answer of the calls that return only a success flag and a message.
 */
public class ResponseModel {

    private boolean success;
    private String message;

    public ResponseModel() {
        this.message = "";
    }

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
