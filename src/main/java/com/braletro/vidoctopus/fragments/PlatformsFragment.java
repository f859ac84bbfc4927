/*
 * Shows the external video and storage accounts the user can link and lets each one be connected
 * or disconnected. populateAdapter fills an ArrayListAdapter with seven platform keys for
 * PlatformsBinder to render. A btnConnect click reads the row's PlatformItem from the view tag,
 * and checkAndLoginLogoutPlatform either starts that platform's login or, if it is already logged
 * in, asks for confirmation and then calls disconnectAccount. Every login and logout handler calls
 * notifyDataSetChanged on success so the rows are bound again with the new state. Failures show a
 * toast, write a log line, or do nothing, depending on the platform.
 */
package com.braletro.vidoctopus.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.braletro.vidoctopus.MainActivity;
import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.auth.common.RefreshTokenInfo;
import com.braletro.vidoctopus.auth.dailymotion.DailymotionHelper;
import com.braletro.vidoctopus.auth.dailymotion.OnDailymotionAuthenticationListener;
import com.braletro.vidoctopus.auth.dropbox.DropboxHelper;
import com.braletro.vidoctopus.auth.dropbox.DropboxLoginListener;
import com.braletro.vidoctopus.auth.facebook.FacebookHelper;
import com.braletro.vidoctopus.auth.facebook.FacebookLoginSessionCallback;
import com.braletro.vidoctopus.auth.gdrive.GoogleDriveHelper;
import com.braletro.vidoctopus.auth.gdrive.GoogleDriveListener;
import com.braletro.vidoctopus.auth.gdrive.GoogleDriveLogoutListener;
import com.braletro.vidoctopus.auth.googleplus.GoogleplusHelper;
import com.braletro.vidoctopus.auth.googleplus.GoogleplusLoginListener;
import com.braletro.vidoctopus.auth.instagram.InstagramHelper;
import com.braletro.vidoctopus.auth.instagram.OnInstagramLoginListener;
import com.braletro.vidoctopus.auth.twitter.TwitterHelper;
import com.braletro.vidoctopus.auth.twitter.TwitterLoginDialogCallback;
import com.braletro.vidoctopus.auth.vimeo.OnVimeoAuthenticationListener;
import com.braletro.vidoctopus.auth.vimeo.VimeoHelper;
import com.braletro.vidoctopus.auth.vine.VineHelper;
import com.braletro.vidoctopus.auth.vine.VineLoginListener;
import com.braletro.vidoctopus.auth.youtube.YoutubeLoginHelper;
import com.braletro.vidoctopus.auth.youtube.YoutubeLoginListener;
import com.braletro.vidoctopus.auth.youtube.YoutubeLogoutListener;
import com.braletro.vidoctopus.dialogs.TxtOnlyDialog;
import com.braletro.vidoctopus.entities.PlatformItem;
import com.braletro.vidoctopus.helpers.Strings;
import com.braletro.vidoctopus.helpers.UIHelper;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.ui.adapters.ArrayListAdapter;
import com.braletro.vidoctopus.ui.viewbinders.PlatformsBinder;
import com.braletro.vidoctopus.ui.views.TitleBar;

import java.util.ArrayList;

public class PlatformsFragment extends BaseFragment implements View.OnClickListener {
    
    private ListView listView;
    /**
     * Created once in onCreate and kept across view recreation; populateAdapter clears it before
     * refilling so a rebuilt view does not show duplicate rows.
     */
    private ArrayListAdapter<PlatformItem> adapter;
    private MainActivity mainActObj;
    private TitleBar titleBar;
    
    public static PlatformsFragment newInstance(){
        return new PlatformsFragment();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActObj = getMainActivity();
        // This fragment implements View.OnClickListener and is passed to the binder; onClick below
        // expects the btnConnect views to carry a PlatformItem tag under R.string.key_entity.
        adapter = new ArrayListAdapter<PlatformItem>(mainActObj, new PlatformsBinder(mainActObj, this));
    
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_platforms, null);
        // setListeners attaches the adapter built in onCreate, so onCreate must have run before
        // the view is created.
        listView = (ListView) view.findViewById(R.id.listView);
        setListeners();
        ViewFactory.getInstance().scaleView(view);
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is rebuilt each time the view is created, after setListeners has already
        // attached the adapter in onCreateView.
        populateAdapter();
    }
    
    private void populateAdapter() {
        ArrayList<PlatformItem> platfromList = new ArrayList<PlatformItem>();
        // Each key must match a string tested in checkAndLoginLogoutPlatform and
        // disconnectAccount, ignoring case; a row whose key has no branch there does nothing when
        // clicked. The google-plus, vine and instagram branches are not among the seven keys added
        // here.
        platfromList.add(new PlatformItem("dailymotion"));
        platfromList.add(new PlatformItem("dropbox"));
        platfromList.add(new PlatformItem("facebook"));
        platfromList.add(new PlatformItem("vimeo"));
        platfromList.add(new PlatformItem("youtube"));
        platfromList.add(new PlatformItem("twitter"));
        platfromList.add(new PlatformItem("google-drive"));
        
        // clearList followed by addAll replaces the adapter's contents instead of appending to
        // them.
        adapter.clearList();
        adapter.addAll(platfromList);
        platfromList.clear();
    }
    
    protected void setListeners() {
        listView.setAdapter(adapter);
    }
    
    @Override
    public void setTitleBar(TitleBar titleBar) {
        // The bar is set up every time it is handed over: buttons hidden, made visible, the manage
        // platforms title and the logo button with a null listener.
        titleBar.hideButtons();
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitleTxt(getString(R.string.manage_platforms));
        titleBar.showLogoButton(null, R.drawable.titlebar_logo);
        this.titleBar = titleBar;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // onPause sets the title bar visible again when this screen is left.
        titleBar.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void setCurrentFrag() {
        
    }
    
    @Override
    public void setFragmentId() {
    }
    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
	        case R.id.btnConnect:
	            // The tag is read with the R.string.key_entity key, and the cast assumes the
	            // binder stored a PlatformItem under it.
	            PlatformItem item = (PlatformItem) v.getTag(R.string.key_entity);
	            checkAndLoginLogoutPlatform(item);
	            break;
	            
	        default:
	            break;
	    }
    }
    
    
    // Logged-in platforms ask for a logout confirmation, others start their login flow
    public void checkAndLoginLogoutPlatform(PlatformItem item){
    	// Platform keys are compared ignoring case, so "YouTube" takes the youtube branch. A key
    	// that matches no branch falls through and nothing happens. In each branch getIsLogin
    	// decides: true shows a logout confirmation that passes the same key on to
    	// disconnectAccount, and false starts the login flow.
    	if (item.getPlatform().equalsIgnoreCase("dailymotion")) {
            if (item.getIsLogin()) {
            	openConfirmationTextAlert(getString(R.string.dailymotion_logout_confirmation), "dailymotion");
            } else {
                loginDailymotion();
            }
        } else if (item.getPlatform().equalsIgnoreCase("youtube")) {
            if (item.getIsLogin()) {
            	openConfirmationTextAlert(getString(R.string.youtube_logout_confirmation), "youtube");
            } else {
                loginYoutube();
            }
        } else if (item.getPlatform().equalsIgnoreCase("dropbox")) {
            if (item.getIsLogin()) {
            	openConfirmationTextAlert(getString(R.string.dropbox_logout_confirmation), "dropbox");
            } else {
                loginDropbox();
            }
        } else if (item.getPlatform().equalsIgnoreCase("facebook")) {
            if (item.getIsLogin()) {
            	openConfirmationTextAlert(getString(R.string.facebook_logout_confirmation), "facebook");
            } else {
                loginFacebook();
            }
        } else if (item.getPlatform().equalsIgnoreCase("google-plus")) {
            if (item.getIsLogin()) {
            	openConfirmationTextAlert(getString(R.string.googleplus_logout_confirmation), "google-plus");
            } else {
                loginGoogleplus();
            }
        } else if (item.getPlatform().equalsIgnoreCase("vine")) {
            if (item.getIsLogin()) {
            	openConfirmationTextAlert(getString(R.string.vine_logout_confirmation), "vine");
            } else {
                loginVine();
            }
        } else if (item.getPlatform().equalsIgnoreCase("vimeo")) {
            if (item.getIsLogin()) {
            	openConfirmationTextAlert(getString(R.string.vimeo_logout_confirmation), "vimeo");
            } else {
                loginVimeo();
            }
        } else if (item.getPlatform().equalsIgnoreCase("instagram")) {
            if (item.getIsLogin()) {
            	openConfirmationTextAlert(getString(R.string.instagram_logout_confirmation), "instagram");
            } else {
                loginInstagram();
            }
        } else if (item.getPlatform().equalsIgnoreCase("twitter")) {
            if (item.getIsLogin()) {
            	openConfirmationTextAlert(getString(R.string.twitter_logout_confirmation), "twitter");
            } else {
                loginTwitter();
            }
        } else if (item.getPlatform().equalsIgnoreCase("google-drive")) {
            if (item.getIsLogin()) {
            	openConfirmationTextAlert(getString(R.string.googledrive_logout_confirmation), "google-drive");
            } else {
                loginGoogleDrive();
            }
        }
    }
    
    private void loginFacebook() {
        // Facebook and Twitter take a delegate set on their singleton helper followed by a
        // separate login() call. The other platforms pass their listener straight to login or to
        // the popup call.
        FacebookHelper.getInstance().setFacebookSessionDelegate(new FacebookLoginSessionCallback() {
            @Override
            public void onLoginSuccess() {
                // A refresh is enough here because the binder rebuilds each row from the platform
                // state.
                adapter.notifyDataSetChanged();
            }
            
            @Override
            public void onLogoutSuccess() {
            }
            
            @Override
            public void onError(Exception exception) {
                // Only non-empty exception messages are shown; a null exception or an empty
                // message gives no feedback.
                if (exception != null && !Strings.isNullOrEmpty(exception.getMessage()))
                    UIHelper.showLongToastInCenter(mainActObj, exception.getMessage());
            }
        });
        FacebookHelper.getInstance().login();
    }
    
    private void loginDailymotion() {
        // Dailymotion authenticates through a popup; this listener's onLogout is a no-op because
        // logout goes through logoutDailymotion.
        DailymotionHelper.getInstance().openDailymotionAuthenticationPopup(new OnDailymotionAuthenticationListener() {
            @Override
            public void onSuccess(RefreshTokenInfo authenticationData) {
                adapter.notifyDataSetChanged();
            }
            
            @Override
            public void onLogout() {
                
            }
            
            @Override
            public void onFailure(String errorMsg, Exception e) {
                // The error message is shown as given; the exception argument is not used.
                UIHelper.showLongToastInCenter(mainActObj, errorMsg);
            }
        });
    }
    
    private void loginYoutube() {
        YoutubeLoginHelper.getInstance().login(new YoutubeLoginListener() {
            @Override
            public void onSuccess(RefreshTokenInfo object) {
                adapter.notifyDataSetChanged();
            }
            
            @Override
            public void onFailure(String errorMsg, Exception e) {
                UIHelper.showLongToastInCenter(mainActObj, errorMsg);
            }
        });
    }
    
    private void loginDropbox() {
        DropboxHelper.getInstance().login(new DropboxLoginListener() {
            @Override
            public void onSuccess(String accessToken) {
                // Dropbox results are only logged, so a failed login shows nothing to the user.
                Log.v("Dropbox", "Login successful");
                adapter.notifyDataSetChanged();
            }
            
            @Override
            public void onFailure(String errorMsg) {
                Log.v("Dropbox", errorMsg);
            }
        });
    }
    
    private void loginGoogleplus() {
        GoogleplusHelper.getInstance().login(new GoogleplusLoginListener() {
            @Override
            public void onSuccess(RefreshTokenInfo object) {
                adapter.notifyDataSetChanged();
            }
            
            // Google+ failures are ignored: a failed login leaves the row unchanged and shows no
            // message.
            @Override
            public void onFailure(String errorMsg, Exception e) {
            }
        });
    }
    
    private void loginVine() {
        // This listener has only a success callback, so this fragment gets no report of a failed
        // Vine login.
        VineHelper.getInstance().login(new VineLoginListener() {
            
            @Override
            public void onSuccess() {
                adapter.notifyDataSetChanged();
            }
        });
    }
    
    private void loginVimeo() {
        VimeoHelper.getInstance().login(new OnVimeoAuthenticationListener() {
            @Override
            public void onSuccess(RefreshTokenInfo authenticationData) {
                adapter.notifyDataSetChanged();
            }
            
            @Override
            public void onFailure(String errorMsg, Exception e) {
                UIHelper.showLongToastInCenter(mainActObj, errorMsg);
            }
        });
    }
    
    private void loginInstagram() {
    	InstagramHelper.getInstance().login(new OnInstagramLoginListener() {
			
			@Override
			public void onSuccess(RefreshTokenInfo authenticationInfo) {		
				adapter.notifyDataSetChanged();
			}
			
			// Instagram failures are ignored, like Google+.
			@Override
			public void onFailure(String errorMsg, Exception e) {				
			}
		});
    }
    
    private void loginTwitter() {
        // Every Twitter callback first clears the listener on the singleton, so it does not keep a
        // reference to this fragment after the flow ends. The listener is set before login() so
        // the result has somewhere to go.
        TwitterHelper.getInstance().setTwitterLoginDialogListner(new TwitterLoginDialogCallback() {
            @Override
            public void onLoginSuccess() {
                TwitterHelper.getInstance().setTwitterLoginDialogListner(null);
                adapter.notifyDataSetChanged();
            }
            
            @Override
            public void onLogoutSuccess() {
                TwitterHelper.getInstance().setTwitterLoginDialogListner(null);
                adapter.notifyDataSetChanged();
            }
            
            @Override
            public void onError(String error) {
                TwitterHelper.getInstance().setTwitterLoginDialogListner(null);
            }
        });
        TwitterHelper.getInstance().login();
    }
    
    private void loginGoogleDrive(){
    	GoogleDriveHelper.getInstance().login(new GoogleDriveListener() {
			
			@Override
			public void onSuccess(RefreshTokenInfo authenticationData) {
				adapter.notifyDataSetChanged();				
			}
			
			@Override
			public void onFailure(String errorMsg, Exception e) {				
				UIHelper.showLongToastInCenter(mainActObj, errorMsg);
			}
		});
    }
    
    
    private void logoutFacebook(){
    	// Logouts that take no listener refresh the list right after the call. YouTube and Google
    	// Drive report through listeners and refresh in their callbacks instead.
    	FacebookHelper.getInstance().logout();
        adapter.notifyDataSetChanged();    	
    }
    
    private void logoutDailymotion(){
    	DailymotionHelper.getInstance().logout();
        adapter.notifyDataSetChanged();    
    }
    
    private void logoutYoutube(){
    	YoutubeLoginHelper.getInstance().logout(new YoutubeLogoutListener() {			
			@Override
			public void onSuccess() {
				adapter.notifyDataSetChanged();				
			}
			
			@Override
			public void onFailure(String errorMsg) {
				// The list is refreshed on failure as well as on success, so the rows match
				// whatever state the helper is left in.
				UIHelper.showLongToastInCenter(mainActObj, errorMsg);
                 adapter.notifyDataSetChanged();				
			}
		});    	
    }
    
    private void logoutDropbox(){
    	DropboxHelper.getInstance().logout();
        adapter.notifyDataSetChanged();    	
    }
    
    private void logoutGoogleplus(){
    	GoogleplusHelper.getInstance().logout();
        adapter.notifyDataSetChanged();    	
    }
    
    private void logoutVine(){
    	VineHelper.getInstance().logout();
        adapter.notifyDataSetChanged();    	
    }
    
    private void logoutVimeo(){
    	VimeoHelper.getInstance().logout();
        adapter.notifyDataSetChanged();    	
    }
    
    private void logoutInstagram(){
    	InstagramHelper.getInstance().logout();
        adapter.notifyDataSetChanged();    	
    }
    
    private void logoutTwitter(){
    	TwitterHelper.getInstance().logout();
        adapter.notifyDataSetChanged();    	
    }
    
    private void logoutGoogleDrive(){
    	GoogleDriveHelper.getInstance().logout(new GoogleDriveLogoutListener() {			
			@Override
			public void onSuccess() {
				adapter.notifyDataSetChanged();				
			}
			
			@Override
			public void onFailure(String errorMsg) {
				// As with YouTube, a failed Drive logout still refreshes the list after the toast.
				UIHelper.showLongToastInCenter(mainActObj, errorMsg);
				 adapter.notifyDataSetChanged();
			}
		});    	
    }
    
    
    private void disconnectAccount(String platform) {
        // Uses the same keys and ignore-case matching as checkAndLoginLogoutPlatform; an unmatched
        // platform is ignored.
        if (platform.equalsIgnoreCase("dailymotion")) {
        	logoutDailymotion();
        } else if (platform.equalsIgnoreCase("youtube")) {
        	logoutYoutube();
        } else if (platform.equalsIgnoreCase("dropbox")) {
        	logoutDropbox();
        } else if (platform.equalsIgnoreCase("facebook")) {
        	logoutFacebook();
        } else if (platform.equalsIgnoreCase("google-plus")) {
        	logoutGoogleplus();
        } else if (platform.equalsIgnoreCase("vine")) {
        	logoutVine();
        } else if (platform.equalsIgnoreCase("vimeo")) {
        	logoutVimeo();
        } else if (platform.equalsIgnoreCase("instagram")) {
        	logoutInstagram();
        } else if (platform.equalsIgnoreCase("twitter")) {
    		logoutTwitter();
        } else if (platform.equalsIgnoreCase("google-drive")) {
        	logoutGoogleDrive();
        }
    }    
    
    private void openConfirmationTextAlert(String msg, final String platform){
	// platform is final so the anonymous dialog callback can capture it. sentResponse ignores
	// isCheckboxChecked, so any positive response disconnects the account; cancelOnTouch does
	// nothing, so dismissing the dialog leaves the account connected.
	TxtOnlyDialog dialog = new TxtOnlyDialog();
	dialog.setOniTxtOnlyDialog(new TxtOnlyDialog.iTxtOnlyDialog() {
		
		@Override
		public void sentResponse(boolean isCheckboxChecked) {
			disconnectAccount(platform);
		}
		
		@Override
		public void cancelOnTouch() {			
		}
	}, getString(R.string.confirmation), msg, getString(R.string.yes), false, R.drawable.title_logout);		
	dialog.show(getFragmentManager(), "TxtOnlyDialog");		
    }    
    
    @Override
    public void onBackPressed() { 
		// Back pops one entry from the activity's support fragment back stack.
		getActivity().getSupportFragmentManager().popBackStack();		 
	}
}
