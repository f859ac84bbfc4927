// Stand-in for Google Play services (no Play services app on this machine; the Drive SDK is not served):
// the error dialog shown for a connection error.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage(new ConnectionResult(errorCode).getErrorMessage())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
