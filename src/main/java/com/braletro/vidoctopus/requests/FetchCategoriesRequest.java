package com.braletro.vidoctopus.requests;

/**
 * Category list of a platform (method "getCategories"); action names the platform.
 * Fields default to "", so every key is sent.
 */
public class FetchCategoriesRequest {

    private String action = "";
    private String method = "";


    public void setAction(String action) {
        this.action = action;
    }

    public void setMethod(String method) {
        this.method = method;
    }

}
