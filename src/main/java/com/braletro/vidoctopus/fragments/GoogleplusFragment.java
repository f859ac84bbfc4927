/*
 * A settings tab for the "google-plus" platform inside a larger advanced-settings screen. When the
 * user is not logged in it shows a connect panel; once login succeeds it shows a form with a title
 * field instead. The title is filled from a google-plus entry in the shared
 * VideoDistributionRequest upload list if one exists, and otherwise from a cached platform request
 * or the video's own title. Pressing Done writes a google-plus entry into that shared list and
 * sets a check icon on this fragment's tab, while editing the title or cancelling removes the
 * entry again. setTabView, setBaseFragment, setVideoInformation and the delegate setters must all
 * be called before the matching UI actions run, because those actions use the values these setters
 * store.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;

import com.braletro.vidoctopus.MainActivity;
import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.auth.common.RefreshTokenInfo;
import com.braletro.vidoctopus.auth.googleplus.GoogleplusHelper;
import com.braletro.vidoctopus.auth.googleplus.GoogleplusLoginListener;
import com.braletro.vidoctopus.constants.Constants;
import com.braletro.vidoctopus.dialogs.TxtOnlyDialog;
import com.braletro.vidoctopus.entities.VideoInfoObtained;
import com.braletro.vidoctopus.helpers.PreferenceHelper;
import com.braletro.vidoctopus.helpers.UIHelper;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.requests.PlatformInfoRequest;
import com.braletro.vidoctopus.requests.VideoDistributionRequest;
import com.braletro.vidoctopus.ui.viewholder.FragmentGoogleplus;
import com.braletro.vidoctopus.ui.views.PagerSlidingTabStrip;
import com.braletro.vidoctopus.ui.views.TitleBar;

import java.util.ArrayList;

/**
 * Save state is held in the isDoneSettings flag, which is read and written by the populate,
 * title-watcher, Done and reset paths.
 */
public class GoogleplusFragment extends BaseFragment implements OnClickListener {
    private AdvanceSettingsFragment advanceSettingsFragment;
    private FragmentGoogleplus fragmentLogin;
    /**
     * Video being configured; its title is the last fallback for the form, and it receives the
     * trimmed title when use-for-all is clicked.
     */
    private VideoInfoObtained entity = null;
    private MainActivity mainActObj;
    private TitleBar titleBar;
    private OnTouchListener touchDelegate;
    private OnClickListener clickDelegate;
    /**
     * First "google-plus" entry from the list passed to setVideoInformation; it stays null when
     * the list has no such entry.
     */
    private PlatformInfoRequest cachedPlatform;
    private PagerSlidingTabStrip tabs;
    /**
     * Tab index, used for the tab icon and passed to useForAll.
     */
    private int position;
    /**
     * True while the form counts as saved; checkAndResetRequest only removes an entry when this
     * flag is set.
     */
    private boolean isDoneSettings = false;
    private boolean hasTextWatchers = false;

    public static GoogleplusFragment newInstance() {
        return new GoogleplusFragment();
    }

    public void setOnTouchListener(OnTouchListener delegate) {
        touchDelegate = delegate;
    }

    public void setOnClickListener(OnClickListener delegate) {
        clickDelegate = delegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActObj = getMainActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // The view holder outlives its view, so a later onCreateView returns the same root view
        // and keeps the entered text; only the first call inflates and scales the layout.
        if (fragmentLogin == null) {
            view = inflater.inflate(R.layout.fragment_googleplus, null);
            ViewFactory.getInstance().scaleView(view);
        } else {
            view = fragmentLogin.rootView;
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The holder is built once, so clickDelegate must be set before the first onViewCreated to
        // reach the hidden arrow button.
        if (fragmentLogin == null) {
            fragmentLogin = new FragmentGoogleplus(view);
            fragmentLogin.imgBtnDownarrow.setOnClickListener(clickDelegate);
            fragmentLogin.imgBtnDownarrow.setVisibility(View.GONE);
            // Padding scales with screen width; for example, a ratio of 1.5 gives 30 px, with the
            // int cast dropping any fraction.
            fragmentLogin.txtConnect.setCompoundDrawablePadding((int) (20 * ViewFactory.getInstance().getWidthRatio()));
            fragmentLogin.txtDone.setCompoundDrawablePadding((int) (20 * ViewFactory.getInstance().getWidthRatio()));
        }
        // Runs on every view creation so that the login state is checked again each time.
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

    @Override
    public void setCurrentFrag() {

    }

    @Override
    public void setFragmentId() {

    }

    private void resetViews() {
        // Logged in shows the form; not logged in shows only the connect panel.
        if (GoogleplusHelper.getInstance().isLogin()) {
            fragmentLogin.rltConnect.setVisibility(View.GONE);
            fragmentLogin.scrollMain.setVisibility(View.VISIBLE);
            // touchDelegate is read here on each call, so a delegate set later only takes effect
            // the next time resetViews runs.
            fragmentLogin.scrollMain.setOnTouchListener(touchDelegate);
            fragmentLogin.btnDone.setOnClickListener(this);
            fragmentLogin.checkUseForAll.setOnClickListener(this);
            // The kept view holder keeps its watcher, so it is added only once.
            if (hasTextWatchers)
                return;
            hasTextWatchers = true;
            fragmentLogin.edtTitle.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every change to the title, including programmatic setText calls, drops any
                    // saved entry through checkAndResetRequest.
                    Log.e("Textwatcher onTextChanged", s.toString());
                    checkAndResetRequest();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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
        // Cancelling behaves like editing: the saved google-plus entry is removed and the tab icon
        // is reset.
        checkAndResetRequest();
    }

    public void setBaseFragment(AdvanceSettingsFragment fragment) {
        advanceSettingsFragment = fragment;
    }

    @Override
    public void setVideoInformation(VideoInfoObtained entity, ArrayList<PlatformInfoRequest> cachedPlatformRequest, boolean isUseForAll) {
        assert entity != null;
        this.entity = entity;
        // Takes the first entry whose platform equals "google-plus" exactly. If none matches,
        // there is no cachedPlatform.
        this.cachedPlatform = null;
        for (PlatformInfoRequest platform : cachedPlatformRequest) {
            if (platform.getPlatform().equals("google-plus")) {
                this.cachedPlatform = platform;
                break;
            }
        }
        // use-for-all is unselected for each new video.
        fragmentLogin.checkUseForAll.setSelected(false);
        checkAndPopulateUiFromVideoRequest(isUseForAll);
    }

    private void checkAndPopulateUiFromVideoRequest(boolean isUseForAll) {
        // Cleared first so that the setText calls below reach the title watcher with the flag
        // false, which leaves the shared list unchanged.
        isDoneSettings = false;
        //fill the title from an existing request for this platform, if any
        VideoDistributionRequest requestEntity = VideoDistributionRequest.getInstance();
        if (requestEntity != null && requestEntity.getUpload().size() > 0) {
            for (int i = 0; i < requestEntity.getUpload().size(); i++) {
                if (requestEntity.getUpload().get(i).getPlatform()
                        .equalsIgnoreCase("google-plus")) {
                    fragmentLogin.edtTitle.setText(requestEntity.getUpload().get(i).getTitle());
                    // With isUseForAll set, the flag stays false, so the fallback below overwrites
                    // the title. For example, a saved title "A" with a cached title "B" ends as
                    // "B", with the tab icon reset.
                    isDoneSettings = !isUseForAll;
                    resetTabIcon();
                    break;
                }
            }
        }

        if (!isDoneSettings) {
            // Set after setText, so the title watcher leaves a saved google-plus entry in place.
            fragmentLogin.edtTitle.setText(cachedPlatform == null ? entity.getTitle() : cachedPlatform.getTitle());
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
    public void onBackPressed() {

    }

    /**
     * if settings are done, remove the saved request and uncheck is-done-settings
     */
    private void checkAndResetRequest() {
        // Only the first matching entry is removed; breaking right after the removal avoids
        // walking the shifted list.
        if (isDoneSettings) {
            VideoDistributionRequest requestEntity = VideoDistributionRequest.getInstance();
            for (int i = 0; i < requestEntity.getUpload().size(); i++) {
                if (requestEntity.getUpload().get(i).getPlatform()
                        .equalsIgnoreCase("google-plus")) {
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
     * Update tab icon according to isDoneSettings
     */
    private void resetTabIcon() {
        if (isDoneSettings) {
            // tabs is null until setTabView has been called.
            tabs.setTabIcon(position, R.drawable.gpchkd);
        } else {
            tabs.resetTabIconAt(position);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnConnect:
                connectWithGooglePlus();
                break;

            case R.id.checkUseForAll:
                // The trimmed title is stored on entity before advanceSettingsFragment.useForAll(position) is
                // called.
                fragmentLogin.checkUseForAll.setSelected(true);
                entity.setTitle(fragmentLogin.edtTitle.getText().toString().trim());
                advanceSettingsFragment.useForAll(position);
                break;

            //on click validate data and save to a manager
            case R.id.btnDone:
                // The preference defaults to true, so the tip dialog keeps appearing until the
                // user ticks "don't show this again".
                if (PreferenceHelper.getInstance().getBol("is_save_settings_first_time",true)) {
                    showDoneSettingsPopup();
                } else {
                    onDoneSettingsClicked();
                }
                break;

            default:
                break;
        }
    }

    /**
     * start auth process with Google Plus
     */
    private void connectWithGooglePlus() {
        GoogleplusHelper.getInstance().login(new GoogleplusLoginListener() {
            @Override
            public void onSuccess(RefreshTokenInfo refreshToken) {
                // After login, the form is shown and the title watcher attached, then the title is
                // filled with isUseForAll false.
                resetViews();
                checkAndPopulateUiFromVideoRequest(false);
            }

            @Override
            public void onFailure(String errorMsg, Exception e) {
                // On failure the views stay on the connect panel and only a toast is shown.
                UIHelper.showLongToastInCenter(mainActObj, errorMsg);
            }
        });
    }

    /**
     * show Done Settings Popup
     */
    private void showDoneSettingsPopup() {
        TxtOnlyDialog dialog = new TxtOnlyDialog();
        dialog.setOniTxtOnlyDialog(new TxtOnlyDialog.iTxtOnlyDialog() {
            @Override
            public void sentResponse(boolean isCheckBoxChecked) {
                // The preference changes only when the box is ticked; the settings are saved
                // either way.
                if(isCheckBoxChecked) {
                    PreferenceHelper.getInstance().setBol("is_save_settings_first_time", false);
                }
                onDoneSettingsClicked();
            }

            @Override
            public void cancelOnTouch() {

            }
        }, getString(R.string.tips), getString(R.string.save_settings_tip_msg), getString(R.string.got_it), getString(R.string.dont_show_this_again),
                true, R.drawable.title_info);
        dialog.show(getFragmentManager(), "TxtOnlyDialog");
    }

    /**
     * save settings
     */
    private void onDoneSettingsClicked() {
        String platform = "google-plus";
        // If advanceSettingsFragment rejects the platform, a toast shows its formatted maximum
        // duration and display name, and nothing is saved.
        if (!advanceSettingsFragment.isSupportedPlatform(platform)) {
            String strMsg = String.format(getString(R.string.long_duration_video_msg),
                    getFormatedTime(advanceSettingsFragment.getPlatformMaxDuration(platform, 0L)),
                    Constants.getName(platform));
            UIHelper.showLongToastInCenter(mainActObj, strMsg);
        } else if (validateFormData() == Constants.SUCCESS) {
            PlatformInfoRequest platformRequest = null;
            VideoDistributionRequest requestEntity = VideoDistributionRequest.getInstance();
            // An existing google-plus entry is updated in place; only when none exists is a new
            // one appended.
            for (int i = 0; i < requestEntity.getUpload().size(); i++) {
                if (requestEntity.getUpload().get(i).getPlatform()
                        .equalsIgnoreCase("google-plus")) {
                    platformRequest = requestEntity.getUpload().get(i);
                    break;
                }
            }
            if (platformRequest == null) {
                platformRequest = new PlatformInfoRequest();
                requestEntity.getUpload().add(platformRequest);
            }

            // The platform is set on reused entries as well, and the title is stored trimmed.
            platformRequest.setPlatform("google-plus");
            platformRequest.setTitle(fragmentLogin.edtTitle.getText().toString().trim());

            // Marked as saved, so the next title edit removes this entry again.
            isDoneSettings = true;
            resetTabIcon();
        }
    }

    /**
     * validate form data
     *
     * @return status code
     */
    private int validateFormData() {
        int status;
        Resources res = getResources();
        // in case title is empty
        if (fragmentLogin.edtTitle.getText().toString().trim().length() == 0) {
            status = Constants.EMPTY_COMPULSARY_FIELDS;
            String errorText = String.format(res.getString(R.string.empty_field_error), getString(R.string.title));
            fragmentLogin.edtTitle.setError(Html.fromHtml("<font color='red'>" + errorText + "</font>"));
        } else {
            status = Constants.SUCCESS;
        }
        return status;
    }

}
