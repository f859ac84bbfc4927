/*
 * Lets a signed-in user set the Instagram title for a video and saves it as the instagram entry in
 * the shared VideoDistributionRequest singleton. When no Instagram login exists, it shows a
 * connect panel instead, and a successful InstagramHelper login switches to the form and pre-fills
 * it. The isDoneSettings flag tracks whether the upload list holds this form's settings. Done adds
 * or updates the entry and checks the tab icon, while a title edit or cancelSelection removes the
 * entry and clears the icon. setTabView, setBaseFragment and setVideoInformation must run before
 * these paths, because they use tabs, advanceSettingsFragment and entity.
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
import com.braletro.vidoctopus.auth.instagram.InstagramHelper;
import com.braletro.vidoctopus.auth.instagram.OnInstagramLoginListener;
import com.braletro.vidoctopus.constants.Constants;
import com.braletro.vidoctopus.dialogs.TxtOnlyDialog;
import com.braletro.vidoctopus.entities.VideoInfoObtained;
import com.braletro.vidoctopus.helpers.PreferenceHelper;
import com.braletro.vidoctopus.helpers.UIHelper;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.requests.PlatformInfoRequest;
import com.braletro.vidoctopus.requests.VideoDistributionRequest;
import com.braletro.vidoctopus.ui.viewholder.FragmentInstagram;
import com.braletro.vidoctopus.ui.views.PagerSlidingTabStrip;
import com.braletro.vidoctopus.ui.views.TitleBar;

import java.util.ArrayList;

public class InstagramFragment extends BaseFragment implements OnClickListener {

    /**
     * Video passed to setVideoInformation; it supplies the fallback title and receives the trimmed
     * title when use-for-all is clicked.
     */
    private VideoInfoObtained entity = null;
    /**
     * True when the shared request is taken to hold an instagram entry from this form; it gates
     * removal in checkAndResetRequest and picks the tab icon.
     */
    private boolean isDoneSettings = false;
    private boolean hasTextWatchers = false;
    /**
     * First entry named exactly "instagram" from the last setVideoInformation list, or null if
     * there was none.
     */
    private PlatformInfoRequest cachedPlatform;
    /**
     * Supplied by the host and set on the scroll view on each resetViews, so touches over it can
     * reach the parent pager.
     */
    private OnTouchListener touchDelegate;
    /**
     * Attached to the down-arrow button only when the view holder is first built, so it must be
     * set before the first onViewCreated.
     */
    private OnClickListener clickDelegate;
    private PagerSlidingTabStrip tabs;
    /**
     * Index of this page in tabs, used to set or clear its icon.
     */
    private int position;
    private AdvanceSettingsFragment advanceSettingsFragment;
    /**
     * View holder kept for the life of the fragment; onCreateView reuses its root view, so typed
     * text and the watcher survive view recreation.
     */
    private FragmentInstagram fragmentLogin;
    private TitleBar titleBar;
    private MainActivity mainActObj;

    /**
     * <p>To create the instance of the fragment</p>
     * @return instance of the fragment
     */
    public static InstagramFragment newInstance() {
        return new InstagramFragment();
    }

    public void setOnTouchListener(OnTouchListener delegate) {
        this.touchDelegate = delegate;
    }

    public void setOnClickListener(OnClickListener delegate) {
        this.clickDelegate = delegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActObj = getMainActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // The layout is inflated only the first time; later calls hand back the same root view.
        if (fragmentLogin == null) {
            view = inflater.inflate(R.layout.fragment_instagram, null);
            ViewFactory.getInstance().scaleView(view);
        } else {
            view = fragmentLogin.rootView;
        }
        return view;
    }

    //To swipe between tabs when touched over scroll view, assigning the parameter with global to dispatch it to the parent.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (fragmentLogin == null) {
            fragmentLogin = new FragmentInstagram(view);
            fragmentLogin.imgBtnDownarrow.setOnClickListener(clickDelegate);
            fragmentLogin.imgBtnDownarrow.setVisibility(View.GONE);
            // Padding scales with screen width, e.g. a width ratio of 1.5 gives 30 px.
            fragmentLogin.txtConnect.setCompoundDrawablePadding((int) (20 * ViewFactory.getInstance().getWidthRatio()));
            fragmentLogin.txtDone.setCompoundDrawablePadding((int) (20 * ViewFactory.getInstance().getWidthRatio()));
        }
        // Runs on every view creation so the form or connect panel matches the current login
        // state.
        resetViews();
    }


    @Override
    public void disableFragment() {
        super.disableFragment();
        // Needs onViewCreated to have built fragmentLogin first.
        fragmentLogin.rltMain.setVisibility(View.GONE);
    }

    @Override
    public void enableFragment() {
        super.enableFragment();
        fragmentLogin.rltMain.setVisibility(View.VISIBLE);
    }

    private void resetViews() {
        // When logged in, listeners are rebound each time because the views may have been shown
        // before.
        if (InstagramHelper.getInstance().isLogin()) {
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
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.e("Textwatcher onTextChanged", s.toString());
                    // Every change to the title drops saved settings, including changes made by
                    // setText in checkAndPopulateUiFromVideoRequest.
                    checkAndResetRequest();

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count , int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            // Without a login only the connect panel is shown, and the form stays hidden.
            fragmentLogin.rltConnect.setVisibility(View.VISIBLE);
            fragmentLogin.scrollMain.setVisibility(View.GONE);
            fragmentLogin.btnConnect.setOnClickListener(this);
        }
    }

    @Override
    public void setTabView(PagerSlidingTabStrip tab, int position) {
        super.setTabView(tab, position);
        // Must run before any path reaching resetTabIcon, which uses tabs and position.
        this.tabs = tab;
        this.position = position;
    }

    @Override
    public void cancelSelection() {
        super.cancelSelection();
        // Leaving the selection discards a saved instagram entry, if any.
        checkAndResetRequest();
    }

    public void setBaseFragment(AdvanceSettingsFragment fragment) {
        this.advanceSettingsFragment = fragment;
    }

    @Override
    public void setVideoInformation(VideoInfoObtained entity, ArrayList<PlatformInfoRequest> cachedPlatformRequest, boolean isUseForAll) {
        assert entity != null;
        this.entity = entity;
        this.cachedPlatform = null;
        // Takes the first match with a case-sensitive compare, unlike the upload scans below,
        // which ignore case.
        for (PlatformInfoRequest cachedPlatform : cachedPlatformRequest) {
            if (cachedPlatform.getPlatform().equals("instagram")) {
                this.cachedPlatform = cachedPlatform;
                break;
            }
        }
        // Clears the use-for-all mark before the form is filled again.
        fragmentLogin.checkUseForAll.setSelected(false);
        checkAndPopulateUiFromVideoRequest(isUseForAll);
    }

    /***
     * Method to check and pre populate the data from the existing request entity
     */
    private void checkAndPopulateUiFromVideoRequest(boolean isUseForAll) {
        // Cleared before any setText, so the title watcher fires without removing the entry.
        isDoneSettings = false;
        VideoDistributionRequest requestEntity = VideoDistributionRequest.getInstance();
        if (requestEntity != null && requestEntity.getUpload().size() > 0) {
            for (int i = 0; i < requestEntity.getUpload().size(); i++) {
                if (requestEntity.getUpload().get(i).getPlatform().equalsIgnoreCase("instagram")) {
                    fragmentLogin.edtTitle.setText(requestEntity.getUpload().get(i).getTitle());
                    // With isUseForAll false, the entry's title stays and the tab is checked. With
                    // true, the flag stays false and the block below replaces the title.
                    isDoneSettings = !isUseForAll;
                    resetTabIcon();
                    break;
                }
            }
        }
        if (!isDoneSettings) {
            // Order of preference is cached instagram title, then the video's own title; entity
            // must already be set.
            fragmentLogin.edtTitle.setText(cachedPlatform == null ? entity.getTitle() : cachedPlatform.getTitle());
            // Set even when no upload entry exists; a later edit then scans the list and removes
            // nothing.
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

    /***
     * To check and reset the settings stored in the global request entity
     */
    private void checkAndResetRequest() {
        // Removes the first instagram entry. It returns right after remove(i) so the loop never
        // continues over the shortened list.
        if (isDoneSettings) {
            VideoDistributionRequest requestEntity = VideoDistributionRequest.getInstance();
            for (int i = 0; i < requestEntity.getUpload().size(); i++) {
                if (requestEntity.getUpload().get(i).getPlatform().equalsIgnoreCase("instagram")) {
                    requestEntity.getUpload().remove(i);
                    fragmentLogin.checkUseForAll.setSelected(false);
                    isDoneSettings = false;
                    resetTabIcon();
                    return;
                }
            }
        }
    }

    private void resetTabIcon() {
        // Checked icon while settings are saved; otherwise the strip restores the tab's default
        // icon.
        if (isDoneSettings)
            tabs.setTabIcon(position, R.drawable.igchkd);
        else
            tabs.resetTabIconAt(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConnect:
                connectWithInstagram();
                break;

            case R.id.checkUseForAll:
                // Copies the trimmed title into entity before handing this tab's position to
                // advanceSettingsFragment.useForAll.
                fragmentLogin.checkUseForAll.setSelected(true);
                entity.setTitle(fragmentLogin.edtTitle.getText().toString().trim());
                advanceSettingsFragment.useForAll(position);
                break;

            case R.id.btnDone:
                // The preference defaults to true, so the tip dialog appears until the user opts
                // out; both paths end in onDoneSettingsClicked.
                if (PreferenceHelper.getInstance().getBol("is_save_settings_first_time", true)) {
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
     * Rejects the video with a toast giving the platform's maximum duration when it is not
     * supported; otherwise, it saves the title if validation passes.
     */
    private void onDoneSettingsClicked() {
        String platform ="instagram";
        // To check if supported or not
        if (!advanceSettingsFragment.isSupportedPlatform(platform)) {
            String strMsg = String.format(getString(R.string.long_duration_video_msg),
                    getFormatedTime(advanceSettingsFragment.getPlatformMaxDuration(platform, 0L)),
                    Constants.getName(platform));
            UIHelper.showLongToastInCenter(mainActObj, strMsg);
        } else {
            if (validateFormData() == Constants.SUCCESS) {

                PlatformInfoRequest platformRequest = null;
                VideoDistributionRequest requestEntity = VideoDistributionRequest.getInstance();
                // Finds an existing instagram entry with a case-insensitive match so Done updates
                // it instead of adding a duplicate.
                for (int i = 0; i < requestEntity.getUpload().size(); i++) {
                    if (requestEntity.getUpload().get(i).getPlatform().equalsIgnoreCase("instagram")) {
                        platformRequest = requestEntity.getUpload().get(i);
                        break;
                    }
                }
                if (platformRequest == null) {
                    // With no entry yet, a new PlatformInfoRequest is appended to the shared
                    // upload list.
                    platformRequest = new PlatformInfoRequest();
                    requestEntity.getUpload().add(platformRequest);
                }

                // Needed for a new entry; on a found one it also rewrites the name in lowercase.
                platformRequest.setPlatform("instagram");
                platformRequest.setTitle(fragmentLogin.edtTitle.getText().toString().trim());
                isDoneSettings = true;
                resetTabIcon();
            }
        }
    }

    private void showDoneSettingsPopup() {
        TxtOnlyDialog dialog = new TxtOnlyDialog();
        dialog.setOniTxtOnlyDialog(new TxtOnlyDialog.iTxtOnlyDialog() {

            @Override
            public void sentResponse(boolean isCheckboxChecked) {
                // A ticked checkbox stores false, so later Done clicks skip this dialog.
                if (isCheckboxChecked)
                    PreferenceHelper.getInstance().setBol("is_save_settings_first_time", false);

                // Saving goes ahead whether or not the box was ticked.
                onDoneSettingsClicked();
            }

            @Override
            public void cancelOnTouch() {

            }
        }, getString(R.string.tips), getString(R.string.save_settings_tip_msg), getString(R.string.got_it), getString(R.string.dont_show_this_again), true, R.drawable.title_info);

        dialog.show(getFragmentManager(), "TxtOnlyDialog");
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void setCurrentFrag() {

    }

    @Override
    public void setFragmentId() {

    }

    /**
     * <p>To handle the instagram connect click event</p>
     */
    private void connectWithInstagram() {
        // Login is asynchronous; the form appears only in onSuccess.
        InstagramHelper.getInstance().login(new OnInstagramLoginListener() {
            @Override
            public void onSuccess(RefreshTokenInfo refreshTokenInfo) {
                // resetViews now takes the logged-in branch, showing the form and adding the title
                // watcher once.
                resetViews();
                // Passes false, so an existing instagram entry keeps its done state and checked
                // icon.
                checkAndPopulateUiFromVideoRequest(false);
            }

            @Override
            public void onFailure(String errorMsg, Exception e) {
                // On failure the connect panel stays visible and only the error message is shown.
                UIHelper.showLongToastInCenter(mainActObj, errorMsg);
            }
        });
    }

    /**
     * <p>To check the entered data</p>
     * @return returns 4000 if success, 4001 if error
     */
    private int validateFormData() {
        Resources res = getResources();
        String strMessage = null;
        int result = Constants.SUCCESS;
        // A title made only of spaces counts as empty after trim.
        if (fragmentLogin.edtTitle.getText().toString().trim().length() == 0) {
            strMessage = String.format(res.getString(R.string.empty_field_error), getString(R.string.title));
            fragmentLogin.edtTitle.setError(Html.fromHtml("<font color='red'>" + strMessage + "</font>"));
            result = Constants.EMPTY_COMPULSARY_FIELDS;
        } else
            result = Constants.SUCCESS;
        return result;
    }


}
