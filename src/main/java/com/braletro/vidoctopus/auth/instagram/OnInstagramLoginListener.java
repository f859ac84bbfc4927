package com.braletro.vidoctopus.auth.instagram;

import com.braletro.vidoctopus.auth.common.RefreshTokenInfo;

/**
 * Result of InstagramHelper.login; onFailure's exception may be null.
 */
public interface OnInstagramLoginListener {
    void onSuccess(RefreshTokenInfo tokenInfo);
    void onFailure(String message, Exception e);
}
