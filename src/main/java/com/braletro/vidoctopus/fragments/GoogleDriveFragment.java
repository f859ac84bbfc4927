/*
 * Edits the Google Drive entry of the shared VideoDistributionRequest upload list from one tab of
 * an advanced-settings pager. Without a GoogleDriveHelper login it shows a connect panel, and
 * after login it shows a title form. setVideoInformation fills the title from an existing
 * "google-drive" upload entry, a cached platform or the video itself. Done validates the title and
 * adds or updates the entry with the helper's tokens, marking the tab icon; any later title change
 * removes a committed entry again through checkAndResetRequest. The view holder outlives view
 * recreation, so the same root view, text and listeners are reused.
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
import com.braletro.vidoctopus.MyApplication;
import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.auth.common.RefreshTokenInfo;
import com.braletro.vidoctopus.auth.gdrive.GoogleDriveHelper;
import com.braletro.vidoctopus.auth.gdrive.GoogleDriveListener;
import com.braletro.vidoctopus.constants.Constants;
import com.braletro.vidoctopus.entities.VideoInfoObtained;
import com.braletro.vidoctopus.helpers.UIHelper;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.requests.PlatformInfoRequest;
import com.braletro.vidoctopus.requests.VideoDistributionRequest;
import com.braletro.vidoctopus.ui.viewholder.FragmentGoogleDrive;
import com.braletro.vidoctopus.ui.views.PagerSlidingTabStrip;
import com.braletro.vidoctopus.ui.views.TitleBar;

import java.util.ArrayList;

public class GoogleDriveFragment extends BaseFragment implements View.OnClickListener {

	private MainActivity mainActObj;
	private FragmentGoogleDrive fragmentLogin;
	private TitleBar titleBar;
	private View.OnTouchListener touchDelegate;
	private View.OnClickListener clickDelegate;
	/**
	 * The video passed to setVideoInformation; its title is the fallback for the form and is
	 * overwritten when use-for-all is clicked.
	 */
	private VideoInfoObtained entity = null;
	/**
	 * True while the form counts as committed; checkAndResetRequest removes the upload entry only
	 * while this is true.
	 */
	private boolean isDoneSettings = false;
	/**
	 * Set by title edits, cleared by setVideoInformation and cancelSelection, and read by
	 * onBackPressed to decide on a silent save.
	 */
	private boolean shouldSaveSettings = false;
	private boolean hasTextWatchers = false;
	/**
	 * The "google-drive" entry from the last cached platform list, or null when that list had
	 * none.
	 */
	private PlatformInfoRequest cachedPlatform;

	private AdvanceSettingsFragment advanceSettingsFragment;
	private PagerSlidingTabStrip tabs;
	/**
	 * This tab's index, used for its icon and passed to useForAll.
	 */
	private int position;
	
	private MyApplication application;

	public static GoogleDriveFragment newInstance() {
		return new GoogleDriveFragment();
	}

	public void setOnTouchListener(View.OnTouchListener delegate) {
		this.touchDelegate = delegate;
	}

	public void setOnClickListener(View.OnClickListener delegate) {
		this.clickDelegate = delegate;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActObj = getMainActivity();
		application = (MyApplication) mainActObj.getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// A retained holder means the old root view is returned instead of inflating again, so the
		// typed title survives.
		if (fragmentLogin == null) {
			view = inflater.inflate(R.layout.fragment_googledrive, null);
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
			fragmentLogin = new FragmentGoogleDrive(view);
			fragmentLogin.imgBtnDownarrow
					.setOnClickListener(this.clickDelegate);
			fragmentLogin.imgBtnDownarrow.setVisibility(View.GONE);

			fragmentLogin.txtConnect.setCompoundDrawablePadding((int) (20f * ViewFactory
					.getInstance().getWidthRatio()));
			fragmentLogin.txtDone.setCompoundDrawablePadding((int) (20f * ViewFactory
					.getInstance().getWidthRatio()));

		}
		// Runs on every view creation so the panels match the current login state.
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

	private void resetViews() {
		if (GoogleDriveHelper.getInstance().isLogin()) {
			fragmentLogin.rltConnect.setVisibility(View.GONE);
			fragmentLogin.scrollMain.setVisibility(View.VISIBLE);
			fragmentLogin.scrollMain.setOnTouchListener(this.touchDelegate);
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
					// Example: typing the first letter into an empty field gives start 0 and
					// before 0 and is not flagged; a second letter (start 1) is flagged, and so is
					// setText replacing "Old" (before 3). Every change, programmatic or typed,
					// first calls checkAndResetRequest.
					if (start != 0 || before != 0)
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
		// A cancelled tab drops its committed entry and forgets any pending edit.
		checkAndResetRequest();
		shouldSaveSettings = false;
	}

	public void setBaseFragment(AdvanceSettingsFragment fragment) {
		this.advanceSettingsFragment = fragment;
	}

	/**
	 * Picks the cached Google Drive settings, if any, so the fields can be
	 * populated with the data saved before.
	 */
	@Override
	public void setVideoInformation(VideoInfoObtained entity,
			ArrayList<PlatformInfoRequest> cachedPlatforms, boolean isUseForAll) {
		// assert is evaluated only when assertions are enabled, so otherwise a null entity is not
		// rejected here.
		assert (entity != null);
		this.entity = entity;
		cachedPlatform = null;
		for (PlatformInfoRequest platform : cachedPlatforms) {
			// Matched case-sensitively, whereas upload entries elsewhere are matched ignoring
			// case.
			if (platform.getPlatform().equals("google-drive")) {
				cachedPlatform = platform;
				break;
			}
		}
		fragmentLogin.checkUseForAll.setSelected(false);
		checkAndPopulateUiFromVideoRequest(isUseForAll);
		// Filling the form for a video is no edit of the user's, so back does not save it.
		shouldSaveSettings = false;
	}

	private void checkAndPopulateUiFromVideoRequest(boolean isUseForAll) {
		// Cleared first so the title watcher fired by the setText calls below finds nothing to
		// remove.
		isDoneSettings = false;
		VideoDistributionRequest requestEntity = VideoDistributionRequest
				.getInstance();
		// Guards against a null instance and an empty list before scanning.
		if (requestEntity != null && requestEntity.getUpload().size() > 0) {

			for (int i = 0; i < requestEntity.getUpload().size(); i++) {
				if (requestEntity
						.getUpload()
						.get(i)
						.getPlatform()
						.equalsIgnoreCase("google-drive")) {

					fragmentLogin.edtTitle.setText(requestEntity.getUpload()
							.get(i).getTitle());

					// With isUseForAll false an existing entry counts as done; with true the block
					// below overwrites the title.
					isDoneSettings = !isUseForAll;
					// Shows the checked icon when the entry counts as done, and the plain icon
					// when use-for-all is about to overwrite it.
					resetTabIcon();
					break;
				}
			}
		}

		if (!isDoneSettings) {
			// Set after setText, so an attached title watcher leaves any "google-drive" entry in
			// place.
			fragmentLogin.edtTitle
					.setText(cachedPlatform == null ? entity.getTitle()
							: cachedPlatform.getTitle());

			// Marked done even when no upload entry exists; the icon is not refreshed here.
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
			VideoDistributionRequest requestEntity = VideoDistributionRequest
					.getInstance();
			// Only the first matching entry is removed; returning right after the removal keeps
			// the index loop valid.
			for (int i = 0; i < requestEntity.getUpload().size(); i++) {
				if (requestEntity
						.getUpload()
						.get(i)
						.getPlatform()
						.equalsIgnoreCase("google-drive")) {
					requestEntity.getUpload().remove(i);
					// Removing the entry also clears the use-for-all mark and restores the plain
					// tab icon.
					fragmentLogin.checkUseForAll.setSelected(false);
					isDoneSettings = false;

					resetTabIcon();
					return;
				}
			}
		}
	}

	private void resetTabIcon() {
		if (isDoneSettings) {
			// Needs tabs and position from setTabView to have been set first.
			tabs.setTabIcon(position, R.drawable.gdchkd);
		} else {
			tabs.resetTabIconAt(position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnConnect:
			connectWithGoogleDrive();
			break;
		case R.id.checkUseForAll:
			fragmentLogin.checkUseForAll.setSelected(true);
			// The trimmed title is copied into the shared video entity before
			// advanceSettingsFragment, set through setBaseFragment, applies it to the other tabs.
			entity.setTitle(fragmentLogin.edtTitle.getText().toString().trim());
			advanceSettingsFragment.useForAll(position);
			break;
		case R.id.btnDone:
			onDoneSettingsClicked(true);
			break;
		}
	}

	private void connectWithGoogleDrive() {
		GoogleDriveHelper.getInstance().login(new GoogleDriveListener() {
			@Override
			public void onFailure(String message, Exception ex) {
				UIHelper.showLongToastInCenter(mainActObj, message);
			}

			@Override
			public void onSuccess(RefreshTokenInfo refreshTokenInfo) {
				resetViews();
				checkAndPopulateUiFromVideoRequest(false);
			}
		});
	}

	private void onDoneSettingsClicked(boolean shouldRefreshIcon) {
		String platform = "google-drive";
		// When the video is not supported for this platform, a toast names the platform's maximum
		// duration, formatted from getPlatformMaxDuration, and returns without validating or
		// saving.
		if (!advanceSettingsFragment.isSupportedPlatform(platform)) {
			String strMsg = String.format(getString(R.string.long_duration_video_msg), getFormatedTime(advanceSettingsFragment.getPlatformMaxDuration(
							platform, 0L)), Constants.getName(platform));
			UIHelper.showLongToastInCenter(mainActObj, strMsg);
			return;
		} else if (validateFormData() == Constants.SUCCESS) {
			PlatformInfoRequest platformRequest = null;
			VideoDistributionRequest requestEntity = VideoDistributionRequest.getInstance();
			// The existing entry is reused, so repeated Done clicks update one entry rather than
			// appending duplicates.
			for (int i = 0; i < requestEntity.getUpload().size(); i++) {
				if (requestEntity.getUpload().get(i).getPlatform()
						.equalsIgnoreCase("google-drive")) {
					platformRequest = requestEntity.getUpload().get(i);
					break;
				}
			}
			if (platformRequest == null) {
				platformRequest = new PlatformInfoRequest();
				requestEntity.getUpload().add(platformRequest);
			}

			// Tokens are copied from the helper's current refresh info on every Done, so a
			// repeated Done stores the latest ones.
			RefreshTokenInfo info = GoogleDriveHelper.getInstance()
					.getRefreshInfo();
			platformRequest.setAccess_token(info.getAccess_token());
			platformRequest.setRefresh_token(info.getRefresh_token());
			platformRequest.setPlatform("google-drive");
			platformRequest.setTitle(fragmentLogin.edtTitle.getText().toString().trim());
			isDoneSettings = true;
			// onBackPressed passes false, so a save on leaving does not touch the tab icon.
			if (shouldRefreshIcon) {
				resetTabIcon();
			}
		}
	}

	private int validateFormData() {
		int iRet = Constants.SUCCESS;
		Resources res = getResources();
		// The title is trimmed first, so a title of only spaces counts as empty.
		if (fragmentLogin.edtTitle.getText().toString().trim().length() == 0) {
			iRet = Constants.EMPTY_COMPULSARY_FIELDS;
			String text = String.format(res.getString(R.string.empty_field_error),
					getString(R.string.title));
			fragmentLogin.edtTitle.setError(Html.fromHtml("<font color='red'>"
					+ text + "</font>"));
		}
		return iRet;
	}

	@Override
	public void onBackPressed() {
		// Saves only after a flagged user edit while still logged in; onDoneSettingsClicked still
		// validates, so an empty title shows its error instead of saving.
		if (shouldSaveSettings && GoogleDriveHelper.getInstance().isLogin()) {
			onDoneSettingsClicked(false);
		}
	}
}
