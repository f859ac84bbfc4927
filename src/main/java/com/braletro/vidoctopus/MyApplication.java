/*
 * Application object that sets up shared helpers once per process and holds app-wide state for the
 * other classes. onCreate initializes analytics, the Universal Image Loader, the FFmpeg helper and
 * the preference helper before any activity code runs. The loaded configuration, the subscription
 * package details and several status flags are kept here and changed only through plain setters.
 * Events for a login on another device or a new notification are passed on to the registered
 * MainActivity, and dropped when none is registered.
 */
package com.braletro.vidoctopus;

import android.app.Application;
import android.graphics.Bitmap;

import com.braletro.vidoctopus.entities.ConfigInfo;
import com.braletro.vidoctopus.entities.SubscriptionPackagesDetails;
import com.braletro.vidoctopus.helpers.FFMpegHelper;
import com.braletro.vidoctopus.helpers.GoogleAnalyticsHelper;
import com.braletro.vidoctopus.helpers.PreferenceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class MyApplication extends Application {
	

	private ConfigInfo appConfig;
	private SubscriptionPackagesDetails subscriptionPackagesDetails;
	
	public SubscriptionPackagesDetails getSubscriptionPackagesDetails() {
		return subscriptionPackagesDetails;
	}

	public void setSubscriptionPackagesDetails(
			SubscriptionPackagesDetails subscriptionPackagesDetails) {
		this.subscriptionPackagesDetails = subscriptionPackagesDetails;
	}

	public ConfigInfo getAppConfig() {
		return appConfig;
	}

	public void setAppConfig(ConfigInfo appConfig) {
		this.appConfig = appConfig;
	}

	private boolean isSubscribed = false;
	private boolean isSubscribedGmail = false;
	private boolean isApplicationRunning = false;
	private boolean isApplicationLoggedIn = false;
	/**
	 * Starts as true, so the app counts as paused until some caller sets it otherwise.
	 */
	private boolean isApplicationPaused = true;
	/**
	 * Only set through setMainActivity; while it is null the two forwarding methods do nothing.
	 */
	private MainActivity mainAct = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// RGB_565 stores two bytes per pixel instead of four, and IN_SAMPLE_POWER_OF_2 decodes at
		// 1/2, 1/4 and so on of full size, which lowers memory use; EXIF orientation is applied.
		DisplayImageOptions universalImageLoaderOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();

		GoogleAnalyticsHelper.getInstance().init(this);
		// These options become the defaults for every display request, so ImageLoader must be
		// initialized here before any screen loads an image.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(universalImageLoaderOptions).build();	 
		// Initialize ImageLoader with configuration.		
		ImageLoader.getInstance().init(config);
		
		FFMpegHelper.getInstance().init(this);
		
		PreferenceHelper.getInstance().init(this);


	}
	
	public void setMainActivity( MainActivity mainAct ) {
		this.mainAct = mainAct;
	}
	
	public MainActivity getMainActivity() {
		return mainAct;
	}
	
	/**
	 * Forwarded only when a main activity is registered; otherwise the event is ignored.
	 */
	public void onLoginOnAnotherDevice(){
		if( mainAct != null )
			mainAct.onLoginOnAnotherDevice();
	}
	
	public void onNotificationReceived(){
		if( mainAct != null )
			mainAct.onNotificationRecieved();
	}

	public boolean isApplicationRunning() {
		return isApplicationRunning;
	}

	public void setApplicationRunning(boolean isApplicationRunning) {
		this.isApplicationRunning = isApplicationRunning;
	}

	public boolean isApplicationLoggedIn() {
		return isApplicationLoggedIn;
	}

	public void setApplicationLoggedIn(boolean isApplicationLoggedIn) {
		this.isApplicationLoggedIn = isApplicationLoggedIn;
	}

	public boolean isApplicationPaused() {
		return isApplicationPaused;
	}

	public void setApplicationPaused(boolean isApplicationPaused) {
		this.isApplicationPaused = isApplicationPaused;
	}

	public boolean isSubscribed() {
		return isSubscribed;
	}

	public void setSubscribed(boolean isSubscribed) {
		this.isSubscribed = isSubscribed;
	}

	public boolean isSubscribedGmail() {
		return isSubscribedGmail;
	}

	public void setSubscribedGmail(boolean isSubscribedGmail) {
		this.isSubscribedGmail = isSubscribedGmail;
	}

}
