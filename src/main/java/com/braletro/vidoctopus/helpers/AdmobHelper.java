/*
 * Keeps one shared interstitial ad for the whole process. init binds the ad to a context and its
 * ad unit id. Loading asks for a new ad only when none is ready. init must run before
 * loadInterstitialAd, because that method uses the ad object directly.
 */
package com.braletro.vidoctopus.helpers;

import android.content.Context;

import com.braletro.vidoctopus.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobHelper {
    private static AdmobHelper instance_;
    private Context mContext;
    private InterstitialAd mInterstitialAd;

    private AdmobHelper() {
    }

    public static AdmobHelper getInstance() {
        if (instance_ == null)
            instance_ = new AdmobHelper();
        return instance_;
    }

    public void init(Context context) {
        mContext = context;
        initInterstitialAd();
    }

    private void initInterstitialAd() {
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(mContext.getString(R.string.interstitial_ad_unit_id));
    }

    public void loadInterstitialAd() {
        if (!mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Returns true only when a ready ad was shown with the caller's listener. Otherwise it starts
     * a fresh load and returns false, so the caller goes on without an ad.
     */
    public boolean showInterstitialAd(AdListener adListener) {
        boolean isAdLoaded;
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.setAdListener(adListener);
            mInterstitialAd.show();
            isAdLoaded = true;
        } else {
            loadInterstitialAd();
            isAdLoaded = false;
        }
        return isAdLoaded;
    }
}
