package com.braletro.vidoctopus.entities;

/**
 * A category of a platform (YouTube or Dailymotion); id is sent back as the upload's channel.
 */
public class CategoryInfo {

    private String id = "";
    private String name = "";

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
