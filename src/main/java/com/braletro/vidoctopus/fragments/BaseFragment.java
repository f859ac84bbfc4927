package com.braletro.vidoctopus.fragments;

import android.content.Context;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.braletro.vidoctopus.MainActivity;
import com.braletro.vidoctopus.constants.Constants;
import com.braletro.vidoctopus.entities.VideoInfoObtained;
import com.braletro.vidoctopus.helpers.PreferenceHelper;
import com.braletro.vidoctopus.helpers.Strings;
import com.braletro.vidoctopus.requests.PlatformInfoRequest;
import com.braletro.vidoctopus.ui.views.PagerSlidingTabStrip;
import com.braletro.vidoctopus.ui.views.TitleBar;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Base of every screen shown in MainActivity. On each resume it hands MainActivity's TitleBar to
 * setTitleBar and then calls setCurrentFrag and setFragmentId, before the subclass's own onResume
 * code runs. The hooks MainActivity and AdvanceSettingsFragment call do nothing here.
 */
public abstract class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";
    private static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");
    // Printable ASCII without spaces.
    private static final Pattern TEXT_PATTERN = Pattern.compile("^[\\x21-\\x7E]+$");

    public abstract void setTitleBar(TitleBar titleBar);

    public abstract void setCurrentFrag();

    public abstract void setFragmentId();

    public abstract void onBackPressed();

    @Override
    public void onResume() {
        super.onResume();
        MainActivity mainActivity = getMainActivity();
        if (mainActivity != null)
            setTitleBar(mainActivity.getTitleBar());
        setCurrentFrag();
        setFragmentId();
    }

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    public void onNotificationReceived() {
    }

    public void onNetworkStateChanged(boolean isConnected) {
    }

    public void onKeyboardOpen() {
    }

    public void onKeyboardClose() {
    }

    public void setVideoInformation(VideoInfoObtained entity, ArrayList<PlatformInfoRequest> cachedPlatformRequest, boolean isUseForAll) {
    }

    public void setTabView(PagerSlidingTabStrip tab, int position) {
    }

    public void cancelSelection() {
    }

    public void disableFragment() {
    }

    public void enableFragment() {
    }

    public String getUserAuthToken() {
        return PreferenceHelper.getInstance().getString(Constants.KEY_USER_AUTH_TOKEN, "");
    }

    /**
     * The language saved under "language", else the device's ("en", "ar", ...).
     */
    public String getUserLanguage() {
        return PreferenceHelper.getInstance().getString(Constants.KEY_LANGUAGE, Locale.getDefault().getLanguage());
    }

    /**
     * A duration as words for messages, e.g. 6000000 ms gives "1 hr 40 min" and 30000 gives
     * "30 sec".
     */
    public String getFormatedTime(long timeInMS) {
        long hours = TimeUnit.MILLISECONDS.toHours(timeInMS);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMS) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMS) % 60;
        StringBuilder text = new StringBuilder();
        if (hours > 0)
            text.append(hours).append(" hr");
        if (minutes > 0)
            text.append(text.length() > 0 ? " " : "").append(minutes).append(" min");
        if (seconds > 0 || text.length() == 0)
            text.append(text.length() > 0 ? " " : "").append(seconds).append(" sec");
        return text.toString();
    }

    public boolean emailValidator(String email) {
        return EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * Accepts text that starts like a link: http, https, ftp or www.
     */
    public boolean urlValidator(String url) {
        final String[] types = {"http", "https", "ftp", "www"};
        for (String item : types) {
            if (url.startsWith(item))
                return true;
        }
        return false;
    }

    /**
     * Password rule: printable characters without spaces.
     */
    public boolean txtValidator(String text) {
        return TEXT_PATTERN.matcher(text).matches();
    }

    /**
     * The IMEI when the app may read it, else the device's ANDROID_ID.
     */
    public String getDeviceId() {
        String deviceId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null)
                deviceId = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            Log.w(TAG, "no access to the device id", e);
        }
        if (Strings.isNullOrEmpty(deviceId))
            deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        return deviceId;
    }

    /**
     * The name of the first Google account on the device, "" when there is none.
     */
    public String getUserGmailId() {
        return getMainActivity().getUserGmailId();
    }
}
