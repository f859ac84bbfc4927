package com.braletro.vidoctopus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braletro.vidoctopus.helpers.PreferenceHelper;
import com.braletro.vidoctopus.webapi.WebUtil;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.library.google_inapp.util.IabHelper;

import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import standin.BackendServer;
import standin.SignInServer;

/** Starts the stand-in servers once, points the app's settings at them, and drives the app as a user would. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    protected static final BackendServer backend;
    protected static final SignInServer signIn;

    static {
        backend = BackendServer.start(0);
        signIn = SignInServer.start(0);
        StartApp.pointSettingsAt(backend, signIn);
    }

    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    /** Runs the main looper and lets the stand-ins answer until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Lets the app's delayed steps come due: Robolectric's clock does not move on its own. True, for use in waitFor. */
    protected static boolean later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
        return true;
    }

    /** The one way to a paid store: the billing stand-in's package-private switch, from test code. */
    protected static void setPaid(boolean paid) {
        try {
            Method m = IabHelper.class.getDeclaredMethod("setPaidForTests", boolean.class);
            m.setAccessible(true);
            m.invoke(null, paid);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets the app settle: runs the main looper a while so that background calls come back. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    protected MainActivity startMain(Intent intent) {
        StartApp.signPackage();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        settle();
        return main;
    }

    protected MainActivity startMain() {
        return startMain(new Intent(Intent.ACTION_MAIN));
    }

    /** A new user on the backend, signed in on this device as "remember me" leaves it. */
    protected String signedInUser() {
        String email = "u" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        String md5 = WebUtil.generateMD5HashString("secret1");
        services("{\"action\":\"register\",\"name\":\"Test User\",\"email\":\"" + email + "\",\"password\":\"" + md5 + "\"}");
        String token = services("{\"action\":\"login\",\"user_name\":\"" + email + "\",\"password\":\"" + md5 + "\"}")
                .getAsJsonObject("Result").get("auth_token").getAsString();
        PreferenceHelper.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
        PreferenceHelper.getInstance().setString("user_id", backend.user(email).id);
        PreferenceHelper.getInstance().setString("user_auth_token", token);
        PreferenceHelper.getInstance().setString("login_type", "local");
        PreferenceHelper.getInstance().setBol("is_tutorial_shown", true);
        return email;
    }

    /** One call to the backend stand-in, as another device would make it. */
    protected static JsonObject services(String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "services.php").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            try (InputStreamReader r = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(r).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** A one-off server on 127.0.0.1 that answers every request with the given body. */
    protected static HttpServer answering(String body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        return server;
    }

    /** Accepts the licence dialog, as the user does the first time Home shows. */
    protected void acceptEula() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    protected <T extends Fragment> T fragment(String tag, Class<T> type) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no fragment " + tag, f);
        return type.cast(f);
    }

    protected <T extends View> T view(int id) {
        @SuppressWarnings("unchecked") T v = (T) main.findViewById(id);
        assertNotNull("no view " + main.getResources().getResourceEntryName(id), v);
        return v;
    }

    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected void click(int id) {
        assertTrue(view(id).performClick());
        settle();
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
