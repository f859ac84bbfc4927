/*
 * Edits the Facebook upload settings for one video (title, description, wall posting and chosen
 * pages and groups) and keeps them as the Facebook entry in the shared VideoDistributionRequest
 * upload list. setVideoInformation fills the form, first from a cached platform request or the
 * video itself, then from any Facebook entry already in the shared request. Any later edit calls
 * checkAndResetRequest, which drops that entry and clears the tab's done icon. Done, or back after
 * a user edit, validates the form, writes the entry again, stores the wall, page and group choices
 * in preferences and marks the tab. Page and group selections are held as comma-joined id strings,
 * and the Facebook login state decides whether the connect panel or the form is shown.
 */
package com.braletro.vidoctopus.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braletro.vidoctopus.MainActivity;
import com.braletro.vidoctopus.MyApplication;
import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.auth.facebook.FacebookHelper;
import com.braletro.vidoctopus.auth.facebook.FacebookLoginSessionCallback;
import com.braletro.vidoctopus.constants.Constants;
import com.braletro.vidoctopus.dialogs.SelectableListDialog;
import com.braletro.vidoctopus.entities.FacebookGroup;
import com.braletro.vidoctopus.entities.FacebookPage;
import com.braletro.vidoctopus.entities.SelectableEntity;
import com.braletro.vidoctopus.entities.VideoInfoObtained;
import com.braletro.vidoctopus.helpers.PreferenceHelper;
import com.braletro.vidoctopus.helpers.Strings;
import com.braletro.vidoctopus.helpers.UIHelper;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.requests.PlatformInfoRequest;
import com.braletro.vidoctopus.requests.VideoDistributionRequest;
import com.braletro.vidoctopus.ui.viewholder.FragmentFacebook;
import com.braletro.vidoctopus.ui.views.PagerSlidingTabStrip;
import com.braletro.vidoctopus.ui.views.TitleBar;

import java.util.ArrayList;
import java.util.Arrays;

public class FacebookFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Index of this fragment's tab in the strip, set by setTabView; it picks the tab whose icon
	 * changes and is passed to useForAll.
	 */
	private int position;
	/**
	 * View holder built once in onViewCreated and then kept, so a recreated view reuses the same
	 * widgets, listeners and entered text.
	 */
	private FragmentFacebook fragmentLogin;
	private PagerSlidingTabStrip tabs;
	private AdvanceSettingsFragment advanceSettingsFragment;
	/**
	 * Video given to setVideoInformation; its title and description are the fallback form text,
	 * and use-for-all writes the form's text back into it.
	 */
	private VideoInfoObtained entity = null;
	private boolean isWallChecked = true;
	/**
	 * Comma-joined ids of the chosen groups; an empty string means none are chosen. pageId below
	 * follows the same rule.
	 */
	private String groupId = "";
	private String pageId = "";
	/**
	 * Only while this is true does an edit look for the Facebook upload entry and remove it; Done
	 * sets it and a removal clears it.
	 */
	private boolean isDoneSettings = false;
	private TitleBar titleBar;
	private View.OnTouchListener touchDelegate;
	private View.OnClickListener clickDelegate;
	private MainActivity mainActObj;
	private MyApplication application;
	/**
	 * Set only by user edits and cleared by cancelSelection and setVideoInformation; onBackPressed
	 * saves the form only while it is true.
	 */
	private boolean shouldSaveSettings = false;
	private boolean hasTextWatchers = false;
	/**
	 * Facebook entry picked from the list given to setVideoInformation, or null when that list has
	 * none.
	 */
	private PlatformInfoRequest cachedPlatform;

	public static FacebookFragment newInstance() {
		return new FacebookFragment();
	}

	/**
	 * Read by resetViews, so it must be set before the view is created for the scroll view to use
	 * it.
	 */
	public void setOnTouchListener(View.OnTouchListener delegate) {
		touchDelegate = delegate;
	}

	/**
	 * Bound to the down-arrow button only when the view holder is first built, so it must be set
	 * before the first onViewCreated.
	 */
	public void setOnClickListener(View.OnClickListener delegate) {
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
		View view;

		// Once the holder exists, its saved root view is returned instead of a new inflation,
		// which keeps the form's state across view recreation.
		if (fragmentLogin == null) {
			view = inflater.inflate(R.layout.fragment_facebook, null);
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
			fragmentLogin = new FragmentFacebook(view);
			fragmentLogin.imgBtnDownarrow.setOnClickListener(clickDelegate);
			fragmentLogin.imgBtnDownarrow.setVisibility(View.GONE);
			fragmentLogin.txtConnect
					.setCompoundDrawablePadding((int) (20 * ViewFactory
							.getInstance().getWidthRatio()));
			fragmentLogin.txtDone.setCompoundDrawablePadding((int) (20 * ViewFactory
					.getInstance().getWidthRatio()));

			// Padding scales with the screen width ratio; for example a ratio of 1.5 gives (int)
			// 28.5 = 28 pixels on every side.
			int padding = (int) (19 * ViewFactory.getInstance().getWidthRatio());

			fragmentLogin.txtGroup.setPadding(padding, padding, padding,
					padding);
			fragmentLogin.txtPage.setPadding(padding, padding, padding, padding);
		}

		resetViews();
		// A token refresh is requested only when a Facebook login already exists.
		if (FacebookHelper.getInstance().getIsFBLogin()) {
			FacebookHelper.getInstance().refreshAccessToken();
		}
	}

	/**
	 * Logged in, the form is shown and bound; logged out, only the connect panel is. The first
	 * logged-in call adds the text watchers to the title and description fields.
	 */
	private void resetViews() {
		if (FacebookHelper.getInstance().getIsFBLogin()) {
			fragmentLogin.rltConnect.setVisibility(View.GONE);
			fragmentLogin.scrollMain.setVisibility(View.VISIBLE);

			fragmentLogin.scrollMain.setOnTouchListener(touchDelegate);
			fragmentLogin.btnDone.setOnClickListener(this);
			fragmentLogin.checkWallPost.setOnClickListener(this);
			fragmentLogin.checkWallPost.setSelected(isWallChecked);
			fragmentLogin.txtPage.setOnClickListener(this);
			fragmentLogin.txtGroup.setOnClickListener(this);
			fragmentLogin.checkUseForAll.setOnClickListener(this);
			// The kept view holder keeps its watchers, so they are added only once.
			if (hasTextWatchers)
				return;
			hasTextWatchers = true;
			fragmentLogin.edtTitle.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					checkAndResetRequest();
					// Only a change that starts after position 0 or replaces existing text marks
					// the settings for saving; filling an empty field, as setText("Clip") does
					// with start 0 and before 0, does not. Every change still drops a finished
					// upload entry.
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

			fragmentLogin.edtDescription
					.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							// Same rule as the title watcher: every change drops a finished entry,
							// but filling an empty field from position 0 does not mark a save.
							checkAndResetRequest();
							if (start != 0 || before != 0) {
								shouldSaveSettings = true;
							}
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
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
	public void disableFragment() {
		super.disableFragment();
		// Hides the whole form while the tab is disabled; enableFragment shows it again.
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

	public void setBaseFragment(AdvanceSettingsFragment fragment) {
		advanceSettingsFragment = fragment;
	}

	@Override
	public void setTabView(PagerSlidingTabStrip tab, int position) {
		super.setTabView(tab, position);
		tabs = tab;
		this.position = position;
	}

	@Override
	public void cancelSelection() {
		super.cancelSelection();
		// Cancelling drops any finished Facebook entry and forgets pending edits, so a later back
		// press saves nothing.
		checkAndResetRequest();
		shouldSaveSettings = false;
	}

	@Override
	public void setVideoInformation(VideoInfoObtained entity,
			ArrayList<PlatformInfoRequest> cachedPlatformRequest, boolean isUseForAll) {
		// Java asserts run only when enabled, so a null entity is not stopped here and would fail
		// later when its title is read.
		assert (entity != null);
		this.entity = entity;
		this.cachedPlatform = null;
		// The match on "facebook" here is case-sensitive, and only the first matching entry is
		// used.
		for (PlatformInfoRequest cachedPlatform : cachedPlatformRequest) {
			if (cachedPlatform.getPlatform().equals("facebook")) {
				this.cachedPlatform = cachedPlatform;
				break;
			}
		}
		// Without a cached entry the form starts with no groups or pages and wall posting on; with
		// one, the wall box is checked only when post_on_wall is exactly "1".
		groupId = this.cachedPlatform == null ? "" : this.cachedPlatform.getGroup_id();
		pageId = this.cachedPlatform == null ? "" : this.cachedPlatform.getPage_id();
		isWallChecked = this.cachedPlatform == null ? true : this.cachedPlatform.getPost_on_wall().equals("1");
		fragmentLogin.checkWallPost.setSelected(isWallChecked);
		// The labels go back to their placeholders first, because checkAndPopulatePagesAndGroups
		// rewrites a label only when its id string is non-empty.
		fragmentLogin.txtGroup.setText(R.string.select_groups);
		fragmentLogin.txtPage.setText(R.string.select_pages);
		fragmentLogin.checkUseForAll.setSelected(false);
		// Runs before the request is read, so ids from an existing Facebook entry in the shared
		// request replace the cached ones.
		checkAndPopulatePagesAndGroups();
		checkAndPopulateUiFromVideoRequest(isUseForAll);
		// Filling the form for a video is no edit of the user's, so back does not save it.
		shouldSaveSettings = false;
	}

	/**
	 * When the shared request has a Facebook entry, the form takes its text, ids and wall flag.
	 * The entry counts as done unless isUseForAll is set. For example, with isUseForAll true the
	 * entry's pages, groups and wall flag stay, isDoneSettings is false and the tab icon is reset,
	 * and the block below then replaces title and description with the cached or video values.
	 */
	private void checkAndPopulateUiFromVideoRequest(boolean isUseForAll) {
		isDoneSettings = false;
		VideoDistributionRequest requestEntity = VideoDistributionRequest
				.getInstance();

		if (requestEntity != null && requestEntity.getUpload().size() > 0) {
			for (int i = 0; i < requestEntity.getUpload().size(); i++) {
				if (requestEntity.getUpload().get(i).getPlatform()
						.equalsIgnoreCase("facebook")) {
					fragmentLogin.edtTitle.setText(requestEntity.getUpload()
							.get(i).getTitle());
					fragmentLogin.edtDescription.setText(requestEntity
							.getUpload().get(i).getDescription());
					pageId = requestEntity.getUpload().get(i).getPage_id();
					groupId = requestEntity.getUpload().get(i).getGroup_id();
					// Comparing from the literal side treats a null post_on_wall as unchecked
					// instead of throwing.
					isWallChecked = "1".equals(requestEntity.getUpload().get(i)
							.getPost_on_wall());
					checkAndPopulatePagesAndGroups();
					fragmentLogin.checkWallPost.setSelected(isWallChecked);
					isDoneSettings = !isUseForAll;
					resetTabIcon();
					break;
				}
			}
		}
		// Reached when there is no Facebook entry or use-for-all applies; afterwards the form
		// counts as done either way.
		if (!isDoneSettings) {
			fragmentLogin.edtTitle.setText(cachedPlatform == null ? entity.getTitle() : cachedPlatform.getTitle());
			fragmentLogin.edtDescription.setText(cachedPlatform == null ? entity.getDescription() : cachedPlatform.getDescription());
			isDoneSettings = true;
		}
	}

	/**
	 * Turns each id string into lines of "► name" joined by blank lines. Ids that FacebookHelper
	 * cannot resolve are dropped; for example groupId "11,22" with only 22 known shows one line,
	 * and if none resolve the label becomes an empty string. An empty id string leaves its label
	 * as it is.
	 */
	private void checkAndPopulatePagesAndGroups() {
		if (!Strings.isNullOrEmpty(groupId)) {
			ArrayList<String> selectedIds = new ArrayList<String>(
					Arrays.asList(groupId.split(",")));
			ArrayList<String> selectedNames = new ArrayList<String>();
			FacebookGroup group;
			for (String _id : selectedIds) {
				group = FacebookHelper.getInstance().getFacebookGroupFromId(_id);
				if (group != null) {
					selectedNames.add(new String("\u25BA "
							+ group.getGroup_name()));
				}
			}
			fragmentLogin.txtGroup.setText(TextUtils.join("\n\n", selectedNames));
		}
		if (!Strings.isNullOrEmpty(pageId)) {
			ArrayList<String> selectedIds = new ArrayList<String>(
					Arrays.asList(pageId.split(",")));
			ArrayList<String> selectedNames = new ArrayList<String>();
			FacebookPage page;
			for (String _id : selectedIds) {
				page = FacebookHelper.getInstance().getFacebookPageFromId(_id);
				if (page != null) {
					selectedNames.add(new String("\u25BA "
							+ page.getPage_name()));
				}
			}
			fragmentLogin.txtPage.setText(TextUtils.join("\n\n", selectedNames));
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnConnect:
			// A fresh session callback is set before each login; on success the form replaces the
			// connect panel and is filled from the shared request without use-for-all.
			FacebookHelper.getInstance().setFacebookSessionDelegate(
					new FacebookLoginSessionCallback() {
						@Override
						public void onLoginSuccess() {
							resetViews();
							checkAndPopulateUiFromVideoRequest(false);
						}

						@Override
						public void onLogoutSuccess() {
						}

						@Override
						public void onError(Exception exception) {
							// Errors without a message show nothing.
							if (exception != null && !Strings.isNullOrEmpty(exception.getMessage())) {
								UIHelper.showLongToastInCenter(mainActObj, exception.getMessage());
							}
						}
                    }
            );
			FacebookHelper.getInstance().login();
			break;
		case R.id.checkUseForAll:
			// Use-for-all copies the trimmed text into the video entity and lets the settings
			// fragment apply it from this tab's position; it does not pass through validation.
			fragmentLogin.checkUseForAll.setSelected(true);
			entity.setTitle(fragmentLogin.edtTitle.getText().toString().trim());
			entity.setDescription(fragmentLogin.edtDescription.getText()
					.toString().trim());
			advanceSettingsFragment.useForAll(position);
			break;
		case R.id.btnDone:
			onDoneSettingsClicked(true);
			break;
		case R.id.checkWallPost:
			// Toggling the wall box counts as a user edit and drops any finished entry.
			isWallChecked = !isWallChecked;
			fragmentLogin.checkWallPost.setSelected(isWallChecked);
			checkAndResetRequest();
			shouldSaveSettings = true;
			break;
		case R.id.txtPage:
			fetchPages();
			break;
		case R.id.txtGroup:
			fetchGroups();
			break;
		default:
			break;
		}
	}

	/**
	 * Makes an edit undo a finished setting: the first Facebook entry is removed from the shared
	 * upload list, use-for-all is unchecked and the tab icon is reset. It does nothing unless
	 * isDoneSettings is true.
	 */
	private void checkAndResetRequest() {
		if (isDoneSettings) {
			VideoDistributionRequest requestEntity = VideoDistributionRequest
					.getInstance();

			for (int i = 0; i < requestEntity.getUpload().size(); i++) {
				if (requestEntity.getUpload().get(i).getPlatform()
						.equalsIgnoreCase("facebook")) {
					// The loop stops right after the removal, so the index shift that remove
					// causes does not matter.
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
			tabs.setTabIcon(position, R.drawable.fbchkd);
		} else {
			tabs.resetTabIconAt(position);
		}
	}

	private void fetchPages() {
		ArrayList<FacebookPage> dataArray = FacebookHelper.getInstance()
				.getFacebookPages();
		// A null or empty page list shows a toast instead of an empty dialog; fetchGroups follows
		// the same rule for groups.
		if (dataArray == null || dataArray.size() == 0) {
			UIHelper.showLongToastInCenter(mainActObj, R.string.no_page_found);
		} else {
			openPagesPopup(dataArray);
		}
	}

	private void fetchGroups() {
		ArrayList<FacebookGroup> dataArray = FacebookHelper.getInstance()
				.getFacebookGroups();
		if (dataArray == null || dataArray.size() == 0) {
			UIHelper.showLongToastInCenter(mainActObj, R.string.no_group_found);
		} else {
			openGroupsPopup(dataArray);
		}
	}

	/**
	 * Builds one selectable row per page, marks rows whose id is in pageId, and gives each a small
	 * Graph picture URL that carries the current access token.
	 */
	private void openPagesPopup(ArrayList<FacebookPage> pages) {
		SelectableListDialog dialog = new SelectableListDialog();
		ArrayList<SelectableEntity> aryCategories = new ArrayList<SelectableEntity>();
		SelectableEntity entity;
		ArrayList<String> selectedIds = null;

		if (!Strings.isNullOrEmpty(pageId)) {
			selectedIds = new ArrayList<String>(
					Arrays.asList(pageId.split(",")));
		}

		for (FacebookPage info : pages) {
			entity = new SelectableEntity();

			// With no pages chosen, rows keep the entity's default selection.
			if (selectedIds != null)
				entity.setSelected(selectedIds.contains(info.getPage_id()));

			entity.set_id(info.getPage_id());
			entity.setTitle(info.getPage_name());
			entity.setPicUri("https://graph.facebook.com/" + info.getPage_id()
					+ "/picture?type=small&access_token="
					+ FacebookHelper.getInstance().getAccessToken());
			aryCategories.add(entity);
		}

		SelectableEntity[] entityArray = new SelectableEntity[aryCategories
				.size()];
		SelectableEntity[] entitiesArray = aryCategories.toArray(entityArray);

		dialog.setOniSimpleListOnlyDialog(new SelectableListDialog.iSelectableListDialog() {

			@Override
			public void onItemsSelected(ArrayList<SelectableEntity> entities) {
				boolean flagReset = false;
				if (entities.size() > 0) {
					ArrayList<String> ids;
					ArrayList<String> names;
					ids = new ArrayList<String>();
					names = new ArrayList<String>();

					for (SelectableEntity item : entities) {
						ids.add(item.get_id());
						names.add(new String("\u25BA " + item.getTitle()));
					}

					fragmentLogin.txtPage.setText(TextUtils.join("\n\n", names));
					// The new selection counts as a change only when its joined ids differ from
					// pageId; for example "1,2" chosen again in the same order keeps the entry,
					// while "2,1" drops it.
					if (!pageId.equals(TextUtils.join(",", ids))) {
						pageId = TextUtils.join(",", ids);
						flagReset = true;
					}
				} else {
					// Clearing the selection always counts as a change, even when pageId was
					// already empty.
					fragmentLogin.txtPage.setText(R.string.select_pages);
					pageId = "";
					flagReset = true;
				}
				if (flagReset) {
					checkAndResetRequest();
					shouldSaveSettings = true;
				}
			}
		}, getString(R.string.select_pages_title),
				R.drawable.title_info, entitiesArray);
		dialog.show(getFragmentManager(), "SimpleListOnlyDialog");
	}

	/**
	 * Works like openPagesPopup, but over groups, groupId and the group label.
	 */
	private void openGroupsPopup(ArrayList<FacebookGroup> groups) {
		SelectableListDialog dialog = new SelectableListDialog();
		ArrayList<SelectableEntity> aryCategories = new ArrayList<SelectableEntity>();
		SelectableEntity entity;
		ArrayList<String> selectedIds = null;

		if (!Strings.isNullOrEmpty(groupId)) {
			selectedIds = new ArrayList<String>(
					Arrays.asList(groupId.split(",")));
		}

		for (FacebookGroup info : groups) {
			entity = new SelectableEntity();

			if (selectedIds != null) {
				entity.setSelected(selectedIds.contains(info.getGroup_id()));
			}

			entity.set_id(info.getGroup_id());
			entity.setTitle(info.getGroup_name());
			entity.setPicUri("https://graph.facebook.com/" + info.getGroup_id()
					+ "/picture?type=small&access_token="
					+ FacebookHelper.getInstance().getAccessToken());
			aryCategories.add(entity);
		}

		SelectableEntity[] entityArray = new SelectableEntity[aryCategories
				.size()];
		SelectableEntity[] entitiesArray = aryCategories.toArray(entityArray);

		dialog.setOniSimpleListOnlyDialog(new SelectableListDialog.iSelectableListDialog() {

			@Override
			public void onItemsSelected(ArrayList<SelectableEntity> entities) {
				boolean flagReset = false;
				if (entities.size() > 0) {
					ArrayList<String> ids;
					ArrayList<String> names;
					ids = new ArrayList<String>();
					names = new ArrayList<String>();

					for (SelectableEntity item : entities) {
						ids.add(item.get_id());
						names.add(new String("\u25BA " + item.getTitle()));
					}

					fragmentLogin.txtGroup.setText(TextUtils.join("\n\n", names));
					if (!groupId.equals(TextUtils.join(",", ids))) {
						groupId = TextUtils.join(",", ids);
						flagReset = true;
					}
				} else {
					fragmentLogin.txtGroup.setText(R.string.select_groups);
					groupId = "";
					flagReset = true;
				}
				if (flagReset) {
					checkAndResetRequest();
					shouldSaveSettings = true;
				}
			}
		}, getString(R.string.select_groups_title),
				R.drawable.title_info, entitiesArray);
		dialog.show(getFragmentManager(), "SimpleListOnlyDialog");
	}

	/**
	 * The duration check runs first: an unsupported video only shows a toast naming the platform's
	 * maximum duration. Back-press saves pass false, so the entry is written but the tab icon is
	 * left unchanged.
	 */
	private void onDoneSettingsClicked(boolean resetTabIcon) {
		String platform = "facebook";

		if (!advanceSettingsFragment.isSupportedPlatform(platform)) {
			String strMsg = String.format(
					getString(R.string.long_duration_video_msg),
					getFormatedTime(advanceSettingsFragment.getPlatformMaxDuration(
							platform, 0)),
					Constants.getName(platform));
			UIHelper.showLongToastInCenter(mainActObj, strMsg);
		} else {
			// 4000 is validateFormData's success code.
			if (validateFormData() == Constants.SUCCESS) {
				PlatformInfoRequest platformRequest = null;
				VideoDistributionRequest requestEntity = VideoDistributionRequest
						.getInstance();
				// An existing Facebook entry is updated in place, and a new one is added only when
				// none is found, so Done adds no second entry.
				for (int i = 0; i < requestEntity.getUpload().size(); i++) {
					if (requestEntity.getUpload().get(i).getPlatform()
							.equalsIgnoreCase("facebook")) {
						platformRequest = requestEntity.getUpload().get(i);
						break;
					}
				}
				if (platformRequest == null) {
					platformRequest = new PlatformInfoRequest();
					requestEntity.getUpload().add(platformRequest);
				}
				platformRequest.setPlatform("facebook");
				platformRequest.setAccess_token(FacebookHelper.getInstance()
						.getAccessToken());
				platformRequest.setTitle(fragmentLogin.edtTitle.getText()
						.toString().trim());

				platformRequest.setDescription(fragmentLogin.edtDescription
						.getText().toString().trim());

				platformRequest.setPage_id(pageId);
				platformRequest.setGroup_id(groupId);
				// Stored as "1" or "0", the same strings setVideoInformation and the request
				// reader compare against.
				platformRequest.setPost_on_wall(isWallChecked ? "1" : "0");
				// The wall, page and group choices are also kept in preferences under these keys,
				// apart from the upload request.
				PreferenceHelper.getInstance().setString("key_facebook_wall_share", isWallChecked ? "1" : "0");
				PreferenceHelper.getInstance().setString("key_facebook_selected_pages", pageId);
				PreferenceHelper.getInstance().setString("key_facebook_selected_groups", groupId);

				isDoneSettings = true;
				if (resetTabIcon)
					resetTabIcon();
			}
		}
	}

	/**
	 * A title is required first, and its error is shown on the field. After that, at least one of
	 * the wall, a group or a page must be chosen; for example title "Trip" with the wall off and
	 * no ids shows a toast and returns EMPTY_COMPULSARY_FIELDS.
	 */
	private int validateFormData() {
		int result = Constants.EMPTY_COMPULSARY_FIELDS;
		Resources res = getResources();
		// Validate Title
		if (fragmentLogin.edtTitle.getText().toString().trim().length() == 0) {
			String text = String.format(res.getString(R.string.empty_field_error), getString(R.string.title));
			fragmentLogin.edtTitle.setError(Html.fromHtml("<font color='red'>" + text + "</font>"));
		} else if (!isWallChecked && Strings.isNullOrEmpty(groupId) && Strings.isNullOrEmpty(pageId)) {
			String text = getString(R.string.check_facebook_post_to_error_msg);
			UIHelper.showLongToastInCenter(mainActObj, text);
		}

		else {
			result = Constants.SUCCESS;
		}

		return result;
	}

	@Override
	public void onBackPressed() {
		// Back saves only after a user edit while logged in, and that save goes through the same
		// duration and form checks as Done.
		if (shouldSaveSettings && FacebookHelper.getInstance().getIsFBLogin()) {
			onDoneSettingsClicked(false);
		}
	}

}
