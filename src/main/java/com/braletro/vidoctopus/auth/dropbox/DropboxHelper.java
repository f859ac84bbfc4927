/*
 * Wraps the Dropbox sign-in and file chooser for one Activity behind a shared singleton. The host
 * calls init in onCreate. login then starts the OAuth2 flow, and onResume finishes it and stores
 * the token in preferences under "dropbox_data". isLogin, getAccessToken and logout read or clear
 * that same key. selectFile launches the chooser, and onActivityResult turns its result into a
 * DropboxSelectFileInfo for the stored delegate.
 */
package com.braletro.vidoctopus.auth.dropbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.helpers.PreferenceHelper;
import com.braletro.vidoctopus.helpers.Strings;
import com.dropbox.chooser.android.DbxChooser;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AppKeyPair;

import java.util.Map;

public class DropboxHelper {

    /**
     * Single shared instance created lazily by getInstance, so the context, API session and
     * delegates held here are shared by all callers and the last init, login or selectFile call
     * wins.
     */
    private static DropboxHelper instance_ = null;

    /**
     * Context from init; selectFile casts it to Activity, so the chooser can only be launched when
     * init was given an Activity.
     */
    private Context context_;

    /**
     * Built in init from the app key and secret resources; login, logout and onResume use it, so
     * init must run before any of them.
     */
    private DropboxAPI<AndroidAuthSession> mDBApi;

    /**
     * Delegates stored by login and selectFile and called later from onResume and
     * onActivityResult; either may be null, in which case that result is dropped.
     */
    private DropboxLoginListener loginDelegate_;
    private DropboxSelectFileListener selectFileDelegate_;

    /**
     * Request code given to the chooser and matched in onActivityResult; it must differ from other
     * request codes the host Activity uses, or their results would be taken for chooser results.
     */
    private final int DBX_CHOOSER_REQUEST = 1210;

    public static DropboxHelper getInstance() {
        if(instance_ == null) {
            instance_ = new DropboxHelper();
        }
        return instance_;
    }

    /**
     * Dropbox init required to be called in onCreate of Activity
     */
    public void init(Context context) {
        this.context_ = context;

        AppKeyPair appKeys = new AppKeyPair(context_.getString(R.string.dropbox_app_key), context_.getString(R.string.dropbox_app_secret));
        AndroidAuthSession session = new AndroidAuthSession(appKeys);
        mDBApi = new DropboxAPI<AndroidAuthSession>(session);
    }

    /**
     * Returns true if logged in to Dropbox
     */
    public boolean isLogin() {
        // Logged in means a non-empty token is stored under the key that onResume writes and
        // logout clears; Dropbox itself is not asked.
        return !PreferenceHelper.getInstance().getString("dropbox_data", "").equals("");
    }

    /**
     * Calling it will logout from dropbox
     */
    public void logout() {
        // Unlink runs before the stored token is cleared; if it throws, the catch skips the clear
        // and the token stays stored.
        try {
            mDBApi.getSession().unlink();
            PreferenceHelper.getInstance().setString("dropbox_data", "");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns access token of dropbox
     */
    public String getAccessToken() {
        // Returns an empty string when no token has been stored.
        return PreferenceHelper.getInstance().getString("dropbox_data", "");
    }

    /**
     * Calling it will login from dropbox and returns result in callback
     */
    public void login(DropboxLoginListener delegate) {
        this.loginDelegate_ = delegate;
        // Only starts the OAuth2 flow; the outcome is not returned here but picked up by onResume
        // when the Activity comes back to the foreground.
        mDBApi.getSession().startOAuth2Authentication(this.context_);
    }

    /**
     * Calling it will open dropbox file browser and returns result in callback
     */

    public void selectFile(DropboxSelectFileListener delegate) {
        this.selectFileDelegate_ = delegate;

        // The chooser uses the same app key as the session; DIRECT_LINK asks for a link to the
        // file itself, which becomes the info's direct link.
        DbxChooser mChooser = new DbxChooser(context_.getString(R.string.dropbox_app_key));
        mChooser.forResultType(DbxChooser.ResultType.DIRECT_LINK).launch((Activity)this.context_, DBX_CHOOSER_REQUEST);
    }

    /**
     * Calling it in onResume() of Activity
     */
    public void onResume() {
        /**
         * With login success it saves the data (access token for further call) in
         * shared preference
         */
        if (mDBApi != null && mDBApi.getSession().authenticationSuccessful()) {
            // authenticationSuccessful is only true after returning from the flow that login
            // started, so ordinary resumes skip this block; the token is stored under the key
            // isLogin and getAccessToken read, then passed to the login delegate.
            try {
                // Required to complete auth, sets the access token on the session
                mDBApi.getSession().finishAuthentication();

                String accessToken = mDBApi.getSession().getOAuth2AccessToken();

                PreferenceHelper.getInstance().setString("dropbox_data", accessToken);

                if (this.loginDelegate_ != null) {
                    this.loginDelegate_.onSuccess(accessToken);
                }
            } catch (IllegalStateException e) {
                // An IllegalStateException while finishing the flow leaves any earlier stored
                // token unchanged and reports a fixed message to the delegate.
                Log.i("DbAuthLog", "Error authenticating", e);
                if (this.loginDelegate_ != null) {
                    this.loginDelegate_.onFailure("Error authenticating");
                }
            }
        }
    }

    /**
     * Calling it in onActivityResult() of Activity
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true only for a successful chooser result, so the caller can tell it was
        // handled; cancellations and unrelated request codes return false.
        if (requestCode == DBX_CHOOSER_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                final DbxChooser.Result result = new DbxChooser.Result(data);

                if (this.selectFileDelegate_ != null) {
                    final DropboxSelectFileInfo file = new DropboxSelectFileInfo();
                    file.setDirectLink(result.getLink().toString());
                    // The file name is split on dots and the last segment is dropped: for
                    // "clip.mp4" the split gives ["clip", "mp4"] and the loop keeps "clip";
                    // earlier segments are joined with no dot between them, and a name with no dot
                    // gives an empty name.
                    String[] spliteName = result.getName().toString().split("\\.");
                    String name = "";
                    for (int i = 0; i < spliteName.length - 1; i++)
                        name += spliteName[i];
                    file.setName(name);
                    file.setSize(String.valueOf(result.getSize()));

                    // Each non-empty thumbnail overwrites the one before, so the last in the map's
                    // key order wins; when none is usable the file's icon link is used instead.
                    Map<String, Uri> thumbs = result.getThumbnails();
                    for (String key : thumbs.keySet()) {
                        String icon = thumbs.get(key).toString();
                        if (!Strings.isNullOrEmpty(icon))
                            file.setThumb(icon);
                    }
                    if (Strings.isNullOrEmpty(file.getThumb()))
                        file.setThumb(result.getIcon().toString());

                    this.selectFileDelegate_.onSuccess(file);
                }

                return true;
            }
            else {
                if (this.selectFileDelegate_ != null) {
                    // Any non-OK result code, including the user backing out of the chooser, is
                    // reported as a cancellation.
                    this.selectFileDelegate_.onFailure("Selection cancelled");
                }
            }
        }
        return false;
    }
}
