/*
 * Receives the Vimeo sign-in outcome: token details on success, or a message and a possibly null
 * exception on failure.
 */
package com.braletro.vidoctopus.auth.vimeo;

import com.braletro.vidoctopus.auth.common.RefreshTokenInfo;

public interface OnVimeoAuthenticationListener {
    void onSuccess(RefreshTokenInfo tokenInfo);
    void onFailure(String message,Exception e);
}
