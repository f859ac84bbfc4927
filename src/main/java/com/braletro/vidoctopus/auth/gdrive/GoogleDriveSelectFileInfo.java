package com.braletro.vidoctopus.auth.gdrive;

/**
 * A Drive file picked or looked up: its name, size in bytes, thumbnail URL and download link.
 */
public class GoogleDriveSelectFileInfo {

    private String name;
    private String size;
    private String thumb;
    private String webContentLink;

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getWebContentLink() {
        return webContentLink;
    }

    public void setWebContentLink(String webContentLink) {
        this.webContentLink = webContentLink;
    }
}
