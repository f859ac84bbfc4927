package com.braletro.vidoctopus.entities;

/**
 * A Facebook page the user manages.
 */
public class FacebookPage {

    private String page_id = "";
    private String page_name = "";

    public String getPage_id() {
        return page_id;
    }

    public String getPage_name() {
        return page_name;
    }

}
