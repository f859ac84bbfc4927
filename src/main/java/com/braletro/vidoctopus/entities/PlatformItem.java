/*
 * Wraps a platform key given to the constructor and derives its icon, display name and login state
 * from it. Each derived method compares the key case-insensitively against the same eleven keys in
 * the same order and returns a per-platform value. getIsLogin asks a singleton helper for each
 * platform, so its answer reflects that helper's state at call time rather than anything stored in
 * this object.
 */
package com.braletro.vidoctopus.entities;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.auth.dailymotion.DailymotionHelper;
import com.braletro.vidoctopus.auth.dropbox.DropboxHelper;
import com.braletro.vidoctopus.auth.facebook.FacebookHelper;
import com.braletro.vidoctopus.auth.gdrive.GoogleDriveHelper;
import com.braletro.vidoctopus.auth.googleplus.GoogleplusHelper;
import com.braletro.vidoctopus.auth.instagram.InstagramHelper;
import com.braletro.vidoctopus.auth.twitter.TwitterHelper;
import com.braletro.vidoctopus.auth.vimeo.VimeoHelper;
import com.braletro.vidoctopus.auth.vine.VineHelper;
import com.braletro.vidoctopus.auth.youtube.YoutubeLoginHelper;

public class PlatformItem {

    private String platform;

    /**
     * The constructor does no check; a null key makes every later lookup throw
     * NullPointerException from equalsIgnoreCase.
     */
    public PlatformItem(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

    /**
     * Nothing is cached, so changing the key here changes every derived result on the next call.
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * The fallback is h_db, the same as the dropbox branch, so an unmatched key shows the dropbox
     * icon; for example "Vimeo" gives h_vimeo and "abc" gives h_db.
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

    /**
     * Unlike HistoryItem.getName, the fallback here is an empty string, so an unknown key yields
     * "" rather than a platform name.
     */
    public String getName() {
        String name = "";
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
        } else if (platform.equalsIgnoreCase("vine")) {
            name = "Vine";
        } else if (platform.equalsIgnoreCase("vimeo")) {
            name = "Vimeo";
        } else if (platform.equalsIgnoreCase("instagram")) {
            name = "Instagram";
        } else if (platform.equalsIgnoreCase("twitter")) {
            name = "Twitter";
        } else if (platform.equalsIgnoreCase("google-drive")) {
            name = "Google Drive";
        } else if (platform.equalsIgnoreCase("flickr")) {
            name = "Flickr";
        }

        return name;

    }

    /**
     * Delegates to the matching helper's getInstance() and isLogin(), except facebook, which uses
     * getIsFBLogin(); each call happens on demand, so results can change between calls without
     * this object changing.
     */
    public boolean getIsLogin() {
        boolean isLogin = false;

        if (platform.equalsIgnoreCase("dailymotion")) {
            isLogin = DailymotionHelper.getInstance().isLogin();
        } else if (platform.equalsIgnoreCase("youtube")) {
            isLogin = YoutubeLoginHelper.getInstance().isLogin();
        } else if (platform.equalsIgnoreCase("dropbox")) {
            isLogin = DropboxHelper.getInstance().isLogin();
        } else if (platform.equalsIgnoreCase("facebook")) {
            isLogin = FacebookHelper.getInstance().getIsFBLogin();
        } else if (platform.equalsIgnoreCase("google-plus")) {
            isLogin = GoogleplusHelper.getInstance().isLogin();
        } else if (platform.equalsIgnoreCase("vine")) {
            isLogin = VineHelper.getInstance().isLogin();
        } else if (platform.equalsIgnoreCase("vimeo")) {
            isLogin = VimeoHelper.getInstance().isLogin();
        } else if (platform.equalsIgnoreCase("instagram")) {
            isLogin = InstagramHelper.getInstance().isLogin();
        } else if (platform.equalsIgnoreCase("twitter")) {
            isLogin = TwitterHelper.getInstance().isLogin();
        } else if (platform.equalsIgnoreCase("google-drive")) {
            isLogin = GoogleDriveHelper.getInstance().isLogin();
        } else if (platform.equalsIgnoreCase("flickr")) {
            // flickr has no helper and is fixed at false, the same as the default for an unmatched
            // key.
            isLogin = false;
        }
        return isLogin;

    }

}
