/*
 * A mutable holder for one video's metadata and upload options: title, thumbnail, id, description,
 * tags, link, target platforms, trim range, start and end values, name, schedule, privacy, quality
 * and overlay settings. Every String field starts as an empty string and every boolean as false,
 * so those getters return null only after a setter is given null. The info list starts null, while
 * overlayInfo is created in the constructor. Apart from that setup the class has no logic; each
 * getter hands back the stored reference itself.
 */
package com.braletro.vidoctopus.entities;

import java.util.ArrayList;

public class VideoInfoObtained {
	private String title="";
	private String thumb="";
	private String video_id="";
	/**
	 * Stays null until setInfo is called. AdvanceSettingsFragment reads element 0 of this list as
	 * the source file when it measures a local video's length.
	 */
	private ArrayList<VideoInfo> info;
	private String description="";
    private String tags="";
    /**
     * For a local upload, AdvanceSettingsFragment checks the video's length against each
     * platform's limit. When this is false, every platform is accepted without a check.
     */
    private boolean isLocalUpload = false;
	private String videolink="";
    private String platform="";
    private boolean isTrimVideo = false;
    /**
     * fromProgress and toProgress mark a trim range. AdvanceSettingsFragment treats a toProgress
     * of 0 as "no range" and measures the file instead. Otherwise it uses toProgress minus
     * fromProgress, compared against the same limits as a media duration in milliseconds. For
     * example, 2000 to 62000 gives 60000.
     */
    private long fromProgress=0;
    private long toProgress=0;
    private String tagLine="";
    private String selectedPlatforms="";
    private String vid_start="";
    private String vid_end="";
    private String vidname="";
    private boolean isSchedule=false;
    private String schedule_date="";
    private boolean isPrivate=false;
    private String quality="";
    private OverlayInfo overlayInfo;

    public VideoInfoObtained(){
        // Created here so getOverlayInfo is non-null until setOverlayInfo(null) is called. Callers
        // can edit the overlay in place without creating one first.
        overlayInfo = new OverlayInfo();
    }

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getVideo_id() {
		return video_id;
	}

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}

	/**
	 * Returns the stored list itself, so adding or removing items through it changes this object.
	 */
	public ArrayList<VideoInfo> getInfo() {
		return info;
	}

	public void setInfo(ArrayList<VideoInfo> info) {
		this.info = info;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public boolean isLocalUpload() {
        return isLocalUpload;
    }

    public void setLocalUpload(boolean isLocalUpload) {
        this.isLocalUpload = isLocalUpload;
    }

    public String getVideolink() {
        return videolink;
    }

    public void setVideolink(String videolink) {
        this.videolink = videolink;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public boolean isTrimVideo() {
        return isTrimVideo;
    }

    public void setTrimVideo(boolean isTrimVideo) {
        this.isTrimVideo = isTrimVideo;
    }

    public long getFromProgress() {
        return fromProgress;
    }

    public void setFromProgress(long fromProgress) {
        this.fromProgress = fromProgress;
    }

    public long getToProgress() {
        return toProgress;
    }

    public void setToProgress(long toProgress) {
        this.toProgress = toProgress;
    }

    /**
     * Returns the same instance this object holds, so changes made through it are visible to every
     * other holder of this entity.
     */
    public OverlayInfo getOverlayInfo() {
        return overlayInfo;
    }

    public void setOverlayInfo(OverlayInfo overlayInfo) {
        this.overlayInfo = overlayInfo;
    }

    public String getTagLine() {
        return tagLine;
    }

    public void setTagLine(String tagLine) {
        this.tagLine = tagLine;
    }

    public String getSelectedPlatforms() {
        return selectedPlatforms;
    }

    public void setSelectedPlatforms(String selectedPlatforms) {
        this.selectedPlatforms = selectedPlatforms;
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

    public String getVidname() {
        return vidname;
    }

    public void setVidname(String vidname) {
        this.vidname = vidname;
    }

    public String getSchedule_date() {
        return schedule_date;
    }

    public void setSchedule_date(String schedule_date) {
        this.schedule_date = schedule_date;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public boolean isSchedule() {
        return isSchedule;
    }

    public void setSchedule(boolean aSchedule) {
        isSchedule = aSchedule;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }
}
