package com.braletro.vidoctopus.requests;

/**
 * Dailymotion credentials check (action "dailymotion", method "authUser").
 * Fields default to "", so every key is sent.
 */
public class DailyMotionAuthenticationRequest {

    private String action = "";
    private String method = "";
    private String username = "";
    private String password = "";


    public void setAction(String action) {
        this.action = action;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
