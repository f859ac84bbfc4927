package com.braletro.vidoctopus.auth.common;

import android.util.Log;

import com.braletro.vidoctopus.helpers.Strings;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Exchanges an OAuth authorization code for tokens. Blocking, so callers run it off the main
 * thread.
 */
public class GetAccessToken {

    /**
     * POSTs the form to url and returns the parsed reply, an error reply included. Returns null
     * when the server can't be reached or the reply is not JSON.
     */
    public JSONObject gettoken(String url, String code, String clientId, String clientSecret, String redirectUri, String grantType) {
        HttpURLConnection connection = null;
        try {
            byte[] form = ("code=" + encode(code) + "&client_id=" + encode(clientId) + "&client_secret=" + encode(clientSecret)
                    + "&redirect_uri=" + encode(redirectUri) + "&grant_type=" + encode(grantType)).getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form);
            out.close();

            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                return new JSONObject(Strings.convertStreamToString(in));
            }
        } catch (IOException e) {
            Log.e("GetAccessToken", "token request failed", e);
        } catch (JSONException e) {
            Log.e("GetAccessToken", "token reply is not JSON", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
