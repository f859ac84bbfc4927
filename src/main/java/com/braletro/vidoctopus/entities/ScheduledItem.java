/*
 * Represents one scheduled upload: string details such as id, status, process date, title and
 * thumbnail, plus three boolean flags for list state. The platform tests read upload_platform
 * only, not platform. Each answers with a substring match, so one upload_platform value can make
 * several of them true at once.
 */
package com.braletro.vidoctopus.entities;

public class ScheduledItem {

    /**
     * Every string starts empty, so the platform tests return false rather than failing until
     * upload_platform is set; setting it to null makes them throw NullPointerException.
     */
    private String id = "";
    private String platform = "";
    private String status = "";
    private String process_date = "";
    private String title = "";
    private String video_thumb = "";
    private String upload_platform = "";

    /**
     * isSelecteableMode and isSelected are independent flags; nothing here clears isSelected when
     * selectable mode is turned off.
     */
    private boolean isSelecteableMode = false;
    private boolean isSelected = false;
    /**
     * isLoadingItem is a plain flag, false by default, with no effect on the other fields.
     */
    private boolean isLoadingItem = false;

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProcess_date() {
        return process_date;
    }

    public void setProcess_date(String process_date) {
        this.process_date = process_date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isLoadingItem() {
        return isLoadingItem;
    }

    public void setLoadingItem(boolean loadingItem) {
        isLoadingItem = loadingItem;
    }

    public String getVideo_thumb() {
        return video_thumb;
    }

    public void setVideo_thumb(String video_thumb) {
        this.video_thumb = video_thumb;
    }

    public String getUpload_platform() {
        return upload_platform;
    }

    public void setUpload_platform(String upload_platform) {
        this.upload_platform = upload_platform;
    }

    /**
     * contains is case-sensitive, so "Facebook" does not match; for example upload_platform
     * "facebook,youtube" makes both isFacebook and isYoutube true.
     */
    public boolean isFacebook() {
        if (upload_platform.contains("facebook"))
            return true;
        return false;
    }

    public boolean isDropbox() {
        if (upload_platform.contains("dropbox"))
            return true;
        return false;
    }

    public boolean isYoutube() {
        if (upload_platform.contains("youtube"))
            return true;
        return false;
    }

    public boolean isDailyMotion() {
        if (upload_platform.contains("dailymotion"))
            return true;
        return false;
    }

    public boolean isTwitter() {
        if (upload_platform.contains("twitter"))
            return true;
        return false;
    }

    /**
     * google-plus and google-drive are matched with their hyphens, so a bare "google" makes
     * neither test true.
     */
    public boolean isGooglePlus() {
        if (upload_platform.contains("google-plus"))
            return true;
        return false;
    }

    /**
     * This is a plain substring test, so any value with those four letters inside a longer word
     * also counts as vine.
     */
    public boolean isVine() {
        if (upload_platform.contains("vine"))
            return true;
        return false;
    }

    public boolean isVimeo() {
        if (upload_platform.contains("vimeo"))
            return true;
        return false;
    }

    public boolean isInstagram() {
        if (upload_platform.contains("instagram"))
            return true;
        return false;
    }

    public boolean isGoogleDrive() {
        if (upload_platform.contains("google-drive"))
            return true;
        return false;
    }

    public boolean isFlickr() {
        if (upload_platform.contains("flickr"))
            return true;
        return false;
    }


}
