// Stand-in for Google Play services (no Play services app on this machine; the Drive SDK is not served):
// a request for an ad.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
