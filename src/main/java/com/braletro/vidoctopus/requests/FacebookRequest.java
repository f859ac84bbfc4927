package com.braletro.vidoctopus.requests;

/**
 * Facebook pages or groups of the token's user (action "facebook").
 * Fields default to "", so every key is sent.
 */
public class FacebookRequest {

    private String action = "";
    private String method = "";
    private String access_token = "";


    public void setAction(String action) {
        this.action = action;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

}
