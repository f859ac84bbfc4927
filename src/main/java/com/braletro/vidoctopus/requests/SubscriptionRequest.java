/*
 * Holds four string fields (action, auth token, subscription and store user id) as a mutable
 * request bean whose getters and setters pass values straight through.
 */
package com.braletro.vidoctopus.requests;

public class SubscriptionRequest {

    /**
     * Each field starts as an empty string rather than null, so a field that was never set reads
     * back as empty.
     */
    private String action = "";
    private String auth_token = "";
    private String subscription = "";
    private String store_user_id = "";


    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public String getSubscription() {
        return subscription;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }

    public String getStore_user_id() {
        return store_user_id;
    }

    public void setStore_user_id(String store_user_id) {
        this.store_user_id = store_user_id;
    }
}
