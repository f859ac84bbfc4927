/*
 * Signs the user in to Google Drive, exchanges the resulting authorization code for tokens, stores
 * the token JSON in preferences under "googledrive_data", and hands a RefreshTokenInfo to a
 * GoogleDriveListener. There are two sign-in paths. login uses the Google Sign-In activity, whose
 * result the host must forward to onActivityResult. loginUsingWebview shows the consent page in a
 * WebView dialog and reads the code from the redirect. Both paths end in TokenGet, which exchanges
 * the code on a background thread and stores the response. init must run first with a
 * MainActivity, because both paths use the activity and client it sets. A non-empty stored value
 * counts as logged in, and logout clears it.
 */
package com.braletro.vidoctopus.auth.gdrive;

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
import com.braletro.vidoctopus.helpers.PreferenceHelper;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleDriveHelper
        implements GoogleApiClient.OnConnectionFailedListener {

    private static final  int RC_GET_AUTH_CODE = 9002;
    /**
     * One shared instance. delegate_ is replaced by each login call, so only the latest listener
     * hears the result of TokenGet.
     */
    private static GoogleDriveHelper instance_;

    private Context context_;
    private MainActivity mainActivity;

    private GoogleApiClient mGoogleApiClient;
    private GoogleDriveListener delegate_;

    private static final String OAUTH_URL = "https://accounts.google.com/o/oauth2/auth";
    /**
     * OAUTH_SCOPE is requested on both paths, while OAUTH_SCOPE_DATA is requested only by the
     * Sign-In client built in init.
     */
    private static final String OAUTH_SCOPE = "https://www.googleapis.com/auth/drive.file";
    /**
     * The WebView path reads the code or the denial from the query of the finished redirect
     * address.
     */
    private static final String REDIRECT_URI = "http://localhost";
    private static final String GRANT_TYPE = "authorization_code";
    /**
     * A system property can override the token endpoint; otherwise the default endpoint is used.
     */
    private static final String TOKEN_URL = System.getProperty("vidoctopus.google.token.url", "https://accounts.google.com/o/oauth2/token");
    private static final String OAUTH_SCOPE_DATA = "https://www.googleapis.com/auth/drive.appfolder";

    private Dialog auth_dialog;
    private WebView web;

    public static GoogleDriveHelper getInstance(){
        if(instance_ == null){
            instance_ = new GoogleDriveHelper();
        }

        return instance_;
    }

    /**
     * The cast requires a MainActivity; any other context throws ClassCastException. The true flag
     * in requestServerAuthCode forces consent so that exchanging the code yields a refresh token.
     * enableAutoManage ties the connection to the activity lifecycle under client id 2 and sends
     * connection failures to onConnectionFailed here.
     */
    public void init(Context context){
        context_ = context;
        mainActivity = (MainActivity) context_;

        String serverClientId = mainActivity.getString(R.string.googledrive_client_id);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope(OAUTH_SCOPE),new Scope(OAUTH_SCOPE_DATA))
                .requestServerAuthCode(serverClientId, true)
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(mainActivity)
                .enableAutoManage(mainActivity, 2, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * When tokens are stored, they are reported at once with no network call. Because
     * getRefreshInfo returns null for stored JSON missing a field, the listener can receive null
     * here.
     */
    public void login(GoogleDriveListener delegate){
        delegate_ = delegate;

        if(this.isLogin()){
            if(delegate_ != null){
                delegate_.onSuccess(this.getRefreshInfo());
            }

        }else{
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            mainActivity.startActivityForResult(signInIntent, RC_GET_AUTH_CODE);
        }
    }

    /**
     * Stored tokens are cleared only when sign-out succeeds, so after a failed sign-out isLogin
     * still returns true.
     */
    public void logout(final GoogleDriveLogoutListener delegate){
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        if(status.isSuccess()){
                            PreferenceHelper.getInstance().setString("googledrive_data", "");
                            if(delegate != null) delegate.onSuccess();
                        }else{
                            if(delegate != null) delegate.onFailure("Failed to logout");
                        }
                    }
                });
    }

    /**
     * Clears the stored tokens whatever status the revoke returns.
     */
    private void revokeAccess() {
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        PreferenceHelper.getInstance().setString("googledrive_data", "");
                    }
                });
    }

    /**
     * On success, the server auth code is exchanged through TokenGet. Otherwise the listener gets
     * "Request Canceled" with a null exception.
     */
    public boolean onActivityResult(final int requestCode, final int resultCode, final Intent data){
        if(requestCode == RC_GET_AUTH_CODE){
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            Log.e("GoogleDrive", result.getStatus().toString());
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                String authCode = acct.getServerAuthCode();
                new TokenGet().execute(authCode);

            } else {
                if(delegate_ != null) delegate_.onFailure("Request Canceled", null);
            }

            return true;
        }

        return false;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Any non-empty stored string counts as logged in; its contents and the token expiry are not
     * checked.
     */
    public boolean isLogin(){
        if(!PreferenceHelper.getInstance().getString("googledrive_data", "").equals("")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Returns null for an empty string or for JSON lacking access_token, expires_in or
     * refresh_token, because the JSONObject constructor and getString throw in those cases.
     */
    public RefreshTokenInfo getRefreshInfo(){
        String data = PreferenceHelper.getInstance().getString("googledrive_data", "");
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
            tokenInfo = null;
        }

        return tokenInfo;
    }

    /**
     * With stored tokens, this answers at once like login. A parse failure there is only logged,
     * so the listener gets no callback. Otherwise it opens the consent dialog.
     */
    public void loginUsingWebview(GoogleDriveListener delegate){
        delegate_ = delegate;

        String data = PreferenceHelper.getInstance().getString("googledrive_data", "");
        if(!data.equals("")){

            if(delegate_ != null){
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
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }else{
            // This loading indicator is cleared by the first finished page, by the dismiss
            // listener, or by TokenGet.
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
            // Focus is taken on touch so the page's input fields receive typing inside the dialog.
            // Returning false lets the WebView still handle the touch.
            web.setOnTouchListener(new View.OnTouchListener(){
                public boolean onTouch(View v, MotionEvent event) {
                    if(!v.hasFocus()) {
                        v.requestFocus();
                    }
                    return false;
                }
            });

            // The query is joined without encoding. Offline access with forced approval makes the
            // exchange return a refresh token; without one, TokenGet reports the JSONException.
            web.loadUrl(OAUTH_URL + "?redirect_uri=" + REDIRECT_URI
                    + "&response_type=code&client_id="
                    + context_.getString(R.string.googledrive_client_id)
                    + "&scope=" + OAUTH_SCOPE + "&access_type=offline&approval_prompt=force");

            web.setWebViewClient(new WebViewClient() {
                // authComplete makes only the first code or denial take effect, even if another
                // matching page finishes later.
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

                    // The check needs code to be the first query parameter. For example, a
                    // redirect whose query starts "code=abc&scope=…" gives authCode "abc".
                    if (url.contains("?code=") && authComplete != true) {
                        Uri uri = Uri.parse(url);
                        authCode = uri.getQueryParameter("code");
                        Log.i("", "CODE received");
                        authComplete = true;
                        // Dismissing the dialog runs the dismiss listener, which stops loading
                        // before the exchange starts.
                        auth_dialog.dismiss();

                        new TokenGet().execute(authCode);

                    } else if (url.contains("error=access_denied") && authComplete != true) {
                        Log.i("", "ACCESS_DENIED_HERE");
                        authComplete = true;
                        if(delegate_ != null) delegate_.onFailure("Request Canceled", null);
                        auth_dialog.dismiss();
                    }
                }
            });

            // If the user cancels with the back key, only the dismiss listener runs; it stops
            // loading and hides the indicator but sends no callback to the listener.
            auth_dialog.show();
            auth_dialog.setCancelable(true);

            auth_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(web!=null){
                        web.stopLoading();
                    }

                    mainActivity.onLoadingFinished();
                }
            });
        }
    }

    /**
     * Exchanges one authorization code, passed as the only argument, for tokens off the main
     * thread, then reports on the main thread.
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

            // The client id and secret come from string resources. A null return is reported below
            // as a network error.
            return new GetAccessToken().gettoken(TOKEN_URL, code,
                    context_.getString(R.string.googledrive_client_id),
                    context_.getString(R.string.googledrive_client_secret),
                    "", GRANT_TYPE);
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

                    // The whole response is stored only after all three fields have been read. A
                    // response missing any field leaves the stored value unchanged and reports the
                    // exception message.
                    PreferenceHelper.getInstance().setString("googledrive_data", json.toString());

                    if(delegate_ != null){
                        RefreshTokenInfo tokenInfo = new RefreshTokenInfo();
                        tokenInfo.setAccess_token(tok);
                        tokenInfo.setExpires_in(expire);
                        tokenInfo.setRefresh_token(refresh);
                        delegate_.onSuccess(tokenInfo);
                    }

                } catch (JSONException e) {
                    if(delegate_ != null) delegate_.onFailure(e.getMessage(), e);
                    e.printStackTrace();
                }
            } else {
                // A null response is reported as "Network Error" with no exception.
                if(delegate_ != null) delegate_.onFailure("Network Error", null);
                mainActivity.onLoadingFinished();
            }
        }
    }
}
