/*
 * Drives the app end to end under Robolectric. Each test signs a user in, opens the Selection
 * screen for a small real clip made with ffmpeg, and taps icons, dialogs and tabs. It then checks
 * the shared VideoDistributionRequest singleton, toasts, dialogs or what the backend returns. The
 * helpers share the activity `main` and the fields paid and summarySchedule, and selection must
 * run before any icon is tapped. Tests that change backend config, the default time zone or the
 * Facebook session put them back in finally blocks, and the @After method resets payment and the
 * Twitter duration.
 */
package com.braletro.vidoctopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.braletro.vidoctopus.auth.facebook.FacebookHelper;
import com.braletro.vidoctopus.auth.twitter.ConstantValues;
import com.braletro.vidoctopus.auth.twitter.TwitterHelper;
import com.braletro.vidoctopus.database.DataBaseHandler;
import com.braletro.vidoctopus.entities.VideoInfo;
import com.braletro.vidoctopus.entities.VideoInfoObtained;
import com.braletro.vidoctopus.fragments.AdvanceSettingsFragment;
import com.braletro.vidoctopus.fragments.BaseFragment;
import com.braletro.vidoctopus.fragments.DropBoxFragment;
import com.braletro.vidoctopus.fragments.FacebookFragment;
import com.braletro.vidoctopus.fragments.HomeFragment1;
import com.braletro.vidoctopus.fragments.InstagramFragment;
import com.braletro.vidoctopus.fragments.SelectionFragment;
import com.braletro.vidoctopus.fragments.SummaryFragment;
import com.braletro.vidoctopus.fragments.TrimFragment;
import com.braletro.vidoctopus.fragments.TwitterFragment;
import com.braletro.vidoctopus.fragments.VimeoFragment;
import com.braletro.vidoctopus.fragments.YoutubeFragment;
import com.braletro.vidoctopus.helpers.FFMpegHelper;
import com.braletro.vidoctopus.helpers.PreferenceHelper;
import com.braletro.vidoctopus.requests.PlatformInfoRequest;
import com.braletro.vidoctopus.requests.VideoDistributionRequest;
import com.braletro.vidoctopus.webapi.HttpMultipartPost;
import com.facebook.Session;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.JsonObject;
import com.library.google_inapp.util.IabHelper;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** J10-J13: trim, logo and watermark (premium), a video's details, its platforms for this upload, and its distribution. */
public class DistributeTest extends AppTestBase {

    /**
     * Full free-user path with Dropbox. After distribute the app is back on Home, the recent list
     * holds one upload, and the backend's history entry carries the title "clip" (openSelection
     * strips ".mp4" from clip.mp4) and a Dropbox link ending in .mp4.
     */
    @Test
    public void localVideoIsUploadedSharedAndShowsAmongRecentUploads() throws Exception {
        selection("dropbox_data", "dropbox-token");
        click(R.id.imgDb);
        distribute();
        assertTrue(fragment("HomeFragment", HomeFragment1.class).isVisible());
        RecyclerView recent = view(R.id.lstRecentUploads);
        // The adapter can still be null when polling starts, so the null check comes first and the
        // && keeps getItemCount from being called on it.
        waitFor(() -> recent.getAdapter() != null && recent.getAdapter().getItemCount() == 1);
        // The answer is walked as Result, then videos[0], then platforms[0]; index 0 is the single
        // upload this test made, queried with the stored auth token.
        JsonObject posted = services("{\"action\":\"history\",\"method\":\"recent\",\"auth_token\":\"" + token() + "\"}")
                .getAsJsonObject("Result").getAsJsonArray("videos").get(0).getAsJsonObject();
        assertEquals("clip", posted.get("title").getAsString());
        JsonObject post = posted.getAsJsonArray("platforms").get(0).getAsJsonObject();
        assertEquals("dropbox", post.get("platform").getAsString());
        assertTrue(post.get("video_link").getAsString().endsWith(".mp4"));
    }

    /**
     * The Summary screen must still be found by its tag after the activity is rebuilt.
     */
    @Test
    public void theSummaryOutlivesATurnOfTheDevice() throws Exception {
        selection("dropbox_data", "dropbox-token");
        click(R.id.imgDb);
        click(R.id.txtDistribute);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("SummaryFragment") != null);
        settle();
        controller.recreate(); // the device turns: the activity and its fragments are built again
        // recreate builds a new activity, so `main` is read again from the controller; the old
        // reference would point at the destroyed one.
        main = controller.get();
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("SummaryFragment") instanceof SummaryFragment);
    }

    /**
     * Two refusals in a row. Upload quota 0 shows the limit dialog, and free file size 0 makes the
     * 5 s clip too large to upload.
     */
    @Test
    public void quotaAndSizeLimitsRefuseWithTheAppsMessages() throws Exception {
        selection("dropbox_data", "dropbox-token");
        click(R.id.imgDb);
        // With maximum_uploads at 0 the first Distribute tap is refused at once; the finally puts
        // 5 back even if an assertion fails.
        backend.config().addProperty("maximum_uploads", 0);
        try {
            click(R.id.txtDistribute);
            waitFor(() -> dialogShowing("TxtOnlyDialog"));
            assertEquals(main.getString(R.string.upload_limit_reached), text(dialogView("TxtOnlyDialog", R.id.dialog_title)));
            // Closes the limit dialog before the second case starts.
            dialogView("TxtOnlyDialog", R.id.btnClose).performClick();
        } finally {
            backend.config().addProperty("maximum_uploads", 5);
        }
        backend.config().addProperty("free_file_size", 0);
        try {
            // With both flags set, the second tap goes straight on to the upload with no Summary
            // or consent step, which is where the size limit applies.
            PreferenceHelper.getInstance().setBol("is_summary_checked", true);
            PreferenceHelper.getInstance().setBol("is_copyright_msg_checked", true);
            click(R.id.txtDistribute);
            later(1000);
            // Either the app's own failure string or a toast mentioning "larger than" counts as
            // the refusal, and the user stays on Selection.
            waitFor(() -> main.getString(R.string.failed_to_upload_video).equals(ShadowToast.getTextOfLatestToast())
                    || String.valueOf(ShadowToast.getTextOfLatestToast()).contains("larger than"));
            assertTrue(fragment("SelectionFragment", SelectionFragment.class).isVisible());
        } finally {
            backend.config().addProperty("free_file_size", 400);
        }
    }

    /**
     * Edits made in the details dialog reach the request and the Vimeo entry, and the tagline is
     * saved for later. Quality and privacy picks also land in the request, and scheduling stays
     * closed to a free user.
     */
    @Test
    public void detailsQualityAndPrivacyFillTheRequestAndTheTaglineIsOfferedAgain() throws Exception {
        selection("vimeo_data", "{\"access_token\":\"vm-token\",\"refresh_token\":\"vm-refresh\"}");
        click(R.id.imgVm);
        click(R.id.txtEdit);
        ((EditText) dialogView("EdtVideoDialog", R.id.edtTitle)).setText("Trip");
        ((EditText) dialogView("EdtVideoDialog", R.id.edtDescription)).setText("By the sea");
        ((EditText) dialogView("EdtVideoDialog", R.id.edtTags)).setText("sea,trip");
        ((EditText) dialogView("EdtVideoDialog", R.id.edtTagLine)).setText("Filmed by us");
        dialogView("EdtVideoDialog", R.id.btnOk).performClick();
        settle();
        VideoDistributionRequest request = VideoDistributionRequest.getInstance();
        PlatformInfoRequest vimeo = request.getUpload().get(0);
        assertEquals("Trip", request.getTitle());
        assertEquals("Trip", text(view(R.id.txtVideoTitle)));
        // The tagline is appended to the description after a blank line, giving "By the sea" +
        // "\n\n" + "Filmed by us".
        assertEquals("By the sea\n\nFilmed by us", vimeo.getDescription());
        assertEquals("sea,trip", vimeo.getTags());
        // The tagline was stored in the database, so the next time the dialog opens its
        // autocomplete offers it as the first item.
        assertTrue(DataBaseHandler.getInstance().getAllTaglines().contains("Filmed by us"));
        click(R.id.txtEdit);
        ArrayAdapter<?> offered = (ArrayAdapter<?>) ((AutoCompleteTextView) dialogView("EdtVideoDialog", R.id.edtTagLine)).getAdapter();
        assertEquals("Filmed by us", offered.getItem(0));
        // Dismissed directly, because nothing else is to be saved from this second opening.
        fragment("EdtVideoDialog", DialogFragment.class).dismiss();
        settle();

        click(R.id.imgBtnVQ);
        pick(1); // Medium
        // The quality is stored with the row's capitalised label.
        assertEquals("Medium", request.getVideo_quality());
        click(R.id.imgBtnPrivacy);
        pick(0); // Private
        // Privacy is stored in lower case even though the picked row is labelled Private.
        assertEquals("private", request.getPrivacy());

        click(R.id.imgBtnSchedule); // premium: a free user meets the gate
        waitFor(() -> dialogShowing("TxtOnlyDialog"));
        assertEquals(main.getString(R.string.premium_feature), text(dialogView("TxtOnlyDialog", R.id.dialog_title)));
        // The premium gate leaves the schedule as an empty string.
        assertEquals("", request.getSchedule());
    }

    /**
     * Tapping an unconnected platform opens its settings tab without adding an entry. Pressing
     * Done in the Dropbox tab adds a titled entry, and tapping a selected icon removes the entry
     * again.
     */
    @Test
    public void platformIconsAndAdvancedSettingsFillTheUploadEntries() throws Exception {
        selection("dropbox_data", "dropbox-token");
        click(R.id.imgFb); // not connected: its tab opens to connect
        later(600);
        AdvanceSettingsFragment settings = fragment("AdvanceSettingsFragment", AdvanceSettingsFragment.class);
        assertEquals(0, ((ViewPager) settings.getView().findViewById(R.id.pager)).getCurrentItem());
        // The Facebook tap opened the first pager page and added nothing to the request.
        assertTrue(VideoDistributionRequest.getInstance().getUpload().isEmpty());

        DropBoxFragment dropbox = null;
        // Keeps the last DropBoxFragment found among the pager's child fragments.
        for (Fragment f : settings.getChildFragmentManager().getFragments()) {
            if (f instanceof DropBoxFragment) dropbox = (DropBoxFragment) f;
        }
        ((EditText) dropbox.getView().findViewById(R.id.edtTitle)).setText("For my box");
        // performClick returns true only when a click listener is attached, so this also checks
        // that Done is wired.
        assertTrue(dropbox.getView().findViewById(R.id.btnDone).performClick());
        // Going back leaves the settings, and the entry saved by Done stays in the request.
        main.onBackPressed();
        settle();
        PlatformInfoRequest entry = VideoDistributionRequest.getInstance().getUpload().get(0);
        assertEquals("dropbox", entry.getPlatform());
        assertEquals("For my box", entry.getTitle());
        assertTrue(view(R.id.imgDb).isSelected());
        click(R.id.imgDb); // deselected: the entry leaves the request
        assertTrue(VideoDistributionRequest.getInstance().getUpload().isEmpty());
    }

    /**
     * "Use for all" copies one tab's title into every other tab, but it does not change which
     * platforms are chosen. The later back press saves only the tab that was edited last.
     */
    @Test
    public void useForAllFillsTheOtherTabsButNeitherDropsNorAddsTheirUploads() throws Exception {
        selection("dropbox_data", "dropbox-token");
        // YouTube and Vimeo count as connected through their stored JSON, Twitter through its
        // logged-in flag and helper, and Facebook through a session for user 42.
        PreferenceHelper.getInstance().setString("youtube_data", "{\"access_token\":\"yt\",\"expires_in\":\"3600\",\"refresh_token\":\"yt-r\"}");
        PreferenceHelper.getInstance().setString("vimeo_data", "{\"access_token\":\"vm-token\",\"refresh_token\":\"vm-refresh\"}");
        PreferenceHelper.getInstance().setBol(ConstantValues.PREFERENCE_TWITTER_IS_LOGGED_IN, true);
        TwitterHelper.getInstance().onCreate(null);
        Session.setActiveSession(null);
        Session.setStandInUser("42", "Fb User", "fb@example.com", "fb-token-42");
        try {
            FacebookHelper.getInstance().login();
            settle();
            click(R.id.imgFb); // chosen
            click(R.id.imgDb);
            click(R.id.imgUt); // chosen, then withdrawn
            click(R.id.imgUt);
            click(R.id.btnAdv);
            later(600);
            AdvanceSettingsFragment settings = fragment("AdvanceSettingsFragment", AdvanceSettingsFragment.class);
            ((EditText) tab(settings, TwitterFragment.class).getView().findViewById(R.id.edtTitle)).setText("Tweet it"); // typed, never Done
            View vimeo = tab(settings, VimeoFragment.class).getView();
            ((EditText) vimeo.findViewById(R.id.edtTitle)).setText("Holiday");
            // Ticking "use for all" on the Vimeo tab copies its title "Holiday" to the Dropbox and
            // Twitter tabs, as the two checks below show.
            assertTrue(vimeo.findViewById(R.id.checkUseForAll).performClick());
            settle();
            assertEquals("Holiday", text(tab(settings, DropBoxFragment.class).getView().findViewById(R.id.edtTitle)));
            assertEquals("Holiday", text(tab(settings, TwitterFragment.class).getView().findViewById(R.id.edtTitle)));
            assertEquals("[facebook, dropbox]", platforms()); // the chosen ones stay
            main.onBackPressed(); // saves the tab the user typed in last, and only that one
            settle();
            // Vimeo is appended after the entries that were already chosen.
            assertEquals("[facebook, dropbox, vimeo]", platforms());
        } finally {
            // Logs Twitter out and clears the Facebook session so that neither carries over into
            // other tests.
            TwitterHelper.getInstance().logout();
            Session.setStandInUser(null, null, null, null);
            Session.setActiveSession(null);
        }
    }

    /**
     * With a 4000 ms Google Drive limit, the 5 s clip (5000 ms) is refused with a toast and is
     * never added, even on a second tap.
     */
    @Test
    public void aVideoLongerThanGoogleDrivesLimitIsNotAddedForIt() throws Exception {
        backend.config().addProperty("duration_google_drive", 4000);
        try {
            selection("googledrive_data", "{\"access_token\":\"gd-token\",\"expires_in\":\"3600\",\"refresh_token\":\"gd-refresh\"}");
            click(R.id.imgGd);
            assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("the limit of Google Drive."));
            click(R.id.imgGd);
            assertFalse(view(R.id.imgGd).isSelected());
            assertTrue(VideoDistributionRequest.getInstance().getUpload().isEmpty());
        } finally {
            // Puts -1 back even if an assertion fails.
            backend.config().addProperty("duration_google_drive", -1);
        }
    }

    /**
     * A settings tab shows the title of an entry set aside for its platform. Given an empty cache,
     * it falls back to the title of the video it is handed.
     */
    @Test
    public void aTabShowsTheTitleOfTheVideoItIsGivenWhenNothingWasKeptAsideForIt() throws Exception {
        selection("dropbox_data", "dropbox-token");
        click(R.id.btnAdv);
        later(600);
        AdvanceSettingsFragment settings = fragment("AdvanceSettingsFragment", AdvanceSettingsFragment.class);
        InstagramFragment instagram = InstagramFragment.newInstance(); // no tab of the pager: shown alone
        main.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, instagram).commitNow();
        // Three pager tabs plus the Instagram fragment; names[i] gives each one's platform for its
        // cached entry.
        BaseFragment[] tabs = {tab(settings, FacebookFragment.class), tab(settings, YoutubeFragment.class),
                tab(settings, VimeoFragment.class), instagram};
        String[] names = {"facebook", "youtube", "vimeo", "instagram"};
        // Each platform is checked twice. A cached entry titled "Kept aside" wins over the video
        // title "First", and with an empty list the video title "Second" is shown.
        for (int i = 0; i < tabs.length; i++) {
            PlatformInfoRequest kept = new PlatformInfoRequest();
            kept.setPlatform(names[i]);
            kept.setTitle("Kept aside");
            kept.setPost_on_wall("1");
            ArrayList<PlatformInfoRequest> cache = new ArrayList<>();
            cache.add(kept);
            tabs[i].setVideoInformation(details("First"), cache, false);
            EditText title = tabs[i].getView().findViewById(R.id.edtTitle);
            assertEquals("Kept aside", text(title));
            tabs[i].setVideoInformation(details("Second"), new ArrayList<PlatformInfoRequest>(), false);
            // names[i] is the assertion message, so a failure names the platform.
            assertEquals(names[i], "Second", text(title));
        }
    }

    /**
     * A hosted (non-local) video's URL reaches the request URL-encoded, both at first and after
     * the quality changes.
     */
    @Test
    public void aHostedVideoKeepsItsUrlEncodedWhenTheQualityChanges() throws Exception {
        signedInUser();
        startMain();
        acceptEula();
        VideoInfoObtained info = new VideoInfoObtained();
        info.setTitle("Hosted");
        ArrayList<VideoInfo> list = new ArrayList<>();
        for (String q : new String[]{"High", "Medium", "Low"}) {
            VideoInfo v = new VideoInfo();
            v.setQuality(q);
            v.setType("mp4");
            // "?sig=a&b" holds characters that URLEncoder rewrites (?, = and &), so the checks
            // show that the request keeps the encoded form.
            v.setVideo_url("https://cdn.example/v/clip-" + q + ".mp4?sig=a&b");
            list.add(v);
        }
        info.setInfo(list);
        info.setPlatform("unknown");
        main.addFragment(SelectionFragment.newInstance(info), "SelectionFragment");
        settle();
        VideoDistributionRequest request = VideoDistributionRequest.getInstance();
        // High, the first entry, is in the request before any pick; picking row 1 switches it to
        // the Medium URL, still encoded.
        assertEquals(URLEncoder.encode("https://cdn.example/v/clip-High.mp4?sig=a&b", "UTF-8"), request.getVideo_url());
        click(R.id.imgBtnVQ);
        pick(1); // Medium
        assertEquals(URLEncoder.encode("https://cdn.example/v/clip-Medium.mp4?sig=a&b", "UTF-8"), request.getVideo_url());
    }

    /**
     * Facebook with publishing permissions declined is not added at once; the user is asked to
     * allow them. Once they are granted the icon is selected with one Facebook entry, and the next
     * tap just removes it.
     */
    @Test
    public void facebookWithDeclinedPermissionsIsAddedOnceTheUserAllowsThem() throws Exception {
        Session.setActiveSession(null); // no session left by another test
        selection("dropbox_data", "dropbox-token");
        // The four permission names passed here are the ones the user declined.
        Session.setStandInUser("42", "Fb User", "fb@example.com", "fb-token-42",
                "publish_actions", "publish_pages", "manage_pages", "user_managed_groups");
        try {
            FacebookHelper.getInstance().login(); // connected earlier, publishing declined
            settle();
            click(R.id.imgFb);
            Session.setStandInUser("42", "Fb User", "fb@example.com", "fb-token-42"); // this time the user grants all
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
            assertTrue(view(R.id.imgFb).isSelected());
            assertEquals(1, VideoDistributionRequest.getInstance().getUpload().size());
            assertEquals("facebook", VideoDistributionRequest.getInstance().getUpload().get(0).getPlatform());
            click(R.id.imgFb); // granted now: a plain toggle
            assertTrue(VideoDistributionRequest.getInstance().getUpload().isEmpty());
        } finally {
            Session.setStandInUser(null, null, null, null);
            Session.setActiveSession(null);
        }
    }

    /** J10 (premium trim, logo and watermark). */
    @After
    public void storeUnpaid() throws Exception {
        // Resets the billing state to unpaid after every test.
        setPaid(false);
        // Puts -1 back for the Twitter length, which the trim test sets to 4000 outside any try.
        backend.config().addProperty("duration_twitter", -1);
    }

    /**
     * A subscriber trims an 8 s clip to Twitter's 4 s limit and adds a watermark. The file shared
     * on Twitter is then measured with ffprobe.
     */
    @Test
    public void subscriberTrimsToAPlatformsLengthWithAWatermarkAndTheTrimmedFileIsShared() throws Exception {
        backend.config().addProperty("duration_twitter", 4000);
        String email = signedInUser();
        // Twitter counts as connected through its logged-in flag and two OAuth token preferences.
        PreferenceHelper.getInstance().setBol("twitter_is_logged_in", true);
        PreferenceHelper.getInstance().setString("twitter_oauth_token", "tw-token");
        PreferenceHelper.getInstance().setString("twitter_oauth_token_secret", "tw-secret");
        boughtSubscription();
        startMain();
        acceptEula();
        subscribed();
        // The backend has recorded the subscription for this user's email.
        assertTrue(backend.user(email).subscribed);

        File clip = video("long", 8);
        openSelection(main, clip);
        // A local video opens the trim screen by itself.
        assertTrue(fragment("TrimFragment", TrimFragment.class).isVisible());
        // Hands the video view a prepared MediaPlayer, so the trim screen knows the clip's length.
        playerReady(view(R.id.videoView), clip);
        later(600);
        ImageView strip = view(R.id.imgVid2);
        waitFor(() -> strip.getDrawable() instanceof BitmapDrawable); // a frame ffmpeg took from the video
        click(R.id.imgTw); // fit the slice to Twitter's length
        // The first tap opens the watermark field, the text is typed, and the second tap keeps it.
        click(R.id.btnAddWaterMark);
        type(R.id.edtWaterMark, "Octopus");
        click(R.id.btnAddWaterMark);
        click(R.id.txtDoneSettings);

        assertEquals("Octopus", VideoDistributionRequest.getInstance().getWatermark_text());
        click(R.id.imgTw); // the slice fits: Twitter is accepted
        assertEquals("twitter", VideoDistributionRequest.getInstance().getUpload().get(0).getPlatform());
        distribute();
        JsonObject post = services("{\"action\":\"history\",\"method\":\"recent\",\"auth_token\":\"" + token() + "\"}")
                .getAsJsonObject("Result").getAsJsonArray("videos").get(0).getAsJsonObject()
                .getAsJsonArray("platforms").get(0).getAsJsonObject();
        // 8 s trimmed to Twitter's 4000 ms should last about 4 s; the 3.5 to 4.5 window leaves
        // room for the encoder.
        double seconds = duration(post.get("video_link").getAsString());
        assertTrue("trimmed to " + seconds, seconds > 3.5 && seconds < 4.5);
    }

    /**
     * A subscriber adds a watermark and then a logo picked from the gallery. While the logo is
     * being edited a long press on the watermark does not open it, and back presses first save the
     * logo, then leave the trim screen.
     */
    @Test
    public void subscriberEditsTheLogoAndTheWatermarkOneAtATime() throws Exception {
        signedInUser();
        boughtSubscription();
        startMain();
        acceptEula();
        subscribed();
        File clip = video("branded", 5);
        openSelection(main, clip);
        playerReady(view(R.id.videoView), clip);
        settle();
        click(R.id.btnAddWaterMark);
        type(R.id.edtWaterMark, "Octopus");
        click(R.id.btnAddWaterMark);
        click(R.id.btnAddLogo); // the gallery opens; a logo comes back
        File logo = new File(Environment.getExternalStorageDirectory(), "logo.png");
        // Writes a 40x40 PNG to external storage, to be returned as the gallery's pick.
        try (FileOutputStream out = new FileOutputStream(logo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the gallery intent that the logo tap started with RESULT_OK and the PNG's file
        // URI.
        Shadows.shadowOf(main).receiveResult(Shadows.shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(logo)));
        settle();
        // Once a logo is set, the button's label reads remove_logo.
        assertEquals(main.getString(R.string.remove_logo), text(view(R.id.txtBtnAddLogo)));

        View trim = fragment("TrimFragment", TrimFragment.class).getView();
        assertTrue(trim.findViewById(R.id.imgLogo).performLongClick()); // the logo is being edited
        assertTrue(view(R.id.txtWaterMark).performLongClick()); // so the watermark stays as it is
        // The watermark edit box stays hidden while the logo is being edited.
        assertEquals(View.GONE, view(R.id.edtWaterMark).getVisibility());
        main.onBackPressed(); // saves the logo
        settle();
        assertEquals(main.getString(R.string.remove_logo), text(view(R.id.txtBtnAddLogo)));
        main.onBackPressed(); // leaves the trim screen
        settle();
        assertTrue(fragment("SelectionFragment", SelectionFragment.class).isVisible());
    }

    /**
     * A subscriber picks a date and time in local time. The request carries it in UTC, the Summary
     * shows it in local time, and the backend's schedule summary returns the same UTC value.
     */
    @Test
    public void subscriberSchedulesInLocalTimeTheRequestCarriesUtcAndTheBackendKeepsIt() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        int summer = (Calendar.getInstance().get(Calendar.MONTH) + 6) % 12; // summer time half a year away: the pick is outside it
        // Raw offset 3600000 ms is UTC+1, with summer time from day 1 to day 28 of month `summer`.
        // For example, picking in March (2) gives summer 8, September, so a pick two days ahead
        // stays at +1 h.
        TimeZone.setDefault(new SimpleTimeZone(3600000, "Test/Later", summer, 1, 0, 0, summer, 28, 0, 0));
        try {
            boughtSubscription();
            selection("dropbox_data", "dropbox-token");
            click(R.id.imgDb);
            // Built in the +1 h zone, so 10:30 local is 09:30 UTC.
            Calendar when = Calendar.getInstance();
            when.add(Calendar.DAY_OF_MONTH, 2);
            when.set(Calendar.HOUR_OF_DAY, 10);
            when.set(Calendar.MINUTE, 30);
            click(R.id.imgBtnSchedule);
            DatePickerDialog date = fragment("DatePickerDialog", DatePickerDialog.class);
            date.onDayOfMonthSelected(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
            date.getView().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
            settle();
            TimePickerDialog time = fragment("TimePickerDialog", TimePickerDialog.class);
            ((RadialPickerLayout) time.getView().findViewById(com.fourmob.datetimepicker.R.id.time_picker)).setTime(10, 30);
            time.getView().findViewById(com.fourmob.datetimepicker.R.id.done_button).performClick();
            settle();
            // The seconds are the literal "00", matching the request's format.
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            assertEquals(utc.format(when.getTime()), VideoDistributionRequest.getInstance().getSchedule()); // 09:30 UTC
            distribute(R.string.video_scheduled_successfully);
            // The Summary line uses the default, local zone, so it shows 10:30.
            assertEquals(main.getString(R.string.scheduled) + ": " + new SimpleDateFormat("dd MMM, yyyy HH:mm").format(when.getTime()), summarySchedule);
            assertEquals(utc.format(when.getTime()), services("{\"action\":\"schedule\",\"method\":\"summary\",\"auth_token\":\"" + token() + "\"}")
                    .getAsJsonArray("Result").get(0).getAsJsonObject().get("process_date").getAsString());
        } finally {
            // Puts the machine's own default zone back even if an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    /**
     * A free user meets the premium dialog both on the logo button and on the Twitter trim icon.
     */
    @Test
    public void freeUserMeetsThePremiumGate() throws Exception {
        signedInUser();
        startMain();
        acceptEula();
        openSelection(main, video("free", 5));
        click(R.id.btnAddLogo);
        waitFor(() -> dialogShowing("TxtOnlyDialog"));
        assertEquals(main.getString(R.string.premium_feature), text(dialogView("TxtOnlyDialog", R.id.dialog_title)));
        dialogView("TxtOnlyDialog", R.id.btnClose).performClick();
        settle();
        click(R.id.imgTw);
        waitFor(() -> dialogShowing("TxtOnlyDialog"));
        assertEquals(main.getString(R.string.premium_feature), text(dialogView("TxtOnlyDialog", R.id.dialog_title)));
    }

    /**
     * Checks that the helper's wake lock is held while ffmpeg jobs run and released once a job
     * started from another's completion has also finished. It also checks that progress is
     * measured against the part asked for, and that the logo overlay job releases the lock too.
     */
    @Test
    public void ffmpegJobsLetTheDeviceSleepAgainAndMeasureTheAskedPart() throws Exception {
        File clip = video("whole", 4);
        File logo = new File(clip.getParent(), "logo.png");
        // Makes a one-frame 16x16 red PNG next to the clip, for the logo job.
        Process p = new ProcessBuilder("/usr/bin/ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=red:size=16x16",
                "-frames:v", "1", logo.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        FFMpegHelper ffmpeg = FFMpegHelper.getInstance();
        List<Integer> progress = new ArrayList<>();
        List<String> done = new ArrayList<>();
        // Processes 1000 to 2000 ms, a 1 s part of the 4 s clip, recording every progress percent.
        ffmpeg.processVideo(clip.getPath(), 1000, 2000, null, null, "part.mp4", new FFMpegHelper.OnVideoProcessListener() {
            public void onVideoProcessProgress(int percent) { progress.add(percent); }
            public void onVideoProcessComplete(String path) {
                done.add(path);
                // a job started from the completion of another
                ffmpeg.trimVideo(clip.getPath(), "again.mp4", 0, 1000, new FFMpegHelper.OnVideoProcessListener() {
                    public void onVideoProcessProgress(int percent) {}
                    public void onVideoProcessComplete(String path) { done.add(path); }
                });
            }
        });
        // Read by reflection right after the call, while the first job is running.
        PowerManager.WakeLock lock = wakeLock(ffmpeg);
        assertTrue(lock.isHeld());
        waitFor(() -> done.size() == 2);
        assertFalse(lock.isHeld());
        int last = progress.get(progress.size() - 1);
        // 1 s out of 4 s is 25%, so a percent taken over the whole clip would stay near 25;
        // reaching 75 shows the part's own length is used.
        assertTrue("the 1 s part reached " + last + "%", last >= 75);

        ffmpeg.processVideo(clip.getPath(), logo.getPath(), new File(clip.getParent(), "logo.mp4").getPath());
        PowerManager.WakeLock logoLock = wakeLock(ffmpeg);
        assertTrue(logoLock.isHeld());
        // The logo job also takes the lock and lets it go when it is done.
        waitFor(() -> !logoLock.isHeld());
    }

    /**
     * A reply with Response "success" but no Result object still ends in onUploadSuccess, with
     * "{}" in place of the missing result.
     */
    @Test
    public void anUploadAnsweredWithoutAResultObjectGoesOnAsASuccess() throws Exception {
        // A local HTTP server that answers every request with this fixed JSON.
        HttpServer server = answering("{\"Response\":\"success\",\"Message\":\"Uploaded\"}");
        try {
            startMain();
            VideoDistributionRequest request = VideoDistributionRequest.getInstance();
            request.setVideo_url(video("upload", 1).getPath());
            request.setWatermark_img("");
            request.setAuth_token("token");
            List<String> results = new ArrayList<>();
            new HttpMultipartPost(main, request, new HttpMultipartPost.HttpUploadFileListener() {
                public void onUploadSuccess(String result) { results.add("success " + result); }
                public void onUploadError(String error) { results.add("error " + error); }
                public void onUploadCancelled() { results.add("cancelled"); }
            }).execute("http://127.0.0.1:" + server.getAddress().getPort() + "/pre/download_video.php");
            waitFor(() -> !results.isEmpty());
            assertEquals(java.util.Arrays.asList("success {}"), results);
        } finally {
            server.stop(0);
        }
    }

    // ---- helpers ----

    /** A signed-in free user with one platform connected (as its helper keeps it) on the Selection screen of a gallery video. */
    private void selection(String platformKey, String platformValue) throws Exception {
        // The platform is connected by storing its preference before the activity starts.
        signedInUser();
        PreferenceHelper.getInstance().setString(platformKey, platformValue);
        startMain();
        acceptEula();
        // `paid` is set only by boughtSubscription, so a test that buys first also waits here for
        // the subscription to register.
        if (paid) subscribed();
        openSelection(main, video("clip", 5));
        main.onBackPressed(); // leaves the trim screen, which opens by itself for a local video
        settle();
    }

    /** Distribute, the Summary, the ad (free users), the copyright consent, the upload and share, and the result. */
    void distribute() {
        // The default expected result is the shared message; the scheduling test passes
        // video_scheduled_successfully instead.
        distribute(R.string.video_shared_successfully);
    }

    /**
     * Schedule text read from the Summary by distribute, for the scheduling test to check
     * afterwards.
     */
    private String summarySchedule;

    void distribute(int result) {
        click(R.id.txtDistribute);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("SummaryFragment") != null);
        settle();
        // Read now, before Distribute leaves the Summary.
        summarySchedule = text(view(R.id.txtSchedule));
        // The Summary must list at least one platform.
        assertTrue(((ListView) view(R.id.lstPlatforms)).getAdapter().getCount() > 0);
        click(R.id.btnDistribute);
        later(1000); // the ad closes; distribution goes on a second later
        waitFor(() -> dialogShowing("TxtOnlyDialog"));
        assertEquals(main.getString(R.string.copyright_consent), text(dialogView("TxtOnlyDialog", R.id.dialog_title)));
        dialogView("TxtOnlyDialog", R.id.btnOk).performClick();
        later(1000); // a trim starts a second after its progress dialog shows
        // The consent dialog used the same tag, so the title is compared as well to tell the final
        // result dialog from it.
        waitFor(() -> dialogShowing("TxtOnlyDialog")
                && text(dialogView("TxtOnlyDialog", R.id.dialog_title)).equals(main.getString(result)));
        settle();
    }

    static String token() {
        // Empty string when no user token is stored.
        return PreferenceHelper.getInstance().getString("user_auth_token", "");
    }

    /** A real small video made with ffmpeg, in the gallery's folder; the device's media framework learns its length. */
    static File video(String name, int seconds) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name + ".mp4");
        Process p = new ProcessBuilder("/usr/bin/ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=size=160x120:rate=10:duration=" + seconds, "-c:v", "mpeg4", f.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        // The shadows do not read the real file, so the length is registered in milliseconds: 5
        // seconds becomes "5000".
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + seconds * 1000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return f;
    }

    /** As Home does for a picked gallery video (HomeFragment1.populateVideoSectionFronReturnedResult). */
    static void openSelection(MainActivity main, File f) {
        VideoInfoObtained info = new VideoInfoObtained();
        // The title is the file name without ".mp4": clip.mp4 becomes "clip".
        info.setTitle(f.getName().replace(".mp4", ""));
        ArrayList<VideoInfo> list = new ArrayList<>();
        // All three qualities point at the same local file.
        for (String q : new String[]{"High", "Medium", "Low"}) {
            VideoInfo v = new VideoInfo();
            v.setQuality(q);
            v.setType("Unknown");
            v.setVideo_url(f.getPath());
            list.add(v);
        }
        info.setInfo(list);
        info.setLocalUpload(true);
        info.setPlatform("local");
        main.addFragment(SelectionFragment.newInstance(info), "SelectionFragment");
        settle();
    }

    /** The Advanced settings tab of the given kind. */
    private static <T extends Fragment> T tab(AdvanceSettingsFragment settings, Class<T> type) {
        // Returns the first child fragment of the given type, or fails the test if none exists.
        for (Fragment f : settings.getChildFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** The platforms of the upload entries, in order. */
    private static String platforms() {
        ArrayList<String> names = new ArrayList<>();
        for (PlatformInfoRequest p : VideoDistributionRequest.getInstance().getUpload()) names.add(p.getPlatform());
        // ArrayList.toString gives the form "[facebook, dropbox]" that the tests compare against.
        return names.toString();
    }

    /**
     * A video with nothing but a title, to hand to a tab.
     */
    private static VideoInfoObtained details(String title) {
        VideoInfoObtained info = new VideoInfoObtained();
        info.setTitle(title);
        return info;
    }

    /** Taps a row of the icon list dialog that Selection shows. */
    private void pick(int row) {
        // The icon list dialog lives in SelectionFragment's child manager, not the activity's.
        DialogFragment d = (DialogFragment) fragment("SelectionFragment", SelectionFragment.class)
                .getChildFragmentManager().findFragmentByTag("IconListOnlyDialog");
        ListView list = d.getDialog().findViewById(R.id.listView);
        // performItemClick needs a row view, so one is built from the adapter for the same
        // position.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        settle();
    }

    boolean dialogShowing(String tag) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        // True only when the fragment under the tag is a DialogFragment whose dialog exists and is
        // showing.
        return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing();
    }

    View dialogView(String tag, int id) {
        return fragment(tag, DialogFragment.class).getDialog().findViewById(id);
    }
    /**
     * JUnit makes a new instance per test, so this starts false in each one.
     */
    private boolean paid;

    /** The billing stand-in set to paid (by the test alone), and the subscription bought in the store. */
    private void boughtSubscription() throws Exception {
        // Sets the field and passes true in one step.
        setPaid(paid = true);
        // Registers the SKU details first, so the purchase flow that follows finds a price for the
        // item.
        IabHelper.putSkuDetails(IabHelper.ITEM_TYPE_SUBS, "pro_vidoctopus_3", "$2.99");
        new IabHelper(RuntimeEnvironment.getApplication(), "key")
                .launchPurchaseFlow(null, "pro_vidoctopus_3", IabHelper.ITEM_TYPE_SUBS, 1, null, "");
        // Stores a device registration id in the "gcm" preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("gcm", 0).edit().putString("registration_id", "device-1").commit();
    }

    /** Once the device is connected the store is checked and the subscription registered with the backend ("subs"). */
    private void subscribed() {
        later(1000);
        // A connectivity broadcast prompts the store check and the backend registration.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // the device's sticky "connected"
        later(1000);
        waitFor(() -> ((MyApplication) main.getApplication()).isSubscribed());
        // Closes any TxtOnlyDialog left open by the subscription step.
        closeDialogs();
    }

    /** The device's media player has opened the video. */
    private static void playerReady(VideoView player, File f) throws Exception {
        // A real MediaPlayer is prepared from the registered media info, so getDuration returns
        // the clip's length in milliseconds.
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(f.getPath());
        mp.prepare();
        Shadows.shadowOf(player).setDuration(mp.getDuration());
        // Calls the video view's own prepared listener directly, as the framework would.
        Shadows.shadowOf(player).getOnPreparedListener().onPrepared(mp);
    }

    private void closeDialogs() {
        // Keeps dismissing until no dialog shows under the tag.
        while (dialogShowing("TxtOnlyDialog")) {
            fragment("TxtOnlyDialog", DialogFragment.class).dismiss();
            settle();
        }
    }

    private static PowerManager.WakeLock wakeLock(FFMpegHelper ffmpeg) throws Exception {
        // The lock sits in the private field wakeLock_ and is read through reflection.
        java.lang.reflect.Field f = FFMpegHelper.class.getDeclaredField("wakeLock_");
        f.setAccessible(true);
        return (PowerManager.WakeLock) f.get(ffmpeg);
    }

    private static double duration(String url) throws Exception {
        // With csv=p=0, ffprobe prints only the duration in seconds, such as "4.000000".
        Process p = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", url).start();
        // The output is read before waitFor, so the process cannot stall on a full pipe.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        assertEquals(0, p.waitFor());
        return Double.parseDouble(out);
    }
}
