/*
 * Receives the login outcome: token info on success, or a message and a possibly null exception.
 */
package com.braletro.vidoctopus.auth.youtube;

import com.braletro.vidoctopus.auth.common.RefreshTokenInfo;

public interface YoutubeLoginListener {
    public void onSuccess(RefreshTokenInfo info);
    public void onFailure(String message, Exception e);
}
