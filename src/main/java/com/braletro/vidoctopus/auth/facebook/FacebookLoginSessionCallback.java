/*
 * Receives session changes: login opened, logout closed, or an error.
 */
package com.braletro.vidoctopus.auth.facebook;

public interface FacebookLoginSessionCallback {
    public void onLoginSuccess();
    public void onLogoutSuccess();
    public void onError(Exception e);
}
