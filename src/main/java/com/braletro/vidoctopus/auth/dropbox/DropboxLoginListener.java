/*
 * Receives the Dropbox login outcome: the stored access token or an error message.
 */
package com.braletro.vidoctopus.auth.dropbox;

public interface DropboxLoginListener {
    public void onSuccess(String accessToken);
    public void onFailure(String error);
}
