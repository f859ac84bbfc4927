package com.braletro.vidoctopus.auth.googleplus;

import com.braletro.vidoctopus.auth.common.RefreshTokenInfo;

/**
 * Result of GoogleplusHelper.login; onFailure's exception may be null.
 */
public interface GoogleplusLoginListener {
    void onSuccess(RefreshTokenInfo info);
    void onFailure(String message, Exception e);
}
