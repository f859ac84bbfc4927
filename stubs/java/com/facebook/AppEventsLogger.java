// Stand-in for the Facebook Android SDK 3 class com.facebook.AppEventsLogger. App events go to
// Facebook's servers, which are not here; the stand-in only notes them in the log.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    public static void activateApp(Context context) {
        Log.d(TAG, "activateApp");
    }

    public static void deactivateApp(Context context) {
        Log.d(TAG, "deactivateApp");
    }
}
