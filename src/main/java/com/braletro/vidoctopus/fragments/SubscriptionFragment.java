/*
 * Shows the subscription screen: when the view is created it labels the buy button by subscription
 * state, then takes pricing details from the application cache or the web service before it
 * requests the user's upload quota and fills the list of plan features. fetchPricingDetails stores
 * what it fetches on the application and on this fragment, then chains to
 * fetchQuotaDetailsAndPopulate, so the quota request runs only once pricing is available. The buy
 * button goes through onClick to purchaseSubscription, which blocks overlapping purchases with a
 * "purchase_cycle" preference flag; the flag is set to false before a purchase starts, and the
 * callbacks here set it back to true only on failure. Feature rows use this fragment as their
 * click listener and open their info link through a browser chooser.
 */
package com.braletro.vidoctopus.fragments;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braletro.vidoctopus.MainActivity;
import com.braletro.vidoctopus.MyApplication;
import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.constants.Constants;
import com.braletro.vidoctopus.database.DataBaseHandler;
import com.braletro.vidoctopus.entities.QuotaInfo;
import com.braletro.vidoctopus.entities.SubscriptionPackageDetail;
import com.braletro.vidoctopus.entities.SubscriptionPackagesDetails;
import com.braletro.vidoctopus.helpers.PreferenceHelper;
import com.braletro.vidoctopus.helpers.ShareHelper;
import com.braletro.vidoctopus.helpers.Strings;
import com.braletro.vidoctopus.helpers.UIHelper;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.requests.QuotaDetailsRequest;
import com.braletro.vidoctopus.ui.adapters.ArrayListAdapter;
import com.braletro.vidoctopus.ui.viewbinders.PricingDetailViewBinder;
import com.braletro.vidoctopus.ui.viewholder.FragmentSubscription;
import com.braletro.vidoctopus.ui.views.TitleBar;
import com.braletro.vidoctopus.webapi.CustomWebResponse;
import com.braletro.vidoctopus.webapi.WebServiceFactory;
import com.library.google_inapp.InappHelper;
import com.library.google_inapp.InappPurchaseCallback;
import com.library.google_inapp.PurchaseModel;

import java.text.SimpleDateFormat;

import retrofit.client.Response;

public class SubscriptionFragment extends BaseFragment implements View.OnClickListener {

    private FragmentSubscription fragmentSubscription;
    String productId;
    /**
     * The package number used both for the price on the button and for the purchase; onClick
     * passes selectedPackage - 1 and purchaseSubscription adds 1 back, so both resolve to the same
     * PremiumType (6).
     */
    private int selectedPackage = 6;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private MainActivity mainActObj;
    private MyApplication application;
    private ArrayListAdapter<SubscriptionPackageDetail> adapter;
    private SubscriptionPackagesDetails subscriptionPackagesDetails;
    /**
     * Kept from setTitleBar so that onPause can make the bar visible again; onPause depends on
     * setTitleBar having run first.
     */
    private TitleBar titleBar;


    public static SubscriptionFragment newInstance() {
        return new SubscriptionFragment();
    }

    public SubscriptionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActObj = getMainActivity();
        application = ((MyApplication) getActivity().getApplication());
        // Built in onCreate, before any view exists, so onViewCreated only has to attach it; the
        // binder gets this fragment as its listener, which sends row clicks (id relMain) to
        // onClick.
        adapter = new ArrayListAdapter<>(mainActObj, new PricingDetailViewBinder(mainActObj, this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscription, null);
        ViewFactory.getInstance().scaleView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentSubscription = new FragmentSubscription(view);
        fragmentSubscription.btnBuy.setOnClickListener(this);
        fragmentSubscription.lstSubscriptionData.setAdapter(adapter);


        Constants.PremiumType selectedPremiumType = Constants.PremiumType.getPurchasesTypeFromIntValue(selectedPackage);

        // Subscribed users see the unsubscribe label; everyone else sees the subscribe label with
        // the selected type's price and a grey " / month" suffix, which Html.fromHtml renders from
        // the font tag.
        if (application.isSubscribed()) {
            fragmentSubscription.txtBuy.setText(getString(R.string.unsubscribe));
        } else {
            String btnText = getString(R.string.subscribe) + "     "
                    + selectedPremiumType.getPrice() + "<font color=#E0E0E0> / month</font>";

            fragmentSubscription.txtBuy.setText(Html.fromHtml(btnText));
        }

        subscriptionPackagesDetails = ((MyApplication) getActivity().getApplication()).getSubscriptionPackagesDetails();
        // When the application already caches the package details, the pricing request is skipped;
        // otherwise it runs first and its success handler continues to the quota request.
        if (subscriptionPackagesDetails != null) {
            fetchQuotaDetailsAndPopulate();
        } else {
            fetchPricingDetails();
        }
    }

    private void fetchPricingDetails() {
        // Only the quota success handler calls onLoadingFinished; the pricing success path starts
        // the loading indicator again in fetchQuotaDetailsAndPopulate and never finishes it by
        // itself.
        mainActObj.onLoadingStarted();
        CustomWebResponse<SubscriptionPackagesDetails> customWebResponse = new CustomWebResponse<SubscriptionPackagesDetails>(mainActObj) {
            @Override
            public void success(SubscriptionPackagesDetails subscriptionPackagesDetails, Response response) {
                // Caching on the application lets later openings of this screen take the branch in
                // onViewCreated that skips this request.
                application.setSubscriptionPackagesDetails(subscriptionPackagesDetails);
                SubscriptionFragment.this.subscriptionPackagesDetails = subscriptionPackagesDetails;
                fetchQuotaDetailsAndPopulate();
            }
        };
        WebServiceFactory.getInstance().getPricingDetails(customWebResponse);
    }

    private void fetchQuotaDetailsAndPopulate() {
        mainActObj.onLoadingStarted();
        QuotaDetailsRequest quotaDetailsRequest = new QuotaDetailsRequest();
        quotaDetailsRequest.setAction("quotadetails"); // set action to quotaDetails
        quotaDetailsRequest.setAuth_token(getUserAuthToken()); // set auth token

        CustomWebResponse<com.braletro.vidoctopus.webapi.Response<QuotaInfo>> customWebResponse = new CustomWebResponse<com.braletro.vidoctopus.webapi.Response<QuotaInfo>>(mainActObj) {
            @Override
            public void success(com.braletro.vidoctopus.webapi.Response<QuotaInfo> quoteResponse, Response response) {


                mainActObj.onLoadingFinished();
                // The "response" field is compared to "success" without regard to case; any other
                // value shows the server message as a toast and leaves the screen unfilled.
                if (quoteResponse.getResponse().equalsIgnoreCase("success")) {
                    fragmentSubscription.txtPricingPlan.setText(application.isSubscribed() ? R.string.premium : R.string.free);
                    fragmentSubscription.txtUploadThisMonth.setText(quoteResponse.getResult().getTotal_uploads());
                    // Available uploads are the configured maximum minus this month's total, which
                    // arrives as a string and goes through Integer.parseInt (a non-numeric value
                    // throws NumberFormatException); with a maximum of 10 and a total of 12 the
                    // result is -2, which the next line shows as 0.
                    long uploads = application.getAppConfig().getMaximum_uploads() - Integer.parseInt(quoteResponse.getResult().getTotal_uploads());
                    fragmentSubscription.txtAvailableUploads.setText(application.isSubscribed() ? getString(R.string.unlimited) : ((uploads < 0 ? 0 : uploads) + ""));
                    // The feature list is replaced only when it is non-null and non-empty;
                    // otherwise the list keeps whatever it held.
                    if (subscriptionPackagesDetails != null && subscriptionPackagesDetails.getFeatures() != null && subscriptionPackagesDetails.getFeatures().size() > 0) {
                        adapter.setArrayList(subscriptionPackagesDetails.getFeatures());

                        adapter.notifyDataSetChanged();

                        // The scroll is posted on the main looper 100 ms after the adapter update
                        // and moves the list by 500 over 2000 ms.
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fragmentSubscription.lstSubscriptionData.smoothScrollBy(500, 2000);
                            }
                        }, 100);

                    }
                } else {
                    UIHelper.showLongToastInCenter(mainActObj, quoteResponse.getMessage());
                }
            }
        };

        WebServiceFactory.getInstance().fetchUserQuotaDetails(quotaDetailsRequest, customWebResponse);
    }


    @Override
    public void setCurrentFrag() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.relMain: {
                // The row's entity is read from the tag under R.string.key_entity; rows with no
                // entity or an empty link do nothing.
                SubscriptionPackageDetail info = ((SubscriptionPackageDetail) v.getTag(R.string.key_entity));
                if (info != null && !Strings.isNullOrEmpty(info.getInfo_link())) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    String link = info.getInfo_link();
                    if (!link.startsWith("http"))
                        link = "http://" + link;
                    browserIntent.setData(Uri.parse(link));
                    Intent chooser = Intent.createChooser(browserIntent, null);
                    mainActObj.startActivity(chooser);
                }


            }
            break;

            case R.id.btnBuy: {
                // The position is selectedPackage - 1; purchaseSubscription maps it back with pos
                // + 1.
                purchaseSubscription(selectedPackage - 1);
            }
            break;
        }
    }

    private void purchaseSubscription(int pos) {
        // True only for debuggable builds; it is read at the end of the purchase branch.
        boolean isTest = (0 != (mainActObj.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

        // Three cases: subscribed through the Gmail account but not in the app shows an info
        // alert; already subscribed opens the app rating flow (the button reads "unsubscribe"
        // then); otherwise a purchase is attempted.
        if (application.isSubscribedGmail() && !application.isSubscribed()) {
            mainActObj.showAlert(getString(R.string.subscription_info_msg), getString(R.string.subscription_info), R.drawable.title_premium);

        } else if (application.isSubscribed()) {
            ShareHelper.rateApp(getContext());
        } else {
            // Defaults to true when never stored; while it is false the tap does nothing, and in
            // this file only a failure callback sets it back to true.
            boolean purchase_cycle_completed = PreferenceHelper.getInstance().getBol("purchase_cycle", true);

            if (purchase_cycle_completed) {
                mainActObj.onLoadingStarted();
                // Cleared before the asynchronous purchase starts, so a second tap during the
                // purchase flow is ignored.
                PreferenceHelper.getInstance().setBol("purchase_cycle", false);

                productId = Constants.PremiumType.getPurchasesTypeFromIntValue(pos + 1).getPremiunKey();
                Constants.PremiumType selectedPremiumType = Constants.PremiumType.getPurchasesTypeFromIntValue(pos + 1);

                // A GB space of -1 selects the subscription purchase; any other value buys the
                // product as a consumable.
                if (selectedPremiumType.getGbSpace() == -1) {
                    InappHelper.getInstance().buyProductSubscribtion(productId, "", new InappPurchaseCallback() {
                        @Override
                        public void onSuccess(String msg, PurchaseModel purchaseModel) {
                            Log.e("Fragment", msg);
                            // The purchase model's SKU is overwritten with the current productId
                            // before it is stored in the in-app table and provisioning is checked.
                            purchaseModel.mSku_ = productId;
                            DataBaseHandler.getInstance().addInInappTable(purchaseModel);
                            mainActObj.checkAndProvisionInappPurchasesRecursively(true);

                            // After a subscription succeeds, this screen pops itself 500 ms later;
                            // a consumable success leaves the screen open.
                            final Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onBackPressed();
                                }
                            }, 500);
                        }

                        @Override
                        public void onFailure(String msg) {
                            Log.e("Fragment", msg);
                            UIHelper.showLongToastInCenter(mainActObj, msg);
                            // Re-enables purchasing and stops the loading indicator so the user
                            // can try again.
                            PreferenceHelper.getInstance().setBol("purchase_cycle", true);
                            mainActObj.onLoadingFinished();
                        }
                    });
                } else {
                    InappHelper.getInstance().buyProductConsumable(productId, "", new InappPurchaseCallback() {
                        @Override
                        public void onSuccess(String msg, PurchaseModel purchaseModel) {
                            purchaseModel.mSku_ = productId;
                            DataBaseHandler.getInstance().addInInappTable(purchaseModel);
                            mainActObj.checkAndProvisionInappPurchasesRecursively(true);

                        }

                        @Override
                        public void onFailure(String msg) {
                            UIHelper.showLongToastInCenter(mainActObj, msg);
                            PreferenceHelper.getInstance().setBol("purchase_cycle", true);
                            mainActObj.onLoadingFinished();
                        }
                    });
                }
                if (isTest) {
                    productId = "android.test.purchased";
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Pops the top of the activity's back stack; the subscription success path calls this to
        // leave the screen.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void setFragmentId() {
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        titleBar.hideButtons();
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitleTxt(getString(R.string.subscription_plans));
        titleBar.showLogoButton(null, R.drawable.titlebar_logo);
        this.titleBar = titleBar;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the title bar visible as this screen goes away; titleBar must already have been
        // set by setTitleBar.
        titleBar.setVisibility(View.VISIBLE);
    }

}
