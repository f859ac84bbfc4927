/*
 * Drives the Manage platforms screen through each platform's connect path and checks that the
 * row's label flips between Connect and Disconnect. Each test starts from openPlatforms, finds
 * rows by their shown name, taps them through tapRow and undoes a connection with disconnect.
 * Sign-ins that hand off to another activity or to a web page are played by hand: the requested
 * activity is built and its result delivered to main, or the dialog WebView's client is called
 * with the URL the sign-in server redirects to. Work that finishes later is waited out with settle
 * or with waitFor and a condition.
 */
package com.braletro.vidoctopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;

import com.braletro.vidoctopus.auth.dailymotion.DailymotionHelper;
import com.braletro.vidoctopus.auth.dropbox.DropboxHelper;
import com.braletro.vidoctopus.auth.facebook.FacebookHelper;
import com.braletro.vidoctopus.auth.gdrive.GoogleDriveHelper;
import com.braletro.vidoctopus.auth.twitter.ConstantValues;
import com.braletro.vidoctopus.auth.twitter.TwitterDialog;
import com.braletro.vidoctopus.auth.twitter.TwitterHelper;
import com.braletro.vidoctopus.auth.vine.VineHelper;
import com.braletro.vidoctopus.auth.vimeo.VimeoHelper;
import com.braletro.vidoctopus.auth.youtube.YoutubeLoginHelper;
import com.braletro.vidoctopus.fragments.DropBoxFragment;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.android.AuthActivity;
import com.facebook.Session;
import com.google.android.gms.auth.api.signin.SignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import standin.BackendServer;

/** J14: Manage platforms connects and disconnects each platform. */
public class PlatformsTest extends AppTestBase {
    /** Vimeo's token URL and twitter4j's URLs at the sign-in stand-in (read when those classes load). */
    /** Home, then the menu's Manage platforms. */
    private void openPlatforms() {
        // The steps run in this order: a signed-in user before startMain, and the EULA accepted
        // before the menu is opened from btnRight.
        signedInUser();
        startMain();
        acceptEula();
        click(R.id.btnRight);
        click(R.id.txtPlatforms);
    }

    /** The list row of a platform, by its shown name. */
    private View row(String name) {
        ListView list = view(R.id.listView);
        // Only rows the ListView has laid out as children are searched, so a row scrolled out of
        // view would not be found; the first row whose txtPlatformName text equals name exactly is
        // returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            if (text(r.findViewById(R.id.txtPlatformName)).equals(name)) return r;
        }
        // An unknown name fails the test here with an AssertionError, rather than returning null
        // to the caller.
        throw new AssertionError("no row " + name);
    }

    private String label(String name) {
        // The txtConnect text is the connection state the tests read: "Connect" when unconnected,
        // "Disconnect" once signed in.
        return text(row(name).findViewById(R.id.txtConnect));
    }

    private void tapRow(String name) {
        // performClick returns true only if the button has a click listener, so this also checks
        // the row is wired; settle then runs the work the click posted.
        assertTrue(row(name).findViewById(R.id.btnConnect).performClick());
        settle();
    }

    /** Disconnects after the confirmation. */
    private void disconnect(String name) {
        // Tapping a connected row asks for confirmation in a TxtOnlyDialog, and only its OK button
        // disconnects.
        tapRow(name);
        fragment("TxtOnlyDialog", DialogFragment.class).getView().findViewById(R.id.btnOk).performClick();
        settle();
        // Each caller therefore ends with the row back in the unconnected state.
        assertEquals("Connect", label(name));
    }

    /** The Google account screen the app opened, played by the user, and its result handed back. */
    private void googleSignIn() {
        // This must be the next activity main started for a result, so nothing else may be started
        // between the row tap and this call.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(SignInActivity.class, asked.intent).setup().get();
        // receiveResult matches the request by its intent and hands the built screen's result code
        // and data to main as an activity result.
        shadowOf(main).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void youtubeConnectsThroughGoogleSignIn() {
        openPlatforms();
        // Seven platform rows are expected in the adapter.
        assertEquals(7, ((ListView) view(R.id.listView)).getAdapter().getCount());
        assertEquals("Connect", label("Youtube"));
        // The account is set before the tap because googleSignIn builds the sign-in screen after
        // it.
        SignInActivity.standin = "me@example.com";
        tapRow("Youtube");
        googleSignIn();
        // The label changes later than one settle, so it is awaited with waitFor.
        waitFor(() -> label("Youtube").equals("Disconnect"));
        // Category id "10" resolving to "Music" shows the helper has its category list after
        // connecting.
        assertEquals("Music", YoutubeLoginHelper.getInstance().getCategoryFromId("10").getName());
        disconnect("Youtube");
    }

    @Test
    public void googleDriveConnectsThroughGoogleSignIn() {
        openPlatforms();
        SignInActivity.standin = "me@example.com";
        tapRow("Google Drive");
        googleSignIn();
        waitFor(() -> label("Google Drive").equals("Disconnect"));
        // A non-null refresh token shows the token exchange was stored in GoogleDriveHelper.
        assertNotNull(GoogleDriveHelper.getInstance().getRefreshInfo().getRefresh_token());
        disconnect("Google Drive");
    }

    @Test
    public void dailymotionSendsTheEncryptedCredentials() {
        openPlatforms();
        tapRow("Dailymotion");
        // The Dailymotion row asks for credentials in a dialog found by its fragment tag
        // EdtTxtOnlyDialog; the same view is reused for both attempts below.
        View dialog = fragment("EdtTxtOnlyDialog", DialogFragment.class).getView();
        ((EditText) dialog.findViewById(R.id.edtUsername)).setText("dm@example.com");
        dialog.findViewById(R.id.btnOk).performClick();
        settle();
        // With only the username filled, OK sets an error on the password field and the row stays
        // unconnected.
        assertNotNull(((EditText) dialog.findViewById(R.id.edtPassword)).getError());
        assertEquals("Connect", label("Dailymotion"));
        ((EditText) dialog.findViewById(R.id.edtPassword)).setText("dmsecret");
        dialog.findViewById(R.id.btnOk).performClick();
        waitFor(() -> label("Dailymotion").equals("Disconnect"));
        // The helper keeps the credentials encrypted, so they are read back through
        // BackendServer.decryptCredential to compare with what was typed.
        assertEquals("dm@example.com", BackendServer.decryptCredential(DailymotionHelper.getInstance().getUsername()));
        assertEquals("dmsecret", BackendServer.decryptCredential(DailymotionHelper.getInstance().getPassword()));
        disconnect("Dailymotion");
        // Disconnecting clears the stored username.
        assertEquals("", DailymotionHelper.getInstance().getUsername());
    }

    /** The sign-in page at the sign-in stand-in, as the WebView would open it: where it sends the browser. */
    private static String redirectOf(String page) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        // Redirects are not followed so the 302 itself can be read; its Location header is where
        // the page would send the WebView, and the callers hand that URL to the WebView's client
        // themselves.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    private WebView webView(android.app.Dialog dialog) {
        return (WebView) dialog.findViewById(R.id.webv);
    }

    @Test
    public void vimeoTakesTheCodeFromTheRedirectWithItsState() throws Exception {
        openPlatforms();
        tapRow("Vimeo");
        WebView web = webView(fragment("webDialog", DialogFragment.class).getDialog());
        // The last URL the dialog's WebView loaded is the Vimeo authorize page; its host prefix is
        // rewritten to the sign-in server's vimeo/ path so the request goes to the local server.
        String page = shadowOf(web).getLastLoadedUrl();
        String redirect = redirectOf(page.replace("https://api.vimeo.com/", signIn.baseUrl() + "vimeo/"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The redirect with its state parameter replaced by "forged" must be refused, leaving the
        // label at Connect; only the unchanged redirect, carrying the state the app put in the
        // page URL, completes the connect.
        client.onPageStarted(web, redirect.replaceAll("state=[^&]*", "state=forged"), null);
        settle();
        assertEquals("Connect", label("Vimeo"));
        client.onPageStarted(web, redirect, null);
        waitFor(() -> label("Vimeo").equals("Disconnect"));
        assertFalse(VimeoHelper.getInstance().getRefreshInfo().getAccess_token().isEmpty());
        disconnect("Vimeo");
    }

    @Test
    public void facebookSessionBringsPagesAndGroups() {
        // The Facebook user and token are fixed first; the backend then holds one page ("p1", flag
        // false) and one group ("g1", flag true) for that token.
        Session.setStandInUser("42", "Fb User", "fb@example.com", "fb-token-42");
        backend.addFacebookTarget("fb-token-42", false, "p1", "My Page");
        backend.addFacebookTarget("fb-token-42", true, "g1", "My Group");
        openPlatforms();
        tapRow("Facebook");
        // Waits for the groups list as well as the label, since the assertions below read both the
        // pages and the groups.
        waitFor(() -> label("Facebook").equals("Disconnect") && FacebookHelper.getInstance().getFacebookGroups() != null);
        assertEquals("My Page", FacebookHelper.getInstance().getFacebookPageFromId("p1").getPage_name());
        assertEquals("My Group", FacebookHelper.getInstance().getFacebookGroupFromId("g1").getGroup_name());
        disconnect("Facebook");
        // Disconnecting resets the pages list to null.
        assertNull(FacebookHelper.getInstance().getFacebookPages());
    }

    @Test
    public void facebookConnectsAfterAFeedAndARequestsDialogClosed() {
        Session.setStandInUser("43", "Fb User", "fb43@example.com", "fb-token-43");
        openPlatforms();
        // A feed dialog and then a requests dialog are opened and settled before connecting; the
        // test checks that connecting still works after both have closed.
        FacebookHelper.getInstance().showFBDialog(FacebookHelper.FBDialogType.FEED_DIALOG, new Bundle());
        settle();
        FacebookHelper.getInstance().showFBDialog(FacebookHelper.FBDialogType.REQUEST_DIALOG, new Bundle());
        settle();
        tapRow("Facebook");
        waitFor(() -> label("Facebook").equals("Disconnect"));
        disconnect("Facebook");
    }

    /** Twitter's authorize page, as the dialog's WebView opens it, and the callback it sends the WebView to. */
    private void twitterAuthorize() throws Exception {
        // ShadowDialog.getLatestDialog gives the most recently shown dialog, which must become the
        // TwitterDialog before its WebView is read.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TwitterDialog);
        WebView web = webView(ShadowDialog.getLatestDialog());
        // The authorize page's 302 yields the callback URL, and shouldOverrideUrlLoading must
        // return true for it so the app handles the callback instead of the WebView loading it.
        String callback = redirectOf(shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
    }

    @Test
    public void twitterConnectsAgainAfterDisconnecting() throws Exception {
        openPlatforms();
        // Two rounds check that a second sign-in works after the first disconnect.
        for (int i = 0; i < 2; i++) {
            tapRow("Twitter");
            twitterAuthorize();
            waitFor(() -> label("Twitter").equals("Disconnect"));
            disconnect("Twitter");
        }
    }

    @Test
    public void aTweetQueuedBeforeAFailedTwitterLoginIsNotPostedAgain() {
        openPlatforms();
        // Posting a status while unconnected opens the Twitter login dialog.
        TwitterHelper.getInstance().updateStatus("Hello");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TwitterDialog);
        WebView web = webView(ShadowDialog.getLatestDialog());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ConstantValues.TWITTER_CALLBACK_URL); // back without a verifier
        // Two settles let the failed login's follow-up work run, including any second login dialog
        // it might open, before the dialogs are counted.
        settle();
        settle();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof TwitterDialog).count()); // no second login dialog
        assertEquals("Connect", label("Twitter"));
    }

    @Test
    public void vineTakesAnEmailWithAPlusOrAHyphen() {
        openPlatforms();
        // The login is started directly with an empty callback, which shows the VineAuthDialog.
        VineHelper.getInstance().login(() -> { });
        settle();
        View dialog = fragment("VineAuthDialog", DialogFragment.class).getView();
        ((EditText) dialog.findViewById(R.id.edtUsername)).setText("jo+vine@my-site.com");
        // An email with "+" and "-" must pass the username check, so no error is set on it.
        dialog.findViewById(R.id.btnOk).performClick();
        assertNull(((EditText) dialog.findViewById(R.id.edtUsername)).getError());
        assertNotNull(((EditText) dialog.findViewById(R.id.edtPassword)).getError()); // the password is asked for next
    }

    @Test
    public void dropboxFinishesSignInOnResume() {
        // The token the Dropbox auth session will report is set before the tap.
        AndroidAuthSession.setStandInUserToken("db-token-1");
        openPlatforms();
        tapRow("Dropbox");
        // The AuthActivity the tap started is built and run by hand; the sign-in completes only
        // when main passes through pause and resume.
        Robolectric.buildActivity(AuthActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        controller.pause().resume();
        settle();
        assertEquals("Disconnect", label("Dropbox"));
        // The stored access token is the one set before the tap.
        assertEquals("db-token-1", DropboxHelper.getInstance().getAccessToken());
        disconnect("Dropbox");
    }

    @Test
    public void advancedSettingsTabAndSelectionIconFollowTheConnection() {
        signedInUser();
        // Starting main with a shared Dropbox link brings up the SelectionFragment, which is
        // awaited below.
        startMain(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://www.dropbox.com/s/abc/clip.mp4?dl=0"));
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("SelectionFragment") != null);
        settle();
        click(R.id.imgDb);
        // The paused main looper is advanced by one second of virtual time so work posted with a
        // delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DropBoxFragment tab = null;
        // The DropBoxFragment is among the child fragments of the AdvanceSettingsFragment; its
        // rltConnect panel shows while Dropbox is unconnected.
        for (Fragment f : fragment("AdvanceSettingsFragment", Fragment.class).getChildFragmentManager().getFragments())
            if (f instanceof DropBoxFragment) tab = (DropBoxFragment) f;
        View panel = tab.getView().findViewById(R.id.rltConnect);
        assertTrue(panel.isShown());
        AndroidAuthSession.setStandInUserToken("db-token-2");
        tab.getView().findViewById(R.id.btnConnect).performClick();
        Robolectric.buildActivity(AuthActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        controller.pause().resume();
        settle();
        // After sign-in completes on resume, the connect panel is hidden.
        assertFalse(panel.isShown());
        main.onBackPressed();
        settle();
        // Back on the selection screen, imgDb is selected while Dropbox is connected, and
        // unselected after disconnecting from Manage platforms.
        assertTrue(view(R.id.imgDb).isSelected());
        click(R.id.btnRight);
        click(R.id.txtPlatforms);
        disconnect("Dropbox");
        main.onBackPressed();
        settle();
        assertFalse(view(R.id.imgDb).isSelected());
    }

    @Test
    public void declinedSignInsLeaveTheRowsUnconnected() {
        // Every sign-in source is set to decline: no Google account, no Facebook user, no Dropbox
        // token.
        SignInActivity.standin = null;
        Session.setStandInUser(null, null, null, null);
        AndroidAuthSession.setStandInUserToken(null);
        openPlatforms();
        tapRow("Youtube");
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(SignInActivity.class, asked.intent).setup().get();
        // Backing out of the sign-in screen sets its result before it is delivered to main, which
        // shows the "Request Canceled" toast.
        screen.onBackPressed();
        shadowOf(main).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
        assertEquals("Request Canceled", ShadowToast.getTextOfLatestToast());
        // With no Facebook user and no Dropbox token, these taps end without connecting.
        tapRow("Facebook");
        tapRow("Dropbox");
        Robolectric.buildActivity(AuthActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        controller.pause().resume();
        settle();
        tapRow("Vimeo");
        android.app.Dialog vimeo = fragment("webDialog", DialogFragment.class).getDialog();
        WebView web = webView(vimeo);
        // An error=access_denied redirect closes the Vimeo dialog.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://app.example/oauth_redirect.php?error=access_denied", null);
        settle();
        assertFalse(vimeo.isShowing());
        tapRow("Twitter");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TwitterDialog);
        web = webView(ShadowDialog.getLatestDialog());
        // A callback with denied=1 closes the Twitter dialog.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ConstantValues.TWITTER_CALLBACK_URL + "?denied=1");
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The platform name is the assertion message, so a failure names the row.
        for (String name : new String[]{"Youtube", "Facebook", "Dropbox", "Vimeo", "Twitter"})
            assertEquals(name, "Connect", label(name));
    }
}
