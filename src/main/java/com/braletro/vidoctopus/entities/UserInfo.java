/*
 * A plain holder for one local-database user. Every field starts as "", so a getter returns null
 * only when a setter was given null.
 */
package com.braletro.vidoctopus.entities;

/**
 * A user row of the local database.
 */
public class UserInfo {

    private String cusId = "";
    /**
     * Setters store the value exactly as given, with no trimming or checks.
     */
    private String sessionId = "";
    private String cusName = "";
    private String cusLogo = "";

    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getCusName() {
        return cusName;
    }

    public void setCusName(String cusName) {
        this.cusName = cusName;
    }

    public String getCusLogo() {
        return cusLogo;
    }

    public void setCusLogo(String cusLogo) {
        this.cusLogo = cusLogo;
    }

}
