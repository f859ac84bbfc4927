// Stand-in for the Facebook Android SDK 3 class com.facebook.widget.FacebookDialog: only the result
// callback of native share dialogs, which the stand-in never opens.
package com.facebook.widget;

import android.os.Bundle;

public class FacebookDialog {

    public static class PendingCall {
    }

    public interface Callback {
        void onError(PendingCall pendingCall, Exception error, Bundle data);

        void onComplete(PendingCall pendingCall, Bundle data);
    }
}
