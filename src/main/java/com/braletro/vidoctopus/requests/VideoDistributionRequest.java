/*
 * Collects the settings of one video distribution request: action, auth and device tokens, video
 * source, trimming bounds, watermark, schedule, and a list of per-platform upload entries. A
 * single shared instance is reached through getInstance, so every caller that sets fields on it
 * writes to the same object, and resetEntity empties it for the next request. Every string field
 * defaults to the empty string and the upload list starts empty, so a new or reset instance holds
 * no nulls unless a setter is given one.
 */
package com.braletro.vidoctopus.requests;

import java.util.ArrayList;

public class VideoDistributionRequest {

    private String action = "";
    private String method = "";
    private String platform = "";
    private String auth_token = "";
    private String device_token = "";
    private String video_id = "";
    private String title = "";
    private String video_url = "";
    private String video_type = "";
    private String privacy = "";
    private String video_quality = "";
    private String video_thumb = "";
    private String schedule = "";
    private String file_name = "";
    private String vid_start = "";
    private String vid_end = "";
    private String watermark_img = "";
    private String watermark_pos = "";
    private String watermark_text = "";
    private String vidname = "";
    private String client = "";
    /**
     * Per-platform upload entries. The list starts empty and is replaced wholesale by setUpload.
     */
    private ArrayList<PlatformInfoRequest> upload = new ArrayList<>();

    /**
     * Shared instance, created lazily on the first getInstance call and kept for the life of the
     * class.
     */
    private static VideoDistributionRequest instance_ = null;

    /**
     * Returns the shared instance, creating it on the first call. Later calls return the same
     * object, so field values persist between callers until a setter or resetEntity changes them.
     */
    public static VideoDistributionRequest getInstance() {
        if (instance_ == null) {
            instance_ = new VideoDistributionRequest();
        }
        return instance_;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public String getDevice_token() {
        return device_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_type() {
        return video_type;
    }

    public void setVideo_type(String video_type) {
        this.video_type = video_type;
    }

    public ArrayList<PlatformInfoRequest> getUpload() {
        return upload;
    }

    /**
     * Keeps the given list by reference, not as a copy. Later changes to it, including the clear
     * in resetEntity, are seen by both this object and the caller.
     */
    public void setUpload(ArrayList<PlatformInfoRequest> upload) {
        this.upload = upload;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getVideo_quality() {
        return video_quality;
    }

    public void setVideo_quality(String video_quality) {
        this.video_quality = video_quality;
    }

    public String getVideo_thumb() {
        return video_thumb;
    }

    public void setVideo_thumb(String video_thumb) {
        this.video_thumb = video_thumb;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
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

    public String getVidname() {
        return vidname;
    }

    public void setVidname(String vidname) {
        this.vidname = vidname;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    /**
     * Returns every string field except client to the empty string and empties the upload list in
     * place, while client keeps whatever value it had. Because the list is cleared rather than
     * replaced, a list handed in through setUpload is emptied too.
     */
    public void resetEntity() {
        this.action = "";
        this.method = "";
        this.platform = "";
        this.auth_token = "";
        this.device_token = "";
        this.video_id = "";
        this.title = "";
        this.video_url = "";
        this.video_type = "";
        this.privacy = "";
        this.video_quality = "";
        this.video_thumb = "";
        this.schedule = "";
        this.file_name = "";
        this.vid_start = "";
        this.vid_end = "";
        this.watermark_img = "";
        this.watermark_pos = "";
        this.watermark_text = "";
        this.vidname = "";
        this.upload.clear();

    }


}
