// Stand-in for the Facebook Android SDK 3 class com.facebook.Request. The Graph API sits at fixed
// Facebook hosts, so the stand-in answers from what it holds: the signed-in user (Session's
// setStandInUser) for "/me" or "/<user id>". Any other path, or a token that is not the user's,
// gets an error response. Callbacks run on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public static void executeBatchAsync(Request... requests) {
        for (Request request : requests)
            request.executeAsync();
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Response response = execute();
                if (callback != null)
                    callback.onCompleted(response);
            }
        });
    }

    private Response execute() {
        Session.User user = Session.user;
        if (session == null || !session.isOpened() || user == null || !user.accessToken.equals(session.getAccessToken()))
            return new Response(null, new FacebookRequestError("Invalid OAuth access token."));
        String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        if (httpMethod != HttpMethod.GET || !(path.equals("me") || path.equals(user.id)))
            return new Response(null, new FacebookRequestError("Unsupported request: " + httpMethod + " /" + path));

        String fields = parameters.getString("fields", "id,name");
        JSONObject json = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                field = field.trim();
                if (field.equals("id"))
                    json.put("id", user.id);
                else if (field.equals("name"))
                    json.put("name", user.name);
                else if (field.equals("email") && session.getPermissions().contains("email"))
                    json.put("email", user.email);
            }
        } catch (JSONException e) {
            return new Response(null, new FacebookRequestError(e.getMessage()));
        }
        return new Response(new GraphObject(json), null);
    }
}
