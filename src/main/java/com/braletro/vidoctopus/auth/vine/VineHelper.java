/*
 * A process-wide singleton that keeps the Vine login as a VineAuthEntity, stored as JSON in the
 * "vine_data" preference. login shows VineAuthDialog and, when it succeeds, saves the entity under
 * that preference before telling the listener. isLogin, getKey and getVineAuthEntity read the
 * preference back, and logout empties it. init must be called with a FragmentActivity before
 * login, because login casts the stored context to one to get its fragment manager.
 */
package com.braletro.vidoctopus.auth.vine;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.braletro.vidoctopus.helpers.PreferenceHelper;
import com.braletro.vidoctopus.helpers.Strings;
import com.braletro.vidoctopus.webapi.GsonFactory;

public class VineHelper {
	
	/**
	 * Created the first time getInstance is called.
	 */
	private static VineHelper instance_ ;
	private Context context_ ;
	
	private static final String TAG            = "VineHelper";
	
	public static VineHelper getInstance()
    {
        if (instance_ == null)
            instance_ = new VineHelper();

        return instance_;
    }
	public void init(Context context){
		context_ = context ;
	}
	
	/**
	 * The user counts as logged in when the stored JSON is not empty. Since logout writes "", this
	 * returns false after a logout.
	 */
	public boolean isLogin (){
		
		return !Strings.isNullOrEmpty(PreferenceHelper.getInstance().getString("vine_data", ""));
	}
	
	public void login(final VineLoginListener delegete ){
		final VineAuthDialog  authdialog = new VineAuthDialog();
		authdialog.setCancelable(true);

		authdialog.setCallback(new VineCallback<VineAuthEntity>() {
			
			@Override
			public void onSuccess(VineAuthEntity entity) {

				// The entity stored here already holds the encrypted email and password set by
				// VineAuthDialog.
				PreferenceHelper
				.getInstance()
				.setString(
						"vine_data",
						GsonFactory
								.getConfiguredGson().toJson(entity)
								.toString());
				
				if(delegete != null)
					delegete.onSuccess();
			}
		});

		authdialog.show(
				((FragmentActivity) context_)
						.getSupportFragmentManager(),
				"VineAuthDialog");
		
	}
	
	
	/**
	 * Returns "" when not logged in. Otherwise it parses the stored JSON again on every call.
	 */
	public String getKey(){
		String key = "";
		if(!isLogin())
			return key ;
			
		String data = PreferenceHelper.getInstance().getString("vine_data", "");
		
		VineAuthEntity vine_auth_entity = GsonFactory.getConfiguredGson().fromJson(data, VineAuthEntity.class);
		key = vine_auth_entity.getKey();
		
		return key ;
	}
	
	/**
	 * Returns null when not logged in, so callers must check for null.
	 */
	public VineAuthEntity getVineAuthEntity(){
		VineAuthEntity vine_auth_entity = null ;
		
		if(!isLogin())
			return vine_auth_entity ;
			
		String data = PreferenceHelper.getInstance().getString("vine_data", "");
		vine_auth_entity = GsonFactory.getConfiguredGson().fromJson(data, VineAuthEntity.class);
		
		return vine_auth_entity;
	}
	
	public void logout(){
		PreferenceHelper.getInstance().setString("vine_data", "");
	}
}
