package com.braletro.vidoctopus.requests;

/**
 * Resolves a video link (method "getVideoInfo"); action carries the source label.
 * Fields default to "", so every key is sent.
 */
public class FetchVideoRequest {

    private String action = "";
    private String method = "";
    private String access_token = "";
    private String video_url = "";


    public void setAction(String action) {
        this.action = action;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

}
