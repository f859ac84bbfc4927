/*
 * Manages the Dropbox upload settings screen: when the user is not logged in to Dropbox it shows a
 * connect button, and otherwise a title form for the current video. The title is kept in the
 * shared VideoDistributionRequest singleton as a "dropbox" upload entry; Done validates the title
 * and writes that entry with the title and the Dropbox access token, while any later title edit
 * removes the entry again. The isDoneSettings flag tracks whether the entry is committed, and the
 * tab icon at this fragment's position mirrors it. Call setTabView and setBaseFragment, and let
 * the view be created, before setVideoInformation or any click, since those paths use tabs,
 * advanceSettingsFragment and the view holder.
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
import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.auth.dropbox.DropboxHelper;
import com.braletro.vidoctopus.auth.dropbox.DropboxLoginListener;
import com.braletro.vidoctopus.constants.Constants;
import com.braletro.vidoctopus.entities.VideoInfoObtained;
import com.braletro.vidoctopus.helpers.UIHelper;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.requests.PlatformInfoRequest;
import com.braletro.vidoctopus.requests.VideoDistributionRequest;
import com.braletro.vidoctopus.ui.viewholder.FragmentDropbox;
import com.braletro.vidoctopus.ui.views.PagerSlidingTabStrip;
import com.braletro.vidoctopus.ui.views.TitleBar;

import java.util.ArrayList;

/**
 * Login fragment to authenticate with social platform and helps to configure the metadata for recording upload
 */
public class DropBoxFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Attached to the scroll view by resetViews when logged in, so it must be set before the view
     * is created or login succeeds.
     */
    private View.OnTouchListener touchDelegate;
    /**
     * Tab index from setTabView, used for the tab icon and passed to useForAll.
     */
    private int position;
    /**
     * Attached to the down arrow only when the view holder is first built.
     */
    private View.OnClickListener clickDelegate;
    private VideoInfoObtained entity = null;
    private FragmentDropbox fragmentLogin;
    /**
     * True while the "dropbox" entry in the shared request matches the form; checkAndResetRequest
     * removes the entry only when this is set, and resetTabIcon picks the icon from it.
     */
    private boolean isDoneSettings = false;
    private AdvanceSettingsFragment advanceSettingsFragment;
    /**
     * Set by user title edits and read by onBackPressed to decide whether to save; cancelSelection
     * and setVideoInformation clear it.
     */
    private boolean shouldSaveSettings = false;
    private boolean hasTextWatchers = false;
    private TitleBar titleBar;
    private PagerSlidingTabStrip tabs;
    /**
     * Title source used when the shared request has no "dropbox" entry.
     */
    private PlatformInfoRequest cachedPlatform;
    private MainActivity mainActObj;

    public static DropBoxFragment newInstance() {
        return new DropBoxFragment();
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
        View view = null;
        // The holder outlives the view, so a recreated fragment returns the same inflated root
        // instead of inflating again.
        if (fragmentLogin == null) {
            view = inflater.inflate(R.layout.fragment_dropbox, null);
            ViewFactory.getInstance().scaleView(view);
        } else {
            view = fragmentLogin.rootView;
        }
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built once; later view creations only rerun resetViews.
        if (fragmentLogin == null) {
            fragmentLogin = new FragmentDropbox(view);
            fragmentLogin.imgBtnDownarrow.setOnClickListener(clickDelegate);
            fragmentLogin.imgBtnDownarrow.setVisibility(View.GONE);
            fragmentLogin.txtConnect.setCompoundDrawablePadding((int)(20 * ViewFactory.getInstance().getWidthRatio()));
            fragmentLogin.txtDone.setCompoundDrawablePadding((int)(20 * ViewFactory.getInstance().getWidthRatio()));
        }
        // Chooses between the connect panel and the form according to the current login state.
        resetViews();
    }

    public  void disableFragment()
    {
        super.disableFragment();
        // Needs onViewCreated to have run already, as fragmentLogin is read without a check.
        fragmentLogin.rltMain.setVisibility(View.GONE);
    }

    public  void enableFragment()
    {
        super.enableFragment();
        fragmentLogin.rltMain.setVisibility(View.VISIBLE);
    }

    private void resetViews() {
        // Click and touch listeners are reassigned on every call, but the text watcher is guarded
        // by hasTextWatchers.
        if (DropboxHelper.getInstance().isLogin()) {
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
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Every change first drops a committed entry. Only edits with start or before
                // nonzero count as user changes: typing the first letter into an empty field
                // (start 0, before 0) does not, typing the second (start 1) does, and setText over
                // existing text (before = old length) does.
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    checkAndResetRequest();
                    if (start != 0 || before != 0) {
                        shouldSaveSettings = true;
                    }
                }
            });

        } else {
            fragmentLogin.rltConnect.setVisibility(View.VISIBLE);
            fragmentLogin.scrollMain.setVisibility(View.GONE);
            // Connect starts the Dropbox login handled in onClick.
            fragmentLogin.btnConnect.setOnClickListener(this);

        }
    }

    @Override
    public void setCurrentFrag() {

    }

    @Override
    public void setFragmentId() {

    }

    @Override
    public void setTabView(PagerSlidingTabStrip tab, int position) {
        super.setTabView(tab, position);
        this.tabs = tab;
        this.position = position;
    }


    @Override
    public void cancelSelection() {
        // Discarding the selection removes any committed entry and forgets pending edits, so a
        // later back press does not save.
        super.cancelSelection();
        checkAndResetRequest();
        shouldSaveSettings = false;
    }

    public void setBaseFragment(AdvanceSettingsFragment fragment) {
        this.advanceSettingsFragment = fragment;
    }

    public void setVideoInformation(VideoInfoObtained entity, ArrayList<PlatformInfoRequest> cachedPlatformRequest, boolean isUseForAll) {
        // The assert only checks when assertions are enabled; entity is used later by the title
        // fallback and by useForAll.
        assert entity != null;
        this.entity = entity;
        // Only the first entry matched exactly to "dropbox" is taken; if none matches, there is no
        // cachedPlatform.
        this.cachedPlatform = null;
        for (PlatformInfoRequest cachedPlatform : cachedPlatformRequest) {
            if (cachedPlatform.getPlatform().equals("dropbox")) {
                this.cachedPlatform = cachedPlatform;
                break;
            }
        }
        // The checkbox is unchecked before repopulating, and checkAndResetRequest unchecks it too.
        fragmentLogin.checkUseForAll.setSelected(false);
        checkAndPopulateUiFromVideoRequest(isUseForAll);
        // Filling the form for a video is no edit of the user's, so back does not save it.
        shouldSaveSettings = false;

    }

    private void checkAndPopulateUiFromVideoRequest(boolean isUseForAll) {
        // Cleared first so that the watcher fired by setText below does not remove the entry being
        // read.
        isDoneSettings = false;
        VideoDistributionRequest requestEntity = VideoDistributionRequest.getInstance();
        if (requestEntity != null && requestEntity.getUpload().size() > 0) {
            for (int i = 0; i < requestEntity.getUpload().size(); i++) {
                // Matching here ignores case, while the cachedPlatform search above is exact.
                if (requestEntity.getUpload().get(i).getPlatform().equalsIgnoreCase("dropbox")) {
                    fragmentLogin.edtTitle.setText(requestEntity.getUpload().get(i).getTitle());
                    // Resetting this to false if checkbox is set, as we propulate the title from video to post title. But donot want to set this as overriden
                    isDoneSettings = (isUseForAll) ? false : true;
                    resetTabIcon();
                    break;
                }
            }
        }
        // Example: an existing entry titled "A" with isUseForAll true leaves the flag false, so
        // the title becomes cachedPlatform's or entity's; with isUseForAll false "A" stays and the
        // tab shows the checked icon.
        if (!isDoneSettings) {
            fragmentLogin.edtTitle.setText((cachedPlatform == null) ? entity.getTitle() : cachedPlatform.getTitle());
            isDoneSettings = true;
        }
    }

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


    /**
     * Removes only the first "dropbox" entry. If the flag is set but no entry exists, the flag
     * stays true.
     */
    private void checkAndResetRequest() {
        if (isDoneSettings) {
            VideoDistributionRequest requestEntity = VideoDistributionRequest.getInstance();
            for (int i = 0; i < requestEntity.getUpload().size(); i++) {
                if (requestEntity.getUpload().get(i).getPlatform().equalsIgnoreCase("dropbox")) {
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
            // tabs comes from setTabView and is not null-checked here.
            tabs.setTabIcon(position, R.drawable.dbchkd);
        } else {
            tabs.resetTabIconAt(position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConnect: {
                DropboxHelper.getInstance().login((new DropboxLoginListener() {
                    @Override
                    public void onSuccess(String accessToken) {
                        Log.v("Dropbox", "Login successful");
                        // After login the form replaces the connect panel and is filled as if "use
                        // for all" were off.
                        resetViews();
                        checkAndPopulateUiFromVideoRequest(false);
                    }

                    @Override
                    public void onFailure(String message) {
                        Log.v("Dropbox", message);

                    }
                }));
            }
            break;
            case R.id.btnDone: {
                onDoneSettingsClicked(true);
            }
            break;
            case R.id.checkUseForAll: {
                // The trimmed title is stored in entity before the parent copies this tab's
                // settings to the others.
                fragmentLogin.checkUseForAll.setSelected(true);
                entity.setTitle(fragmentLogin.edtTitle.getText().toString().trim());
                advanceSettingsFragment.useForAll(position);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Unsupported platforms only get a toast. Otherwise the title is validated, and the first
     * "dropbox" entry is updated or a new one is appended, so the request holds at most one entry
     * created here.
     */
    private void onDoneSettingsClicked(boolean resetTabIcon) {
        String platform =  "dropbox";
        // The message carries the platform's maximum duration, formatted by getFormatedTime, and
        // its display name.
        if(!advanceSettingsFragment.isSupportedPlatform(platform)){
            String strMsg = String.format(getString(R.string.long_duration_video_msg),
                    getFormatedTime(advanceSettingsFragment.getPlatformMaxDuration(platform,0L)), Constants.getName(platform));
            UIHelper.showLongToastInCenter(mainActObj, strMsg);
        }else if (validateFormData() == Constants.SUCCESS) {
            PlatformInfoRequest platformRequest = null;
            VideoDistributionRequest requestEntity = VideoDistributionRequest.getInstance();
            for (int i = 0; i < requestEntity.getUpload().size(); i++) {
                if (requestEntity.getUpload().get(i).getPlatform().equalsIgnoreCase("dropbox")) {
                    platformRequest = requestEntity.getUpload().get(i);
                    break;
                }
            }
            if (platformRequest == null) {
                platformRequest = new PlatformInfoRequest();
                requestEntity.getUpload().add(platformRequest);
            }
            platformRequest.setPlatform("dropbox");
            platformRequest.setTitle(fragmentLogin.edtTitle.getText().toString().trim());
            // The token is read at save time, so a later login is not reflected until the next
            // save.
            platformRequest.setAccess_token(DropboxHelper.getInstance().getAccessToken());
            isDoneSettings = true;
            // A back press passes false, which leaves the tab icon as it was.
            if (resetTabIcon)
                resetTabIcon();
        }
    }

    // Returns 4000 when the form is valid, 4001 otherwise
    private int validateFormData() {
        int returnVal = Constants.SUCCESS;
        Resources res = getResources();
        // Only the title is checked; whitespace such as "  " trims to length 0, shows a red error
        // on the field and returns the failure code, so nothing is saved.
        if (fragmentLogin.edtTitle.getText().toString().trim().length() == 0) {
            returnVal = Constants.EMPTY_COMPULSARY_FIELDS;
            String text = String.format(res.getString(R.string.empty_field_error), getString(R.string.title));
            fragmentLogin.edtTitle.setError(Html.fromHtml("<font color='red'>" + text + "</font>"));
        }
        return returnVal;
    }

    public void onBackPressed() {
        // Saves only after a user edit and while logged in, so pressing back with no changes
        // leaves the request untouched.
        if (shouldSaveSettings && DropboxHelper.getInstance().isLogin()) {
            onDoneSettingsClicked(false);
        }
    }
}
