/*
 * Describes one platform entry with a post count and turns the platform key into presentation
 * data. Each of the three lookup methods compares platform case-insensitively against a fixed
 * chain of keys such as "youtube" or "google-drive". Each returns a drawable resource or a display
 * name and falls back to a default when nothing matches. setPlatform must run before any lookup,
 * because the field starts null.
 */
package com.braletro.vidoctopus.entities;

import com.braletro.vidoctopus.R;

public class HistoryItem {

    /**
     * count defaults to the string "0" and is reached through getPostCount and setPostCount, so
     * its accessor names differ from the field name.
     */
    private String count = "0";
    /**
     * Null until setPlatform; each lookup method calls equalsIgnoreCase on it first and so throws
     * NullPointerException while it is null.
     */
    private String platform;


    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPostCount() {
        return count;
    }

    public void setPostCount(String postCount) {
        this.count = postCount;
    }


    /**
     * Returns one of the title_*_blue drawables; the default title_db_blue is also the dropbox
     * result, so an unknown key such as "abc" yields the same icon as "dropbox".
     */
    public int getTitleIcon() {

        int icon = R.drawable.title_db_blue;
        if (platform.equalsIgnoreCase("dailymotion")) {
            icon = R.drawable.title_dm_blue;
        } else if (platform.equalsIgnoreCase("youtube")) {
            icon = R.drawable.title_ut_blue;
        } else if (platform.equalsIgnoreCase("dropbox")) {
            icon = R.drawable.title_db_blue;
        } else if (platform.equalsIgnoreCase("facebook")) {
            icon = R.drawable.title_fb_blue;
        } else if (platform.equalsIgnoreCase("google-plus")) {
            icon = R.drawable.title_gp_blue;
        } else if (platform.equalsIgnoreCase("vine")) {
            icon = R.drawable.title_vine_blue;
        } else if (platform.equalsIgnoreCase("vimeo")) {
            icon = R.drawable.title_vimeo_blue;
        } else if (platform.equalsIgnoreCase("instagram")) {
            icon = R.drawable.title_ig_blue;
        } else if (platform.equalsIgnoreCase("twitter")) {
            icon = R.drawable.title_twitter_blue;
        } else if (platform.equalsIgnoreCase("google-drive")) {
            icon = R.drawable.title_gd_blue;
        } else if (platform.equalsIgnoreCase("flickr")) {
            icon = R.drawable.title_fb_blue;
        }

        return icon;

    }

    /**
     * Returns an h_* drawable; unlike getTitleIcon, the fallback is h_twitter and there is no
     * twitter branch, so "twitter" and any unmatched key both end at that default. The comparison
     * ignores case, so "YouTube" gives h_utube.
     */
    public int getIcon() {

        int icon = R.drawable.h_twitter;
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
        } else if (platform.equalsIgnoreCase("instagram")) {
            icon = R.drawable.h_ig;
        } else if (platform.equalsIgnoreCase("vine")) {
            icon = R.drawable.h_vine;
        } else if (platform.equalsIgnoreCase("vimeo")) {
            icon = R.drawable.h_vimeo;
        } else if (platform.equalsIgnoreCase("google-drive")) {
            icon = R.drawable.h_gd;
        } else if (platform.equalsIgnoreCase("flickr")) {
            icon = R.drawable.h_fl;
        }

        return icon;

    }

    /**
     * Follows the same fallback pattern as getIcon: unmatched keys, including "twitter", return
     * "Twitter", while for example "GOOGLE-DRIVE" gives "Google Drive".
     */
    public String getName() {
        String name = "Twitter";
        if (platform.equalsIgnoreCase("dailymotion")) {
            name = "Dailymotion";
        } else if (platform.equalsIgnoreCase("youtube")) {
            name = "Youtube";
        } else if (platform.equalsIgnoreCase("dropbox")) {
            name = "Dropbox";
        } else if (platform.equalsIgnoreCase("facebook")) {
            name = "Facebook";
        } else if (platform.equalsIgnoreCase("google-plus")) {
            name = "Google Plus";
        } else if (platform.equalsIgnoreCase("instagram")) {
            name = "Instagram";
        } else if (platform.equalsIgnoreCase("vine")) {
            name = "Vine";
        } else if (platform.equalsIgnoreCase("vimeo")) {
            name = "Vimeo";
        } else if (platform.equalsIgnoreCase("google-drive")) {
            name = "Google Drive";
        } else if (platform.equalsIgnoreCase("flickr")) {
            name = "Flickr";
        }

        return name;

    }

}
