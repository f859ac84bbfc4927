/*
 * Receives the chosen Dropbox file's details, or an error message when selection ends without one.
 */
package com.braletro.vidoctopus.auth.dropbox;

public interface DropboxSelectFileListener {
    public void onSuccess(DropboxSelectFileInfo file);
    public void onFailure(String error);
}
