/*
 * Opens the store listing for the app's package by firing view intents built from the package
 * name, falling back from the market link to the web link when no app handles the first.
 */
package com.braletro.vidoctopus.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ShareHelper {

    /**
     * Opens this app's store page: the market app if one is installed, else the web page.
     */
    public static void rateApp(Context context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(viewIntent(context, "market://details?id=" + packageName));
        } catch (ActivityNotFoundException e) {
            context.startActivity(viewIntent(context, "https://play.google.com/store/apps/details?id=" + packageName));
        }
    }

    private static Intent viewIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an activity has no task to start into, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
