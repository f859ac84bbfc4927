package com.braletro.vidoctopus.entities;

/**
 * A Facebook group of the user.
 */
public class FacebookGroup {

    private String group_id = "";
    private String group_name = "";

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

}
