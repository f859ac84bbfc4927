/*
 * Receives cached JSON from the pages or groups refresh, or a failure signal.
 */
package com.braletro.vidoctopus.auth.facebook;

public interface FacebookLocalServerCallback {
    public void onSuccess(String jsonData);
    public void onError();
}
