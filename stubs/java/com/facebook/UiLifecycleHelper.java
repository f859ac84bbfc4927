// Stand-in for the Facebook Android SDK 3 class com.facebook.UiLifecycleHelper: ties the active
// Session to the host activity's lifecycle. While the activity is resumed its callback hears every
// state change of the active session.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

import java.util.ArrayList;
import java.util.List;

public class UiLifecycleHelper {

    private static final List<Session.StatusCallback> resumed = new ArrayList<Session.StatusCallback>();

    private final Activity activity;
    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    static synchronized List<Session.StatusCallback> resumedCallbacks() {
        return new ArrayList<Session.StatusCallback>(resumed);
    }

    /** Makes sure an active session exists; one whose token is cached on the device opens at once. */
    public void onCreate(Bundle savedInstanceState) {
        if (Session.getActiveSession() == null) {
            Session session = Session.openActiveSessionFromCache(activity);
            if (session == null)
                Session.setActiveSession(new Session(activity));
        }
    }

    public void onResume() {
        synchronized (UiLifecycleHelper.class) {
            if (callback != null && !resumed.contains(callback))
                resumed.add(callback);
        }
    }

    public void onPause() {
        synchronized (UiLifecycleHelper.class) {
            resumed.remove(callback);
        }
    }

    /** No native share dialog is ever pending, so only the session sees the result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback dialogCallback) {
        Session session = Session.getActiveSession();
        if (session != null)
            session.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        onPause();
    }
}
