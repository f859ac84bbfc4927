/*
 * Receives whether signing out of the YouTube account succeeded, with a message on failure.
 */
package com.braletro.vidoctopus.auth.youtube;

public interface YoutubeLogoutListener {
    public void onSuccess();
    public void onFailure(String message);
}
