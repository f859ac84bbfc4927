/*
 * Pairs a total count, kept as a string that defaults to empty, with a list of HistoryDetailItem
 * entries that stays null until setVideos is called.
 */
package com.braletro.vidoctopus.entities;

import java.util.ArrayList;

public class HistoryDetailsObtained {

    private String total_count = "";
    private ArrayList<HistoryDetailItem> videos;

    public String getTotal_count() {
        return total_count;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    public ArrayList<HistoryDetailItem> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<HistoryDetailItem> videos) {
        this.videos = videos;
    }
}
