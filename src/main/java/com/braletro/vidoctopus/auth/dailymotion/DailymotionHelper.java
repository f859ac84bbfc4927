/*
 * Connects the app to a Dailymotion account in two ways and keeps the results in preferences.
 * login reuses stored OAuth token JSON if there is any. Otherwise it opens a WebView dialog on the
 * authorize page, waits for the redirect that carries a code, and trades that code for tokens in a
 * background task. openDailymotionAuthenticationPopup instead sends an encrypted username and
 * password to the app's own web service and sets a login flag. After either success,
 * updateCategories fetches the category list and caches it as JSON, which getCategories and
 * getCategoryFromId read back. init must be given a MainActivity first, because the helper calls
 * its loading callbacks.
 */
package com.braletro.vidoctopus.auth.dailymotion;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braletro.vidoctopus.MainActivity;
import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.auth.common.GetAccessToken;
import com.braletro.vidoctopus.auth.common.RefreshTokenInfo;
import com.braletro.vidoctopus.dialogs.AuthenticationEdtTxtDialog;
import com.braletro.vidoctopus.encryption.McryptHelper;
import com.braletro.vidoctopus.entities.CategoryInfo;
import com.braletro.vidoctopus.entities.DailymotionCredentialsObtained;
import com.braletro.vidoctopus.helpers.PreferenceHelper;
import com.braletro.vidoctopus.helpers.Strings;
import com.braletro.vidoctopus.helpers.UIHelper;
import com.braletro.vidoctopus.requests.DailyMotionAuthenticationRequest;
import com.braletro.vidoctopus.requests.FetchCategoriesRequest;
import com.braletro.vidoctopus.webapi.CustomWebResponse;
import com.braletro.vidoctopus.webapi.GsonFactory;
import com.braletro.vidoctopus.webapi.Response;
import com.braletro.vidoctopus.webapi.WebServiceFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailymotionHelper {

	private Context context_;

	private Dialog auth_dialog;

	private MainActivity mainActivity;
	private WebView web;

	private static final String TOKEN_URL = "https://api.dailymotion.com/oauth/token";
	private static final String GRANT_TYPE = "authorization_code";
	private final static String OAUTH_SCOPE = "manage_videos";

	private static final String REDIRECT_URI = "https://app-redirect.example/oauth_redirect.php";
	private static final String OAUTH_URL = "https://www.dailymotion.com/oauth/authorize";

	private OnDailymotionAuthenticationListener delegate_;

	/**
	 * Created on the first getInstance call and then shared for the rest of the process.
	 */
	private static DailymotionHelper instance_;

	public static DailymotionHelper getInstance() {
		if (instance_ == null) {
			instance_ = new DailymotionHelper();
		}
		return instance_;
	}

	/**
	 * The context is cast to MainActivity, so any other context throws ClassCastException here.
	 * Call this before login or the popup, since both use mainActivity.
	 */
	public void init(Context context_) {
		this.context_ = context_;
		mainActivity = (MainActivity) this.context_;
	}

	/**
	 * Returns false only when the token JSON is empty and the password-login flag is unset; either
	 * one by itself counts as logged in.
	 */
	public boolean isLogin() {
		if (PreferenceHelper.getInstance().getString("dailymotion_data", "")
				.equals("")
				&& !PreferenceHelper.getInstance().getBol("is_dm_login", false))
			return false;
		else
			return true;
	}

	/**
	 * Returns null when the stored data is not valid JSON or lacks any of the three keys; this
	 * includes the empty default, because parsing an empty string throws JSONException.
	 */
	public RefreshTokenInfo getRefreshInfo() {
		RefreshTokenInfo tokenInfo = null;
		String data = PreferenceHelper.getInstance().getString(
				"dailymotion_data", "");

		try {
			JSONObject json = new JSONObject(data);

			String tok = json.getString("access_token");
			String expire = json.getString("expires_in");
			String refresh = json.getString("refresh_token");

			tokenInfo = new RefreshTokenInfo();
			tokenInfo.setAccess_token(tok);
			tokenInfo.setExpires_in(expire);
			tokenInfo.setRefresh_token(refresh);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return tokenInfo;
	}



	@SuppressLint("SetJavaScriptEnabled")
	public void login(
			OnDailymotionAuthenticationListener onDailymotionAuthenticationListener) {
		// Kept in a field because the WebView client and TokenGet report through it later; a new
		// login call replaces the earlier listener.
		delegate_ = onDailymotionAuthenticationListener;

		String data = PreferenceHelper.getInstance().getString(
				"dailymotion_data", "");
		// Stored token path: success is reported at once without checking expires_in, and
		// categories are refreshed. If the JSON fails to parse, the listener gets no call at all.
		// The method returns here whether or not a listener was given.
		if (!data.equals("")) {
			if (delegate_ != null) {

				try {
					JSONObject json = new JSONObject(data);

					String tok = json.getString("access_token");
					String expire = json.getString("expires_in");
					String refresh = json.getString("refresh_token");

					RefreshTokenInfo tokenInfo = new RefreshTokenInfo();
					tokenInfo.setAccess_token(tok);
					tokenInfo.setExpires_in(expire);
					tokenInfo.setRefresh_token(refresh);

					delegate_.onSuccess(tokenInfo);
					updateCategories();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return;
		}

		auth_dialog = new Dialog(context_);
		auth_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		auth_dialog.setContentView(R.layout.auth_dialog);
		auth_dialog.getWindow().setGravity(Gravity.CENTER);
		auth_dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		web = (WebView) auth_dialog.findViewById(R.id.webv);
		web.setVerticalScrollBarEnabled(false);
		web.setHorizontalScrollBarEnabled(false);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setSavePassword(false);
		web.getSettings().setSaveFormData(false);

		web.setFocusable(true);
		web.setFocusableInTouchMode(true);
		// Asks for focus on touch so the page's input fields can take the keyboard; returning
		// false lets the WebView still handle the touch.
		web.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (!v.hasFocus()) {
					v.requestFocus();
				}
				return false;
			}
		});

		// Asks for an authorization code with the manage_videos scope; the redirect URI must equal
		// the one sent in the token exchange below.
		web.loadUrl(OAUTH_URL + "?display=popup&redirect_uri=" + REDIRECT_URI
				+ "&response_type=code" + "&client_id="
				+ context_.getString(R.string.dailymotion_client_id)
				+ "&scope=" + OAUTH_SCOPE);

		web.setWebViewClient(new WebViewClient() {

			// Set once a code is taken, so the code is exchanged only once even if the redirect
			// page finishes loading more than once.
			boolean authComplete = false;
			String authCode;

			/*
			 * Watches the loaded pages for an authorization code (?code=) or
			 * a refused login (error=access_denied).
			 */
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The loading indicator is cleared after every page load, not just the last one.
				mainActivity.onLoadingFinished();
				// Example: a finished URL ending in "oauth_redirect.php?code=abc" gives authCode
				// "abc", and the dialog closes before the exchange starts.
				if (url.contains("?code=") && authComplete == false) {

					Uri uri = Uri.parse(url);
					authCode = uri.getQueryParameter("code");
					authComplete = true;
					auth_dialog.dismiss();

					// Exchange the authorization code for an access token
					new TokenGet().execute(authCode);

				} else if (url.contains("error=access_denied")) {
					Log.i("", "ACCESS_DENIED_HERE");
					authComplete = true;

					if (delegate_ != null)
						delegate_.onFailure("Request Canceled", null);

					auth_dialog.dismiss();
				}
			}
		});

		auth_dialog.show();
		auth_dialog.setCancelable(true);

		// Any dismissal, whether by code, back or touch outside, stops the page load and clears
		// the loading indicator.
		auth_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {

				if (web != null) {
					web.stopLoading();
				}

				mainActivity.onLoadingFinished();

			}
		});
	}

	/**
	 * Exchanges the code off the main thread; onPreExecute and onPostExecute run on the main
	 * thread and turn the loading indicator on and off around it.
	 */
	private class TokenGet extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mainActivity.onLoadingStarted();
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			String code = args[0];

			String clientId = context_
					.getString(R.string.dailymotion_client_id);
			String clientSecret = context_
					.getString(R.string.dailymotion_client_secret);

			// The client secret comes from string resources and is sent with the code; a null
			// result is reported to the listener as "Network Error".
			return new GetAccessToken().gettoken(TOKEN_URL, code, clientId, clientSecret,
					REDIRECT_URI, GRANT_TYPE);
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			mainActivity.onLoadingFinished();
			if (json != null) {
				try {

					String tok = json.getString("access_token");
					String expire = json.getString("expires_in");
					String refresh = json.getString("refresh_token");

					Log.d("Expire", expire);

					// Saved only after all three keys have been read, so a response missing any
					// key throws before saving, and the listener gets the exception message
					// instead.
					PreferenceHelper.getInstance().setString(
							"dailymotion_data", json.toString());

					// Categories are refreshed here only when a listener was given.
					if (delegate_ != null) {

						RefreshTokenInfo tokenInfo = new RefreshTokenInfo();
						tokenInfo.setAccess_token(tok);
						tokenInfo.setExpires_in(expire);
						tokenInfo.setRefresh_token(refresh);

						delegate_.onSuccess(tokenInfo);
						
						updateCategories();
					}

				} catch (JSONException e) {

					if (delegate_ != null) {
						delegate_.onFailure(e.getMessage(), e);
					}

					e.printStackTrace();
				}

			} else {

				if (delegate_ != null) {
					delegate_.onFailure("Network Error", null);
				}

				mainActivity.onLoadingFinished();
			}

		}
	}

	/**
	 * On a "success" reply the result list is stored as Gson JSON. Any other reply shows the
	 * server message and clears the cache, so getCategories then returns null.
	 */
	public void updateCategories() {
		FetchCategoriesRequest request = new FetchCategoriesRequest();
		request.setAction("dailymotion");
		request.setMethod("getCategories");

		WebServiceFactory.getInstance().fetchCategory(request,
				new CustomWebResponse<Response<ArrayList<CategoryInfo>>>(context_) {

					public void success(
							Response<ArrayList<CategoryInfo>> response,
							retrofit.client.Response retrofitResponse) {
						if (response.getResponse().equalsIgnoreCase("success")) {
							String jsonData = GsonFactory.getConfiguredGson()
									.toJson(response.getResult());
							PreferenceHelper.getInstance().setString(
									"key_dailymotion_categories",
									jsonData);
						} else {
							UIHelper.showLongToastInCenter(context_,
									response.getMessage());

							PreferenceHelper.getInstance().setString(
									"key_dailymotion_categories",
									"");
						}
					}

				});
	}

	public String getUsername() {
		return PreferenceHelper.getInstance().getString("dm_username", "");
	}

	public String getPassword() {
		return PreferenceHelper.getInstance().getString("dm_password", "");
	}
	
	/**
	 * Clears the password-flow flag and credentials and the OAuth token JSON, so isLogin returns
	 * false afterwards.
	 */
	public void logout() {
		PreferenceHelper.getInstance().setBol("is_dm_login", false);
		PreferenceHelper.getInstance().setString("dm_username", "");
		PreferenceHelper.getInstance().setString("dm_password", "");
		PreferenceHelper.getInstance().setString("dailymotion_data", "");
	}
	
	/**
	 * Password flow: cancelling the dialog does nothing; the entered values are encrypted before
	 * they reach the request.
	 */
	public void openDailymotionAuthenticationPopup(final OnDailymotionAuthenticationListener listener) {
		 
		final AuthenticationEdtTxtDialog dialog = new AuthenticationEdtTxtDialog();
		dialog.setOniTxtOnlyDialog(new AuthenticationEdtTxtDialog.iAuthenticationTxtDialog() {
			
			@Override
			public void sentResponse(String userName, String password) {
				// The encrypted forms are what get sent and what authenticateDailymotion stores,
				// so getUsername and getPassword return encrypted strings.
				authenticateDailymotion(dialog, McryptHelper.getInstance().mcryptEncryptString(userName), McryptHelper.getInstance().mcryptEncryptString(password), listener);
			}
			
			@Override
			public void cancelOnTouch() {
			}
		}, mainActivity.getString(R.string.connect_with_dailymotion), mainActivity.getString(R.string.login), R.drawable.title_dm);
		dialog.setCancelable(true);
		dialog.show(mainActivity.getSupportFragmentManager(), "EdtTxtOnlyDialog");
	}

	private void authenticateDailymotion(final AuthenticationEdtTxtDialog dialog,
			final String username,
			final String password,
			final OnDailymotionAuthenticationListener listener) {

		// Turned off again in the success callback, whatever the reply says.
		mainActivity.onLoadingStarted();
		DailyMotionAuthenticationRequest request = new DailyMotionAuthenticationRequest();
		request.setAction("dailymotion");
		request.setMethod("authUser");
		request.setUsername(username);
		request.setPassword(password);

		WebServiceFactory.getInstance().dailymotionAuthenticate(request,
				new CustomWebResponse<Response<DailymotionCredentialsObtained>>(mainActivity) {
					@Override
					public void success(Response<DailymotionCredentialsObtained> response, retrofit.client.Response retrofitResponse) {
						mainActivity.onLoadingFinished();
						// On failure the dialog stays open so the user can try again. On success
						// the listener gets null because this flow has no OAuth token.
						if(response.getResponse().equalsIgnoreCase("success")) {
							dialog.dismiss();
							PreferenceHelper.getInstance().setBol("is_dm_login", true);
							PreferenceHelper.getInstance().setString("dm_username", username);
							PreferenceHelper.getInstance().setString("dm_password", password);
							
							if( listener != null )
								listener.onSuccess(null);
							
							updateCategories();
						}
						else {
							if( listener != null )
								listener.onFailure(response.getMessage(), null );
						}
					}
				});
	}

	
	/**
	 * Parses the cached JSON array one element at a time with Gson. Returns null when the cache is
	 * empty or the JSON is invalid, and an empty list for "[]".
	 */
	public ArrayList<CategoryInfo> getCategories() {

		String jsonData = PreferenceHelper.getInstance().getString("key_dailymotion_categories", "");

		if (!Strings.isNullOrEmpty(jsonData)) {

			try {

				ArrayList<CategoryInfo> mArrayList = new ArrayList<CategoryInfo>();

				JSONArray arrayJson = new JSONArray(jsonData);

				for(int i=0;i<arrayJson.length();i++){

					JSONObject categoryJson = arrayJson.getJSONObject(i);

					CategoryInfo category = GsonFactory.getConfiguredGson().fromJson(categoryJson.toString(), CategoryInfo.class);

					mArrayList.add(category);
				}

				return mArrayList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	
	/**
	 * Linear search of the cached list for the first matching id; returns null when there is no
	 * match or no cache.
	 */
	public CategoryInfo getCategoryFromId(String id){
		CategoryInfo info = null;
		ArrayList<CategoryInfo> data = getCategories();
		if( data != null ) {
			for( CategoryInfo c : data ) {
				if( c.getId().equals(id)) {
					info = c;
					break;
				}
			}
		}
		return info;
	}

}
