/*
 * Runs Instagram's OAuth authorization-code login in a WebView dialog. Unlike the Google+ helper,
 * it has no stored-token shortcut: every login call shows the authorize page. A random STATE value
 * goes out in the authorize URL and must come back unchanged on the redirect before the code is
 * accepted. TokenGet exchanges the code off the main thread through GetAccessToken and, on the
 * main thread, stores the reply and reports only the access token.
 */
package com.braletro.vidoctopus.auth.instagram;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braletro.vidoctopus.MainActivity;
import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.auth.common.GetAccessToken;
import com.braletro.vidoctopus.auth.common.RefreshTokenInfo;
import com.braletro.vidoctopus.helpers.PreferenceHelper;
import com.braletro.vidoctopus.helpers.Strings;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Singleton for Instagram authorization-code login in a WebView, as VimeoHelper does it. The token
 * JSON is stored under "instagram_data"; an empty string there means logged out. init must run
 * before login.
 */
public class InstagramHelper {
    private static final String OAUTH_URL = "https://api.instagram.com/oauth/authorize/";
    private static final String TOKEN_URL = "https://api.instagram.com/oauth/access_token";
    private static final String REDIRECT_URI = "https://app.example/oauth_redirect.php";
    private static final String GRANT_TYPE = "authorization_code";
    /**
     * Made once per process, when the class loads: 130 random bits written in base 32, which is at
     * most 26 characters. Every login in the same process sends this same value.
     */
    private static final String STATE = new BigInteger(130, new SecureRandom()).toString(32);

    private static InstagramHelper instance_;
    private MainActivity mainActivity;
    private OnInstagramLoginListener delegate_;

    public static InstagramHelper getInstance() {
        if (instance_ == null) {
            instance_ = new InstagramHelper();
        }
        return instance_;
    }

    public void init(Context context) {
        mainActivity = (MainActivity) context;
    }

    public boolean isLogin() {
        return !Strings.isNullOrEmpty(PreferenceHelper.getInstance().getString("instagram_data", ""));
    }

    public void logout() {
        PreferenceHelper.getInstance().setString("instagram_data", "");
    }

    /**
     * Shows the authorize page; the redirect to REDIRECT_URI with the code and our state ends it.
     */
    public void login(OnInstagramLoginListener delegate) {
        // isLogin is not consulted, so the authorize page is shown even when a token is already
        // stored.
        delegate_ = delegate;
        final Dialog auth_dialog = new Dialog(mainActivity);
        auth_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        auth_dialog.setContentView(R.layout.auth_dialog);
        WebView web = (WebView) auth_dialog.findViewById(R.id.webv);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            boolean authComplete = false;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Uri uri = Uri.parse(url);
                if (authComplete) {
                    return;
                }
                // Three things must all hold: "?" directly after REDIRECT_URI, a code, and a state
                // equal to STATE. A redirect with a missing or different state matches neither
                // branch, so the dialog stays open with no callback.
                if (url.startsWith(REDIRECT_URI + "?") && uri.getQueryParameter("code") != null && STATE.equals(uri.getQueryParameter("state"))) {
                    authComplete = true;
                    auth_dialog.dismiss();
                    new TokenGet().execute(uri.getQueryParameter("code"));
                } else if (url.contains("error=access_denied")) {
                    authComplete = true;
                    auth_dialog.dismiss();
                    delegate_.onFailure("Request Canceled", null);
                }
            }
        });
        // state is sent here so that the check in onPageFinished can compare what comes back.
        web.loadUrl(OAUTH_URL + "?client_id=" + mainActivity.getString(R.string.instagram_client_id) + "&redirect_uri=" + REDIRECT_URI
                + "&response_type=code&state=" + STATE);
        // No cancel listener is set, so Back closes the dialog without calling the listener.
        auth_dialog.setCancelable(true);
        auth_dialog.show();
    }

    /**
     * Exchanges the code at TOKEN_URL; only access_token is needed, and the reply is stored whole.
     */
    private class TokenGet extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            mainActivity.onLoadingStarted();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            return new GetAccessToken().gettoken(TOKEN_URL, args[0], mainActivity.getString(R.string.instagram_client_id),
                    mainActivity.getString(R.string.instagram_client_secret), REDIRECT_URI, GRANT_TYPE);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            mainActivity.onLoadingFinished();
            if (json == null) {
                delegate_.onFailure("Network Error", null);
            } else if (json.optString("access_token").isEmpty()) {
                // Instagram's error replies put their text in error_message, which is why this
                // differs from the Google+ helper's "error" key.
                delegate_.onFailure(json.optString("error_message", "Login failed"), null);
            } else {
                PreferenceHelper.getInstance().setString("instagram_data", json.toString());
                // Only access_token is filled in; expires_in and refresh_token stay null.
                RefreshTokenInfo info = new RefreshTokenInfo();
                info.setAccess_token(json.optString("access_token"));
                delegate_.onSuccess(info);
            }
        }
    }
}
