/*
 * Runs Vimeo OAuth sign-in inside a WebView dialog and keeps the resulting token response in
 * preferences. init stores the activity in a static field that WebDialog and TokenGet also read,
 * so init must run before login. login saves the listener and shows WebDialog, which loads the
 * authorization page. The dialog watches each page for the redirect carrying a code and the
 * matching state, or for an access-denied error. TokenGet then exchanges the code for a token in
 * the background, stores the whole JSON response under the vimeo_data key and reports to the
 * listener; isLogin, getRefreshInfo and logout read or clear that stored response.
 */
package com.braletro.vidoctopus.auth.vimeo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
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
import com.braletro.vidoctopus.helpers.Strings;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.SecureRandom;

public class VimeoHelper {

    private Context context_ = null;

    private static final String OAUTH_URL = "https://api.vimeo.com/oauth/authorize";
    /**
     * Uses the public token endpoint unless a JVM system property with that name is set.
     */
    private static final String TOKEN_URL = System.getProperty("vidoctopus.vimeo.token.url", "https://api.vimeo.com/oauth/access_token");
    private static final String REDIRECT_URI = "https://app.example/oauth_redirect.php";
    private static final String GRANT_TYPE = "authorization_code";
    /**
     * Joined with plus signs because it is concatenated into the authorization URL unencoded, and
     * in a query string each plus stands for a space.
     */
    private static final String OAUTH_SCOPE = "public+private+upload+edit";
    /**
     * A random 130-bit number written in base 32 and made once per class load. It is sent as the
     * state parameter, and a redirect is accepted only when it echoes this value back.
     */
    private static final String STATE = new BigInteger(130, new SecureRandom()).toString(32);
    /**
     * Static so the static TokenGet and WebDialog can reach the listener set by the latest login
     * call.
     */
    private static OnVimeoAuthenticationListener delegate_ = null;

    private static  MainActivity mainActivity;

    /**
     * Shared with the dismiss listener, which stops any load still in progress.
     */
    private static WebView web;

    private static VimeoHelper instance_ = null;

    public static VimeoHelper getInstance() {
        if (instance_ == null) {
            instance_ = new VimeoHelper();
        }
        return instance_;
    }

    /**
     * The context must be a MainActivity, or the cast throws.
     */
    public void init(Context context) {
        context_ = context;
        mainActivity = (MainActivity) context;
    }

    /**
     * Accepts only URLs that begin with the redirect URI followed by a query, carry a code, and
     * return this process's state value. For example, a redirect with a code but a different
     * state, or one with no query, returns false and is ignored by the dialog.
     */
    private static boolean isAuthRedirect(String url) {
        if (url == null || !url.startsWith(REDIRECT_URI + "?")) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return uri.getQueryParameter("code") != null && STATE.equals(uri.getQueryParameter("state"));
    }

    /**
     * Clearing the stored response makes isLogin return false and makes getRefreshInfo return
     * null.
     */
    public void logout()
    {
        PreferenceHelper.getInstance().setString("vimeo_data","");
    }

    public boolean isLogin()
    {
        return !Strings.isNullOrEmpty(PreferenceHelper.getInstance().getString("vimeo_data",""));
    }

    /**
     * Parses the stored token response, and optString turns missing keys into empty strings. When
     * nothing is stored, the empty string is not valid JSON, so JSONException is caught and null
     * is returned.
     */
    public RefreshTokenInfo getRefreshInfo()
    {
        String data = PreferenceHelper.getInstance().getString("vimeo_data","");
        RefreshTokenInfo tokenInfo = null;
        try {
            JSONObject jobj = new JSONObject(data);
            String access_token = jobj.optString("access_token");
            String expires_in = jobj.optString("expires_in");
            String refresh_token = jobj.optString("refresh_token");
            tokenInfo = new RefreshTokenInfo();
            tokenInfo.setAccess_token(access_token);
            tokenInfo.setExpires_in(expires_in);
            tokenInfo.setRefresh_token(refresh_token);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return tokenInfo;
    }

    /**
     * Only the latest delegate is kept. The loading indicator started here is stopped by the first
     * finished page or by dismissing the dialog.
     */
    public void login(OnVimeoAuthenticationListener delegate)
    {
        delegate_  = delegate;
        mainActivity.onLoadingStarted();
        DialogFragment web_dialog = new VimeoHelper.WebDialog();
        web_dialog.show(mainActivity.getSupportFragmentManager().beginTransaction(),"webDialog");
    }



    /**
     * Reaches the activity, the WebView and the listener only through VimeoHelper's static fields.
     */
    public  static class WebDialog extends DialogFragment{

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Log.e("jdoe", "onCreateDialog");
            final Dialog auth_dialog;

            auth_dialog = new Dialog(mainActivity);
            auth_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            auth_dialog.setContentView(R.layout.auth_dialog);
            auth_dialog.getWindow().setGravity(Gravity.CENTER);
            auth_dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            web =  (WebView) auth_dialog.findViewById(R.id.webv);
            web.setVerticalScrollBarEnabled(false);
            web.setHorizontalScrollBarEnabled(false);
            web.getSettings().setJavaScriptEnabled(true);
            web.getSettings().setSavePassword(false);
            web.getSettings().setSaveFormData(false);
            web.setFocusable(true);
            web.setFocusableInTouchMode(true);
            // Requests focus on touch so fields in the page can take keyboard input; returning
            // false lets the WebView handle the event as usual.
            web.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {


                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }

                    return false;
                }
            });


            // The parameters are concatenated without encoding, so the redirect URI and the scope
            // go out exactly as the constants spell them.
            web.loadUrl(VimeoHelper.OAUTH_URL + "?redirect_uri=" + VimeoHelper.REDIRECT_URI + "&response_type=code&client_id=" + mainActivity.getString(R.string.vimeo_client_id)+ "&scope=" + VimeoHelper.OAUTH_SCOPE+ "&state=" + VimeoHelper.STATE);
            // Kept hidden until the first page has finished loading
            auth_dialog.getWindow().getDecorView().setVisibility(View.GONE);

            web.setWebViewClient(new WebViewClient() {
                // Set on the first redirect or denial, so the later page callback for the same URL
                // does not run the exchange or the failure report a second time.
                boolean authComplete = false;
                String authCode;


                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon){
                    super.onPageStarted(view, url, favicon);
                    // onPageFinished runs the same test; authComplete makes whichever callback
                    // sees the URL first act on it.
                    if (VimeoHelper.isAuthRedirect(url) && authComplete != true) {
                        Uri uri = Uri.parse(url);
                        authCode = uri.getQueryParameter("code");
                        authComplete = true;
                        auth_dialog.dismiss();

                        new VimeoHelper.TokenGet().execute(authCode);
                    }else if(url.contains("error=access_denied") && authComplete != true){
                        Log.i("", "ACCESS_DENIED_HERE");
                        authComplete = true;
                        if(delegate_!= null)
                            delegate_.onFailure("Request Canceled",null);
                        auth_dialog.dismiss();

                    }
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // Any finished page ends the loading indicator and reveals the dialog that was
                    // hidden at creation.
                    mainActivity.onLoadingFinished();
                    auth_dialog.getWindow().getDecorView().setVisibility(View.VISIBLE);

                    if (VimeoHelper.isAuthRedirect(url) && authComplete != true) {
                        Uri uri = Uri.parse(url);
                        authCode = uri.getQueryParameter("code");
                        authComplete = true;
                        auth_dialog.dismiss();

                        new VimeoHelper.TokenGet().execute( authCode);
                    }else if(url.contains("error=access_denied") && authComplete != true){
                        Log.i("", "ACCESS_DENIED_HERE");
                        authComplete = true;
                        if(delegate_!= null)
                            delegate_.onFailure("Request Canceled",null);
                        auth_dialog.dismiss();

                    }
                }

            });
            // A back press can dismiss the dialog; the dismiss listener then stops loading and
            // clears the indicator, but the authentication listener gets no callback.
            auth_dialog.setCancelable(true);
            auth_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(web!= null)
                        web.stopLoading();
                    mainActivity.onLoadingFinished();
                }
            });

            return auth_dialog;
        }
    }
    /**
     * Exchanges the authorization code for a token off the main thread through GetAccessToken,
     * using the client id and secret from string resources.
     */
    private static class TokenGet extends AsyncTask<String, String, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mainActivity.onLoadingStarted();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            String code = args[0];
            // onPostExecute treats a null result as a network failure.
            return new GetAccessToken().gettoken(VimeoHelper.TOKEN_URL, code, mainActivity.getString(R.string.vimeo_client_id),
                    mainActivity.getString(R.string.vimeo_client_secret), VimeoHelper.REDIRECT_URI, VimeoHelper.GRANT_TYPE);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            mainActivity.onLoadingFinished();
            if(json != null) {
                try {

                    // getString throws JSONException when access_token is absent, so such a
                    // response is reported as a failure and is not stored.
                    String token = json.getString("access_token");

                    // The whole response is stored so getRefreshInfo can later read expires_in and
                    // refresh_token too; the listener receives only the access token.
                    PreferenceHelper.getInstance().setString("vimeo_data",json.toString());

                    if(delegate_ != null){
                        RefreshTokenInfo tokenInfo = new RefreshTokenInfo();
                        tokenInfo.setAccess_token(token);
                        delegate_.onSuccess(tokenInfo);
                    }

                } catch (JSONException e) {
                    if(delegate_ != null){
                        delegate_.onFailure(e.getMessage(),e);
                    }
                    e.printStackTrace();
                }
            }
            else
            {
                if(delegate_ != null){
                    delegate_.onFailure("Network Error",null);
                }
                mainActivity.onLoadingFinished();
            }
        }
    }


}
