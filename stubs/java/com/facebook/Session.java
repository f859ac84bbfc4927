// Stand-in for the Facebook Android SDK 3 class com.facebook.Session (Facebook's sign-in servers sit at
// fixed hosts, so the signed-in user is kept on this device). Only the members the app calls, plus the
// host's part: setStandInUser(...) is the user's own sign-in, set by a test or the start.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Session {

    /** Called on the main thread whenever the session changes state. */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    /** Asks to open a session for reading, with the given permissions. */
    public static class OpenRequest {
        private List<String> permissions = Collections.emptyList();
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    /** Asks an open session for more permissions. */
    public static class NewPermissionsRequest {
        private final List<String> permissions;
        private int requestCode;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }

        public NewPermissionsRequest setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }
    }

    /** The user who signs in on this device: id, name, email and the token Facebook gives them. */
    static final class User {
        final String id, name, email, accessToken;
        final List<String> declined;
        final List<String> granted = new ArrayList<String>();

        User(String id, String name, String email, String accessToken, List<String> declined) {
            this.id = id;
            this.name = name;
            this.email = email;
            this.accessToken = accessToken;
            this.declined = declined;
        }
    }

    private static final String CACHE = "com.facebook.standin.TokenCache";

    static volatile User user;
    private static Session activeSession;

    private final Context context;
    private final Set<StatusCallback> callbacks = new LinkedHashSet<StatusCallback>();
    private SessionState state = SessionState.CREATED;
    private String accessToken;
    private final List<String> permissions = new ArrayList<String>();
    private final List<String> declinedPermissions = new ArrayList<String>();

    /**
     * The host's part: the user signs in with this account and grants what the app asks, except
     * the declined permissions. With no user set, every sign-in ends as cancelled.
     */
    public static void setStandInUser(String id, String name, String email, String accessToken, String... declinedPermissions) {
        user = id == null ? null : new User(id, name, email, accessToken, Arrays.asList(declinedPermissions));
    }

    /** Loads the token that a previous sign-in on this device left in the cache. */
    Session(Context context) {
        this.context = context.getApplicationContext();
        SharedPreferences cache = this.context.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
        accessToken = cache.getString("token", null);
        if (accessToken != null) {
            state = SessionState.CREATED_TOKEN_LOADED;
            permissions.addAll(split(cache.getString("permissions", "")));
            declinedPermissions.addAll(split(cache.getString("declined", "")));
        }
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    public static synchronized void setActiveSession(Session session) {
        activeSession = session;
    }

    public static Session openActiveSessionFromCache(Context context) {
        Session session = new Session(context);
        if (session.state != SessionState.CREATED_TOKEN_LOADED)
            return null;
        setActiveSession(session);
        session.open(null);
        return session;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        if (callback != null)
            session.addCallback(callback);
        if (session.state == SessionState.CREATED_TOKEN_LOADED || allowLoginUI)
            session.open(Collections.singletonList("public_profile"));
        return session;
    }

    public void openForRead(OpenRequest request) {
        if (request.callback != null)
            addCallback(request.callback);
        open(request.permissions);
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        if (!isOpened())
            return;
        signIn(request.permissions, SessionState.OPENED_TOKEN_UPDATED);
    }

    /** Nothing leaves the app to sign in, so no activity result belongs to the session. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void closeAndClearTokenInformation() {
        accessToken = null;
        permissions.clear();
        declinedPermissions.clear();
        context.getSharedPreferences(CACHE, Context.MODE_PRIVATE).edit().clear().apply();
        setState(SessionState.CLOSED, null);
    }

    public void addCallback(StatusCallback callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public List<String> getPermissions() {
        return new ArrayList<String>(permissions);
    }

    public List<String> getDeclinedPermissions() {
        return new ArrayList<String>(declinedPermissions);
    }

    /** A cached token opens without asking the user; otherwise the user signs in. */
    private void open(List<String> asked) {
        if (state == SessionState.CREATED_TOKEN_LOADED)
            setState(SessionState.OPENED, null);
        else
            signIn(asked, SessionState.OPENED);
    }

    private void signIn(List<String> asked, SessionState next) {
        User signedIn = user;
        if (signedIn == null) {
            if (!isOpened())
                accessToken = null;
            setState(isOpened() ? state : SessionState.CLOSED_LOGIN_FAILED,
                    new FacebookException("Log in attempt aborted."));
            return;
        }
        if (!signedIn.accessToken.equals(accessToken))
            declinedPermissions.clear();
        accessToken = signedIn.accessToken;
        // A scope given as one comma-separated string reaches the sign-in page as the same scope.
        // What the user has granted stays granted to the app, as on Facebook's side.
        synchronized (signedIn) {
            for (String entry : asked) {
                for (String permission : split(entry)) {
                    List<String> target = signedIn.declined.contains(permission) ? declinedPermissions : signedIn.granted;
                    if (!target.contains(permission))
                        target.add(permission);
                    if (target == signedIn.granted)
                        declinedPermissions.remove(permission); // granted now, no longer declined
                }
            }
            permissions.clear();
            permissions.addAll(signedIn.granted);
        }
        context.getSharedPreferences(CACHE, Context.MODE_PRIVATE).edit()
                .putString("token", accessToken)
                .putString("permissions", TextUtils.join(",", permissions))
                .putString("declined", TextUtils.join(",", declinedPermissions))
                .apply();
        setState(next, null);
    }

    private void setState(final SessionState newState, final Exception exception) {
        state = newState;
        Set<StatusCallback> targets;
        synchronized (callbacks) {
            targets = new LinkedHashSet<StatusCallback>(callbacks);
        }
        if (this == getActiveSession())
            targets.addAll(UiLifecycleHelper.resumedCallbacks());
        Handler main = new Handler(Looper.getMainLooper());
        for (final StatusCallback callback : targets) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.call(Session.this, newState, exception);
                }
            });
        }
    }

    private static List<String> split(String joined) {
        List<String> parts = new ArrayList<String>();
        for (String part : joined.split(",")) {
            if (part.trim().length() > 0)
                parts.add(part.trim());
        }
        return parts;
    }
}
