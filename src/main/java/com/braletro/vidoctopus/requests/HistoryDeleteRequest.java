package com.braletro.vidoctopus.requests;

/**
 * Deletes history rows (action "history", method "delete"); id is a comma-separated list.
 * Fields default to "", so every key is sent.
 */
public class HistoryDeleteRequest {

    private String action = "";
    private String method = "";
    private String auth_token = "";
    private String id = "";


    public void setAction(String action) {
        this.action = action;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public void setId(String id) {
        this.id = id;
    }

}
