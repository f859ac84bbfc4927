// Stand-in for Google Play services (no Play services app on this machine; the Drive SDK is not served):
// hears an interstitial ad load, open and close.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
