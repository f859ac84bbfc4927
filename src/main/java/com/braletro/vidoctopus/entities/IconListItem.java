package com.braletro.vidoctopus.entities;

/**
 * A row of the icon list dialog. resourceId 0 means no icon; data and position are the
 * caller's own values.
 */
public class IconListItem {

    private String name = "";
    private int resourceId = 0;
    private String data = "";
    private int position = 0;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
