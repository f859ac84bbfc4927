/*
 * Signs the user in to YouTube through one of two OAuth paths and keeps the token JSON in
 * preferences under "youtube_data", which isLogin and getRefreshInfo read back. login starts the
 * Google Sign-In activity, and the host activity must pass its result to onActivityResult.
 * loginUsingWebView instead shows a dialog whose WebView watches for the redirect that carries the
 * code. Both paths hand the authorization code to TokenGet, which exchanges it off the main
 * thread, stores the JSON, notifies the current listener and then caches YouTube categories under
 * a second key that getCategories reads. init must be called with a MainActivity before any login,
 * logout or token exchange.
 */
package com.braletro.vidoctopus.auth.youtube;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braletro.vidoctopus.MainActivity;
import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.auth.common.GetAccessToken;
import com.braletro.vidoctopus.auth.common.RefreshTokenInfo;
import com.braletro.vidoctopus.entities.CategoryInfo;
import com.braletro.vidoctopus.helpers.PreferenceHelper;
import com.braletro.vidoctopus.helpers.Strings;
import com.braletro.vidoctopus.helpers.UIHelper;
import com.braletro.vidoctopus.requests.FetchCategoriesRequest;
import com.braletro.vidoctopus.webapi.CustomWebResponse;
import com.braletro.vidoctopus.webapi.GsonFactory;
import com.braletro.vidoctopus.webapi.Response;
import com.braletro.vidoctopus.webapi.WebServiceFactory;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the connection-failure listener of the auto-managed GoogleApiClient, so failures
 * reach the pending login listener.
 */
public class YoutubeLoginHelper implements GoogleApiClient.OnConnectionFailedListener {
    private static final String OAUTH_URL = "https://accounts.google.com/o/oauth2/auth";
    private static final String REDIRECT_URI = "http://localhost";
    /**
     * The token endpoint can be replaced by setting the vidoctopus.google.token.url system
     * property; without it the Google endpoint is used.
     */
    private static final String TOKEN_URL = System.getProperty("vidoctopus.google.token.url", "https://accounts.google.com/o/oauth2/token");
    private static final String GRANT_TYPE = "authorization_code";

    private static final String OAUTH_SCOPE = "https://www.googleapis.com/auth/youtube";
    /**
     * Request code that onActivityResult matches to recognise the result of the sign-in activity
     * started by login.
     */
    private static final int RC_GET_AUTH_CODE = 9001;

    /**
     * Single shared instance created lazily by getInstance; every caller shares its listener,
     * context and client.
     */
    private static YoutubeLoginHelper instance_;
    private Dialog auth_dialog;
    private Context context_;
    private WebView web;
    private MainActivity mainActivity;
    /**
     * Listener for the login in progress; each login call replaces it, so only the most recent
     * caller hears the result of TokenGet or a connection failure.
     */
    private YoutubeLoginListener delegate_;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Creates the instance on the first call and returns the same one afterwards; init still has
     * to be called on it.
     */
    public static YoutubeLoginHelper getInstance() {
        if (instance_ == null) {
            instance_ = new YoutubeLoginHelper();
        }
        return instance_;
    }

    /**
     * The context must be a MainActivity, since it is cast here and later used to start activities
     * and show loading state; any other context throws ClassCastException. The true flag on
     * requestServerAuthCode asks for a code that the token exchange can turn into a refresh token.
     */
    public void init(Context context) {
        context_ = context;
        mainActivity = (MainActivity) context_;

        String serverClientId = mainActivity.getString(R.string.youtube_client_id);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope(OAUTH_SCOPE))
                .requestServerAuthCode(serverClientId, true)
                .build();
// Build a GoogleApiClient with access to the Google Sign-In API and the
// options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(mainActivity)
                .enableAutoManage(mainActivity, 1, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * With stored token data, the listener gets it at once and categories are refreshed, both only
     * when a listener is given. Without stored data the sign-in activity starts, and the outcome
     * arrives later through onActivityResult.
     */
    public void login(YoutubeLoginListener delegate) {
        delegate_ = delegate;
        if (isLogin()) {

            if (delegate_ != null) {
                delegate_.onSuccess(getRefreshInfo());

                updateCategories();
            }
        } else {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            mainActivity.startActivityForResult(signInIntent, RC_GET_AUTH_CODE);
        }
    }

    /**
     * Clears the stored token data only when sign-out succeeds, so isLogin then returns false; a
     * failed sign-out leaves the stored tokens in place.
     */
    public void logout(final YoutubeLogoutListener delegate) {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<com.google.android.gms.common.api.Status>() {
                    @Override
                    public void onResult(com.google.android.gms.common.api.Status status) {
                        if (status.isSuccess()) {
                            PreferenceHelper.getInstance().setString("youtube_data", "");
                            if (delegate != null) {
                                delegate.onSuccess();
                            }
                        } else {
                            if (delegate != null) {
                                delegate.onFailure("Failed to logout");
                            }
                        }
                    }
                }
        );
    }


    /**
     * Revokes the granted access and clears the stored token data whatever status the revocation
     * reports.
     */
    private void revokeAccess() {
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                new ResultCallback<com.google.android.gms.common.api.Status>() {
                    @Override
                    public void onResult(com.google.android.gms.common.api.Status status) {
                        PreferenceHelper.getInstance().setString("youtube_data", "");
                    }
                }
        );
    }

    /**
     * Returns true only for the sign-in request code, so the caller can pass other results on. On
     * success the server auth code goes to TokenGet; any unsuccessful result, a cancelled sign-in
     * included, is reported as "Request Canceled".
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = true;
        if (requestCode == RC_GET_AUTH_CODE) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                String authCode = acct.getServerAuthCode();
                new TokenGet().execute(authCode);
            } else {
                if (delegate_ != null) {
                    delegate_.onFailure("Request Canceled", null);
                }
            }
        } else {

            handled = false;
        }

        return handled;
    }

    /**
     * Passes the Play services error message to the pending login listener, if there is one.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (delegate_ != null) {
            delegate_.onFailure(connectionResult.getErrorMessage(), null);
        }
    }

    /**
     * Being logged in means only that some token JSON is stored; expiry is not checked.
     */
    public boolean isLogin() {
        String data = PreferenceHelper.getInstance().getString("youtube_data", "");
        if (data.equals("")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Rebuilds the token info from the stored JSON. It returns null when nothing is stored, since
     * parsing an empty string throws, or when any of the three fields is missing, because the
     * JSONException is caught.
     */
    public RefreshTokenInfo getRefreshInfo() {
        String data = PreferenceHelper.getInstance().getString("youtube_data", "");
        RefreshTokenInfo tokenInfo = null;
        try {
            JSONObject json = new JSONObject(data);
            String tok = json.getString("access_token");

            String expire = json.getString("expires_in");
            String refresh = json.getString("refresh_token");

            tokenInfo = new RefreshTokenInfo();
            tokenInfo.setAccess_token(tok);
            tokenInfo.setExpires_in(expire);
            tokenInfo.setRefresh_token(refresh);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tokenInfo;
    }

    /**
     * Fetches YouTube categories from the app's web service and caches them as a JSON array under
     * key_youtube_categories. A non-success response shows its message as a toast and clears the
     * cache, so getCategories then returns null.
     */
    public void updateCategories() {
        FetchCategoriesRequest request = new FetchCategoriesRequest();
        request.setAction("youtube");
        request.setMethod("getCategories");

        WebServiceFactory.getInstance().fetchCategory(request, new CustomWebResponse<Response<ArrayList<CategoryInfo>>>(context_) {
            @Override
            public void success(Response<ArrayList<CategoryInfo>> arrayListResponse, retrofit.client.Response response) {

                if (arrayListResponse.getResponse().equalsIgnoreCase("success")) {
                    String jsonData = GsonFactory.getConfiguredGson().toJson(arrayListResponse.getResult());
                    PreferenceHelper.getInstance().setString("key_youtube_categories", jsonData);

                } else {
                    UIHelper.showLongToastInCenter(context_, arrayListResponse.getMessage());
                    PreferenceHelper.getInstance().setString("key_youtube_categories", "");
                }
            }
        });
    }

    /**
     * Parses the cached JSON element by element into CategoryInfo objects. It returns null when
     * nothing is cached or the text is not a JSON array of objects, and an empty list for an empty
     * array.
     */
    public  ArrayList<CategoryInfo> getCategories ()
    {
        String jsonData = PreferenceHelper.getInstance().getString("key_youtube_categories", "");
        if (!Strings.isNullOrEmpty(jsonData)) {
            try {
                ArrayList<CategoryInfo> list = new ArrayList<>();
                JSONArray arrayJson  = new JSONArray(jsonData);
                for (int i = 0; i < arrayJson.length(); i++) {
                    JSONObject categoryJson = arrayJson.getJSONObject(i);
                    CategoryInfo category = GsonFactory.getConfiguredGson().fromJson(categoryJson.toString(), CategoryInfo.class);
                    list.add(category);
                }
                return  list;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return  null;
    }

    /**
     * Parses the whole cache again on each call and searches it in order; the id must match
     * exactly, case included, and null comes back when nothing matches or nothing is cached.
     */
    public CategoryInfo getCategoryFromId (String id)
    {
        ArrayList <CategoryInfo> data = getCategories();
        if (data != null) {
            for (CategoryInfo info : data) {
                if (info.getId().equals(id))
                    return info;
            }
        }
        return null;
    }


    /**
     * Uses the same stored-token shortcut as login but parses inline: malformed stored JSON is
     * only logged, so the listener is not called then. Without stored data it opens the OAuth
     * consent page in a dialog WebView.
     */
    public void loginUsingWebView(YoutubeLoginListener delegate) {
        delegate_ = delegate;
        String data = PreferenceHelper.getInstance().getString("youtube_data", "");
        if (!data.equals("")) {

            if (delegate_ != null) {
                try {
                    JSONObject json = new JSONObject(data);
                    String tok = json.getString("access_token");

                    String expire = json.getString("expires_in");
                    String refresh = json.getString("refresh_token");

                    RefreshTokenInfo tokenInfo = new RefreshTokenInfo();
                    tokenInfo.setAccess_token(tok);
                    tokenInfo.setExpires_in(expire);
                    tokenInfo.setRefresh_token(refresh);

                    delegate_.onSuccess(tokenInfo);
                    updateCategories();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        } else {
            mainActivity.onLoadingStarted();
            auth_dialog = new Dialog(context_);
            auth_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            auth_dialog.setContentView(R.layout.auth_dialog);
            Window window = auth_dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            web = (WebView) auth_dialog.findViewById(R.id.webv);
            web.setVerticalScrollBarEnabled(false);
            web.setHorizontalScrollBarEnabled(false);
            web.getSettings().setJavaScriptEnabled(true);

            web.getSettings().setSavePassword(false);
            web.getSettings().setSaveFormData(false);
            web.setFocusable(true);
            web.setFocusableInTouchMode(true);
            // Taking focus on touch lets the soft keyboard reach the page's input fields inside
            // the dialog; returning false leaves the touch to the WebView's normal handling.
            web.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    return false;
                }
            });

            // access_type=offline with approval_prompt=force asks Google to show consent each time
            // and return a refresh token along with the code.
            String url = OAUTH_URL + "?redirect_uri=" + REDIRECT_URI + "&response_type=code&client_id="
                    + context_.getString(R.string.youtube_client_id) + "&scope=" + OAUTH_SCOPE + "&access_type=offline&approval_prompt=force";

            web.loadUrl(url);

            web.setWebViewClient(new WebViewClient() {
                // authComplete stops the redirect from being handled twice, since onPageFinished
                // can fire more than once for the same URL.
                boolean authComplete = false;
                String authCode;

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    mainActivity.onLoadingFinished();
                    // The redirect to REDIRECT_URI carries the authorization code
                    if (url.contains("?code=") && authComplete != true) {
                        Uri uri = Uri.parse(url);

                        authCode = uri.getQueryParameter("code");
                        Log.i("", "CODE received");

                        authComplete = true;
                        auth_dialog.dismiss();
                        new TokenGet().execute(authCode);

                    } else if (url.contains("error=access_denied")) {
                        Log.i("", "ACCESS_DENIED_HERE");

                        authComplete = true;

                        if (delegate_ != null) {
                            delegate_.onFailure("Request Canceled", null);
                        }
                        auth_dialog.dismiss();
                    }
                }
            });
            auth_dialog.show();
            auth_dialog.setCancelable(true);
            // Dismissal from any cause, including the user cancelling the dialog, stops the
            // WebView and ends the loading indicator; cancelling alone does not notify the
            // listener.
            auth_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (web != null) {
                        web.stopLoading();
                    }
                    mainActivity.onLoadingFinished();
                }
            });
        }
    }

    /**
     * Exchanges the authorization code for tokens on a background thread and delivers the outcome
     * on the main thread; args must hold the code at index 0.
     */
    private class TokenGet extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mainActivity.onLoadingStarted();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            String code = args[0];
            // A null result from GetAccessToken is reported as a network error in onPostExecute.
            return new GetAccessToken().gettoken(TOKEN_URL, code
                    , context_.getString(R.string.youtube_client_id)
                    , context_.getString(R.string.youtube_client_secret)
                    , REDIRECT_URI
                    , GRANT_TYPE);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            mainActivity.onLoadingFinished();
            if (json != null) {
                try {
                    String tok = json.getString("access_token");

                    String expire = json.getString("expires_in");
                    String refresh = json.getString("refresh_token");

                    Log.d("Expire", expire);
                    PreferenceHelper.getInstance().setString("youtube_data", json.toString());

                    if (delegate_ != null) {
                        RefreshTokenInfo tokenInfo = new RefreshTokenInfo();
                        tokenInfo.setAccess_token(tok);
                        tokenInfo.setExpires_in(expire);
                        tokenInfo.setRefresh_token(refresh);

                        delegate_.onSuccess(tokenInfo);
                        updateCategories();
                    }

                } catch (JSONException e) {
                    if (delegate_ != null) {
                        delegate_.onFailure(e.getMessage(), e);
                    }
                    e.printStackTrace();
                }
            } else {
                if (delegate_ != null) {
                    delegate_.onFailure("Network Error", null);
                }
                mainActivity.onLoadingFinished();
            }
        }
    }
}
