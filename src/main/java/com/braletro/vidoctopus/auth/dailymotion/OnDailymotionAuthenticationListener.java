/*
 * Callbacks for Dailymotion sign-in results; onSuccess receives token details, or null after
 * password login.
 */
package com.braletro.vidoctopus.auth.dailymotion;

import com.braletro.vidoctopus.auth.common.RefreshTokenInfo;

public interface OnDailymotionAuthenticationListener {
    public void onSuccess(RefreshTokenInfo tokenInfo);

    public void onFailure(String error,Exception exception);
    public void onLogout();
}
