package com.braletro.vidoctopus.auth.dropbox;

/**
 * A file picked with the Dropbox chooser: its direct link, name without extension, size in bytes
 * and thumbnail URL.
 */
public class DropboxSelectFileInfo {

    private String directLink;
    private String name;
    private String size;
    private String thumb;

    public String getDirectLink() {
        return directLink;
    }

    public void setDirectLink(String directLink) {
        this.directLink = directLink;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
