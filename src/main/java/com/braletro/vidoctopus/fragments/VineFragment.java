/*
 * Same flow as the Vimeo tab, for the "vine" platform with only a title field, stored as an upload
 * entry in the shared VideoDistributionRequest. Any title change removes a saved "vine" entry;
 * there is no edit flag, and back does nothing. Done first shows a tip dialog until the
 * "is_save_settings_first_time" preference is set to false. A saved entry also carries
 * VineHelper's key, the email and password of its auth entity, and the TelephonyManager device id.
 * setTabView and setBaseFragment must run before population or Done.
 */
package com.braletro.vidoctopus.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.telephony.TelephonyManager;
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
import com.braletro.vidoctopus.auth.vine.VineAuthEntity;
import com.braletro.vidoctopus.auth.vine.VineHelper;
import com.braletro.vidoctopus.auth.vine.VineLoginListener;
import com.braletro.vidoctopus.constants.Constants;
import com.braletro.vidoctopus.dialogs.TxtOnlyDialog;
import com.braletro.vidoctopus.entities.VideoInfoObtained;
import com.braletro.vidoctopus.helpers.PreferenceHelper;
import com.braletro.vidoctopus.helpers.UIHelper;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.requests.PlatformInfoRequest;
import com.braletro.vidoctopus.requests.VideoDistributionRequest;
import com.braletro.vidoctopus.ui.viewholder.FragmentVine;
import com.braletro.vidoctopus.ui.views.PagerSlidingTabStrip;
import com.braletro.vidoctopus.ui.views.TitleBar;

import java.util.ArrayList;

public class VineFragment extends BaseFragment implements
        OnClickListener {
    /**
     * View holder created once and reused by later onCreateView calls.
     */
    private FragmentVine fragmentLogin;
    private OnTouchListener touchDelegate;
    private MainActivity mainActObj;
    /**
     * Only given to imgBtnDownarrow, which is hidden right away.
     */
    private OnClickListener clickDelegate;
    private TitleBar titleBar;
    private AdvanceSettingsFragment advanceSettingsFragment;
    private PagerSlidingTabStrip tabs;
    /**
     * Tab index for the icon and for useForAll.
     */
    private int position;
    /**
     * Video that seeds the title; a useForAll click stores the trimmed title in it.
     */
    private VideoInfoObtained entity = null;
    /**
     * First entry in the list given to setVideoInformation whose platform is exactly "vine", or
     * null.
     */
    private PlatformInfoRequest cachedPlatform;
    /**
     * True after a save or after default filling; makes the next title change drop the saved
     * entry.
     */
    private boolean isDoneSettings = false;
    /**
     * Guards against adding the title watcher again to the kept view holder.
     */
    private boolean hasTextWatchers = false;

    /**
     * Creates and returns a new {@code VineFragment}
     *
     * @return the new fragment
     */
    public static VineFragment newInstance() {
        return new VineFragment();
    }

    /**
     * Set the touch delegate onTouch
     *
     * @param delegate
     */

    public void setOnTouchListener(OnTouchListener delegate) {
        touchDelegate = delegate;
    }

    /**
     * Set the onclick delegate onClick
     *
     * @param delegate
     */
    public void setOnClickListener(OnClickListener delegate) {
        clickDelegate = delegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActObj = getMainActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        // A recreated view returns the kept root, so state and listeners carry over.
        if (fragmentLogin == null) {
            view = inflater.inflate(R.layout.fragment_vine, null);
            ViewFactory.getInstance().scaleView(view);
        } else {
            view = fragmentLogin.rootView;
        }
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // First-time setup only; resetViews runs on every view creation.
        if (fragmentLogin == null) {
            fragmentLogin = new FragmentVine(view);
            fragmentLogin.imgBtnDownarrow.setOnClickListener(clickDelegate);
            fragmentLogin.imgBtnDownarrow.setVisibility(View.GONE);

            //SETTING ICONS PADDING PROGRAMMITICALY
            fragmentLogin.txtConnect.setCompoundDrawablePadding((int) (ViewFactory
                    .getInstance().getWidthRatio() * 20));
            // Padding is 20 scaled by the width ratio and truncated, e.g. 1.5 gives 30 px.
            fragmentLogin.txtDone.setCompoundDrawablePadding((int) (ViewFactory
                    .getInstance().getWidthRatio() * 20));

        }
        resetViews();
    }

    @Override
    public void disableFragment() {
        super.disableFragment();
        // Requires the view holder, so call this only after onViewCreated.
        fragmentLogin.rltMain.setVisibility(View.GONE);
    }

    @Override
    public void enableFragment() {
        super.enableFragment();
        fragmentLogin.rltMain.setVisibility(View.VISIBLE);
    }


    /**
     * This Method resets the views
     */
    private void resetViews() {
        // Logged in shows the title form; otherwise only the connect panel, with the connect
        // button wired.
        if (VineHelper.getInstance().isLogin()) {
            fragmentLogin.rltConnect.setVisibility(View.GONE);
            fragmentLogin.scrollMain.setVisibility(View.VISIBLE);
            fragmentLogin.scrollMain.setOnTouchListener(touchDelegate);

            //attaching click listeners
            fragmentLogin.btnDone.setOnClickListener(this);

            // Click listeners replace earlier ones, so only the watcher needs the guard below.
            fragmentLogin.checkUseForAll.setOnClickListener(this);
            // The kept view holder keeps its watcher, so it is added only once.
            if (hasTextWatchers)
                return;
            hasTextWatchers = true;

            //adding the listener to reset the saved settings on edit
            fragmentLogin.edtTitle.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    Log.e("Textwatcher onTextChanged", s.toString());
                    // Every change, typed or from setText, drops a saved entry; during population
                    // the flag is false, so nothing is removed there.
                    checkAndResetRequest();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        } else {
            fragmentLogin.rltConnect.setVisibility(View.VISIBLE);
            fragmentLogin.scrollMain.setVisibility(View.GONE);

            //attaching click listeners
            fragmentLogin.btnConnect.setOnClickListener(this);
        }
    }

    @Override
    public void setTabView(PagerSlidingTabStrip tab, int position) {
        super.setTabView(tab, position);
        this.tabs = tab;
        // Must be set before resetTabIcon runs, including from the watcher.
        this.position = position;
    }

    @Override
    public void cancelSelection() {
        super.cancelSelection();

        // Only removes the saved entry; there is no back-save flag to clear here.
        checkAndResetRequest();
    }

    public void setBaseFragment(AdvanceSettingsFragment fragment) {
        this.advanceSettingsFragment = fragment;
    }

    @Override
    public void setVideoInformation(VideoInfoObtained entity,
                                    ArrayList<PlatformInfoRequest> cachedPlatformRequest, boolean isUseForAll) {

        assert (entity != null);
        this.entity = entity;

        this.cachedPlatform = null;
        // Exact match on "vine", while the shared request is searched with equalsIgnoreCase.
        for (PlatformInfoRequest cachedPlatform : cachedPlatformRequest) {
            if (cachedPlatform.getPlatform().equals("vine")) {
                this.cachedPlatform = cachedPlatform;
                break;
            }
        }

        // reset useForAll tick in case it was selected before
        fragmentLogin.checkUseForAll.setSelected(false);
        // The tick is cleared before filling, so a new video starts unticked.
        checkAndPopulateUiFromVideoRequest(isUseForAll);
    }

    /**
     * An existing "vine" entry fills the title and counts as saved unless isUseForAll is true. In
     * that case the icon is cleared and the title is overwritten from cachedPlatform or entity,
     * and the flag ends true.
     */
    private void checkAndPopulateUiFromVideoRequest(boolean isUseForAll) {
        isDoneSettings = false;

        VideoDistributionRequest requestEntity = VideoDistributionRequest.getInstance();
        if (requestEntity != null && requestEntity.getUpload().size() > 0) {
            for (int i = 0; i < requestEntity.getUpload().size(); i++) {
                if (requestEntity.getUpload().get(i).getPlatform().equalsIgnoreCase("vine")) {
                    fragmentLogin.edtTitle.setText(requestEntity.getUpload().get(i).getTitle());

                    isDoneSettings = !isUseForAll;
                    resetTabIcon();
                    break;
                }
            }
        }

        if (!isDoneSettings) {
            fragmentLogin.edtTitle.setText(cachedPlatform == null ? entity
                    .getTitle() : cachedPlatform.getTitle());

            // Set after setText so the watcher call it fires removes nothing.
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
     * Removes the saved vine settings from the request once they are
     * modified again
     */
    private void checkAndResetRequest() {
        // Removes the first "vine" entry only, breaking before the index shift matters, then
        // unticks use-for-all and clears the icon.
        if (isDoneSettings) {
            VideoDistributionRequest requestEntity = VideoDistributionRequest.getInstance();
            for (int i = 0; i < requestEntity.getUpload().size(); i++) {
                if (requestEntity.getUpload().get(i).getPlatform().equalsIgnoreCase("vine")) {
                    requestEntity.getUpload().remove(i);

                    //unselect useForAll checkbox
                    fragmentLogin.checkUseForAll.setSelected(false);

                    isDoneSettings = false;
                    resetTabIcon();
                    break;
                }
            }
        }
    }

    /**
     * Reset the tab icon accordingly
     */
    private void resetTabIcon() {
        // Shows the Vine check icon while saved, the default one otherwise.
        if (isDoneSettings)
            tabs.setTabIcon(position, R.drawable.vinechkd);
        else
            tabs.resetTabIconAt(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConnect:
                // On login success the form is shown and filled with isUseForAll false; the
                // listener has only this callback.
                VineHelper.getInstance().login(new VineLoginListener() {
                    @Override
                    public void onSuccess() {
                        resetViews();
                        checkAndPopulateUiFromVideoRequest(false);
                    }
                });
                break;
            case R.id.checkUseForAll:
                fragmentLogin.checkUseForAll.setSelected(true);

                // The trimmed title is stored in entity before useForAll(position) is called on
                // the parent.
                entity.setTitle(fragmentLogin.edtTitle.getText().toString()
                        .trim());
                advanceSettingsFragment.useForAll(position);
                break;
            case R.id.btnDone:
                // show the tip the first time, otherwise save the settings directly
                if (PreferenceHelper.getInstance().getBol("is_save_settings_first_time", true)) {
                    showDoneSettingsPopup();
                } else {
                    onDoneSettingsClicked();
                }
                break;
        }
    }

    /**
     * Any response saves; a ticked checkbox also stores false for the preference so the tip is
     * skipped later, and cancelOnTouch does nothing, so closing that way saves nothing.
     */
    private void showDoneSettingsPopup() {
        TxtOnlyDialog dialog = new TxtOnlyDialog();
        dialog.setOniTxtOnlyDialog(new TxtOnlyDialog.iTxtOnlyDialog() {
            @Override
            public void sentResponse(boolean isCheckboxChecked) {
                if (isCheckboxChecked) {
                    PreferenceHelper.getInstance().setBol("is_save_settings_first_time", false);
                }
                onDoneSettingsClicked();
            }

            @Override
            public void cancelOnTouch() {
            }
        }, getString(R.string.tips), getString(R.string.save_settings_tip_msg), getString(R.string.got_it),
                getString(R.string.dont_show_this_again), true, R.drawable.title_info);

        dialog.show(getFragmentManager(), "TxtOnlyDialog");
    }

    /**
     * Unlike the Vimeo version, this always refreshes the tab icon after a save.
     */
    private void onDoneSettingsClicked() {
        String platform = "vine";

        // For an unsupported platform a toast shows the maximum duration from
        // getPlatformMaxDuration(platform, 0) and the platform name, and nothing is stored.
        if (!advanceSettingsFragment.isSupportedPlatform(platform)) {
            String strMsg = String.format(getString(R.string.long_duration_video_msg),
                    getFormatedTime(advanceSettingsFragment.getPlatformMaxDuration(platform, 0)), Constants.getName(platform));
            UIHelper.showLongToastInCenter(mainActObj, strMsg);
        } else if (validateFormData() == Constants.SUCCESS) {

            PlatformInfoRequest platformRequest = null;
            VideoDistributionRequest requestEntity = VideoDistributionRequest.getInstance();
            // Reuses an existing "vine" entry or appends one, so this path keeps at most one.
            for (int i = 0; i < requestEntity.getUpload().size(); i++) {
                if (requestEntity.getUpload().get(i).getPlatform().equalsIgnoreCase("vine")) {
                    platformRequest = requestEntity.getUpload().get(i);
                    break;
                }
            }
            if (platformRequest == null) {
                platformRequest = new PlatformInfoRequest();
                requestEntity.getUpload().add(platformRequest);
            }
            platformRequest.setPlatform("vine");
            platformRequest.setTitle(fragmentLogin.edtTitle.getText().toString()
                    .trim());

            // Besides the title, the entry gets VineHelper's key, the auth entity's email and
            // password, and the telephony device id read at save time.
            platformRequest.setAccess_token(VineHelper.getInstance().getKey());
            VineAuthEntity authEntity = VineHelper.getInstance().getVineAuthEntity();
            platformRequest.setUsername(authEntity.getEmail());
            platformRequest.setPassword(authEntity.getPassword());
            TelephonyManager tManager = (TelephonyManager) mainActObj.getSystemService(Context.TELEPHONY_SERVICE);
            String uid = tManager.getDeviceId();
            platformRequest.setDevice_id(uid);

            // Marks the form saved so the next title change removes this entry.
            isDoneSettings = true;
            resetTabIcon();
        }
    }

    /**
     * Validate the supplied form Data
     */
    private int validateFormData() {
        // setting up the resource variable
        Resources res = getResources();
        // The title is the only required field; trimmed empty text sets a red error on it and
        // returns EMPTY_COMPULSARY_FIELDS.
        int statusCode = Constants.SUCCESS;

        // if title EditText is empty
        if (fragmentLogin.edtTitle.getText().toString().trim().length() == 0) {
            statusCode = Constants.EMPTY_COMPULSARY_FIELDS;
            String text = String.format(res.getString(R.string.empty_field_error), getString(R.string.title));
            fragmentLogin.edtTitle.setError(Html.fromHtml("<font color='red'>"
                    + text + "</font>"));
        }
        return statusCode;
    }

    /**
     * Empty, so leaving the tab stores nothing; only Done or the tip dialog saves.
     */
    @Override
    public void onBackPressed() {
    }
}
