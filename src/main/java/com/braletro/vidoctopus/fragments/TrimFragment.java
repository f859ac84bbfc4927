/*
 * Lets the user pick a time slice of one video, optionally place a picked image as a logo and type
 * a text watermark over it, then write those choices back into the VideoInfoObtained entity and
 * leave the screen. setVideoInfoObtained must run before the view is first created. onViewCreated
 * wires listeners once and restores any earlier choices, and the VideoView's prepared callback
 * then configures the slice seek bar from the real duration. Seek changes refresh the length, size
 * and time labels and mark which platform icons the slice suits. Tapping a platform icon resizes
 * the slice to that platform's limit. The logo and watermark each run a small state machine, and
 * canPerformNormalAction uses that shared state to turn a tap into closing the menu or committing
 * an edit instead of the tapped action; the Done button saves everything and pops the fragment.
 */
package com.braletro.vidoctopus.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.braletro.vidoctopus.MainActivity;
import com.braletro.vidoctopus.MyApplication;
import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.auth.dailymotion.DailymotionHelper;
import com.braletro.vidoctopus.auth.dropbox.DropboxHelper;
import com.braletro.vidoctopus.auth.facebook.FacebookHelper;
import com.braletro.vidoctopus.auth.gdrive.GoogleDriveHelper;
import com.braletro.vidoctopus.auth.googleplus.GoogleplusHelper;
import com.braletro.vidoctopus.auth.instagram.InstagramHelper;
import com.braletro.vidoctopus.auth.twitter.TwitterHelper;
import com.braletro.vidoctopus.auth.vimeo.VimeoHelper;
import com.braletro.vidoctopus.auth.vine.VineHelper;
import com.braletro.vidoctopus.auth.youtube.YoutubeLoginHelper;
import com.braletro.vidoctopus.constants.Constants;
import com.braletro.vidoctopus.dialogs.RateDialog;
import com.braletro.vidoctopus.dialogs.TxtOnlyDialog;
import com.braletro.vidoctopus.entities.VideoInfoObtained;
import com.braletro.vidoctopus.helpers.BitmapHelper;
import com.braletro.vidoctopus.helpers.FFMpegHelper;
import com.braletro.vidoctopus.helpers.GoogleAnalyticsHelper;
import com.braletro.vidoctopus.helpers.PreferenceHelper;
import com.braletro.vidoctopus.helpers.Strings;
import com.braletro.vidoctopus.helpers.UIHelper;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.requests.FeedbackRequest;
import com.braletro.vidoctopus.ui.viewholder.FragmentTrimVideo;
import com.braletro.vidoctopus.ui.views.TitleBar;
import com.braletro.vidoctopus.ui.views.VideoSliceSeekBar;
import com.braletro.vidoctopus.webapi.CustomWebResponse;
import com.braletro.vidoctopus.webapi.Response;
import com.braletro.vidoctopus.webapi.WebServiceFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * One instance is the click, long-click and touch listener for many child views, so each callback
 * switches on the view id; the touch listener is only attached to the logo image while it is in
 * edit mode.
 */
public class TrimFragment extends BaseFragment implements
        View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    /**
     * Created on the first onViewCreated and kept for the fragment's lifetime; onCreateView hands
     * back its rootView afterwards, so the wiring and restore block below runs only once per
     * fragment instance.
     */
    private FragmentTrimVideo viewHolder;
    private MainActivity mainActObj;
    /**
     * Must be set through setVideoInfoObtained before the view is created. The first element of
     * its info list supplies the video path, its overlay info seeds the restore, and
     * onDoneSettingsClicked writes the results back into it.
     */
    private VideoInfoObtained entity = null;
    /**
     * Mirrors the visibility of lnrMenu; while true, the next guarded action only closes the menu.
     */
    private boolean isMenuOpen = false;

    /**
     * When openTextAlert runs while the application reports itself paused, its arguments are
     * parked in this flag and the four fields below, and onResume replays them.
     */
    private boolean showTxtDialogOnResume = false;
    private boolean isCancelDialog = false;
    private String dialogTitle = "";
    private String dialogMessage = "";
    private int dialogImageResource = 0;
    private MyApplication application;
    /**
     * Filled in onPrepared and 0 until then; adjustVideoSize and the logo size requested in
     * onActivityResult both read them.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * The picked image is requested at half the shorter video side, e.g. a 1280x720 video gives
     * 0.5 * 720 = 360.
     */
    private static final float LOGO_SIZE_PERCENTAGE = 0.5F;
    /**
     * Logo states: a gallery pick moves NO_LOGO to LOGO_ADDED, a long press moves LOGO_ADDED to
     * LOGO_EDIT (draggable), and the add-logo button takes LOGO_EDIT back to LOGO_ADDED or
     * LOGO_ADDED to NO_LOGO.
     */
    private static final int NO_LOGO = 0;
    private static final int LOGO_ADDED = 1;
    private static final int LOGO_EDIT = 2;
    private int logoState = NO_LOGO;
    /**
     * Watermark states: the button opens an empty editor (WATERMARK_EDIT), saving non-blank text
     * gives WATERMARK_ADDED, saving blank text returns to NO_WATERMARK, and the button in
     * WATERMARK_ADDED removes it; a long press on the text re-enters edit.
     */
    private static final int NO_WATERMARK = 0;
    private static final int WATERMARK_ADDED = 1;
    private static final int WATERMARK_EDIT = 2;
    private int watermarkState = NO_WATERMARK;

    private TitleBar titleBar;
    /**
     * Matched in onActivityResult to recognise the gallery pick started by openImageGallery.
     */
    private static final int REQUEST_CODE_GALLERY = 1010;
    /**
     * Drag anchors: the logo's position and the raw finger position when a drag starts. ACTION_UP
     * resets all four to 0, and ACTION_MOVE treats all-zero as no anchor yet.
     */
    private float initialX = 0;
    private float initialY = 0;
    private float initialTouchX = 0;
    private float initialTouchY = 0;
    /**
     * The picked logo bitmap shown in imgLogo; cleared when the logo is removed and copied to the
     * overlay info on Done only in LOGO_ADDED.
     */
    private Bitmap overlayLogoBit = null;
    /**
     * Last seen thumb positions; each user seek event compares against them to decide which thumb
     * moved and therefore which frame to preview.
     */
    private int prevLeftProgress = 0;
    private int prevRightProgress = 0;
    private int prevSeekProgress = 0;
    /**
     * Slice bounds in milliseconds, seeded from the entity and applied when the player is
     * prepared; 0 means use the default (start for the left bound, full length for the right).
     */
    private float fromProgress = 0;
    private float toProgress = 0;
    /**
     * Polls playback position while the video plays; see StateObserver.
     */
    private StateObserver videoStateObserver = new StateObserver();

    public static TrimFragment newInstance() {
        return new TrimFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the click handlers and dialogs, which run after attachment.
        this.mainActObj = getMainActivity();

        // The application object answers isSubscribed, which gates every slice and overlay edit
        // below.
        application = (MyApplication) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // A fresh layout is inflated only the first time; afterwards the retained root is
        // returned, so scaling is applied once and the views keep their listeners and state.
        if (viewHolder == null) {
            view = inflater.inflate(R.layout.fragment_trim_video, null);

            ViewFactory.getInstance().scaleView(view);
        } else {
            view = viewHolder.rootView;
        }

        return view;
    }

    public void setVideoInfoObtained(VideoInfoObtained entity) {
        this.entity = entity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, including when the cached root is handed back.
        VideoSliceSeekBar seekVideo = (VideoSliceSeekBar) view.findViewById(R.id.seekVideo);
        seekVideo.requestFocus();
        if (viewHolder == null) {

            // Only checked when assertions are enabled; otherwise a missing entity fails at the
            // first entity call below.
            assert entity != null;

            viewHolder = new FragmentTrimVideo(view);

            viewHolder.btnAddLogo.setOnClickListener(this);
            viewHolder.btnAddWaterMark.setOnClickListener(this);

            viewHolder.imgFb.setOnClickListener(this);
            viewHolder.imgDm.setOnClickListener(this);
            viewHolder.imgUt.setOnClickListener(this);
            viewHolder.imgDb.setOnClickListener(this);

            viewHolder.imgGp.setOnClickListener(this);
            // Hidden icons still get the listener, and checkAndDisplayValidPlatforms still toggles
            // their selected state.
            viewHolder.imgGp.setVisibility(View.GONE);

            viewHolder.imgIg.setOnClickListener(this);
            viewHolder.imgIg.setVisibility(View.GONE);

            viewHolder.imgTw.setOnClickListener(this);
            viewHolder.imgVine.setOnClickListener(this);
            viewHolder.imgVine.setVisibility(View.GONE);
            viewHolder.imgVm.setOnClickListener(this);
            viewHolder.imgGd.setOnClickListener(this);
            viewHolder.imgFl.setOnClickListener(this);
            viewHolder.imgFl.setVisibility(View.GONE);

            viewHolder.txtHistory.setOnClickListener(this);
            viewHolder.txtScheduled.setOnClickListener(this);
            viewHolder.txtChangePassword.setOnClickListener(this);
            viewHolder.txtPlatforms.setOnClickListener(this);
            viewHolder.txtAbout.setOnClickListener(this);
            viewHolder.txtContactUs.setOnClickListener(this);
            viewHolder.txtLogout.setOnClickListener(this);
            viewHolder.txtRateApp.setOnClickListener(this);
            viewHolder.txtTutorial.setOnClickListener(this);
            viewHolder.txtSubscription.setOnClickListener(this);
            viewHolder.txtDoneSettings.setOnClickListener(this);
            viewHolder.lnrMenu.setOnClickListener(this);

            viewHolder.btnAddLogo.setOnClickListener(this);
            viewHolder.btnAddWaterMark.setOnClickListener(this);

            viewHolder.imgLogo.setOnLongClickListener(this);
            viewHolder.imgLogo.setOnClickListener(this);

            viewHolder.txtWaterMark.setOnLongClickListener(this);
            viewHolder.txtWaterMark.setOnClickListener(this);

            viewHolder.txtWaterMark.setVisibility(View.GONE);

            // Read before initVideoView so the prepared callback can put the thumbs back where
            // they were saved.
            fromProgress = entity.getFromProgress();
            toProgress = entity.getToProgress();

            // Sized from the seek bar's own track metrics, so it doesn't need the video to be
            // loaded.
            adjustThumbnailsPreviewSize();
            initVideoView();

            // restore overlay
            if (entity.getOverlayInfo().getOverlayLogo() != null) {
                // populateOverlayLogo also sets LOGO_ADDED and the button text; the saved
                // coordinates are applied afterwards so the logo returns to its stored position.
                populateOverlayLogo(entity.getOverlayInfo().getOverlayLogo());
                viewHolder.imgLogo.setX(entity.getOverlayInfo().getOverlayLogoX());
                viewHolder.imgLogo.setY(entity.getOverlayInfo().getOverlayLogoY());
            }

            // Both the shown text and the editor get the saved text, so a later long press opens
            // the editor already filled.
            if (!Strings.isNullOrEmpty(entity.getOverlayInfo().getWatermark_text())) {
                String wmText = entity.getOverlayInfo().getWatermark_text();
                viewHolder.txtWaterMark.setVisibility(View.VISIBLE);
                viewHolder.txtWaterMark.setText(wmText);
                viewHolder.edtWaterMark.setText(wmText);
                watermarkState = WATERMARK_ADDED;
                viewHolder.txtBtnAddWaterMark.setText(R.string.remove_watermark);
            }

            // The change-password entry and its divider are shown only for the "local" login type,
            // which is also the default when the preference is missing.
            if (PreferenceHelper.getInstance().getString("login_type",
                    "local").equals("local")) {
                viewHolder.dividerChangePassword.setVisibility(View.VISIBLE);
                viewHolder.txtChangePassword.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dividerChangePassword.setVisibility(View.GONE);
                viewHolder.txtChangePassword.setVisibility(View.GONE);
            }
        }

        // Outside the once-only block so the button art follows the current subscription each time
        // the view is shown again.
        if (application.isSubscribed()) {
            viewHolder.btnAddLogo.setBackgroundResource(R.drawable.addlogo);
            viewHolder.btnAddWaterMark.setBackgroundResource(R.drawable.addwatermark);
        } else {
            viewHolder.btnAddLogo.setBackgroundResource(R.drawable.addlogo_sub);
            viewHolder.btnAddWaterMark.setBackgroundResource(R.drawable.addwatermark_sub);
        }
    }

    private void initVideoView() {
        // Everything that needs the real duration or frame size waits for this callback; the
        // listener is registered before setVideoURI so preparation can't finish without it.
        viewHolder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(final MediaPlayer mp) {

                // Registered here rather than earlier because it reads the player's duration
                // through mp.
                viewHolder.seekVideo.setOnSeekChangeListener(new VideoSliceSeekBar.OnSeekChangeListener() {
                    @Override
                    public void OnSeekChanged(int seekThumb, int leftThumb,
                                              int rightThumb, boolean isUserInteract) {
                        // Only user drags are gated and previewed; programmatic thumb moves still
                        // reach the label updates below.
                        if (isUserInteract) {
                            // A non-subscriber's drag is undone: playhead and left thumb go to 0,
                            // the right thumb to the full duration, and the subscription alert is
                            // shown.
                            if (!application.isSubscribed()) {
                                viewHolder.seekVideo.setSeekProgress(0);
                                viewHolder.seekVideo.setLeftProgress(0L);
                                viewHolder.seekVideo.setRightProgress(mp.getDuration());
                                mainActObj.showSubscriptionAlert(getString(R.string.premium_feature_msg),
                                        getString(R.string.premium_feature));
                                return;
                            }
                            fromProgress = leftThumb;
                            toProgress = rightThumb;
                            // Left is checked first, then right, then the playhead, so only one
                            // frame is fetched per event. Example: previous left 0 and right
                            // 60000, the user drags the right thumb to 45000, left is unchanged,
                            // so the frame at 45000 is shown.
                            if (prevLeftProgress != leftThumb){
                                FFMpegHelper.getInstance().displayImage(viewHolder.imgThumbVid, entity.getInfo().get(0).getVideo_url(), leftThumb, true);
                            }else if (prevRightProgress != rightThumb){
                                FFMpegHelper.getInstance().displayImage(viewHolder.imgThumbVid, entity.getInfo().get(0).getVideo_url(), rightThumb, true);
                            }else if (prevSeekProgress != seekThumb){
                                FFMpegHelper.getInstance().displayImage(viewHolder.imgThumbVid, entity.getInfo().get(0).getVideo_url(), seekThumb, true);
                            }
                            prevLeftProgress = leftThumb;
                            prevRightProgress = rightThumb;
                            prevSeekProgress = seekThumb;
                        }
                        // Shows the slice length, e.g. thumbs at 5000 and 65000 give 60000 ms,
                        // formatted as "01:00".
                        viewHolder.txtVideoDuration.setText(getTimeForTrackFormat(rightThumb - leftThumb, true));

                        // The slice's share of the whole duration in percent, used to estimate
                        // size as if the bitrate were constant; e.g. 60000 of 240000 ms gives 25.
                        float totatPercent = ((float) (rightThumb - leftThumb) / mp.getDuration()) * 100;

                        viewHolder.txtVideoSize.setText(getFileSize(totatPercent));
                        viewHolder.txtVideoTime.setText(getTimeForTrackFormat(leftThumb, true) + " - " + getTimeForTrackFormat(rightThumb, true));

                        // Receives the slice length in ms and the estimated slice size in bytes.
                        checkAndDisplayValidPlatforms(rightThumb - leftThumb, getPercentagedFileSize(totatPercent));
                    }
                });
                // The maximum is set first so both thumbs are placed against the full duration.
                viewHolder.seekVideo.setMaxValue(mp.getDuration());
                // A saved bound of 0 means none: the right thumb then goes to the end and the left
                // thumb to 0.
                if (toProgress!= 0){
                    viewHolder.seekVideo.setRightProgress((int) toProgress);
                }else {
                    viewHolder.seekVideo.setRightProgress(mp.getDuration());
                }
                if (fromProgress!= 0){
                    viewHolder.seekVideo.setLeftProgress((int) fromProgress);
                }else {
                    viewHolder.seekVideo.setLeftProgress(0L);
                }

                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                // Reset to the full-range defaults even when a saved slice was restored; the first
                // user event is compared against these.
                prevLeftProgress = 0;
                prevSeekProgress = 0;
                prevRightProgress = mp.getDuration();

                adjustVideoSize();

                // Minimum gap between thumbs: 3500 ms, or the whole clip when it is shorter, e.g.
                // a 2000 ms clip gets a gap of 2000, so its slice always spans the full clip.
                if (mp.getDuration() < 3500){
                    viewHolder.seekVideo.setProgressMinDiff(mp.getDuration());
                }else {
                    viewHolder.seekVideo.setProgressMinDiff(3500);
                }

                // Thumbnail positions are spread over the duration, so they can only be loaded
                // once it is known.
                loadThumbnails(mp.getDuration());

                // Set only after preparation, so taps on the video area do nothing before the
                // player is ready.
                viewHolder.rltWaterMark.setOnClickListener(TrimFragment.this);
            }
        });
        // The same string is also treated as a local file path by getPercentagedFileSize.
        viewHolder.videoView.setVideoURI(Uri.parse(entity.getInfo().get(0).getVideo_url()));
    }

    /**
     * Starts with every icon selected, then deselects each one the slice doesn't fit. For each
     * platform, a slice of 3000 ms or less is always deselected; a longer one is deselected when
     * it reaches the platform's limit. A limit of -1 is replaced by millis + 1 so the length test
     * can't fail. Example: limit 140000 and slice 150000 gives deselected; slice 100000 stays
     * selected.
     */
    private void checkAndDisplayValidPlatforms(long millis, long size) {
        viewHolder.imgFb.setSelected(true);
        viewHolder.imgDm.setSelected(true);
        viewHolder.imgUt.setSelected(true);
        viewHolder.imgDb.setSelected(true);
        viewHolder.imgTw.setSelected(true);
        viewHolder.imgVine.setSelected(true);
        viewHolder.imgVm.setSelected(true);
        viewHolder.imgGp.setSelected(true);
        viewHolder.imgIg.setSelected(true);
        viewHolder.imgGd.setSelected(true);
        viewHolder.imgFl.setSelected(true);

        // Vine also has a size test: an estimated slice above 5242880 bytes (5 MiB) deselects it
        // even when the length fits.
        long duration = Constants.DURATION_VINE;
        if (millis > 3000) {
            duration = duration == -1 ? millis + 1 : duration;
            if (millis >= duration || size > 5242880L) {
                viewHolder.imgVine.setSelected(false);
            }
        } else {
            viewHolder.imgVine.setSelected(false);
        }

        duration = Constants.DURATION_TWITTER;
        if (millis > 3000) {
            duration = duration == -1 ? millis + 1 : duration;
            if (millis >= duration) {
                viewHolder.imgTw.setSelected(false);
            }
        } else {
            viewHolder.imgTw.setSelected(false);
        }

        duration = Constants.DURATION_YOUTUBE;
        if (millis > 3000) {
            duration = duration == -1 ? millis + 1 : duration;
            if (millis >= duration) {
                viewHolder.imgUt.setSelected(false);
            }
        } else {
            viewHolder.imgUt.setSelected(false);
        }

        duration = Constants.DURATION_FACEBOOK;
        if (millis > 3000) {
            duration = duration == -1 ? millis + 1 : duration;
            if (millis >= duration) {
                viewHolder.imgFb.setSelected(false);
            }
        } else {
            viewHolder.imgFb.setSelected(false);
        }

        duration = Constants.DURATION_DAILYMOTION;
        if (millis > 3000) {
            duration = duration == -1 ? millis + 1 : duration;
            if (millis >= duration) {
                viewHolder.imgDm.setSelected(false);
            }
        } else {
            viewHolder.imgDm.setSelected(false);
        }

        duration = Constants.DURATION_FLICKER;
        if (millis > 3000) {
            duration = duration == -1 ? millis + 1 : duration;
            if (millis >= duration) {
                viewHolder.imgFl.setSelected(false);
            }
        } else {
            viewHolder.imgFl.setSelected(false);
        }

        duration = Constants.DURATION_DROPBOX;
        if (millis > 3000) {
            duration = duration == -1 ? millis + 1 : duration;
            if (millis >= duration) {
                viewHolder.imgDb.setSelected(false);
            }
        } else {
            viewHolder.imgDb.setSelected(false);
        }

        duration = Constants.DURATION_VIMEO;
        if (millis > 3000) {
            duration = duration == -1 ? millis + 1 : duration;
            if (millis >= duration) {
                viewHolder.imgVm.setSelected(false);
            }
        } else {
            viewHolder.imgVm.setSelected(false);
        }

        duration = Constants.DURATION_GOOGLE_DRIVE;
        if (millis > 3000) {
            duration = duration == -1 ? millis + 1 : duration;
            if (millis >= duration) {
                viewHolder.imgGd.setSelected(false);
            } else {
                // This early return is what keeps the icon selected; every other path through this
                // block falls through to the deselect below, which gives the same outcome as the
                // other platforms.
                return;
            }
        }
        viewHolder.imgGd.setSelected(false);
    }

    /**
     * Fits the video's aspect ratio inside the view's current layout size. Example: box 1000x600
     * (1.67) with a 1920x1080 video (1.78) is wider, so width stays 1000 and height becomes 562; a
     * 720x1280 video (0.5625) gets width 337 and height 600. The layout params are read as pixel
     * sizes.
     */
    private void adjustVideoSize() {
        ViewGroup.MarginLayoutParams linearParams = (ViewGroup.MarginLayoutParams) viewHolder.videoView
                .getLayoutParams();

        float videoProportion = (float) videoWidth / (float) videoHeight;
        int screenWidth = linearParams.width;
        int screenHeight = linearParams.height;
        float screenProportion = (float) screenWidth / (float) screenHeight;

        if (videoProportion > screenProportion) {
            linearParams.width = screenWidth;
            linearParams.height = (int) ((float) screenWidth / videoProportion);
        } else {
            linearParams.width = (int) (videoProportion * (float) screenHeight);
            linearParams.height = screenHeight;
        }
        viewHolder.videoView.setLayoutParams(linearParams);
        // The overlay container takes the same size so it covers the shown video exactly; the
        // overlay bitmap captured from it on Done matches that area.
        viewHolder.rltWaterMark.setLayoutParams(linearParams);
        ViewGroup.MarginLayoutParams linearParamsTxt = (ViewGroup.MarginLayoutParams) viewHolder.txtWaterMark
                .getLayoutParams();
        // The watermark text and its editor share one width, equal to the video area.
        linearParamsTxt.width = linearParams.width;
        viewHolder.txtWaterMark.setLayoutParams(linearParamsTxt);
        viewHolder.edtWaterMark.setLayoutParams(linearParamsTxt);
    }

    /**
     * Thresholds are 1000 while the divisor is 1024. Example: 1500000 bytes gives 1464.84 KB,
     * which is over 1000, so 1.43 MB; 500 bytes gives "500 B"; 0 or a missing file gives "0 KB".
     * String.format uses the default locale, so the decimal separator can differ.
     */
    private String getFileSize(float percentage) {
        String fileSize = "0 KB";
        long size = getPercentagedFileSize(percentage);
        if (size > 0){
            fileSize = size + " B";
            float kb = 0, mb = 0, gb = 0;
            if (size > 1000){
                kb = size / 1024f;
                fileSize = String.format("%.02f", kb) + " KB";
            }
            if (kb > 1000){
                mb = kb / 1024f;
                fileSize = String.format("%.02f", mb) + " MB";
            }
            if (mb > 1000){
                gb = mb / 1024f;
                fileSize = String.format("%.02f", gb) + " GB";
            }
        }
        return fileSize;
    }

    /**
     * Treats the video URL string as a local file path; with no file there it returns 0. Example:
     * a 10000000-byte file at 25 gives 2500000.
     */
    private long getPercentagedFileSize(float percentage) {
        File file = new File(entity.getInfo().get(0).getVideo_url());

        if (file.exists()) {
            return (long) ((file.length() * percentage) / 100);
        }
        return 0;
    }

    /**
     * Inverse of getPercentagedFileSize, capped at 100; e.g. 5242880 bytes of a 20971520-byte file
     * gives 25. If the file is missing its full size is 0, so any positive size gives 100.
     */
    private float getPercentageFromFileSize(long size) {
        long fullSize = getPercentagedFileSize(100);
        if (size <= fullSize) {
            return (size / (float) fullSize) * 100;
        }
        return 100;
    }

    /**
     * Converts a byte budget to milliseconds assuming constant bitrate. Example: 5242880 bytes of
     * a 20971520-byte file is 25 percent, and 25 percent of a 240000 ms maximum is 60000 ms.
     */
    private long getVideoDuration(long size) {
        float percentSize = getPercentageFromFileSize(size);
        int totalDuration = viewHolder.seekVideo.getMaxValue();

        return (long) (totalDuration * percentSize / 100);
    }

    /**
     * Posted 500 ms later on the main looper. The large preview shows frame 0, and the strip
     * images get frames at 0, duration/8, 2*duration/8 and so on; e.g. 10000 ms gives a step of
     * 1250 with integer division.
     */
    private void loadThumbnails(final int duration) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FFMpegHelper.getInstance().displayImage(viewHolder.imgThumbVid, entity.getInfo().get(0).getVideo_url(), 0L, false);
                int add = duration / 8;
                int i = 0;
                for (ImageView imgView : viewHolder.imgVidArray) {
                    FFMpegHelper.getInstance().displayImage(imgView, entity.getInfo().get(0).getVideo_url(), i, false);
                    i += add;
                }
            }
        },500);
    }

    /**
     * Pausing unblocks slice editing and removes the playing marker. Starting seeks to the seek
     * bar's playhead, blocks slice edits during playback, and starts polling, which stops playback
     * at the right thumb.
     */
    private void performVideoViewClick() {
        if (viewHolder.videoView.isPlaying()) {
            viewHolder.videoView.pause();
            viewHolder.seekVideo.setSliceBlocked(false);
            viewHolder.seekVideo.removeVideoStatusThumb();
        } else {
            viewHolder.videoView.seekTo(viewHolder.seekVideo.getSeekProgress());

            viewHolder.videoView.start();
            viewHolder.seekVideo.setSliceBlocked(true);
            viewHolder.seekVideo.videoPlayingProgress(viewHolder.seekVideo.getSeekProgress());
            videoStateObserver.startVideoProgressObserving();
        }
    }

    /**
     * Non-subscribers only get the alert. While the watermark is being edited the button does
     * nothing, so only one overlay is edited at a time.
     */
    private void onAddLogoClicked() {
        if (!application.isSubscribed()) {
            mainActObj.showSubscriptionAlert(getString(R.string.premium_feature_msg),
                    getString(R.string.premium_feature));
        } else {
            if (watermarkState == WATERMARK_EDIT) {
                return;
            }

            if (logoState == NO_LOGO) {
                openImageGallery();
            } else if (logoState == LOGO_ADDED) {
                logoState = NO_LOGO;
                // Removal resets the position to 0,0 so the next logo starts top-left, and drops
                // the touch listener so it can't be dragged while hidden.
                viewHolder.imgLogo.setX(0);
                viewHolder.imgLogo.setY(0);
                viewHolder.imgLogo.setVisibility(View.GONE);
                viewHolder.imgLogo.setOnTouchListener(null);
                viewHolder.txtBtnAddLogo.setText(R.string.add_logo);
                overlayLogoBit = null;
            } else if (logoState == LOGO_EDIT) {
                logoState = LOGO_ADDED;
                viewHolder.txtBtnAddLogo.setText(R.string.remove_logo);
                // Clears the dimmed background set by the long press and stops dragging; the
                // position reached is kept.
                viewHolder.rltWaterMark.setBackgroundResource(R.color.transparent);
                viewHolder.imgLogo.setOnTouchListener(null);
            }
        }
    }

    /**
     * Same gating as the logo button: alert for non-subscribers, and no effect while the logo is
     * in edit mode.
     */
    private void onAddWatermarkClicked() {
        if (!application.isSubscribed()) {
            mainActObj.showSubscriptionAlert(getString(R.string.premium_feature_msg),
                    getString(R.string.premium_feature));
        } else {
            if (logoState == LOGO_EDIT) {
                return;
            }
            if (watermarkState == NO_WATERMARK) {
                // A new watermark opens an empty editor and turns the button into a save button.
                watermarkState = WATERMARK_EDIT;
                viewHolder.txtWaterMark.setVisibility(View.GONE);
                viewHolder.edtWaterMark.setVisibility(View.VISIBLE);
                viewHolder.edtWaterMark.setText("");
                viewHolder.txtBtnAddWaterMark.setText(R.string.save_settings);
            } else if (watermarkState == WATERMARK_ADDED) {
                watermarkState = NO_WATERMARK;
                viewHolder.txtWaterMark.setText("");
                viewHolder.edtWaterMark.setText("");
                viewHolder.txtWaterMark.setVisibility(View.GONE);
                viewHolder.txtBtnAddWaterMark.setText(R.string.add_watermark);
            } else if (watermarkState == WATERMARK_EDIT) {
                viewHolder.txtWaterMark.setVisibility(View.VISIBLE);
                // The editor text is copied as typed; a blank or whitespace-only entry then hides
                // it and returns to NO_WATERMARK instead of WATERMARK_ADDED.
                viewHolder.txtWaterMark.setText(viewHolder.edtWaterMark.getText());

                viewHolder.edtWaterMark.setVisibility(View.GONE);
                if (viewHolder.edtWaterMark.getText().toString().trim().length() == 0) {
                    viewHolder.txtWaterMark.setVisibility(View.GONE);
                    watermarkState = NO_WATERMARK;
                    viewHolder.txtBtnAddWaterMark.setText(R.string.add_watermark);
                } else {
                    watermarkState = WATERMARK_ADDED;
                    viewHolder.txtBtnAddWaterMark.setText(R.string.remove_watermark);
                }
            }
        }
    }

    /**
     * Opens an image picker through a chooser; if starting it throws, a toast is shown. The result
     * comes back in onActivityResult under REQUEST_CODE_GALLERY.
     */
    private void openImageGallery() {
        try {
            Intent getIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            getIntent.setType("image/*");
            startActivityForResult(
                    Intent.createChooser(getIntent, "Select File"),
                    REQUEST_CODE_GALLERY);
        } catch (Exception e) {
            Toast.makeText(mainActObj, "Couldn't able to get image", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick is handled; a cancelled pick leaves the logo state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GALLERY:
                    if (data != null) {
                        // The requested size is half the shorter video side (see
                        // LOGO_SIZE_PERCENTAGE).
                        float minValue = Math.min(videoWidth, videoHeight);
                        try {
                            populateOverlayLogo(BitmapHelper.getThumbnail(mainActObj, data.getData(),
                                    (int) (LOGO_SIZE_PERCENTAGE * minValue)));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets LOGO_ADDED without touching the logo's position, so it appears where imgLogo currently
     * is.
     */
    private void populateOverlayLogo(Bitmap bmp) {
        overlayLogoBit = bmp;
        viewHolder.imgLogo.setVisibility(View.VISIBLE);
        viewHolder.imgLogo.setImageBitmap(overlayLogoBit);
        logoState = LOGO_ADDED;
        viewHolder.txtBtnAddLogo.setText(R.string.remove_logo);
    }

    /**
     * Formats milliseconds as minutes:seconds, with a leading zero on minutes under 10 when asked.
     * Example: 754000 gives 12 min 34 s, "12:34"; 65000 gives "01:05", or "1:05" without the flag.
     * Hours aren't split out: 3700000 gives "61:40".
     */
    public static String getTimeForTrackFormat(final int timeInMillis,
                                        final boolean display2DigitsInMinsSection) {
        int minutes = timeInMillis / (60 * 1000);
        final int seconds = (timeInMillis - minutes * 60 * 1000) / 1000;

        String result = display2DigitsInMinsSection && (minutes < 10) ? "0"
                : "";
        result += minutes + ":";
        if (seconds < 10) {
            result += "0" + seconds;
        } else {
            result += seconds;
        }
        return result;
    }

    /**
     * Lays the thumbnail strip exactly under the seek bar's track: side margins equal the thumb
     * padding, the top margin and height come from the track bounds, and each strip image takes
     * that height.
     */
    private void adjustThumbnailsPreviewSize() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.lnrVidPrev
                .getLayoutParams();
        params.leftMargin = viewHolder.seekVideo.getThumbPadding();
        params.rightMargin = viewHolder.seekVideo.getThumbPadding();
        params.topMargin = viewHolder.seekVideo.getProgressTop();
        params.height = viewHolder.seekVideo.getProgressBottom() - viewHolder.seekVideo.getProgressTop();
        viewHolder.lnrVidPrev.setLayoutParams(params);
        for (ImageView view : viewHolder.imgVidArray) {
            ViewGroup.MarginLayoutParams paramsImg = (ViewGroup.MarginLayoutParams) view
                    .getLayoutParams();
            paramsImg.height = params.height;
            view.setLayoutParams(paramsImg);
        }
    }

    /**
     * A Handler bound to the looper of the thread that creates the fragment; while the video plays
     * it ticks every 50 ms to move the playing marker and stop at the slice end.
     */
    private class StateObserver extends Handler {
        /**
         * Prevents a second message from being queued while one is pending; handleMessage clears
         * it first so the delayed runnable can arm the next tick.
         */
        private boolean alreadyStarted = false;

        /**
         * Re-enters through startVideoProgressObserving so each delayed tick passes the same
         * guard.
         */
        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        };

        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            alreadyStarted = false;

            viewHolder.seekVideo.videoPlayingProgress(viewHolder.videoView.getCurrentPosition());
            // Stops when playback has ended or the position reaches the right thumb; the player is
            // paused if it is still running, slice editing is unblocked, and the preview thumbnail
            // comes back.
            if (!viewHolder.videoView.isPlaying()
                    || viewHolder.videoView.getCurrentPosition() >= viewHolder.seekVideo.getEndSeekProgress()) {
                if (viewHolder.videoView.isPlaying()) {
                    viewHolder.videoView.pause();
                }
                viewHolder.seekVideo.setSliceBlocked(false);
                viewHolder.seekVideo.removeVideoStatusThumb();
                viewHolder.imgThumbVid.setVisibility(View.VISIBLE);
                viewHolder.imgBtnPlay.setSelected(false);
            } else {
                // Still inside the slice: schedule the next tick and keep the play button in its
                // playing look.
                postDelayed(observerWork, 50);
                viewHolder.imgBtnPlay.setSelected(true);
                viewHolder.imgThumbVid.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays an alert that was deferred while the app was paused, then clears the flag so it
        // shows once; dialogImageResource is left as is and simply overwritten by the next
        // deferral.
        if (showTxtDialogOnResume) {
            openTextAlert(dialogMessage, dialogTitle, isCancelDialog, dialogImageResource);

            showTxtDialogOnResume = false;
            isCancelDialog = false;
            dialogTitle = "";
            dialogMessage = "";
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The logo follows the finger by the raw-coordinate delta from the gesture start. Example:
     * logo at (40,30), finger from (500,400) to (560,380) gives (100,10). Raw coordinates are used
     * so moving the view doesn't shift the reference point.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        boolean consume = false;
        if (view.getId() == R.id.imgLogo) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (view.getId() == R.id.imgLogo) {
                        initialX = view.getX();
                        initialY = view.getY();
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        consume = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    initialX = 0;
                    initialY = 0;
                    initialTouchX = 0;
                    initialTouchY = 0;

                    // If the container hasn't been laid out yet, an unspecified measure gives it a
                    // size to snap against.
                    if (viewHolder.rltWaterMark.getMeasuredWidth() == 0
                            || viewHolder.rltWaterMark.getMeasuredHeight() == 0) {
                        viewHolder.rltWaterMark.measure(0, 0);
                    }

                    // snap the logo to the nearest corner
                    if (view.getX() < viewHolder.rltWaterMark.getMeasuredWidth() / 2) {
                        // Example: container 800x450, logo 100x60 released at (500,100): 500 is
                        // past 400, so x = 800 - 100 = 700; 100 is under 225, so y = 0.
                        view.setX(0);
                    } else {
                        if (view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
                            view.measure(0, 0);
                        }

                        view.setX(viewHolder.rltWaterMark.getMeasuredWidth() - view.getMeasuredWidth());
                    }

                    if (view.getY() < viewHolder.rltWaterMark.getMeasuredHeight() / 2) {
                        view.setY(0);
                    } else {
                        if (view.getMeasuredHeight() == 0 || view.getMeasuredHeight() == 0) {
                            view.measure(0, 0);
                        }
                        view.setY(viewHolder.rltWaterMark.getMeasuredHeight() - view.getMeasuredHeight());
                    }

                    consume = true;
                    break;
                case MotionEvent.ACTION_MOVE:

                    if (view.getId() == R.id.imgLogo) {
                        // All-zero anchors mean no ACTION_DOWN was seen since the last reset, so
                        // the first move captures them.
                        if (initialX == 0 && initialY == 0 && initialTouchX == 0 && initialTouchY == 0) {
                            initialX = view.getX();
                            initialY = view.getY();

                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();
                        }
                        // The finger delta is truncated to whole pixels before it is added.
                        float x = initialX + (int) (event.getRawX() - initialTouchX);
                        float y = initialY + (int) (event.getRawY() - initialTouchY);
                        view.setX(x);
                        view.setY(y);
                        consume = true;
                    }
                    break;
            }
        }
        return consume;
    }

    /**
     * Long press enters edit mode. For the logo it dims the container and enables dragging. For
     * the watermark it swaps the text for a prefilled editor; INVISIBLE keeps the text view's
     * space in the layout. Either is ignored while the other is in edit mode. Returning true stops
     * a click from also firing.
     */
    @Override
    public boolean onLongClick(View view) {

        boolean consume = true;

        switch (view.getId()) {
            case R.id.imgLogo:
                // Breaking here leaves consume true, so the long press is swallowed without
                // entering edit mode.
                if (watermarkState == WATERMARK_EDIT) break;
                logoState = LOGO_EDIT;
                viewHolder.rltWaterMark.setBackgroundResource(R.color.semi_tranparent);
                viewHolder.imgLogo.setOnTouchListener(this);
                viewHolder.txtBtnAddLogo.setText(R.string.save_settings);
                break;

            case R.id.txtWaterMark:
                if (logoState == LOGO_EDIT) break;
                watermarkState = WATERMARK_EDIT;
                viewHolder.txtWaterMark.setVisibility(View.INVISIBLE);
                viewHolder.edtWaterMark.setVisibility(View.VISIBLE);
                viewHolder.edtWaterMark.setText(viewHolder.txtWaterMark.getText());
                viewHolder.txtBtnAddWaterMark.setText(R.string.save_settings);
                break;

            default:
                consume = false;
                break;
        }

        return consume;
    }

    @Override
    public void onClick(View view) {
        // Most cases go through canPerformNormalAction, so a tap while the menu is open or an
        // overlay is being edited is spent closing the menu or committing the edit instead.
        long duration;
        switch (view.getId()) {
            case R.id.imgLogo:
                if (canPerformNormalAction()) {
                    performVideoViewClick();
                }
                break;

            case R.id.imgFb:
                if (canPerformNormalAction()) {
                    // Each platform icon resizes the slice to that platform's length limit,
                    // starting from the left thumb; see adjustSeekWithDuration.
                    duration = Constants.DURATION_FACEBOOK;
                    adjustSeekWithDuration(duration);
                }
                break;

            case R.id.imgDm:
                if (canPerformNormalAction()) {
                    duration = Constants.DURATION_DAILYMOTION;
                    adjustSeekWithDuration(duration);
                }
                break;

            case R.id.imgUt:
                if (canPerformNormalAction()) {
                    duration = Constants.DURATION_YOUTUBE;
                    adjustSeekWithDuration(duration);
                }
                break;

            case R.id.imgDb:
                if (canPerformNormalAction()) {
                    duration = Constants.DURATION_DROPBOX;
                    adjustSeekWithDuration(duration);
                }
                break;

            case R.id.imgTw:
                if (canPerformNormalAction()) {
                    duration = Constants.DURATION_TWITTER;
                    adjustSeekWithDuration(duration);
                }
                break;
            case R.id.imgVine:
                if (canPerformNormalAction()) {
                    // Vine's slice is the shorter of its length limit and the duration that 5 MiB
                    // covers at the file's average bitrate; e.g. 5 MiB of a 20 MiB, 240000 ms file
                    // gives 60000.
                    long sizeDuration = getVideoDuration(5242880L);
                    duration = (int) Math.min(sizeDuration, Constants.DURATION_VINE);
                    adjustSeekWithDuration(duration);
                }
                break;

            case R.id.imgVm:
                if (canPerformNormalAction()) {
                    duration = Constants.DURATION_VIMEO;
                    adjustSeekWithDuration(duration);
                }
                break;

            case R.id.imgGd:
                if (canPerformNormalAction()) {
                    duration = Constants.DURATION_GOOGLE_DRIVE;
                    adjustSeekWithDuration(duration);
                }
                break;
            case R.id.imgFl:
                if (canPerformNormalAction()) {
                    duration = Constants.DURATION_FLICKER;
                    adjustSeekWithDuration(duration);
                }
                break;
            case R.id.rltWaterMark:
                if (canPerformNormalAction()) {
                    performVideoViewClick();
                }
                break;
            case R.id.txtWaterMark:
                if (canPerformNormalAction()) {
                    performVideoViewClick();
                }
                break;
            case R.id.btnAddLogo:
                if (canPerformNormalAction()) {
                    onAddLogoClicked();
                    GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Trim Screen", "Add Logo");
                }
                break;
            case R.id.btnAddWaterMark:
                if (canPerformNormalAction()) {
                    onAddWatermarkClicked();
                    GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Trim Screen", "Add Watermark");
                }
                break;
            case R.id.txtDoneSettings:
                if (canPerformNormalAction()) {
                    onDoneSettingsClicked();
                    GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Trim Screen", "Proceed");
                }
                break;

            case R.id.lnrMenu:
                // A tap on the menu backdrop closes an open menu and otherwise does nothing.
                if (isMenuOpen) {
                    viewHolder.lnrMenu
                            .setVisibility(View.GONE);
                    isMenuOpen = false;
                }
                break;
            case R.id.txtHistory:
                viewHolder.lnrMenu
                        .setVisibility(View.GONE);
                isMenuOpen = false;
                mainActObj.addFragment(
                        HistoryFragment.newInstance(),
                        HistoryFragment.class.getSimpleName());
                GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Trim Screen", "My Uploads");
                break;
            case R.id.txtScheduled:
                viewHolder.lnrMenu
                        .setVisibility(View.GONE);
                isMenuOpen = false;
                mainActObj
                        .addFragment(
                                ScheduledVideosFragment.newInstance(),
                                "ScheduleVideosFragment");
                GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Trim Screen", "Scheduled Videos");
                break;
            case R.id.txtChangePassword:
                viewHolder.lnrMenu
                        .setVisibility(View.GONE);
                isMenuOpen = false;
                mainActObj
                        .addFragment(
                                ChangePasswordFragment.newInstance(),
                                ChangePasswordFragment.class.getSimpleName());
                break;

            case R.id.txtSubscription:
                viewHolder.lnrMenu
                        .setVisibility(View.GONE);
                isMenuOpen = false;
                mainActObj
                        .addFragment(
                                SubscriptionFragment.newInstance(),
                                SubscriptionFragment.class.getSimpleName());
                break;

            case R.id.txtPlatforms:
                viewHolder.lnrMenu
                        .setVisibility(View.GONE);
                isMenuOpen = false;
                mainActObj
                        .addFragment(
                                PlatformsFragment.newInstance(),
                                PlatformsFragment.class.getSimpleName());
                break;
            case R.id.txtContactUs:
                viewHolder.lnrMenu
                        .setVisibility(View.GONE);
                isMenuOpen = false;

                Intent i = new Intent(Intent.ACTION_VIEW);
                String url = getString(R.string.contact_us_link);
                if (!url.startsWith("http"))
                    url = "http://" + url;
                i.setData(Uri.parse(url));

                Intent open = Intent.createChooser(i, null);
                mainActObj.startActivity(open);
                GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Trim Screen", "Contact Us");
                break;
            case R.id.txtRateApp:
                viewHolder.lnrMenu
                        .setVisibility(View.GONE);
                isMenuOpen = false;
                openRatePopup();
                GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Trim Screen", "Rate Vid Octopus");
                break;

            case R.id.txtTutorial:
                viewHolder.lnrMenu
                        .setVisibility(View.GONE);
                isMenuOpen = false;
                mainActObj.addFragment(
                        TutorialFragment.newInstance(true),
                        TutorialFragment.class.getSimpleName());
                break;

            case R.id.txtAbout:
                viewHolder.lnrMenu
                        .setVisibility(View.GONE);
                isMenuOpen = false;
                mainActObj.addFragment(
                        AboutFragment.newInstance(),
                        AboutFragment.class.getSimpleName());
                break;

            case R.id.txtLogout:
                viewHolder.lnrMenu
                        .setVisibility(View.GONE);
                isMenuOpen = false;
                openLogoutAlert(getString(R.string.logout_msg), getString(R.string.logout));

                break;

            case R.id.btnRight:
                // Opening the menu is guarded like other actions, but the analytics event is
                // logged even when the tap only closed the menu or committed an edit.
                if (canPerformNormalAction()) {
                    viewHolder.lnrMenu.setVisibility(View.VISIBLE);
                    isMenuOpen = true;
                }
                GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Trim Screen", "Menu");
                break;

            default:
                break;
        }
    }

    /**
     * Sets the slice to `duration` ms starting at the left thumb. If that would run past the end,
     * the right thumb is pinned to the end and the left thumb moves back, e.g. max 60000, left
     * 50000, duration 30000 gives a range of 30001 to 60000.
     */
    private void adjustSeekWithDuration(long duration) {
        if (!application.isSubscribed()) {
            mainActObj.showSubscriptionAlert(getString(R.string.premium_feature_msg),
                    getString(R.string.premium_feature));
        } else {
            // -1 means no fixed length: the slice length is then taken from the file-size cap
            // through the constant-bitrate estimate in getVideoDuration.
            if (duration == -1) {
                duration = getVideoDuration(application.isSubscribed() ? Constants.MAX_FILE_SIZE_SUBSCRIBED :
                        Constants.MAX_FILE_SIZE_UNSUBSCRIBED);
            }
            // One millisecond under the limit, as every length check demands less than it.
            duration--;
            int leftProg = viewHolder.seekVideo.getLeftProgress();
            // When the slice fits, only the right thumb moves; at exact equality this first branch
            // applies.
            if (leftProg + duration <= viewHolder.seekVideo.getMaxValue()){
                viewHolder.seekVideo.setRightProgress(leftProg + duration);
            }else if (leftProg + duration >= viewHolder.seekVideo.getMaxValue()){
                viewHolder.seekVideo.setRightProgress(viewHolder.seekVideo.getMaxValue());
                viewHolder.seekVideo.setLeftProgress(viewHolder.seekVideo.getMaxValue() - duration);
            }
            // Syncing the previous values keeps the next user event from reading this programmatic
            // move as a thumb drag, and the bounds are stored for the prepared callback.
            prevLeftProgress = viewHolder.seekVideo.getLeftProgress();
            prevRightProgress = viewHolder.seekVideo.getRightProgress();
            fromProgress = prevLeftProgress;
            toProgress = prevRightProgress;
        }
    }

    private void onDoneSettingsClicked() {
        // The rendered overlay container is captured whenever a logo or watermark is present; with
        // neither, the overlay is cleared.
        if (logoState == LOGO_ADDED || watermarkState == WATERMARK_ADDED) {
            Bitmap bit = getOverlayBitmap();
            entity.getOverlayInfo().setOverlay(bit);
        } else {
            entity.getOverlayInfo().setOverlay(null);
        }

        if (logoState == LOGO_ADDED) {
            // Bitmap and coordinates are saved so onViewCreated can restore the logo when this
            // screen is opened again.
            entity.getOverlayInfo().setOverlayLogo(overlayLogoBit);
            entity.getOverlayInfo().setOverlayLogoX(viewHolder.imgLogo.getX());
            entity.getOverlayInfo().setOverlayLogoY(viewHolder.imgLogo.getY());

            // The logo's corner label is what is stored as the overlay position, and only when a
            // logo is present.
            entity.getOverlayInfo().setWatermark_pos(getLogoPosition());
        } else {
            entity.getOverlayInfo().setOverlayLogo(null);
            entity.getOverlayInfo().setOverlayLogoX(0);
            entity.getOverlayInfo().setOverlayLogoY(0);
        }

        if (watermarkState == WATERMARK_ADDED) {
            entity.getOverlayInfo().setWatermark_text(viewHolder.txtWaterMark.getText().toString());
        } else {
            entity.getOverlayInfo().setWatermark_text("");
        }

        int leftProgress = viewHolder.seekVideo.getLeftProgress();
        int rightProgress = viewHolder.seekVideo.getRightProgress();
        entity.setFromProgress(leftProgress);
        entity.setToProgress(rightProgress);

        // Trimming is off only when the slice spans the whole video, e.g. 0 to 240000 of a 240000
        // ms video; any other bounds turn it on.
        if (leftProgress == 0
                && rightProgress == viewHolder.videoView.getDuration()) {
            entity.setTrimVideo(false);
        } else {
            entity.setTrimVideo(true);
        }
        // Both overlay states are committed by now, so the guard in onBackPressed lets the back
        // stack pop.
        onBackPressed();
    }

    /**
     * Compares the logo's top-left corner with the container's midpoints, strictly greater.
     * Example: container 800x450, logo at (700,0) gives "top-right"; at (0,390) gives
     * "bottom-left". After snapping in onTouch the logo sits in one of these corners.
     */
    private String getLogoPosition() {
        String pos = "top-left";
        if (viewHolder.rltWaterMark.getMeasuredWidth() == 0
                || viewHolder.rltWaterMark.getMeasuredHeight() == 0) {
            viewHolder.rltWaterMark.measure(0, 0);
        }
        if (viewHolder.imgLogo.getX() > viewHolder.rltWaterMark.getMeasuredWidth() / 2) {
            pos = "top-right";
        }
        if (viewHolder.imgLogo.getY() > viewHolder.rltWaterMark.getMeasuredHeight() / 2) {
            if (pos.equals("top-left")) {
                pos = "bottom-left";
            } else {
                pos = "bottom-right";
            }
        }
        return pos;
    }

    private Bitmap getOverlayBitmap() {
        return BitmapHelper.ConvertToBitmap(viewHolder.rltWaterMark);
    }

    private void openTextAlert(String msg, String title,
                               final boolean isCancelConfirmation, int titleImageResource) {

        // While the application reports itself paused, the dialog isn't shown now; its arguments
        // are parked for onResume.
        if (((MyApplication) mainActObj.getApplication())
                .isApplicationPaused()) {
            showTxtDialogOnResume = true;
            isCancelDialog = isCancelConfirmation;
            dialogTitle = title;
            dialogMessage = msg;
            dialogImageResource = titleImageResource;
        } else {
            TxtOnlyDialog dialog = new TxtOnlyDialog();
            dialog.setOniTxtOnlyDialog(new TxtOnlyDialog.iTxtOnlyDialog() {

                @Override
                public void sentResponse(boolean isCheckboxChecked) {
                }

                @Override
                public void cancelOnTouch() {

                }
            }, title, msg, getString(isCancelConfirmation ? R.string.yes
                            : R.string.ok),
                    isCancelConfirmation ? false
                            : true, titleImageResource);
            dialog.show(getFragmentManager(), TxtOnlyDialog.class.getSimpleName());
        }
    }

    private void openLogoutAlert(String msg, String title) {

        TxtOnlyDialog dialog = new TxtOnlyDialog();
        dialog.setOniTxtOnlyDialog(new TxtOnlyDialog.iTxtOnlyDialog() {

            // On confirmation the user is logged out of every connected platform helper and the
            // activity's authentication flags are reset before the preferences are wiped.
            @Override
            public void sentResponse(boolean isCheckboxChecked) {

                FacebookHelper.getInstance().logout();
                TwitterHelper.getInstance().logout();
                VimeoHelper.getInstance().logout();
                YoutubeLoginHelper.getInstance().logout(null);
                DailymotionHelper.getInstance().logout();
                DropboxHelper.getInstance().logout();
                VineHelper.getInstance().logout();
                InstagramHelper.getInstance().logout();
                GoogleplusHelper.getInstance().logout();
                GoogleDriveHelper.getInstance().logout(null);

                mainActObj.resetAuthenticationFlags();
                // The tutorial flag is set after the wipe on purpose; set before it,
                // clearAllPreferences would erase it and the tutorial would show again.
                PreferenceHelper.getInstance().clearAllPreferences();

                PreferenceHelper.getInstance().setBol(
                        "is_tutorial_shown", true);

                // The back stack is emptied first so the login options screen is the only fragment
                // left.
                mainActObj.emptyBackStack();
                mainActObj.addFragmentOnce(LoginOptionsFragment.newInstance(),
                        LoginOptionsFragment.class.getSimpleName());
            }

            @Override
            public void cancelOnTouch() {

            }
        }, title, msg, getString(R.string.ok), false,
                R.drawable.title_logout);
        dialog.show(getFragmentManager(), TxtOnlyDialog.class.getSimpleName());
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        titleBar.hideButtons();
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitleTxt(getString(R.string.app_name));
        titleBar.setSubTitleTxt(getString(R.string.caption));
        titleBar.showLogoButton(null, R.drawable.titlebar_logo);
        // This fragment is the right button's click listener, so its taps reach onClick.
        titleBar.showRightButton(this, R.drawable.titlebar_menu);
        this.titleBar = titleBar;
    }

    @Override
    public void setCurrentFrag() {

    }

    @Override
    public void setFragmentId() {

    }

    private void openRatePopup() {

        RateDialog dialog = new RateDialog();
        dialog.setOniRateDialog(new RateDialog.iRateDialog() {

            @Override
            public void sentResponse(String email, String feedback, int rate) {
                // The dialog closes and the loading indicator starts before the request is sent;
                // only the success path shown here stops the indicator.
                dialog.dismiss();
                mainActObj.onLoadingStarted();

                FeedbackRequest request = new FeedbackRequest();
                request.setAction("feedback");
                request.setMethod("rate");
                request.setAuth_token(getUserAuthToken());
                // The star rating is sent as a string.
                request.setRating(rate + "");
                request.setEmail(email);
                request.setFeedback_msg(feedback);

                WebServiceFactory.getInstance().sendFeedback(request,
                        new CustomWebResponse<Response<Object>>(mainActObj) {

                            @Override
                            public void success(
                                    Response<Object> response,
                                    retrofit.client.Response httpResponse) {
                                mainActObj.onLoadingFinished();
                                // An empty server message falls back to a fixed error text.
                                if (!Strings.isNullOrEmpty(response.getMessage())){
                                    UIHelper.showLongToastInCenter(mainActObj, response.getMessage());
                                }else {
                                    UIHelper.showLongToastInCenter(mainActObj, "Error posting feedback");
                                }
                            }
                        });
            }

            @Override
            public void cancelOnTouch() {

            }
        }, getString(R.string.rate_vidoctopus), getString(R.string.rate), R.drawable.title_rate);
        dialog.show(getFragmentManager(), RateDialog.class.getSimpleName());

    }

    /**
     * Checks in priority order: an open menu is closed, a logo in edit mode is committed, a
     * watermark in edit mode is committed; only when none applies does it return true. Example:
     * the logo is being dragged and the user taps the video; the edit is committed and playback
     * doesn't start.
     */
    private boolean canPerformNormalAction() {
        boolean canPerform = false;

        if (isMenuOpen) {
            viewHolder.lnrMenu
                    .setVisibility(View.GONE);
            isMenuOpen = false;
        } else if (logoState == LOGO_EDIT) {
            onAddLogoClicked();
        } else if (watermarkState == WATERMARK_EDIT) {
            onAddWatermarkClicked();
        } else {
            canPerform = true;
        }

        return canPerform;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the menu or commits a pending edit; only a back press with nothing
        // pending pops this fragment.
        if (canPerformNormalAction()) {
            mainActObj.getSupportFragmentManager().popBackStack();
        }
    }

}
