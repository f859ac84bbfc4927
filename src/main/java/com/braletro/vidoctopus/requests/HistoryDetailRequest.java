package com.braletro.vidoctopus.requests;

/**
 * One page of a platform's upload history (action "history", method "detail"). offset and limit
 * are numbers written as text.
 * Fields default to "", so every key is sent.
 */
public class HistoryDetailRequest {

    private String action = "";
    private String method = "";
    private String auth_token = "";
    private String platform = "";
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

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

}
