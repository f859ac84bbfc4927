/*
 * Holds configuration values as a mutable bean: two version strings, two size limits, per-platform
 * duration limits, a quota label and an upload count. Every field has a default, so an instance
 * built with the no-argument constructor is usable before any setter runs. Getters return the
 * stored values unchanged, and setters overwrite them without checks.
 */
package com.braletro.vidoctopus.entities;

public class ConfigInfo {

    /**
     * Both strings start empty; the class does not parse or compare them, so their format is set
     * by whoever fills them.
     */
    private String new_version = "";
    private String force_update = "";

    /**
     * The defaults 400 and 800 are plain numbers with no unit attached here; the subscribed
     * default is twice the free one.
     */
    private long free_file_size = 400;
    private long subscribed_file_size = 800;

    /**
     * All seven per-platform durations default to -1 and stay so until a setter replaces them; any
     * meaning of -1 is decided by the code that reads them.
     */
    private long duration_facebook = -1;
    private long duration_dailymotion = -1;
    private long duration_youtube = -1;
    private long duration_dropbox = -1;
    private long duration_twitter = -1;
    private long duration_vimeo = -1;
    private long duration_google_drive = -1;


    /**
     * free_quota_limit is display text that carries its unit, as in the default "2 GB", while
     * maximum_uploads is numeric with default 5.
     */
    private String free_quota_limit = "2 GB";
    private long maximum_uploads = 5;

    /**
     * The explicit empty constructor keeps a no-argument constructor available; every value comes
     * from the field initializers.
     */
    public ConfigInfo() {

    }

    public String getNew_version() {
        return new_version;
    }

    public void setNew_version(String new_version) {
        this.new_version = new_version;
    }

    public String getForce_update() {
        return force_update;
    }

    public void setForce_update(String force_update) {
        this.force_update = force_update;
    }

    public long getFree_file_size() {
        return free_file_size;
    }

    public void setFree_file_size(long free_file_size) {
        this.free_file_size = free_file_size;
    }

    public long getSubscribed_file_size() {
        return subscribed_file_size;
    }

    public void setSubscribed_file_size(long subscribed_file_size) {
        this.subscribed_file_size = subscribed_file_size;
    }

    public long getDuration_facebook() {
        return duration_facebook;
    }

    public void setDuration_facebook(long duration_facebook) {
        this.duration_facebook = duration_facebook;
    }

    public long getDuration_dailymotion() {
        return duration_dailymotion;
    }

    public void setDuration_dailymotion(long duration_dailymotion) {
        this.duration_dailymotion = duration_dailymotion;
    }

    public long getDuration_youtube() {
        return duration_youtube;
    }

    public void setDuration_youtube(long duration_youtube) {
        this.duration_youtube = duration_youtube;
    }

    public long getDuration_dropbox() {
        return duration_dropbox;
    }

    public void setDuration_dropbox(long duration_dropbox) {
        this.duration_dropbox = duration_dropbox;
    }

    public long getDuration_twitter() {
        return duration_twitter;
    }

    public void setDuration_twitter(long duration_twitter) {
        this.duration_twitter = duration_twitter;
    }

    public long getDuration_vimeo() {
        return duration_vimeo;
    }

    public void setDuration_vimeo(long duration_vimeo) {
        this.duration_vimeo = duration_vimeo;
    }

    public long getDuration_google_drive() {
        return duration_google_drive;
    }

    public void setDuration_google_drive(long duration_google_drive) {
        this.duration_google_drive = duration_google_drive;
    }

    public String getFree_quota_limit() {
        return free_quota_limit;
    }

    public void setFree_quota_limit(String free_quota_limit) {
        this.free_quota_limit = free_quota_limit;
    }

    public long getMaximum_uploads() {
        return maximum_uploads;
    }

    public void setMaximum_uploads(long maximum_uploads) {
        this.maximum_uploads = maximum_uploads;
    }
}
