/*
 * Pairs a total count string, empty by default, with a list of RecentItem entries that is null
 * until setVideos stores one; the getter returns that same list reference.
 */
package com.braletro.vidoctopus.entities;

import java.util.ArrayList;

public class RecentUploadsObtained {

    private String total_count = "";
    private ArrayList<RecentItem> videos;

    public String getTotal_count() {
        return total_count;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    public ArrayList<RecentItem> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<RecentItem> videos) {
        this.videos = videos;
    }
}
