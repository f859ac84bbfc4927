// Stand-in for Google Play services (no Play services app on this machine; the Drive SDK is not served):
// receives a PendingResult's outcome on the main thread.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
