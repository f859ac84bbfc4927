/*
 * Receives the startSetup result message on success or on failure.
 */
package com.library.google_inapp;

public interface InappStartSetupCallback {
    public void onSuccess(String message);

    public void onFailure(String message);

}
