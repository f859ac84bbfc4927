/*
 * Shows a sign-in form with a username and a password field, and hands both values to a
 * caller-supplied callback once they pass validation. The caller first fills title, button text,
 * title icon and callback through setOniTxtOnlyDialog; onViewCreated copies those fields into the
 * views inflated by onCreateView. The OK button runs validateForm, and only a SUCCESS result
 * reaches sentResponse, with both values trimmed. The close button calls cancelOnTouch and then
 * dismisses. A successful OK does not dismiss the dialog itself when a callback is set, so closing
 * it is left to the callback.
 */
package com.braletro.vidoctopus.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.constants.Constants;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.ui.views.AnyEditTextView;
import com.braletro.vidoctopus.ui.views.AnyTextView;
import com.braletro.vidoctopus.ui.views.CustomButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dialog asking for a username (e-mail) and password.
 */
public class AuthenticationEdtTxtDialog extends DialogFragment implements View.OnClickListener {

    /**
     * References to the inflated views; they are assigned in onCreateView and stay null until
     * then.
     */
    private AnyEditTextView edtUsername,edtPassword;
    private AnyTextView dialog_title, txtBtnOk;
    private CustomButton btnOk, btnClose;
    /**
     * Left drawable for the title; the default of 0 leaves the title without an icon.
     */
    private int imageResource = 0;

    /**
     * May stay null; OK then only dismisses, and close skips the cancel callback.
     */
    private iAuthenticationTxtDialog iAuthDialog;

    private String okBtnTxt;
    private String title;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the window title bar and uses a translucent theme, so only the inflated layout is
        // drawn.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, then rescaled by the shared ViewFactory before the child
        // views are looked up, so the lookups see the scaled hierarchy.
        View view = inflater.inflate(
                R.layout.fragment_dialog_authentication, null);
        ViewFactory.getInstance().scaleView(view);

        dialog_title = (AnyTextView) view.findViewById(R.id.dialog_title);
        btnClose = (CustomButton) view.findViewById(R.id.btnClose);
        edtUsername = (AnyEditTextView) view.findViewById(R.id.edtUsername);
        edtPassword = (AnyEditTextView) view.findViewById(R.id.edtPassword);
        btnOk = (CustomButton) view.findViewById(R.id.btnOk);
        txtBtnOk = (AnyTextView) view.findViewById(R.id.txtBtnOk);

        // Both buttons share this fragment's onClick, which tells them apart by view id.
        btnOk.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edtUsername.requestFocus();
        // The title, icon and button text come from setOniTxtOnlyDialog, so that method has to run
        // before the view is created; otherwise the title and button text are set to null.
        dialog_title.setText(title);
        dialog_title.setCompoundDrawablesWithIntrinsicBounds(imageResource, 0,
                0, 0);
        txtBtnOk.setText(okBtnTxt);
    }

    /**
     * Only stores values and touches no view, so it is meant to be called before the dialog is
     * shown.
     */
    public void setOniTxtOnlyDialog( iAuthenticationTxtDialog iComDialog,
                                     String strTitle,
                                     String okBtnText,
                                     int titleImageResource) {

        iAuthDialog = iComDialog;
        title = strTitle;
        okBtnTxt = okBtnText;
        imageResource = titleImageResource;

    }

    private void onSendClicked() {

        int result = validateForm();
        // Any non-success code leaves the error shown on the offending field and keeps the dialog
        // open for another try.
        if (result == Constants.SUCCESS) {
                // With a callback, the dialog stays open here and the callback decides when to
                // dismiss; without one, OK simply closes the dialog.
                if (iAuthDialog != null){
                    iAuthDialog.sentResponse(
                            edtUsername.getText().toString().trim(),
                            edtPassword.getText().toString().trim()
                    );
                }else {
                    dismiss();
                }
        }
    }

    // 4000: valid, 4001: empty field, 4003: invalid field
    private int validateForm() {
        // The checks form one else-if chain, so at most one field gets an error per call. For
        // example, empty username plus empty password marks only the username and returns
        // EMPTY_COMPULSARY_FIELDS.
        int isValid = Constants.SUCCESS;

         /* checking empty username */
        if (edtUsername.getText().toString().trim().length() == 0) {
            // Fills the shared empty-field message with the localized field name, so one string
            // resource serves every field.
            String empty = String.format(getActivity().getResources()
                            .getString(R.string.empty_field_error),
                    getString(R.string.username));
            edtUsername.setError(empty);
            isValid = Constants.EMPTY_COMPULSARY_FIELDS;
        }
        /* checking valid username */
        else if (!emailValidator(edtUsername.getText().toString()
                .trim())) {
            // Reached only for a non-empty username that fails emailValidator; the password is not
            // checked in this pass.
            String error = String.format(getActivity().getResources()
                            .getString(R.string.invalid_field_error),
                    getString(R.string.username));
            edtUsername.setError(error);
            isValid = Constants.INVALID_EMAIL;
        }

        /* checking empty password */
        else if (edtPassword.getText().toString().trim().length() == 0) {
            String empty = String.format(getActivity().getResources()
                            .getString(R.string.empty_field_error),
                    getString(R.string.password));
            edtPassword.setError(empty);
            isValid = Constants.EMPTY_COMPULSARY_FIELDS;
        }

        return isValid;
    }

    // validating username
    private boolean emailValidator(String email) {
        Pattern pattern;
        Matcher matcher;

        // The text needs a local part, an @, and a domain that contains at least one dot and ends
        // in two or more letters. A host with no dot fails, and so does a last label of a single
        // letter or one with digits.
        final String EMAIL_PATTERN = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        // The pattern is compiled again on every call; nothing is cached between validations.
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    // validating url by its leading scheme
    private boolean urlValidator(String url) {

        // The check looks only at the prefix and is case-sensitive: input starting with "ftp"
        // passes, while an upper-case scheme fails.
        boolean isValid = false;

        final String[] types = {"http", "https", "ftp"};

        for (String item : types) {
            if (url.startsWith(item)) {

                isValid = true;
                break;

            }
        }

        return isValid;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling by back or outside touch does not reach the callback; only the close button
        // calls cancelOnTouch.
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, since one listener serves both buttons.
        switch (v.getId()) {

            case R.id.btnClose:
                if (iAuthDialog != null
                        ) {
                    // The callback is told before dismiss runs, so it still sees the dialog
                    // attached.
                    iAuthDialog.cancelOnTouch();
                }
                dismiss();
                break;
            case R.id.btnOk:
                // Validation and the callback happen here; the following default branch only
                // breaks.
                onSendClicked();

            default:
                break;

        }
    }

    /**
     * Callbacks of the authentication dialog.
     */
    public interface iAuthenticationTxtDialog {

        /**
         * Receives trimmed values, and only after validateForm has returned SUCCESS.
         */
        public void sentResponse(String userName,
                                 String password);

        /**
         * Called only when the close button is pressed.
         */
        public void cancelOnTouch();
    }
}
