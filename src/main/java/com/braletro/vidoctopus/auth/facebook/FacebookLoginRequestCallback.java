/*
 * Receives a Graph or FQL response as JSON, or the request's exception.
 */
package com.braletro.vidoctopus.auth.facebook;

import org.json.JSONObject;

public interface FacebookLoginRequestCallback {
    public void onSuccess(JSONObject json);
    public void onError(Exception e);
}
