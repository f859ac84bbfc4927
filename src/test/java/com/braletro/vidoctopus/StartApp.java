/*
 * Runs the app's launcher activity under Robolectric as a one-off start, outside the test suite.
 * pointSettingsAt and signPackage prepare the environment first: system properties aim every
 * backend and sign-in address at local BackendServer and SignInServer instances, and the app's
 * package is given a signature. The start test then builds the activity named by the manifest's
 * launch intent, idles the paused main looper until it starts another activity, builds that one
 * and idles further before printing visible texts and saving a PNG of its window. main runs the
 * class through JUnitCore and turns the outcome into the exit status.
 */
package com.braletro.vidoctopus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.BackendServer;
import standin.SignInServer;

/**
 * The start: runs the app under Robolectric from the launcher activity that the manifest declares,
 * with the stand-in servers started and the settings pointing at them. Waits out the splash,
 * follows into MainActivity, writes target/screenshots/start.png and prints the visible texts.
 * Run with `mvn -q test-compile exec:exec@start` (its name keeps surefire from running it).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Points every address setting at the stand-ins. */
    public static void pointSettingsAt(BackendServer backend, SignInServer signIn) {
        // backend.baseUrl() gets a leading slash before the upload path while signIn.baseUrl() is
        // joined without one, so the sign-in base is expected to end in a slash.
        System.setProperty("vidoctopus.backend.url", backend.baseUrl());
        System.setProperty("vidoctopus.qr.url", backend.baseUrl());
        System.setProperty("vidoctopus.upload.url", backend.baseUrl() + "/download_video.php");
        System.setProperty("vidoctopus.google.token.url", signIn.baseUrl() + "google/o/oauth2/token");
        System.setProperty("vidoctopus.vimeo.token.url", signIn.baseUrl() + "vimeo/oauth/access_token");
        System.setProperty("twitter4j.restBaseURL", signIn.baseUrl() + "twitter/1.1/");
        System.setProperty("twitter4j.oauth.requestTokenURL", signIn.baseUrl() + "twitter/oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", signIn.baseUrl() + "twitter/oauth/authorize");
        System.setProperty("twitter4j.oauth.accessTokenURL", signIn.baseUrl() + "twitter/oauth/access_token");
    }

    /** The host's part: an installed app is signed, and Robolectric's package holds no signature. */
    public static void signPackage() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The package info is changed in place through the shadow package manager, so later
        // signature lookups for the app's own package find one signature.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[] {new android.content.pm.Signature("0123456789abcdef")};
    }

    public static void main(String[] args) {
        // Set before JUnitCore starts the Robolectric run.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result r = JUnitCore.runClasses(StartApp.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // Exit status is 0 on success and 1 on any failure, after each failure's trace is printed.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Both servers are started and the settings set before any activity is built.
        pointSettingsAt(BackendServer.start(0), SignInServer.start(0));
        signPackage();
        // The launch intent comes from the manifest's launcher entry, so the activity class is
        // loaded by name rather than fixed here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("launcher activity: " + splash.getClass().getName());
        Intent next = null;
        // With the looper paused, posted work runs only on idle(); this idles every 50 ms for up
        // to 6 seconds of wall time, stopping as soon as the splash has started its next activity.
        for (long end = System.currentTimeMillis() + 6000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        Activity shown = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // A further 1.5 seconds of idling lets the reached activity run its posted startup work
        // before its texts are read.
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("reached: " + shown.getClass().getName());
        // If a dialog is showing, its window becomes the root, and the activity's own texts are
        // printed first, then the dialog's.
        View root = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : shown.getWindow().getDecorView();
        if (root != shown.getWindow().getDecorView()) printTexts(shown.getWindow().getDecorView());
        printTexts(root);
        View screen = shown.getWindow().getDecorView();
        // Only the activity's window is drawn, at its decor view's size, through the native
        // graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void printTexts(View v) {
        // A hidden view and its whole subtree are skipped, empty TextViews print nothing, and
        // children are visited depth-first in child order.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
