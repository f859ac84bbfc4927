/*
 * Describes one recent upload by platform key, title and video link, and maps the key to an icon
 * drawable. The key comes from the constructor; title and video_link stay null until their setters
 * run.
 */
package com.braletro.vidoctopus.entities;

import com.braletro.vidoctopus.R;

public class RecentPlatformItem {

    private String platform;
    /**
     * Unlike platform, these two are not set by the constructor and can be null when read.
     */
    private String title;
    private String video_link;

    public RecentPlatformItem(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideo_link() {
        return video_link;
    }

    public void setVideo_link(String video_link) {
        this.video_link = video_link;
    }

    /**
     * Uses the same chain and fallback as PlatformItem.getIcon: case-insensitive matches over
     * eleven keys with default h_db, so "YOUTUBE" gives h_utube and an unknown key gives the
     * dropbox icon; a null platform throws NullPointerException.
     */
    public int getIcon() {

        int icon = R.drawable.h_db;
        if (platform.equalsIgnoreCase("dailymotion")) {
            icon = R.drawable.h_dm;
        } else if (platform.equalsIgnoreCase("youtube")) {
            icon = R.drawable.h_utube;
        } else if (platform.equalsIgnoreCase("dropbox")) {
            icon = R.drawable.h_db;
        } else if (platform.equalsIgnoreCase("facebook")) {
            icon = R.drawable.h_fb;
        } else if (platform.equalsIgnoreCase("google-plus")) {
            icon = R.drawable.h_gp;
        } else if (platform.equalsIgnoreCase("vine")) {
            icon = R.drawable.h_vine;
        } else if (platform.equalsIgnoreCase("vimeo")) {
            icon = R.drawable.h_vimeo;
        } else if (platform.equalsIgnoreCase("instagram")) {
            icon = R.drawable.h_ig;
        } else if (platform.equalsIgnoreCase("twitter")) {
            icon = R.drawable.h_twitter;
        } else if (platform.equalsIgnoreCase("google-drive")) {
            icon = R.drawable.h_gd;
        } else if (platform.equalsIgnoreCase("flickr")) {
            icon = R.drawable.h_fl;
        }

        return icon;

    }

}
