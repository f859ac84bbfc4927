/*
 * Robolectric tests for the upload history and scheduled-upload screens opened from the main menu.
 * Each test first records distributions on the backend through share, which sends a JSON
 * share/hosted request and requires a success response. It then opens a screen with openFromMenu
 * and drives it through row, ok, pick and pressBack. Assertions read the ListView adapter, row
 * text, toasts and started intents, and cross-check the backend through onServer or direct
 * services calls. Tests that change the default time zone or the backend URL system property put
 * the old value back in a finally block.
 */
package com.braletro.vidoctopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import com.braletro.vidoctopus.fragments.HistoryDetailFragment;
import com.braletro.vidoctopus.fragments.HistoryFragment;
import com.braletro.vidoctopus.fragments.ScheduledVideosFragment;
import com.braletro.vidoctopus.helpers.PreferenceHelper;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/** J15 upload history and J16 scheduled uploads, reached from Home's menu. */
public class HistoryTest extends AppTestBase {
    /**
     * Pattern without a zone or offset: it prints whatever wall time it is given, so callers pass
     * times already taken at UTC, as inMinutes does, to match the backend's schedule and
     * process_date strings.
     */
    private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Distributes a video as the app's share/hosted call does: one post per platform, scheduled when given. */
    private static void share(String title, LocalDateTime schedule, String... platforms) {
        JsonObject r = new JsonObject();
        r.addProperty("action", "share");
        r.addProperty("method", "hosted");
        r.addProperty("auth_token", PreferenceHelper.getInstance().getString("user_auth_token", ""));
        r.addProperty("platform", "url");
        r.addProperty("video_url", "http://127.0.0.1/clip.mp4");
        r.addProperty("title", title);
        // An absent schedule is sent as an empty string; the tests use this for posts that go
        // straight to history.
        r.addProperty("schedule", schedule == null ? "" : schedule.format(UTC));
        JsonArray up = new JsonArray();
        for (int i = 0; i < platforms.length; i++) {
            JsonObject e = new JsonObject();
            e.addProperty("platform", platforms[i]);
            // Post i gets the title plus its index, so twelve YouTube posts and one Facebook post
            // are titled Clip 0 to Clip 12 in that order; the first test relies on these suffixes.
            e.addProperty("title", title + " " + i);
            e.addProperty("access_token", "t");
            up.add(e);
        }
        r.add("upload", up);
        // A non-success response fails the test here, before any screen is opened.
        assertEquals("success", services(r.toString()).get("Response").getAsString());
    }

    private static LocalDateTime inMinutes(int m) {
        // Rounds down to the whole minute so the formatted value can equal the backend's stored
        // time exactly; for example 10:42:37.5 plus 60 minutes becomes 11:42:00.
        return LocalDateTime.now(ZoneOffset.UTC).plusMinutes(m).withSecond(0).withNano(0);
    }

    private void openFromMenu(int entry) {
        startMain();
        acceptEula();
        openMenu(entry);
    }

    private void openMenu(int entry) {
        // btnRight opens the menu; entry is the id of the item clicked in it, such as
        // R.id.txtHistory or R.id.txtScheduled.
        click(R.id.btnRight);
        click(entry);
    }

    private ListView list() {
        return view(R.id.listView);
    }

    /** The list's row at that position, scrolled into view as the user would. */
    private View row(int position) {
        ListView l = list();
        // setSelection scrolls the position into the laid-out range; settle lets the layout pass
        // run before children are read.
        l.setSelection(position);
        settle();
        // A ListView only holds children for visible rows, so the adapter position is turned into
        // a child index: position 9 with first visible position 5 is child 4.
        return l.getChildAt(position - l.getFirstVisiblePosition());
    }

    private static void ok(DialogFragment d) {
        // Confirms a dialog fragment through its btnOk view, then settles so what the click
        // started has run before the next assertion.
        d.getView().findViewById(R.id.btnOk).performClick();
        settle();
    }

    private void pressBack() {
        // Calls the activity's back handling directly rather than sending a key event.
        main.onBackPressed();
        settle();
    }

    @Test
    public void historyCountsPagesDeletesAndSharesLinks() {
        signedInUser();
        share("Clip", null, "youtube", "youtube", "youtube", "youtube", "youtube", "youtube",
                "youtube", "youtube", "youtube", "youtube", "youtube", "youtube", "facebook");
        openFromMenu(R.id.txtHistory);
        fragment("HistoryFragment", HistoryFragment.class);
        // Thirteen posts on two platforms still give a summary of seven rows; row 1 is YouTube,
        // whose post count is 12.
        assertEquals(7, list().getAdapter().getCount());
        assertEquals("Youtube", text(row(1).findViewById(R.id.txtPlatformName)));
        assertEquals("12", text(row(1).findViewById(R.id.txtPostNumber)));

        row(1).performClick();
        settle();
        fragment("HistoryDetailFragment", HistoryDetailFragment.class);
        // The first visit to a platform's detail shows a TxtOnlyDialog tip that must be dismissed
        // before the list is used.
        ok(fragment("TxtOnlyDialog", DialogFragment.class));
        // Details load in pages of ten: twelve posts show ten until row 9, the last, is scrolled
        // into view and the other two are fetched.
        assertEquals(10, list().getAdapter().getCount());
        row(9);
        waitFor(() -> list().getAdapter().getCount() == 12);

        // The two newest are selected and deleted; the list reloads without them.
        row(0).performLongClick();
        // The long click started selection with row 0, so this plain click adds row 1 instead of
        // opening it.
        row(1).performClick();
        click(R.id.btnDelete);
        ok(fragment("TxtOnlyDialog", DialogFragment.class));
        waitFor(() -> list().getAdapter().getCount() == 10);
        // Newest posts come first, so removing Clip 11 and Clip 10 leaves Clip 9 at the top.
        assertEquals("Clip 9", text(row(0).findViewById(R.id.txtTitle)));

        row(0).performLongClick();
        // Share with one selected post starts a chooser wrapping an ACTION_SEND whose text is the
        // post's title, a colon and its video link.
        click(R.id.btnShare);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Clip 9: http://127.0.0.1/clip.mp4", send.getStringExtra(Intent.EXTRA_TEXT));

        pressBack();
        waitFor(() -> fragment("HistoryFragment", HistoryFragment.class).isVisible());
        // Back on the summary, the YouTube count has followed the deletion from 12 to 10.
        assertEquals("10", text(row(1).findViewById(R.id.txtPostNumber)));
    }

    @Test
    public void failedPostsHaveNoLinkAndTheTipCanBeSilenced() {
        signedInUser();
        share("Clip", null, "twitter", "vimeo");
        openFromMenu(R.id.txtHistory);
        // Two single-post platforms: Twitter's post is checked as the failed one, Vimeo's as the
        // successful one.
        assertEquals("Twitter", text(row(0).findViewById(R.id.txtPlatformName)));
        row(0).performClick();
        settle();
        DialogFragment tip = fragment("TxtOnlyDialog", DialogFragment.class);
        // Ticking the checkbox before OK keeps the tip from showing on later detail screens, which
        // the Vimeo visit below checks.
        tip.getView().findViewById(R.id.checkDontShowAgain).performClick();
        ok(tip);
        assertEquals("Status: Unsuccessful", text(row(0).findViewById(R.id.txtStatus)));
        row(0).performClick();
        // A failed post has no link to open, so the click toasts instead of starting an activity.
        assertEquals(main.getString(R.string.video_link_not_found), ShadowToast.getTextOfLatestToast());
        row(0).performLongClick();
        // Selecting the failed post marks it with the alert icon.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.imgAlert).getVisibility());
        click(R.id.btnShare);
        assertEquals(main.getString(R.string.no_link_found_to_share), ShadowToast.getTextOfLatestToast());
        // Share with only a linkless post selected toasts and queues no chooser.
        assertNull(shadowOf(main).getNextStartedActivity());

        pressBack();
        row(1).performClick();
        settle();
        // instanceof is false for null, so this passes when nothing is found under the
        // TxtOnlyDialog tag.
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("TxtOnlyDialog") instanceof DialogFragment);
        assertEquals("Status: Successful", text(row(0).findViewById(R.id.txtStatus)));
        row(0).performClick();
        // A successful post's click starts an activity whose data is the video link.
        assertEquals("http://127.0.0.1/clip.mp4", shadowOf(main).getNextStartedActivity().getDataString());
        row(0).performLongClick();
        // Clicking the only selected row again deselects it, so the delete below has nothing to
        // remove.
        row(0).performClick();
        click(R.id.btnDelete);
        ok(fragment("TxtOnlyDialog", DialogFragment.class));
        assertEquals(main.getString(R.string.select_atleast_one_item_to_delete), ShadowToast.getTextOfLatestToast());
        // The backend still reports a count of one at summary index 1.
        assertEquals("1", onServer("history", "summary").get(1).getAsJsonObject().get("count").getAsString());
    }

    @Test
    public void pagingEndsWhenAPageComesBackShorterThanTheTotalSaid() {
        signedInUser();
        share("Clip", null, "youtube", "youtube", "youtube", "youtube", "youtube", "youtube",
                "youtube", "youtube", "youtube", "youtube", "youtube", "youtube");
        openFromMenu(R.id.txtHistory);
        row(0).performClick();
        settle();
        // Dismisses the first-visit tip so the detail list shows its first page of ten.
        ok(fragment("TxtOnlyDialog", DialogFragment.class));
        assertEquals(10, list().getAdapter().getCount());
        // Meanwhile five of the shown posts are deleted on another device: the server now holds 7.
        JsonArray posts = services("{\"action\":\"history\",\"method\":\"detail\",\"platform\":\"youtube\",\"offset\":\"0\",\"limit\":\"5\",\"auth_token\":\""
                + PreferenceHelper.getInstance().getString("user_auth_token", "") + "\"}").getAsJsonObject("Result").getAsJsonArray("videos");
        // Joins the ids with commas, e.g. ids a, b and c become a,b,c, the form the delete
        // request's id field takes here.
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < posts.size(); i++) ids.append(i == 0 ? "" : ",").append(posts.get(i).getAsJsonObject().get("id").getAsString());
        services("{\"action\":\"history\",\"method\":\"delete\",\"id\":\"" + ids + "\",\"auth_token\":\""
                + PreferenceHelper.getInstance().getString("user_auth_token", "") + "\"}");
        // Clears captured log lines so requests() counts only what the scroll below causes.
        ShadowLog.clear();
        // Scrolling to the last row asks for the page at offset 10, which the seven remaining
        // posts can no longer fill.
        row(9);
        settle();
        // Counted after one settle and again after another; equal counts show paging stopped.
        int asked = requests();
        assertTrue(asked >= 1);
        settle();
        assertEquals(asked, requests()); // the empty page is the last: no request follows it
        // The ten rows already loaded stay on screen.
        assertEquals(10, list().getAdapter().getCount());
    }

    /** Requests the app has sent since the log was cleared, from Retrofit's request lines. */
    private static int requests() {
        // Counts Retrofit log lines that begin a request with ---> HTTP; response lines and other
        // tags are skipped, so the count depends on Retrofit logging under that tag.
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Retrofit")) if (item.msg.startsWith("---> HTTP")) n++;
        return n;
    }

    /** Edit on the row, "Modify scheduled time", then the day and the time in the pickers. */
    private void pick(int position, Calendar when) {
        // Edit opens an AlertDialog whose item 0 leads to the date picker.
        row(position).findViewById(R.id.btnEdit).performClick();
        settle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        settle();
        DatePickerDialog date = fragment("DatePickerDialog", DatePickerDialog.class);
        // The day is chosen by calling the picker's selection callback directly with the
        // Calendar's year, month and day fields.
        date.onDayOfMonthSelected(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getView().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
        settle();
        // The time picker is looked up only after Done on the date picker and a settle; only hour
        // and minute are passed to it.
        TimePickerDialog time = fragment("TimePickerDialog", TimePickerDialog.class);
        ((RadialPickerLayout) time.getView().findViewById(com.fourmob.datetimepicker.R.id.time_picker))
                .setTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        // Done confirms both picks; callers read the outcome after this settle.
        time.getView().findViewById(com.fourmob.datetimepicker.R.id.done_button).performClick();
        settle();
    }

    private static JsonArray onServer(String action, String method) {
        // Sends a bare action/method request with the stored token and returns its Result array;
        // tests use history/summary and schedule/summary.
        return services("{\"action\":\"" + action + "\",\"method\":\"" + method + "\",\"auth_token\":\""
                + PreferenceHelper.getInstance().getString("user_auth_token", "") + "\"}").getAsJsonArray("Result");
    }

    @Test
    public void scheduledUploadsGetANewTimeArePublishedAndDeleted() {
        TimeZone zone = TimeZone.getDefault();
        // Asia/Karachi is a fixed UTC+5 zone, so local picker times and UTC server times differ by
        // five hours.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Karachi"));
        try {
            signedInUser();
            // Later is a day away on two platforms, Soon three hours away on one.
            share("Later", inMinutes(24 * 60), "youtube", "facebook");
            share("Soon", inMinutes(3 * 60), "twitter");
            openFromMenu(R.id.txtScheduled);
            fragment("ScheduleVideosFragment", ScheduledVideosFragment.class);
            assertEquals(2, list().getAdapter().getCount());
            // Nearest schedule first: Soon is at row 0.
            assertEquals("Soon", text(row(0).findViewById(R.id.txtTitle)));
            assertEquals(View.VISIBLE, row(1).findViewById(R.id.imgYt).getVisibility());

            // Soon moves two days ahead, picked in local time (UTC+5) and sent in UTC.
            Calendar when = Calendar.getInstance();
            when.add(Calendar.DAY_OF_MONTH, 2);
            // Seconds are zeroed because the picker carries only hour and minute; milliseconds
            // stay, but the UTC pattern does not print them.
            when.set(Calendar.SECOND, 0);
            pick(0, when);
            // Moved two days ahead, Soon now sorts after Later, which is only one day away.
            waitFor(() -> text(row(0).findViewById(R.id.txtTitle)).equals("Later"));
            assertEquals("Soon", text(row(1).findViewById(R.id.txtTitle)));
            // The row shows the picked day and time in the default zone.
            assertTrue(text(row(1).findViewById(R.id.txtDate)).endsWith(new SimpleDateFormat("dd MMM, yyyy HH:mm").format(when.getTime())));
            // The server holds the same instant in UTC: a local 14:30 pick is stored as 09:30.
            assertEquals(LocalDateTime.ofInstant(when.getTime().toInstant(), ZoneOffset.UTC).withNano(0).format(UTC),
                    onServer("schedule", "summary").get(1).getAsJsonObject().get("process_date").getAsString());

            // Later is published now: it leaves the list and its posts show in the history.
            row(0).findViewById(R.id.btnEdit).performClick();
            settle();
            // Item 1 of the edit dialog publishes the upload at once.
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
            waitFor(() -> list().getAdapter().getCount() == 1);
            // Later's YouTube and Facebook posts now appear as two history summary entries.
            assertEquals(2, onServer("history", "summary").size());

            // Soon is deleted.
            row(0).performLongClick();
            click(R.id.btnDelete);
            ok(fragment("TxtOnlyDialog", DialogFragment.class));
            waitFor(() -> list().getAdapter().getCount() == 0);
            // The backend's schedule summary is empty as well.
            assertEquals(0, onServer("schedule", "summary").size());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void scheduleRefusesPastAndFarTimesAndImminentUploads() {
        signedInUser();
        // Ninety seconds ahead and not rounded, so the upload counts as in process when edited.
        share("Imminent", LocalDateTime.now(ZoneOffset.UTC).plusSeconds(90), "vimeo");
        LocalDateTime later = inMinutes(60);
        share("Later", later, "vimeo");
        openFromMenu(R.id.txtScheduled);
        row(0).findViewById(R.id.btnEdit).performClick();
        settle();
        assertEquals(main.getString(R.string.video_in_process), ShadowToast.getTextOfLatestToast());

        // Five minutes in the past is rejected.
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -5);
        pick(1, past);
        assertEquals(main.getString(R.string.before_date_msg), ShadowToast.getTextOfLatestToast());
        // Eight days ahead is refused with the week message.
        Calendar far = Calendar.getInstance();
        far.add(Calendar.DAY_OF_MONTH, 8);
        pick(1, far);
        assertEquals(main.getString(R.string.scheduled_date_week_msg), ShadowToast.getTextOfLatestToast());
        // Neither refused pick changed the backend: Later keeps the time it was shared with.
        assertEquals(later.format(UTC), onServer("schedule", "summary").get(1).getAsJsonObject().get("process_date").getAsString());
    }

    @Test
    public void historyLoadsAgainOnReconnectAfterAFailure() {
        signedInUser();
        share("Clip", null, "vimeo");
        // The real backend URL is kept so it can be restored.
        String url = System.getProperty("vidoctopus.backend.url");
        startMain();
        acceptEula();
        // The backend is pointed at port 1 on loopback, where nothing listens, only after start-up
        // and the EULA, so the history request fails.
        System.setProperty("vidoctopus.backend.url", "http://127.0.0.1:1/");
        try {
            openMenu(R.id.txtHistory);
            waitFor(() -> main.getString(R.string.connection_error_msg).equals(ShadowToast.getTextOfLatestToast()));
            // The failure leaves the list empty.
            assertEquals(0, list().getAdapter().getCount());
        } finally {
            System.setProperty("vidoctopus.backend.url", url);
        }
        // Advances the main looper by one second so delayed main-thread work runs before the
        // reconnect is announced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With the real URL restored, a connectivity-change broadcast makes the history screen
        // load again.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Seven rows as in the first test, with Vimeo, the only platform used, at row 0 holding
        // one post.
        waitFor(() -> list().getAdapter().getCount() == 7);
        assertEquals("Vimeo", text(row(0).findViewById(R.id.txtPlatformName)));
        assertEquals("1", text(row(0).findViewById(R.id.txtPostNumber)));
    }
}
