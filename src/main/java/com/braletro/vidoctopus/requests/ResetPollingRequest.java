package com.braletro.vidoctopus.requests;

/**
 * Clears the pending-changes flag (action "poll", method "reset").
 * Fields default to "", so every key is sent.
 */
public class ResetPollingRequest {

    private String action = "";
    private String method = "";
    private String auth_token = "";


    public void setAction(String action) {
        this.action = action;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

}
