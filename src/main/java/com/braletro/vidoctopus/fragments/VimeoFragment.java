/*
 * Lets the user edit the title, description and tags a video will carry on the "vimeo" platform,
 * and keeps them as an upload entry in the shared VideoDistributionRequest singleton. resetViews
 * shows either a connect panel or the form, depending on VimeoHelper's login state.
 * setVideoInformation fills the form from an existing "vimeo" entry, else from a cached platform
 * request, else from the video entity. Done writes or updates the entry, and a later edit or
 * cancelSelection removes it again. isDoneSettings ties the tab's check icon to that saved state,
 * and shouldSaveSettings lets onBackPressed save user edits without Done. setTabView and
 * setBaseFragment must run before population or Done, since those paths use tabs and
 * advanceSettingsFragment.
 */
package com.braletro.vidoctopus.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;

import com.braletro.vidoctopus.MainActivity;
import com.braletro.vidoctopus.MyApplication;
import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.auth.common.RefreshTokenInfo;
import com.braletro.vidoctopus.auth.vimeo.OnVimeoAuthenticationListener;
import com.braletro.vidoctopus.auth.vimeo.VimeoHelper;
import com.braletro.vidoctopus.constants.Constants;
import com.braletro.vidoctopus.entities.VideoInfoObtained;
import com.braletro.vidoctopus.helpers.UIHelper;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.requests.PlatformInfoRequest;
import com.braletro.vidoctopus.requests.VideoDistributionRequest;
import com.braletro.vidoctopus.ui.viewholder.FragmentVimeo;
import com.braletro.vidoctopus.ui.views.PagerSlidingTabStrip;
import com.braletro.vidoctopus.ui.views.TitleBar;

import java.util.ArrayList;

/**
 * The class {@code VimeoFragment} will show the details of vimeo settings
 */
public class VimeoFragment extends BaseFragment implements
        OnClickListener {
    /**
     * View holder built once in onViewCreated and kept; after that onCreateView hands back its
     * rootView instead of inflating again.
     */
    private FragmentVimeo fragmentLogin;
    private OnTouchListener touchDelegate;
    private MainActivity mainActObj;
    private MyApplication application;
    /**
     * Only attached to imgBtnDownarrow, which is hidden right after.
     */
    private OnClickListener clickDelegate;
    private TitleBar titleBar;
    private AdvanceSettingsFragment advanceSettingsFragment;
    private PagerSlidingTabStrip tabs;
    /**
     * Index of this tab in tabs, used for its icon and passed to useForAll.
     */
    private int position;
    /**
     * Video whose values seed the form; a useForAll click writes the trimmed form values back into
     * it.
     */
    private VideoInfoObtained entity = null;
    /**
     * First entry in the list given to setVideoInformation whose platform is exactly "vimeo", or
     * null; when set, it overrides the entity as the default source.
     */
    private PlatformInfoRequest cachedPlatform;
    /**
     * isDoneSettings is true once an entry was saved or the form was filled with defaults, and
     * makes the next edit remove the entry; shouldSaveSettings marks user edits for onBackPressed;
     * hasTextWatchers stops watchers from stacking on the kept view holder.
     */
    private boolean isDoneSettings = false, shouldSaveSettings = false, hasTextWatchers = false;

    /**
     * Creates and returns a new {@code VimeoFragment}
     *
     * @return the new fragment
     */
    public static VimeoFragment newInstance() {
        return new VimeoFragment();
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
        application = (MyApplication) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On a recreated view the existing root is returned, so user input and listeners survive.
        View view = null;
        if (fragmentLogin == null) {
            view = inflater.inflate(R.layout.fragment_vimeo, null);
            ViewFactory.getInstance().scaleView(view);
        } else {
            view = fragmentLogin.rootView;
        }
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setup runs only for the first view; later calls just refresh visibility through
        // resetViews.
        if (fragmentLogin == null) {
            fragmentLogin = new FragmentVimeo(view);
            fragmentLogin.imgBtnDownarrow.setOnClickListener(clickDelegate);
            fragmentLogin.imgBtnDownarrow.setVisibility(View.GONE);

            //SETTING ICONS PADDING PROGRAMMITICALY
            fragmentLogin.txtConnect.setCompoundDrawablePadding((int) (ViewFactory
                    .getInstance().getWidthRatio() * 20));
            // Padding scales with screen width, e.g. a ratio of 1.37 gives (int) 27.4 = 27 px.
            fragmentLogin.txtDone.setCompoundDrawablePadding((int) (ViewFactory
                    .getInstance().getWidthRatio() * 20));

        }
        resetViews();
    }

    @Override
    public void disableFragment() {
        super.disableFragment();
        // Needs the view holder, so this is only valid after onViewCreated.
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
        // Logged in shows the form and wires its listeners; otherwise only the connect button is
        // live.
        if (VimeoHelper.getInstance().isLogin()) {
            fragmentLogin.rltConnect.setVisibility(View.GONE);
            fragmentLogin.scrollMain.setVisibility(View.VISIBLE);
            fragmentLogin.scrollMain.setOnTouchListener(touchDelegate);

            //attaching click listeners
            fragmentLogin.btnDone.setOnClickListener(this);

            // Setting a click listener replaces the old one, so repeating these on each reset is
            // harmless, unlike the text watchers below.
            fragmentLogin.checkUseForAll.setOnClickListener(this);
            // The kept view holder keeps its watchers, so they are added only once.
            if (hasTextWatchers)
                return;
            hasTextWatchers = true;

            //adding the listener to reset the saved settings on edit
            fragmentLogin.edtTitle.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Any edit first drops a saved "vimeo" entry so the request never keeps stale
                    // values. Example: an empty field typed "a" gives start 0, before 0, so it is
                    // not flagged; typing "b" next gives start 1 and sets shouldSaveSettings;
                    // setText("x") over "abc" gives before 3 and flags too.
                    checkAndResetRequest();
                    //check if this is the first key stroke for this field or not
                    //if yes then we should not save the key strokes because they will be saved from useForAll
                    if (start != 0 || before != 0)
                        shouldSaveSettings = true;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            //adding the listener to reset the saved settings on edit
            fragmentLogin.edtDescription.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    checkAndResetRequest();
                    //check if this is the first key stroke for this field or not
                    //if yes then we should not save the key strokes because they will be saved from useForAll
                    if (start != 0 || before != 0)
                        shouldSaveSettings = true;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            //adding the listener to reset the saved settings on edit
            fragmentLogin.edtTags.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    checkAndResetRequest();
                    //check if this is the first key stroke for this field or not
                    //if yes then we should not save the key strokes because they will be saved from useForAll
                    if (start != 0 || before != 0)
                        shouldSaveSettings = true;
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
            // Form stays hidden until login succeeds in connectWithVimeo.
            fragmentLogin.rltConnect.setVisibility(View.VISIBLE);
            fragmentLogin.scrollMain.setVisibility(View.GONE);

            //attaching click listeners
            fragmentLogin.btnConnect.setOnClickListener(this);
        }
    }

    @Override
    public void setTabView(PagerSlidingTabStrip tab, int position) {
        // tabs and position must be set before any resetTabIcon call, including the ones reached
        // from text watchers.
        super.setTabView(tab, position);
        this.tabs = tab;
        this.position = position;
    }

    @Override
    public void cancelSelection() {
        super.cancelSelection();

        // Removes the saved entry and clears the edit flag so a following back press does not
        // store it again.
        checkAndResetRequest();
        shouldSaveSettings = false;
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
        // Exact, case-sensitive match here, while lookups in the shared request use
        // equalsIgnoreCase.
        for (PlatformInfoRequest cachedPlatform : cachedPlatformRequest) {
            if (cachedPlatform.getPlatform().equals("vimeo")) {
                this.cachedPlatform = cachedPlatform;
                break;
            }
        }

        // reset useForAll tick in case it was selected before
        fragmentLogin.checkUseForAll.setSelected(false);
        // The setText calls in here fire the watchers, which can set shouldSaveSettings, hence the
        // reset after.
        checkAndPopulateUiFromVideoRequest(isUseForAll);
        // Filling the form for a video is no edit of the user's, so back does not save it.
        shouldSaveSettings = false;
    }

    /**
     * If the shared request already holds a "vimeo" entry, its values fill the form and count as
     * saved. With isUseForAll true, they are shown, but isDoneSettings stays false, the icon is
     * cleared, and the default branch then overwrites all three fields from cachedPlatform or
     * entity.
     */
    private void checkAndPopulateUiFromVideoRequest(boolean isUseForAll) {
        isDoneSettings = false;

        VideoDistributionRequest requestEntity = VideoDistributionRequest.getInstance();
        // Only the first matching entry is read.
        if (requestEntity != null && requestEntity.getUpload().size() > 0) {
            for (int i = 0; i < requestEntity.getUpload().size(); i++) {
                if (requestEntity.getUpload().get(i).getPlatform().equalsIgnoreCase("vimeo")) {
                    fragmentLogin.edtTitle.setText(requestEntity.getUpload().get(i).getTitle());
                    fragmentLogin.edtDescription.setText(requestEntity.getUpload().get(i).getDescription());
                    fragmentLogin.edtTags.setText(requestEntity.getUpload().get(i).getTags());

                    isDoneSettings = !isUseForAll;
                    resetTabIcon();
                    break;
                }
            }
        }

        // The default branch does not touch the tab icon, so it keeps whatever state it had.
        if (!isDoneSettings) {
            fragmentLogin.edtTitle.setText(cachedPlatform == null ? entity
                    .getTitle() : cachedPlatform.getTitle());
            fragmentLogin.edtDescription.setText(cachedPlatform == null ? entity
                    .getDescription() : cachedPlatform.getDescription());
            fragmentLogin.edtTags.setText(cachedPlatform == null ? entity
                    .getTags() : cachedPlatform.getTags());

            // Set only after the setText calls, so the watchers they fire see false and remove
            // nothing. Afterward an edit finds no "vimeo" entry to remove, and the flag stays
            // true.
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
     * Removes the saved vimeo settings from the request once they are
     * modified again
     */
    private void checkAndResetRequest() {
        // With the flag false nothing is searched, so edits while the form is being filled are
        // ignored.
        if (isDoneSettings) {
            VideoDistributionRequest requestEntity = VideoDistributionRequest.getInstance();
            for (int i = 0; i < requestEntity.getUpload().size(); i++) {
                if (requestEntity.getUpload().get(i).getPlatform().equalsIgnoreCase("vimeo")) {
                    // Removes the first match and breaks at once, so the index shift from remove
                    // does not skip entries.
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
        // Check icon while saved, default icon otherwise.
        if (isDoneSettings)
            tabs.setTabIcon(position, R.drawable.vmchkd);
        else
            tabs.resetTabIconAt(position);
    }

    @Override
    public void onClick(View v) {
        // The connect button, the use-for-all box and Done all share this listener and are told
        // apart by view id.
        switch (v.getId()) {
            case R.id.btnConnect:
                connectWithVimeo();
                break;
            case R.id.checkUseForAll:
                // The trimmed form values are written into entity before useForAll(position) asks
                // the parent to apply them.
                fragmentLogin.checkUseForAll.setSelected(true);

                entity.setTitle(fragmentLogin.edtTitle.getText().toString()
                        .trim());
                entity.setDescription(fragmentLogin.edtDescription.getText().toString()
                        .trim());
                entity.setTags(fragmentLogin.edtTags.getText().toString()
                        .trim());
                advanceSettingsFragment.useForAll(position);
                break;
            case R.id.btnDone:
                // saving the settings of this platform for current video
                onDoneSettingsClicked(true);
                break;
        }
    }

    /**
     * Connect with vimeo
     */
    private void connectWithVimeo() {
        // On success the form replaces the connect panel and is filled as for a fresh video with
        // isUseForAll false; on failure the helper's message is shown as a toast.
        VimeoHelper.getInstance().login(new OnVimeoAuthenticationListener() {
            @Override
            public void onSuccess(RefreshTokenInfo refreshTokenInfo) {
                resetViews();
                checkAndPopulateUiFromVideoRequest(false);
            }

            @Override
            public void onFailure(String message, Exception ex) {
                UIHelper.showLongToastInCenter(mainActObj, message);
            }
        });
    }

    /**
     * resetTabIcon is false when called from onBackPressed, so the icon is left as it is while the
     * entry is still saved.
     */
    private void onDoneSettingsClicked(boolean resetTabIcon) {
        String platform = "vimeo";

        // If the parent reports the platform unsupported, a toast shows its maximum duration from
        // getPlatformMaxDuration(platform, 0), formatted by getFormatedTime, and the name from
        // Constants.getName; nothing is saved.
        if (!advanceSettingsFragment.isSupportedPlatform(platform)) {
            String strMsg = String.format(getString(R.string.long_duration_video_msg),
                    getFormatedTime(advanceSettingsFragment.getPlatformMaxDuration(platform, 0)), Constants.getName(platform));
            UIHelper.showLongToastInCenter(mainActObj, strMsg);
        } else if (validateFormData() == Constants.SUCCESS) {

            PlatformInfoRequest platformRequest = null;
            VideoDistributionRequest requestEntity = VideoDistributionRequest.getInstance();
            // An existing "vimeo" entry is updated in place; only when none exists is a new one
            // appended, so this path never adds a second one.
            for (int i = 0; i < requestEntity.getUpload().size(); i++) {
                if (requestEntity.getUpload().get(i).getPlatform().equalsIgnoreCase("vimeo")) {
                    platformRequest = requestEntity.getUpload().get(i);
                    break;
                }
            }
            if (platformRequest == null) {
                platformRequest = new PlatformInfoRequest();
                requestEntity.getUpload().add(platformRequest);
            }
            platformRequest.setPlatform("vimeo");
            platformRequest.setTitle(fragmentLogin.edtTitle.getText().toString()
                    .trim());
            platformRequest.setDescription(fragmentLogin.edtDescription.getText().toString()
                    .trim());
            platformRequest.setTags(fragmentLogin.edtTags.getText().toString()
                    .trim());
            // The access token comes from VimeoHelper's current refresh info at save time.
            platformRequest.setAccess_token(VimeoHelper.getInstance().getRefreshInfo().getAccess_token());

            isDoneSettings = true;
            if (resetTabIcon) {
                resetTabIcon();
            }
        }
    }

    /**
     * Validate the supplied form Data
     */
    private int validateFormData() {
        // setting up the resource variable
        Resources res = getResources();
        // Only the title is required; whitespace-only counts as empty because of trim, and the
        // error is shown on the field wrapped in a red font tag.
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
     * check whether to save the settings or not without asking for done
     */
    @Override
    public void onBackPressed() {
        // Saves only if the user edited since the last fill or cancel and is still logged in.
        if (shouldSaveSettings && VimeoHelper.getInstance().isLogin()) {
            onDoneSettingsClicked(false);
        }
    }
}
