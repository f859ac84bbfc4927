/*
 * A holder for the login fields that is only ever written: each of the eight fields has one setter
 * and no getter, and no code in the class reads them back.
 */
package com.braletro.vidoctopus.requests;

/**
 * Login request (action "login"). user_name carries the e-mail and password its MD5 hex.
 * Fields default to "", so every key is sent.
 */
public class SigninRequest {

    private String action = "";
    private String device_type = "";
    private String store = "";
    private String device_token = "";
    private String user_name = "";
    private String device_imei = "";
    private String password = "";
    private String store_user_id = "";


    /**
     * Every setter stores its argument as given, with no check. Passing null replaces that field's
     * empty-string default.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setDevice_imei(String device_imei) {
        this.device_imei = device_imei;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setStore_user_id(String store_user_id) {
        this.store_user_id = store_user_id;
    }

}
