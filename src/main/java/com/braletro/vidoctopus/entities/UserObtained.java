package com.braletro.vidoctopus.entities;

/**
 * The user returned by login and Facebook login: its id and the new session token.
 */
public class UserObtained {

    private String id = "";
    private String auth_token = "";

    public String getId() {
        return id;
    }

    public String getAuth_token() {
        return auth_token;
    }

}
