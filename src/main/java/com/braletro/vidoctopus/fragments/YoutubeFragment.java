/*
 * Shows a YouTube tab that is either a connect prompt or, once logged in, a form for title,
 * description, tags and category of a video upload. setVideoInformation picks the cached "youtube"
 * platform data and fills the form, but an existing "youtube" entry in the shared
 * VideoDistributionRequest upload list takes precedence. Done validates the form and writes it
 * into that shared list, marking the tab with an icon. Later edits go through
 * checkAndResetRequest, which removes that entry again and clears the icon. onViewCreated must
 * have built the view holder before the other methods run, and setTabView and setBaseFragment must
 * be called before the done or use-for-all paths.
 */
package com.braletro.vidoctopus.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braletro.vidoctopus.MainActivity;
import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.auth.common.RefreshTokenInfo;
import com.braletro.vidoctopus.auth.youtube.YoutubeLoginHelper;
import com.braletro.vidoctopus.auth.youtube.YoutubeLoginListener;
import com.braletro.vidoctopus.constants.Constants;
import com.braletro.vidoctopus.dialogs.SimpleListOnlyDialog;
import com.braletro.vidoctopus.entities.CategoryInfo;
import com.braletro.vidoctopus.entities.VideoInfoObtained;
import com.braletro.vidoctopus.helpers.PreferenceHelper;
import com.braletro.vidoctopus.helpers.Strings;
import com.braletro.vidoctopus.helpers.UIHelper;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.requests.PlatformInfoRequest;
import com.braletro.vidoctopus.requests.VideoDistributionRequest;
import com.braletro.vidoctopus.ui.viewholder.FragmentYoutube;
import com.braletro.vidoctopus.ui.views.PagerSlidingTabStrip;
import com.braletro.vidoctopus.ui.views.TitleBar;

import java.util.ArrayList;

public class YoutubeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * View holder built once in onViewCreated and kept, so onCreateView can hand back the same
     * root with its entered text and watchers.
     */
    private FragmentYoutube fragmentLogin;
    private MainActivity mainActObj;
    /**
     * Video data set by setVideoInformation; supplies default form text and receives the form text
     * when use-for-all is clicked.
     */
    private VideoInfoObtained entity = null;
    /**
     * First "youtube" entry from the list given to setVideoInformation, or null; when present its
     * text is used instead of the entity's.
     */
    private PlatformInfoRequest cachedPlatform;
    private TitleBar titleBar;
    /**
     * Selected category id; empty means no category, which validateFormData rejects.
     */
    private String channel = "";
    private PagerSlidingTabStrip tabs;
    /**
     * This tab's index in tabs, used for its icon and passed to useForAll.
     */
    private int position;
    /**
     * Host listeners: the touch one is attached on each resetViews, the click one only when the
     * holder is first built.
     */
    private View.OnTouchListener touchDelegate;
    private View.OnClickListener clickDelegate;
    private AdvanceSettingsFragment advanceSettingsFragment;
    /**
     * Gates checkAndResetRequest: while true, a form change looks for the "youtube" upload entry
     * and removes it.
     */
    private boolean isDoneSettings = false;
    /**
     * Set by user edits and category changes; onBackPressed saves the form only while this is
     * true.
     */
    private boolean shouldSaveSettings = false;
    private boolean hasTextWatchers = false;

    public static YoutubeFragment newInstance() {
        return new YoutubeFragment();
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // Inflates with no parent and scales the layout only the first time; later calls reuse the
        // kept root.
        if (fragmentLogin == null) {
            view = inflater.inflate(R.layout.fragment_youtube, null);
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
            fragmentLogin = new FragmentYoutube(view);
            fragmentLogin.imgBtnDownarrow.setOnClickListener(clickDelegate);
            fragmentLogin.imgBtnDownarrow.setVisibility(View.GONE);
            // The padding is 20 scaled by the width ratio, e.g. a ratio of 1.5 gives 30 px.
            fragmentLogin.txtConnect.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 20));
            fragmentLogin.txtDone.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio()
                    * 20));
        }
        // Runs on each view creation so the panel matches the current login state.
        resetViews();
    }

    @Override
    public void disableFragment() {
        super.disableFragment();
        // Both toggle methods dereference the holder, so they must not run before onViewCreated.
        fragmentLogin.rltMain.setVisibility(View.GONE);

    }

    @Override
    public void enableFragment() {
        super.enableFragment();
        fragmentLogin.rltMain.setVisibility(View.VISIBLE);
    }

    public void resetViews() {
        // Listeners are set on every call while logged in; only the text watchers are guarded
        // against repeats.
        if (YoutubeLoginHelper.getInstance().isLogin()) {
            fragmentLogin.rltConnect.setVisibility(View.GONE);
            fragmentLogin.scrollMain.setVisibility(View.VISIBLE);
            fragmentLogin.scrollMain.setOnTouchListener(touchDelegate);
            fragmentLogin.btnDone.setOnClickListener(this);
            fragmentLogin.txtCategory.setOnClickListener(this);
            fragmentLogin.checkUseForAll.setOnClickListener(this);
            // The kept view holder keeps its watchers, so they are added only once.
            if (hasTextWatchers)
                return;
            hasTextWatchers = true;
            fragmentLogin.edtTitle.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Any change, including one from setText, drops a saved entry when
                    // isDoneSettings is true.
                    checkAndResetRequest();
                    // A change at offset 0 that replaces nothing, such as filling an empty field,
                    // does not mark the form for saving; every other change does.
                    if (!(start == 0 && before == 0))
                        shouldSaveSettings = true;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            fragmentLogin.edtDescription.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    checkAndResetRequest();
                    if (!(start == 0 && before == 0))
                        shouldSaveSettings = true;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            fragmentLogin.edtTags.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    checkAndResetRequest();
                    if (!(start == 0 && before == 0))
                        shouldSaveSettings = true;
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
            // Not logged in: only the connect panel is shown and the form keeps its state.
            fragmentLogin.rltConnect.setVisibility(View.VISIBLE);
            fragmentLogin.scrollMain.setVisibility(View.GONE);
            fragmentLogin.btnConnect.setOnClickListener(this);
        }
    }

    @Override
    public void setTabView(PagerSlidingTabStrip tab, int position) {
        super.setTabView(tab, position);
        tabs = tab;
        // resetTabIcon relies on these, so setTabView must come before any icon update.
        this.position = position;
    }

    @Override
    public void cancelSelection() {
        super.cancelSelection();
        // Drops the saved entry if one is marked done, and discards pending edits so back will not
        // save.
        checkAndResetRequest();
        shouldSaveSettings = false;
    }

    /**
     * set Base Fragment.
     *
     * @param fragment Fragment instance.
     */
    public void setBaseFragment(AdvanceSettingsFragment fragment) {
        advanceSettingsFragment = fragment;
    }

    @Override
    public void setVideoInformation(VideoInfoObtained entity, ArrayList<PlatformInfoRequest> cachedPlatformRequest, boolean isUseForAll) {
        assert entity != null;
        this.entity = entity;
        cachedPlatform = null;
        // Takes the first exact "youtube" match; other lookups here compare ignoring case.
        for (PlatformInfoRequest p : cachedPlatformRequest) {
            if (p.getPlatform().equals("youtube")) {
                cachedPlatform = p;
                break;
            }
        }
        channel = (cachedPlatform == null) ? "" : cachedPlatform.getChannel();
        // The label is reset first so a previous video's category does not linger when no channel
        // is cached.
        fragmentLogin.txtCategory.setText(R.string.category);
        fragmentLogin.checkUseForAll.setSelected(false);
        if (!Strings.isNullOrEmpty(channel)) {
            fragmentLogin.txtCategory.setText(YoutubeLoginHelper.getInstance().getCategoryFromId(channel).getName());
        }
        checkAndPopulateUiFromVideoRequest(isUseForAll);
        // Filling the form for a video is no edit of the user's, so back does not save it.
        shouldSaveSettings = false;
    }

    private void checkAndPopulateUiFromVideoRequest(boolean isUseForAll) {
        // Cleared before the setText calls below so the watchers they fire find
        // checkAndResetRequest inert and do not remove the entry being read.
        isDoneSettings = false;
        VideoDistributionRequest requestEntity = VideoDistributionRequest.getInstance();
        if (requestEntity != null && requestEntity.getUpload().size() > 0) {
            for (int i = 0; i < requestEntity.getUpload().size(); i++) {
                // The upload list may hold entries for other platforms; only the first "youtube"
                // one is read.
                if (requestEntity.getUpload().get(i).getPlatform().equalsIgnoreCase("youtube")) {
                    fragmentLogin.edtTitle.setText(requestEntity.getUpload().get(i).getTitle());
                    fragmentLogin.edtDescription.setText(requestEntity.getUpload().get(i).getDescription());
                    fragmentLogin.edtTags.setText(requestEntity.getUpload().get(i).getTags());
                    channel = requestEntity.getUpload().get(i).getChannel();
                    if (!Strings.isNullOrEmpty(channel))
                        fragmentLogin.txtCategory.setText(YoutubeLoginHelper.getInstance().getCategoryFromId(channel).getName());
                    // Without use-for-all the stored entry counts as done; with it, the form is
                    // refilled below from the cached or entity data, e.g. an entry with title "A"
                    // and an entity titled "B" ends with "B" shown.
                    isDoneSettings = !isUseForAll;
                    // Tab icon follows the new flag: checked when done, reset otherwise.
                    resetTabIcon();
                    break;
                }
            }
        }
        if (!isDoneSettings) {
            // Set after the setText calls, so the watchers they fire leave an existing "youtube"
            // entry in place in the use-for-all case.
            fragmentLogin.edtTitle.setText((cachedPlatform == null) ? entity.getTitle() : cachedPlatform.getTitle());
            fragmentLogin.edtDescription.setText((cachedPlatform == null) ? entity.getDescription() : cachedPlatform.getDescription());
            fragmentLogin.edtTags.setText((cachedPlatform == null) ? entity.getTags() : cachedPlatform.getTags());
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

    private void checkAndResetRequest() {
        if (isDoneSettings) {
            VideoDistributionRequest requestEntity = VideoDistributionRequest.getInstance();
            // Removing at index i and breaking at once avoids skipping items after the removal; if
            // no entry is found, the flag stays set.
            for (int i = 0; i < requestEntity.getUpload().size(); i++) {
                if (requestEntity.getUpload().get(i).getPlatform().equalsIgnoreCase("youtube")) {
                    requestEntity.getUpload().remove(i);
                    // Unticks use-for-all since the form no longer matches what was shared.
                    fragmentLogin.checkUseForAll.setSelected(false);
                    isDoneSettings = false;
                    resetTabIcon();
                    break;
                }
            }
        }
    }

    private void resetTabIcon() {
        if (isDoneSettings) {
            // Only the icon at this tab's position changes.
            tabs.setTabIcon(position, R.drawable.utchkd);
        } else {
            tabs.resetTabIconAt(position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConnect:
                connectWithYoutube();
                break;
            case R.id.txtCategory:
                fetchCategories();
                break;
            case R.id.checkUseForAll:
                // Copies the trimmed form text into the shared entity and asks the settings
                // fragment to apply it from this tab; needs setBaseFragment first.
                fragmentLogin.checkUseForAll.setSelected(true);
                entity.setTitle(fragmentLogin.edtTitle.getText().toString().trim());
                entity.setDescription(fragmentLogin.edtDescription.getText().toString().trim());
                entity.setTags(fragmentLogin.edtTags.getText().toString().trim());
                advanceSettingsFragment.useForAll(position);
                break;
            case R.id.btnDone:
                onDoneSettingsClicked(true);
                break;
            default:
                break;
        }

    }

    public void connectWithYoutube() {
        YoutubeLoginHelper.getInstance().login(new YoutubeLoginListener() {
            @Override
            public void onSuccess(RefreshTokenInfo tokenInfo) {
                // After login the form panel is shown and filled from any stored "youtube" entry,
                // treating it as done.
                resetViews();
                checkAndPopulateUiFromVideoRequest(false);
            }

            @Override
            public void onFailure(String message, Exception ex) {
                // On failure the panels stay as they were and only the message is shown.
                UIHelper.showLongToastInCenter(mainActObj, message);
            }

        });
    }

    private void onDoneSettingsClicked(boolean resetTabIcon) {
        String platform = "youtube";
        // Stops when the video is too long for YouTube, showing the platform's maximum duration
        // and name, and saves nothing.
        if (!advanceSettingsFragment.isSupportedPlatform(platform)) {
            String strMsg = String.format(getString(R.string.long_duration_video_msg), getFormatedTime(advanceSettingsFragment.getPlatformMaxDuration(platform, 0L)), Constants.getName(platform));
            UIHelper.showLongToastInCenter(mainActObj, strMsg);
            return;
        }
        if (validateFormData() == Constants.SUCCESS) {
            PlatformInfoRequest platformRequest = null;
            VideoDistributionRequest requestEntity = VideoDistributionRequest.getInstance();
            // An existing "youtube" entry is updated in place, so this method adds at most one.
            for (int i = 0; i < requestEntity.getUpload().size(); i++) {
                if (requestEntity.getUpload().get(i).getPlatform().equalsIgnoreCase("youtube")) {
                    platformRequest = requestEntity.getUpload().get(i);
                    break;
                }
            }
            if (platformRequest == null) {
                platformRequest = new PlatformInfoRequest();
                requestEntity.getUpload().add(platformRequest);
            }
            // Tokens come from the current login; callers reach this only while logged in.
            RefreshTokenInfo yInfo = YoutubeLoginHelper.getInstance().getRefreshInfo();
            platformRequest.setPlatform("youtube");
            platformRequest.setTitle(fragmentLogin.edtTitle.getText().toString().trim());
            platformRequest.setDescription(fragmentLogin.edtDescription.getText().toString().trim());
            platformRequest.setTags(fragmentLogin.edtTags.getText().toString().trim());
            platformRequest.setChannel(channel);
            platformRequest.setAccess_token(yInfo.getAccess_token());
            platformRequest.setRefresh_token(yInfo.getRefresh_token());
            // The chosen category is also kept in preferences under a fixed key.
            PreferenceHelper.getInstance().setString("key_youtube_selected_category", channel);
            isDoneSettings = true;
            // The back-press path passes false, so the tab icon is left as it was.
            if (resetTabIcon) {
                resetTabIcon();
            }
        }
    }

    private int validateFormData() {
        // Checks title first, then category, and reports only the first failure; e.g. an empty
        // title with no category shows only the title error.
        int result = Constants.EMPTY_COMPULSARY_FIELDS;
        Resources res = getResources();
        String text;
        if (fragmentLogin.edtTitle.getText().toString().trim().length() == 0) {
            text = String.format(res.getString(R.string.empty_field_error), getString(R.string.title));
            fragmentLogin.edtTitle.setError(Html.fromHtml("<font color='red'>" + text + "</font>"));
        } else if (channel.equals("")) {
            text = String.format(res.getString(R.string.unselected_field_error), getString(R.string.category));
            fragmentLogin.txtCategory.setError(Html.fromHtml("<font color='red'>" + text + "</font>"));
            UIHelper.showLongToastInCenter(mainActObj, text);
        } else {
            result = Constants.SUCCESS;
        }
        return result;
    }

    private void fetchCategories() {
        final ArrayList<CategoryInfo> dataArray = YoutubeLoginHelper.getInstance().getCategories();
        // A null or empty category list shows a toast instead of a dialog.
        if (dataArray != null && dataArray.size() != 0) {
            openCategoriesListPopup(dataArray);

        } else {
            UIHelper.showLongToastInCenter(mainActObj, R.string.no_item_to_display);
        }
    }

    private void openCategoriesListPopup(final ArrayList<CategoryInfo> categories) {
        final SimpleListOnlyDialog dialog = new SimpleListOnlyDialog();
        ArrayList<String> aryCategories = new ArrayList<>();

        // Names are added in list order so the dialog's item index maps straight back to
        // categories.
        for (CategoryInfo info : categories) {
            aryCategories.add(info.getName());
        }
        String[] categoryNames = new String[aryCategories.size()];
        String[] categoryArray = aryCategories.toArray(categoryNames);

        dialog.setOniSimpleListOnlyDialog(new SimpleListOnlyDialog.iSimpleListOnlyDialog() {

            @Override
            public void onItemClick(int position) {
                dialog.dismiss();
                fragmentLogin.txtCategory.setText(categories.get(position).getName());
                // Picking the current category only updates the label; a different one changes
                // channel, drops any saved entry and marks the form for saving.
                if (!(channel.equals(categories.get(position).getId()))) {
                    channel = categories.get(position).getId();
                    checkAndResetRequest();
                    shouldSaveSettings = true;
                }
            }
        }, getString(R.string.category), R.drawable.title_info, categoryArray);
        // Shown through the fragment manager under a fixed tag.
        dialog.show(getFragmentManager(), "SimpleListOnlyDialog");
    }

    @Override
    public void onBackPressed() {
        // Saves silently on back only after user edits and while logged in; validation errors may
        // still appear.
        if (shouldSaveSettings && YoutubeLoginHelper.getInstance().isLogin()) {
            onDoneSettingsClicked(false);
        }
    }

}
