/*
 * Hosts every screen of the app in one activity and coordinates the account, billing and
 * notification work around them. onCreate initialises the singleton helpers and picks the first
 * fragment from the saved user id and tutorial flag; the fragment helpers then swap screens into
 * content_frame through posted transactions. Each resume fetches server configuration, refreshes
 * social data and, after a short delay, registers a connectivity receiver. On each connect that
 * receiver reruns in-app billing setup and push registration. Billing setup consumes pending
 * purchases into a local table, provisions them with the server and runs a deferred subscription
 * check once it ends. authenticateUser validates the session, then checks subscriptions and either
 * uploads the push token or falls back to a 20-second poll timer.
 */
package com.braletro.vidoctopus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.braletro.vidoctopus.auth.dailymotion.DailymotionHelper;
import com.braletro.vidoctopus.auth.dropbox.DropboxHelper;
import com.braletro.vidoctopus.auth.facebook.FacebookHelper;
import com.braletro.vidoctopus.auth.facebook.FacebookLocalServerCallback;
import com.braletro.vidoctopus.auth.gdrive.GoogleDriveFileSelectionHelper;
import com.braletro.vidoctopus.auth.gdrive.GoogleDriveHelper;
import com.braletro.vidoctopus.auth.googleplus.GoogleplusHelper;
import com.braletro.vidoctopus.auth.instagram.InstagramHelper;
import com.braletro.vidoctopus.auth.twitter.TwitterHelper;
import com.braletro.vidoctopus.auth.vimeo.VimeoHelper;
import com.braletro.vidoctopus.auth.vine.VineHelper;
import com.braletro.vidoctopus.auth.youtube.YoutubeLoginHelper;
import com.braletro.vidoctopus.constants.Constants;
import com.braletro.vidoctopus.database.DataBaseHandler;
import com.braletro.vidoctopus.dialogs.TxtOnlyDialog;
import com.braletro.vidoctopus.encryption.McryptHelper;
import com.braletro.vidoctopus.entities.ConfigInfo;
import com.braletro.vidoctopus.entities.PollInfo;
import com.braletro.vidoctopus.entities.ValidateSessionItem;
import com.braletro.vidoctopus.fragments.BaseFragment;
import com.braletro.vidoctopus.fragments.HomeFragment1;
import com.braletro.vidoctopus.fragments.LoginOptionsFragment;
import com.braletro.vidoctopus.fragments.SubscriptionFragment;
import com.braletro.vidoctopus.fragments.TutorialFragment;
import com.braletro.vidoctopus.helpers.AdmobHelper;
import com.braletro.vidoctopus.helpers.DateHelper;
import com.braletro.vidoctopus.helpers.PreferenceHelper;
import com.braletro.vidoctopus.helpers.ShareHelper;
import com.braletro.vidoctopus.helpers.Strings;
import com.braletro.vidoctopus.helpers.UIHelper;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.pushnotificaiton.GcmManager;
import com.braletro.vidoctopus.requests.PollRequest;
import com.braletro.vidoctopus.requests.ResetPollingRequest;
import com.braletro.vidoctopus.requests.SubscriptionRequest;
import com.braletro.vidoctopus.requests.UpdateDeviceTokenRequest;
import com.braletro.vidoctopus.requests.UpdateQuotaRequest;
import com.braletro.vidoctopus.requests.ValidateSessionRequest;
import com.braletro.vidoctopus.ui.views.TitleBar;
import com.braletro.vidoctopus.webapi.CustomWebResponse;
import com.braletro.vidoctopus.webapi.LoadingListener;
import com.braletro.vidoctopus.webapi.WebServiceFactory;
import com.library.google_inapp.InappHelper;
import com.library.google_inapp.InappInventoryCallback;
import com.library.google_inapp.InappMultiPurchaseCallback;
import com.library.google_inapp.InappStartSetupCallback;
import com.library.google_inapp.PurchaseModel;
import com.library.google_inapp.util.Inventory;
import com.library.google_inapp.util.SkuDetails;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Besides hosting fragments, acts as the LoadingListener passed to web calls: onLoadingStarted and
 * onLoadingFinished show and hide a blocking progress dialog and set the loading flag that
 * onBackPressed checks.
 */
public class MainActivity extends FragmentActivity implements  View.OnClickListener, LoadingListener,
        AdapterView.OnItemClickListener{

    private static final String TAG = "MainActivity";
    /**
     * Created while the activity is constructed on the main thread, so every fragment transaction
     * posted through it runs on the main thread after the current message finishes.
     */
    private Handler handler = new Handler();

    /**
     * Back-stack name given to the first entry when replaceFragment runs on an empty stack;
     * resetFragments pops back to and including this entry.
     */
    protected static final String FIRST_FRAGMENT_BACKSTACK_TAG = "firstFragment";
    private static final int NO_FRAGMENT = 0;
    /**
     * Lets fragments record which one resumed last through the getter and setter below; it starts
     * at NO_FRAGMENT, which is 0.
     */
    private int lastResumedFragmentID  = NO_FRAGMENT;


    public static boolean isDialogClick = false;


    public FrameLayout frame;


    /**
     * Reference to this activity, set in onCreate, used as the Context inside anonymous web and
     * dialog callbacks.
     */
    private MainActivity mainActObj;
    /**
     * While true, onNewIntent leaves the current fragment stack untouched instead of resetting it
     * to the home screen.
     */
    public boolean isUploadingFile = false;
    /**
     * Last keyboard state reported to fragments, so onKeyboardOpen and onKeyboardClose fire only
     * when the state changes, not on every layout pass.
     */
    private boolean isKeyboarOpen = false;
    private boolean isPaused = false;
    /**
     * Set when the server reports a login elsewhere; it stays true if the alert could not be shown
     * (paused or not logged in), and onResume then calls onLoginOnAnotherDevice again.
     */
    private boolean isLoginOnAnotherDevice  = false;
    /**
     * Set when authenticateSubscription is called before the billing cycle has finished; the
     * consume callbacks check it and run the check once, clearing it first so it cannot repeat.
     */
    private boolean authSubsAfterSetup  = false;
    private boolean isFacebookPagesUpdated = false;
    /**
     * Becomes true when a stored purchase is a subscription or the inventory shows an owned
     * subscription; subscribe reports this value to the application on success.
     */
    private boolean isGoogleSubscribtionPurchased = false;
    private boolean isUpdateDialogShown = false;
    /**
     * False while initInapp is consuming pending purchases; authenticateSubscription defers itself
     * until a callback sets this back to true.
     */
    private boolean inappCycleFinished = false;
    /**
     * Prevents overlapping inventory queries; each exit path of authenticateSubscription and
     * subscribe clears it so a later call can run.
     */
    private boolean alreadyAuthenticatingSubs = false;
    /**
     * Set after a successful session check so repeated authenticateUser calls do no network work;
     * onPause clears it so the next call checks again.
     */
    private boolean isUserAuthenticated = false;
    /**
     * Shared by showAlert, showSubscriptionAlert and showQuotaLimitReachedAlert so only one of
     * those dialogs is on screen at a time; a request made while one is showing is dropped.
     */
    private boolean isAlertShown = false;
    private TitleBar titleBar;
    private NetworkChangeReceiver networkChangeReceiver;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The activity registers itself with the application first, marking the app as running but
        // not yet logged in, before any helper or fragment can query that state.
        super.onCreate(savedInstanceState);
        ((MyApplication)getApplication()).setMainActivity(this);
        ((MyApplication)getApplication()).setApplicationRunning(true);
        ((MyApplication)getApplication()).setApplicationLoggedIn(false);
        setContentView(R.layout.activity_dock);
        mainActObj = this;

        // Each helper singleton receives this activity; Facebook and Twitter are also handed
        // savedInstanceState through their own onCreate.
        McryptHelper.getInstance().init(this);
        YoutubeLoginHelper.getInstance().init(this);
        GoogleDriveHelper.getInstance().init(this);
        GoogleplusHelper.getInstance().init(this);
        DropboxHelper.getInstance().init(this);
        DailymotionHelper.getInstance().init(this);
        FacebookHelper.getInstance().init(this, true);
        FacebookHelper.getInstance().onCreate(savedInstanceState);
        TwitterHelper.getInstance().init(this, true);
        TwitterHelper.getInstance().onCreate(savedInstanceState);
        VimeoHelper.getInstance().init(this);
        InstagramHelper.getInstance().init(this);
        VineHelper.getInstance().init(this);
        ViewFactory.getInstance().init(this);
        AdmobHelper.getInstance().init(this);
        // The interstitial ad is requested right away so it can load while the first screen
        // appears.
        AdmobHelper.getInstance().loadInterstitialAd();
        GoogleDriveFileSelectionHelper.getInstance().init(this);

        // The database must be initialised here because the billing and provisioning paths read
        // and write its purchase table.
        DataBaseHandler.getInstance().init(this);
        frame = (FrameLayout) findViewById(R.id.content_frame);
        titleBar = (TitleBar) findViewById(R.id.titleBar);

        // Scales the title bar through ViewFactory, which was initialised with this activity a few
        // lines above.
        ViewFactory.getInstance().scaleView(titleBar);

        // An empty stored user_id means nobody is logged in: show login options if the tutorial
        // was already seen, otherwise the tutorial; a stored id goes straight to the home screen.
        if (PreferenceHelper.getInstance().getString("user_id", "").equals("")) {
            if (PreferenceHelper.getInstance().getBol("is_tutorial_shown", false)) {
                addFragmentOnce(LoginOptionsFragment.newInstance(), "LoginOptionsFragment");
            }
            else{
                addFragmentOnce(TutorialFragment.newInstance(false), "TutorialFragment");
            }
        } else {
            addFragmentOnce(HomeFragment1.newInstance(), "HomeFragment");
        }

        // Logs the signing certificate hashes at startup.
        logTokens();

        // Attaches the layout listener that detects the soft keyboard; it needs the content view
        // set above to find drawer_layout.
        checkAndBroadcastKeyboardOpenAndClose();


    }

    /**
     * Runs on every resume. It compares the installed version with the server's, shows an upgrade
     * or error dialog when needed, and copies the server limits into the static Constants fields.
     */
    private void fetchConfigurations(){
        WebServiceFactory.getInstance().getConfiguration(new CustomWebResponse<ConfigInfo>(MainActivity.this) {

            @Override
            public void success(ConfigInfo arg0, Response arg1) {

                ((MyApplication)getApplication()).setAppConfig(arg0);

                try {

                    // Versions are compared as plain strings, so any difference from new_version,
                    // higher or lower, counts as an available update; isUpdateDialogShown stops
                    // the dialog from repeating on later resumes.
                    String versionName = getPackageManager()
                            .getPackageInfo(getPackageName(), 0).versionName;

                    if(!versionName.equals(arg0.getNew_version()) && !isUpdateDialogShown){
                        //New update available

                        if(arg0.getForce_update().equals("1")){
                            //Force update needed

                            String msg = String.format(getString(R.string.force_upgrade_msg), arg0.getNew_version(), versionName);
                            // A force_update of "1" gives a non-cancelable dialog whose button
                            // closes the activity after calling ShareHelper.rateApp.
                            showConfigurationsAlert(msg, getString(R.string.new_version_available), false, true);
                            isUpdateDialogShown = true;

                        }
                        else{
                            //Force update not needed

                            String msg = String.format(getString(R.string.soft_upgrade_msg), arg0.getNew_version(), versionName);
                            // A soft update uses a cancelable dialog, so the user can dismiss it
                            // and keep using the app.
                            showConfigurationsAlert(msg, getString(R.string.new_version_available), false, false);
                            isUpdateDialogShown = true;
                        }
                    }

                    //Set other configurations
                    Constants.MAX_FILE_SIZE_SUBSCRIBED = arg0.getSubscribed_file_size() * 1024L * 1024L;
                    // Sizes arrive in megabytes and are converted to bytes in long arithmetic; for
                    // example 100 becomes 100 * 1024 * 1024 = 104,857,600.
                    Constants.MAX_FILE_SIZE_UNSUBSCRIBED = arg0.getFree_file_size() * 1024L * 1024L;
                    // These limits are applied even when an update dialog was just shown, so the
                    // session keeps running with the server values until that dialog is answered.
                    Constants.DURATION_FACEBOOK = arg0.getDuration_facebook();
                    Constants.DURATION_DAILYMOTION = arg0.getDuration_dailymotion();
                    Constants.DURATION_YOUTUBE = arg0.getDuration_youtube();
                    Constants.DURATION_DROPBOX = arg0.getDuration_dropbox();
                    Constants.DURATION_TWITTER = arg0.getDuration_twitter();
                    Constants.DURATION_VIMEO = arg0.getDuration_vimeo();
                    Constants.DURATION_GOOGLE_DRIVE = arg0.getDuration_google_drive();
                    Constants.FREE_QUOTA_LIMIT = arg0.getFree_quota_limit();

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // Failing to read this app's own package info is handled as a connection
                    // error; the dialog is non-cancelable and its OK button closes the activity.
                    showConfigurationsAlert(getString(R.string.connection_error_msg), getString(R.string.connection_error), true, false);
                }
            }

            @Override
            public void failure(RetrofitError cause) {
                // Any network failure fetching configuration also blocks the app behind a
                // non-cancelable error dialog that finishes the activity.
                showConfigurationsAlert(getString(R.string.connection_error_msg), getString(R.string.connection_error), true, false);
            }
        });
    }

    /**
     * Any positive response finishes the activity; for non-error dialogs it first calls
     * ShareHelper.rateApp, and the button label is OK for errors and upgrade otherwise.
     */
    public void showConfigurationsAlert(String msg, String title, final boolean isError, boolean isForced){
        TxtOnlyDialog dialog = new TxtOnlyDialog();

        dialog.setOniTxtOnlyDialog(new TxtOnlyDialog.iTxtOnlyDialog() {

            @Override
            public void sentResponse(boolean isCheckboxChecked) {
                if(!isError) {
                    ShareHelper.rateApp(MainActivity.this);
                }
                finish();
            }

            @Override
            public void cancelOnTouch() {

            }
        }, title, msg, isError? getString(R.string.ok) : getString(R.string.upgrade), isError || isForced , R.drawable.title_info);

        // Operator precedence makes this (isForced || isError) ? false : true, so only a soft
        // update dialog can be dismissed without pressing the button.
        dialog.setCancelable(isForced || isError == true ? false : true);
        dialog.show(getSupportFragmentManager(), "TxtOnlyDialog");
    }

    /**
     * Runs on every resume. Facebook pages are requested once per activity instance, followed by
     * groups whether the pages call succeeds or fails, while Dailymotion and YouTube categories
     * refresh on every call.
     */
    private void updatePagesAndGroups(){
        if(FacebookHelper.getInstance().getIsFBLogin() && !isFacebookPagesUpdated){
            FacebookHelper.getInstance().updatePages(new FacebookLocalServerCallback() {

                @Override
                public void onSuccess(String jsonData) {
                    FacebookHelper.getInstance().updateGroups(null);
                }

                @Override
                public void onError() {
                    FacebookHelper.getInstance().updateGroups(null);
                }
            });
        }

        DailymotionHelper.getInstance().updateCategories();
        YoutubeLoginHelper.getInstance().updateCategories();

        // The flag is set even when Facebook is not logged in, so pages are requested at most once
        // per activity instance.
        isFacebookPagesUpdated = true;
    }

    /**
     * Called on each connectivity-connected broadcast. Both branches share the same consume logic;
     * the first runs IAB setup first, the second goes straight to consuming.
     */
    private void initInapp(){
        InappHelper.getInstance().init(MainActivity.this, getString(R.string.inapp_base64_key));
        InappHelper.getInstance().configureProducts(Constants.inappProductIds);

        if(!InappHelper.getInstance().isIabHelperSetup_()) {
            // Cleared before any async work starts so an authenticateSubscription call arriving
            // during consumption is deferred rather than querying a half-set-up helper.
            inappCycleFinished = false;
            InappHelper.getInstance().startSetup(true, new InappStartSetupCallback() {

                @Override
                public void onSuccess(String message) {
                    try {
                        InappHelper.getInstance().consumeAllPendingPurchases(new InappMultiPurchaseCallback() {

                            @Override
                            public void successfullyConsumedItems(ArrayList<String> messages, ArrayList<PurchaseModel> purchasesInfo) {
                                // Consumed purchases are written to the local table first so each
                                // one can be deleted individually once the server accepts it, and
                                // any rejected one remains for a later attempt.
                                DataBaseHandler.getInstance().bulkAddInInappTable(purchasesInfo);
                                checkAndProvisionInappPurchasesRecursively(false);
                                inappCycleFinished = true;
                                // Runs the subscription check that was requested while this cycle
                                // was still in progress.
                                if (authSubsAfterSetup == true) {
                                    authSubsAfterSetup = false;
                                    authenticateSubscription();
                                }
                            }

                            @Override
                            public void onQueryProductsSuccess(String message, Inventory inventory) {
                                // Caches each product's store price in preferences keyed by its
                                // SKU, so price text can be read without querying the store again.
                                for (int i = 0; i < Constants.inappProductIds.length; i++) {
                                    String sku = Constants.inappProductIds[i];
                                    if (inventory.hasDetails(sku)) {
                                        SkuDetails prod = inventory.getSkuDetails(sku);
                                        Log.v(TAG, "Inapp product price : " + sku + " : " + prod.getPrice());
                                        PreferenceHelper.getInstance().setString(sku, prod.getPrice());
                                    }
                                }
                            }

                            @Override
                            public void onQueryProductsFailure(String message) {
                                inappCycleFinished = true;
                                if (authSubsAfterSetup == true) {
                                    authSubsAfterSetup = false;
                                    authenticateSubscription();
                                }
                            }

                            @Override
                            public void failedToComsumeItems(ArrayList<String> messages, ArrayList<PurchaseModel> purchasesInfo) {
                                // A failed consume ends the cycle without running a deferred
                                // subscription check; authSubsAfterSetup stays set until a later
                                // cycle reaches a callback that clears it.
                                inappCycleFinished = true;
                            }
                        });
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        // An exception still marks the cycle finished so authenticateSubscription
                        // is not blocked forever.
                        inappCycleFinished = true;
                    }
                }

                @Override
                public void onFailure(String message) {
                    // After a setup failure inappCycleFinished stays false, so
                    // authenticateSubscription keeps deferring until a later connect runs setup
                    // again.
                    Log.e(TAG, message);
                }
            });
        }
        else {
            inappCycleFinished = false;
            try {
                InappHelper.getInstance().consumeAllPendingPurchases(new InappMultiPurchaseCallback() {

                    @Override
                    public void successfullyConsumedItems(ArrayList<String> messages, ArrayList<PurchaseModel> purchasesInfo) {
                        DataBaseHandler.getInstance().bulkAddInInappTable(purchasesInfo);
                        checkAndProvisionInappPurchasesRecursively(false);
                        inappCycleFinished = true;
                        if (authSubsAfterSetup == true) {
                            authSubsAfterSetup = false;
                            authenticateSubscription();
                        }
                    }

                    @Override
                    public void onQueryProductsSuccess(String message, Inventory inventory) {
                        for (int i = 0; i < Constants.inappProductIds.length; i++) {
                            String sku = Constants.inappProductIds[i];
                            if (inventory.hasDetails(sku)) {
                                SkuDetails prod = inventory.getSkuDetails(sku);
                                Log.v(TAG, "Inapp product price : " + sku + " : " + prod.getPrice());
                                PreferenceHelper.getInstance().setString(sku, prod.getPrice());
                            }
                        }
                    }

                    @Override
                    public void onQueryProductsFailure(String message) {
                        inappCycleFinished = true;
                        if (authSubsAfterSetup == true) {
                            authSubsAfterSetup = false;
                            authenticateSubscription();
                        }
                    }

                    @Override
                    public void failedToComsumeItems(ArrayList<String> messages, ArrayList<PurchaseModel> purchasesInfo) {
                        inappCycleFinished = true;
                    }
                });
            }
            catch (Exception e) {
                e.printStackTrace();
                inappCycleFinished = true;
            }
        }
    }

    /**
     * Handles only the first stored purchase per call: an empty table marks purchase_cycle true, a
     * subscription goes to subscribe, and a one-time purchase is reported as paid quota.
     */
    public void checkAndProvisionInappPurchasesRecursively(final boolean showLoading){
        int count = DataBaseHandler.getInstance().getInappPurchasesCount();

        if(count == 0){
            PreferenceHelper.getInstance().setBol("purchase_cycle", true);
            if(showLoading){
                onLoadingFinished();
            }
        }
        else{
            // The row is deleted only after the server reports success, so a failed request leaves
            // it for the next call.
            final PurchaseModel purchase = DataBaseHandler.getInstance().getInappPurchaseAtIndex1();

            if (purchase.mItemType_.startsWith("subs")) {
                isGoogleSubscribtionPurchased = true;
                ((MyApplication)getApplication()).setSubscribedGmail(isGoogleSubscribtionPurchased);
                subscribe(true, purchase.mSku_, showLoading);
            }
            else{

                // Purchase time is stored as a string of epoch milliseconds; a value of 0 is
                // replaced with the current time so the expiry still lands in the future.
                long purchaseTime = Long.parseLong(purchase.mPurchaseTime_);

                if(purchaseTime == 0){
                    purchaseTime = System.currentTimeMillis();
                }

                // The 30L makes the product long; 30 * 24 * 60 * 60 * 1000 = 2,592,000,000 ms
                // exceeds the int range, so int arithmetic would overflow.
                long renewDate = purchaseTime + (30L * 24 * 60 * 60 * 1000);

                String mdate_ = DateHelper.getFormattedDateFromMillis(renewDate, "yyyy-MM-dd");

                UpdateQuotaRequest request = new UpdateQuotaRequest();
                request.setAction("updatequota");
                request.setAuth_token(PreferenceHelper.getInstance().getString("user_auth_token", ""));
                request.setExpire_date(mdate_);
                // Paid quota is the premium type's GB space times 1024; for example a 5 GB product
                // sends 5120.
                request.setPaid_quota(Constants.PremiumType.getPurchasesTypeFromPrimiumKey(purchase.mSku_).getGbSpace() * 1024);

                WebServiceFactory.getInstance().updateQuota(request, new CustomWebResponse<com.braletro.vidoctopus.webapi.Response<Object>>(mainActObj) {

                    @Override
                    public void success(com.braletro.vidoctopus.webapi.Response<Object> arg0, Response arg1) {
                        // On a non-success response only a toast is shown, and the purchase stays
                        // in the table.
                        if (arg0.getResponse().equalsIgnoreCase("success")) {
                            DataBaseHandler.getInstance().deleteInappWithSKU(purchase.mSku_);
                            PreferenceHelper.getInstance().setBol("purchase_cycle", true);
                            UIHelper.showLongToastInCenter(mainActObj, arg0.getMessage());
                            if(showLoading){
                                onLoadingFinished();
                            }
                        } else {
                            // failure api

                            UIHelper.showLongToastInCenter(mainActObj, arg0.getMessage());

                        }
                    }
                });
            }
        }
    }

    /**
     * If billing consumption is still running, the call is recorded in authSubsAfterSetup and
     * replayed later. Otherwise the current inventory is queried to find an owned subscription,
     * and the result is sent to the server through subscribe.
     */
    public void authenticateSubscription(){
        if (alreadyAuthenticatingSubs == false) {
            if (inappCycleFinished == false) {
                authSubsAfterSetup = true;
                // The guard is left clear here because no query was started.
                alreadyAuthenticatingSubs = false;
            }
            else {
                alreadyAuthenticatingSubs = true;
                try {
                    InappHelper.getInstance().queryProducts(new InappInventoryCallback() {

                        @Override
                        public void onSuccess(String message, Inventory inventory) {
                            String mSku = "";

                            boolean isPurchaseFound = false;

                            // Looks at each configured SKU of type subs; mSku follows the examined
                            // SKU until one is owned, then the loop stops with mSku on that SKU.
                            for (int i = 0; i < Constants.inappProductIds.length; i++) {
                                String sku = Constants.inappProductIds[i];
                                if (inventory.hasDetails(sku)) {
                                    SkuDetails prod = inventory.getSkuDetails(sku);
                                    Log.v(TAG, "Inapp product price : " + sku + " : " + prod.getPrice());

                                    if (prod.getType().equalsIgnoreCase("subs")) {
                                        isPurchaseFound = true;
                                        // If the flag was already true from provisioning, the loop
                                        // breaks at the first subscription product and mSku stays
                                        // empty.
                                        if (isGoogleSubscribtionPurchased == false) {
                                            isGoogleSubscribtionPurchased = inventory.hasPurchase(sku);
                                            mSku = sku;
                                        }
                                        if (isGoogleSubscribtionPurchased == true) {
                                            break;
                                        }
                                    }
                                }
                            }

                            // With no subscription products in the inventory nothing is sent to
                            // the server; only the guard is released.
                            if (isPurchaseFound == false) {
                                alreadyAuthenticatingSubs = false;
                            }
                            else {
                                ((MyApplication)getApplication()).setSubscribedGmail(isGoogleSubscribtionPurchased);
                                subscribe(isGoogleSubscribtionPurchased, mSku, false);
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            Log.e(TAG, message);
                            // When the failure message is "inapp not setup", the deferral is
                            // re-armed so the next finished billing cycle retries the check.
                            authSubsAfterSetup = message.equalsIgnoreCase("inapp not setup");
                            alreadyAuthenticatingSubs = false;
                        }
                    });
                }
                catch (Exception e) {
                    e.printStackTrace();
                    alreadyAuthenticatingSubs = false;
                }
            }
        }
    }

    /**
     * Reports the subscription state with the device's Google account name. On success it removes
     * the stored purchase for sku and updates the application's subscribed state from
     * isGoogleSubscribtionPurchased, not from isSubscribe.
     */
    private void subscribe(boolean isSubscribe, final String sku, final boolean showLoading){
        SubscriptionRequest request = new SubscriptionRequest();
        request.setAction("subs");
        request.setAuth_token(PreferenceHelper.getInstance().getString("user_auth_token", ""));
        request.setStore_user_id(getUserGmailId());
        request.setSubscription(isSubscribe ? "1" : "0");

        WebServiceFactory.getInstance().subscribe(request, new CustomWebResponse<com.braletro.vidoctopus.webapi.Response<Object>>(MainActivity.this) {

            @Override
            public void success(com.braletro.vidoctopus.webapi.Response<Object> arg0, Response arg1) {
                if(showLoading){
                    onLoadingFinished();
                }

                alreadyAuthenticatingSubs = false;

                if (arg0 != null && arg0.getResponse().equalsIgnoreCase("success")) {
                    DataBaseHandler.getInstance().deleteInappWithSKU(sku);
                    PreferenceHelper.getInstance().setBol("purchase_cycle", true);
                    // A success message is shown only when the server included one.
                    if(!Strings.isNullOrEmpty(arg0.getMessage())) {
                        showAlert(arg0.getMessage(), getString(R.string.success), R.drawable.title_info);
                    }
                    ((MyApplication)getApplication()).setSubscribed(isGoogleSubscribtionPurchased);
                }
                else {
                    if(arg0 != null && !Strings.isNullOrEmpty(arg0.getMessage())){
                        String title = getString(R.string.error);
                        String msg = arg0.getMessage();

                        // Server messages may carry a title as "title:::body"; for example
                        // "Expired:::Renew now" shows title "Expired" with body "Renew now".
                        if(msg.contains(":::")){
                            String[] split = msg.split(":::");
                            title = split[0];
                            msg = split[1];
                        }

                        showAlert(msg, title, R.drawable.title_info);
                    }
                    ((MyApplication)getApplication()).setSubscribed(false);
                }
            }

            @Override
            public void failure(RetrofitError cause) {
                super.failure(cause);
                // Clears the guard after a transport failure so a later check can run.
                alreadyAuthenticatingSubs = false;
            }
        });
    }

    /**
     * Cached result of getUserGmailId; an empty value counts as missing, so the lookup repeats on
     * the next call.
     */
    private String gmailId;

    public String getUserGmailId() {
        if (Strings.isNullOrEmpty(gmailId)) {
            AccountManager accountManager = AccountManager.get(MainActivity.this);
            // Uses the first account of type com.google; with none the id is the empty string.
            Account account = getAccount(accountManager);

            if (account == null) {
                gmailId = "";
            }
            else {
                gmailId = account.name;
            }
        }
        return gmailId;
    }

    private Account getAccount(AccountManager accountManager) {
        // Returns the first Google account in the order AccountManager lists them, or null when
        // the device has none.
        Account[] accounts = accountManager.getAccountsByType("com.google");
        Account account;
        if (accounts.length > 0) {
            account = accounts[0];
        } else {
            account = null;
        }
        return account;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent instead of the one that
        // started the activity.
        setIntent(intent);

        if(intent != null) {
            // Resets navigation to a fresh home screen only for a logged-in user and only while no
            // upload is running.
            if(isUploadingFile == false) {
                if(!PreferenceHelper.getInstance().getString("user_id", "").equals("")){
                    emptyBackStack();
                    addFragmentOnce(HomeFragment1.newInstance(), "HomeFragment");
                }
            }
        }
    }

    /**
     * Requires an unchecked session and a stored push registration id. A session reported as not
     * authenticated triggers the another-device flow; otherwise the subscription check and
     * notification setup run, and the session counts as checked.
     */
    public void authenticateUser(){
        if(isUserAuthenticated == false && !Strings.isNullOrEmpty(GcmManager.getRegistrationId(this))){
            Log.e("auth", "authenticateUser");
            ValidateSessionRequest request = new ValidateSessionRequest();
            request.setAction("chksession");
            request.setAuth_token(PreferenceHelper.getInstance().getString("user_auth_token", ""));
            WebServiceFactory.getInstance().authenticateUserSession(request, new CustomWebResponse<com.braletro.vidoctopus.webapi.Response<ValidateSessionItem>>(this) {

                @Override
                public void success(com.braletro.vidoctopus.webapi.Response<ValidateSessionItem> arg0, Response arg1) {
                    if (arg0.getResponse().equalsIgnoreCase("success")) {
                        // success ....handle response codes here
                        if (arg0.getResult().getAuthenticate().equals("0")) {
                            onLoginOnAnotherDevice();
                        }
                        else {
                            authenticateSubscription();
                            checkAndStartPollingForNotifications();
                            isUserAuthenticated = true;
                        }
                    }
                }

                @Override
                public void failure(RetrofitError cause) {
                }
            });
        }
    }

    /**
     * Infers the soft keyboard from the height lost by drawer_layout relative to the root view and
     * tells every visible BaseFragment when the state flips.
     */
    void checkAndBroadcastKeyboardOpenAndClose() {
        final View activityRootView = findViewById(R.id.drawer_layout);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // For example, with a root height of 1920 and a layout height of 1180 the
                // difference is 740, above 100, so the keyboard counts as open.
                int heightDiff = activityRootView.getRootView().getHeight()
                        - activityRootView.getHeight();
                if (heightDiff > 100) { // if more than 100 pixels, its probably
                    // a keyboard...
                    Log.e("Keyboard", "Open");

                    if(!isKeyboarOpen){
                        isKeyboarOpen = true;
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        // Uses the support library's fragment list, hence the lint suppression;
                        // null entries are skipped below.
                        @SuppressLint("RestrictedApi") List<Fragment> fragments = fragmentManager.getFragments();

                        if(fragments != null && fragments.size() > 0){
                            for(Fragment fragment : fragments)
                            {
                                if(fragment != null && fragment.isVisible() && fragment instanceof BaseFragment)
                                {
                                    ((BaseFragment) fragment).onKeyboardOpen();
                                }
                            }
                        }
                    }
                }
                else{
                    Log.e("Keyboard", "Close");

                    if(isKeyboarOpen){
                        isKeyboarOpen = false;
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        @SuppressLint("RestrictedApi") List<Fragment> fragments = fragmentManager.getFragments();

                        if(fragments != null && fragments.size() > 0){
                            for(Fragment fragment : fragments)
                            {
                                if(fragment != null && fragment.isVisible() && fragment instanceof BaseFragment)
                                {
                                    ((BaseFragment) fragment).onKeyboardClose();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the logged-in-elsewhere alert only while resumed and logged in; otherwise the flag
     * stays set for onResume to retry. Polling stops in both cases, and the alert's OK button
     * clears all preferences and returns to login options.
     */
    public void onLoginOnAnotherDevice(){

        isLoginOnAnotherDevice = true;

        if(isPaused == false && ((MyApplication)getApplication()).isApplicationLoggedIn() == true){
            openTextAlert(getString(R.string.logged_in_another_device_msg), getString(R.string.another_device_login), false, R.drawable.title_info);
            isLoginOnAnotherDevice = false;
        }

        stopPollingForNotifications();
    }

    /**
     * Forwards a server notification to the active fragment only while the activity is resumed and
     * the user is logged in; otherwise it is dropped.
     */
    public void onNotificationRecieved(){
        if(isPaused == false && ((MyApplication)getApplication()).isApplicationLoggedIn() == true){
            Fragment fragment = getActiveFragment();

            if(fragment != null && fragment instanceof BaseFragment){
                ((BaseFragment)fragment).onNotificationReceived();
            }
        }
    }

    /**
     * Non-cancelable information dialog; both callbacks clear isAlertShown so the next alert can
     * appear.
     */
    public void showAlert(String msg, String title, int titleImageResource){
        if(isAlertShown == false) {
            isAlertShown = true;
            TxtOnlyDialog dialog = new TxtOnlyDialog();

            dialog.setOniTxtOnlyDialog(new TxtOnlyDialog.iTxtOnlyDialog() {

                @Override
                public void sentResponse(boolean isCheckboxChecked) {
                    isAlertShown = false;
                }

                @Override
                public void cancelOnTouch() {
                    isAlertShown = false;
                }
            }, title, msg, getString(R.string.ok), true, titleImageResource);

            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), "TxtOnlyDialog");
        }
    }

    /**
     * Cancelable upsell dialog whose button pushes SubscriptionFragment onto the back stack.
     */
    public void showSubscriptionAlert(String msg, String title){
        if(isAlertShown == false) {
            isAlertShown = true;
            TxtOnlyDialog dialog = new TxtOnlyDialog();

            dialog.setOniTxtOnlyDialog(new TxtOnlyDialog.iTxtOnlyDialog() {

                @Override
                public void sentResponse(boolean isCheckboxChecked) {
                    isAlertShown = false;
                    addFragment(SubscriptionFragment.newInstance(), "SubscriptionFragment");
                }

                @Override
                public void cancelOnTouch() {
                    isAlertShown = false;
                }
            }, title, msg, getString(R.string.subscribe), false, R.drawable.title_premium);

            dialog.setCancelable(true);
            dialog.show(getSupportFragmentManager(), "TxtOnlyDialog");
        }
    }

    /**
     * Same flow as showSubscriptionAlert, using the info title icon instead of the premium one.
     */
    public void showQuotaLimitReachedAlert(String msg, String title){
        if(isAlertShown == false) {
            isAlertShown = true;
            TxtOnlyDialog dialog = new TxtOnlyDialog();

            dialog.setOniTxtOnlyDialog(new TxtOnlyDialog.iTxtOnlyDialog() {

                @Override
                public void sentResponse(boolean isCheckboxChecked) {
                    isAlertShown = false;
                    addFragment(SubscriptionFragment.newInstance(), "SubscriptionFragment");
                }

                @Override
                public void cancelOnTouch() {
                    isAlertShown = false;
                }
            }, title, msg, getString(R.string.subscribe), false, R.drawable.title_info);

            dialog.setCancelable(true);
            dialog.show(getSupportFragmentManager(), "TxtOnlyDialog");
        }
    }

    /**
     * With isQuit the dialog is a cancelable confirmation whose Yes finishes the activity; without
     * it the dialog cannot be dismissed, and OK logs the user out by wiping preferences and
     * resetting to login options.
     */
    private void openTextAlert(String msg, String title, final boolean isQuit, int titleImageResource) {
        TxtOnlyDialog dialog = new TxtOnlyDialog();

        dialog.setOniTxtOnlyDialog(new TxtOnlyDialog.iTxtOnlyDialog() {

            @Override
            public void sentResponse(boolean isCheckboxChecked) {
                if(!isQuit) {
                    PreferenceHelper.getInstance().clearAllPreferences();
                    mainActObj.emptyBackStack();
                    mainActObj.addFragmentOnce(LoginOptionsFragment.newInstance(), "LoginOptionsFragment");
                }
                else{
                    finish();
                }
            }

            @Override
            public void cancelOnTouch() {

            }
        }, title, msg, isQuit ?  getString(R.string.yes) : getString(R.string.ok) , !isQuit, titleImageResource);

        dialog.setCancelable(isQuit);
        dialog.show(getSupportFragmentManager(), "TxtOnlyDialog");
    }

    @Override
    protected void onPause() {
        // Stops the poll timer and drops the receiver so neither runs while the activity is in the
        // background.
        stopPollingForNotifications();
        unregisterNetworkReceiver();
        isPaused = true;
        // Cleared so the session is validated again by the next authenticateUser call.
        isUserAuthenticated = false;
        FacebookHelper.getInstance().onPause();
        ((MyApplication)getApplication()).setApplicationPaused(true);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Configuration is refetched on every resume; the version dialog is limited to once per
        // instance by isUpdateDialogShown.
        fetchConfigurations();

        DropboxHelper.getInstance().onResume();
        FacebookHelper.getInstance().onResume();

        updatePagesAndGroups();

        // isPaused must be cleared before retrying the another-device alert, because
        // onLoginOnAnotherDevice shows it only when not paused.
        isPaused = false;
        ((MyApplication)getApplication()).setApplicationPaused(false);

        if(isLoginOnAnotherDevice){
            onLoginOnAnotherDevice();
        }

        registerNetworkReceiver();
    }

    private void registerNetworkReceiver(){
        // Registers after 500 ms; the check inside skips registration if the activity paused again
        // during the delay or a receiver already exists.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isPaused || networkChangeReceiver != null)
                    return;
                networkChangeReceiver = new NetworkChangeReceiver();
                IntentFilter filters = new IntentFilter();
                filters.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                registerReceiver(networkChangeReceiver, filters);
            }
        }, 500L);
    }

    /**
     * Nulling the field lets the next registerNetworkReceiver create a fresh receiver.
     */
    private void unregisterNetworkReceiver(){
        if(networkChangeReceiver != null){
            super.unregisterReceiver(networkChangeReceiver);
            networkChangeReceiver = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    // Start Push Notification
    public void initiatePushNotification() {
        // Copies the stored registration id into GcmManager's static field and starts registration
        // only when that id is null or empty; the completion callback does nothing with its
        // result.
        GcmManager.setRegistrationId(GcmManager.getRegistrationId(this));
        // Check if device is already registered, if not then register
        if (GcmManager.getRegistrationId() == null || GcmManager.getRegistrationId().isEmpty()) {
            GcmManager mGcmManager = GcmManager.getInstance(this);
            mGcmManager.setOnGcmListener(new GcmManager.GcmListener() {

                @Override
                public void onRegistrationComplete(String result) {
                }
            });

            mGcmManager.register();
        }

    }

    /**
     * Returning the title bar also makes it visible, so any caller fetching it shows it.
     */
    public TitleBar getTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
        return titleBar;
    }

    /**
     * Posted with no delay so the transaction runs after the current main-thread message;
     * replaceFragment then decides whether this is the named first entry.
     */
    public void addFragment(final Fragment fragment) {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                replaceFragment(fragment);
            }
        }, 0);

    }

    /**
     * The push-right animations are applied in both directions whatever isAnimate is; an
     * IllegalStateException from committing is swallowed, so the transaction is silently dropped.
     */
    public void addFragment(final Fragment fragment, final boolean isAnimate) {

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                    fragmentTransaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out, R.anim.push_right_in, R.anim.push_right_out);
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } catch (IllegalStateException e) {
                }
            }
        }, 0);
    }

    /**
     * Like the animated overload but with push-left animations for the pop direction and a tag
     * that findFragmentByTag can use.
     */
    public void addFragment(final Fragment fragment, final String tag) {

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                    fragmentTransaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out, R.anim.push_left_in, R.anim.push_left_out);

                    fragmentTransaction.replace(R.id.content_frame, fragment, tag);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } catch (IllegalStateException e) {
                }
            }
        }, 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each helper returns true when it handled the result, so the chain stops at the first
        // claimant; Facebook and the superclass see only results no earlier helper took.
        if(!InappHelper.getInstance().onActivityResult(requestCode, resultCode, data)) {

            if(!DropboxHelper.getInstance().onActivityResult(requestCode, resultCode, data)) {

                if(!GoogleDriveFileSelectionHelper.getInstance().onActivityResult(requestCode, resultCode, data)) {

                    if(!YoutubeLoginHelper.getInstance().onActivityResult(requestCode, resultCode, data)) {

                        if(!GoogleDriveHelper.getInstance().onActivityResult(requestCode, resultCode, data)) {

                            FacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data);
                            super.onActivityResult(requestCode, resultCode, data);
                        }
                    }
                }
            }
        }
    }


    @Override
    protected void onStop() {
    	GoogleDriveFileSelectionHelper.getInstance().onStop();
        super.onStop();
    }

    /**
     * Same replace-and-push as addFragment with a tag, but without animations.
     */
    public void addFragmentOnce(final Fragment fragment, final String strTag) {

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment, strTag);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } catch (IllegalStateException e) {
                }
            }
        }, 0);

    }


    public void addChildFragment(BaseFragment frag, boolean isAnimate) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.commit();
    }

    /**
     * On an empty back stack the entry is named FIRST_FRAGMENT_BACKSTACK_TAG so resetFragments can
     * later pop to it; later entries are unnamed.
     */
    public void replaceFragment(Fragment fragment) {

        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            replaceFragment(fragment, MainActivity.FIRST_FRAGMENT_BACKSTACK_TAG);
        } else {
            try {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.commit();
            } catch (IllegalStateException e) {
            }
        }

    }

    /**
     * Runs synchronously, unlike the addFragment methods, so it must be called on the main thread
     * before state is saved, or the exception is swallowed and nothing changes.
     */
    public void replaceFragment(Fragment fragment, String identifier) {

        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.addToBackStack(identifier);
            fragmentTransaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.commit();
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Platform AlertDialog used for exit: No only dismisses, Yes finishes the activity.
     */
    public void showQuitDialog() {


        AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                .create();
        dialog.setTitle(getString(R.string.exit_app));
        dialog.setMessage(getString(R.string.quit_confirmation_msg));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                });
        dialog.show();

    }

    /**
     * After 100 ms, pops the entry named FIRST_FRAGMENT_BACKSTACK_TAG together with everything
     * above it, leaving content_frame empty if that entry was at the bottom.
     */
    public void resetFragments() {

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack(FIRST_FRAGMENT_BACKSTACK_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
        }, 100);
    }

    /**
     * Pops from the bottom entry's id inclusive, which removes every back-stack entry;
     * popBackStack is queued rather than run at once.
     */
    public void emptyBackStack() {

        if (getSupportFragmentManager() != null && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(0);
            if (entry != null) {
                getSupportFragmentManager().popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    public int getLastResumedFragmentID() {
        return this.lastResumedFragmentID;
    }

    public void setLastResumedFragmentID(int id) {
        this.lastResumedFragmentID = id;
    }

    @Override
    public void onClick(View v) {

        // No view ids are handled, so every click falls through to default.
        int iActId = v.getId(); // get id of clicked view
        switch (iActId) {


            default:
                break;
        }

    }

    @Override
    public void onProgressUpdated(int percentLoaded) {

    }

    /**
     * For each signing certificate, logs its SHA-1 and MD5 digests as Base64 and a "SHA" digest as
     * uppercase hex; a missing package or algorithm skips the logging.
     */
    private void logTokens(){
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getApplicationContext().getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                md.update(signature.toByteArray());
                Log.d("SHA1-KeyHash:::", Base64.encodeToString(md.digest(),
                        Base64.DEFAULT));

                md = MessageDigest.getInstance("MD5");
                md.update(signature.toByteArray());
                Log.d("MD5-KeyHash:::", Base64.encodeToString(md.digest(),
                        Base64.DEFAULT));

                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("SHA-Hex-From-KeyHash:::", bytesToHex(md.digest()));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    /**
     * Sixteen uppercase digits indexed by nibble value 0 to 15.
     */
    final protected static char[] hexArray = "0123456789ABCDEF".toCharArray();
    public static String bytesToHex(byte[] bytes) {
        // Each byte becomes two hex characters, so the output is twice the input length; an empty
        // array gives an empty string.
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF turns the signed byte into 0 to 255; for example byte -1 gives
            // 255, high nibble 15 and low nibble 15, producing "FF".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                             long id) {

    }


    public void notImplemented() {
        // Shows a fixed toast for actions that have no screen yet.
        UIHelper.showLongToastInCenter(mainActObj, "Will be available soon");
    }

    @Override
    public void onBackPressed() {
        // While the loading dialog is up, back only shows a wait toast, so the user cannot leave
        // mid-request.
        if (loading){
            // disable back button pressing
            UIHelper.showLongToastInCenter(getApplicationContext(), R.string.message_wait);
        }
        else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            // if there is fragment then manage backpress by fragments
            if(getActiveFragment() != null) {
                // With more than one entry the visible BaseFragment handles back; the stack is
                // popped directly only when none is visible.
                getActiveFragment().onBackPressed();
            }
            else{
                getSupportFragmentManager().popBackStack();
            }
        } else {
            // else close main activity
            // exit app if menu is closed or lock the menu

            if(getSupportFragmentManager().getBackStackEntryCount() < 2){
                BaseFragment frag = getActiveFragment();

                // At the root, home lets its fragment handle back first and asks to quit only when
                // its menu was closed; login options finishes at once, and any other root fragment
                // asks to quit.
                if(frag instanceof  HomeFragment1){
                    if (((HomeFragment1) frag).getisMenuOpen() == false) {
                        frag.onBackPressed();
                        openTextAlert(getString(R.string.quit_confirmation_msg), getString(R.string.exit_app), true, R.drawable.title_exit);
                    }
                    else{

                        frag.onBackPressed();
                    }
                }
                else if(!(frag instanceof LoginOptionsFragment)){
                    frag.onBackPressed();
                    openTextAlert(getString(R.string.quit_confirmation_msg), getString(R.string.exit_app), true, R.drawable.title_exit);
                }
                else{
                    finish();
                }
            }

        }
    }

    /**
     * Returns the first visible BaseFragment in the fragment manager's list order, or null when
     * none is visible.
     */
    public BaseFragment getActiveFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        @SuppressLint("RestrictedApi") List<Fragment> fragments = fragmentManager.getFragments();
        if(fragments != null){
            for(Fragment fragment : fragments)
            {
                if(fragment != null && fragment.isVisible() && fragment instanceof BaseFragment)
                {
                    return((BaseFragment) fragment);
                }
            }
        }

        return  null;
    }

    /**
     * Recursively sets enabled on every descendant view but not on viewGroup itself.
     */
    public static void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            view.setEnabled(enabled);
            if (view instanceof ViewGroup) {
                enableDisableViewGroup((ViewGroup) view, enabled);
            }
        }
    }


    /**
     * Progress dialog, created on the main looper; loading records whether a loading pass is in
     * progress.
     */
    Dialog pDialog;
    boolean loading;

    /**
     * Bound to the main looper so loading callbacks from any thread touch the dialog on the UI
     * thread.
     */
    Handler handlerLooper = new Handler(Looper.getMainLooper());

    @Override
    public void onLoadingStarted() {
        // Skips a new dialog while one is showing; loading is set at once on the calling thread,
        // so back presses are blocked even before the posted dialog appears.
        if (pDialog == null || !pDialog.isShowing()) {

            handlerLooper.post(new Runnable() {
                @Override
                public void run() {
                    pDialog = new Dialog(MainActivity.this);
                    pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    pDialog.setContentView(R.layout.progress);
                    pDialog.setCancelable(false);
                    pDialog.show();
                }
            });

            loading = true;
        }

    }

    @Override
    public void onLoadingFinished() {
        // While loading, the posted creation may not have run yet; this post runs after it.
        if (loading || (pDialog != null && pDialog.isShowing())) {
            handlerLooper.post(new Runnable() {
                @Override
                public void run() {
                    pDialog.dismiss();
                }
            });

        }
        // Cleared even when no dialog was scheduled, so a finish without a start just resets the
        // flag.
        loading = false;
    }

    //-----------------------------------------------------------------------------------------
    //--------------------------------- polling logic -----------------------------------------
    //-----------------------------------------------------------------------------------------


    Timer timer;
    /**
     * Poll timer and its current task; both are replaced each time polling restarts.
     */
    TimerTask timerTask;

    /**
     * With notifications enabled the push token is uploaded and polling starts only if that upload
     * fails; with them disabled polling starts directly, first after 20 seconds and then every 20
     * seconds.
     */
    public void checkAndStartPollingForNotifications(){
        boolean isNotificationOn  = NotificationManagerCompat.from(this).areNotificationsEnabled();

        if(isNotificationOn == true) {
            Log.e("jdoe", "notification on");

            UpdateDeviceTokenRequest request = new UpdateDeviceTokenRequest();
            request.setAction("device_token");
            request.setMethod("update");
            request.setAuth_token(PreferenceHelper.getInstance().getString("user_auth_token", ""));
            request.setDevice_token(GcmManager.getRegistrationId(this));

            WebServiceFactory.getInstance().updateDeviceToken(request, new CustomWebResponse<com.braletro.vidoctopus.webapi.Response<Object>>(this) {

                @Override
                public void success(com.braletro.vidoctopus.webapi.Response<Object> arg0, Response arg1) {

                }

                @Override
                public void failure(RetrofitError cause) {
                    super.failure(cause);
                    // The old timer is stopped before a new one is made, so two timers never poll
                    // at once.
                    stopPollingForNotifications();
                    timer = new Timer();
                    initializeTimerTask();
                    timer.schedule(timerTask, 20000, 20000);
                }
            });
        }
        else{
            stopPollingForNotifications();
            timer = new Timer();
            initializeTimerTask();
            timer.schedule(timerTask, 20000, 20000);
        }
    }

    /**
     * Timer.cancel ends the schedule and discards the timer, which cannot be reused, hence the
     * null.
     */
    public void stopPollingForNotifications(){
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * A fresh TimerTask is built each time because a task that was already scheduled cannot be
     * scheduled again.
     */
    private void initializeTimerTask() {

        timerTask = new TimerTask() {
            public void run() {
                checkServerForPoll();
            }
        };
    }

    /**
     * Called from the timer thread every 20 seconds. An allow value of "1" notifies the active
     * fragment and then clears the flag on the server, and any non-success response is treated as
     * a login on another device.
     */
    private void checkServerForPoll(){
        PollRequest request = new PollRequest();
        request.setAction("poll");
        request.setMethod("get");
        request.setAuth_token(PreferenceHelper.getInstance().getString("user_auth_token", ""));

        WebServiceFactory.getInstance().poll(request, new CustomWebResponse<com.braletro.vidoctopus.webapi.Response<PollInfo>>(mainActObj) {
            @Override
            public void success(com.braletro.vidoctopus.webapi.Response<PollInfo> arg0, Response arg1) {
                if (arg0.getResponse().equalsIgnoreCase("success")) {
                    // success ....handle response codes here
                    if (arg0.getResult().getAllow().equals("1")) {
                        onNotificationRecieved();
                        resetPollingAtServer();
                    }
                }
                else {
                    onLoginOnAnotherDevice();
                }
            }
        });
    }

    /**
     * Tells the server the pending notification was delivered so the next poll does not report it
     * again; the response is ignored.
     */
    private void resetPollingAtServer(){
        ResetPollingRequest request = new ResetPollingRequest();
        request.setAction("poll");
        request.setMethod("reset");
        request.setAuth_token(PreferenceHelper.getInstance().getString("user_auth_token", ""));

        WebServiceFactory.getInstance().resetPoll(request, new CustomWebResponse<com.braletro.vidoctopus.webapi.Response<Object>>(mainActObj) {

            @Override
            public void success(com.braletro.vidoctopus.webapi.Response<Object> arg0, Response arg1) {

            }
        });
    }

    /**
     * Clears the session and subscription state so the next authenticateUser and
     * authenticateSubscription calls start from scratch.
     */
    public void resetAuthenticationFlags(){
        isUserAuthenticated = false;
        isGoogleSubscribtionPurchased = false;
        alreadyAuthenticatingSubs = false;
    }

    //-------------------------------------------------------------------------------------------
    //--------------------------------- polling logic ends --------------------------------------
    //-------------------------------------------------------------------------------------------


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Lets the Facebook and Twitter helpers add their own state to the bundle that onCreate
        // later passes back to them.
        FacebookHelper.getInstance().onSaveInstanceState(outState);
        TwitterHelper.getInstance().onSaveInstanceState(outState);
    }

    /**
     * Marks the app as not running, shuts down the social helpers and then ends the whole process.
     */
    @Override
    protected void onDestroy() {

        ((MyApplication)getApplication()).setApplicationRunning(false);

        TwitterHelper.getInstance().onDestroy();
        FacebookHelper.getInstance().onDestroy();
        android.os.Process.killProcess(android.os.Process.myPid());

        super.onDestroy();
    }

    /**
     * Connected means either Wi-Fi or mobile data reports connected. Each connect reruns the
     * billing cycle and push registration, and the active fragment is told of every change.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            ConnectivityManager connMgr = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = connMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Either network may be null on devices without that radio, so each one is
            // null-checked before use.
            boolean isConnected = (wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected());

            if (isConnected) {

                // check for purchases

                initInapp();

                // initiate push notification - on network change

                initiatePushNotification();

                // once connected - notify the active fragment
                Fragment fragment = getActiveFragment();

                // getActiveFragment may return null, and instanceof is false for null, so no
                // fragment is notified in that case.
                if(fragment instanceof  BaseFragment){
                    ((BaseFragment) fragment).onNetworkStateChanged(true);
                }

            } else {

                // disconnected - notify the active fragment
                Fragment fragment = getActiveFragment();

                if(fragment instanceof  BaseFragment){
                    ((BaseFragment) fragment).onNetworkStateChanged(false);
                }

            }
        }
    }
}
