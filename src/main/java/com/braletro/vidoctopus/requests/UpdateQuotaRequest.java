/*
 * Mutable request bean that carries an action, a paid quota, an expiry date, an auth token and a
 * purchase JSON string, each read and written through plain getters and setters.
 */
package com.braletro.vidoctopus.requests;

public class UpdateQuotaRequest {

    private String action = "";
    /**
     * Boxed Float that starts at 0 and is set from a primitive float, which is autoboxed, so the
     * setter itself can never store null here.
     */
    private Float paid_quota = 0f;
    private String expire_date = "";
    private String auth_token = "";
    private String purchase_json = "";


    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Float getPaid_quota() {
        return paid_quota;
    }

    public void setPaid_quota(float paid_qouta) {
        this.paid_quota = paid_qouta;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public String getPurchase_json() {
        return purchase_json;
    }

    public void setPurchase_json(String purchase_json) {
        this.purchase_json = purchase_json;
    }


}
