package com.braletro.vidoctopus.requests;

/**
 * Scheduled uploads (action "schedule"): method "summary", "update" (id and the new UTC schedule)
 * or "delete" (id is a comma-separated list).
 * Fields default to "", so every key is sent.
 */
public class ScheduledRequest {

    private String action = "";
    private String method = "";
    private String auth_token = "";
    private String id = "";
    private String schedule = "";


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

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

}
