/*
 * Drives the Dailymotion tab of a pager of upload settings. When DailymotionHelper reports no
 * login, only a connect panel shows; otherwise a form with title, description, tags and category
 * is shown. Done validates the form and writes a PlatformInfoRequest for "dailymotion" into the
 * upload list of the shared VideoDistributionRequest. Any later edit removes that entry and resets
 * the tab icon. isDoneSettings tracks whether the entry is taken as saved, and shouldSaveSettings
 * tracks user edits that back saves. setTabView and setBaseFragment must run before the form is
 * used, and setVideoInformation only after the view exists.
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
import com.braletro.vidoctopus.auth.dailymotion.DailymotionHelper;
import com.braletro.vidoctopus.auth.dailymotion.OnDailymotionAuthenticationListener;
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
import com.braletro.vidoctopus.ui.viewholder.FragmentDailymotion;
import com.braletro.vidoctopus.ui.views.PagerSlidingTabStrip;
import com.braletro.vidoctopus.ui.views.TitleBar;

import java.util.ArrayList;

public class DailymotionFragment extends BaseFragment implements View.OnClickListener {
    private MainActivity mainActObj;
    private FragmentDailymotion fragmentLogin;
    /**
     * Index of this tab in the strip; it marks the tab icon and is passed to useForAll.
     */
    private int position;
    private PagerSlidingTabStrip tabs;
    private TitleBar titleBar;
    private AdvanceSettingsFragment advanceSettingsFragment;
    private VideoInfoObtained entity = null;
    /**
     * Selected category id, used as the request's channel; an empty string means none is chosen
     * and makes validateFormData fail.
     */
    private String channel = "";
    /**
     * True while this form's values are taken as the saved Dailymotion entry; checkAndResetRequest
     * clears it when the form changes.
     */
    private boolean isDoneSettings = false;
    /**
     * Set by user edits and category changes; onBackPressed saves only when it is true.
     */
    private boolean shouldSaveSettings = false;
    private boolean hasTextWatchers = false;

    /**
     * The first entry with platform "dailymotion" from the list given to setVideoInformation, or
     * null; it supplies form defaults when no upload entry exists.
     */
    private PlatformInfoRequest cachedPlatform;

    public static DailymotionFragment newInstance() {
        return new DailymotionFragment();
    }

    /**
     * Supplied by the owner and attached to the scroll view once the user is logged in.
     */
    private View.OnTouchListener touchDelegate;

    public void setOnTouchListener(View.OnTouchListener delegate) {
        touchDelegate = delegate;
    }

    /**
     * Supplied by the owner and attached to the down-arrow button, which is hidden when the view
     * holder is made.
     */
    private View.OnClickListener clickDelegate;

    public void setOnClickListener(View.OnClickListener delegate) {
        clickDelegate = delegate;
    }

    @Override
    public void setFragmentId() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActObj = getMainActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // The view holder is kept across view recreation, so its root is handed back and the text
        // typed so far survives.
        if (fragmentLogin == null) {
            view = inflater.inflate(R.layout.fragment_dailymotion, null);
            ViewFactory.getInstance().scaleView(view);
        } else {
            view = fragmentLogin.rootView;
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The holder is built and its listeners are set only on the first pass; later passes reuse
        // it.
        if (fragmentLogin == null) {
            fragmentLogin = new FragmentDailymotion(view);
            fragmentLogin.imgBtnDownarrow.setOnClickListener(clickDelegate);
            fragmentLogin.imgBtnDownarrow.setVisibility(View.GONE);

            fragmentLogin.txtConnect.setCompoundDrawablePadding((int) (20 * ViewFactory.getInstance().getWidthRatio()));
            fragmentLogin.txtDone.setCompoundDrawablePadding((int) (20 * ViewFactory.getInstance().getWidthRatio()));
        }

        // Runs on every pass so the connect panel or the form matches the current login state.
        resetViews();
    }

    public void setBaseFragment(AdvanceSettingsFragment fragment) {
        this.advanceSettingsFragment = fragment;
    }

    @Override
    public void setTabView(PagerSlidingTabStrip tab, int position) {
        super.setTabView(tab, position);
        // resetTabIcon reads these two fields, so this must run before any tab icon update.
        this.tabs = tab;
        this.position = position;
    }

    @Override
    public void cancelSelection() {
        super.cancelSelection();
        // Dropping the selection removes the saved Dailymotion entry and discards any pending
        // auto-save.
        checkAndResetRequest();
        shouldSaveSettings = false;
    }

    @Override
    public void setVideoInformation(VideoInfoObtained entity, ArrayList<PlatformInfoRequest> cachedPlatformRequest, boolean isUseForAll) {
        // Java asserts run only when assertions are enabled; if they are off, a null entity passes
        // here.
        assert (entity != null);
        this.entity = entity;
        this.cachedPlatform = null;
        // The platform name is matched exactly here, while the upload list below is matched
        // without regard to case.
        for (PlatformInfoRequest cachedPlatform : cachedPlatformRequest) {
            if (cachedPlatform.getPlatform().equals("dailymotion")) {
                this.cachedPlatform = cachedPlatform;
                break;
            }
        }

        channel = this.cachedPlatform == null ? "" : this.cachedPlatform.getChannel();
        // The label goes back to the default text first, so a video with no channel does not keep
        // the previous video's category.
        fragmentLogin.txtCategory.setText(R.string.category);
        fragmentLogin.checkUseForAll.setSelected(false);
        if (!Strings.isNullOrEmpty(channel)) {
            fragmentLogin.txtCategory.setText(DailymotionHelper.getInstance().getCategoryFromId(channel).getName());
        }

        checkAndPopulateUiFromVideoRequest(isUseForAll);
        // Filling the form for a video is no edit of the user's, so back does not save it.
        shouldSaveSettings = false;
    }

    private void checkAndPopulateUiFromVideoRequest(boolean isUseForAll) {
        // Cleared first so the text watchers, which fire while the fields are filled below, do not
        // remove an entry.
        isDoneSettings = false;
        // checking if done settings is pressed once for this Network
        VideoDistributionRequest requestEntity = VideoDistributionRequest.getInstance();
        // An entry already in the upload list wins over the cached values and the video's own
        // values.
        if (requestEntity != null && requestEntity.getUpload().size() > 0) {
            for (int i = 0; i < requestEntity.getUpload().size(); i++) {
                if (requestEntity.getUpload().get(i).getPlatform().equalsIgnoreCase("dailymotion")) {
                    fragmentLogin.edtTitle.setText(requestEntity.getUpload().get(i).getTitle());
                    fragmentLogin.edtDescription.setText(requestEntity.getUpload().get(i).getDescription());
                    fragmentLogin.edtTags.setText(requestEntity.getUpload().get(i).getTags());

                    channel = requestEntity.getUpload().get(i).getChannel();
                    if (!Strings.isNullOrEmpty(channel)) {
                        fragmentLogin.txtCategory.setText(DailymotionHelper.getInstance().getCategoryFromId(channel).getName());
                    }
                    // With use-for-all the entry is not taken as done, so the block below fills
                    // the form again from the cached platform or the video.
                    isDoneSettings = isUseForAll ? false : true;
                    resetTabIcon();
                    break;
                }
            }
        }

        // Runs when no entry exists or for use-for-all; it fills the form from cachedPlatform if
        // present, else from entity, and then marks the settings done.
        if (!isDoneSettings) {
            fragmentLogin.edtTitle.setText(cachedPlatform == null ? entity.getTitle() : cachedPlatform.getTitle());
            fragmentLogin.edtDescription.setText(cachedPlatform == null ? entity.getDescription() : cachedPlatform.getDescription());
            fragmentLogin.edtTags.setText(cachedPlatform == null ? entity.getTags() : cachedPlatform.getTags());

            isDoneSettings = true;
        }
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

    private void resetViews() {
        if (DailymotionHelper.getInstance().isLogin()) {
            fragmentLogin.rltConnect.setVisibility(View.GONE);
            fragmentLogin.scrollMain.setVisibility(View.VISIBLE);
            // Listeners are set again on every call; only the text watchers are guarded.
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
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    checkAndResetRequest();
                    // A change that starts at 0 and removes nothing, such as filling an empty
                    // field, is not a user edit. Replacing "abc" by setText reports start 0 and
                    // before 3, so it also sets the flag, which is why setVideoInformation clears
                    // it afterward.
                    if(start != 0 || before != 0) {
                        shouldSaveSettings = true;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            fragmentLogin.edtDescription.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    checkAndResetRequest();
                    if(start != 0 || before != 0) {
                        shouldSaveSettings = true;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            fragmentLogin.edtTags.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    checkAndResetRequest();
                    if(start != 0 || before != 0) {
                        shouldSaveSettings = true;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else {
            fragmentLogin.rltConnect.setVisibility(View.VISIBLE);
            fragmentLogin.scrollMain.setVisibility(View.GONE);
            // Only the connect button is wired while logged out; the form listeners come from the
            // next resetViews after login.
            fragmentLogin.btnConnect.setOnClickListener(this);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConnect:
                connectWithDailymotion();
                break;

            case R.id.txtCategory:
                fetchCategories();
                break;

            case R.id.checkUseForAll:
                // The current form values are copied into the shared entity before useForAll hands
                // this tab's position to the settings fragment.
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

    private void checkAndResetRequest() {
        // Only acts once settings are done; it removes the first Dailymotion entry, unticks
        // use-for-all and clears the tab icon.
        if (isDoneSettings) {
            VideoDistributionRequest requestEntity = VideoDistributionRequest.getInstance();
            for (int i = 0; i < requestEntity.getUpload().size(); i++) {
                if (requestEntity.getUpload().get(i).getPlatform().equalsIgnoreCase("dailymotion")) {
                    requestEntity.getUpload().remove(i);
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
            // A checked Dailymotion icon shows the settings are saved; otherwise the tab gets its
            // default icon back.
            tabs.setTabIcon(position, R.drawable.dmchkd);
        } else {
            tabs.resetTabIconAt(position);
        }
    }

    private void onDoneSettingsClicked(boolean resetTabIcon) {
        String platform = "dailymotion";
        // A video longer than the platform allows is refused with a toast naming the maximum and
        // the platform, and nothing is saved.
        if(!advanceSettingsFragment.isSupportedPlatform(platform)){
            String strMsg = String.format(getString(R.string.long_duration_video_msg),
                    getFormatedTime(advanceSettingsFragment.getPlatformMaxDuration(platform, 0L)), Constants.getName(platform));
            UIHelper.showLongToastInCenter(mainActObj, strMsg);
        } else if (validateFormData() == Constants.SUCCESS) {
            PlatformInfoRequest platformRequest = null;
            VideoDistributionRequest requestEntity = VideoDistributionRequest.getInstance();
            // An existing Dailymotion entry is updated in place; otherwise a new one is appended,
            // so the list keeps at most one entry from this path.
            for (int i = 0; i < requestEntity.getUpload().size(); i++) {
                if (requestEntity.getUpload().get(i).getPlatform().equalsIgnoreCase("dailymotion")) {
                    platformRequest = requestEntity.getUpload().get(i);
                    break;
                }
            }

            if (platformRequest == null) {
                platformRequest = new PlatformInfoRequest();
                requestEntity.getUpload().add(platformRequest);
            }

            // Every field is overwritten on each save, including the account details from
            // DailymotionHelper.
            platformRequest.setUsername(DailymotionHelper.getInstance().getUsername());
            platformRequest.setPassword(DailymotionHelper.getInstance().getPassword());
            platformRequest.setPlatform("dailymotion");
            platformRequest.setTitle(fragmentLogin.edtTitle.getText().toString().trim());
            platformRequest.setDescription(fragmentLogin.edtDescription.getText().toString().trim());
            platformRequest.setTags(fragmentLogin.edtTags.getText().toString().trim());
            platformRequest.setChannel(channel);
            // The chosen category id is also stored in preferences under a fixed key.
            PreferenceHelper.getInstance().setString("key_dailymotion_selected_category", channel);

            isDoneSettings = true;
            // Back passes false, so saving from onBackPressed leaves the tab icon as it is.
            if (resetTabIcon) {
                resetTabIcon();
            }
        }
    }

    private int validateFormData() {
        // Starts as the failure code, so only the final branch returns Constants.SUCCESS.
        int result = Constants.EMPTY_COMPULSARY_FIELDS;
        Resources res = getResources();

        // Title is checked before category, so only the first missing field gets an error.
        if (fragmentLogin.edtTitle.getText().toString().trim().length() == 0) {
            String text = String.format(res.getString(R.string.empty_field_error),
                    getString(R.string.title));
            fragmentLogin.edtTitle.setError(Html.fromHtml("<font color='red'>" + text + "</font>"));
        } else if (channel.equals("")) {
            String text = String.format(res.getString(R.string.unselected_field_error),
                    getString(R.string.category));
            fragmentLogin.txtCategory.setError(Html.fromHtml("<font color='red'>" + text + "</font>"));
            // The category error is shown both on the label and as a toast.
            UIHelper.showLongToastInCenter(mainActObj, text);
        } else {
            result = Constants.SUCCESS;
        }

        return result;
    }

    private void fetchCategories() {
        ArrayList<CategoryInfo> dataArray = DailymotionHelper.getInstance().getCategories();
        // A null or empty category list gives a toast instead of an empty dialog.
        if (dataArray == null || dataArray.size() == 0) {
            UIHelper.showLongToastInCenter(mainActObj, R.string.no_item_to_display);
        } else {
            openCategoriesListPopup(dataArray);
        }
    }

    private void openCategoriesListPopup(final ArrayList<CategoryInfo> categories) {
        SimpleListOnlyDialog dialog = new SimpleListOnlyDialog();
        // Names are added in the same order as categories, so the tapped position indexes back
        // into categories.
        ArrayList<String> aryCategories = new ArrayList<String>();
        for (CategoryInfo info : categories) {
            aryCategories.add(info.getName());
        }
        String[] itemsArray = new String[aryCategories.size()];
        String[] categoryNames = aryCategories.toArray(itemsArray);
        dialog.setOniSimpleListOnlyDialog(new SimpleListOnlyDialog.iSimpleListOnlyDialog() {
            @Override
            public void onItemClick(int position) {
                dialog.dismiss();
                fragmentLogin.txtCategory.setText(categories.get(position).getName());
                // Picking the category already set changes only the label, leaving the done state
                // and the save flag unchanged; a different id resets the entry and marks the form
                // for saving.
                if (!channel.equals(categories.get(position).getId())) {
                    channel = categories.get(position).getId();
                    checkAndResetRequest();
                    shouldSaveSettings = true;
                }
            }
        }, getString(R.string.category), R.drawable.title_info, categoryNames);
        dialog.show(getFragmentManager(), "SimpleListOnlyDialog");
    }

    public void connectWithDailymotion() {
        DailymotionHelper.getInstance().openDailymotionAuthenticationPopup(new OnDailymotionAuthenticationListener() {
            @Override
            public void onSuccess(RefreshTokenInfo refreshTokenInfo) {
                // After login the form replaces the connect panel and gets its listeners and
                // watchers; it is then filled with use-for-all off, which reads entity when no
                // upload entry exists.
                resetViews();
                checkAndPopulateUiFromVideoRequest(false);
            }

            @Override
            public void onLogout() {
                // do nothing
            }

            @Override
            public void onFailure(String message, Exception e) {
                UIHelper.showLongToastInCenter(mainActObj, message);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back auto-saves only when the user changed something and is still logged in; this
        // fragment does not pop the back stack.
        if(shouldSaveSettings && DailymotionHelper.getInstance().isLogin()) {
            onDoneSettingsClicked(false);
        }
    }
}
