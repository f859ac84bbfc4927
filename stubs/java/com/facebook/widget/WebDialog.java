// Stand-in for the Facebook Android SDK 3 class com.facebook.widget.WebDialog (feed and requests
// dialogs). Those pages live on Facebook's servers and the stand-in holds no feed or friends, so a
// shown dialog ends at once with an error.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    public static class Builder {
        private final String action;
        private OnCompleteListener listener;

        Builder(String action) {
            this.action = action;
        }

        public Builder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(action, listener);
        }
    }

    public static class FeedDialogBuilder extends Builder {
        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            super("feed");
        }
    }

    public static class RequestsDialogBuilder extends Builder {
        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            super("apprequests");
        }
    }

    private final String action;
    private final OnCompleteListener listener;

    private WebDialog(String action, OnCompleteListener listener) {
        this.action = action;
        this.listener = listener;
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onComplete(null, new FacebookException("The " + action + " dialog is not available"));
            }
        });
    }
}
