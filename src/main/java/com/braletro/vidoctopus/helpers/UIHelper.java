/*
 * Shows long toasts centred on screen from a string or a string resource id; the resource overload
 * and the connection-error shortcut both resolve their text and then reuse the string version.
 */
package com.braletro.vidoctopus.helpers;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.braletro.vidoctopus.R;

/**
 * Toasts shown in the middle of the screen.
 */
public class UIHelper {

    public static void showLongToastInCenter(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        // Zero offsets keep the toast exactly centred.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showLongToastInCenter(Context context, int messageResId) {
        showLongToastInCenter(context, context.getString(messageResId));
    }

    public static void showConnectionErrorToast(Context context) {
        showLongToastInCenter(context, R.string.connection_error_msg);
    }
}
