/*
 * Read-only holder of the login answer. The constructor presets all five string fields to "" so a
 * field missing from the answer reads as empty, while success defaults to false and
 * minimum_order_value to 0.
 */
package com.pribenia.merchant.models;

/**
 * Answer of the login call: the session token and the merchant's names and payment terms.
 */
public class LoginUserModel {

    private boolean success;
    private String message;
    /**
     * AppTestBase.login parses this value as a JWT and stores its id claim.
     */
    private String token;
    private String first_name;
    private String last_name;
    private String payment_type;
    private int minimum_order_value;

    public LoginUserModel() {
        this.message = "";
        this.token = "";
        this.first_name = "";
        this.last_name = "";
        this.payment_type = "";
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public String getFirstName() {
        return first_name;
    }

    public String getLastName() {
        return last_name;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public int getMinimum_order_value() {
        return minimum_order_value;
    }
}
