/*
 * Holds eighteen string values describing a video and how to publish it, such as title, tags,
 * files, start and end, watermark, schedule, privacy and quality, and exposes every field through
 * a getter and setter pair. The accessor names keep the underscores of the field names, so
 * getVideo_file reads video_file. Nothing here parses or validates the strings; times, dates,
 * categories and positions stay as text exactly as set.
 */
package com.braletro.vidoctopus.entities;

public class BarcodeScanObtained {

    /**
     * Empty-string defaults mean a getter returns "" rather than null for any field never set, as
     * long as no setter is given null.
     */
    private String vidname = "";
    private String title = "";
    private String description = "";
    private String tags = "";
    private String platform = "";
    private String video_file = "";
    private String thumbnail_file = "";
    /**
     * vid_start and vid_end are stored as text, with no check that start comes before end.
     */
    private String vid_start = "";
    private String vid_end = "";
    /**
     * The three watermark fields share their names with OverlayInfo, where watermark_pos instead
     * defaults to "top-left".
     */
    private String watermark_img = "";
    private String watermark_pos = "";
    private String watermark_text = "";
    private String youtube_cat = "";
    private String dm_cat = "";
    /**
     * schedule and schedule_date are set independently; nothing here ties one to the other.
     */
    private String schedule = "";
    private String schedule_date = "";
    private String privacy = "";
    private String quality = "";

    public String getTitle() {
        return title;
    }

    /**
     * Like every setter in this class, it stores the argument as given, so passing null replaces
     * the empty default.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getVidname() {
        return vidname;
    }

    public void setVidname(String vidname) {
        this.vidname = vidname;
    }

    public String getVideo_file() {
        return video_file;
    }

    public void setVideo_file(String video_file) {
        this.video_file = video_file;
    }

    public String getYoutube_cat() {
        return youtube_cat;
    }

    public void setYoutube_cat(String youtube_cat) {
        this.youtube_cat = youtube_cat;
    }

    public String getDm_cat() {
        return dm_cat;
    }

    public void setDm_cat(String dm_cat) {
        this.dm_cat = dm_cat;
    }

    public String getVid_start() {
        return vid_start;
    }

    public void setVid_start(String vid_start) {
        this.vid_start = vid_start;
    }

    public String getVid_end() {
        return vid_end;
    }

    public void setVid_end(String vid_end) {
        this.vid_end = vid_end;
    }

    public String getWatermark_img() {
        return watermark_img;
    }

    public void setWatermark_img(String watermark_img) {
        this.watermark_img = watermark_img;
    }

    public String getWatermark_pos() {
        return watermark_pos;
    }

    public void setWatermark_pos(String watermark_pos) {
        this.watermark_pos = watermark_pos;
    }

    public String getWatermark_text() {
        return watermark_text;
    }

    public void setWatermark_text(String watermark_text) {
        this.watermark_text = watermark_text;
    }

    public String getThumbnail_file() {
        return thumbnail_file;
    }

    public void setThumbnail_file(String thumbnail_file) {
        this.thumbnail_file = thumbnail_file;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public String getSchedule_date() {
        return schedule_date;
    }

    public void setSchedule_date(String schedule_date) {
        this.schedule_date = schedule_date;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

}
