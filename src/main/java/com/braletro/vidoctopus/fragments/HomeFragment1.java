/*
 * Home screen fragment that shows the user's recent uploads in a horizontal list and starts every
 * way of picking a video: gallery, camera, a typed URL, Dropbox, Google Drive, a QR scan, or a
 * video or link shared into the app. Each path ends by building a VideoInfoObtained and passing it
 * to normalizeVideoInfoAndNavigateToSelectionScreen, which opens SelectionFragment. URL inputs
 * first go through VideoUrlRedirectionSyncTask, which follows HTTP redirects off the main thread
 * and tags the URL by host keyword before fetchVideo or the Drive helper takes over. The fields
 * offset, totalCount, isLoading and isRefresh are shared by fetchRecentVideos, onRefresh and the
 * scroll listener to page the list. isMenuOpen makes a tap while the side menu is showing close
 * the menu instead of acting. onCreate must run before onViewCreated, because it reads the
 * launching intent and builds the adapter that the list is bound to.
 */
package com.braletro.vidoctopus.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braletro.vidoctopus.Eula;
import com.braletro.vidoctopus.MainActivity;
import com.braletro.vidoctopus.MyApplication;
import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.auth.dailymotion.DailymotionHelper;
import com.braletro.vidoctopus.auth.dropbox.DropboxHelper;
import com.braletro.vidoctopus.auth.dropbox.DropboxSelectFileInfo;
import com.braletro.vidoctopus.auth.dropbox.DropboxSelectFileListener;
import com.braletro.vidoctopus.auth.facebook.FacebookHelper;
import com.braletro.vidoctopus.auth.gdrive.GoogleDriveFileSelectionHelper;
import com.braletro.vidoctopus.auth.gdrive.GoogleDriveSelectFileInfo;
import com.braletro.vidoctopus.auth.gdrive.GoogleDriveSelectFileListener;
import com.braletro.vidoctopus.auth.googleplus.GoogleplusHelper;
import com.braletro.vidoctopus.auth.instagram.InstagramHelper;
import com.braletro.vidoctopus.auth.twitter.TwitterHelper;
import com.braletro.vidoctopus.auth.vimeo.VimeoHelper;
import com.braletro.vidoctopus.auth.vine.VineHelper;
import com.braletro.vidoctopus.auth.youtube.YoutubeLoginHelper;
import com.braletro.vidoctopus.constants.Constants;
import com.braletro.vidoctopus.dialogs.EdtTxtOnlyDialog;
import com.braletro.vidoctopus.dialogs.IconListOnlyDialog;
import com.braletro.vidoctopus.dialogs.RateDialog;
import com.braletro.vidoctopus.dialogs.TxtOnlyDialog;
import com.braletro.vidoctopus.entities.BarcodeScanObtained;
import com.braletro.vidoctopus.entities.IconListItem;
import com.braletro.vidoctopus.entities.OverlayInfo;
import com.braletro.vidoctopus.entities.RecentItem;
import com.braletro.vidoctopus.entities.RecentPlatformItem;
import com.braletro.vidoctopus.entities.RecentUploadsObtained;
import com.braletro.vidoctopus.entities.VideoInfo;
import com.braletro.vidoctopus.entities.VideoInfoObtained;
import com.braletro.vidoctopus.helpers.BitmapHelper;
import com.braletro.vidoctopus.helpers.FFMpegHelper;
import com.braletro.vidoctopus.helpers.GoogleAnalyticsHelper;
import com.braletro.vidoctopus.helpers.OSHelper;
import com.braletro.vidoctopus.helpers.PreferenceHelper;
import com.braletro.vidoctopus.helpers.Strings;
import com.braletro.vidoctopus.helpers.UIHelper;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.requests.FeedbackRequest;
import com.braletro.vidoctopus.requests.FetchVideoRequest;
import com.braletro.vidoctopus.requests.RecentUploadsRequest;
import com.braletro.vidoctopus.ui.adapters.RecyclerViewAdapter;
import com.braletro.vidoctopus.ui.viewbinders.RecentUploadsBinder;
import com.braletro.vidoctopus.ui.viewholder.FragmentHome1;
import com.braletro.vidoctopus.ui.viewholder.ListItemRecentVideo;
import com.braletro.vidoctopus.ui.views.TitleBar;
import com.braletro.vidoctopus.webapi.CustomWebResponse;
import com.braletro.vidoctopus.webapi.GsonFactory;
import com.braletro.vidoctopus.webapi.Response;
import com.braletro.vidoctopus.webapi.WebServiceFactory;
import com.braletro.vidoctopus.webapi.WebServiceStringConverterFactory;
import com.braletro.vidoctopus.webapi.WebUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;

import zxing.library.DecodeCallback;
import zxing.library.ZXingFragment;

/**
 * Acts as the click listener for the home buttons, the menu entries, the title bar menu button and
 * the recent-upload items, and as the pull-to-refresh listener, so onClick and onRefresh are the
 * entry points for user input.
 */
public class HomeFragment1  extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	//region Variables
	public FragmentHome1 fragmentHome;
	private static final String TAG = "HomeFragment";
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult accepts only these two.
	 */
	private final int REQUEST_CODE_GALLERY = 1010;
	private final int REQUEST_CODE_CAMERA = 1011;
	private MainActivity mainActObj;
	private MyApplication application;
	/**
	 * Raw text from an ACTION_SEND text/plain intent; parsed and used once in onViewCreated.
	 */
	private String sharedVideoLink;

	/**
	 * Copy of an incoming video share intent; handled after a delay in onViewCreated and set back
	 * to null by handleVideoSelection.
	 */
	private Intent sharedIntent = null;
	private Intent getIntent = null;

	/**
	 * True once a video has been taken from device storage in handleVideoSelection; reset on view
	 * creation and on a QR scan, and copied into the VideoInfoObtained before navigation.
	 */
	private boolean isLocalUpload = false;
	private boolean isMenuOpen = false;
	private TitleBar titleBar;
	private RecyclerViewAdapter<RecentItem, ListItemRecentVideo> adapter;
	/**
	 * Number of list items already loaded, sent as the next page's offset; 0 means the next result
	 * replaces the list.
	 */
	private int offset = 0;
	/**
	 * Total upload count reported by the server; the scroll listener stops requesting pages once
	 * the adapter holds this many items.
	 */
	private int totalCount = 0;
	/**
	 * Set while a recent-uploads request is in flight so the scroll listener and onRefresh do not
	 * start a second one.
	 */
	private boolean isLoading = false;
	/**
	 * Set by onRefresh; while true, fetchRecentVideos neither adds nor removes the trailing
	 * loading placeholder row.
	 */
	private boolean isRefresh = false;
	/**
	 * Set in onCreate from the "history" intent extra and consumed in onViewCreated, once there is
	 * a view to navigate from.
	 */
	private boolean isNavigateToHistory = false;

	//endregion

	//region Initialization
	public HomeFragment1() {
		super();
	}
	
	public static HomeFragment1 newInstance() {
	    return new HomeFragment1();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			// When fragmentHome already exists, its rootView is returned again, so the listeners,
			// adapter and layout manager bound in onViewCreated stay in place; only a fresh
			// inflation is scaled by ViewFactory.
			View view = null;
			if(fragmentHome == null){
				view = inflater.inflate(R.layout.fragment_home1, null);
				ViewFactory.getInstance().scaleView(view);
			}
			else{
				view = fragmentHome.rootView;
			}
			
        return view;
	}

	/**
	 * Reads the activity's launching intent once: a history request, a shared text link or a
	 * shared video. It then clears that intent so a later creation of this fragment does not
	 * handle the same share again.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mainActObj = getMainActivity();
		application = (MyApplication) getActivity().getApplication();

		//region Intent Handling
		Intent intent = mainActObj.getIntent();
		// After setIntent(null) below, a later getIntent() on the activity returns null, so this
		// block runs only for an intent that has not been handled yet.
		if (intent != null && getIntent != intent) {
			if (intent.getBooleanExtra("history", false)) {
				isNavigateToHistory = true;
			} else {
				String action = intent.getAction();
				String type = intent.getType();
				if (Intent.ACTION_SEND.equals(action) && type != null) {
					if (type.equals("text/plain")) {
						sharedVideoLink = intent.getStringExtra(Intent.EXTRA_TEXT);
					} else if (type.startsWith("video/")) {
						// Copied because the activity's intent is cleared a few lines below.
						sharedIntent = new Intent(intent);
					}
				}
			}
		}
		//endregion
		mainActObj.setIntent(null);
		((MyApplication) mainActObj.getApplication()).setApplicationLoggedIn(true);
		// Marks the app as logged in before asking the activity to authenticate the user, then
		// shows the licence agreement through Eula.
		mainActObj.authenticateUser();

		Eula.show(mainActObj);

		// Built here, not in onViewCreated, so one adapter survives view reuse and exists before
		// the list is wired to it; the binder gets this fragment so that item taps arrive in
		// onClick as relMain.
		adapter = new RecyclerViewAdapter<>(mainActObj, new RecentUploadsBinder(mainActObj, this));
	}

	/**
	 * Replaces the list when offset is 0 (first page or refresh) and appends otherwise. A null
	 * list counts as empty, so the refresh spinner is still stopped.
	 */
	private void populateAdapter(ArrayList<RecentItem> items) {
		if (items == null) {
			items = new ArrayList<>();
		}

		if (offset == 0) {
			adapter.clearList();
		}

		adapter.addAll(items);
		items.clear();
		fragmentHome.swipeRefreshLayout.setRefreshing(false);
	}
	//endregion

	//region Lifecycle Handling
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(fragmentHome == null){
			fragmentHome = new FragmentHome1(view);
			//region Listeners
			fragmentHome.imgBtnQrScan.setOnClickListener(this);
			fragmentHome.imgBtnGallery.setOnClickListener(this);
			fragmentHome.imgBtnCamera.setOnClickListener(this);
			fragmentHome.imgBtnEnterUrl.setOnClickListener(this);
			fragmentHome.txtHistory.setOnClickListener(this);
			fragmentHome.txtScheduled.setOnClickListener(this);
			fragmentHome.txtChangePassword.setOnClickListener(this);
			fragmentHome.txtPlatforms.setOnClickListener(this);
			fragmentHome.txtAbout.setOnClickListener(this);
			fragmentHome.txtContactUs.setOnClickListener(this);
			fragmentHome.txtLogout.setOnClickListener(this);
			fragmentHome.txtRateApp.setOnClickListener(this);
			fragmentHome.txtTutorial.setOnClickListener(this);
			fragmentHome.txtSubscription.setOnClickListener(this);
			fragmentHome.txtDistribute.setOnClickListener(this);
			fragmentHome.lnrMenu.setOnClickListener(this);
			//endregion

			fragmentHome.txtRecentUploads.setCompoundDrawablePadding((int) (15 * ViewFactory.getInstance().getWidthRatio()));
			// The "recent uploads" header stays hidden until a fetch succeeds.
			fragmentHome.txtRecentUploads.setVisibility(View.GONE);

			// Adds a 10-unit gap, scaled the same way, to the right of every card except the last.
			fragmentHome.lstRecentUploads.addItemDecoration(new DividerItemDecoration((int)(10 * ViewFactory.getInstance().getWidthRatio())));

			LinearLayoutManager layoutManager = new LinearLayoutManager(mainActObj, LinearLayoutManager.HORIZONTAL, false);

			fragmentHome.lstRecentUploads.setLayoutManager(layoutManager);
			fragmentHome.lstRecentUploads.setHasFixedSize(false);
			fragmentHome.lstRecentUploads.setAdapter(adapter);
			fragmentHome.lstRecentUploads.setItemAnimator(new DefaultItemAnimator());
			// The scroll listener requests the next page when the end of the horizontal list comes
			// into view.
			fragmentHome.lstRecentUploads.addOnScrollListener(new RecyclerViewOnScrollListner(layoutManager));

			fragmentHome.swipeRefreshLayout.setOnRefreshListener(this);

			//region Share Video Intent Handling
			if (!Strings.isNullOrEmpty(sharedVideoLink)) {
				sharedVideoLink = sharedVideoLink.trim();
				if (sharedVideoLink.contains("\n")) {
					// Only a blank line (two line breaks, each optionally preceded by \r) splits
					// here; a text with single newlines stays whole, because element 0 is then the
					// entire string.
					String[] splitStr = sharedVideoLink.split("\\r?\\n\\r?\\n");
					sharedVideoLink = splitStr[0];
				}
				if (sharedVideoLink.contains(": ")) {
					String[] splitStr = sharedVideoLink.split(": ");
					sharedVideoLink = splitStr[splitStr.length - 1];
				}
				if (urlValidator(sharedVideoLink)) {
					if (OSHelper.isInternetAvailable(mainActObj)) {
						// The loading indicator started here is finished further down the
						// VideoUrlRedirectionSyncTask path, by its onPostExecute, fetchVideo or
						// the Dropbox parser.
						mainActObj.onLoadingStarted();
						new VideoUrlRedirectionSyncTask().execute(sharedVideoLink);
					} else {
						UIHelper.showConnectionErrorToast(mainActObj);
					}
				} else {
					String text = String.format(getString(R.string.invalid_field_error), getString(R.string.video_url));
					UIHelper.showLongToastInCenter(mainActObj, text);
				}
			} else if (sharedIntent != null) {
				// The shared video is handled one second later on the main thread, not during view
				// creation.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						handleVideoSelection(sharedIntent);
					}
				}, 1000);
			}
			//endregion

			if (PreferenceHelper.getInstance().getString("login_type", "local").equals("local")) {
				fragmentHome.dividerChangePassword.setVisibility(View.VISIBLE);
				fragmentHome.txtChangePassword.setVisibility(View.VISIBLE);
			} else {
				fragmentHome.dividerChangePassword.setVisibility(View.GONE);
				fragmentHome.txtChangePassword.setVisibility(View.GONE);
			}
		}

		if (isNavigateToHistory) {
			mainActObj.addFragment(HistoryFragment.newInstance(), "HistoryFragment");
			isNavigateToHistory = false;
		}
		isLocalUpload = false;
		FFMpegHelper.getInstance().emptyVidOctopusFolder();

		// The first page is reloaded on every view creation, including when the kept view is
		// reused.
		offset = 0;
		fetchRecentVideos();
	}

	/**
	 * Requests one page of at most Constants.MAX_FETCH_COUNT recent uploads starting at offset.
	 * Outside a refresh, a placeholder loading row is appended first and removed as the last item
	 * when the call returns either way. On success, offset becomes the adapter size: for example,
	 * a first page of 10 items sets offset to 10 for the next scroll request.
	 */
	private void fetchRecentVideos() {
		isLoading = true;
		RecentUploadsRequest request = new RecentUploadsRequest();
		request.setAction("history");
		request.setAuth_token(getUserAuthToken());
		request.setLimit("" + Constants.MAX_FETCH_COUNT);
		request.setOffset("" + offset);
		request.setMethod("recent");

		if (!isRefresh) {
			RecentItem item = new RecentItem();
			item.setLoadingItem(true);
			adapter.add(item);
		}

		WebServiceFactory.getInstance().getRecentUploads(request, new CustomWebResponse<Response<RecentUploadsObtained>>(mainActObj) {
			@Override
			public void success(Response<RecentUploadsObtained> response, retrofit.client.Response retrofitResponse) {
				if (!isRefresh) {
					// Removes the placeholder added above; this depends on nothing else having
					// been appended to the adapter while the request ran.
					adapter.removeItem(adapter.getItemCount() - 1);
				}
				isLoading = false;

				if (response.getResponse().equalsIgnoreCase("success")) {
					fragmentHome.txtRecentUploads.setVisibility(View.VISIBLE);
					String count = response.getResult().getTotal_count();
					if (!Strings.isNullOrEmpty(count)) {
						// totalCount is updated only when the server sends a non-empty count;
						// otherwise the previous value stays.
						totalCount = Integer.parseInt(count);
					}
					populateAdapter(response.getResult().getVideos());
					offset = adapter.getItemCount();
				} else {
					// On a non-success response the list is cleared only if offset is 0; the
					// header is hidden only when the list ends up empty.
					populateAdapter(null);
					if (adapter.getItemCount() == 0) {
						fragmentHome.txtRecentUploads.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void failure(RetrofitError cause) {
				// The error is first handed to CustomWebResponse's own failure handling; isLoading
				// is then reset so that scrolling or a refresh can try again.
				super.failure(cause);
				if (!isRefresh) {
					adapter.removeItem(adapter.getItemCount() - 1);
				}
				isLoading = false;
			}
		});
	}

	/**
	 * Adds right-hand spacing between cards by setting outRect.right on every item except the last
	 * adapter position, so no gap follows the final card.
	 */
	public class DividerItemDecoration extends RecyclerView.ItemDecoration {

		private final int mDividerWidth;

		public DividerItemDecoration(int mDividerWidth) {
			this.mDividerWidth = mDividerWidth;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1)// ignore last
				outRect.right = mDividerWidth;
		}
	}

	/**
	 * Keeps a reference to the title bar because onQrScanClicked later swaps the right-hand icon;
	 * the menu button's taps come to this fragment's onClick.
	 */
	@Override
	public void setTitleBar(TitleBar titleBar) {
		titleBar.hideButtons();
		titleBar.setVisibility(View.VISIBLE);
		titleBar.setTitleTxt(getString(R.string.app_name));
		titleBar.setSubTitleTxt(getString(R.string.caption));
		titleBar.showLogoButton(null, R.drawable.titlebar_logo);
		titleBar.showRightButton(this, R.drawable.titlebar_menu);
		this.titleBar = titleBar;
	}

	@Override
	public void setCurrentFrag() {
	}

	@Override
	public void setFragmentId() {
	}

	@Override
	public void onPause(){
		super.onPause();
	}
	//endregion

	//region On Click
	public void onClick(View v){
		switch (v.getId()) { 
	     	// A recent-upload card; its RecentItem is stored in the view tag under key_entity.
	     	case R.id.relMain:
				if(canPerformNormalAction()) {
					//open recent videos popup
					RecentItem recentItem = (RecentItem) v.getTag(R.string.key_entity);
					openRecentVideosDialog(recentItem);
				}
				break;
			case R.id.txtDistribute:
				if(canPerformNormalAction()) {
					UIHelper.showLongToastInCenter(mainActObj, getString(R.string.select_video_msg));
				}
				break;
			case R.id.imgBtnGallery:
				if(canPerformNormalAction()) {
					onGalleryClicked();
					GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Home Screen", "Gallery");
				}
				break;
			case R.id.imgBtnCamera:
				if(canPerformNormalAction()) {
					onCameraClicked();
					GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Home Screen", "Camera");
				}
				break;
			case R.id.imgBtnEnterUrl:
				if(canPerformNormalAction()) {
					openEnterUrlPopup();
					GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Home Screen", "Enter URL");
				}
				break;
			case R.id.imgBtnQrScan:
				if(canPerformNormalAction()) {
					onQrScanClicked();
					GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Home Screen", "QR Scan");
				}
				break;
			case R.id.lnrMenu:
				if(isMenuOpen) {
					fragmentHome.lnrMenu.setVisibility(View.GONE);
					isMenuOpen = false;
				}
				break;
	     	case R.id.txtHistory:
	     		fragmentHome.lnrMenu.setVisibility(View.GONE);
	     		isMenuOpen = false;
	     		//open history fragment
	     		mainActObj.addFragment(HistoryFragment.newInstance(),"HistoryFragment");
	     		GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Home Screen", "My Uploads");
	     		break;
	     	case R.id.txtScheduled:
	     		fragmentHome.lnrMenu.setVisibility(View.GONE);
	     		isMenuOpen = false;
	     		//open scheduled videos fragment
	     		mainActObj.addFragment(ScheduledVideosFragment.newInstance(),"ScheduleVideosFragment");
	     		GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Home Screen", "Scheduled Videos");
	     		break;
	     	case R.id.txtChangePassword:
	     		fragmentHome.lnrMenu.setVisibility(View.GONE);
	     		isMenuOpen = false;
	     		//open change password
	     		mainActObj.addFragment(ChangePasswordFragment.newInstance(),"ChangePasswordFragment");
	     		break;
	     	case R.id.txtSubscription:
	     		fragmentHome.lnrMenu.setVisibility(View.GONE);
	     		isMenuOpen = false;
	     		//open subscription plans
	     		mainActObj.addFragment(SubscriptionFragment.newInstance(),"SubscriptionFragment");
	     		break;
	     	case R.id.txtPlatforms:
	     		fragmentHome.lnrMenu.setVisibility(View.GONE);
	     		isMenuOpen = false;
	     		//open platforms fragment
	     		mainActObj.addFragment(PlatformsFragment.newInstance(),"PlatformsFragment");
	     		break;
	     	case R.id.txtContactUs:
	     		fragmentHome.lnrMenu.setVisibility(View.GONE);
	     		isMenuOpen = false;
	     		Intent i = new Intent(Intent.ACTION_VIEW);
	     		String url = getString(R.string.contact_us_link);
	     		if(!url.startsWith("http")){
	     			url = "http://"+url;
	     		}
	     		i.setData(Uri.parse(url));
	     		Intent chooser = Intent.createChooser(i, null);
	     		mainActObj.startActivity(chooser);
	     		GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Home Screen", "Contact Us");
	     		break;
			case R.id.txtRateApp:
				fragmentHome.lnrMenu.setVisibility(View.GONE);
				isMenuOpen = false;
				//rate popup
				openRatePopup();
				GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Home Screen", "Rate Vid Octopus");
				break;
	     	case R.id.txtTutorial:
	     		fragmentHome.lnrMenu.setVisibility(View.GONE);
				isMenuOpen = false;
				//open tutorial fragment
	     		mainActObj.addFragment(TutorialFragment.newInstance(true),"TutorialFragment");	
				break;
	     	case R.id.txtAbout:
	     		fragmentHome.lnrMenu.setVisibility(View.GONE);
				isMenuOpen = false;
				//open about fragment
	     		mainActObj.addFragment(AboutFragment.newInstance(),"AboutFragment");			
				break;	
	     	case R.id.txtLogout:
	     		fragmentHome.lnrMenu.setVisibility(View.GONE);
				isMenuOpen = false;
	     		openLogoutAlert(getString(R.string.logout_msg), getString(R.string.logout));
				break;
			case R.id.btnRight:
				if(canPerformNormalAction()) {
					fragmentHome.lnrMenu.setVisibility(View.VISIBLE);
					isMenuOpen = true;
				}
				// The menu tap is logged even when the tap only closed an open menu.
				GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Home Screen", "Menu");
				break;
		}	
		
	}
	
	/**
	 * Returns false and closes the menu when it is open, true otherwise, so callers must treat a
	 * false result as "tap consumed".
	 */
	private boolean canPerformNormalAction(){
		boolean canPerform = false;
		if(isMenuOpen)
		{
			fragmentHome.lnrMenu.setVisibility(View.GONE);
			isMenuOpen = false;
		}
		else
		{
			canPerform = true;
		}
		return canPerform;
	}

	/**
	 * Turns each platform the item was uploaded to into a dialog row whose data is that platform's
	 * video link. Tapping a row opens the link with ACTION_VIEW, or shows a toast when the link is
	 * empty.
	 */
	private void openRecentVideosDialog(RecentItem entity) {
		ArrayList<IconListItem> array = new ArrayList<>();
		for (RecentPlatformItem platform : entity.getPlatforms()) {
			IconListItem item = new IconListItem();
			item.setName(platform.getTitle());
			item.setResourceId(platform.getIcon());
			item.setData(platform.getVideo_link());
			array.add(item);
		}

		IconListOnlyDialog dialog = new IconListOnlyDialog();
		dialog.setOniSimpleListOnlyDialog(new IconListOnlyDialog.iIconListOnlyDialog() {
			@Override
			public void onItemClick(IconListItem entity) {
				dialog.dismiss();
				if (!Strings.isNullOrEmpty(entity.getData())) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(entity.getData()));
					startActivity(i);
				} else {
					UIHelper.showLongToastInCenter(mainActObj, R.string.video_link_not_found);
				}
			}
		}, getString(R.string.uploaded_to), R.drawable.title_info, array);
		dialog.setCancelable(true);
		dialog.show(getChildFragmentManager(), "IconListOnlyDialog");
	}

	public void onGalleryClicked(){
		try{
			Intent mediaChooser = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		    startActivityForResult(mediaChooser, REQUEST_CODE_GALLERY);
		}catch(Exception e){
			try{
				Intent mediaChooser = new Intent(Intent.ACTION_GET_CONTENT);
			    mediaChooser.setType("video/*");
			    startActivityForResult(mediaChooser, REQUEST_CODE_GALLERY);
			}catch(Exception ex){
				ex.printStackTrace();
				UIHelper.showLongToastInCenter(mainActObj, "Unable to get video");
			}
		}
	}

	/**
	 * Starts capture only when some app can handle ACTION_VIDEO_CAPTURE; otherwise the tap does
	 * nothing.
	 */
	public void onCameraClicked(){
	    Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
	    if (takeVideoIntent.resolveActivity(mainActObj.getPackageManager()) != null) {
	        startActivityForResult(takeVideoIntent, REQUEST_CODE_CAMERA);
	    }
	}

	/**
	 * The dialog validates its text as a URL. OK dismisses it only when the device is online, so
	 * an offline user can retry without retyping. The Dropbox and Google Drive buttons switch to
	 * the cloud pickers.
	 */
	private void openEnterUrlPopup() {
		EdtTxtOnlyDialog dialog = new EdtTxtOnlyDialog();
		dialog.setOniTxtOnlyDialog(new EdtTxtOnlyDialog.iEditTxtOnlyDialog() {
			@Override
			public void onOkClicked(String editTxt) {
				if (OSHelper.isInternetAvailable(mainActObj)) {
					mainActObj.onLoadingStarted();
					new VideoUrlRedirectionSyncTask().execute(editTxt);
					dialog.dismiss();
				} else {
					UIHelper.showConnectionErrorToast(mainActObj);
				}
			}

			@Override
			public void onDBClicked() {
				dialog.dismiss();
				selectDropboxFile();
			}

			@Override
			public void onGDClicked() {
				dialog.dismiss();
				selectGoogleDriveFile();
			}

			@Override
			public void cancelOnTouch() {
			}
		}, getString(R.string.enter_video_url), getString(R.string.enter_or_past_url), getString(R.string.ok), true, R.drawable.title_link, EdtTxtOnlyDialog.EditTextDialogValidations.url);
		dialog.setCancelable(true);
		dialog.show(getFragmentManager(), "EdtTxtOnlyDialog");
	}

	/**
	 * Accepts a picked Dropbox file only when its direct link ends in a supported video extension.
	 * A file has one version, so the High, Medium and Low entries all point to the same link.
	 */
	private void selectDropboxFile() {
		DropboxHelper.getInstance().selectFile(new DropboxSelectFileListener() {
			@Override
			public void onSuccess(DropboxSelectFileInfo fileInfo) {
				Log.v("HomeFragment", fileInfo.getDirectLink());
				if (!fileInfo.getDirectLink().toLowerCase().endsWith(".3gp") &&
						!fileInfo.getDirectLink().toLowerCase().endsWith(".3gp") &&
						!fileInfo.getDirectLink().toLowerCase().endsWith(".3gpp") &&
						!fileInfo.getDirectLink().toLowerCase().endsWith(".3gpp2") &&
						!fileInfo.getDirectLink().toLowerCase().endsWith(".avi") &&
						!fileInfo.getDirectLink().toLowerCase().endsWith(".mov") &&
						!fileInfo.getDirectLink().toLowerCase().endsWith(".mp4") &&
						!fileInfo.getDirectLink().toLowerCase().endsWith(".wmv") &&
						!fileInfo.getDirectLink().toLowerCase().endsWith(".m4v") &&
						!fileInfo.getDirectLink().toLowerCase().endsWith(".mpg") &&
						!fileInfo.getDirectLink().toLowerCase().endsWith(".mkv") &&
						!fileInfo.getDirectLink().toLowerCase().endsWith(".mpeg") &&
						!fileInfo.getDirectLink().toLowerCase().endsWith(".vob") &&
						!fileInfo.getDirectLink().toLowerCase().endsWith(".flv") &&
						!fileInfo.getDirectLink().toLowerCase().endsWith(".mts") &&
						!fileInfo.getDirectLink().toLowerCase().endsWith(".m2t") &&
						!fileInfo.getDirectLink().toLowerCase().endsWith(".ts") &&
						!fileInfo.getDirectLink().toLowerCase().endsWith(".dv")) {
					UIHelper.showLongToastInCenter(mainActObj, R.string.select_file_not_supported);
				} else {
					cancelVideoSelection();

					VideoInfoObtained info = new VideoInfoObtained();
					info.setTitle(fileInfo.getName());
					info.setThumb(fileInfo.getThumb());

					ArrayList<VideoInfo> vInfoArray = new ArrayList<>();
					VideoInfo vInfo = new VideoInfo();
					vInfo.setQuality("High");
					vInfo.setType("Unknown");
					vInfo.setVideo_url(fileInfo.getDirectLink());
					vInfoArray.add(vInfo);

					vInfo = new VideoInfo();
					vInfo.setQuality("Medium");
					vInfo.setType("Unknown");
					vInfo.setVideo_url(fileInfo.getDirectLink());
					vInfoArray.add(vInfo);

					vInfo = new VideoInfo();
					vInfo.setQuality("Low");
					vInfo.setType("Unknown");
					vInfo.setVideo_url(fileInfo.getDirectLink());
					vInfoArray.add(vInfo);

					info.setInfo(vInfoArray);
					normalizeVideoInfoAndNavigateToSelectionScreen(info, "dropbox");
				}
			}

			@Override
			public void onFailure(String message) {
				UIHelper.showLongToastInCenter(mainActObj, message);
			}
		});
	}

	/**
	 * Loading starts before the picker opens; a failure finishes it, and a success sends the
	 * file's web content link through VideoUrlRedirectionSyncTask, which finishes it later.
	 */
	private void selectGoogleDriveFile() {
		mainActObj.onLoadingStarted();
		GoogleDriveFileSelectionHelper.getInstance().openFileSelection(new GoogleDriveSelectFileListener() {
			@Override
			public void onSuccess(GoogleDriveSelectFileInfo fileInfo) {
				new VideoUrlRedirectionSyncTask().execute(fileInfo.getWebContentLink());
			}

			@Override
			public void onFailure(String message) {
				mainActObj.onLoadingFinished();
			}
		});
	}
	
	/**
	 * Shows the ZXing scanner and blanks the title bar's right button while it is up. On a decode,
	 * the scanner is popped off the back stack and the scanned text is sent to the server. A reply
	 * starting with "local" describes a file held by the server and is parsed after 500 ms; any
	 * other reply is read as JSON whose video_file URL goes through the redirect task.
	 */
	public void onQrScanClicked(){

		titleBar.showRightButton(null, R.drawable.transparent);

		ZXingFragment xf = new ZXingFragment();
		xf.setDecodeCallback(new DecodeCallback() {
			@Override
			public void handleBarcode(com.google.zxing.Result result, Bitmap barcodeBitmap, float scaleFactor) {
				if (result != null) {
					mainActObj.getSupportFragmentManager().popBackStack();
					String url = result.getText().trim();
					Log.e(TAG, "QR SCAN: " + url);
					isLocalUpload = false;
					mainActObj.onLoadingStarted();
					WebServiceStringConverterFactory.getInstance().getQrScanVideoInfo(url, new Callback<String>() {
						@Override
						public void success(final String qrResponse, retrofit.client.Response response) {
							mainActObj.onLoadingFinished();
							if (!Strings.isNullOrEmpty(qrResponse)) {
								if (!qrResponse.startsWith("local")) {
									BarcodeScanObtained brScan = null;
									try {
										// A parse error leaves brScan null, which leads to the
										// bad-QR toast below.
										brScan = GsonFactory.getConfiguredGson().fromJson(qrResponse, BarcodeScanObtained.class);
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (brScan != null && urlValidator(brScan.getVideo_file())) {
										if (OSHelper.isInternetAvailable(mainActObj)) {
											mainActObj.onLoadingStarted();
											new VideoUrlRedirectionSyncTask().execute(brScan.getVideo_file());
										} else {
											UIHelper.showConnectionErrorToast(mainActObj);
										}
									} else {
										UIHelper.showLongToastInCenter(mainActObj, R.string.bad_qr_scan_code);
									}
								} else {
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										@Override
										public void run() {
											populateVideoSectionFronServerFile(qrResponse.trim());
										}
									}, 500);
								}
							} else {
								UIHelper.showLongToastInCenter(mainActObj, R.string.bad_qr_scan_code);
							}
						}

						@Override
						public void failure(RetrofitError cause) {
							mainActObj.onLoadingFinished();
							// A failed lookup only stops the loading indicator; no message is
							// shown to the user.
							Log.e(TAG, "");
						}
					});
				}
			}
		});

		mainActObj.addFragmentOnce(xf, "ScanNowFragment");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if ((requestCode == REQUEST_CODE_GALLERY  || requestCode == REQUEST_CODE_CAMERA) && data != null) {
            	handleVideoSelection(data);
            }
        }
    }

	private void cancelVideoSelection() {
    }

    private void handleVideoSelection(Intent data) {
    	Uri returnUri = data.getData();
    	if (returnUri == null) {
    		returnUri = data.getParcelableExtra(Intent.EXTRA_STREAM);
    	}
        if (returnUri == null) {
            UIHelper.showLongToastInCenter(mainActObj, R.string.video_not_found);
        } else {
            if (returnUri.toString().startsWith("file")) {
                String filePath = WebUtil.getdecodedString(returnUri.toString().replace("file://", ""));
                File file = new File(filePath);
                returnUri = getVideoContentUrifromFile(file);
            }
            if (returnUri == null) {
                UIHelper.showLongToastInCenter(mainActObj, R.string.video_not_found);
            } else {
                isLocalUpload = true;
                Cursor returnCursor = mainActObj.getContentResolver().query(returnUri, null, null, null, null);
                if (returnCursor != null && returnCursor.moveToFirst()) {
                    int dataIndex = returnCursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    int nameIndex = returnCursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                    // Drops the extension by joining all dot-separated parts but the last, without
                    // dots: "my.clip.mp4" becomes "myclip". A name with no dot gives "", which
                    // normalizeVideoInfoAndNavigateToSelectionScreen later replaces with a default
                    // title.
                    String[] spliteName = returnCursor.getString(nameIndex).split("\\.");
                    String name = "";
                    for (int i = 0; i < spliteName.length - 1; i++) {
                        name += spliteName[i];
                    }
                    populateVideoSectionFronReturnedResult(returnCursor.getString(dataIndex), name);
                } else {
                    UIHelper.showLongToastInCenter(mainActObj, R.string.video_not_found);
                }
                // The cursor is closed whether or not a row was found.
                if (returnCursor != null) {
                    returnCursor.close();
                }
                sharedIntent = null;
            }
        }
    }
    
    /**
     * Reads the duration metadata in milliseconds and accepts only videos longer than three
     * seconds: "2500" gives false and "3001" gives true.
     */
    private boolean validateVideoSelected(String videoPath){
    	    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    	    retriever.setDataSource(mainActObj, Uri.fromFile(new File(videoPath)));
    	    String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    	    long timeInMillisec = Long.parseLong( time );
    	    return (timeInMillisec > 3000);
    }

	/**
	 * Finds the media-store row whose DATA column equals the absolute path and builds a content
	 * Uri from its _ID. If no row exists but the file does, a new row is inserted; otherwise it
	 * returns null. Images.Media.DATA and Video.Media.DATA are the same MediaColumns column.
	 */
	private Uri getVideoContentUrifromFile(File videoFile) {
		Uri uri = null;
		String filePath = videoFile.getAbsolutePath();
		Cursor cursor = mainActObj.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=? ", new String[]{filePath}, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + id);
		} else if (videoFile.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);
			uri = mainActObj.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		}
		return uri;
	}

	/**
	 * Checks run in order: size against the subscribed or unsubscribed limit, then duration, then
	 * extension; only a file that passes all three is sent on as a "local" video. The size message
	 * shows the limit in megabytes: a limit of 104857600 bytes appears as 100.
	 */
	private void populateVideoSectionFronReturnedResult(String filePath, String name) {
		File file = new File(filePath);
		String lowerCasePath = filePath.toLowerCase();
		Log.e(TAG, "file size : "+ file.length());
		if (file.length() > (application.isSubscribed() ? Constants.MAX_FILE_SIZE_SUBSCRIBED : Constants.MAX_FILE_SIZE_UNSUBSCRIBED)) {
			String text = String.format(getString(application.isSubscribed() ? R.string.file_too_large_msg_subscribed : R.string.file_too_large_msg_unsubscribed), (application.isSubscribed() ? Constants.MAX_FILE_SIZE_SUBSCRIBED : Constants.MAX_FILE_SIZE_UNSUBSCRIBED) / (1024 * 1024));
			openSimpleTextAlert(text, getString(R.string.file_too_large));
		} else if(!validateVideoSelected(filePath)){
			UIHelper.showLongToastInCenter(mainActObj, getString(R.string.file_too_short));
		} else if (!(lowerCasePath.endsWith(".3gp") || lowerCasePath.endsWith(".3gp") ||
				lowerCasePath.endsWith(".3gpp") || lowerCasePath.endsWith(".3gpp2") ||
				lowerCasePath.endsWith(".avi") || lowerCasePath.endsWith(".mov") || lowerCasePath.endsWith(".mp4") ||
				lowerCasePath.endsWith(".wmv") || lowerCasePath.endsWith(".m4v") || lowerCasePath.endsWith(".mpg") ||
				lowerCasePath.endsWith(".mkv") || lowerCasePath.endsWith(".mpeg") || lowerCasePath.endsWith(".vob") ||
				lowerCasePath.endsWith(".flv") || lowerCasePath.endsWith(".mts") || lowerCasePath.endsWith(".m2t") ||
				lowerCasePath.endsWith(".ts") || lowerCasePath.endsWith(".dv"))) {
			UIHelper.showLongToastInCenter(mainActObj, R.string.select_file_not_supported);
		} else {
			cancelVideoSelection();

			VideoInfoObtained info = new VideoInfoObtained();
			info.setTitle(name);

			ArrayList<VideoInfo> vInfoArray = new ArrayList<>();
			VideoInfo vInfo = new VideoInfo();
			vInfo.setQuality("High");
			vInfo.setType("Unknown");
			vInfo.setVideo_url(filePath);
			vInfoArray.add(vInfo);

			vInfo = new VideoInfo();
			vInfo.setQuality("Medium");
			vInfo.setType("Unknown");
			vInfo.setVideo_url(filePath);
			vInfoArray.add(vInfo);

			vInfo = new VideoInfo();
			vInfo.setQuality("Low");
			vInfo.setType("Unknown");
			vInfo.setVideo_url(filePath);
			vInfoArray.add(vInfo);

			info.setInfo(vInfoArray);
			normalizeVideoInfoAndNavigateToSelectionScreen(info, "local");
		}
	}

	/**
	 * Lets the host activity know whether the side menu is open.
	 */
	public boolean getisMenuOpen() {
		return isMenuOpen;
	}

	/**
	 * For any action other than "dropbox", asks the server's getVideoInfo for playable URLs,
	 * sending the action and the Facebook access token, then navigates with the action as the
	 * platform. Dropbox links are parsed on the device instead. Failure callbacks are left to
	 * CustomWebResponse.
	 */
	private void fetchVideo(String url, final String action) {
		if (!action.equals("dropbox")) {
			FetchVideoRequest request = new FetchVideoRequest();
			request.setAction(action);
			request.setMethod("getVideoInfo");
			request.setAccess_token(FacebookHelper.getInstance().getAccessToken());
			request.setVideo_url(url.trim());

			WebServiceFactory.getInstance().fetchVideoInfo(request, new CustomWebResponse<Response<VideoInfoObtained>>(mainActObj) {
				@Override
				public void success(Response<VideoInfoObtained> response, retrofit.client.Response retrofitResponse) {
					mainActObj.onLoadingFinished();
					if (response != null && response.getResponse().equalsIgnoreCase("success")) {
						cancelVideoSelection();
						normalizeVideoInfoAndNavigateToSelectionScreen(response.getResult(), action);
					} else if (response != null) {
						UIHelper.showLongToastInCenter(mainActObj, response.getMessage());
					} else {
						UIHelper.showLongToastInCenter(mainActObj, "Could not find video against URL");
					}
				}
			});
		} else {
			populateVideoSectionWithDropboxLink(url, action);
		}
	}

	/**
	 * Derives the title and extension from the last path segment of the decoded URL. For example,
	 * ".../s/abc/My%20Clip.mp4?dl=0" decodes to the segment "My Clip.mp4?dl=0", loses its query to
	 * give "My Clip.mp4", and yields the title "My Clip". A segment without "?" keeps an empty
	 * title, later replaced by the Dropbox default. Every branch stops the loading indicator.
	 */
	private void populateVideoSectionWithDropboxLink(String url,String action){
			Log.e(TAG,url);
			String urlDecoded = WebUtil.getdecodedString(url);
			Log.e(TAG,urlDecoded);
			String fileNameWithExtension = "";
			String[] urlSplit = urlDecoded.split("/");
			String fileName = "";
			if(urlSplit.length > 0) {
				fileNameWithExtension = urlSplit[urlSplit.length - 1];
				Log.e(TAG,fileNameWithExtension);
			}
			if(!Strings.isNullOrEmpty(fileNameWithExtension) && fileNameWithExtension.contains("?")) {
				fileNameWithExtension = fileNameWithExtension.split("\\?")[0];
				String[] fileNameWithExtensionSplite = fileNameWithExtension.split("\\.");
				for(int i = 0;i<fileNameWithExtensionSplite.length;i++){
					if(i != fileNameWithExtensionSplite.length-1){
						fileName += fileNameWithExtensionSplite[i];
					}
				}
				Log.e(TAG,"file name"+fileName);
			}
			if(!Strings.isNullOrEmpty(fileNameWithExtension)){
				if(!fileNameWithExtension.toLowerCase().endsWith(".3gp") &&
						!fileNameWithExtension.toLowerCase().endsWith(".3gp") &&
						!fileNameWithExtension.toLowerCase().endsWith(".3gpp") &&
						!fileNameWithExtension.toLowerCase().endsWith(".3gpp2") &&
						!fileNameWithExtension.toLowerCase().endsWith(".avi") &&
						!fileNameWithExtension.toLowerCase().endsWith(".mov") &&
						!fileNameWithExtension.toLowerCase().endsWith(".mp4") &&
						!fileNameWithExtension.toLowerCase().endsWith(".wmv") &&
						!fileNameWithExtension.toLowerCase().endsWith(".m4v") &&
						!fileNameWithExtension.toLowerCase().endsWith(".mpg") &&
						!fileNameWithExtension.toLowerCase().endsWith(".mkv") &&
						!fileNameWithExtension.toLowerCase().endsWith(".mpeg") &&
						!fileNameWithExtension.toLowerCase().endsWith(".vob") &&
						!fileNameWithExtension.toLowerCase().endsWith(".flv") &&
						!fileNameWithExtension.toLowerCase().endsWith(".mts") &&
						!fileNameWithExtension.toLowerCase().endsWith(".m2t") &&
						!fileNameWithExtension.toLowerCase().endsWith(".ts") &&
						!fileNameWithExtension.toLowerCase().endsWith(".dv")){
					UIHelper.showLongToastInCenter(mainActObj, R.string.select_file_not_supported);
					mainActObj.onLoadingFinished();
				}
				else{
					mainActObj.onLoadingFinished();
					cancelVideoSelection();

					VideoInfoObtained info = new VideoInfoObtained();
					info.setTitle(fileName);

					ArrayList<VideoInfo> vInfoArray = new ArrayList<>();
					VideoInfo vInfo = new VideoInfo();
					vInfo.setQuality("High");
					vInfo.setType("Unknown");
					vInfo.setVideo_url(urlDecoded);
					vInfoArray.add(vInfo);

					vInfo = new VideoInfo();
					vInfo.setQuality("Medium");
					vInfo.setType("Unknown");
					vInfo.setVideo_url(urlDecoded);
					vInfoArray.add(vInfo);

					vInfo = new VideoInfo();
					vInfo.setQuality("Low");
					vInfo.setType("Unknown");
					vInfo.setVideo_url(urlDecoded);
					vInfoArray.add(vInfo);

					info.setInfo(vInfoArray);
					normalizeVideoInfoAndNavigateToSelectionScreen(info, action);
				}
			}
			else{
				UIHelper.showLongToastInCenter(mainActObj, R.string.not_a_valid_url);
				mainActObj.onLoadingFinished();
			}
	}

	private void populateVideoSectionFronServerFile(String qrResponse) {
		String qrJsonResult = qrResponse.split("://", 2)[1];
		if (Strings.isNullOrEmpty(qrJsonResult)) {
			UIHelper.showLongToastInCenter(mainActObj, R.string.video_file_not_properly_uploaded);
		} else {
			BarcodeScanObtained brScan = null;
			try {
				brScan = GsonFactory.getConfiguredGson().fromJson(qrJsonResult, BarcodeScanObtained.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (brScan == null) {
				UIHelper.showLongToastInCenter(mainActObj, R.string.video_file_not_properly_uploaded);
			} else {
				cancelVideoSelection();

				VideoInfoObtained info = new VideoInfoObtained();
				info.setTitle(WebUtil.getdecodedString(brScan.getTitle()));
				info.setVid_start(brScan.getVid_start());
				info.setVid_end(brScan.getVid_end());
				// Scheduling is on only for the exact string "1"; privacy is private for "private"
				// in any case.
				info.setSchedule(brScan.getSchedule().equals("1"));
				info.setSchedule_date(brScan.getSchedule_date());
				info.setPrivate(brScan.getPrivacy().equalsIgnoreCase("private"));
				info.setQuality(brScan.getQuality());

				OverlayInfo olInfo = new OverlayInfo();
				olInfo.setWatermark_img(brScan.getWatermark_img());
				olInfo.setWatermark_pos(brScan.getWatermark_pos());
				olInfo.setWatermark_text(brScan.getWatermark_text());
				info.setOverlayInfo(olInfo);

				ArrayList<VideoInfo> vInfoArray = new ArrayList<>();
				VideoInfo vInfo = new VideoInfo();
				vInfo.setQuality("High");
				vInfo.setType("Unknown");
				vInfo.setVideo_url("");
				vInfoArray.add(vInfo);

				vInfo = new VideoInfo();
				vInfo.setQuality("Medium");
				vInfo.setType("Unknown");
				vInfo.setVideo_url("");
				vInfoArray.add(vInfo);

				vInfo = new VideoInfo();
				vInfo.setQuality("Low");
				vInfo.setType("Unknown");
				vInfo.setVideo_url("");
				vInfoArray.add(vInfo);

				info.setInfo(vInfoArray);

				info.setDescription(brScan.getDescription());
				info.setTags(brScan.getTags());
				info.setVideolink(brScan.getVideo_file());
				info.setSelectedPlatforms(brScan.getPlatform());
				info.setVidname(brScan.getVidname());
				info.setThumb(brScan.getThumbnail_file());

				normalizeVideoInfoAndNavigateToSelectionScreen(info, "local");
			}
		}
	}

	/**
	 * Shows a toast when there is no info list. For local videos with a path, a thumbnail path is
	 * set from BitmapHelper. An empty title gets a per-platform default. The isLocalUpload flag
	 * and the platform tag are copied in before SelectionFragment opens.
	 */
	private void normalizeVideoInfoAndNavigateToSelectionScreen(VideoInfoObtained videoInfo, String platform) {
		if (videoInfo == null || videoInfo.getInfo() == null) {
			UIHelper.showLongToastInCenter(mainActObj, R.string.video_not_found);
		} else {
			if (platform.equalsIgnoreCase("local") && !Strings.isNullOrEmpty(videoInfo.getInfo().get(0).getVideo_url())) {
				ThumbnailUtils.createVideoThumbnail(videoInfo.getInfo().get(0).getVideo_url(), MediaStore.Video.Thumbnails.MINI_KIND);
				videoInfo.setThumb(BitmapHelper.getThumbnailPathForLocalFile(mainActObj, videoInfo.getInfo().get(0).getVideo_url()));
			}
			if (Strings.isNullOrEmpty(videoInfo.getTitle())) {
				if (platform.equalsIgnoreCase("dailymotion")) {
					videoInfo.setTitle("Dailymotion Video");
				} else if (platform.equalsIgnoreCase("youtube")) {
					videoInfo.setTitle("Youtube Video");
				} else if (platform.equalsIgnoreCase("facebook")) {
					videoInfo.setTitle("Facebook Video");
				} else if (platform.equalsIgnoreCase("dropbox")) {
					videoInfo.setTitle("Dropbox Video");
				} else if (platform.equalsIgnoreCase("google-drive")) {
					videoInfo.setTitle("Google Drive Video");
				} else {
					videoInfo.setTitle("Vid Octopus Video");
				}
			}
			videoInfo.setDescription(videoInfo.getDescription());
			videoInfo.setLocalUpload(isLocalUpload);
			videoInfo.setPlatform(platform);
			mainActObj.addFragment(SelectionFragment.newInstance(videoInfo), "SelectionFragment");
		}
	}
	//endregion

	//region Logout Popup
	private void openLogoutAlert(String msg, String title){
		TxtOnlyDialog dialog = new TxtOnlyDialog();
	    dialog.setOniTxtOnlyDialog(new TxtOnlyDialog.iTxtOnlyDialog() {
			
			@Override
			public void sentResponse(boolean isCheckboxChecked) {

				FacebookHelper.getInstance().logout();
				TwitterHelper.getInstance().logout();
				VimeoHelper.getInstance().logout();
				YoutubeLoginHelper.getInstance().logout(null);
				DailymotionHelper.getInstance().logout();
				DropboxHelper.getInstance().logout();
				VineHelper.getInstance().logout();
				InstagramHelper.getInstance().logout();
				GoogleplusHelper.getInstance().logout();

				mainActObj.resetAuthenticationFlags();
				PreferenceHelper.getInstance().clearAllPreferences();
				PreferenceHelper.getInstance().setBol("is_tutorial_shown", true);
				mainActObj.emptyBackStack();
				mainActObj.addFragmentOnce(LoginOptionsFragment.newInstance(), "LoginOptionsFragment");

			}
			
			@Override
			public void cancelOnTouch() {
				
			}
		},title, msg, getString(R.string.ok), false, R.drawable.title_logout);
	    dialog.show(getFragmentManager(), "TxtOnlyDialog");
	}
	//endregion

	//region Rate Popup
	private void openRatePopup() {
		RateDialog dialog = new RateDialog();
		dialog.setOniRateDialog(new RateDialog.iRateDialog() {

			@Override
			public void sentResponse(String email, String feedback, int rate) {
				dialog.dismiss();
				mainActObj.onLoadingStarted();
				FeedbackRequest request = new FeedbackRequest();
				request.setAction("feedback");
				request.setMethod("rate");
				request.setAuth_token(getUserAuthToken());
				request.setRating("" + rate);
				request.setEmail(email);
				request.setFeedback_msg(feedback);

				WebServiceFactory.getInstance().sendFeedback(request, new CustomWebResponse<Response<Object>>(mainActObj) {
					@Override
					public void success(Response<Object> response, retrofit.client.Response retrofitResponse) {
						mainActObj.onLoadingFinished();
						if (!Strings.isNullOrEmpty(response.getMessage())) {
							UIHelper.showLongToastInCenter(mainActObj, response.getMessage());
						} else {
							UIHelper.showLongToastInCenter(mainActObj, "Error posting feedback");
						}
					}
				});
			}

			@Override
			public void cancelOnTouch() {

			}
		}, getString(R.string.rate_vidoctopus), getString(R.string.rate), R.drawable.title_rate);
		dialog.show(getFragmentManager(), "RateDialog");
	}
	//endregion

	//region Simple Popup
	private void openSimpleTextAlert(String msg, String title){
		TxtOnlyDialog dialog = new TxtOnlyDialog();
	    dialog.setOniTxtOnlyDialog(new TxtOnlyDialog.iTxtOnlyDialog() {
			
			@Override
			public void sentResponse(boolean isCheckboxChecked) {
            
			}
			
			@Override
			public void cancelOnTouch() {
				
			}
		}, title, msg, getString(R.string.ok), true, R.drawable.title_info);
	    dialog.show(getFragmentManager(), "TxtOnlyDialog");
	}
	//endregion

	//region Override Methods
	@Override
	public void onBackPressed() {
		if(isMenuOpen){
			fragmentHome.lnrMenu.setVisibility(View.GONE);
			isMenuOpen = false;
		}
	}

	@Override
	public void onNotificationReceived() {
		super.onNotificationReceived();

		mainActObj.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onRefresh();
			}
		});
	}

	@Override
	public void onNetworkStateChanged(boolean isConnected) {
		if (isConnected) {
			mainActObj.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mainActObj.authenticateUser();
					onRefresh();
				}
			});
		}
	}
	//endregion

	@Override
	public void onRefresh() {
		if (!isLoading) {
			isRefresh = true;
			fragmentHome.swipeRefreshLayout.setRefreshing(true);
			offset = 0;
			fetchRecentVideos();
		} else {
			fragmentHome.swipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Skips paging when the list is empty or already holds totalCount items. It fetches the next
	 * page once the last visible position reaches the end: with 10 items, the first visible at 7
	 * and 3 visible, 7 + 3 >= 10 triggers a fetch. isLoading stops a second request while the
	 * placeholder row is showing.
	 */
	class RecyclerViewOnScrollListner extends RecyclerView.OnScrollListener {
		private LinearLayoutManager mLayoutManager = null;

		public RecyclerViewOnScrollListner(LinearLayoutManager layoutManager) {
			mLayoutManager = layoutManager;
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			if (adapter != null && adapter.getItemCount() != 0 && adapter.getItemCount() != totalCount) {
				int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
				int visibleItemCount = recyclerView.getChildCount();
				int totalItemCount = mLayoutManager.getItemCount();

				if (firstVisibleItem + visibleItemCount >= totalItemCount && !isLoading) {
					fetchRecentVideos();
				}
			}
		}
	}

	class VideoUrlRedirectionSyncTask extends AsyncTask<String, String, String> {
		/**
		 * Dropbox and Drive URLs are returned unchanged. Other URLs are followed one Location
		 * header at a time with automatic redirects off, so each hop is seen, and the last
		 * Location is returned. An IOException, including a malformed Location, ends the loop and
		 * keeps the last URL reached.
		 */
		private String getOriginalUrl(URL url) {
			String urlReturn = url.toString();
			if ((!urlReturn.toLowerCase().contains("dropbox")) && !urlReturn.toLowerCase().contains("drive")) {
				try {
					HttpURLConnection ucon = (HttpURLConnection) url.openConnection();
					ucon.setInstanceFollowRedirects(false);
					while (ucon.getHeaderField("Location") != null) {
						URL redirectedUrl = new URL(ucon.getHeaderField("Location"));
						ucon = (HttpURLConnection) redirectedUrl.openConnection();
						ucon.setInstanceFollowRedirects(false);
						urlReturn = redirectedUrl.toString();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return urlReturn;
		}

		@Override
		protected String doInBackground(String... params) {
			String urlStr = params[0];
			String action;

			String originalUrl = urlStr;
			try {
				URL url = new URL(urlStr);
				originalUrl = getOriginalUrl(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			if (originalUrl.toLowerCase().contains("dropbox")) {
				action = "dropbox";
			} else if (originalUrl.toLowerCase().contains("drive")) {
				action = "google-drive";
			} else if (originalUrl.toLowerCase().contains("docs")) {
				action = "docs";
			} else {
				action = "unknown";
			}
			return originalUrl + "," + action;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("Najhi", result);
			// Split at the last comma only: the URL before it may hold commas of its own.
			String[] params = result.split(",(?=[^,]*$)");
			if (params.length == 2) {
				// Unknown hosts stop here with a toast. Google Drive links are resolved to a web
				// content link by the helper and then fetched as "unknown". A docs URL that ended
				// on accounts.google.com points to a sign-in page and is rejected. Any other tag,
				// which is dropbox at this point, goes straight to fetchVideo.
				if (params[1].equals("unknown")) {
					UIHelper.showLongToastInCenter(mainActObj, R.string.not_a_valid_url_suppored_platform);
					mainActObj.onLoadingFinished();
				} else if (params[1].equals("google-drive")) {
					GoogleDriveFileSelectionHelper.getInstance().getGoogleDriveFileInfo(params[0], new GoogleDriveSelectFileListener() {
						@Override
						public void onSuccess(GoogleDriveSelectFileInfo fileInfo) {
							fetchVideo(fileInfo.getWebContentLink(), "unknown");
						}

						@Override
						public void onFailure(String message) {
							if (!Strings.isNullOrEmpty(message)) {
								UIHelper.showLongToastInCenter(mainActObj, message);
							} else {
								UIHelper.showLongToastInCenter(mainActObj, R.string.not_a_valid_url);
							}
							mainActObj.onLoadingFinished();
						}
					});
				} else if (params[1].equals("docs")) {
					if (params[0].contains("accounts.google.com")) {
						UIHelper.showLongToastInCenter(mainActObj, R.string.selected_file_not_shareable_msg);
						mainActObj.onLoadingFinished();
					} else {
						fetchVideo(params[0], "unknown");
					}
				} else {
					fetchVideo(params[0], params[1]);
				}
			} else {
				UIHelper.showLongToastInCenter(mainActObj, R.string.not_a_valid_url);
				mainActObj.onLoadingFinished();
			}
		}
	}

}
