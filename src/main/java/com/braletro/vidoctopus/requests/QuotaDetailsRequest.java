package com.braletro.vidoctopus.requests;

/**
 * Quota details of the user (action "quotadetails").
 * Fields default to "", so every key is sent.
 */
public class QuotaDetailsRequest {

    private String action = "";
    private String auth_token = "";


    public void setAction(String action) {
        this.action = action;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

}
