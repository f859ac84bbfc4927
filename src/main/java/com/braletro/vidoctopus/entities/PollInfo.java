/*
 * Holds one string named allow, empty by default, with a plain getter and setter.
 */
package com.braletro.vidoctopus.entities;

public class PollInfo {

    private String allow = "";

    public String getAllow() {
        return allow;
    }

    public void setAllow(String allow) {
        this.allow = allow;
    }

}
