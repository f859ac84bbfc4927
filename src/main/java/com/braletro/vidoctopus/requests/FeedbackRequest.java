/*
 * Carries one rating-and-feedback call in setter-only string fields that start empty; each key
 * keeps its field's name.
 */
package com.braletro.vidoctopus.requests;

/**
 * Rating and feedback (action "feedback", method "rate").
 * Fields default to "", so every key is sent.
 */
public class FeedbackRequest {

    private String action = "";
    private String method = "";
    private String auth_token = "";
    private String rating = "";
    private String email = "";
    private String feedback_msg = "";


    public void setAction(String action) {
        this.action = action;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    /**
     * rating is text, so a numeric score must be turned into a string before it is set.
     */
    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The message is stored as given, with no trimming or length check.
     */
    public void setFeedback_msg(String feedback_msg) {
        this.feedback_msg = feedback_msg;
    }

}
