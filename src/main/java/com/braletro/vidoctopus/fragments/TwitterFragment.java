/*
 * Drives the Twitter tab of the advanced upload settings: before login it shows a connect panel,
 * and after login a form with a single title field. Confirming the form adds or updates the
 * Twitter entry in the shared VideoDistributionRequest upload list with the trimmed title and the
 * Twitter access token and secret, then marks the tab icon as checked. While isDoneSettings is
 * true, any change to the title removes that entry again and resets the icon. The owner has to
 * call setTabView and setBaseFragment before icons change or the buttons are pressed, and
 * setVideoInformation only after the view exists.
 */
package com.braletro.vidoctopus.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braletro.vidoctopus.MainActivity;
import com.braletro.vidoctopus.MyApplication;
import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.auth.twitter.TwitterHelper;
import com.braletro.vidoctopus.auth.twitter.TwitterLoginDialogCallback;
import com.braletro.vidoctopus.constants.Constants;
import com.braletro.vidoctopus.entities.VideoInfoObtained;
import com.braletro.vidoctopus.helpers.UIHelper;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.requests.PlatformInfoRequest;
import com.braletro.vidoctopus.requests.VideoDistributionRequest;
import com.braletro.vidoctopus.ui.viewholder.FragmentTwitter;
import com.braletro.vidoctopus.ui.views.PagerSlidingTabStrip;
import com.braletro.vidoctopus.ui.views.TitleBar;

import java.util.ArrayList;

public class TwitterFragment extends BaseFragment implements
        View.OnClickListener {

    private MainActivity mainActObj;
    private FragmentTwitter fragmentLogin;
    /**
     * Touch listener supplied by the owner; it is attached to the form's scroll view on each
     * logged-in reset.
     */
    private View.OnTouchListener touchDelegate;
    private TitleBar titleBar;
    /**
     * Click listener supplied by the owner; the down-arrow button gets it only at first view
     * creation, so it must be set before then.
     */
    private View.OnClickListener clickDelegate;
    private AdvanceSettingsFragment advanceSettingsFragment;
    /**
     * This tab's index in the strip, used for its icon and passed to useForAll.
     */
    private int position;
    /**
     * Video details; its title fills the form when no saved Twitter settings apply, and
     * use-for-all writes the edited title back into it.
     */
    private VideoInfoObtained entity = null;
    /**
     * While true, a title edit deletes the Twitter upload entry; it also picks between the checked
     * and the plain tab icon.
     */
    private boolean isDoneSettings = false;
    /**
     * Set by the user's edits to the title, and cleared when the form is filled for a video or the
     * selection is cancelled; back saves only while it is true.
     */
    private boolean shouldSaveSettings = false;
    private boolean hasTextWatchers = false;
    private PagerSlidingTabStrip tabs;
    /**
     * The first cached request whose platform equals "twitter", or null; when present, its title
     * is used instead of the video's title.
     */
    private PlatformInfoRequest cachedPlatform;
    private MyApplication application;

    public TwitterFragment() {

    }

    public static TwitterFragment newInstance() {
        return new TwitterFragment();
    }

    public void setOnTouchListener(View.OnTouchListener delegate) {
        touchDelegate = delegate;
    }

    public void setOnClickListener(View.OnClickListener delegate) {
        clickDelegate = delegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActObj = getMainActivity();
        application = (MyApplication) getActivity()
                .getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view;
        // Reuses the root view from the first creation, so the form's text and listeners are kept
        // when the view is rebuilt.
        if (fragmentLogin == null) {
            view = inflater.inflate(R.layout.fragment_twitter, null);
            ViewFactory.getInstance().scaleView(view);
        } else {
            view = fragmentLogin.rootView;
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (fragmentLogin == null) {
            fragmentLogin = new FragmentTwitter(view);
            fragmentLogin.imgBtnDownarrow.setOnClickListener(clickDelegate);
            fragmentLogin.imgBtnDownarrow.setVisibility(View.GONE);
            // The gap between text and icon is 20 times the width ratio, so a ratio of 1.5 gives
            // 30 pixels.
            fragmentLogin.txtConnect.setCompoundDrawablePadding((int) (ViewFactory
                    .getInstance().getWidthRatio() * 20));
            fragmentLogin.txtDone.setCompoundDrawablePadding((int) (ViewFactory
                    .getInstance().getWidthRatio() * 20));
        }
        // Runs on every view creation, so the panel shown matches the current login state.
        resetViews();
    }

    @Override
    public void disableFragment() {
        super.disableFragment();
        fragmentLogin.rltMain.setVisibility(View.GONE);
    }

    @Override
    public void enableFragment() {
        super.enableFragment();
        fragmentLogin.rltMain.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses between the form and the connect panel from the Twitter login state; setting the
     * click listeners again replaces the earlier ones rather than adding more.
     */
    private void resetViews() {
        if (TwitterHelper.getInstance().isLogin()) {
            fragmentLogin.rltConnect.setVisibility(View.GONE);
            fragmentLogin.scrollMain.setVisibility(View.VISIBLE);
            fragmentLogin.scrollMain.setOnTouchListener(touchDelegate);
            fragmentLogin.btnDone.setOnClickListener(this);
            fragmentLogin.checkUseForAll.setOnClickListener(this);
            // The kept view holder keeps its watcher, so it is added only once.
            if (hasTextWatchers)
                return;
            hasTextWatchers = true;
            fragmentLogin.edtTitle.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                    checkAndResetRequest();
                    // Only edits that start past the beginning of the field or that replace text
                    // count as the user's: typing "a" after "Hi" gives start 2 and marks the
                    // settings for saving, while the first character typed into an empty field
                    // gives start 0 and before 0 and does not.
                    if (start != 0 || before != 0) {
                        shouldSaveSettings = true;
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else {
            fragmentLogin.rltConnect.setVisibility(View.VISIBLE);
            fragmentLogin.scrollMain.setVisibility(View.GONE);
            fragmentLogin.btnConnect.setOnClickListener(this);
        }
    }

    @Override
    public void setTabView(PagerSlidingTabStrip tab, int position) {
        super.setTabView(tab, position);
        this.tabs = tab;
        this.position = position;

    }

    @Override
    public void cancelSelection() {
        super.cancelSelection();
        checkAndResetRequest();
        shouldSaveSettings = false;
    }

    public void setBaseFragment(AdvanceSettingsFragment fragment) {
        this.advanceSettingsFragment = fragment;
    }

    @Override
    public void setVideoInformation(VideoInfoObtained entity,
            ArrayList<PlatformInfoRequest> cachedPlatformRequest,
            boolean isUseForAll) {
        assert (entity != null);
        this.entity = entity;

        // Cleared first, so an earlier video's Twitter cache never carries over when the new list
        // has none.
        this.cachedPlatform = null;
        for (PlatformInfoRequest cachedPlatform : cachedPlatformRequest) {
            if (cachedPlatform.getPlatform().equals("twitter")) {
                this.cachedPlatform = cachedPlatform;
                break;
            }
        }
        // Use-for-all starts unchecked for each video; the populate step that follows decides the
        // tab icon.
        fragmentLogin.checkUseForAll.setSelected(false);
        checkAndPopulateUiFromVideoRequest(isUseForAll);
        // Filling the form for a video is no edit of the user's, so back does not save it.
        shouldSaveSettings = false;
    }

    /**
     * When a Twitter upload entry exists and this is not a use-for-all pass, its title fills the
     * form and the tab shows the checked icon. Otherwise the title comes from the cached request
     * or from the video.
     */
    private void checkAndPopulateUiFromVideoRequest(boolean isUseForAll) {
        isDoneSettings = false;
        VideoDistributionRequest requestEntity = VideoDistributionRequest
                .getInstance();
        if (requestEntity != null && requestEntity.getUpload().size() > 0) {
            for (int i = 0; i < requestEntity.getUpload().size(); i++) {
                if (requestEntity.getUpload().get(i).getPlatform()
                        .equalsIgnoreCase("twitter")) {
                    fragmentLogin.edtTitle.setText(requestEntity.getUpload()
                            .get(i).getTitle());
                    // In a use-for-all pass the entry found is not treated as done, so the icon is
                    // reset and the title is then replaced by the cached or video title below.
                    isDoneSettings = !isUseForAll;
                    resetTabIcon();
                    break;
                }
            }
        }
        if (!isDoneSettings) {
            // The flag is set after setText, so the title watcher leaves a Twitter entry still in
            // the list, as in the use-for-all case, in place.
            fragmentLogin.edtTitle.setText(cachedPlatform == null ? entity
                    .getTitle() : cachedPlatform.getTitle());
            isDoneSettings = true;
        }
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void setCurrentFrag() {

    }

    @Override
    public void setFragmentId() {

    }

    /**
     * Runs on each title change and on cancel. When the flag is set, it removes the first Twitter
     * entry from the shared list, unchecks use-for-all and resets the icon; clearing the flag
     * makes later keystrokes skip the search until Done sets it again.
     */
    private void checkAndResetRequest() {
        if (isDoneSettings) {
            VideoDistributionRequest requestEntity = VideoDistributionRequest
                    .getInstance();
            for (int i = 0; i < requestEntity.getUpload().size(); i++) {
                if (requestEntity.getUpload().get(i).getPlatform()
                        .equalsIgnoreCase("twitter")) {
                    requestEntity.getUpload().remove(i);
                    fragmentLogin.checkUseForAll.setSelected(false);
                    isDoneSettings = false;
                    resetTabIcon();
                    break;
                }
            }
        }
    }

    /**
     * Relies on tabs and position, which setTabView provides.
     */
    private void resetTabIcon() {
        if (isDoneSettings) {
            tabs.setTabIcon(position, R.drawable.twchkd);
        } else {
            tabs.resetTabIconAt(position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnConnect:
            // The callback is registered before login starts, so the result comes back here; on
            // success the form replaces the connect panel and is filled as a normal,
            // non-use-for-all pass.
            TwitterHelper.getInstance().setTwitterLoginDialogListner(
                    new TwitterLoginDialogCallback() {

                        @Override
                        public void onLogoutSuccess() {
                            Log.v("Twitter", "logout");

                        }

                        @Override
                        public void onLoginSuccess() {
                            Log.v("Twitter", "Login");
                            resetViews();
                            checkAndPopulateUiFromVideoRequest(false);
                        }

                        @Override
                        public void onError(String error) {
                            Log.v("Twitter", error);

                        }
                    });
            TwitterHelper.getInstance().login();
            break;
        case R.id.checkUseForAll:
            // The edited title is copied into the shared video entity before the settings fragment
            // is told which tab to copy from.
            fragmentLogin.checkUseForAll.setSelected(true);
            entity.setTitle(fragmentLogin.edtTitle.getText().toString().trim());
            advanceSettingsFragment.useForAll(position);
            break;
        case R.id.btnDone:
            onDoneSettingsClicked(true);
            break;
        default:
            break;
        }
    }

    /**
     * For a platform the settings fragment does not support, shows the Twitter maximum duration
     * instead of saving. Otherwise, with a non-empty title, it updates the existing Twitter entry
     * or appends a new one, so this method never adds a second Twitter entry. On back,
     * resetTabIcon is false and the icon stays unchanged.
     */
    private void onDoneSettingsClicked(boolean resetTabIcon) {
        String platform = "twitter";
        if (!advanceSettingsFragment.isSupportedPlatform(platform)) {
            String strMsg = String.format(
                    getString(R.string.long_duration_video_msg),
                    getFormatedTime(advanceSettingsFragment
                            .getPlatformMaxDuration(platform, 0L)),
                    Constants.getName(platform));
            UIHelper.showLongToastInCenter(mainActObj, strMsg);
        } else {
            if (validateFormData() == Constants.SUCCESS) {
                VideoDistributionRequest requestEntity = VideoDistributionRequest
                        .getInstance();
                PlatformInfoRequest platformRequest = null;
                for (int i = 0; i < requestEntity.getUpload().size(); i++) {
                    if (requestEntity.getUpload().get(i).getPlatform()
                            .equalsIgnoreCase("twitter")) {
                        platformRequest = requestEntity.getUpload().get(i);
                        break;
                    }
                }
                if (platformRequest == null) {
                    platformRequest = new PlatformInfoRequest();
                    requestEntity.getUpload().add(platformRequest);
                }
                // The platform is written even on an existing entry, so a case variant that
                // equalsIgnoreCase matched becomes exactly "twitter".
                platformRequest.setPlatform("twitter");
                platformRequest.setTitle(fragmentLogin.edtTitle.getText()
                        .toString().trim());
                // The token and secret are read at save time from the current Twitter login.
                platformRequest.setAccess_token(TwitterHelper.getInstance()
                        .getAccessToken().getToken());
                platformRequest.setAccess_token_secret(TwitterHelper
                        .getInstance().getAccessToken().getTokenSecret());
                isDoneSettings = true;
                if (resetTabIcon) {
                    resetTabIcon();
                }
            }
        }
    }

    /**
     * A title that is empty after trimming, such as "   ", shows a red error on the field and
     * returns EMPTY_COMPULSARY_FIELDS; any other title returns SUCCESS.
     */
    private int validateFormData() {
        int result = Constants.SUCCESS;
        Resources res = getResources();
        if (fragmentLogin.edtTitle.getText().toString().trim().length() == 0) {
            String text = String.format(res.getString(R.string.empty_field_error),
                    getString(R.string.title));
            fragmentLogin.edtTitle.setError(Html
                    .fromHtml("<font color='red'>" + text + "</font>"));
            result = Constants.EMPTY_COMPULSARY_FIELDS;
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // Back saves without touching the icon, and only when the user edited the title and is
        // still logged in.
        if (shouldSaveSettings && TwitterHelper.getInstance().isLogin()) {
            onDoneSettingsClicked(false);
        }
    }
}
