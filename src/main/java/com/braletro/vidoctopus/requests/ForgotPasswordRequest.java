package com.braletro.vidoctopus.requests;

/**
 * Password reset (action "forgot").
 * Fields default to "", so every key is sent.
 */
public class ForgotPasswordRequest {

    private String action = "";
    private String email = "";


    public void setAction(String action) {
        this.action = action;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
