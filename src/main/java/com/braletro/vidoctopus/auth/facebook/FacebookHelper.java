/*
 * Wraps the Facebook session, dialogs and Graph requests for one Activity behind a shared
 * singleton. It also caches the user's pages and groups, fetched through WebServiceFactory, as
 * JSON in preferences. The host calls init first, then forwards its lifecycle callbacks so the
 * UiLifecycleHelper and app-event logging follow the Activity. Session changes arrive at one
 * status callback, which notifies the session delegate and, after a login, refreshes pages then
 * groups. While the shared flag isCycleCompleted is false, dialog, request, login and logout calls
 * return without doing anything.
 */
package com.braletro.vidoctopus.auth.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.braletro.vidoctopus.entities.FacebookGroup;
import com.braletro.vidoctopus.entities.FacebookPage;
import com.braletro.vidoctopus.helpers.PreferenceHelper;
import com.braletro.vidoctopus.helpers.Strings;
import com.braletro.vidoctopus.requests.FacebookRequest;
import com.braletro.vidoctopus.webapi.CustomWebResponse;
import com.braletro.vidoctopus.webapi.GsonFactory;
import com.braletro.vidoctopus.webapi.WebServiceFactory;
import com.facebook.AppEventsLogger;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.internal.Utility;
import com.facebook.model.GraphObject;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

public class FacebookHelper {

    /**
     * Only FEED_DIALOG and REQUEST_DIALOG are handled by showFBDialog; passing PAYMENT_DIALOG
     * shows nothing and leaves the busy flag untouched.
     */
    public enum FBDialogType {
        FEED_DIALOG, REQUEST_DIALOG, PAYMENT_DIALOG
    }



    private static FacebookHelper instance_ = null;

    private Activity context_;

    /**
     * Busy flag: cleared when a dialog, Graph request, FQL query, login or logout starts, and set
     * again by their completion or by the session status callback.
     */
    private boolean isCycleCompleted = true;
    /**
     * Permission names given to openForRead in login, used only when the active session exists but
     * is neither opened nor closed.
     */
    private final String permissions = "email,public_profile,publish_actions,manage_pages,publish_pages,user_managed_groups";

    /**
     * When false, onDestroy logs out, which also clears the cached pages and groups.
     */
    private boolean saveSessionOnExit_;

    /**
     * Created in onCreate; the other lifecycle forwards call it, so onCreate must run before them.
     */
    private UiLifecycleHelper uiHelper;

    /**
     * Optional delegates set by the setters below; every callback checks each one for null before
     * calling it.
     */
    private FacebookLoginSessionCallback fbSessionDelegate_;
    private FacebookLoginDialogCallback fbDialogDelegate_;
    private FacebookLoginRequestCallback fbRequestDelegate_;

    /**
     * Lazy, synchronized singleton, so every caller shares the one Activity, lifecycle helper,
     * busy flag and delegates.
     */
    public static synchronized FacebookHelper getInstance() {
        if(instance_ == null) {
            instance_ = new FacebookHelper();
        }
        return instance_;
    }

    public void init(Context context, boolean saveSessionOnExit) {
        // The cast throws ClassCastException for a context that is not an Activity; onCreate uses
        // this Activity, so init must be called before it.
        this.context_ = (Activity)context;
        this.saveSessionOnExit_ = saveSessionOnExit;
    }

    /**
     * Facebook init required to be called in onCreate of Activity
     */
    public void onCreate(Bundle savedInstanceState) {
        uiHelper = new UiLifecycleHelper(context_, statusCallback);
        uiHelper.onCreate(savedInstanceState);

        // Restores a cached login without showing UI; the boolean result is ignored here.
        initializeActiveSessionWithCachedToken(context_);
    }

    /**
     * Returns false for a null context. If an active session exists, returns whether it is opened.
     * Otherwise, when the manifest declares an application id, opens the active session from the
     * token cache and returns whether one was opened; with no id it returns false.
     */
    private boolean initializeActiveSessionWithCachedToken(Context context) {
        if (context == null) {
            return false;
        }

        Session session = Session.getActiveSession();
        if (session != null) {
            return session.isOpened();
        }

        String applicationId = Utility.getMetadataApplicationId(context);
        if (applicationId != null) {
            // Use the current (i.e., default) active Session
            session = Session.openActiveSessionFromCache(context);

            return (session != null);
        }

        return false;
    }

    /**
     * Set callback of Facebook login
     */
    public void setFacebookSessionDelegate(FacebookLoginSessionCallback delegate) {
        this.fbSessionDelegate_ = delegate;
    }

    /**
     * Set callback of Facebook feed dialog
     */
    public void setFacebookDialogDelegate(FacebookLoginDialogCallback delegate) {
        this.fbDialogDelegate_ = delegate;
    }

    /**
     * Set callback of Facebook request
     */
    public void setFacebookRequestDelegate(FacebookLoginRequestCallback delegate) {
        this.fbRequestDelegate_ = delegate;
    }

    /**
     * Calling it in onResume() of Activity
     */
    public void onResume() {
        uiHelper.onResume();
        // App-event logging is activated here and deactivated in onPause, so both forwards are
        // needed to keep them paired.
        AppEventsLogger.activateApp(context_);
    }

    /**
     * Calling it in onPause() of Activity
     */
    public void onPause() {
        uiHelper.onPause();
        AppEventsLogger.deactivateApp(context_);
    }

    /**
     * Calling it in onActivityResult() of Activity
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes dialogCallback, which only logs the outcome of native dialogs.
        uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
    }

    /**
     * Calling it in onSaveInstanceState() of Activity
     */
    public void onSaveInstanceState(Bundle saveState) {
        uiHelper.onSaveInstanceState(saveState);
    }

    /**
     * Calling it to show Facebook dialog
     */
    public void showFBDialog(FBDialogType dialogType, Bundle params) {
        // Uses the active session. The busy flag stays false until the dialog's completion
        // listener runs, so dialogs, requests, logins and logouts started meanwhile are ignored.
        if (!isCycleCompleted)
            return;

        if (dialogType == FBDialogType.FEED_DIALOG) {
            isCycleCompleted = false;

            WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(context_, Session.getActiveSession(), params))
                    .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                        @Override
                        public void onComplete(Bundle values, FacebookException error) {
                            if (fbDialogDelegate_ != null) {
                                fbDialogDelegate_.onComplete(values, error);
                            }
                            // Reset even without a dialog delegate.
                            isCycleCompleted = true;
                        }

                    })
                    .build();
            feedDialog.show();
        } else if (dialogType == FBDialogType.REQUEST_DIALOG) {
            isCycleCompleted = false;

            WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(context_, Session.getActiveSession(), params))
                    .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                        @Override
                        public void onComplete(Bundle values, FacebookException error) {
                            if (fbDialogDelegate_ != null) {
                                fbDialogDelegate_.onComplete(values, error);
                            }
                            isCycleCompleted = true;
                        }

                    })
                    .build();
            requestsDialog.show();
        }
    }
    /**
     * Calling it to request graph api of Facebook
     */
    public void requestGraphAPI(String graphPath, Bundle params) {
        // Issues an asynchronous GET on graphPath with the given parameters and the active
        // session.
        if (!isCycleCompleted)
            return;

        isCycleCompleted = false;

        new Request(Session.getActiveSession(), graphPath, params, HttpMethod.GET, new Request.Callback() {
            public void onCompleted(Response response) {
                if (FacebookHelper.this.fbRequestDelegate_ != null) {
                    // A graph object is reported as success even if an error is also set, and with
                    // neither no delegate method is called; the busy flag is reset in every case,
                    // including when no delegate is set.
                    GraphObject graphObject = response.getGraphObject();
                    FacebookRequestError error = response.getError();
                    if (graphObject != null) {
                        FacebookHelper.this.fbRequestDelegate_.onSuccess(graphObject.getInnerJSONObject());
                    }
                    else if (error != null) {
                        FacebookHelper.this.fbRequestDelegate_.onError(error.getException());
                    }
                }

                isCycleCompleted = true;
            }
        }).executeAsync();
    }

    /**
     * Calling it to request fql query of Facebook
     */
    public void requestFQLQuery(String fqlQuery) {
        if (!isCycleCompleted)
            return;

        isCycleCompleted = false;

        // The query travels as the q parameter of a GET on /fql and runs as a one-request batch;
        // results are handled the same way as in requestGraphAPI.
        Bundle params = new Bundle();
        params.putString("q", fqlQuery);

        Request request = new Request(Session.getActiveSession(), "/fql", params, HttpMethod.GET, new Request.Callback() {

            @Override
            public void onCompleted(Response response) {
                if (FacebookHelper.this.fbRequestDelegate_ != null) {
                    GraphObject graphObject = response.getGraphObject();
                    FacebookRequestError error = response.getError();
                    if (graphObject != null) {
                        FacebookHelper.this.fbRequestDelegate_.onSuccess(graphObject.getInnerJSONObject());
                    }
                    else if (error != null) {
                        FacebookHelper.this.fbRequestDelegate_.onError(error.getException());
                    }
                }

                isCycleCompleted = true;
            }

        });

        Request.executeBatchAsync(request);
    }

    /**
     * Calling it to login from Facebook
     */
    public void login() {
        if (!isCycleCompleted)
            return;

        isCycleCompleted = false;

        Session session = Session.getActiveSession();
        // No session, or one already opened or closed, gets a fresh active session with login UI
        // allowed. A session that exists but was never opened is opened for read with the listed
        // permissions. Both paths report to statusCallback.
        if (session == null || session.isOpened() || session.isClosed())
            Session.openActiveSession(context_, true, statusCallback);
        else {
            session.openForRead(new Session.OpenRequest(context_)
                    .setPermissions(Arrays.asList(permissions))
                    .setCallback(statusCallback));
        }

        // The busy flag is set again as soon as the login starts, not when it finishes;
        // statusCallback also sets it when the session state changes.
        isCycleCompleted = true;
    }

    /**
     * Calling it to logout from facebook
     */
    public void logout() {
        if (!isCycleCompleted)
            return;

        isCycleCompleted = false;

        // Closing also clears the cached token, so a later onCreate cannot reopen the session from
        // cache.
        Session session = Session.getActiveSession();
        if (session != null)
            session.closeAndClearTokenInformation();

        isCycleCompleted = true;

        // The cached pages and groups are cleared even when there was no active session, so
        // getFacebookPages and getFacebookGroups return null afterwards.
        PreferenceHelper.getInstance().setString("key_facebook_pages", "");
        PreferenceHelper.getInstance().setString("key_facebook_groups", "");
    }

    /**
     * Returns true if user is logged in to Facebook
     */
    public boolean getIsFBLogin() {
        Session session = Session.getActiveSession();
        return  session.isOpened();
    }

    /**
     * Calling it to get new access token from Facebook
     */
    public void refreshAccessToken() {
        // Goes through login, so it is ignored while the busy flag is false.
        login();
    }

    /**
     * Calling it in onDestroy() of Activity
     */
    public void onDestroy() {
        uiHelper.onDestroy();

        // logout returns early while the busy flag is false, so a pending dialog or request keeps
        // the session open here.
        if (saveSessionOnExit_ == false)
            logout();
    }

    /**
     * Returns access token of facebook
     */
    public String getAccessToken() {
        // Null when the active session is not opened; updatePages and updateGroups then send that
        // null as the token.
        String accessToken = null;

        Session session = Session.getActiveSession();
        if (session.isOpened()) {
            accessToken = session.getAccessToken();
        }
        else
            Log.i("ERROR", "SESSION NOT FOUND");

        return accessToken;
    }

    /**
     * Returns declined permissions
     */
    public List<String> getDeclinedPermissions() {
        // Empty when the active session is not open.
        List<String> declinedPermissions = new ArrayList<String>();

        Session session = Session.getActiveSession();
        if (session.isOpened()) {
            declinedPermissions = session.getDeclinedPermissions();
        }

        return declinedPermissions;
    }

    /**
     * Returns Facebook session
     */
    public Session getFacebookSession() {
        return Session.getActiveSession();
    }

    /**
     * Calling it to get user pages, result will be saved in preference as well as sent to callback
     */
    public void updatePages(final FacebookLocalServerCallback listener) {
        // Asks the app's web service, not Facebook directly, for the pages of the current access
        // token.
        FacebookRequest request = new FacebookRequest();
        request.setAction("facebook");
        request.setMethod("getUserPages");
        request.setAccess_token(FacebookHelper.getInstance().getAccessToken());

        WebServiceFactory.getInstance().getFacebookPages(request, new CustomWebResponse<com.braletro.vidoctopus.webapi.Response<ArrayList<FacebookPage>>>(context_) {
            @Override
            public void success(com.braletro.vidoctopus.webapi.Response<ArrayList<FacebookPage>> webResponse, retrofit.client.Response httpResponse) {
                // A case-insensitive "success" with a non-empty list caches it as JSON and passes
                // that JSON on. A null or empty list caches and passes an empty string. Any other
                // response leaves the cache as it was and calls onError.
                if (webResponse.getResponse().equalsIgnoreCase("success")) {
                    if (webResponse.getResult() != null && webResponse.getResult().size() != 0) {
                        String fbPagesJsonStr = GsonFactory.getConfiguredGson().toJson(webResponse.getResult());
                        PreferenceHelper.getInstance().setString("key_facebook_pages", fbPagesJsonStr);
                        if (listener != null)
                            listener.onSuccess(fbPagesJsonStr);
                    }
                    else {
                        PreferenceHelper.getInstance().setString("key_facebook_pages", "");
                        if (listener != null)
                            listener.onSuccess("");
                    }
                }
                else{
                    if (listener != null)
                        listener.onError();
                }
            }

            @Override
            public void failure(RetrofitError cause) {
                // CustomWebResponse's own failure handling runs before the listener is told.
                super.failure(cause);
                if (listener != null)
                    listener.onError();
            }
        });
    }

    /**
     * Calling it to refresh user pages and groups
     */
    private void updatePagesAndGroups() {
        // Runs only while logged in; groups are fetched after the pages call ends, whether it
        // succeeded or failed, and with no listener, so both results only land in preferences.
        if (FacebookHelper.getInstance().getIsFBLogin()) {
            FacebookHelper.getInstance().updatePages(new FacebookLocalServerCallback() {
                @Override
                public void onSuccess(String jsonData) {
                    FacebookHelper.getInstance().updateGroups(null);
                }

                @Override
                public void onError() {
                    FacebookHelper.getInstance().updateGroups(null);
                }
            });
        }
    }

    /**
     * Calling it to get user groups, result will be saved in preference as well as sent to callback
     */

    public void updateGroups(final FacebookLocalServerCallback listener) {
        // Mirrors updatePages with the getUserGroups method and the groups key, which logout
        // clears and getFacebookGroups reads.
        FacebookRequest request = new FacebookRequest();
        request.setAction("facebook");
        request.setMethod("getUserGroups");
        request.setAccess_token(FacebookHelper.getInstance().getAccessToken());

        WebServiceFactory.getInstance().getFacebookGroups(request, new CustomWebResponse<com.braletro.vidoctopus.webapi.Response<ArrayList<FacebookGroup>>>(context_) {
            @Override
            public void success(com.braletro.vidoctopus.webapi.Response<ArrayList<FacebookGroup>> webResponse, retrofit.client.Response httpResponse) {
                if (webResponse.getResponse().equalsIgnoreCase("success")) {
                    if (webResponse.getResult() != null && webResponse.getResult().size() != 0) {
                        String fbGroupsJsonStr = GsonFactory.getConfiguredGson().toJson(webResponse.getResult());
                        PreferenceHelper.getInstance().setString("key_facebook_groups", fbGroupsJsonStr);
                        if (listener != null)
                            listener.onSuccess(fbGroupsJsonStr);
                    }
                    else {
                        PreferenceHelper.getInstance().setString("key_facebook_groups", "");
                        if (listener != null)
                            listener.onSuccess("");
                    }

                }
                else{
                    if (listener != null)
                        listener.onError();
                }
            }

            @Override
            public void failure(RetrofitError cause) {
                super.failure(cause);
                if (listener != null)
                    listener.onError();
            }
        });
    }

    /**
     * Returns user pages
     */
    public ArrayList<FacebookPage> getFacebookPages() {
        // Stays null when nothing is cached: never fetched, logged out, or the last fetch was
        // empty. Each array element is re-serialized and parsed by Gson. A malformed cache returns
        // an empty list, and a bad element returns the pages parsed before it.
        ArrayList<FacebookPage> data = null;
        String jsonData = PreferenceHelper.getInstance().getString("key_facebook_pages", "");
        if (!Strings.isNullOrEmpty(jsonData)) {
            try {
                data = new ArrayList<FacebookPage>();
                JSONArray arrayJson = new JSONArray(jsonData);
                for (int i = 0; i < arrayJson.length(); i++) {
                    JSONObject pageJson = arrayJson.getJSONObject(i);
                    FacebookPage page = GsonFactory.getConfiguredGson().fromJson(pageJson.toString(), FacebookPage.class);
                    data.add(page);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    /**
     * Returns user groups
     */
    public ArrayList<FacebookGroup> getFacebookGroups() {
        // Same decoding as getFacebookPages, applied to the groups key.
        ArrayList<FacebookGroup> data = null;
        String jsonData = PreferenceHelper.getInstance().getString("key_facebook_groups", "");
        if (!Strings.isNullOrEmpty(jsonData)) {
            try {
                data = new ArrayList<FacebookGroup>();
                JSONArray arrayJson = new JSONArray(jsonData);
                for (int i = 0; i < arrayJson.length(); i++) {
                    JSONObject groupJson = arrayJson.getJSONObject(i);
                    FacebookGroup group = GsonFactory.getConfiguredGson().fromJson(groupJson.toString(), FacebookGroup.class);
                    data.add(group);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    /**
     * Returns user page for a given page id
     */
    public FacebookPage getFacebookPageFromId(String id) {
        // Re-parses the cache on each call and returns the first page whose id equals the given
        // one, or null when nothing is cached or nothing matches.
        ArrayList<FacebookPage> data = getFacebookPages();
        if (data != null) {
            for (FacebookPage page : data) {
                if (page.getPage_id().equals(id)) {
                    return page;
                }
            }
        }

        return null;
    }

    /**
     * Returns user group for a given group id
     */
    public FacebookGroup getFacebookGroupFromId(String id) {
        // Same search as getFacebookPageFromId, over the cached groups.
        ArrayList<FacebookGroup> data = getFacebookGroups();
        if (data != null) {
            for (FacebookGroup group : data) {
                if (group.getGroup_id().equals(id)) {
                    return group;
                }
            }
        }

        return null;
    }

    /**
     * One callback shared by the lifecycle helper and both open paths in login, so all session
     * changes go through SessionStatusCallback.
     */
    private Session.StatusCallback statusCallback = new SessionStatusCallback();

    private class SessionStatusCallback implements Session.StatusCallback {

        @Override
        public void call(Session session, SessionState state, Exception exception) {
            // An exception is reported on its own. Otherwise an opened session triggers
            // onLoginSuccess, a closed one onLogoutSuccess, and intermediate states call no
            // delegate.
            if (exception == null) {
                if (session.isOpened() && state.isOpened()) {
                    if (fbSessionDelegate_ != null) {
                        fbSessionDelegate_.onLoginSuccess();
                        // The pages-then-groups refresh only runs when a session delegate is set.
                        updatePagesAndGroups();
                    }
                }
                else if (session.isClosed() && state.isClosed()) {
                    if (fbSessionDelegate_ != null) {
                        fbSessionDelegate_.onLogoutSuccess();
                    }
                }
            }
            else {
                if (fbSessionDelegate_ != null) {
                    fbSessionDelegate_.onError(exception);
                }
            }

            // Reset on every state change, which ends the busy period begun by login or logout.
            isCycleCompleted = true;
        }
    }

    /**
     * Only logs the outcome of native dialogs forwarded by onActivityResult; no delegate is
     * notified.
     */
    private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
        @Override
        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
            Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
        }

        @Override
        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
            Log.d("HelloFacebook", "Success!");
        }
    };
}
