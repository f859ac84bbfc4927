package com.braletro.vidoctopus.requests;

/**
 * Sign-up request (action "register"); password is the MD5 hex.
 * Fields default to "", so every key is sent.
 */
public class SignUpRequest {

    private String action = "";
    private String email = "";
    private String name = "";
    private String password = "";


    public void setAction(String action) {
        this.action = action;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
