/*
 * Runs Twitter OAuth sign-in and tweet posting for a MainActivity through one shared helper. init
 * builds a twitter4j factory from the consumer key and secret, and onCreate restores a saved
 * access token from preferences. login and updateStatus start TwitterAuthenticateTask. That task
 * fetches a request token off the main thread and opens a TwitterDialog on its authorization URL.
 * loginListner takes the dialog's result URL and runs TwitterGetAccessTokenTask, which trades the
 * verifier for an access token, saves it and reports to the registered TwitterLoginDialogCallback.
 * Each task brackets its work with the activity's onLoadingStarted and onLoadingFinished, so init
 * must run before any task starts.
 */
package com.braletro.vidoctopus.auth.twitter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.braletro.vidoctopus.MainActivity;
import com.braletro.vidoctopus.helpers.PreferenceHelper;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterHelper {

    /**
     * Single shared instance. onDestroy clears it, so the next getInstance builds a fresh helper
     * that needs init again.
     */
    private static TwitterHelper instance_ = null;

    /**
     * Every task and dialog reports loading state and shows toasts through this activity.
     */
    private MainActivity context_;

    /**
     * Built by init without a user token; setTwitterFactory replaces it with an instance bound to
     * a token.
     */
    private Twitter twitter;

    /**
     * Cached by getRequestToken so the dialog URL and the later access-token exchange use the same
     * request token; logout clears it.
     */
    private RequestToken requestToken = null;

    private TwitterFactory twitterFactory = null;

    /**
     * Set by onCreate from preferences, or by TwitterGetAccessTokenTask after a successful
     * exchange. login and updateStatus treat the user as signed in only when this is non-null and
     * isLogin_ is true.
     */
    private AccessToken accessToken_ = null;

    /**
     * Static, unlike the other state, so it keeps its value when onDestroy drops the instance with
     * saveSessionOnExit_ set.
     */
    private static boolean isLogin_ = false;

    private TwitterLoginDialogCallback twitterDialogListener_;

    /**
     * True while a login was started by updateStatus, so a successful token exchange goes on to
     * post pendingMsg.
     */
    private boolean isupdatingStatus;

    private String pendingMsg;

    /**
     * When false, onDestroy logs out, so the next onCreate does not restore the saved token.
     */
    private boolean saveSessionOnExit_;

    private TwitterHelper() {
    }

    public static synchronized TwitterHelper getInstance() {
        if (instance_ == null) {
            instance_ = new TwitterHelper();
        }
        return instance_;
    }

    /**
     * The context must be a MainActivity, or the cast throws ClassCastException. SSL is switched
     * on for every request made through the factory.
     */
    public void init(Context context,boolean saveSessionOnExit) {
        context_ = (MainActivity) context;
        saveSessionOnExit_  = saveSessionOnExit;

        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(ConstantValues.TWITTER_CONSUMER_KEY);
        builder.setOAuthConsumerSecret(ConstantValues.TWITTER_CONSUMER_SECRET);
        builder.setUseSSL(true);
        Configuration configuration = builder.build();
        twitterFactory = new TwitterFactory(configuration);
        twitter = twitterFactory.getInstance();
    }

    /**
     * Restores the session only when the saved logged-in flag is true; the token strings default
     * to empty when missing. The Bundle is not read.
     */
    public void onCreate(Bundle savedInstanceState) {

        if(PreferenceHelper.getInstance().getBol(ConstantValues.PREFERENCE_TWITTER_IS_LOGGED_IN, false)) {
            String oauthToken = PreferenceHelper.getInstance().getString(ConstantValues.PREFERENCE_TWITTER_OAUTH_TOKEN, "");
            String oAuthTokenSecret = PreferenceHelper.getInstance().getString(ConstantValues.PREFERENCE_TWITTER_OAUTH_TOKEN_SECRET,"");
            accessToken_ = new AccessToken(oauthToken,oAuthTokenSecret);
            isLogin_ = true;
        }

    }

    public AccessToken getAccessToken()
    {
        return accessToken_;
    }

    public  boolean isLogin()
    {
        return isLogin_;
    }

    public void setTwitterLoginDialogListner(TwitterLoginDialogCallback delegate)
    {
        twitterDialogListener_ = delegate;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        if(!saveSessionOnExit_){
            logout();
        }
        instance_ = null;
    }

    /**
     * When already signed in, this reports success right away without contacting Twitter.
     * Otherwise it clears isupdatingStatus so that a completed login does not post an old pending
     * message.
     */
    public void login()
    {
        if(accessToken_ != null && isLogin_){
            if(twitterDialogListener_!= null){
                twitterDialogListener_.onLoginSuccess();
            }
            return;
        }

        isupdatingStatus = false;
        new TwitterAuthenticateTask().execute();

    }

    /**
     * With a session, the message goes straight to TwitterUpdateStatusTask; the outcome is shown
     * as a toast, not returned.
     */
    public void updateStatus(String msg)
    {
        if(accessToken_ != null && isLogin_){
            new TwitterUpdateStatusTask().execute(msg);
            return;
        }

        // Log in first; the message is posted once the access token is obtained
        isupdatingStatus = true;
        pendingMsg = msg;
        new TwitterAuthenticateTask().execute();
    }

    /**
     * Clears only the in-memory session and the logged-in flag. The saved token strings stay in
     * preferences, but onCreate ignores them while the flag is false.
     */
    public void logout()
    {
        isLogin_ = false;
        accessToken_ = null;
        requestToken = null;
        PreferenceHelper.getInstance().setBol(ConstantValues.PREFERENCE_TWITTER_IS_LOGGED_IN,false);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onSaveInstanceState(Bundle saveState) {

    }

    public TwitterFactory getTwitterFactory() {
        return twitterFactory;
    }

    public void setTwitterFactory(AccessToken token) {
        twitter = twitterFactory.getInstance(token);
    }

    public Twitter getTwitter() {

        return twitter;
    }

    /**
     * Returns the request token string that getRequestToken last stored, or an empty string if
     * none was stored.
     */
    public String getRefreshToken()
    {
        return  PreferenceHelper.getInstance().getString(ConstantValues.PREFERENCE_TWITTER_REFRESH_TOKEN,"");
    }

    /**
     * Fetches a request token for the callback URL and caches it. On TwitterException the field
     * stays null, so null is returned and the next call tries again. The fetch does network I/O,
     * so callers run it from doInBackground.
     */
    public  RequestToken getRequestToken() {
        if (null == requestToken) {
            try {
                requestToken = twitterFactory.getInstance().getOAuthRequestToken(ConstantValues.TWITTER_CALLBACK_URL);
                PreferenceHelper.getInstance().setString(ConstantValues.PREFERENCE_TWITTER_REFRESH_TOKEN,requestToken.getToken());
            } catch (TwitterException e) {
                e.printStackTrace();
            }
        }
        return requestToken;
    }

    /**
     * First login step: the request token is fetched in the background, then the authorization
     * dialog is opened on the main thread.
     */
    class TwitterAuthenticateTask extends AsyncTask<String, String, RequestToken> {


        @Override
        protected void onPreExecute() {
            context_.onLoadingStarted();
        }

        @Override
        protected RequestToken doInBackground(String... params) {
            return getRequestToken();
        }

        @Override
        protected void onPostExecute(RequestToken requestToken) {

                // A null token means the fetch failed: no dialog is shown, and the failure is
                // reported as a failed dialog would be.
                if (requestToken != null) {
                    new TwitterDialog(context_, requestToken.getAuthorizationURL(),loginListner).show();
                } else {
                    loginListner.onError(null);
                }
                context_.onLoadingFinished();
        }
    }

    /**
     * Posts params[0] as a tweet with the current access token and reports the outcome in a toast.
     */
    class TwitterUpdateStatusTask extends AsyncTask<String, String, Boolean> {


        @Override
        protected void onPostExecute(Boolean rsult) {
            if(rsult)
                Toast.makeText(context_,"Tweet successfully",Toast.LENGTH_SHORT).show();

            else
                Toast.makeText(context_,"Tweet failed",Toast.LENGTH_SHORT).show();

            context_.onLoadingFinished();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean result;
            try {
                // Builds a new Twitter instance bound to accessToken_ for each post instead of
                // using the shared twitter field, so a session restored by onCreate can post
                // without setTwitterFactory.
                getTwitterFactory().getInstance(accessToken_).updateStatus(params[0]);
                result = true;
            } catch (TwitterException e) {
                e.printStackTrace();
                result = false;
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            context_.onLoadingStarted();
        }
    }
    /**
     * Final login step: trades the verifier in params[0] for an access token, saves it and fetches
     * the user's display name.
     */
    class TwitterGetAccessTokenTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            context_.onLoadingStarted();
        }

        @Override
        protected void onPostExecute(String userName) {

            // userName is the user's display name. It is null when the verifier was missing or the
            // exchange or lookup failed.
            if(userName != null) {
                // accessToken_ was already set in doInBackground, so after this line login and
                // updateStatus both see a full session.
                isLogin_ = true;
                if (twitterDialogListener_ != null) {
                    twitterDialogListener_.onLoginSuccess();
                }
            }
            else
            {
                isLogin_ = false;
                if(twitterDialogListener_ != null){
                    twitterDialogListener_.onError("Error in login");
                }
            }
            context_.onLoadingFinished();
            // Resumes a post that updateStatus queued before login, once the login succeeded.
            if(isupdatingStatus && userName != null)
            {
                // Both session checks in updateStatus now pass, so this posts directly instead of
                // starting another login. The flag is cleared only after the call, which leaves
                // that direct path unaffected.
                updateStatus(pendingMsg);
            }
            isupdatingStatus = false;
        }

        @Override
        protected String doInBackground(String... params) {
            String user = null;
            Twitter twitter = getTwitter();
            // Returns the cached request token the dialog was opened with, because the verifier
            // belongs to that token.
            RequestToken requestToken = getRequestToken();
            AccessToken accessToken;

            // A null verifier skips the exchange, so null is returned and onPostExecute reports a
            // login error.
            if(params[0] != null) {
                try {
                     accessToken = twitter.getOAuthAccessToken(requestToken, params[0]);

                    // The token, the secret and the logged-in flag are saved before the user
                    // lookup. If showUser then throws, this task reports an error, but the next
                    // onCreate still restores the saved session.
                    PreferenceHelper.getInstance().setString(ConstantValues.PREFERENCE_TWITTER_OAUTH_TOKEN, accessToken.getToken());
                    PreferenceHelper.getInstance().setString(ConstantValues.PREFERENCE_TWITTER_OAUTH_TOKEN_SECRET, accessToken.getTokenSecret());
                    PreferenceHelper.getInstance().setBol(ConstantValues.PREFERENCE_TWITTER_IS_LOGGED_IN, true);

                    accessToken_ = accessToken;

                    user =  twitter.showUser(accessToken.getUserId()).getName();


                    return user;

                } catch (TwitterException e) {
                    e.printStackTrace();
                }

            }
            return user;
        }
    }


    /**
     * Passes TwitterDialog results into this helper; an error also drops any queued post.
     */
    TwitterDialogListener loginListner = new TwitterDialogListener() {


        @Override
        public void onError(String value) {
            isLogin_ = false;
            if(twitterDialogListener_ != null) {
                twitterDialogListener_.onError("Error in login");
            }
            isupdatingStatus = false;
        }

        @Override
        public void onComplete(String value) {

            // If the callback URL carries the verifier query parameter, its value is used. Without
            // that parameter the verifier is null, and TwitterGetAccessTokenTask skips the
            // exchange.
            Uri uri = Uri.parse(value);

            String oauthVerifier = uri.getQueryParameter(ConstantValues.URL_PARAMETER_TWITTER_OAUTH_VERIFIER);
            new TwitterGetAccessTokenTask().execute(oauthVerifier);
        }
    };

}
