/*
 * Holds one playable form of a video as three plain strings that start empty rather than null, and
 * each can be read or replaced through its own getter and setter.
 */
package com.braletro.vidoctopus.entities;

/**
 * One playable form of a video: its quality name, type and URL.
 */
public class VideoInfo {

    private String quality = "";
    private String type = "";
    private String video_url = "";

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideo_url() {
        return video_url;
    }

    /**
     * No check is made here, so a null argument replaces the empty default.
     */
    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

}
