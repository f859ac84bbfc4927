// Stand-in for the Dropbox Core SDK class com.dropbox.client2.android.AndroidAuthSession. Dropbox's
// sign-in is not on this machine: startOAuth2Authentication opens the stand-in AuthActivity, where
// the user approves the app; back in the app, authenticationSuccessful/finishAuthentication take
// the token it left. The host's part: setStandInUserToken is the user's own approval, with the
// token Dropbox gives them; with none set, the user declines.
package com.dropbox.client2.android;

import android.content.Context;
import android.content.Intent;

import com.dropbox.client2.session.AppKeyPair;

public class AndroidAuthSession {

    static volatile String userToken;

    private String accessToken;

    public static void setStandInUserToken(String accessToken) {
        userToken = accessToken;
    }

    public AndroidAuthSession(AppKeyPair appKeyPair) {
    }

    public void startOAuth2Authentication(Context context) {
        Intent intent = new Intent(context, AuthActivity.class);
        if (!(context instanceof android.app.Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public boolean authenticationSuccessful() {
        return AuthActivity.result != null;
    }

    /** Takes the approved token, once; throws when the user approved nothing. */
    public String finishAuthentication() throws IllegalStateException {
        String token = AuthActivity.result;
        if (token == null)
            throw new IllegalStateException("Dropbox authentication was not completed");
        AuthActivity.result = null;
        accessToken = token;
        return token;
    }

    public String getOAuth2AccessToken() {
        return accessToken;
    }

    public void unlink() {
        accessToken = null;
        AuthActivity.result = null;
    }
}
