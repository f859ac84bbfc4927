// Stand-in for Google Play services (no Play services app on this machine; the Drive SDK is not served):
// the outcome of a call, with its status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
