/*
 * Offers two ways to sign in, email or Facebook, on a screen that hides the title bar. Email hands
 * off to LoginFragment. The Facebook path is a chain of callbacks: onFBLoginClicked registers a
 * session delegate and starts login, and a successful session leads to fetchFacebookUser. That
 * method registers a request delegate and asks the Graph API for the user's id, name and email,
 * and loginUsingFacebook sends them to the server's fb_login action. An accepted reply stores the
 * login in preferences and opens HomeFragment1; a rejected reply shows an alert and logs out of
 * Facebook.
 */
package com.braletro.vidoctopus.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braletro.vidoctopus.MainActivity;
import com.braletro.vidoctopus.MyApplication;
import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.auth.facebook.FacebookHelper;
import com.braletro.vidoctopus.auth.facebook.FacebookLoginRequestCallback;
import com.braletro.vidoctopus.auth.facebook.FacebookLoginSessionCallback;
import com.braletro.vidoctopus.entities.UserObtained;
import com.braletro.vidoctopus.helpers.PreferenceHelper;
import com.braletro.vidoctopus.helpers.Strings;
import com.braletro.vidoctopus.helpers.UIHelper;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.pushnotificaiton.GcmManager;
import com.braletro.vidoctopus.requests.FacebookSignUpRequest;
import com.braletro.vidoctopus.ui.viewholder.FragmentLoginOptions;
import com.braletro.vidoctopus.ui.views.TitleBar;
import com.braletro.vidoctopus.webapi.CustomWebResponse;
import com.braletro.vidoctopus.webapi.Response;
import com.braletro.vidoctopus.webapi.WebServiceFactory;

import org.json.JSONObject;

public class LoginOptionsFragment extends BaseFragment implements View.OnClickListener {

	private MainActivity mainActObj;
	private FragmentLoginOptions fragmentLogin;
	private TitleBar titleBar;
	public static LoginOptionsFragment newInstance() {
		return new LoginOptionsFragment();
	}

	private boolean rememberMe = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mainActObj is cached here and used by every click and callback below; push notification
		// setup is started and the application is marked as not logged in as soon as this screen
		// is created.
		mainActObj = getMainActivity();
		mainActObj.initiatePushNotification();

		((MyApplication) mainActObj.getApplication()).setApplicationLoggedIn(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so no layout params from the container are applied;
		// scaleView is run on the tree before it is returned.
		View view = inflater.inflate(R.layout.fragment_login_options, null);
		ViewFactory.getInstance().scaleView(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		fragmentLogin = new FragmentLoginOptions(view);

		// The 15-unit drawable padding is multiplied by the width ratio; the int cast truncates,
		// e.g. a ratio of 1.5 gives 22.5, stored as 22 px.
		fragmentLogin.txtLoginWithEmail.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 15));
		fragmentLogin.txtLoginWithFb.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 15));
		
		fragmentLogin.btnLoginWithEmail.setOnClickListener(this);
		fragmentLogin.btnLoginWithFb.setOnClickListener(this);
	}

	@Override
	public void setTitleBar(TitleBar titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Relies on setTitleBar having been called before the fragment resumes, since titleBar is
		// only assigned there.
		titleBar.setVisibility(View.GONE);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLoginWithEmail:
			// The email path only pushes LoginFragment; nothing in this fragment waits on its
			// result.
			mainActObj.addFragment(LoginFragment.newInstance(), "LoginFragment");
			break;
			
		case R.id.btnLoginWithFb:
			onFBLoginClicked();
			break;	
			
		default:
			break;
		}

	}
	
	private void onFBLoginClicked(){
		// The delegate is set before login() is called, so the callback is in place when the
		// session result comes back; each tap registers a new anonymous delegate.
		FacebookHelper.getInstance().setFacebookSessionDelegate(new FacebookLoginSessionCallback() {
			
			@Override
			public void onLoginSuccess() {
				fetchFacebookUser();
			}
			
			@Override
			public void onLogoutSuccess() {

			}
			
			@Override
			public void onError(Exception exception) {
				// Errors with a null or empty message are dropped without any message to the user.
				if(exception!=null && !Strings.isNullOrEmpty(exception.getMessage()))
					UIHelper.showLongToastInCenter(mainActObj, exception.getMessage());
			}
		});		
		FacebookHelper.getInstance().login();		
	}
	
	private void fetchFacebookUser(){		
		// The loader starts before the Graph request; each branch below must end it, either
		// directly or through the fb_login response handler.
		mainActObj.onLoadingStarted();	
		FacebookHelper.getInstance().setFacebookRequestDelegate(new FacebookLoginRequestCallback() {

		@Override
		public void onSuccess(JSONObject requestResponse) {			
				// A null body is treated as a profile failure. A non-null body goes on to the
				// server login without ending the loader here, because the web response ends it.
				if (requestResponse != null) {
					loginUsingFacebook(requestResponse);	
					Log.e("Fragment", requestResponse.toString());
				} else {
					mainActObj.onLoadingFinished();
					UIHelper.showLongToastInCenter(mainActObj, getString(R.string.error_getting_facebook_profile));
				}				
			}
			
			@Override
			public void onError(Exception exception) {
				if(exception!=null && !Strings.isNullOrEmpty(exception.getMessage()))
					UIHelper.showLongToastInCenter(mainActObj, exception.getMessage());
				mainActObj.onLoadingFinished();
			}
		});		
		Bundle params = new Bundle();
		// Only these three fields are requested, and they are the three keys loginUsingFacebook
		// reads.
		params.putString("fields", "id,name,email");		
		FacebookHelper.getInstance().requestGraphAPI("/me", params);		
	}
	
	
	private void loginUsingFacebook(JSONObject requestResponse){
		
		FacebookSignUpRequest request = new FacebookSignUpRequest();
		
		request.setAction("fb_login");
		// optString yields an empty string for a missing key, so a profile without an email is
		// sent with "" instead of throwing.
		request.setFacebook_id(requestResponse.optString("id"));
		request.setEmail(requestResponse.optString("email"));
		request.setName(requestResponse.optString("name"));
		request.setDevice_type("android");
		request.setStore("gp");
		request.setDevice_imei(getDeviceId());
		// The push registration id and store user id go with the fixed device_type and store
		// values so the server can link the account to this device.
		request.setDevice_token(GcmManager.getRegistrationId(mainActObj));
		request.setStore_user_id(getUserGmailId());
		
		
		WebServiceFactory.getInstance().fbLogin(request, new CustomWebResponse<Response<UserObtained>>(mainActObj) {
			@Override
			public void success(
					Response<UserObtained> webResponse,
					retrofit.client.Response rawResponse) {
				
				mainActObj.onLoadingFinished();
				// Any response text other than "success", compared ignoring case, is treated as a
				// rejected login.
				if (webResponse.getResponse().equalsIgnoreCase("success")) {
					// Both delegates are cleared on the FacebookHelper singleton so its callbacks
					// no longer point at this fragment once the screen is replaced.
					FacebookHelper.getInstance().setFacebookSessionDelegate(null);
					FacebookHelper.getInstance().setFacebookRequestDelegate(null);					
					PreferenceHelper.getInstance().setString("login_type", "facebook");
					PreferenceHelper.getInstance().setString("user_id", webResponse.getResult().getId());
					PreferenceHelper.getInstance().setString("user_auth_token", webResponse.getResult().getAuth_token());
					// The back stack is emptied first, so pressing back on the home screen does
					// not return to the login screens.
					mainActObj.emptyBackStack();
					mainActObj.addFragment(HomeFragment1.newInstance(), "HomeFragment");
				} else {
					mainActObj.showAlert(webResponse.getMessage(), getString(R.string.login), R.drawable.title_info);
					// Logging out after a rejection means the next tap starts a fresh Facebook
					// login instead of reusing the session.
					FacebookHelper.getInstance().logout();
				}
			}
		});
	}
	

	@Override
	public void onBackPressed() { 
		getActivity().getSupportFragmentManager().popBackStack();
		 
	}
	
}
