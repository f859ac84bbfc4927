// Stand-in for the in-app billing helper class com.library.google_inapp.util.IabResult: the outcome
// of one stand-in billing call (response 0 is success).
package com.library.google_inapp.util;

public class IabResult {

    private final int response;
    private final String message;

    IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public String getMessage() {
        return message;
    }
}
