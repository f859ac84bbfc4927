/*
 * Callbacks a screen registers to hear Twitter login, logout and login errors.
 */
package com.braletro.vidoctopus.auth.twitter;

public interface TwitterLoginDialogCallback {
    void  onLoginSuccess();
    void  onLogoutSuccess();
    void onError(String error);
}
