package com.braletro.vidoctopus.auth.twitter;

/**
 * Twitter OAuth settings and the preference keys TwitterHelper keeps its session under. The
 * consumer key and secret are placeholders for the app's own Twitter credentials.
 */
public class ConstantValues {

    public static final String TWITTER_CONSUMER_KEY = "PLACEHOLDER";
    public static final String TWITTER_CONSUMER_SECRET = "PLACEHOLDER";

    /**
     * Where the authorization page sends the user back to; TwitterDialog catches it before it
     * loads.
     */
    public static final String TWITTER_CALLBACK_URL = "oauth://vidoctopus.twitter";

    public static final String URL_PARAMETER_TWITTER_OAUTH_VERIFIER = "oauth_verifier";

    public static final String PREFERENCE_TWITTER_OAUTH_TOKEN = "twitter_oauth_token";
    public static final String PREFERENCE_TWITTER_OAUTH_TOKEN_SECRET = "twitter_oauth_token_secret";
    public static final String PREFERENCE_TWITTER_IS_LOGGED_IN = "twitter_is_logged_in";
    public static final String PREFERENCE_TWITTER_REFRESH_TOKEN = "twitter_refresh_token";
}
