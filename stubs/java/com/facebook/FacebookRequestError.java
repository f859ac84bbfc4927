// Stand-in for the Facebook Android SDK 3 class com.facebook.FacebookRequestError: why a stand-in
// Request failed.
package com.facebook;

public final class FacebookRequestError {

    private final FacebookException exception;

    FacebookRequestError(String message) {
        exception = new FacebookException(message);
    }

    public FacebookException getException() {
        return exception;
    }
}
