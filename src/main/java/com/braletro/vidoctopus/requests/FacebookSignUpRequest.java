/*
 * Holds the values of one Facebook sign-in or sign-up call in setter-only string fields; each
 * field goes out as a key of the same name, so the snake_case names are part of the request.
 */
package com.braletro.vidoctopus.requests;

/**
 * Facebook sign-in or sign-up (action "fb_login").
 * Fields default to "", so every key is sent.
 */
public class FacebookSignUpRequest {

    /**
     * Every field starts as "" and changes only through its setter; nothing in the class reads
     * them back.
     */
    private String action = "";
    private String facebook_id = "";
    private String email = "";
    private String name = "";
    private String device_type = "";
    private String store = "";
    private String device_imei = "";
    private String device_token = "";
    private String store_user_id = "";


    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Setters store the argument as given, with no checks, so a null overwrites the "" default.
     */
    public void setFacebook_id(String facebook_id) {
        this.facebook_id = facebook_id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public void setDevice_imei(String device_imei) {
        this.device_imei = device_imei;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public void setStore_user_id(String store_user_id) {
        this.store_user_id = store_user_id;
    }

}
