package com.braletro.vidoctopus.requests;

/**
 * Password change (action "changepwd"); both passwords are MD5 hex.
 * Fields default to "", so every key is sent.
 */
public class ChangePasswordRequest {

    private String action = "";
    private String auth_token = "";
    private String old_pwd = "";
    private String new_pwd = "";


    public void setAction(String action) {
        this.action = action;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public void setOld_pwd(String old_pwd) {
        this.old_pwd = old_pwd;
    }

    public void setNew_pwd(String new_pwd) {
        this.new_pwd = new_pwd;
    }

}
