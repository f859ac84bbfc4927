/*
 * Runs Google's OAuth authorization-code login. login either rebuilds the result from the stored
 * token reply or opens a WebView dialog on the consent page. Each finished page is checked for a
 * redirect to REDIRECT_URI carrying a code, or for an access_denied error. A code goes to
 * TokenGet, an AsyncTask that exchanges it through GetAccessToken off the main thread, then stores
 * the reply and reports on the main thread. mainActivity and delegate_ are shared by login and
 * TokenGet, so a pending exchange reports to whichever listener the latest login call set.
 */
package com.braletro.vidoctopus.auth.googleplus;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton for Google+ login through Google's OAuth page in a WebView, with the app's Google
 * (YouTube) client. The token JSON is stored under "googleplus_data"; an empty string there means
 * logged out. init must run before login.
 */
public class GoogleplusHelper {
    private static final String OAUTH_URL = "https://accounts.google.com/o/oauth2/auth";
    private static final String REDIRECT_URI = "http://localhost";
    /**
     * Read once, when the class loads, from the system property vidoctopus.google.token.url; when
     * that property is unset, Google's token endpoint is used.
     */
    private static final String TOKEN_URL = System.getProperty("vidoctopus.google.token.url", "https://accounts.google.com/o/oauth2/token");
    private static final String GRANT_TYPE = "authorization_code";
    private static final String OAUTH_SCOPE = "https://www.googleapis.com/auth/plus.login";

    private static GoogleplusHelper instance_;
    /**
     * Set by init; the cast fails with ClassCastException unless the context is a MainActivity. It
     * supplies the dialog's context, the client id and secret strings, and the loading callbacks.
     */
    private MainActivity mainActivity;
    private GoogleplusLoginListener delegate_;

    public static GoogleplusHelper getInstance() {
        if (instance_ == null) {
            instance_ = new GoogleplusHelper();
        }
        return instance_;
    }

    public void init(Context context) {
        mainActivity = (MainActivity) context;
    }

    public boolean isLogin() {
        // Only checks that the stored text is non-empty, not that it parses, so a malformed value
        // still counts as logged in and login then reports the JSONException through onFailure.
        return !Strings.isNullOrEmpty(PreferenceHelper.getInstance().getString("googleplus_data", ""));
    }

    public void logout() {
        // Writes "" rather than removing the key; isLogin treats both the same way.
        PreferenceHelper.getInstance().setString("googleplus_data", "");
    }

    /**
     * With a stored token, success is reported at once. Otherwise the consent page is shown and the
     * code is read from the redirect to REDIRECT_URI.
     */
    public void login(GoogleplusLoginListener delegate) {
        delegate_ = delegate;
        if (isLogin()) {
            try {
                // With a stored reply, the listener is called synchronously, before login returns,
                // and no dialog is created.
                delegate_.onSuccess(toTokenInfo(new JSONObject(PreferenceHelper.getInstance().getString("googleplus_data", ""))));
            } catch (JSONException e) {
                delegate_.onFailure(e.getMessage(), e);
            }
            return;
        }
        final Dialog auth_dialog = new Dialog(mainActivity);
        auth_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        auth_dialog.setContentView(R.layout.auth_dialog);
        WebView web = (WebView) auth_dialog.findViewById(R.id.webv);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            // onPageFinished can fire more than once, so this flag makes sure the code is
            // exchanged once and the listener is told once.
            boolean authComplete = false;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (authComplete) {
                    return;
                }
                if (url.startsWith(REDIRECT_URI) && Uri.parse(url).getQueryParameter("code") != null) {
                    authComplete = true;
                    auth_dialog.dismiss();
                    new TokenGet().execute(Uri.parse(url).getQueryParameter("code"));
                } else if (url.contains("error=access_denied")) {
                    authComplete = true;
                    auth_dialog.dismiss();
                    delegate_.onFailure("Request Canceled", null);
                }
            }
        });
        // access_type=offline together with approval_prompt=force asks Google for a refresh_token
        // on every consent, not only the first. Query values are appended without URL encoding.
        web.loadUrl(OAUTH_URL + "?redirect_uri=" + REDIRECT_URI + "&response_type=code&client_id="
                + mainActivity.getString(R.string.youtube_client_id) + "&scope=" + OAUTH_SCOPE + "&access_type=offline&approval_prompt=force");
        // No cancel listener is set, so closing the dialog with Back calls neither onSuccess nor
        // onFailure.
        auth_dialog.setCancelable(true);
        auth_dialog.show();
    }

    private static RefreshTokenInfo toTokenInfo(JSONObject json) {
        RefreshTokenInfo info = new RefreshTokenInfo();
        // optString returns "" for a missing key, so absent fields become "" here, not null.
        info.setAccess_token(json.optString("access_token"));
        info.setExpires_in(json.optString("expires_in"));
        info.setRefresh_token(json.optString("refresh_token"));
        return info;
    }

    /**
     * Exchanges the code at TOKEN_URL; a reply with an access_token is stored whole.
     */
    private class TokenGet extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            // Shows the loading state on the main thread; onPostExecute always ends it, on every
            // outcome.
            mainActivity.onLoadingStarted();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // Runs on the background thread; args[0] is the code taken from the redirect.
            return new GetAccessToken().gettoken(TOKEN_URL, args[0], mainActivity.getString(R.string.youtube_client_id),
                    mainActivity.getString(R.string.youtube_client_secret), REDIRECT_URI, GRANT_TYPE);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            mainActivity.onLoadingFinished();
            // GetAccessToken returns null when the server can't be reached or the reply isn't
            // JSON.
            if (json == null) {
                delegate_.onFailure("Network Error", null);
            } else if (json.optString("access_token").isEmpty()) {
                // Google error replies carry an "error" field. For example,
                // {"error":"invalid_grant"} leads to onFailure("invalid_grant", null).
                delegate_.onFailure(json.optString("error", "Login failed"), null);
            } else {
                // The whole reply is stored so that a later login can rebuild the RefreshTokenInfo
                // from it, refresh_token included.
                PreferenceHelper.getInstance().setString("googleplus_data", json.toString());
                delegate_.onSuccess(toTokenInfo(json));
            }
        }
    }
}
