/*
 * Callback for Drive sign-in: tokens on success, or a message with a possibly null exception.
 */
package com.braletro.vidoctopus.auth.gdrive;

import com.braletro.vidoctopus.auth.common.RefreshTokenInfo;

public interface GoogleDriveListener {
    void onSuccess(RefreshTokenInfo tokenInfo);
    void onFailure(final String err_message, final Exception exception);
}
