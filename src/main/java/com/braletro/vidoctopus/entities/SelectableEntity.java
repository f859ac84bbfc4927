package com.braletro.vidoctopus.entities;

/**
 * A row of the selectable list dialog: id, title, picture URL and whether it is selected.
 */
public class SelectableEntity {

    private String _id = "";
    private String title = "";
    private String picUri = "";
    private boolean isSelected = false;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUri() {
        return picUri;
    }

    public void setPicUri(String picUri) {
        this.picUri = picUri;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
