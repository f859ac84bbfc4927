// Stand-in for the Dropbox Core SDK sign-in screen com.dropbox.client2.android.AuthActivity (the
// Dropbox app or web page where the user approves the app). It answers at once with the user's
// approval (AndroidAuthSession.setStandInUserToken), or declines when none is set, and closes, so
// the app's activity resumes and reads the result.
package com.dropbox.client2.android;

import android.app.Activity;
import android.os.Bundle;

public class AuthActivity extends Activity {

    static volatile String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        result = AndroidAuthSession.userToken;
        finish();
    }
}
