package com.braletro.vidoctopus.requests;

/**
 * Session check (action "chksession").
 * Fields default to "", so every key is sent.
 */
public class ValidateSessionRequest {

    private String action = "";
    private String auth_token = "";


    public void setAction(String action) {
        this.action = action;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

}
