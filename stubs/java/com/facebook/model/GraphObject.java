// Stand-in for the Facebook Android SDK 3 type com.facebook.model.GraphObject: a Graph API answer
// as JSON.
package com.facebook.model;

import org.json.JSONObject;

public class GraphObject {

    private final JSONObject json;

    public GraphObject(JSONObject json) {
        this.json = json;
    }

    public JSONObject getInnerJSONObject() {
        return json;
    }
}
