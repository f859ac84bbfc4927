/*
 * Receives a finished feed or request dialog's values and any error.
 */
package com.braletro.vidoctopus.auth.facebook;

import android.os.Bundle;

public interface FacebookLoginDialogCallback {
    public void onComplete(Bundle values, Exception e);
}
