package com.braletro.vidoctopus.pushnotificaiton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braletro.vidoctopus.MyApplication;

/**
 * Receives GCM push messages (com.google.android.c2dm.intent.RECEIVE). A message whose "type"
 * extra is "login_on_another_device" means this account was logged in elsewhere; any other
 * message tells of new notifications.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {
    public static final String EXTRA_TYPE = "type";
    public static final String TYPE_LOGIN_ON_ANOTHER_DEVICE = "login_on_another_device";

    @Override
    public void onReceive(Context context, Intent intent) {
        MyApplication application = (MyApplication) context.getApplicationContext();
        if (TYPE_LOGIN_ON_ANOTHER_DEVICE.equals(intent.getStringExtra(EXTRA_TYPE))) {
            application.onLoginOnAnotherDevice();
        } else {
            application.onNotificationReceived();
        }
    }
}
