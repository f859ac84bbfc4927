/*
 * Callback telling whether Drive sign-out succeeded and the stored tokens were cleared.
 */
package com.braletro.vidoctopus.auth.gdrive;

public interface GoogleDriveLogoutListener {
    void onSuccess();
    void onFailure(String message);
}
