package com.braletro.vidoctopus.requests;

/**
 * One page of recent uploads (action "history", method "recent").
 * Fields default to "", so every key is sent.
 */
public class RecentUploadsRequest {

    private String action = "";
    private String method = "";
    private String auth_token = "";
    private String offset = "";
    private String limit = "";


    public void setAction(String action) {
        this.action = action;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

}
