package com.braletro.vidoctopus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * The licence agreement, shown until the user accepts it. Acceptance is kept in a preferences
 * file of its own, so a logout (which clears the app's preferences) does not ask again. Declining
 * finishes the activity; the dialog cannot be cancelled.
 */
public class Eula {
    private static final String PREFERENCES_EULA = "eula";
    private static final String PREFERENCE_EULA_ACCEPTED = "eula.accepted";

    /**
     * Returns true when the licence was accepted before; otherwise shows the dialog and returns
     * false.
     */
    public static boolean show(final Activity activity) {
        final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_EULA, Context.MODE_PRIVATE);
        if (preferences.getBoolean(PREFERENCE_EULA_ACCEPTED, false))
            return true;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.eula_title);
        builder.setMessage(R.string.eula_text);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                preferences.edit().putBoolean(PREFERENCE_EULA_ACCEPTED, true).commit();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.eula_decline, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return false;
    }
}
