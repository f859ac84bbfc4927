/*
 * Robolectric tests for the home screen: the recent-uploads list, the routes by which a video
 * reaches the selection screen, and the text and list dialogs those routes use. signIn runs before
 * each test: it signs a user in, marks the EULA accepted in the eula preferences and registers
 * MediaStoreHost under the media authority. clearTheHostsPart then resets the static camera image,
 * Dropbox choice and Drive.standin list so no test inherits another's pick. Clips are real files
 * made by clip and indexed into MediaStoreHost. Most tests read the outcome through selection(),
 * which waits for SelectionFragment and parses its entity argument into a VideoInfoObtained.
 */
package com.braletro.vidoctopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.braletro.vidoctopus.auth.gdrive.GoogleDriveFileSelectionHelper;
import com.braletro.vidoctopus.auth.gdrive.GoogleDriveSelectFileInfo;
import com.braletro.vidoctopus.auth.gdrive.GoogleDriveSelectFileListener;
import com.braletro.vidoctopus.dialogs.EdtTxtOnlyDialog;
import com.braletro.vidoctopus.dialogs.IconListOnlyDialog;
import com.braletro.vidoctopus.dialogs.SelectableListDialog;
import com.braletro.vidoctopus.dialogs.SimpleListOnlyDialog;
import com.braletro.vidoctopus.entities.IconListItem;
import com.braletro.vidoctopus.entities.SelectableEntity;
import com.braletro.vidoctopus.entities.VideoInfoObtained;
import com.braletro.vidoctopus.fragments.HomeFragment1;
import com.braletro.vidoctopus.fragments.SelectionFragment;
import com.braletro.vidoctopus.webapi.GsonFactory;
import com.dropbox.chooser.android.DbxChooser;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.Metadata;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zxing.library.ZXingFragment;

/** J8 recent uploads and J9 every way to pick a video, from Home. */
public class HomeTest extends AppTestBase {
    /**
     * Holds the files clip writes; the JUnit rule deletes them after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The signed-in user, used to reach its backend record and token.
     */
    private String user;

    @Before
    public void signIn() {
        user = signedInUser();
        // commit writes synchronously, so the flag is stored before any test starts the activity
        // and no test here has to accept the EULA.
        RuntimeEnvironment.getApplication().getSharedPreferences("eula", Context.MODE_PRIVATE).edit().putBoolean("eula.accepted", true).commit();
        // MediaStore content URIs use the media authority, so queries and inserts on them reach
        // MediaStoreHost.
        Robolectric.setupContentProvider(MediaStoreHost.class, "media");
    }

    @After
    public void clearTheHostsPart() {
        // Clears preselections held in static state so the next test starts with no camera image,
        // chosen Dropbox file or Drive files.
        ZXingFragment.setCameraImage(null);
        DbxChooser.setChosenFile(null, null, 0, null);
        Drive.standin.clear();
    }

    @Test
    public void recentUploadsListRefreshPageAndOpenALink() throws Exception {
        backend.user(user).subscribed = true;
        // Twelve distributions, each a Dropbox link posted to YouTube.
        for (int i = 1; i <= 12; i++) share("Clip " + i);
        startMain();
        RecyclerView list = view(R.id.lstRecentUploads);
        // The first load holds at least ten items; scrolling to the last one loads the rest, up to
        // twelve.
        waitFor(() -> list.getAdapter().getItemCount() >= 10);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // Clip 13 is added on the backend after the list loaded, so it can only appear through a
        // refresh.
        share("Clip 13");
        HomeFragment1 home = fragment("HomeFragment", HomeFragment1.class);
        // Fires the registered refresh listener directly, then waits until the layout is no longer
        // refreshing.
        pullToRefresh(view(R.id.swipeRefreshLayout));
        waitFor(() -> later(300) && !home.fragmentHome.swipeRefreshLayout.isRefreshing());
        list.scrollToPosition(0);
        settle();
        // Newest first: after the refresh, Clip 13 is the first card.
        assertEquals("Clip 13", text(list.getChildAt(0).findViewById(R.id.txtTitle)));
        assertTrue(list.getChildAt(1).getLeft() < list.getWidth()); // cards keep their width: the next one shows beside
        assertTrue(list.getChildAt(0).performClick());
        settle();
        // The card's dialog is looked up in the home fragment's child fragment manager, not the
        // activity's.
        DialogFragment dialog = (DialogFragment) home.getChildFragmentManager().findFragmentByTag("IconListOnlyDialog");
        ListView rows = dialog.getView().findViewById(R.id.listView);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // Row 0 of the dialog opens the Dropbox link; the space in Clip 13 appears unencoded in
        // the intent's data string.
        assertEquals("https://www.dropbox.com/s/a/Clip 13.mp4", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void anEmptyAccountShowsNoRecentUploads() {
        startMain();
        // With nothing shared, the recent-uploads header is hidden and the list has no items.
        assertFalse(view(R.id.txtRecentUploads).isShown());
        assertEquals(0, ((RecyclerView) view(R.id.lstRecentUploads)).getAdapter().getItemCount());
    }

    @Test
    public void galleryAndCameraBringTheVideoToSelection() throws Exception {
        startMain();
        // Makes a four-second clip and indexes it, giving a content URI served by MediaStoreHost.
        Uri picked = indexed(clip("holiday.trip.mp4", 4));
        click(R.id.imgBtnGallery);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns the pick result as the gallery would, with the content URI as data.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        VideoInfoObtained v = selection();
        // The title is the file name without its extension and without dots: holiday.trip.mp4
        // gives holidaytrip.
        assertEquals("holidaytrip", v.getTitle());
        assertTrue(v.isLocalUpload());
        // The video URL is the file path resolved from the content URI, so it ends in the file
        // name.
        assertTrue(v.getInfo().get(0).getVideo_url().endsWith("holiday.trip.mp4"));

        backHome();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "host.camera";
        camera.activityInfo.name = "host.camera.Record";
        // Registers an activity for ACTION_VIDEO_CAPTURE so the package manager can resolve the
        // camera intent.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
        click(R.id.imgBtnCamera);
        Intent record = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
        shadowOf(main).receiveResult(record, Activity.RESULT_OK, new Intent().setData(indexed(clip("VID_0001.mp4", 4))));
        // VID_0001.mp4 gives the title VID_0001.
        assertEquals("VID_0001", selection().getTitle());
    }

    @Test
    public void tooLargeTooShortOrOfAnotherTypeIsRefused() throws Exception {
        // A free size limit of zero makes any clip too large for the free plan; 400 is put back in
        // finally.
        backend.config().addProperty("free_file_size", 0);
        try {
            startMain();
            pickFromGallery(clip("large.mp4", 4));
            assertTrue(text(fragment("TxtOnlyDialog", DialogFragment.class).getView().findViewById(R.id.txtBody)).contains("free plan"));
        } finally {
            backend.config().addProperty("free_file_size", 400);
        }
        // The activity is torn down and started again, so the later picks begin on a fresh screen
        // without the size dialog.
        controller.pause().stop().destroy();
        startMain();
        // A two-second clip is too short; the four-second clips used elsewhere pass.
        pickFromGallery(clip("short.mp4", 2));
        assertEquals(main.getString(R.string.file_too_short), ShadowToast.getTextOfLatestToast());
        // webm is not an accepted type, and a refused file opens no SelectionFragment.
        pickFromGallery(clip("other.webm", 4));
        assertEquals(main.getString(R.string.select_file_not_supported), ShadowToast.getTextOfLatestToast());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("SelectionFragment"));
        pickFromGallery(clip("CLIP.MP4", 4)); // an upper-case extension is the same type
        assertTrue(selection().isLocalUpload());
    }

    @Test
    public void aVideoSharedIntoTheAppOpensSelection() throws Exception {
        File f = clip("shared.mp4", 4);
        // Starts the activity with an ACTION_SEND intent carrying the file URI as EXTRA_STREAM.
        startMain(new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f)));
        VideoInfoObtained v = selection();
        assertEquals("shared", v.getTitle());
        // For a file URI the video URL is the plain file path.
        assertEquals(f.getPath(), v.getInfo().get(0).getVideo_url());
    }

    @Test
    public void aLinkSharedIntoTheAppOpensSelection() {
        // The link sits inside other text; the query string, extension and dots are dropped from
        // its file name, so My.Clip.mp4?dl=0 gives MyClip.
        startMain(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "My clip: https://www.dropbox.com/s/x1/My.Clip.mp4?dl=0"));
        VideoInfoObtained v = selection();
        assertEquals("dropbox", v.getPlatform());
        assertEquals("MyClip", v.getTitle());
    }

    @Test
    public void pastedDriveAndDocsLinksResolveAtTheBackend() throws Exception {
        // hostVideo stores a clip under a key on the backend and returns the stored name; the
        // Drive metadata makes the same key exist as a Drive file.
        String stored = backend.hostVideo("0BdriveKey", "Drive clip", clip("drive.mp4", 4).toPath());
        Drive.standin.add(new Metadata("0BdriveKey", "drive.mp4", "video/mp4", 1000));
        startMain();
        enterUrl("https://drive.google.com/open?id=0BdriveKey");
        VideoInfoObtained v = selection();
        assertEquals("Drive clip", v.getTitle());
        // The selection's video URL points at the stored file.
        assertTrue(v.getInfo().get(0).getVideo_url().endsWith(stored));

        backHome();
        backend.hostVideo("docsKey", "Docs clip", clip("docs.mp4", 4).toPath());
        // a Docs link on this machine's host: the app follows its redirects over the network
        enterUrl(backend.baseUrl() + "docs/file/d/docsKey/view");
        assertEquals("Docs clip", selection().getTitle());
    }

    @Test
    public void aLinkFromAnotherSiteIsRefused() {
        startMain();
        enterUrl("https://example.com/video.mp4");
        // A link whose host is not a supported platform ends in this toast, and no selection
        // screen opens.
        waitFor(() -> main.getString(R.string.not_a_valid_url_suppored_platform).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("SelectionFragment"));
    }

    @Test
    public void dropboxChooserOpensSelection() {
        // Preselects what the Dropbox chooser returns.
        DbxChooser.setChosenFile("https://dl.dropboxusercontent.com/1/view/abc/Trip.mp4", "Trip.mp4", 1000, null);
        startMain();
        click(R.id.imgBtnEnterUrl);
        fragment("EdtTxtOnlyDialog", DialogFragment.class).getView().findViewById(R.id.btnDB).performClick();
        settle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Runs the chooser activity from the intent the app started, then hands its result code
        // and intent back to main.
        Activity host = Robolectric.buildActivity(com.dropbox.chooser.android.ChooserActivity.class, chooser).setup().get();
        shadowOf(main).receiveResult(chooser, shadowOf(host).getResultCode(), shadowOf(host).getResultIntent());
        VideoInfoObtained v = selection();
        assertEquals("dropbox", v.getPlatform());
        // Trip.mp4 from the chooser gives the title Trip.
        assertEquals("Trip", v.getTitle());
    }

    @Test
    public void drivePickerOpensSelection() throws Exception {
        backend.hostVideo("0BpickedKey", "Picked clip", clip("picked.mp4", 4).toPath());
        Drive.standin.add(new Metadata("0BpickedKey", "picked.mp4", "video/mp4", 1000));
        startMain();
        Activity picker = pickFromDrive();
        // The result goes back under the request code of the app's last IntentSender request,
        // since the Drive picker was started through one.
        shadowOf(main).callOnActivityResult(shadowOf(main).getLastIntentSenderRequest().requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Picked clip", selection().getTitle());
    }

    @Test
    public void aDriveFileLinkWhoseIdHoldsTheLettersIdOpensSelection() throws Exception {
        backend.hostVideo("0BvidKey", "Path clip", clip("path.mp4", 4).toPath());
        Drive.standin.add(new Metadata("0BvidKey", "path.mp4", "video/mp4", 1000));
        startMain();
        // The id 0BvidKey contains the letters id, and the link is the file/d/.../view form with a
        // query string.
        enterUrl("https://drive.google.com/file/d/0BvidKey/view?usp=sharing");
        assertEquals("Path clip", selection().getTitle());
    }

    @Test
    public void aDriveFileDeletedBeforeItsDetailsAreReadIsAFailure() throws Exception {
        Drive.standin.add(new Metadata("0BgoneKey", "gone.mp4", "video/mp4", 1000));
        startMain();
        Activity picker = pickFromDrive();
        Drive.standin.clear(); // deleted on another device before the app reads its details
        shadowOf(main).callOnActivityResult(shadowOf(main).getLastIntentSenderRequest().requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // loading ends
        // No selection opens for the missing file.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("SelectionFragment"));

        // a pasted link: the id is found, then the file goes before its details are read
        Drive.standin.add(new Metadata("0BgoneKey", "gone.mp4", "video/mp4", 1000));
        // A one-element array lets the anonymous listener store the failure message.
        String[] failure = {null};
        GoogleDriveSelectFileListener listener = new GoogleDriveSelectFileListener() {
            @Override public void onSuccess(GoogleDriveSelectFileInfo info) { }
            @Override public void onFailure(String message) { failure[0] = message; }
        };
        String link = "https://drive.google.com/open?id=0BgoneKey";
        // This first call runs with the file present and is settled to completion.
        GoogleDriveFileSelectionHelper.getInstance().getGoogleDriveFileInfo(link, listener);
        settle();
        GoogleDriveFileSelectionHelper.getInstance().getGoogleDriveFileInfo(link, listener);
        // The file is removed after the second call is made but before settle runs what it queued,
        // so that call fails.
        Drive.standin.clear();
        settle();
        // The failure reaches the listener as the message Drive file not found.
        assertEquals("Drive file not found", failure[0]);
    }

    @Test
    public void aScannedQrCodeOpensTheVideoTheBackendHolds() throws Exception {
        String stored = backend.hostVideo("qr-7781", "Hosted clip", clip("hosted.mp4", 4).toPath());
        // The camera frame the scanner reads is a QR code encoding the backend key.
        ZXingFragment.setCameraImage(qr("qr-7781"));
        startMain();
        click(R.id.imgBtnQrScan);
        VideoInfoObtained v = selection();
        assertEquals("Hosted clip", v.getTitle());
        assertEquals(stored, v.getVideolink());
        // A hosted QR video is selected with the platform local and the stored name as its link.
        assertEquals("local", v.getPlatform());

        backHome();
        // A code the backend does not hold ends in the bad QR code toast.
        ZXingFragment.setCameraImage(qr("unknown-code"));
        click(R.id.imgBtnQrScan);
        waitFor(() -> later(300) && main.getString(R.string.bad_qr_scan_code).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theTextDialogSetUpWithoutPasteTakesAnAddressWithAHyphen() {
        startMain();
        List<String> entered = new ArrayList<>();
        EdtTxtOnlyDialog d = new EdtTxtOnlyDialog();
        // Collects what onOkClicked receives, so the assertion shows whether the OK click passed
        // validation.
        d.setOniTxtOnlyDialog(new EdtTxtOnlyDialog.iEditTxtOnlyDialog() {
            public void onDBClicked() {}
            public void onGDClicked() {}
            public void onOkClicked(String value) { entered.add(value); }
            public void cancelOnTouch() {}
        }, "Email", "Your email", "OK", false, 0, EdtTxtOnlyDialog.EditTextDialogValidations.email);
        d.show(main.getSupportFragmentManager(), "EmailDialog");
        settle();
        // With paste turned off, the paste button is gone.
        assertEquals(android.view.View.GONE, d.getView().findViewById(R.id.btnPaste).getVisibility());
        ((android.widget.EditText) d.getView().findViewById(R.id.edtBody)).setText("ann@my-site.example.com");
        d.getView().findViewById(R.id.btnOk).performClick();
        // Exactly one value reached onOkClicked: the email validation accepted a hyphenated
        // domain.
        assertEquals(java.util.Arrays.asList("ann@my-site.example.com"), entered);
    }

    @Test
    public void listDialogsKeepTheirRowsWhenTheirViewIsMadeAgain() {
        startMain();
        List<String> picked = new ArrayList<>();
        ArrayList<IconListItem> icons = new ArrayList<>();
        for (String name : new String[]{"Open", "Share"}) {
            IconListItem item = new IconListItem();
            item.setName(name);
            icons.add(item);
        }
        IconListOnlyDialog iconDialog = new IconListOnlyDialog();
        // The icon dialog's listener records the clicked item's name; the simple dialog's records
        // the row position.
        iconDialog.setOniSimpleListOnlyDialog(entity -> picked.add(entity.getName()), "Icons", 0, icons);
        SimpleListOnlyDialog simpleDialog = new SimpleListOnlyDialog();
        simpleDialog.setOniSimpleListOnlyDialog(position -> picked.add("row " + position), "Rows", 0, new String[]{"One", "Two"});
        SelectableEntity page = new SelectableEntity();
        page.setTitle("My page");
        SelectableListDialog selectableDialog = new SelectableListDialog();
        // The selectable dialog's listener records nothing, so it adds no entry.
        selectableDialog.setOniSimpleListOnlyDialog(items -> {}, "Pages", 0, new SelectableEntity[]{page, new SelectableEntity()});
        for (DialogFragment d : new DialogFragment[]{iconDialog, simpleDialog, selectableDialog}) {
            d.show(main.getSupportFragmentManager(), d.getClass().getSimpleName());
            settle();
            // the view is made again for the same dialog, as when the screen under it comes back
            main.getSupportFragmentManager().beginTransaction().detach(d).commitNow();
            settle();
            main.getSupportFragmentManager().beginTransaction().attach(d).commitNow();
            settle();
            ListView rows = d.getView().findViewById(R.id.listView);
            // A null adapter counts as zero rows, so a lost adapter fails this assertion instead
            // of throwing.
            assertEquals(2, rows.getAdapter() == null ? 0 : rows.getAdapter().getCount());
            // Row 1 is clicked through a freshly made adapter view, so only the adapter's data is
            // needed, not laid-out children.
            rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        }
        // Icon dialog gives Share, simple dialog gives row 1, and the selectable dialog adds
        // nothing.
        assertEquals(java.util.Arrays.asList("Share", "row 1"), picked);
    }

    @Test
    public void aScannedCodeWhoseDetailsHoldALinkOpensTheVideo() throws Exception {
        // A lookup that writes its JSON with plain slashes; the description holds a link.
        String json = "{\"title\":\"Hosted%20clip\",\"description\":\"More at https://example.com/clips\",\"tags\":\"\",\"platform\":\"\","
                + "\"video_file\":\"f1.mp4\",\"vidname\":\"f1\",\"thumbnail_file\":\"\",\"vid_start\":\"\",\"vid_end\":\"\",\"watermark_img\":\"\",\"watermark_pos\":\"\","
                + "\"watermark_text\":\"\",\"schedule\":\"0\",\"schedule_date\":\"\",\"privacy\":\"public\",\"quality\":\"High\"}";
        HttpServer site = answering("local://" + json);
        String lookup = System.getProperty("vidoctopus.qr.url");
        System.setProperty("vidoctopus.qr.url", "http://127.0.0.1:" + site.getAddress().getPort() + "/pre/");
        try {
            ZXingFragment.setCameraImage(qr("qr-link"));
            startMain();
            click(R.id.imgBtnQrScan);
            VideoInfoObtained v = selection();
            // The percent-encoded title is decoded to Hosted clip, while the description's link
            // keeps its plain slashes.
            assertEquals("Hosted clip", v.getTitle());
            assertEquals("More at https://example.com/clips", v.getDescription());
            // video_file becomes the selection's video link.
            assertEquals("f1.mp4", v.getVideolink());
        } finally {
            System.setProperty("vidoctopus.qr.url", lookup);
            site.stop(0);
        }
    }

    // ---- helpers ----

    /** A distribution made by this user on another device: a Dropbox link posted to YouTube. */
    private void share(String title) {
        // The title is spliced into the JSON text as is, so it must hold no quote or backslash;
        // the Dropbox link is the title plus .mp4.
        String token = backend.user(user).token;
        services("{\"action\":\"share\",\"method\":\"hosted\",\"auth_token\":\"" + token + "\",\"platform\":\"dropbox\",\"title\":\"" + title
                + "\",\"video_url\":\"https://www.dropbox.com/s/a/" + title + ".mp4\",\"upload\":[{\"platform\":\"youtube\",\"access_token\":\"t\",\"title\":\"" + title + "\"}]}");
    }

    /** What a pull on the layout ends in: the listener the screen registered is told. */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // Reads SwipeRefreshLayout's private mListener and calls onRefresh on it, skipping the
        // gesture; if the field is absent this throws NoSuchFieldException.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private void enterUrl(String url) {
        click(R.id.imgBtnEnterUrl);
        DialogFragment d = fragment("EdtTxtOnlyDialog", DialogFragment.class);
        ((android.widget.EditText) d.getView().findViewById(R.id.edtBody)).setText(url);
        // OK submits the text, and settle lets the lookup it starts run.
        d.getView().findViewById(R.id.btnOk).performClick();
        settle();
    }

    /** Enter URL, Google Drive, the picker's first file: the picker, with its result not yet handed back. */
    private Activity pickFromDrive() throws Exception {
        click(R.id.imgBtnEnterUrl);
        fragment("EdtTxtOnlyDialog", DialogFragment.class).getView().findViewById(R.id.btnGD).performClick();
        settle();
        // The app opens Drive through an IntentSender; sending it queues the picker intent on the
        // application, where it is read back.
        shadowOf(main).getLastIntentSenderRequest().send();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(com.google.android.gms.drive.OpenFileActivity.class, started).setup().get();
        // The picker's first content child is its file ListView, and row 0 is clicked.
        ListView files = (ListView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        files.performItemClick(files.getChildAt(0), 0, 0);
        // The result is not handed back here, so callers can change the Drive files before calling
        // onActivityResult.
        return picker;
    }

    private void pickFromGallery(File f) {
        click(R.id.imgBtnGallery);
        // Answers the gallery pick at once with the file's MediaStoreHost URI.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(indexed(f)));
        settle();
    }

    private void backHome() {
        while (!fragment("HomeFragment", HomeFragment1.class).isVisible()) main.getSupportFragmentManager().popBackStackImmediate();
        settle();
    }

    private VideoInfoObtained selection() {
        // Waits for the selection screen, then reads its entity argument, a JSON
        // VideoInfoObtained, with the app's configured Gson.
        waitFor(() -> later(300) && main.getSupportFragmentManager().findFragmentByTag("SelectionFragment") != null);
        String json = fragment("SelectionFragment", SelectionFragment.class).getArguments().getString("entity");
        return GsonFactory.getConfiguredGson().fromJson(json, VideoInfoObtained.class);
    }

    /** A real video made with ffmpeg; the device's media framework (the host's part) reads its length. */
    private File clip(String name, int seconds) throws Exception {
        File f = new File(tmp.getRoot(), name);
        // Writes a 64x48, 5 fps test pattern of the given length with ffmpeg; -y overwrites a file
        // of the same name, and a non-zero exit fails the test.
        Process p = new ProcessBuilder("/usr/bin/ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=size=64x48:rate=5:duration=" + seconds, f.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        Process probe = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", f.getPath()).start();
        // ffprobe prints the duration in seconds, e.g. 4.000000, which becomes 4000 ms below.
        String length = new String(probe.getInputStream().readAllBytes()).trim();
        // Registers that duration for the file's URI, so a MediaMetadataRetriever reading this
        // file reports it.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(f)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf((long) (Double.parseDouble(length) * 1000)));
        return f;
    }

    /** The device's media scanner (the host's part) indexes the file. */
    private static Uri indexed(File f) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Video.Media.DATA, f.getPath());
        // The insert reaches MediaStoreHost and returns its row URI, ending in 0 for the first
        // file.
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
    }

    private static Bitmap qr(String text) throws Exception {
        // Encodes the text at 240x240 and copies each module as a black or white pixel.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) for (int x = 0; x < 240; x++) b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
        return b;
    }

    /** The device's MediaStore (the host's part): the indexed video files by row id. */
    public static class MediaStoreHost extends ContentProvider {
        /**
         * Indexed file paths; a path's list index is its row id.
         */
        private static final List<String> files = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME});
            // With a selection, the first argument is looked up as a path; otherwise the id comes
            // from the URI. An unknown path gives -1 and an empty cursor.
            int id = selection != null ? files.indexOf(args[0]) : (int) ContentUris.parseId(uri);
            // The display name is the file name, e.g. holiday.trip.mp4.
            if (id >= 0) c.addRow(new Object[]{id, files.get(id), new File(files.get(id)).getName()});
            return c;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            files.add(values.getAsString(MediaStore.Video.Media.DATA));
            // The new row id is the last index: the third file inserted gets id 2.
            return ContentUris.withAppendedId(uri, files.size() - 1);
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
