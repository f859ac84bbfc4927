package com.braletro.vidoctopus.requests;

/**
 * Asks for pending changes (action "poll", method "get").
 * Fields default to "", so every key is sent.
 */
public class PollRequest {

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
