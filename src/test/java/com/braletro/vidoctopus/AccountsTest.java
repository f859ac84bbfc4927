/*
 * Drives the account flows of the app against the backend server: sign-up and its field checks,
 * log-in with and without remember me, log-out, forgotten and changed passwords, Facebook log-in,
 * and the single live session that polling, the start-up check and a push keep in step. Helpers
 * call services.php directly to act as another device, registering users, logging in elsewhere or
 * finishing an upload, and the backend's user record is read back to confirm what the app sent.
 * Each test makes a fresh random email, so tests sharing one backend never meet each other's
 * accounts.
 */
package com.braletro.vidoctopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.braletro.vidoctopus.database.DataBaseHandler;
import com.braletro.vidoctopus.fragments.ChangePasswordFragment;
import com.braletro.vidoctopus.fragments.ForgotPasswordFragment;
import com.braletro.vidoctopus.fragments.HomeFragment1;
import com.braletro.vidoctopus.fragments.LoginFragment;
import com.braletro.vidoctopus.fragments.LoginOptionsFragment;
import com.braletro.vidoctopus.fragments.SignUpFragment;
import com.braletro.vidoctopus.helpers.PreferenceHelper;
import com.braletro.vidoctopus.pushnotificaiton.GcmManager;
import com.braletro.vidoctopus.webapi.WebUtil;
import com.facebook.Session;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/** J2-J7: sign up, log in and out, reset and change password, Facebook login, one live session. */
public class AccountsTest extends AppTestBase {

    /**
     * Eight characters of a random UUID, so each call gives an address no earlier test has used.
     */
    private static String newEmail() {
        return "a" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    private static String register(String password) {
        // The password goes to the backend as its MD5, as the app sends it, so the app can later
        // log in with the plain text.
        String email = newEmail();
        services("{\"action\":\"register\",\"name\":\"A\",\"email\":\"" + email + "\",\"password\":\""
                + WebUtil.generateMD5HashString(password) + "\"}");
        return email;
    }

    /** Starts the app on a device where the tutorial was seen and nobody is logged in. */
    private void startAtLoginOptions() {
        // Preferences are written before startMain, so at start the app finds the tutorial seen
        // and no user and opens on the login options.
        PreferenceHelper.getInstance().init(RuntimeEnvironment.getApplication());
        PreferenceHelper.getInstance().setBol("is_tutorial_shown", true);
        startMain();
        assertTrue(fragment("LoginOptionsFragment", LoginOptionsFragment.class).isVisible());
    }

    /** Waits for the app's text dialog and gives its message. */
    private String dialogText() {
        // The dialog appears only after the web call returns, hence the wait.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("TxtOnlyDialog") != null);
        return text(fragment("TxtOnlyDialog", DialogFragment.class).getView().findViewById(R.id.txtBody));
    }

    private void dialogOk() {
        // performClick is true only when a click listener ran.
        assertTrue(fragment("TxtOnlyDialog", DialogFragment.class).getView().findViewById(R.id.btnOk).performClick());
        settle();
    }

    private String error(int id) {
        CharSequence e = ((EditText) view(id)).getError();
        // null when the field shows no error, so an absent error compares cleanly with expected
        // strings.
        return e == null ? null : e.toString();
    }

    private void logIn(String email, String password, boolean rememberMe) {
        click(R.id.btnLoginWithEmail);
        type(R.id.edtUsername, email);
        type(R.id.edtPassword, password);
        if (rememberMe) click(R.id.txtRememberMe);
        click(R.id.btnLogin);
    }

    /** The same user logs in on another device. */
    private static com.google.gson.JsonObject loginElsewhere(String email, String password) {
        // A second login of the same user, which replaces this device's session on the backend.
        return services("{\"action\":\"login\",\"user_name\":\"" + email + "\",\"password\":\""
                + WebUtil.generateMD5HashString(password) + "\"}");
    }

    /**
     * Absent keys read as "", the same value a cleared key is checked against.
     */
    private String pref(String key) {
        return PreferenceHelper.getInstance().getString(key, "");
    }

    @Test
    public void signUpKeepsTheUserAndReturnsToLogin() {
        startAtLoginOptions();
        click(R.id.btnLoginWithEmail);
        click(R.id.txtSignUp);
        assertTrue(fragment("SignUpFragment", SignUpFragment.class).isVisible());
        String email = newEmail();
        type(R.id.edtUsername, "Ann");
        type(R.id.edtUserEmail, email);
        type(R.id.edtPassword, "secret1");
        type(R.id.edtConfirmPassword, "secret1");
        click(R.id.btnSignUp);
        assertEquals("Registration successful, please log in", dialogText());
        dialogOk();
        assertTrue(fragment("LoginFragment", LoginFragment.class).isVisible());
        assertEquals("Ann", backend.user(email).name);
        // The backend keeps only the MD5 of the password, as the 32 lowercase hex digits WebUtil
        // gives.
        assertEquals(WebUtil.generateMD5HashString("secret1").toLowerCase(), backend.user(email).passwordMd5);
    }

    @Test
    public void signUpRefusesBadFieldsAndATakenEmail() {
        String taken = register("secret1");
        startAtLoginOptions();
        click(R.id.btnLoginWithEmail);
        click(R.id.txtSignUp);
        // The form checks one field at a time in order, name, email, password length, match, and
        // each fix reveals the next error; "abc" fails the 5 to 15 rule with its 3 characters.
        click(R.id.btnSignUp);
        assertEquals("User name can't be empty", error(R.id.edtUsername));
        type(R.id.edtUsername, "Ann");
        type(R.id.edtUserEmail, "ann@");
        click(R.id.btnSignUp);
        assertEquals("Email is not valid", error(R.id.edtUserEmail));
        type(R.id.edtUserEmail, taken);
        type(R.id.edtPassword, "abc");
        click(R.id.btnSignUp);
        assertEquals("Password must be 5 to 15 characters long", error(R.id.edtPassword));
        type(R.id.edtPassword, "secret2");
        type(R.id.edtConfirmPassword, "secret3");
        click(R.id.btnSignUp);
        assertEquals("The passwords don't match", error(R.id.edtConfirmPassword));
        type(R.id.edtConfirmPassword, "secret2");
        // Every local check passes now, so only the backend can refuse the taken email, shown as a
        // toast.
        click(R.id.btnSignUp);
        waitFor(() -> "Email already registered".equals(ShadowToast.getTextOfLatestToast()));
        // The refused sign-up must leave the existing account's password unchanged.
        assertEquals(WebUtil.generateMD5HashString("secret1").toLowerCase(), backend.user(taken).passwordMd5);
    }

    @Test
    public void loginWithRememberMeKeepsTheUserAndLogoutForgetsIt() {
        String email = register("secret1");
        startAtLoginOptions();
        logIn(email, "secret1", true);
        acceptEula();
        assertTrue(fragment("HomeFragment", HomeFragment1.class).isVisible());
        assertEquals(backend.user(email).id, pref("user_id"));
        // Destroying and starting the activity again stands in for restarting the app; a
        // remembered user goes straight to Home with no licence dialog.
        controller.pause().stop().destroy();
        startMain();
        assertTrue(fragment("HomeFragment", HomeFragment1.class).isVisible());
        click(R.id.btnRight);
        View logout = view(R.id.txtLogout);
        // Logout is the last menu item; asking for its whole rectangle scrolls the menu so the
        // item is fully visible before it is clicked.
        logout.requestRectangleOnScreen(new Rect(0, 0, logout.getWidth(), logout.getHeight()), true);
        settle();
        Rect shown = new Rect();
        assertTrue(logout.getGlobalVisibleRect(shown) && shown.height() == logout.getHeight()); // the menu scrolls to its last item
        click(R.id.txtLogout);
        // Confirms the logout dialog, after which both the user id and the token must be cleared.
        dialogOk();
        assertTrue(fragment("LoginOptionsFragment", LoginOptionsFragment.class).isVisible());
        assertEquals("", pref("user_id"));
        assertEquals("", pref("user_auth_token"));
    }

    @Test
    public void wrongPasswordShowsTheBackendsMessageAndWithoutRememberMeNoUserIsKept() {
        String email = register("secret1");
        startAtLoginOptions();
        // "not-an-email" fails the local check, so no call reaches the backend.
        logIn("not-an-email", "x", false);
        assertEquals("Email is not valid", error(R.id.edtUsername));
        type(R.id.edtUsername, email);
        type(R.id.edtPassword, "wrong1");
        click(R.id.btnLogin);
        // The dialog shows the Message text of the backend's reply.
        assertEquals("Invalid email or password", dialogText());
        dialogOk();
        type(R.id.edtPassword, "secret1");
        click(R.id.btnLogin);
        acceptEula();
        assertTrue(fragment("HomeFragment", HomeFragment1.class).isVisible());
        // Without remember me the user id is not stored, but the token still is, and it matches
        // the backend's.
        assertEquals("", pref("user_id"));
        assertEquals(backend.user(email).token, pref("user_auth_token"));
    }

    @Test
    public void anAddressWithAHyphenInItsDomainLogsIn() {
        // A hyphen in the domain must pass the app's email check.
        String email = "a" + UUID.randomUUID().toString().substring(0, 8) + "@my-site.example.com";
        services("{\"action\":\"register\",\"name\":\"A\",\"email\":\"" + email + "\",\"password\":\""
                + WebUtil.generateMD5HashString("secret1") + "\"}");
        startAtLoginOptions();
        logIn(email, "secret1", false);
        acceptEula();
        assertTrue(fragment("HomeFragment", HomeFragment1.class).isVisible());
    }

    @Test
    public void aUserIdWithNoStoredRowReadsAsAnEmptyUser() {
        DataBaseHandler.getInstance().init(RuntimeEnvironment.getApplication());
        // An id with no row gives a user object with an empty id rather than null.
        assertEquals("", DataBaseHandler.getInstance().getUserWithUserId("no-such-id").getCusId());
    }

    @Test
    public void forgotPasswordSendsANewOne() {
        String email = register("secret1");
        startAtLoginOptions();
        click(R.id.btnLoginWithEmail);
        click(R.id.txtForgotPassword);
        assertTrue(fragment("ForgotPasswordFragment", ForgotPasswordFragment.class).isVisible());
        type(R.id.edtEmail, "nobody@example.com");
        click(R.id.btnResetPwd);
        // An unknown address is refused by the backend with a toast.
        waitFor(() -> "No account with this email".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.edtEmail, email);
        click(R.id.btnResetPwd);
        assertEquals("A new password has been sent to " + email, dialogText());
        dialogOk();
        assertTrue(fragment("LoginFragment", LoginFragment.class).isVisible());
        // The new password is read from the last mail the backend recorded for this user, with its
        // fixed prefix removed.
        String mailed = backend.user(email).lastMail.replace("Your new password is: ", "");
        type(R.id.edtUsername, email);
        type(R.id.edtPassword, mailed);
        click(R.id.btnLogin);
        acceptEula();
        assertTrue(fragment("HomeFragment", HomeFragment1.class).isVisible());
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheNewOneLogsIn() {
        // signedInUser's password is "secret1", so "wrong1" is refused by the backend.
        String email = signedInUser();
        startMain();
        acceptEula();
        click(R.id.btnRight);
        click(R.id.txtChangePassword);
        assertTrue(fragment("ChangePasswordFragment", ChangePasswordFragment.class).isVisible());
        type(R.id.edtOldPassword, "wrong1");
        type(R.id.edtNewPassword, "newpass1");
        type(R.id.edtConfirmPassword, "newpass1");
        click(R.id.btnChangePassword);
        waitFor(() -> "Old password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.edtOldPassword, "secret1");
        click(R.id.btnChangePassword);
        assertEquals("Your password has been changed", dialogText());
        dialogOk();
        assertTrue(fragment("HomeFragment", HomeFragment1.class).isVisible());
        // A login from elsewhere with the new password succeeds, so the change reached the
        // backend.
        assertEquals("success", loginElsewhere(email, "newpass1").get("Response").getAsString());
    }

    @Test
    public void facebookLoginReachesHomeAfterACancelledOne() {
        // With null values the Facebook login ends without a user, so the app shows the abort
        // toast and stays on the options.
        Session.setStandInUser(null, null, null, null);
        startAtLoginOptions();
        click(R.id.btnLoginWithFb);
        assertEquals("Log in attempt aborted.", ShadowToast.getTextOfLatestToast());
        assertTrue(fragment("LoginOptionsFragment", LoginOptionsFragment.class).isVisible());
        Session.setStandInUser("fb42", "Fay", "fay@example.com", "fbtoken42");
        click(R.id.btnLoginWithFb);
        acceptEula();
        assertTrue(fragment("HomeFragment", HomeFragment1.class).isVisible());
        // The token the Facebook login gave must be live on the backend: chksession answers
        // authenticate "1".
        assertEquals("facebook", pref("login_type"));
        assertEquals("1", services("{\"action\":\"chksession\",\"auth_token\":\"" + pref("user_auth_token") + "\"}")
                .getAsJsonObject("Result").get("authenticate").getAsString());
        click(R.id.btnRight);
        // Change password is hidden for Facebook accounts.
        assertEquals(View.GONE, view(R.id.txtChangePassword).getVisibility());
    }

    /** An upload of this account finishes on the backend (as from the web), which raises its poll flag. */
    private void uploadFinishesElsewhere() {
        services("{\"action\":\"share\",\"method\":\"hosted\",\"auth_token\":\"" + pref("user_auth_token")
                + "\",\"platform\":\"url\",\"title\":\"Clip\",\"video_url\":\"http://example.com/clip.mp4\","
                + "\"upload\":[{\"platform\":\"youtube\",\"access_token\":\"yt\"}]}");
    }

    private int recentShown() {
        return fragment("HomeFragment", HomeFragment1.class).getView().<RecyclerView>findViewById(R.id.lstRecentUploads)
                .getAdapter().getItemCount();
    }

    @Test
    public void pollingAsksTheBackendAndALoginElsewhereEndsTheSession() {
        String email = register("secret1");
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        startAtLoginOptions();
        // The push registration id must exist before logging in, because the login sends it; it is
        // checked as the backend's device token.
        waitFor(() -> !GcmManager.getRegistrationId(main).isEmpty());
        logIn(email, "secret1", true);
        acceptEula();
        assertEquals(GcmManager.getRegistrationId(main), backend.user(email).deviceToken);
        // The poll timer is created only once Home shows.
        waitFor(() -> main.timer != null);
        assertEquals(0, recentShown());
        uploadFinishesElsewhere();
        // The task is run directly instead of waiting for the timer.
        main.timerTask.run(); // the timer's 20 s tick
        // One poll must both fetch the new upload and clear the backend's flag.
        waitFor(() -> recentShown() == 1 && !backend.user(email).pollFlag);
        loginElsewhere(email, "secret1");
        // The next poll finds the session replaced, shows the message and returns to the login
        // options with the user id cleared.
        main.timerTask.run();
        assertEquals(main.getString(R.string.logged_in_another_device_msg), dialogText());
        dialogOk();
        assertTrue(fragment("LoginOptionsFragment", LoginOptionsFragment.class).isVisible());
        assertEquals("", pref("user_id"));
    }

    @Test
    public void theSessionCheckAtStartEndsASessionTakenOverElsewhere() {
        // Registers for push first so the app starts with a registration id.
        GcmManager.getInstance(RuntimeEnvironment.getApplication()).register();
        waitFor(() -> !GcmManager.getRegistrationId(RuntimeEnvironment.getApplication()).isEmpty());
        String email = signedInUser();
        loginElsewhere(email, "secret1");
        // No poll is run here; the check at start alone has to find the session replaced.
        startMain();
        assertEquals(main.getString(R.string.logged_in_another_device_msg), dialogText());
        dialogOk();
        assertTrue(fragment("LoginOptionsFragment", LoginOptionsFragment.class).isVisible());
        assertEquals("", pref("user_auth_token"));
    }

    @Test
    public void aPushRefreshesTheScreenAlsoAfterAVisitToAbout() {
        signedInUser();
        startMain();
        acceptEula();
        click(R.id.btnRight);
        click(R.id.txtAbout);
        // Back from About to Home before the push arrives.
        main.onBackPressed();
        settle();
        assertEquals(0, recentShown());
        uploadFinishesElsewhere();
        // A push broadcast with the app's package as category; Home must fetch the finished upload
        // even after About was shown.
        main.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(main.getPackageName()));
        waitFor(() -> recentShown() == 1);
    }
}
