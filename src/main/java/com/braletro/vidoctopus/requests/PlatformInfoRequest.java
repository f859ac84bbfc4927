/*
 * Describes one platform's upload settings as strings that start empty. The public settings can be
 * read back one at a time or as a map built by getPlatformInfoHash, which skips empty values and
 * leaves out every credential field; getSortedPlatformInfoKeySet builds that map again and orders
 * its keys so a summary lists them in a fixed order.
 */
package com.braletro.vidoctopus.requests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * One entry of the upload list of a distribution request: the target platform and its settings.
 * Fields default to "", so every key is sent; a platform sets only the ones it needs.
 */
public class PlatformInfoRequest {

    private String platform = "";
    private String title = "";
    private String description = "";
    private String tags = "";
    private String access_token = "";
    private String access_token_secret = "";
    private String refresh_token = "";
    private String channel = "";
    private String page_id = "";
    private String group_id = "";
    private String post_on_wall = "";
    private String username = "";
    private String password = "";
    private String device_id = "";


    /**
     * Getters return the stored value, or "" when it was never set.
     */
    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    /**
     * The credential fields have setters but no getters, and getPlatformInfoHash skips them.
     */
    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAccess_token_secret(String access_token_secret) {
        this.access_token_secret = access_token_secret;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPage_id() {
        return page_id;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getPost_on_wall() {
        return post_on_wall;
    }

    public void setPost_on_wall(String post_on_wall) {
        this.post_on_wall = post_on_wall;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    /**
     * The settings shown on the summary, keyed by field name, with empty ones left out. The
     * credentials (tokens, user name, password, device id) are not shown.
     */
    public HashMap<String, String> getPlatformInfoHash() {
        // A new map is built on each call, so a caller may change it without touching this object.
        HashMap<String, String> map = new HashMap<>();
        // Keys are the field names as text; only these eight fields can appear, so the map holds
        // at most eight entries.
        putIfSet(map, "platform", platform);
        putIfSet(map, "title", title);
        putIfSet(map, "description", description);
        putIfSet(map, "tags", tags);
        putIfSet(map, "channel", channel);
        putIfSet(map, "page_id", page_id);
        putIfSet(map, "group_id", group_id);
        putIfSet(map, "post_on_wall", post_on_wall);
        return map;
    }

    /**
     * The keys of getPlatformInfoHash in alphabetical order.
     */
    public ArrayList<String> getSortedPlatformInfoKeySet() {
        // The map is rebuilt to get its keys, since HashMap order is not defined; sorting uses
        // String natural order by char value. Example: with title, platform and tags set, the list
        // is platform, tags, title.
        ArrayList<String> keys = new ArrayList<>(getPlatformInfoHash().keySet());
        Collections.sort(keys);
        return keys;
    }

    private static void putIfSet(HashMap<String, String> map, String key, String value) {
        // Null and "" both count as unset; a value of a single space is kept, since nothing is
        // trimmed.
        if (value != null && value.length() > 0) {
            map.put(key, value);
        }
    }

}
