package com.braletro.vidoctopus.entities;

/**
 * One upload in a platform's history. status "complete" means it succeeded; process_date is UTC
 * "yyyy-MM-dd HH:mm:ss". The three flags are local list state and are not sent by the server.
 */
public class HistoryDetailItem {

    private String id = "";
    private String title = "";
    private String status = "";
    private String process_date = "";
    private String video_thumb = "";
    private String video_link = "";
    private String platform = "";

    private boolean isLoadingItem = false;
    private boolean isSelecteableMode = false;
    private boolean isSelected = false;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getProcess_date() {
        return process_date;
    }

    public String getVideo_thumb() {
        return video_thumb;
    }

    public String getVideo_link() {
        return video_link;
    }

    public String getPlatform() {
        return platform;
    }

    public boolean isLoadingItem() {
        return isLoadingItem;
    }

    public void setLoadingItem(boolean loadingItem) {
        isLoadingItem = loadingItem;
    }

    public boolean isSelecteableMode() {
        return isSelecteableMode;
    }

    public void setSelecteableMode(boolean selecteableMode) {
        isSelecteableMode = selecteableMode;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
