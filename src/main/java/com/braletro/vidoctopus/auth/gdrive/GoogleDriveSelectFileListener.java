/*
 * Callback for a picked or looked-up Drive file's details, or a failure message, which may be
 * empty.
 */
package com.braletro.vidoctopus.auth.gdrive;

public interface GoogleDriveSelectFileListener{

    void onSuccess(GoogleDriveSelectFileInfo selectFileInfo);
    void onFailure(String errorMessage);
}
