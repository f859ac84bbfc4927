package com.braletro.vidoctopus.requests;

/**
 * Push token update (action "device_token", method "update").
 * Fields default to "", so every key is sent.
 */
public class UpdateDeviceTokenRequest {

    private String action = "";
    private String method = "";
    private String auth_token = "";
    private String device_token = "";


    public void setAction(String action) {
        this.action = action;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

}
