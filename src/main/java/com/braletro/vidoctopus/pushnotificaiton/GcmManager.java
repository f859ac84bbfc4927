package com.braletro.vidoctopus.pushnotificaiton;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.braletro.vidoctopus.constants.Constants;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Registers the device for GCM push with Constants.SENDER_ID and keeps the registration id in its
 * own SharedPreferences, so it outlives an app logout. The static id is what the app last took
 * from there or from a registration.
 */
public class GcmManager {
    private static final String PREFERENCES_NAME = "gcm";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private static GcmManager instance_;
    private static String registrationId = "";

    private Context context_;
    private GcmListener listener_;

    public interface GcmListener {
        void onRegistrationComplete(String result);
    }

    public static GcmManager getInstance(Context context) {
        if (instance_ == null) {
            instance_ = new GcmManager();
        }
        instance_.context_ = context.getApplicationContext();
        return instance_;
    }

    /**
     * The stored registration id, "" before the first successful registration.
     */
    public static String getRegistrationId(Context context) {
        return preferences(context).getString(KEY_REGISTRATION_ID, "");
    }

    public static String getRegistrationId() {
        return registrationId;
    }

    public static void setRegistrationId(String id) {
        registrationId = id;
    }

    public void setOnGcmListener(GcmListener listener) {
        listener_ = listener;
    }

    /**
     * Registers off the main thread. The listener gets the new id, or "" when registration failed.
     */
    public void register() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    return GoogleCloudMessaging.getInstance(context_).register(Constants.SENDER_ID);
                } catch (IOException e) {
                    Log.e("GcmManager", "GCM registration failed", e);
                    return "";
                }
            }

            @Override
            protected void onPostExecute(String id) {
                if (!id.isEmpty()) {
                    preferences(context_).edit().putString(KEY_REGISTRATION_ID, id).apply();
                    registrationId = id;
                }
                if (listener_ != null) {
                    listener_.onRegistrationComplete(id);
                }
            }
        }.execute();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
