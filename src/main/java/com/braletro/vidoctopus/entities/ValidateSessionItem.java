package com.braletro.vidoctopus.entities;

/**
 * Session check result: authenticate is "0" when the token is no longer the user's live session.
 */
public class ValidateSessionItem {

    private String authenticate = "";

    public String getAuthenticate() {
        return authenticate;
    }

}
