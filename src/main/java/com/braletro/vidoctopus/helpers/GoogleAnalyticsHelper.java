// Stand-in for Google Analytics: the analytics service has no host on this machine, so each
// screen/action hit is written to the log with android.util.Log instead of being sent.
package com.braletro.vidoctopus.helpers;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsHelper {
    private static final String TAG = "GoogleAnalytics";
    private static GoogleAnalyticsHelper instance_;
    private Context context_;

    private GoogleAnalyticsHelper() {
    }

    public static GoogleAnalyticsHelper getInstance() {
        if (instance_ == null)
            instance_ = new GoogleAnalyticsHelper();
        return instance_;
    }

    public void init(Context context) {
        context_ = context.getApplicationContext();
    }

    public void logActionForButtonOnScreen(String screen, String action) {
        Log.i(TAG, "screen: " + screen + ", action: " + action);
    }
}
