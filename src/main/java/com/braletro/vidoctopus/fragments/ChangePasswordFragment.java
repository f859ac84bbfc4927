/*
 * Lets a signed-in user change their password. Tapping the Change button runs validateLogin, and
 * only a Constants.SUCCESS result sends a request through WebServiceFactory. Both passwords are
 * trimmed and hashed with WebUtil.generateMD5HashString before sending, and the call is bracketed
 * by onLoadingStarted and onLoadingFinished on the MainActivity cached in onCreate. A success
 * reply opens a dialog whose button pops this fragment off the back stack; any other reply is
 * shown as a toast.
 */
package com.braletro.vidoctopus.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braletro.vidoctopus.MainActivity;
import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.constants.Constants;
import com.braletro.vidoctopus.dialogs.TxtOnlyDialog;
import com.braletro.vidoctopus.helpers.UIHelper;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.requests.ChangePasswordRequest;
import com.braletro.vidoctopus.ui.viewholder.FragmentChangePassword;
import com.braletro.vidoctopus.ui.views.TitleBar;
import com.braletro.vidoctopus.webapi.CustomWebResponse;
import com.braletro.vidoctopus.webapi.Response;
import com.braletro.vidoctopus.webapi.WebServiceFactory;
import com.braletro.vidoctopus.webapi.WebUtil;

public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener {
    private MainActivity mainActObj;
    private FragmentChangePassword fragmentChangePwd;
    private TitleBar titleBar;
    private boolean rememberMe = false;

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public void setFragmentId() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once here because the click path and the web callback both use it, so onCreate
        // must have run before any tap.
        mainActObj = getMainActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root; scaleView then resizes the tree for the screen.
        view = inflater.inflate(R.layout.fragment_change_password, null);
        ViewFactory.getInstance().scaleView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentChangePwd = new FragmentChangePassword(view);

        // Paddings scale with screen width: with a width ratio of 1.5, 25 becomes 37.5 and the int
        // cast truncates it to 37, while 30 becomes 45.
        int padding = (int) (25 * ViewFactory.getInstance().getWidthRatio());
        fragmentChangePwd.edtOldPassword.setPadding(padding, 0, padding, 0);
        fragmentChangePwd.edtNewPassword.setPadding(padding, 0, padding, 0);
        fragmentChangePwd.edtConfirmPassword.setPadding(padding, 0, padding, 0);

        fragmentChangePwd.edtOldPassword.setCompoundDrawablePadding((int) (30 * ViewFactory.getInstance().getWidthRatio()));
        fragmentChangePwd.edtNewPassword.setCompoundDrawablePadding((int) (30 * ViewFactory.getInstance().getWidthRatio()));
        fragmentChangePwd.edtConfirmPassword.setCompoundDrawablePadding((int) (30 * ViewFactory.getInstance().getWidthRatio()));

        // Only this button is wired, and onClick routes by view id.
        fragmentChangePwd.btnChangePassword.setOnClickListener(this);
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        // Clears the shared title bar for this screen and keeps a reference to it.
        titleBar.hideButtons();
        titleBar.setTitleTxt("");
        titleBar.showRightButton(null, R.drawable.transparent);
        this.titleBar = titleBar;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setCurrentFrag() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnChangePassword:
                onChangePasswordClicked();
                break;
            default:
                break;
        }
    }

    private void onChangePasswordClicked() {
        // Any code other than Constants.SUCCESS stops here, because validateLogin has already put
        // the error on the offending field.
        if (validateLogin() == Constants.SUCCESS) {
            changePassword();
        }
    }

    private void changePassword() {
        mainActObj.onLoadingStarted();

        ChangePasswordRequest request = new ChangePasswordRequest();
        request.setAction("changepwd");
        request.setAuth_token(getUserAuthToken());
        // Input is trimmed before hashing, as in the checks of validateLogin, so "  pass1 " and
        // "pass1" give the same hash.
        request.setOld_pwd(WebUtil.generateMD5HashString(fragmentChangePwd.edtOldPassword.getText().toString().trim()));
        request.setNew_pwd(WebUtil.generateMD5HashString(fragmentChangePwd.edtNewPassword.getText().toString().trim()));

        WebServiceFactory.getInstance().changePassword(request, new CustomWebResponse<Response<Object>>(mainActObj) {
            @Override
            public void success(Response<Object> response, retrofit.client.Response rawResponse) {
                mainActObj.onLoadingFinished();

                // The reply status is matched without regard to case, and the server message
                // becomes either the dialog text or a centred toast.
                if (response.getResponse().equalsIgnoreCase("success")) {
                    openTextAlert(response.getMessage(), getString(R.string.password_changed));
                } else {
                    UIHelper.showLongToastInCenter(mainActObj, response.getMessage());
                }
            }
        });
    }

    private void openTextAlert(String msg, String title) {
        TxtOnlyDialog dialog = new TxtOnlyDialog();
        dialog.setOniTxtOnlyDialog(new TxtOnlyDialog.iTxtOnlyDialog() {
            @Override
            public void sentResponse(boolean isCheckboxChecked) {
                // The dialog's button pops this fragment off the back stack, returning to the
                // previous screen.
                onBackPressed();
            }

            @Override
            public void cancelOnTouch() {

            }
        }, title, msg, getString(R.string.ok), true, R.drawable.title_info);
        dialog.show(getFragmentManager(), "TxtOnlyDialog");
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so at most one field gets an
     * error per tap and its Constants code is returned.
     */
    private int validateLogin() {
        int result;
        Resources res = getResources();

        // The old password is only required to be non-empty after trimming.
        if (fragmentChangePwd.edtOldPassword.getText().toString().trim().length() == 0) {
            String text = String.format(res.getString(R.string.empty_field_error),
                    getString(R.string.old_password));
            fragmentChangePwd.edtOldPassword.setError(Html.fromHtml("<font color='red'>" + text + "</font>"));
            result = Constants.EMPTY_PASSWORD_FIELD;
        } else if (fragmentChangePwd.edtNewPassword.getText().toString().trim().length() < 5 ||
                fragmentChangePwd.edtNewPassword.getText().toString().trim().length() > 15) {
            // The new password must be 5 to 15 characters after trimming: "abcd" and a
            // 16-character entry fail, while " abcde " trims to 5 and passes.
            String text = String.format(res.getString(R.string.invalid_character_length),
                    getString(R.string.new_password), 5, 15);
            fragmentChangePwd.edtNewPassword.setError(Html.fromHtml("<font color='red'>" + text + "</font>"));
            result = Constants.PASSWORD_INVALID_CHARACTERS_LENGTH;
        } else if (!txtValidator(fragmentChangePwd.edtNewPassword.getText().toString().trim())) {
            // Reached only once the length is in range; the helper txtValidator decides whether
            // the characters are accepted.
            String text = String.format(res.getString(R.string.invalid_field_error),
                    getString(R.string.new_password));
            fragmentChangePwd.edtNewPassword.setError(Html.fromHtml("<font color='red'>" + text + "</font>"));
            result = Constants.INVALID_PASSWORD;
        } else if (!fragmentChangePwd.edtNewPassword.getText().toString().equals
                (fragmentChangePwd.edtConfirmPassword.getText().toString())) {
            // Compared without trimming, unlike the checks above, so "abcde" and "abcde " count as
            // a mismatch; the confirm field is also emptied so it must be typed again.
            String text = getString(R.string.password_mismatch_error);
            fragmentChangePwd.edtConfirmPassword.setError(Html.fromHtml("<font color='red'>" + text + "</font>"));
            fragmentChangePwd.edtConfirmPassword.setText("");
            result = Constants.PASSWORD_MISMATCH;
        } else {
            result = Constants.SUCCESS;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Pops this fragment off the back stack of the host activity.
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
