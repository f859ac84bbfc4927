package com.braletro.vidoctopus.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braletro.vidoctopus.MainActivity;
import com.braletro.vidoctopus.MyApplication;
import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.auth.common.RefreshTokenInfo;
import com.braletro.vidoctopus.auth.dailymotion.DailymotionHelper;
import com.braletro.vidoctopus.auth.dropbox.DropboxHelper;
import com.braletro.vidoctopus.auth.facebook.FacebookHelper;
import com.braletro.vidoctopus.auth.facebook.FacebookLocalServerCallback;
import com.braletro.vidoctopus.auth.gdrive.GoogleDriveHelper;
import com.braletro.vidoctopus.auth.googleplus.GoogleplusHelper;
import com.braletro.vidoctopus.auth.instagram.InstagramHelper;
import com.braletro.vidoctopus.auth.twitter.TwitterHelper;
import com.braletro.vidoctopus.auth.vimeo.VimeoHelper;
import com.braletro.vidoctopus.auth.vine.VineHelper;
import com.braletro.vidoctopus.auth.youtube.YoutubeLoginHelper;
import com.braletro.vidoctopus.constants.Constants;
import com.braletro.vidoctopus.database.DataBaseHandler;
import com.braletro.vidoctopus.dialogs.EdtVideoDialog;
import com.braletro.vidoctopus.dialogs.IconListOnlyDialog;
import com.braletro.vidoctopus.dialogs.ProgressDialog;
import com.braletro.vidoctopus.dialogs.RateDialog;
import com.braletro.vidoctopus.dialogs.TxtOnlyDialog;
import com.braletro.vidoctopus.entities.CanUploadInfo;
import com.braletro.vidoctopus.entities.CategoryInfo;
import com.braletro.vidoctopus.entities.IconListItem;
import com.braletro.vidoctopus.entities.VideoInfo;
import com.braletro.vidoctopus.entities.VideoInfoObtained;
import com.braletro.vidoctopus.helpers.AdmobHelper;
import com.braletro.vidoctopus.helpers.DateHelper;
import com.braletro.vidoctopus.helpers.FFMpegHelper;
import com.braletro.vidoctopus.helpers.FileHelper;
import com.braletro.vidoctopus.helpers.GoogleAnalyticsHelper;
import com.braletro.vidoctopus.helpers.OSHelper;
import com.braletro.vidoctopus.helpers.PreferenceHelper;
import com.braletro.vidoctopus.helpers.Strings;
import com.braletro.vidoctopus.helpers.UIHelper;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.requests.CanUploadRequest;
import com.braletro.vidoctopus.requests.FeedbackRequest;
import com.braletro.vidoctopus.requests.PlatformInfoRequest;
import com.braletro.vidoctopus.requests.VideoDistributionRequest;
import com.braletro.vidoctopus.ui.viewholder.FragmentSelection;
import com.braletro.vidoctopus.ui.views.TitleBar;
import com.braletro.vidoctopus.webapi.CustomWebResponse;
import com.braletro.vidoctopus.webapi.GsonFactory;
import com.braletro.vidoctopus.webapi.HttpMultipartPost;
import com.braletro.vidoctopus.webapi.Response;
import com.braletro.vidoctopus.webapi.WebServiceFactory;
import com.braletro.vidoctopus.webapi.WebUtil;
import com.facebook.Session;
import com.facebook.SessionState;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.android.gms.ads.AdListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

/**
 * Fragment that handles its own view clicks and also receives the date and time picker results. A
 * picked date opens the time picker, so the two callbacks together build one schedule string.
 */
public class SelectionFragment extends BaseFragment implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Holder of the inflated views. While it is null the view has never been set up. Once it is
     * set, onCreateView hands back the same root view and onViewCreated skips the one-time wiring,
     * so state shown on screen survives a trip through the back stack.
     */
    public FragmentSelection fragmentHome;
    private TitleBar titleBar;

    /**
     * The video being shared. It is read from the arguments once, then changed in place by the
     * details dialog and the local-upload path (overlay file path), and read again each time the
     * view is recreated.
     */
    private VideoInfoObtained entity;

    /**
     * Used both to parse the local date-time built from the pickers and to format the UTC result
     * sent as the schedule. Parsing also accepts single-digit month, day, hour and minute fields
     * such as "5".
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Holds "year-month-day" after the date pick and the full local "... h:m:00" string after the
     * time pick. It is replaced by the UTC string when the time is accepted and reset to "" when
     * it is rejected; it is also seeded from the entity.
     */
    private String scheduleDateTime = "";

    /**
     * True while the overflow menu layer is visible; canPerformNormalAction and onBackPressed use
     * it to make the first tap or back press only close the menu.
     */
    private boolean isMenuOpen = false;
    /**
     * Mirrors the privacy choice and becomes "private" or "public" on the request; seeded from the
     * entity.
     */
    private boolean isPrivacyOn = false;
    /**
     * True when a schedule is set. It chooses the success title and icon after distribution and,
     * together with the subscription, whether populateRequestFromInfoObtained copies
     * scheduleDateTime into the request.
     */
    private boolean isScheduleOn = false;
    /**
     * Records the outcome of the last Facebook permission check in newPermissionsCallback.
     */
    private boolean newPermissionGranted = false;

    /**
     * These five fields keep a text dialog that was asked for while the app was paused; onResume
     * shows it and clears them.
     */
    private boolean showTxtDialogOnResume = false;
    private boolean isCancelDialog = false;
    private String dialogTitle = "";
    private String dialogMessage = "";
    private int dialogImageRecource = 0;

    private MainActivity mainActObj;
    private MyApplication application;

    /**
     * Lets the local-upload trim screen open automatically only on the first view creation, not on
     * each return from the back stack.
     */
    private boolean isFirstTime = true;
    /**
     * Set while an upload or distribution is running. While it is true, onViewCreated does not
     * reset or repopulate the shared request, and checkLocalUploadAndDistributeVideo ignores
     * repeat sends; every failure or cancel path sets it back to false.
     */
    private boolean isRequestLocked = false;
    /**
     * Platform requests that were deselected, or picked up by the advanced settings screen, are
     * parked here so their settings survive. Re-selecting a platform takes its entry back from
     * here before building a new one.
     */
    private ArrayList<PlatformInfoRequest> cachedPlatformRequest = new ArrayList<PlatformInfoRequest>();
    /**
     * Set when cancelVideoSelection runs while the app is paused, because the back stack is not
     * popped then; onResume does the pop instead.
     */
    private boolean popFragementWhenResumed = false;

    /**
     * Index into entity.getInfo() for the chosen quality. populateRequestFromInfoObtained and
     * updateUiFromInfoObtained read it, and openQualityListPopup changes it.
     */
    private int selectedVideoQuality = 0;
    /**
     * The trim progress dialog. The cancel and completion paths set it to null, and the completion
     * callback checks for null before dismissing it.
     */
    private ProgressDialog pd;

    private Dialog dialog;
    /**
     * Added to the Facebook session by requestfor_new_permissions, so it runs when the permission
     * request finishes. Each of the four required permissions is checked in turn; the first one
     * missing unselects the Facebook icon and stops.
     */
    private Session.StatusCallback newPermissionsCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState sessionState, Exception e) {

            // An error or a session that did not open counts as a refusal, so the icon is cleared
            // rather than left showing a platform that cannot be used.
            if (e != null || session.isOpened() == false) {
                fragmentHome.imgFb.setSelected(false);
                newPermissionGranted = false;
                return;
            }

            if (session.getPermissions().contains("publish_actions") == false) {
                fragmentHome.imgFb.setSelected(false);
                newPermissionGranted = false;
                return;
            }

            if (session.getPermissions().contains("publish_pages") == false) {
                fragmentHome.imgFb.setSelected(false);
                newPermissionGranted = false;
                return;
            }

            if (session.getPermissions().contains("manage_pages") == false) {
                fragmentHome.imgFb.setSelected(false);
                newPermissionGranted = false;
                return;
            }

            if (session.getPermissions().contains("user_managed_groups") == false) {
                fragmentHome.imgFb.setSelected(false);
                newPermissionGranted = false;
                return;
            }

            // All permissions are granted! Facebook is selected as a tap selects it, once.
            if (fragmentHome.imgFb.isSelected() == false)
                onPlatformClicked("facebook", fragmentHome.imgFb);
            // Reached only when publish_actions, publish_pages, manage_pages and
            // user_managed_groups are all present.
            newPermissionGranted = true;

            // A fresh access token is fetched before the pages and groups are updated with it.
            FacebookHelper.getInstance().refreshAccessToken();
            // Groups are refreshed after the pages call whether it succeeds or fails, so a failed
            // page update does not leave the group list stale.
            FacebookHelper.getInstance().updatePages(new FacebookLocalServerCallback() {
                @Override
                public void onSuccess(String jsonData) {
                    FacebookHelper.getInstance().updateGroups(null);
                }

                @Override
                public void onError() {
                    FacebookHelper.getInstance().updateGroups(null);
                }
            });

        }
    };
    /**
     * Posts work back onto the main thread; the trim completion callback uses it to dismiss the
     * progress dialog.
     */
    Handler handlerMain = new Handler(Looper.getMainLooper());

    /**
     * Builds the fragment with the entity serialized as a JSON string under the "entity" argument,
     * so the bundle holds a plain string. onViewCreated parses it back with the same configured
     * Gson.
     */
    public static SelectionFragment newInstance(VideoInfoObtained entity) {
        SelectionFragment frag = new SelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("entity", GsonFactory.getConfiguredGson().toJson(entity).toString());
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActObj = getMainActivity();
        // Cast so that subscription state and the paused flag can be read from the application
        // object.
        application = (MyApplication) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = null;

        // The first time the layout is inflated and scaled to the screen. After that
        // fragmentHome's root view is returned again, so values already on screen, such as
        // selected icons, are kept.
        if (fragmentHome == null) {
            view = inflater.inflate(R.layout.fragment_selection, null);
            ViewFactory.getInstance().scaleView(view);
        } else {
            view = fragmentHome.rootView;
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the first view creation reads the arguments and attaches listeners; later calls
        // reuse the existing views.
        if (fragmentHome == null) {
            if (getArguments() != null) {
                String jsonStr = getArguments().getString("entity");
                // An empty or missing argument leaves entity null, and most of the methods below
                // would then throw.
                entity = Strings.isNullOrEmpty(jsonStr) ? null : GsonFactory.getConfiguredGson().fromJson(jsonStr, VideoInfoObtained.class);
            }

            assert (entity != null);

            // Must run before populateRequestFromInfoObtained, because that method indexes
            // entity.getInfo() with selectedVideoQuality, which is set here.
            initiateVariablesWithInfoObtained();

            fragmentHome = new FragmentSelection(view);

            fragmentHome.imgBtnVideoCancel.setOnClickListener(this);
            fragmentHome.txtTrim.setOnClickListener(this);
            fragmentHome.txtEdit.setOnClickListener(this);
            fragmentHome.imgBtnVQ.setOnClickListener(this);
            fragmentHome.imgBtnSchedule.setOnClickListener(this);
            fragmentHome.imgBtnPrivacy.setOnClickListener(this);

            fragmentHome.imgFb.setOnClickListener(this);
            fragmentHome.imgDm.setOnClickListener(this);
            fragmentHome.imgUt.setOnClickListener(this);
            fragmentHome.imgDb.setOnClickListener(this);

            fragmentHome.imgGp.setOnClickListener(this);
            fragmentHome.imgGp.setVisibility(View.GONE);
            fragmentHome.imgIg.setOnClickListener(this);
            fragmentHome.imgTw.setOnClickListener(this);
            fragmentHome.imgVine.setOnClickListener(this);
            fragmentHome.imgVine.setVisibility(View.GONE);
            fragmentHome.imgGd.setOnClickListener(this);
            fragmentHome.imgFl.setOnClickListener(this);
            fragmentHome.imgFl.setVisibility(View.GONE);
            fragmentHome.imgVm.setOnClickListener(this);

            fragmentHome.btnAdv.setOnClickListener(this);
            fragmentHome.txtHistory.setOnClickListener(this);
            fragmentHome.txtScheduled.setOnClickListener(this);
            fragmentHome.txtChangePassword.setOnClickListener(this);
            fragmentHome.txtPlatforms.setOnClickListener(this);
            fragmentHome.txtAbout.setOnClickListener(this);
            fragmentHome.txtContactUs.setOnClickListener(this);
            fragmentHome.txtLogout.setOnClickListener(this);
            fragmentHome.txtRateApp.setOnClickListener(this);
            fragmentHome.txtTutorial.setOnClickListener(this);
            fragmentHome.txtSubscription.setOnClickListener(this);
            fragmentHome.txtDistribute.setOnClickListener(this);

            fragmentHome.lnrMenu.setOnClickListener(this);

            fragmentHome.imgVideoThumb.setOnClickListener(this);

            // Pixel values are scaled by the screen width ratio; for example a ratio of 1.5 gives
            // a left padding of 15 on the trim label and 37 on the edit label (37.5 cut to int).
            fragmentHome.txtTrim.setPadding((int) (10 * ViewFactory.getInstance().getWidthRatio()), 0, 0, 0);
            fragmentHome.txtEdit.setPadding((int) (25 * ViewFactory.getInstance().getWidthRatio()), 0, 0, 0);

            fragmentHome.txtTrim.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 5));
            fragmentHome.txtEdit.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 5));

            // A missing login type counts as "local"; only that type shows the change-password
            // entry and its divider.
            if (PreferenceHelper.getInstance().getString("login_type", "local").equals("local")) {
                fragmentHome.dividerChangePassword.setVisibility(View.VISIBLE);
                fragmentHome.txtChangePassword.setVisibility(View.VISIBLE);
            } else {
                fragmentHome.dividerChangePassword.setVisibility(View.GONE);
                fragmentHome.txtChangePassword.setVisibility(View.GONE);
            }

            // Clears the shared request, then rebuilds its upload list from the entity's selected
            // platforms. This is skipped while a send is in progress so the request being sent is
            // not wiped.
            if (isRequestLocked == false) {
                resetRequest();
                checkAndPopulatePlatforms();
            }
        }

        // Runs on every view creation, including returns from the trim or advanced settings
        // screens, so changes made there to the entity are copied into the request again.
        // Populating comes before the UI update, because updateSelectedPlatform prunes the upload
        // list that this fills.
        if (isRequestLocked == false) {
            populateRequestFromInfoObtained();
            updateUiFromInfoObtained();
        }

        if (isFirstTime == true) {
            isFirstTime = false;

            // For a local file the trim screen opens right away on the first display; later trims
            // go through the trim label or the thumbnail.
            if (entity.isLocalUpload() == true) {
                TrimFragment frag = TrimFragment.newInstance();
                frag.setVideoInfoObtained(entity);
                mainActObj.addFragment(frag, "TrimFragment");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays a dialog that was deferred while paused, then clears the saved values so it is
        // shown only once.
        if (showTxtDialogOnResume == true) {
            openTextAlert(dialogMessage, dialogTitle, isCancelDialog, dialogImageRecource);
            showTxtDialogOnResume = false;
            isCancelDialog = false;
            dialogTitle = "";
            dialogMessage = "";
            dialogImageRecource = 0;
        }

        // Finishes a cancel that could not pop the back stack while paused; the flag is cleared
        // first, so the pop happens only once.
        if (popFragementWhenResumed == true) {
            popFragementWhenResumed = false;
            cancelVideoSelection();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Copies privacy, schedule and quality from the entity into this fragment's flags.
     */
    private void initiateVariablesWithInfoObtained() {

        isPrivacyOn = entity.isPrivate();
        isScheduleOn = entity.isSchedule();
        scheduleDateTime = entity.getSchedule_date();

        // The quality name maps to an index into getInfo(), compared without case: "Medium" gives
        // 1, "low" gives 2 and any other value, including "high", gives 0. The info list order
        // must match these indices.
        if (entity.getQuality().equalsIgnoreCase("medium")) selectedVideoQuality = 1;
        else if (entity.getQuality().equalsIgnoreCase("low")) selectedVideoQuality = 2;
        else selectedVideoQuality = 0;

    }

    /**
     * Builds one PlatformInfoRequest for each platform named in the entity's selected platforms
     * whose helper reports a login. Platforms are found by substring in the lower-cased list, so
     * "YouTube,Vimeo" matches both youtube and vimeo. A selected but logged-out platform is simply
     * skipped.
     */
    private void checkAndPopulatePlatforms() {

        VideoDistributionRequest request = VideoDistributionRequest.getInstance();
        PlatformInfoRequest platformRequest;

        if (entity.getSelectedPlatforms().toLowerCase().contains("facebook") == true) {
            if (FacebookHelper.getInstance().getIsFBLogin() == true) {

                platformRequest = new PlatformInfoRequest();
                // The new object is added to the list before it is filled; the list holds the same
                // object, so the setters below still show up in the request.
                request.getUpload().add(platformRequest);
                platformRequest.setPlatform("facebook");
                platformRequest.setAccess_token(FacebookHelper.getInstance().getAccessToken());
                platformRequest.setTitle(entity.getTitle());
                platformRequest.setDescription(entity.getDescription());

                String selectedPages = PreferenceHelper.getInstance().getString("key_facebook_selected_pages", "");
                // Only the first saved page and group are used. "p1,p2" gives "p1", and an empty
                // preference gives a one-element array holding "", so index 0 always exists.
                String arrPages[] = selectedPages.contains(",") ? selectedPages.split(",") : new String[]{selectedPages};

                String selectedGroups = PreferenceHelper.getInstance().getString("key_facebook_selected_groups", "");
                String arrGroups[] = selectedGroups.contains(",") ? selectedGroups.split(",") : new String[]{selectedGroups};
                platformRequest.setPage_id(arrPages[0]);
                platformRequest.setGroup_id(arrGroups[0]);

                // The wall flag defaults to "1" when nothing was saved.
                platformRequest.setPost_on_wall(PreferenceHelper.getInstance().getString("key_facebook_wall_share", "1"));

            }
        }
        if (entity.getSelectedPlatforms().toLowerCase().contains("dailymotion") == true) {

            if (DailymotionHelper.getInstance().isLogin() == true) {
                platformRequest = new PlatformInfoRequest();
                request.getUpload().add(platformRequest);
                platformRequest.setUsername(DailymotionHelper.getInstance().getUsername());
                platformRequest.setPassword(DailymotionHelper.getInstance().getPassword());
                platformRequest.setPlatform("dailymotion");
                platformRequest.setTitle(entity.getTitle());
                platformRequest.setDescription(entity.getDescription());

                // A saved channel takes priority; otherwise the first known category is used, and
                // with no categories the channel is left unset.
                String category = PreferenceHelper.getInstance().getString("key_dailymotion_selected_category", "");
                if (Strings.isNullOrEmpty(category) == false) {
                    platformRequest.setChannel(category);
                } else {
                    ArrayList<CategoryInfo> cats = DailymotionHelper.getInstance().getCategories();
                    if (cats != null && cats.size() > 0) {
                        platformRequest.setChannel(cats.get(0).getId());
                    }
                }
            }
        }
        if (entity.getSelectedPlatforms().toLowerCase().contains("youtube") == true) {
            if (YoutubeLoginHelper.getInstance().isLogin() == true) {
                platformRequest = new PlatformInfoRequest();
                request.getUpload().add(platformRequest);
                platformRequest.setPlatform("youtube");
                platformRequest.setTitle(entity.getTitle());
                platformRequest.setDescription(entity.getDescription());
                // YouTube, Vimeo and Google Drive send both the access and refresh token from the
                // helper's stored token info.
                RefreshTokenInfo refreshTokenInfo = YoutubeLoginHelper.getInstance().getRefreshInfo();
                platformRequest.setAccess_token(refreshTokenInfo.getAccess_token());
                platformRequest.setRefresh_token(refreshTokenInfo.getRefresh_token());

                String category = PreferenceHelper.getInstance().getString("key_youtube_selected_category", "");
                if (Strings.isNullOrEmpty(category) == false) {
                    platformRequest.setChannel(category);
                } else {
                    ArrayList<CategoryInfo> cats = YoutubeLoginHelper.getInstance().getCategories();
                    if (cats != null && cats.size() > 0) {
                        platformRequest.setChannel(cats.get(0).getId());
                    }
                }
            }
        }
        if (entity.getSelectedPlatforms().toLowerCase().contains("dropbox") == true) {
            if (DropboxHelper.getInstance().isLogin() == true) {
                platformRequest = new PlatformInfoRequest();
                request.getUpload().add(platformRequest);
                platformRequest.setPlatform("dropbox");
                platformRequest.setTitle(entity.getTitle());
                platformRequest.setAccess_token(DropboxHelper.getInstance().getAccessToken());
            }
        }
        if (entity.getSelectedPlatforms().toLowerCase().contains("twitter") == true) {
            if (TwitterHelper.getInstance().isLogin() == true) {
                platformRequest = new PlatformInfoRequest();
                request.getUpload().add(platformRequest);
                platformRequest.setPlatform("twitter");
                platformRequest.setTitle(entity.getTitle());
                // Twitter needs the token and its secret as a pair, both taken from the helper's
                // access token.
                platformRequest.setAccess_token(TwitterHelper.getInstance().getAccessToken().getToken());
                platformRequest.setAccess_token_secret(TwitterHelper.getInstance().getAccessToken().getTokenSecret());
            }
        }
        if (entity.getSelectedPlatforms().toLowerCase().contains("vimeo") == true) {
            if (VimeoHelper.getInstance().isLogin() == true) {
                platformRequest = new PlatformInfoRequest();
                request.getUpload().add(platformRequest);
                platformRequest.setPlatform("vimeo");
                platformRequest.setTitle(entity.getTitle());
                platformRequest.setDescription(entity.getDescription());
                RefreshTokenInfo refreshTokenInfo = VimeoHelper.getInstance().getRefreshInfo();
                platformRequest.setAccess_token(refreshTokenInfo.getAccess_token());
                platformRequest.setRefresh_token(refreshTokenInfo.getRefresh_token());
            }
        }
        if (entity.getSelectedPlatforms().toLowerCase().contains("google-drive") == true) {
            if (GoogleDriveHelper.getInstance().isLogin() == true) {
                platformRequest = new PlatformInfoRequest();
                request.getUpload().add(platformRequest);
                platformRequest.setPlatform("google-drive");
                platformRequest.setTitle(entity.getTitle());
                RefreshTokenInfo refreshTokenInfo = GoogleDriveHelper.getInstance().getRefreshInfo();
                platformRequest.setAccess_token(refreshTokenInfo.getAccess_token());
                platformRequest.setRefresh_token(refreshTokenInfo.getRefresh_token());
            }
        }

    }

    /**
     * Copies the video-level fields from the entity and the current flags into the shared request.
     * The upload list is left untouched.
     */
    private void populateRequestFromInfoObtained() {
        VideoDistributionRequest request = VideoDistributionRequest.getInstance();
        request.setAction("share");
        request.setAuth_token(getUserAuthToken());
        request.setMethod("hosted");
        request.setPlatform(entity.getPlatform());
        // Privacy is sent as the words "private" or "public", not as a boolean.
        request.setPrivacy(isPrivacyOn == true ? "private" : "public");
        request.setTitle(entity.getTitle());
        request.setVideo_thumb(entity.getThumb());
        request.setVideo_id(entity.getVideo_id());
        request.setVid_start(entity.getVid_start());
        request.setVid_end(entity.getVid_end());

        if (entity.getOverlayInfo() != null) {
            request.setWatermark_img(entity.getOverlayInfo().getWatermark_img());
            request.setWatermark_pos(entity.getOverlayInfo().getWatermark_pos());
            request.setWatermark_text(entity.getOverlayInfo().getWatermark_text());
        }

        // Local videos send their URL as is; hosted ones send it through WebUtil's encoding.
        // openQualityListPopup keeps the same rule when the quality changes.
        if (entity.getPlatform().equalsIgnoreCase("local") == true) {
            request.setVideo_url(entity.getInfo().get(selectedVideoQuality).getVideo_url());
        } else {
            request.setVideo_url(WebUtil.getEncodedString(entity.getInfo().get(selectedVideoQuality).getVideo_url()));
        }
        request.setVidname(entity.getVidname());
        request.setFile_name(entity.getVideolink());

        request.setVideo_type(entity.getInfo().get(selectedVideoQuality).getType());
        request.setVideo_quality(entity.getInfo().get(selectedVideoQuality).getQuality());

        // A schedule is copied only for subscribers with scheduling on. In every other case the
        // request keeps whatever schedule it already holds, which after resetRequest is its reset
        // value.
        if (application.isSubscribed() == true) {
            if (isScheduleOn == true) {
                request.setSchedule(scheduleDateTime);
            }
        }
    }

    /**
     * Refreshes thumbnail, title, quality badge, overlay, privacy and schedule buttons from the
     * entity, then syncs the platform icons with the request.
     */
    private void updateUiFromInfoObtained() {

        // The placeholder is set first, so a failed decode or an empty thumb still leaves an
        // image.
        fragmentHome.imgVideoThumb.setImageResource(R.drawable.thumbnail);
        // For a local video with a URL in its first info entry, the thumb field is a file path and
        // is decoded directly; a null bitmap keeps the placeholder.
        if (entity.getPlatform().equalsIgnoreCase("local") == true
                && Strings.isNullOrEmpty(entity.getInfo().get(0).getVideo_url()) == false) {
            Bitmap thumb = BitmapFactory.decodeFile(entity.getThumb(), new BitmapFactory.Options());
            if (thumb != null) fragmentHome.imgVideoThumb.setImageBitmap(thumb);
        } else if (Strings.isNullOrEmpty(entity.getThumb()) == false) {
            ImageLoader.getInstance().displayImage(entity.getThumb(), fragmentHome.imgVideoThumb);
        }
        fragmentHome.txtVideoTitle.setText(entity.getTitle());

        // The badge is on when the chosen quality name contains "HD" (case matters) or "high" in
        // any case; for example "720p HD" and "High" both turn it on.
        if (entity.getInfo().get(selectedVideoQuality).getQuality().contains("HD") == true
                || entity.getInfo().get(selectedVideoQuality).getQuality().toLowerCase().contains("high") == true) {
            fragmentHome.imgBtnVQ.setSelected(true);
        } else {
            fragmentHome.imgBtnVQ.setSelected(false);
        }

        // The overlay bitmap is drawn over the thumbnail; without one the overlay view shows a
        // transparent color. getOverlayInfo() must not be null here.
        if (entity.getOverlayInfo().getOverlay() != null) {
            fragmentHome.imgVideoOverlay.setImageBitmap(entity.getOverlayInfo().getOverlay());
        } else {
            fragmentHome.imgVideoOverlay.setImageResource(R.color.transparent);
        }

        fragmentHome.imgBtnPrivacy.setSelected(isPrivacyOn);
        // Non-subscribers see a different schedule icon, and its selected state is left unchanged.
        if (application.isSubscribed() == true) {
            fragmentHome.imgBtnSchedule.setImageResource(R.drawable.schedule_btn);
            fragmentHome.imgBtnSchedule.setSelected(isScheduleOn);
        } else {
            fragmentHome.imgBtnSchedule.setImageResource(R.drawable.schedule_unsub);
        }

        updateSelectedPlatform();
    }

    /**
     * Clears every platform icon, then walks the upload list and selects the icon for each entry
     * whose helper still reports a login and whose video length suits that platform. Entries that
     * fail either test are removed, so the request only holds platforms that can receive the
     * video.
     */
    private void updateSelectedPlatform() {
        VideoDistributionRequest request = VideoDistributionRequest.getInstance();

        fragmentHome.imgFb.setSelected(false);
        fragmentHome.imgDm.setSelected(false);
        fragmentHome.imgUt.setSelected(false);
        fragmentHome.imgDb.setSelected(false);
        fragmentHome.imgGp.setSelected(false);
        fragmentHome.imgIg.setSelected(false);
        fragmentHome.imgTw.setSelected(false);
        fragmentHome.imgVine.setSelected(false);
        fragmentHome.imgVm.setSelected(false);
        fragmentHome.imgGd.setSelected(false);
        fragmentHome.imgFl.setSelected(false);

        // Entries whose platform name matches none of the branches stay in the list and select no
        // icon.
        if (request.getUpload().size() > 0) {
            // Removal uses remove(i--): the index steps back and, after i++, the loop checks the
            // element that moved into the freed slot. For example, removing index 1 of three
            // entries moves the old index 2 to 1, and it is checked next.
            for (int i = 0; i < request.getUpload().size(); i++) {
                PlatformInfoRequest platformInfoRequest = request.getUpload().get(i);
                if (platformInfoRequest.getPlatform().equals("facebook") == true) {
                    if (FacebookHelper.getInstance().getIsFBLogin() == true && isSupportedPlatform("facebook")) {
                        fragmentHome.imgFb.setSelected(true);
                    } else request.getUpload().remove(i--);
                } else if (platformInfoRequest.getPlatform().equals("dailymotion") == true) {
                    if (DailymotionHelper.getInstance().isLogin() == true && isSupportedPlatform("dailymotion")) {
                        fragmentHome.imgDm.setSelected(true);
                    } else request.getUpload().remove(i--);
                } else if (platformInfoRequest.getPlatform().equals("youtube") == true) {
                    if (YoutubeLoginHelper.getInstance().isLogin() == true && isSupportedPlatform("youtube")) {
                        fragmentHome.imgUt.setSelected(true);
                    } else request.getUpload().remove(i--);
                } else if (platformInfoRequest.getPlatform().equals("dropbox") == true) {
                    if (DropboxHelper.getInstance().isLogin() == true && isSupportedPlatform("dropbox")) {
                        fragmentHome.imgDb.setSelected(true);
                    } else request.getUpload().remove(i--);
                } else if (platformInfoRequest.getPlatform().equals("google-plus") == true) {
                    if (GoogleplusHelper.getInstance().isLogin() == true && isSupportedPlatform("google-plus")) {
                        fragmentHome.imgGp.setSelected(true);
                    } else request.getUpload().remove(i--);
                } else if (platformInfoRequest.getPlatform().equals("instagram") == true) {
                    if (InstagramHelper.getInstance().isLogin() == true && isSupportedPlatform("instagram")) {
                        fragmentHome.imgIg.setSelected(true);
                    } else request.getUpload().remove(i--);
                } else if (platformInfoRequest.getPlatform().equals("twitter") == true) {
                    if (TwitterHelper.getInstance().isLogin() == true && isSupportedPlatform("twitter")) {
                        fragmentHome.imgTw.setSelected(true);
                    } else request.getUpload().remove(i--);
                } else if (platformInfoRequest.getPlatform().equals("vine") == true) {
                    if (VineHelper.getInstance().isLogin() == true && isSupportedPlatform("vine")) {
                        fragmentHome.imgVine.setSelected(true);
                    } else request.getUpload().remove(i--);
                } else if (platformInfoRequest.getPlatform().equals("vimeo") == true) {
                    if (VimeoHelper.getInstance().isLogin() == true && isSupportedPlatform("vimeo")) {
                        fragmentHome.imgVm.setSelected(true);
                    } else request.getUpload().remove(i--);
                } else if (platformInfoRequest.getPlatform().equals("google-drive") == true) {
                    if (GoogleDriveHelper.getInstance().isLogin() == true && isSupportedPlatform("google-drive")) {
                        fragmentHome.imgGd.setSelected(true);
                    } else request.getUpload().remove(i--);
                }
            }
        }
    }

    /**
     * Clears the shared singleton through its own reset. Nothing else here creates a new request
     * object, so every screen that uses getInstance() sees the reset.
     */
    private void resetRequest() {
        VideoDistributionRequest request = VideoDistributionRequest.getInstance();
        request.resetEntity();
    }

    @Override
    public void onClick(View vw) {
        switch (vw.getId()) {

            case R.id.txtDistribute:
                if (canPerformNormalAction()) {
                    // Sending starts with a server check of the upload quota, then continues
                    // through checkCanUploadAndProceed.
                    checkCanUploadAndProceed();

                    GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Selection Screen", "Upload Video");
                }
                break;

            case R.id.imgBtnSchedule:
                if (canPerformNormalAction()) {
                    // Scheduling is for subscribers only. A tap while it is on unschedules, and a
                    // tap while it is off starts the date picker; onDateSet then opens the time
                    // picker.
                    if (application.isSubscribed()) {
                        if (isScheduleOn) {
                            isScheduleOn = false;
                            // An empty string clears the schedule in the request; scheduleDateTime
                            // keeps its old value but is not used again until a new pick
                            // overwrites it.
                            VideoDistributionRequest.getInstance().setSchedule("");
                            fragmentHome.imgBtnSchedule.setSelected(false);
                            UIHelper.showLongToastInCenter(mainActObj, R.string.video_unscheduled);
                        } else {
                            openDatePicker();

                            GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Selection Screen", "Select Video Schedule");
                        }
                    } else {
                        mainActObj.showSubscriptionAlert(getString(R.string.premium_feature_msg),
                                getString(R.string.premium_feature));
                    }
                }
                break;

            case R.id.imgBtnVQ:
                if (canPerformNormalAction()) {
                    openQualityListPopup();

                    GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Selection Screen", "Select Video Quality");
                }
                break;

            case R.id.imgBtnPrivacy:

                if (canPerformNormalAction()) {
                    openPrivacyListPopup();

                    GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Selection Screen", "Select Video Privacy");
                }
                break;

            // The thumbnail and the trim label both reopen the trim screen for local uploads;
            // hosted videos get a dialog saying trimming is not available.
            case R.id.imgVideoThumb:
            case R.id.txtTrim:
                if (canPerformNormalAction()) {
                    if (entity.isLocalUpload() == true) {
                        TrimFragment frag = TrimFragment.newInstance();
                        frag.setVideoInfoObtained(entity);
                        mainActObj.addFragment(frag, "TrimFragment");

                        GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Selection Screen", "Trim");
                    } else {
                        openTrimDisabledTextBox();
                    }
                }
                break;

            case R.id.imgBtnVideoCancel:
                if (canPerformNormalAction()) {
                    // Cancelling asks first; the dialog's confirm button runs
                    // cancelVideoSelection.
                    openTextAlert(getString(R.string.cancel_video_confirmation_msg), getString(R.string.confirmation), true, R.drawable.title_info);
                }
                break;

            case R.id.txtEdit:
                if (canPerformNormalAction()) {
                    openVideoDetailsDialog();
                }
                break;

            case R.id.imgFb:

                if (canPerformNormalAction()) {

                    // If Facebook reports any of the four publishing permissions as declined, the
                    // user is asked to allow them instead of the platform being toggled.
                    List<String> declinedPermissions = FacebookHelper.getInstance().getDeclinedPermissions();
                    boolean requestPermission = false;
                    for (String perm : declinedPermissions) {
                        if (perm.equalsIgnoreCase("publish_actions")) {
                            requestPermission = true;
                        }
                        if (perm.equalsIgnoreCase("publish_pages")) {
                            requestPermission = true;
                        }
                        if (perm.equalsIgnoreCase("manage_pages")) {
                            requestPermission = true;
                        }
                        if (perm.equalsIgnoreCase("user_managed_groups")) {
                            requestPermission = true;
                        }
                    }

                    // On Allow the permissions are requested again, and newPermissionsCallback
                    // selects the icon if all four are granted. The break skips onPlatformClicked,
                    // so nothing is toggled until then.
                    if (requestPermission) {

                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        //Yes button clicked
                                        requestfor_new_permissions();
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        //No button clicked
                                        fragmentHome.imgFb.setSelected(false);
                                        break;
                                }
                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage("Facebook permissions are required to publish and manage your videos.").setPositiveButton("Allow", dialogClickListener)
                                .setNegativeButton("Cancel", dialogClickListener).show();

                        break;
                    }

                    // With nothing declined, Facebook toggles like any other platform.
                    onPlatformClicked("facebook", fragmentHome.imgFb);
                }
                break;
            case R.id.imgDm:
                if (canPerformNormalAction()) {
                    onPlatformClicked("dailymotion", fragmentHome.imgDm);
                }
                break;
            case R.id.imgUt:
                if (canPerformNormalAction()) {
                    onPlatformClicked("youtube", fragmentHome.imgUt);
                }
                break;
            case R.id.imgDb:
                if (canPerformNormalAction()) {
                    onPlatformClicked("dropbox", fragmentHome.imgDb);
                }
                break;

            case R.id.imgTw:
                if (canPerformNormalAction()) {
                    onPlatformClicked("twitter", fragmentHome.imgTw);
                }
                break;

            case R.id.imgVine:
                if (canPerformNormalAction()) {
                    onPlatformClicked("vine", fragmentHome.imgVine);
                }
                break;

            case R.id.imgVm:
                if (canPerformNormalAction()) {
                    onPlatformClicked("vimeo", fragmentHome.imgVm);
                }
                break;

            case R.id.imgGp:
                if (canPerformNormalAction()) {
                    onPlatformClicked("google-plus", fragmentHome.imgGp);
                }
                break;

            case R.id.imgIg:
                if (canPerformNormalAction()) {
                    // Instagram only shows a toast; it never changes the selection.
                    UIHelper.showLongToastInCenter(mainActObj, getString(R.string.coming_soon));
                }
                break;

            case R.id.imgGd:
                if (canPerformNormalAction()) {
                    onPlatformClicked("google-drive", fragmentHome.imgGd);
                }
                break;

            case R.id.imgFl:
                if (canPerformNormalAction()) {
                    onPlatformClicked("flickr", fragmentHome.imgFl);
                }
                break;

            case R.id.btnAdv:
                if (canPerformNormalAction()) {
                    openAdvanceSettings(0);

                    GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Selection Screen", "Show Advance Settings");
                }
                break;

            case R.id.lnrMenu:
                // Tapping the menu background closes the menu.
                if (isMenuOpen) {
                    fragmentHome.lnrMenu.setVisibility(View.GONE);
                    isMenuOpen = false;
                }
                break;

            case R.id.txtHistory:
                // The menu entries are only visible while the menu is open, so each one closes the
                // menu itself instead of going through canPerformNormalAction.
                fragmentHome.lnrMenu.setVisibility(View.GONE);
                isMenuOpen = false;
                mainActObj.addFragment(HistoryFragment.newInstance(), "HistoryFragment");

                GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Selection Screen", "My Uploads");
                break;

            case R.id.txtScheduled:
                fragmentHome.lnrMenu.setVisibility(View.GONE);
                isMenuOpen = false;
                mainActObj.addFragment(ScheduledVideosFragment.newInstance(), "ScheduleVideosFragment");

                GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Selection Screen", "Scheduled Videos");
                break;

            case R.id.txtChangePassword:
                fragmentHome.lnrMenu.setVisibility(View.GONE);
                isMenuOpen = false;
                mainActObj.addFragment(ChangePasswordFragment.newInstance(), "ChangePasswordFragment");
                break;

            case R.id.txtSubscription:
                fragmentHome.lnrMenu.setVisibility(View.GONE);
                isMenuOpen = false;
                mainActObj.addFragment(SubscriptionFragment.newInstance(), "SubscriptionFragment");
                break;

            case R.id.txtPlatforms:
                fragmentHome.lnrMenu.setVisibility(View.GONE);
                isMenuOpen = false;
                mainActObj.addFragment(PlatformsFragment.newInstance(), "PlatformsFragment");
                break;

            case R.id.txtContactUs:
                fragmentHome.lnrMenu.setVisibility(View.GONE);
                isMenuOpen = false;

                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                String contactUsLink = getString(R.string.contact_us_link);
                intent.setData(Uri.parse(contactUsLink.startsWith("http") ? contactUsLink : "http://" + contactUsLink));
                Intent chooser = Intent.createChooser(intent, null);
                mainActObj.startActivity(chooser);

                GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Selection Screen", "Contact Us");
                break;

            case R.id.txtRateApp:
                fragmentHome.lnrMenu.setVisibility(View.GONE);
                isMenuOpen = false;
                openRatePopup();

                GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Selection Screen", "Rate Vid Octopus");
                break;

            case R.id.txtTutorial:
                fragmentHome.lnrMenu.setVisibility(View.GONE);
                isMenuOpen = false;
                mainActObj.addFragment(TutorialFragment.newInstance(true), "TutorialFragment");
                break;

            case R.id.txtAbout:
                fragmentHome.lnrMenu.setVisibility(View.GONE);
                isMenuOpen = false;
                mainActObj.addFragment(AboutFragment.newInstance(), "AboutFragment");
                break;

            case R.id.txtLogout:
                fragmentHome.lnrMenu.setVisibility(View.GONE);
                isMenuOpen = false;
                openLogoutAlert(getString(R.string.logout_msg), getString(R.string.logout));
                break;

            // The title bar's right button reaches this listener because setTitleBar registers
            // this fragment for it.
            case R.id.btnRight:
                if (canPerformNormalAction()) {
                    fragmentHome.lnrMenu.setVisibility(View.VISIBLE);
                    isMenuOpen = true;
                }

                // Logged even when the tap only closed an open menu, because the logging sits
                // outside the check.
                GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Selection Screen", "Menu");
                break;
        }
    }

    /**
     * Returns true only when the menu was closed. When it was open, it closes it and returns
     * false, so the tap that closes the menu triggers nothing else.
     */
    private boolean canPerformNormalAction() {
        boolean canPerform = false;

        if (isMenuOpen) {
            fragmentHome.lnrMenu.setVisibility(View.GONE);
            isMenuOpen = false;
        } else canPerform = true;

        return canPerform;
    }

    /**
     * Hosted videos suit every platform. For a local file the length must be above 3000 and below
     * the platform's limit, in the same units as the trim positions, which are milliseconds
     * because they are divided by 1000 to give seconds.
     */
    private boolean isSupportedPlatform(String platform) {
        boolean isSupported;
        if (!entity.isLocalUpload()) {
            isSupported = true;
        } else {
            long duration = 0;
            // A toProgress of 0 means no trim range has been set, so the full length is read from
            // the file's metadata; otherwise the trimmed span is used.
            if (entity.getToProgress() == 0) {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    mediaMetadataRetriever.setDataSource(entity.getInfo().get(0).getVideo_url());
                    duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        mediaMetadataRetriever.release();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else duration = entity.getToProgress() - entity.getFromProgress();
            // Passing duration + 1 as the default makes the upper bound pass for platforms without
            // a limit: 10000 ms with an unknown platform gives a limit of 10001, and 10000 < 10001
            // holds, so only the lower bound applies.
            isSupported = duration > 3000 && duration < this.getPlatformMaxDuration(platform, duration + 1);
        }
        return isSupported;
    }

    /**
     * Looks up the maximum length for a platform key in Constants and returns defaultValue for any
     * other key. The toast callers pass 0, so an unknown key would show a zero limit.
     */
    private long getPlatformMaxDuration(String platform, long defaultValue) {
        long duration = -1;
        if (platform.equals("facebook"))
            duration = Constants.DURATION_FACEBOOK;
        else if (platform.equals("dailymotion"))
            duration = Constants.DURATION_DAILYMOTION;
        else if (platform.equals("youtube"))
            duration = Constants.DURATION_YOUTUBE;
        else if (platform.equals("dropbox"))
            duration = Constants.DURATION_DROPBOX;
        else if (platform.equals("twitter"))
            duration = Constants.DURATION_TWITTER;
        else if (platform.equals("vimeo"))
            duration = Constants.DURATION_VIMEO;
        else if (platform.equals("google-drive"))
            duration = Constants.DURATION_GOOGLE_DRIVE;
        else if (platform.equals("flickr"))
            duration = Constants.DURATION_FLICKER;
        if (duration == -1) duration = defaultValue;
        return duration;
    }

    /**
     * Opens the details editor prefilled from the entity, with the stored taglines offered as
     * choices.
     */
    private void openVideoDetailsDialog() {

        ArrayList<String> taglines = DataBaseHandler.getInstance().getAllTaglines();

        EdtVideoDialog dialog = new EdtVideoDialog();
        dialog.setOniTxtOnlyDialog(new EdtVideoDialog.iEditVideoDialog() {
            @Override
            public void sentResponse(String title, String description, String tags, String tagLine) {

                entity.setTitle(title);
                entity.setDescription(description);
                entity.setTags(tags);
                entity.setTagLine(tagLine);

                // The chosen tagline is saved to the database so it appears in the list the next
                // time the dialog opens.
                DataBaseHandler.getInstance().addTaglineInTable(tagLine);

                // The UI refresh comes first, and it may remove entries from the upload list; the
                // request update then touches only the entries that are left and the cache.
                updateUiFromInfoObtained();
                updateVideoDistributionRequest();

                dialog.dismiss();
            }

            @Override
            public void cancelOnTouch() {
            }
        }, getString(R.string.video_details), getString(R.string.done), R.drawable.title_file, taglines);
        dialog.setVideoInfo(entity.getTitle(), entity.getDescription(), entity.getTags(), entity.getTagLine());
        dialog.show(getFragmentManager(), "EdtVideoDialog");
    }

    /**
     * Pushes the edited title, description and tags into every active and cached platform entry,
     * so re-selecting a cached platform does not bring back old text.
     */
    private void updateVideoDistributionRequest() {
        VideoDistributionRequest request = VideoDistributionRequest.getInstance();
        request.setTitle(entity.getTitle());

        for (PlatformInfoRequest platform : request.getUpload()) {
            platform.setTitle(entity.getTitle());
            if (platform.getPlatform().equalsIgnoreCase("facebook")
                    || platform.getPlatform().equalsIgnoreCase("dailymotion")
                    || platform.getPlatform().equalsIgnoreCase("youtube")
                    || platform.getPlatform().equalsIgnoreCase("vimeo")) {
                // Facebook, Dailymotion, YouTube and Vimeo get the tagline added after a blank
                // line: description "Nice clip" with tagline "by me" becomes "Nice clip\n\nby me".
                // Dropbox, Twitter and Drive receive only the title.
                platform.setDescription(entity.getDescription() + "\n\n" + entity.getTagLine());
            }
            if (platform.getPlatform().equalsIgnoreCase("dailymotion")
                    || platform.getPlatform().equalsIgnoreCase("youtube")
                    || platform.getPlatform().equalsIgnoreCase("vimeo")) {
                // Tags go only to Dailymotion, YouTube and Vimeo, the same three that get tags
                // when first selected in onPlatformClicked.
                platform.setTags(entity.getTags());
            }
        }

        for (PlatformInfoRequest platform : cachedPlatformRequest) {
            platform.setTitle(entity.getTitle());
            if (platform.getPlatform().equalsIgnoreCase("facebook")
                    || platform.getPlatform().equalsIgnoreCase("dailymotion")
                    || platform.getPlatform().equalsIgnoreCase("youtube")
                    || platform.getPlatform().equalsIgnoreCase("vimeo")) {
                platform.setDescription(entity.getDescription() + "\n\n" + entity.getTagLine());
            }
            if (platform.getPlatform().equalsIgnoreCase("dailymotion")
                    || platform.getPlatform().equalsIgnoreCase("youtube")
                    || platform.getPlatform().equalsIgnoreCase("vimeo")) {
                platform.setTags(entity.getTags());
            }
        }
    }

    /**
     * Opens or reuses the active Facebook session and, when any of the four publish permissions is
     * missing, asks for them. Always returns true; the caller ignores the result.
     */
    private boolean requestfor_new_permissions() {

        // A one-element array so the anonymous callback can change it. Once a request has been
        // made, later status callbacks from the same session return early and do not ask again.
        final boolean newPermissionCycleEnded[] = {false};

        Session.openActiveSession(mainActObj, true, new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState sessionState, Exception e) {

                if (session.isOpened() == false || newPermissionCycleEnded[0] == true) {
                    return;
                }

                // Added before the request so the result of the permission dialog reaches
                // newPermissionsCallback, which selects or clears the Facebook icon.
                session.addCallback(newPermissionsCallback);

                List<String> permissions = new ArrayList<String>();
                permissions.add("publish_actions");
                permissions.add("publish_pages");
                permissions.add("manage_pages");
                permissions.add("user_managed_groups");

                List<String> permissions_list = session.getPermissions();

                // The request is made only when at least one of the four is absent; for example, a
                // session holding only publish_actions still triggers it.
                if (isSubsetOf(permissions, permissions_list) == false) {

                    // Ask the user to grant the missing publish permissions
                    if (newPermissionCycleEnded[0] == false) {
                        newPermissionCycleEnded[0] = true;
                    }

                    Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(mainActObj, permissions);
                    // The same request code is checked in onActivityResult, which hands the result
                    // back to the session.
                    newPermissionsRequest.setRequestCode(19999);
                    session.requestNewPublishPermissions(newPermissionsRequest);
                }
            }
        });

        return true;
    }

    /**
     * Returns true when every element of subset is in superset; an empty subset gives true.
     */
    private boolean isSubsetOf(List<String> subset, List<String> superset) {
        for (String s : subset) {
            if (!superset.contains(s)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results carrying the permission request code go to the active Facebook session; all
        // others are left to the superclass.
        if (requestCode == 19999) {
            Session.getActiveSession().onActivityResult(mainActObj, requestCode, resultCode, data);
        }
    }

    /**
     * Toggles one platform. Deselecting parks its request in the cache. Selecting reuses a cached
     * request if the user is still logged in, otherwise builds a new one from helper data and
     * preferences. When the user is not logged in, the advanced settings screen opens on that
     * platform's tab instead of selecting it.
     */
    private void onPlatformClicked(String platform, ImageView img) {
        VideoDistributionRequest request = VideoDistributionRequest.getInstance();
        PlatformInfoRequest platformRequest;

        // A selected icon means the platform is in the upload list; only the first matching entry
        // is moved out, case-insensitively.
        if (img.isSelected()) {
            for (int i = 0; i < request.getUpload().size(); i++) {
                platformRequest = request.getUpload().get(i);
                if (platformRequest.getPlatform().equalsIgnoreCase(platform)) {
                    cachedPlatformRequest.add(request.getUpload().remove(i));
                    break;
                }
            }
            img.setSelected(false);
        } else {
            boolean isFound = false;

            // Computed once, because it may read file metadata, and reused by every branch below.
            boolean isSupportedPlatform = isSupportedPlatform(platform);
            int showAdvSettingOnTab = -1;

            // A cached entry is tried first so settings made earlier, such as channel or page,
            // come back with it.
            for (int i = 0; i < cachedPlatformRequest.size(); i++) {
                platformRequest = cachedPlatformRequest.get(i);
                if (platformRequest.getPlatform().equalsIgnoreCase(platform)) {

                    boolean isLoggedIn = false;
                    if (platformRequest.getPlatform().equals("facebook")) {
                        isLoggedIn = FacebookHelper.getInstance().getIsFBLogin();
                    } else if (platformRequest.getPlatform().equals("dailymotion")) {
                        isLoggedIn = DailymotionHelper.getInstance().isLogin();
                    } else if (platformRequest.getPlatform().equals("youtube")) {
                        isLoggedIn = YoutubeLoginHelper.getInstance().isLogin();
                    } else if (platformRequest.getPlatform().equals("dropbox")) {
                        isLoggedIn = DropboxHelper.getInstance().isLogin();
                    } else if (platformRequest.getPlatform().equals("google-plus")) {
                        isLoggedIn = GoogleplusHelper.getInstance().isLogin();
                    } else if (platformRequest.getPlatform().equals("instagram")) {
                        isLoggedIn = InstagramHelper.getInstance().isLogin();
                    } else if (platformRequest.getPlatform().equals("twitter")) {
                        isLoggedIn = TwitterHelper.getInstance().isLogin();
                    } else if (platformRequest.getPlatform().equals("vine")) {
                        isLoggedIn = VineHelper.getInstance().isLogin();
                    } else if (platformRequest.getPlatform().equals("vimeo")) {
                        isLoggedIn = VimeoHelper.getInstance().isLogin();
                    } else if (platformRequest.getPlatform().equals("google-drive")) {
                        isLoggedIn = GoogleDriveHelper.getInstance().isLogin();
                    }

                    if (isLoggedIn == true) {
                        if (isSupportedPlatform) {
                            request.getUpload().add(cachedPlatformRequest.remove(i));
                            isFound = true;
                        } else {
                            String strMsg = String.format(
                                    getString(R.string.long_duration_video_msg),
                                    getFormatedTime(getPlatformMaxDuration(platform, 0)),
                                    Constants.getName(platform)
                            );
                            UIHelper.showLongToastInCenter(mainActObj, strMsg);
                        }
                    } else {
                        // A cached entry for a platform the user is now logged out of is dropped;
                        // the new-request path below then sends the user to log in.
                        cachedPlatformRequest.remove(i);
                    }
                    break;
                }
            }

            // Reached when no cached entry was reused, including when a cached one was found but
            // rejected.
            if (isFound == false) {
                if (platform.equalsIgnoreCase("facebook")) {
                    if (FacebookHelper.getInstance().getIsFBLogin() == true) {
                        if (isSupportedPlatform) {
                            platformRequest = new PlatformInfoRequest();
                            request.getUpload().add(platformRequest);
                            platformRequest.setPlatform("facebook");
                            platformRequest.setAccess_token(FacebookHelper.getInstance().getAccessToken());
                            platformRequest.setTitle(entity.getTitle());
                            platformRequest.setDescription(entity.getDescription());
                            platformRequest.setPost_on_wall(PreferenceHelper.getInstance()
                                    .getString("key_facebook_wall_share", "1"));

                            // As in checkAndPopulatePlatforms, only the first comma-separated page
                            // and group are used; a value without a comma is used whole.
                            String pageId = PreferenceHelper.getInstance().getString("key_facebook_selected_pages", "");
                            if (PreferenceHelper.getInstance()
                                    .getString("key_facebook_selected_pages", "")
                                    .contains(",")) {
                                pageId = PreferenceHelper.getInstance()
                                        .getString("key_facebook_selected_pages", "").split(",")[0];
                            }

                            String groupId = PreferenceHelper.getInstance().getString("key_facebook_selected_groups", "");
                            if (PreferenceHelper.getInstance().getString("key_facebook_selected_groups", "").contains(",")) {
                                groupId = PreferenceHelper.getInstance()
                                        .getString("key_facebook_selected_groups", "").split(",")[0];
                            }

                            platformRequest.setPage_id(pageId);
                            platformRequest.setGroup_id(groupId);

                            // With no page and no group set, the wall flag is forced to "1".
                            if (Strings.isNullOrEmpty(platformRequest.getPage_id()) && Strings.isNullOrEmpty(platformRequest.getGroup_id())) {
                                platformRequest.setPost_on_wall("1");
                            }
                        } else {
                            String strMsg = String.format(
                                    getString(R.string.long_duration_video_msg),
                                    getFormatedTime(getPlatformMaxDuration(platform, 0)),
                                    Constants.getName(platform)
                            );
                            UIHelper.showLongToastInCenter(mainActObj, strMsg);
                        }
                    } else {
                        // Not logged in: no request is built, and the tab index makes the method
                        // open advanced settings on the Facebook tab instead of changing the icon.
                        showAdvSettingOnTab = Constants.ADVANCE_POSITION_FACEBOOK;
                    }
                } else if (platform.equalsIgnoreCase("dailymotion")) {
                    if (DailymotionHelper.getInstance().isLogin() == true) {
                        if (isSupportedPlatform) {
                            platformRequest = new PlatformInfoRequest();
                            request.getUpload().add(platformRequest);
                            platformRequest.setUsername(DailymotionHelper.getInstance().getUsername());
                            platformRequest.setPassword(DailymotionHelper.getInstance().getPassword());
                            platformRequest.setPlatform("dailymotion");
                            platformRequest.setTitle(entity.getTitle());
                            platformRequest.setDescription(entity.getDescription());
                            platformRequest.setTags(entity.getTags());

                            String category = PreferenceHelper.getInstance().getString("key_dailymotion_selected_category", "");
                            if (Strings.isNullOrEmpty(category) == false) {
                                platformRequest.setChannel(category);
                            } else {
                                ArrayList<CategoryInfo> cats = DailymotionHelper.getInstance().getCategories();
                                if (cats != null && cats.size() > 0) {
                                    platformRequest.setChannel(cats.get(0).getId());
                                }
                            }
                        } else {
                            String strMsg = String.format(
                                    getString(R.string.long_duration_video_msg),
                                    getFormatedTime(getPlatformMaxDuration(platform, 0)),
                                    Constants.getName(platform)
                            );
                            UIHelper.showLongToastInCenter(mainActObj, strMsg);
                        }
                    } else {
                        showAdvSettingOnTab = Constants.ADVANCE_POSITION_DAILYMOTION;
                    }
                } else if (platform.equalsIgnoreCase("youtube")) {
                    if (YoutubeLoginHelper.getInstance().isLogin() == true) {
                        if (isSupportedPlatform) {
                            platformRequest = new PlatformInfoRequest();
                            request.getUpload().add(platformRequest);
                            platformRequest.setPlatform("youtube");
                            platformRequest.setTitle(entity.getTitle());
                            platformRequest.setDescription(entity.getDescription());
                            RefreshTokenInfo refreshTokenInfo = YoutubeLoginHelper.getInstance().getRefreshInfo();
                            platformRequest.setAccess_token(refreshTokenInfo.getAccess_token());
                            platformRequest.setRefresh_token(refreshTokenInfo.getRefresh_token());
                            platformRequest.setTags(entity.getTags());

                            String category = PreferenceHelper.getInstance().getString("key_youtube_selected_category", "");
                            if (Strings.isNullOrEmpty(category) == false) {
                                platformRequest.setChannel(category);
                            } else {
                                ArrayList<CategoryInfo> cats = YoutubeLoginHelper.getInstance().getCategories();
                                if (cats != null && cats.size() > 0) {
                                    platformRequest.setChannel(cats.get(0).getId());
                                }
                            }
                        } else {
                            String strMsg = String.format(
                                    getString(R.string.long_duration_video_msg),
                                    getFormatedTime(getPlatformMaxDuration(platform, 0)),
                                    Constants.getName(platform)
                            );
                            UIHelper.showLongToastInCenter(mainActObj, strMsg);
                        }
                    } else {
                        showAdvSettingOnTab = Constants.ADVANCE_POSITION_YOUTUBE;
                    }
                } else if (platform.equalsIgnoreCase("dropbox")) {
                    if (DropboxHelper.getInstance().isLogin() == true) {
                        if (isSupportedPlatform) {
                            platformRequest = new PlatformInfoRequest();
                            request.getUpload().add(platformRequest);
                            platformRequest.setPlatform("dropbox");
                            platformRequest.setTitle(entity.getTitle());
                            platformRequest.setAccess_token(DropboxHelper.getInstance().getAccessToken());
                        } else {
                            String strMsg = String.format(
                                    getString(R.string.long_duration_video_msg),
                                    getFormatedTime(getPlatformMaxDuration(platform, 0)),
                                    Constants.getName(platform)
                            );
                            UIHelper.showLongToastInCenter(mainActObj, strMsg);
                        }
                    } else {
                        showAdvSettingOnTab = Constants.ADVANCE_POSITION_DROPBOX;
                    }
                } else if (platform.equalsIgnoreCase("twitter")) {
                    if (TwitterHelper.getInstance().isLogin() == true) {
                        if (isSupportedPlatform) {
                            platformRequest = new PlatformInfoRequest();
                            request.getUpload().add(platformRequest);
                            platformRequest.setPlatform("twitter");
                            platformRequest.setTitle(entity.getTitle());
                            platformRequest.setAccess_token(TwitterHelper.getInstance().getAccessToken().getToken());
                            platformRequest.setAccess_token_secret(TwitterHelper.getInstance().getAccessToken().getTokenSecret());
                        } else {
                            String strMsg = String.format(
                                    getString(R.string.long_duration_video_msg),
                                    getFormatedTime(getPlatformMaxDuration(platform, 0)),
                                    Constants.getName(platform)
                            );
                            UIHelper.showLongToastInCenter(mainActObj, strMsg);
                        }
                    } else {
                        showAdvSettingOnTab = Constants.ADVANCE_POSITION_TWITTER;
                    }
                } else if (platform.equalsIgnoreCase("vimeo")) {
                    if (VimeoHelper.getInstance().isLogin() == true) {
                        if (isSupportedPlatform) {
                            platformRequest = new PlatformInfoRequest();
                            request.getUpload().add(platformRequest);
                            platformRequest.setPlatform("vimeo");
                            platformRequest.setTitle(entity.getTitle());
                            platformRequest.setDescription(entity.getDescription());
                            platformRequest.setTags(entity.getTags());
                            RefreshTokenInfo refreshTokenInfo = VimeoHelper.getInstance().getRefreshInfo();
                            platformRequest.setAccess_token(refreshTokenInfo.getAccess_token());
                            platformRequest.setRefresh_token(refreshTokenInfo.getRefresh_token());
                        } else {
                            String strMsg = String.format(
                                    getString(R.string.long_duration_video_msg),
                                    getFormatedTime(getPlatformMaxDuration(platform, 0)),
                                    Constants.getName(platform)
                            );
                            UIHelper.showLongToastInCenter(mainActObj, strMsg);
                        }
                    } else {
                        showAdvSettingOnTab = Constants.ADVANCE_POSITION_VIMEO;
                    }
                } else if (platform.equalsIgnoreCase("google-drive")) {
                    if (GoogleDriveHelper.getInstance().isLogin() == true) {
                        if (isSupportedPlatform) {
                            platformRequest = new PlatformInfoRequest();
                            request.getUpload().add(platformRequest);
                            platformRequest.setPlatform("google-drive");
                            platformRequest.setTitle(entity.getTitle());
                            RefreshTokenInfo refreshTokenInfo = GoogleDriveHelper.getInstance().getRefreshInfo();
                            platformRequest.setAccess_token(refreshTokenInfo.getAccess_token());
                            platformRequest.setRefresh_token(refreshTokenInfo.getRefresh_token());
                        } else {
                            String strMsg = String.format(
                                    getString(R.string.long_duration_video_msg),
                                    getFormatedTime(getPlatformMaxDuration(platform, 0)),
                                    Constants.getName(platform)
                            );
                            UIHelper.showLongToastInCenter(mainActObj, strMsg);
                        }
                    } else {
                        showAdvSettingOnTab = Constants.ADVANCE_POSITION_GOOGLE_DRIVE;
                    }
                }
            }

            // Either the settings screen opens to log in, or the icon follows isSupportedPlatform.
            // For example, a local video that is too long for the platform gets the length toast
            // and stays unselected.
            if (showAdvSettingOnTab != -1) {
                openAdvanceSettings(showAdvSettingOnTab);
                GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Selection Screen", "Show Advance Settings");
            } else {
                img.setSelected(isSupportedPlatform);
                if (isSupportedPlatform)
                    GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Selection Screen", platform);
            }
        }
    }

    /**
     * Opens advanced settings on the given tab, sharing the entity and the cache. btnAdv passes
     * tab 0, and onPlatformClicked passes a platform's tab constant.
     */
    public void openAdvanceSettings(int tabPos) {
        AdvanceSettingsFragment frag = AdvanceSettingsFragment.newInstance();
        frag.setVideoInfoObtained(entity, cachedPlatformRequest);
        frag.setMoveToTab(tabPos);
        mainActObj.addFragment(frag, "AdvanceSettingsFragment");
    }

    /**
     * Resets the shared request and leaves the screen. While paused, the pop is postponed to
     * onResume through popFragementWhenResumed.
     */
    private void cancelVideoSelection() {
        resetRequest();
        if (application.isApplicationPaused() == false) {
            mainActObj.getSupportFragmentManager().popBackStack();
        } else popFragementWhenResumed = true;
    }

    /**
     * Starts the schedule pick on today's date, with years from this one to ten ahead; this
     * fragment receives the result in onDateSet.
     */
    public void openDatePicker() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), false);
        dpd.setYearRange(now.get(Calendar.YEAR), now.get(Calendar.YEAR) + 10);
        dpd.show(mainActObj.getSupportFragmentManager(), "DatePickerDialog");
    }

    public void openTimePicker() {

        // Opens at the current hour and minute; this fragment receives the result in onTimeSet.
        Calendar now = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                this,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                true,
                false
        );
        tpd.show(mainActObj.getSupportFragmentManager(), "TimePickerDialog");
    }

    /**
     * Asks the server whether this account may upload. A "success" response with allow "1"
     * continues to the summary step; allow with any other value shows the quota alert; other
     * responses show the server's message.
     */
    private void checkCanUploadAndProceed() {
        mainActObj.onLoadingStarted();

        CanUploadRequest request = new CanUploadRequest();
        request.setAction("canupload");
        request.setAuth_token(getUserAuthToken());

        WebServiceFactory.getInstance().canUpload(request, new CustomWebResponse<Response<CanUploadInfo>>(mainActObj) {
            @Override
            public void success(Response<CanUploadInfo> canUploadInfoResponse, retrofit.client.Response response) {
                if(canUploadInfoResponse.getResponse().equalsIgnoreCase("success"))
                {
                    mainActObj.onLoadingFinished();
                    if(canUploadInfoResponse.getResult().getAllow().equals("1"))
                    {
                        checkAndShowSummaryScreen();
                    }
                    else
                    {
                        mainActObj.showQuotaLimitReachedAlert(getString(R.string.upload_limit_reached_msg), getString(R.string.upload_limit_reached));
                    }
                }
                else
                {
                    mainActObj.onLoadingFinished();
                    UIHelper.showLongToastInCenter(mainActObj, canUploadInfoResponse.getMessage());
                }
            }
        });

    }

    /**
     * An empty upload list stops here with a toast. Otherwise the summary screen shows until the
     * user turns it off through the "is_summary_checked" preference, and when it is off the flow
     * goes straight to the ad step.
     */
    private void checkAndShowSummaryScreen() {
        VideoDistributionRequest request = VideoDistributionRequest.getInstance();
        if (request.getUpload().size() > 0) {
            if (PreferenceHelper.getInstance().getBol("is_summary_checked", false) == false) {
                mainActObj.addFragment(new SummaryFragment(this), "SummaryFragment");
            } else {
                checkAndShowAdScreen();
            }
        } else {
            UIHelper.showLongToastInCenter(mainActObj, R.string.no_platform_selected);
        }
    }

    /**
     * Non-subscribers see an interstitial before sending. Subscribers, and anyone for whom no ad
     * was shown, go straight to validation.
     */
    public void checkAndShowAdScreen() {

        if(application.isSubscribed() == false) {
            boolean isAdShown = AdmobHelper.getInstance().showInterstitialAd(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Handler handler = new Handler(Looper.getMainLooper());
                    // Validation runs one second after the ad closes, on the main thread.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            validateRequestAndDistribute();
                        }
                    }, 1000);
                }
            });
            if (isAdShown == false) validateRequestAndDistribute();
        }
        else {
            validateRequestAndDistribute();
        }
    }

    public void validateRequestAndDistribute() {
        VideoDistributionRequest request = VideoDistributionRequest.getInstance();
        if (request.getUpload().size() > 0) {
            if (PreferenceHelper.getInstance().getBol("is_copyright_msg_checked", false) == false) {
                openCopyrightTextAlert();
            } else {
                // The request's platform, copied from the entity, decides the path: "local" needs
                // the file uploaded first.
                if (request.getPlatform().equalsIgnoreCase("local") == false) {
                    distributeVideo();
                } else {
                    checkLocalUploadAndDistributeVideo();
                }
            }
        } else {
            UIHelper.showLongToastInCenter(mainActObj, R.string.no_platform_selected);
        }
    }

    private void openCopyrightTextAlert() {
        final VideoDistributionRequest request = VideoDistributionRequest.getInstance();

        TxtOnlyDialog dialog = new TxtOnlyDialog();
        dialog.setOniTxtOnlyDialog(new TxtOnlyDialog.iTxtOnlyDialog() {
            @Override
            public void sentResponse(boolean isCheckboxChecked) {
                // The send continues whether or not the box was checked; the box only decides
                // whether the notice shows next time.
                PreferenceHelper.getInstance().setBol("is_copyright_msg_checked", isCheckboxChecked);
                if (request.getPlatform().equalsIgnoreCase("local") == false) {
                    distributeVideo();
                } else {
                    checkLocalUploadAndDistributeVideo();
                }
            }

            @Override
            public void cancelOnTouch() {
            }
        }, getString(R.string.copyright_consent), getString(R.string.copyright_msg),
                getString(R.string.continu), getString(R.string.dont_show_this_again), true, R.drawable.title_info);
        dialog.show(getFragmentManager(), "TxtOnlyDialog");
    }

    /**
     * Trims the first info entry's file between the entity's from and to positions into a file
     * named "outVidOct." plus the extension FileHelper reports for the source, and reports to the
     * given listener.
     */
    private void trimVideo(final FFMpegHelper.OnVideoProcessListener videoProcessListener) {
        FFMpegHelper.getInstance().trimVideo(entity.getInfo().get(0).getVideo_url(),
                "outVidOct." + FileHelper.getFileExtention(entity.getInfo().get(0).getVideo_url()),
                entity.getFromProgress(), entity.getToProgress(), videoProcessListener);
    }

    /**
     * Uploads the local file described by the request. On success the server's names for the file,
     * video and thumbnail replace the local values in the request, and distributeVideo runs.
     */
    private void uploadLocalVideo() {

        final VideoDistributionRequest request = VideoDistributionRequest.getInstance();

        final HttpMultipartPost httpMultipartPost = new HttpMultipartPost(mainActObj, request, new HttpMultipartPost.HttpUploadFileListener() {
            @Override
            public void onUploadSuccess(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    final String fileName = jObj.optString("file_name");
                    // A missing key gives an empty string from optString, and each field is set to
                    // "" in that case.
                    request.setFile_name(Strings.isNullOrEmpty(fileName) ? "" : fileName);

                    final String vidName = jObj.optString("vidname");
                    request.setVidname(Strings.isNullOrEmpty(vidName) ? "" : vidName);

                    final String thumbName = jObj.optString("thumbnail_name");
                    request.setVideo_thumb(Strings.isNullOrEmpty(thumbName) ? "" : thumbName);
                    // The thumbnail name from the response is also used as the watermark image
                    // name.
                    request.setWatermark_img(Strings.isNullOrEmpty(thumbName) ? "" : thumbName);

                } catch (JSONException e) {
                    // A JSON error is only logged; the flow still goes on to distributeVideo with
                    // whatever fields were set before the error.
                    e.printStackTrace();
                }
                // Cleared in all three outcomes, so the activity's upload flag never stays set
                // after this post ends.
                mainActObj.isUploadingFile = false;

                distributeVideo();
            }

            @Override
            public void onUploadError(String error) {
                UIHelper.showLongToastInCenter(mainActObj, error);
                mainActObj.isUploadingFile = false;
                // Errors and cancels unlock the request so the user can send again.
                isRequestLocked = false;
            }

            @Override
            public void onUploadCancelled() {
                mainActObj.isUploadingFile = false;
                isRequestLocked = false;
            }
        });
        // The upload target comes from a system property when one is set, otherwise from a
        // built-in default.
        httpMultipartPost.execute(new String[]{System.getProperty("vidoctopus.upload.url", "https://service.videoshare.example/pre//download_video.php")});
    }

    /**
     * Entry point for sending a local video, guarded by isRequestLocked so a second tap during
     * upload does nothing. Without a network connection it shows a toast and unlocks.
     */
    private void checkLocalUploadAndDistributeVideo() {
        if (isRequestLocked == false) {
            isRequestLocked = true;
            final VideoDistributionRequest request = VideoDistributionRequest.getInstance();
            if (entity.isLocalUpload() == true) {
                if (OSHelper.isInternetAvailable(mainActObj)) {
                    mainActObj.isUploadingFile = true;

                    // With an overlay, its logo is saved as a PNG in the app folder and that path
                    // becomes the watermark image; the watermark text is copied with or without a
                    // logo. With no overlay, the watermark image is cleared on both entity and
                    // request.
                    if (entity.getOverlayInfo().getOverlay() != null) {

                        if (entity.getOverlayInfo().getOverlayLogo() != null) {
                            File overlayFile = FileHelper.saveBitmapImageLocallyAsPNG(mainActObj,
                                    entity.getOverlayInfo().getOverlayLogo(), Constants.vidOctopusFolderName + "/overlay.png", false);

                            entity.getOverlayInfo().setWatermark_img(overlayFile.getAbsolutePath());

                            request.setWatermark_img(overlayFile.getAbsolutePath());
                            request.setWatermark_pos(entity.getOverlayInfo().getWatermark_pos());
                        }
                        request.setWatermark_text(entity.getOverlayInfo().getWatermark_text());

                    } else {
                        entity.getOverlayInfo().setWatermark_img("");
                        request.setWatermark_img("");
                    }

                    // Positions are milliseconds turned into second strings: fromProgress 1500
                    // gives "1.5" and toProgress 9000 gives "9.0".
                    request.setVid_start((entity.getFromProgress()) / 1000f + "");
                    request.setVid_end((entity.getToProgress()) / 1000f + "");

                    // When the file itself is trimmed, the uploaded clip starts at zero, so the
                    // range becomes 0 to its length: 1500 to 9000 gives "0.000" and "7.5".
                    if (entity.isTrimVideo() == true) {
                        request.setVid_start("0.000");
                        request.setVid_end((entity.getToProgress() - entity.getFromProgress()) / 1000f + "");

                        pd = new ProgressDialog();
                        pd.setStyle(ProgressDialog.DialogProgressStyles.Circular);
                        pd.setMessage(mainActObj.getString(R.string.trim_message_wait));
                        // Cancelling the progress dialog stops the FFmpeg job and drops the dialog
                        // reference.
                        pd.setOniTxtOnlyDialog(new ProgressDialog.iProgressDialog() {
                            @Override
                            public void cancelOnTouch() {
                                FFMpegHelper.getInstance().cancelEdit();
                                pd.dismiss();
                                pd = null;
                            }
                        }, getString(R.string.video_trimming), R.drawable.title_video_prcessing);
                        // Back and outside taps cannot close it; only its own cancel action or the
                        // completion callback can.
                        pd.setCancelable(false);
                        pd.show(mainActObj.getSupportFragmentManager(), "ProgressDialog");

                        Handler handler = new Handler(Looper.getMainLooper());
                        // Trimming starts one second after the dialog is shown.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                trimVideo(new FFMpegHelper.OnVideoProcessListener() {
                                    @Override
                                    public void onVideoProcessProgress(int progress) {
                                    }

                                    @Override
                                    public void onVideoProcessComplete(String videoPath) {
                                        if (pd != null) {
                                            // The dialog is dismissed on the main thread through
                                            // handlerMain, whatever thread this callback runs on.
                                            handlerMain.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    pd.dismiss();
                                                    pd = null;
                                                }
                                            });
                                        }

                                        // A non-empty path means the trimmed file exists and
                                        // replaces the URL to upload.
                                        if (Strings.isNullOrEmpty(videoPath) == false) {
                                            request.setVideo_url(videoPath);

                                            // Upload Trimmed Video
                                            uploadLocalVideo();
                                        } else {
                                            // With no output file, the original positions are
                                            // restored and the untrimmed file is uploaded, so the
                                            // server does the cutting with the same range.
                                            request.setVid_start((entity.getFromProgress()) / 1000f + "");
                                            request.setVid_end((entity.getToProgress()) / 1000f + "");

                                            uploadLocalVideo();
                                        }
                                    }
                                });
                            }
                        }, 1000);

                    } else {
                        uploadLocalVideo();
                    }

                } else {
                    UIHelper.showConnectionErrorToast(mainActObj);
                    isRequestLocked = false;
                }
            } else {
                // A non-local video needs a file name already in the request, which comes from the
                // entity's video link; without one the send stops and the lock is released.
                if (Strings.isNullOrEmpty(request.getFile_name()) == false) {
                    distributeVideo();
                } else {
                    UIHelper.showLongToastInCenter(mainActObj, R.string.video_file_not_properly_uploaded);
                    isRequestLocked = false;
                }
            }
        }
    }

    /**
     * Sends the shared request to the distribute endpoint and shows the result. It locks the
     * request itself because hosted videos reach it straight from validation.
     */
    private void distributeVideo() {
        isRequestLocked = true;
        mainActObj.onLoadingStarted();

        VideoDistributionRequest request = VideoDistributionRequest.getInstance();

        // Every distribute request is tagged with client "gp".
        request.setClient("gp");

        WebServiceFactory.getInstance().distributeVideo(request, new CustomWebResponse<Response<ArrayList<Object>>>(mainActObj) {
            @Override
            public void success(Response<ArrayList<Object>> arrayListResponse, retrofit.client.Response response) {
                mainActObj.onLoadingFinished();

                if (arrayListResponse.getResponse().equalsIgnoreCase("success")) {

                    // The title and icon depend on whether a schedule was set; the body is the
                    // server's message.
                    openTextAlert(arrayListResponse.getMessage(), isScheduleOn == true
                            ? getString(R.string.video_scheduled_successfully) : getString(R.string.video_shared_successfully), false, isScheduleOn == true ? R.drawable.title_scheduled : R.drawable.title_video_prcessing);
                    // After success the screen resets the request and closes; isRequestLocked
                    // stays set because the fragment is leaving.
                    cancelVideoSelection();
                } else {
                    UIHelper.showLongToastInCenter(mainActObj, arrayListResponse.getMessage());
                    isRequestLocked = false;
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
                // The superclass failure handling runs first, then the request is unlocked so the
                // user can retry.
                isRequestLocked = false;
            }
        });
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        scheduleDateTime = year + "-" + (month + 1) + "-" + day;
        openTimePicker();
    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hours, int minutes) {
        scheduleDateTime = scheduleDateTime + " " + hours + ":" + minutes + ":00";
        Log.e("DateTime", scheduleDateTime);

        try {
            Date date = dateFormat.parse(scheduleDateTime);
            if (DateHelper.isBeforeDatetime(date) == true) {
                UIHelper.showLongToastInCenter(mainActObj, R.string.before_date_msg);
                scheduleDateTime = "";
            }else if(date.getTime() > (System.currentTimeMillis() + (1000*60*60*24*7))){
                // Seven days is 1000*60*60*24*7 = 604,800,000 milliseconds, which still fits in an
                // int.
                UIHelper.showLongToastInCenter(mainActObj, R.string.scheduled_date_week_msg);
                scheduleDateTime = "";
            } else {
                VideoDistributionRequest request = VideoDistributionRequest.getInstance();

                long milliseconds = date.getTime();
                // Local time becomes UTC by subtracting the zone's raw offset plus the DST saving
                // when DST is in force at that date.
                long offset = TimeZone.getDefault().getRawOffset();
                int dst = 0;

                if (TimeZone.getDefault().inDaylightTime(date)) {
                    dst = TimeZone.getDefault().getDSTSavings();
                }

                Log.e("DateTime RawOffset", "" + TimeZone.getDefault().getRawOffset());
                Log.e("DateTime DST", "" + TimeZone.getDefault().getDSTSavings());
                Log.e("DateTime date in millis", "" + date.getTime());

                // Worked case: a zone two hours ahead without DST has an offset of 7,200,000, so
                // 14:30 local becomes 12:30, formatted back with the same pattern.
                long realmilli = milliseconds - (offset + dst);

                String utcTime = dateFormat.format(new Date(realmilli));
                request.setSchedule(utcTime);
                fragmentHome.imgBtnSchedule.setSelected(true);
                scheduleDateTime = utcTime;
                isScheduleOn = true;
                Log.e("DateTime utc", utcTime);
                // The toast shows the local time the user picked, while the request holds the UTC
                // form.
                String msg = String.format(getString(R.string.video_scheduled), dateFormat.format(date));
                UIHelper.showLongToastInCenter(mainActObj, msg);
            }

            System.out.println(date);

        } catch (ParseException e) {
            // A parse failure is only logged, leaving scheduleDateTime and the request as they
            // were.
            e.printStackTrace();
        }
    }

    /**
     * Information-only dialog for hosted videos, which cannot be trimmed; both callbacks do
     * nothing.
     */
    private void openTrimDisabledTextBox() {
        TxtOnlyDialog dialog = new TxtOnlyDialog();
        dialog.setOniTxtOnlyDialog(new TxtOnlyDialog.iTxtOnlyDialog() {
            @Override
            public void sentResponse(boolean isCheckboxChecked) {
            }

            @Override
            public void cancelOnTouch() {
            }
        }, getString(R.string.trim_video), getString(R.string.trim_video_disabled_msg),
                getString(R.string.ok), true, R.drawable.title_info);
        dialog.show(getFragmentManager(), "TxtOnlyDialog");
    }

    /**
     * Shows a text dialog, or saves its contents for onResume if the app is paused. For a cancel
     * confirmation the button reads "yes" and confirming calls cancelVideoSelection; otherwise it
     * reads "ok" and confirming does nothing more.
     */
    private void openTextAlert(String msg, String title, final boolean isCancelConfirmation, int titleDrawable) {
        if (((MyApplication) mainActObj.getApplication()).isApplicationPaused()) {
            showTxtDialogOnResume = true;
            isCancelDialog = isCancelConfirmation;
            dialogTitle = title;
            dialogMessage = msg;
            dialogImageRecource = titleDrawable;
        } else {
            TxtOnlyDialog dialog = new TxtOnlyDialog();
            dialog.setOniTxtOnlyDialog(new TxtOnlyDialog.iTxtOnlyDialog() {
                @Override
                public void sentResponse(boolean isCheckboxChecked) {
                    if (isCancelConfirmation) cancelVideoSelection();
                }

                @Override
                public void cancelOnTouch() {
                }
            }, title, msg, getString(isCancelConfirmation ? R.string.yes : R.string.ok),
                    isCancelConfirmation ? false : true, titleDrawable);
            dialog.show(getFragmentManager(), "TxtOnlyDialog");
        }
    }

    /**
     * Confirming logs out of every platform helper, resets the activity's auth flags, clears all
     * preferences and empties the back stack before showing the login options.
     */
    private void openLogoutAlert(String msg, String title) {
        TxtOnlyDialog dialog = new TxtOnlyDialog();
        dialog.setOniTxtOnlyDialog(new TxtOnlyDialog.iTxtOnlyDialog() {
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
                PreferenceHelper.getInstance().clearAllPreferences();
                // Set again right after clearing everything, so the tutorial is not shown again
                // after the next login.
                PreferenceHelper.getInstance().setBol("is_tutorial_shown", true);
                mainActObj.emptyBackStack();
                mainActObj.addFragmentOnce(LoginOptionsFragment.newInstance(), "LoginOptionsFragment");
            }

            @Override
            public void cancelOnTouch() {
            }
        }, title, msg, getString(R.string.ok), false, R.drawable.title_logout);
        dialog.show(getFragmentManager(), "TxtOnlyDialog");
    }

    /**
     * Lists every entry of entity.getInfo() by its quality name, with the list index as the item
     * position so a pick maps straight back to that entry.
     */
    private void openQualityListPopup() {
        final VideoDistributionRequest request = VideoDistributionRequest.getInstance();

        ArrayList<IconListItem> array = new ArrayList<IconListItem>();
        for (int i = 0; i < entity.getInfo().size(); i++) {
            VideoInfo info = entity.getInfo().get(i);
            IconListItem item = new IconListItem();
            item.setPosition(i);
            item.setName(info.getQuality());

            // Icons follow the name without case: "high" and "medium" get their own icons and any
            // other name gets the low icon.
            if (info.getQuality().equalsIgnoreCase("high")) {
                item.setResourceId(R.drawable.sel_video_quality_high_blue);
            } else if (info.getQuality().equalsIgnoreCase("medium")) {
                item.setResourceId(R.drawable.sel_video_quality_medium_blue);
            } else {
                item.setResourceId(R.drawable.sel_video_quality_low_blue);
            }

            array.add(item);
        }

        IconListOnlyDialog dialog = new IconListOnlyDialog();
        dialog.setOniSimpleListOnlyDialog(new IconListOnlyDialog.iIconListOnlyDialog() {
            @Override
            public void onItemClick(IconListItem entity) {
                // The inner parameter named entity is the clicked list item and hides the field;
                // the video itself is reached as SelectionFragment.this.entity.
                if (entity.getName().contains("HD") == true || entity.getName().toLowerCase().contains("high") == true) {
                    fragmentHome.imgBtnVQ.setSelected(true);
                } else {
                    fragmentHome.imgBtnVQ.setSelected(false);
                }

                // Type, URL and quality in the request change together from the picked info entry,
                // so they always describe the same file.
                request.setVideo_type(SelectionFragment.this.entity.getInfo().get(entity.getPosition()).getType());
                // Encoded for hosted videos, as populateRequestFromInfoObtained sends them.
                String url = SelectionFragment.this.entity.getInfo().get(entity.getPosition()).getVideo_url();
                request.setVideo_url(SelectionFragment.this.entity.getPlatform().equalsIgnoreCase("local") ? url : WebUtil.getEncodedString(url));
                request.setVideo_quality(entity.getName());

                // Stored so that populateRequestFromInfoObtained and updateUiFromInfoObtained use
                // this quality on later view creations.
                selectedVideoQuality = entity.getPosition();

                dialog.dismiss();
            }
        }, getString(R.string.select_video_quality), R.drawable.title_video_quality, array);
        dialog.setCancelable(true);
        // Shown through the child fragment manager, tying the dialog to this fragment.
        dialog.show(getChildFragmentManager(), "IconListOnlyDialog");
    }

    /**
     * Offers Private and Public. A pick sets isPrivacyOn, the privacy button and the request's
     * privacy word together.
     */
    private void openPrivacyListPopup() {
        ArrayList<IconListItem> array = new ArrayList<IconListItem>();

        IconListItem item = new IconListItem();
        item.setName("Private");
        item.setResourceId(R.drawable.sel_private_blue);
        array.add(item);

        IconListItem item1 = new IconListItem();
        item1.setName("Public");
        item1.setResourceId(R.drawable.sel_public_blue);
        array.add(item1);

        IconListOnlyDialog dialog = new IconListOnlyDialog();
        dialog.setOniSimpleListOnlyDialog(new IconListOnlyDialog.iIconListOnlyDialog() {
            @Override
            public void onItemClick(IconListItem entity) {
                // The picked name is compared, without case, with the _private string resource;
                // any name that does not match counts as public.
                if (entity.getName().equalsIgnoreCase(getString(R.string._private))) {
                    isPrivacyOn = true;
                    UIHelper.showLongToastInCenter(mainActObj, R.string.video_privacy_on);
                } else {
                    isPrivacyOn = false;
                    UIHelper.showLongToastInCenter(mainActObj, R.string.video_privacy_off);
                }

                fragmentHome.imgBtnPrivacy.setSelected(isPrivacyOn);
                VideoDistributionRequest.getInstance().setPrivacy(isPrivacyOn == true ? "private" : "public");

                dialog.dismiss();
            }
        }, getString(R.string.set_video_privacy), R.drawable.title_privacy, array);
        dialog.setCancelable(true);
        dialog.show(getChildFragmentManager(), "IconListOnlyDialog");
    }

    /**
     * Collects an email, message and rating and sends them as a feedback request of method "rate".
     * The server's message is shown, or a generic error text when it is empty.
     */
    private void openRatePopup() {

        RateDialog dialog = new RateDialog();
        dialog.setOniRateDialog(new RateDialog.iRateDialog() {

            @Override
            public void sentResponse(String email, String feedback, int rating) {
                dialog.dismiss();

                mainActObj.onLoadingStarted();

                FeedbackRequest request = new FeedbackRequest();
                request.setAction("feedback");
                request.setMethod("rate");

                request.setAuth_token(getUserAuthToken());
                // The rating is sent as its decimal string, for example 4 becomes "4".
                request.setRating(rating + "");
                request.setEmail(email);
                request.setFeedback_msg(feedback);

                WebServiceFactory.getInstance().sendFeedback(request, new CustomWebResponse<Response<Object>>(mainActObj) {
                    @Override
                    public void success(Response<Object> objResponse, retrofit.client.Response response) {
                        mainActObj.onLoadingFinished();

                        if (!Strings.isNullOrEmpty(objResponse.getMessage())) {
                            UIHelper.showLongToastInCenter(mainActObj, objResponse.getMessage());
                        } else {
                            UIHelper.showLongToastInCenter(mainActObj, "Error Sending Feedback");
                        }
                    }
                });
            }

            @Override
            public void cancelOnTouch() {

            }
        }, getString(R.string.rate_vidoctopus), getString(R.string.rate), R.drawable.title_rate);
        dialog.show(getFragmentManager(), "RateDialog");
    }

    @Override
    public void setCurrentFrag() {
    }

    @Override
    public void setFragmentId() {
    }

    /**
     * Shows the app name and caption with the logo on the left. The menu button on the right calls
     * this fragment's onClick, which handles it as btnRight.
     */
    @Override
    public void setTitleBar(TitleBar titleBar) {
        titleBar.hideButtons();
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitleTxt(getString(R.string.app_name));
        titleBar.setSubTitleTxt(getString(R.string.caption));
        titleBar.showLogoButton(null, R.drawable.titlebar_logo);
        titleBar.showRightButton(this, R.drawable.titlebar_menu);
        this.titleBar = titleBar;
    }

    /**
     * Back first closes an open menu; otherwise it asks for the same cancel confirmation as the
     * cancel button.
     */
    @Override
    public void onBackPressed() {
        if (isMenuOpen) {
            fragmentHome.lnrMenu.setVisibility(View.GONE);
            isMenuOpen = false;
        } else {
            openTextAlert(getString(R.string.cancel_video_confirmation_msg), getString(R.string.confirmation), true, R.drawable.title_info);
        }
    }

}
