package com.pribenia.merchant.models;

/**
 * The claims of the session token that BaseActivity.getUserFromToken reads.
 */
public class UserModel {

    private String id;
    private Integer role;

    public UserModel() {
        this.id = "";
    }

    public String getId() {
        return id;
    }

    public Integer getRole() {
        return role;
    }
}
