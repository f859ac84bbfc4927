/*
 * Shows the email and password sign-in screen and, on valid input, sends a login request through
 * WebServiceFactory. onCreate starts push-notification setup and marks the application as logged
 * out. onViewCreated scales paddings, wires clicks and pre-fills the username with getUserGmailId.
 * A Login tap runs validateLogin, then fetchLogin sends a SigninRequest with device details and an
 * MD5 hash of the trimmed password. On a "success" response, the auth token and login type are
 * stored, plus the user id when remember-me is on. The back stack is then emptied and
 * HomeFragment1 is shown; otherwise the server's message appears in an alert.
 */
package com.braletro.vidoctopus.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.braletro.vidoctopus.MainActivity;
import com.braletro.vidoctopus.MyApplication;
import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.constants.Constants;
import com.braletro.vidoctopus.entities.UserObtained;
import com.braletro.vidoctopus.helpers.PreferenceHelper;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.pushnotificaiton.GcmManager;
import com.braletro.vidoctopus.requests.SigninRequest;
import com.braletro.vidoctopus.ui.viewholder.FragmentLoginUser;
import com.braletro.vidoctopus.ui.views.TitleBar;
import com.braletro.vidoctopus.webapi.CustomWebResponse;
import com.braletro.vidoctopus.webapi.Response;
import com.braletro.vidoctopus.webapi.WebServiceFactory;
import com.braletro.vidoctopus.webapi.WebUtil;

public class LoginFragment extends BaseFragment implements OnClickListener {


    private MainActivity mainActObj;
    /**
     * Set by the host through setTitleBar; it must be set before onResume, which hides it.
     */
    private TitleBar titleBar;
    /**
     * Starts false for each new instance; it decides whether the user id is stored after login.
     */
    private boolean rememberMe = false;
    private FragmentLoginUser fragmentLogin;

    /**
     * To create login fragment
     */
    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActObj = getMainActivity();
        mainActObj.initiatePushNotification();
        //Logout status is updated false, to know the user is loged out
        ((MyApplication) mainActObj.getApplication()).setApplicationLoggedIn(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_user, null);
        ViewFactory.getInstance().scaleView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentLogin = new FragmentLoginUser(view);
        // Horizontal padding scales with screen width, e.g. a ratio of 1.2 gives 30 px on each
        // side.
        int padding = (int) (25 * ViewFactory.getInstance().getWidthRatio());
        fragmentLogin.edtUsername.setPadding(padding, 0, padding, 0);
        fragmentLogin.edtPassword.setPadding(padding, 0, padding, 0);
        fragmentLogin.edtUsername.setCompoundDrawablePadding((int) (30 * ViewFactory.getInstance().getWidthRatio()));
        fragmentLogin.edtPassword.setCompoundDrawablePadding((int) (30 * ViewFactory.getInstance().getWidthRatio()));
        fragmentLogin.txtRememberMe.setCompoundDrawablePadding((int) (10 * ViewFactory.getInstance().getWidthRatio()));
        fragmentLogin.btnLogin.setOnClickListener(this);
        fragmentLogin.txtRememberMe.setOnClickListener(this);
        fragmentLogin.txtSignUp.setOnClickListener(this);
        fragmentLogin.txtForgotPassword.setOnClickListener(this);
        // For the Arabic UI, an empty password field is right-aligned, and typing switches it to
        // left alignment. For example, "" is right and "a" is left.
        if (getUserLanguage().equals("ar")) {
            fragmentLogin.edtPassword.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            fragmentLogin.edtPassword.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (fragmentLogin.edtPassword.getText().length() > 0) {
                        fragmentLogin.edtPassword.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    } else {
                        fragmentLogin.edtPassword.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        }
        // The field outlives the view, so a rebuilt view shows the last choice.
        fragmentLogin.txtRememberMe.setSelected(rememberMe);
        // The same id is sent as store_user_id during login.
        fragmentLogin.edtUsername.setText(getUserGmailId());
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onResume() {
        super.onResume();
        // To hide the titlebar
        titleBar.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setCurrentFrag() {

    }


    @Override
    public void setFragmentId() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                onLoginClicked();
                break;

            case R.id.txtRememberMe:
                // Flips the flag and mirrors it in the selected state of the text view.
                if (rememberMe) {
                    rememberMe = false;
                } else {
                    rememberMe = true;
                }
                fragmentLogin.txtRememberMe.setSelected(rememberMe);
                break;

            case R.id.txtForgotPassword:
                // Adds the screen on top of login; the back press below pops it.
                mainActObj.addFragment(ForgotPasswordFragment.newInstance(), "ForgotPasswordFragment");
                break;

            case R.id.txtSignUp:
                mainActObj.addFragment(SignUpFragment.newInstance(), "SignUpFragment");
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Popping the back stack returns to whatever screen was shown before.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * To handle the login click event only if validation is success
     */
    private void onLoginClicked() {
        // Validation shows errors on the fields itself, so nothing is sent when it fails.
        if (validateLogin() == Constants.SUCCESS) {
            fetchLogin();
        }
    }

    /**
     * To fetch the login data
     */
    private void fetchLogin() {
        // The loading indicator is finished in the success callback below.
        mainActObj.onLoadingStarted();
        SigninRequest request = new SigninRequest();
        // Action, device type and store code are fixed values sent with every login.
        request.setAction("login");
        request.setDevice_type("android");
        request.setStore("gp");
        request.setDevice_token(GcmManager.getRegistrationId(mainActObj));
        // Username and password are trimmed here, the same way the empty checks in validateLogin
        // trim them.
        request.setUser_name(fragmentLogin.edtUsername.getText().toString().trim());
        request.setDevice_imei(getDeviceId());
        // Only the MD5 hash of the password goes into the request.
        request.setPassword(WebUtil.generateMD5HashString(fragmentLogin.edtPassword.getText().toString().trim()));
        request.setStore_user_id(getUserGmailId());
        WebServiceFactory.getInstance().login(request, new CustomWebResponse<Response<UserObtained>>(mainActObj) {
            @Override
            public void success(final Response<UserObtained> responseObj, final retrofit.client.Response response) {
                mainActObj.onLoadingFinished();
                // Compares without case, so "Success" also counts as a successful login.
                if (responseObj.getResponse().equalsIgnoreCase("success")) {
                    // Without remember-me, the user id is not stored, though the token and login
                    // type still are.
                    if (rememberMe) {
                        //To store the userID in local
                        PreferenceHelper.getInstance().setString("user_id", responseObj.getResult().getId());
                    }
                    PreferenceHelper.getInstance().setString("login_type", "local");
                    PreferenceHelper.getInstance().setString("user_auth_token", responseObj.getResult().getAuth_token());
                    // Clears the back stack before home is added, so back does not return to the
                    // login screen.
                    mainActObj.emptyBackStack();
                    mainActObj.addFragment(HomeFragment1.newInstance(), "HomeFragment");
                } else
                    mainActObj.showAlert(responseObj.getMessage(), getString(R.string.login), R.drawable.title_info);
            }
        });
    }

    /**
     * To check the Form data
     *
     * @return returns 4000 on success else error
     */
    private int validateLogin() {
        // Checks run in order: empty email, email format, empty password. Only the first failure
        // is flagged, so an empty username with an empty password gives only the username error
        // and EMPTY_EMAIL_FIELD.
        Resources res = getResources();
        String strErrMsg = res.getString(R.string.empty_field_error);
        String strMessage = null;
        int result = Constants.SUCCESS;
        if (fragmentLogin.edtUsername.getText().toString().trim().length() == 0) {
            strMessage = String.format(strErrMsg, getString(R.string.email));
            fragmentLogin.edtUsername.setError(Html.fromHtml("<font color='red'>" + strMessage + "</font>"));
            result = Constants.EMPTY_EMAIL_FIELD;
        } else if (!emailValidator(fragmentLogin.edtUsername.getText().toString())) {
            strErrMsg = res.getString(R.string.invalid_field_error);
            strMessage = String.format(strErrMsg, getString(R.string.email));
            fragmentLogin.edtUsername.setError(Html.fromHtml("<font color='red'>" + strMessage + "</font>"));
            result = Constants.INVALID_EMAIL;
        } else if (fragmentLogin.edtPassword.getText().toString().trim().length() == 0) {
            // strErrMsg still holds the empty-field template here, because only the format branch
            // replaces it.
            strMessage = String.format(strErrMsg, getString(R.string.password));
            fragmentLogin.edtPassword.setError(Html.fromHtml("<font color='red'>" + strMessage + "</font>"));
            result = Constants.EMPTY_PASSWORD_FIELD;
        } else
            result = Constants.SUCCESS;
        return result;
    }

}
