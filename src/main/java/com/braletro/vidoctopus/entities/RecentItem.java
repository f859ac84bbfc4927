package com.braletro.vidoctopus.entities;

import java.util.ArrayList;

/**
 * One recent upload: title, thumbnail URL and the platforms it went to. isLoadingItem is local
 * list state and is not sent by the server.
 */
public class RecentItem {

    private String title = "";
    private String video_thumb = "";
    private ArrayList<RecentPlatformItem> platforms = new ArrayList<>();

    private boolean isLoadingItem = false;

    public String getTitle() {
        return title;
    }

    public String getVideo_thumb() {
        return video_thumb;
    }

    public ArrayList<RecentPlatformItem> getPlatforms() {
        return platforms;
    }

    public boolean isLoadingItem() {
        return isLoadingItem;
    }

    public void setLoadingItem(boolean loadingItem) {
        isLoadingItem = loadingItem;
    }
}
