/*
 * Shows a single text field with a title, optional paste button and two extra action buttons, and
 * returns the trimmed text through a callback. setOniTxtOnlyDialog stores all display settings,
 * the callback and an optional validation type before the view exists. OK runs onSendClicked,
 * which applies email or URL checks when a validation type is set and otherwise sends the text
 * unchecked. Paste copies the clipboard's first text item into the field, and the two extra
 * buttons only forward to the callback. Close calls cancelOnTouch and dismisses.
 */
package com.braletro.vidoctopus.dialogs;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
 * Dialog with a single text field and optional validation.
 */
public class EdtTxtOnlyDialog extends DialogFragment implements View.OnClickListener {

    /**
     * View references, assigned in onCreateView and null before it.
     */
    private AnyEditTextView edtBody;
    private AnyTextView dialog_title, txtBtnDB, txtBtnGD, txtBtnOk;
    private CustomButton btnOk, btnClose, btnPaste, btnDB, btnGD;

    private String okBtnTxt, hintTxt;
    private int imageResource = 0;
    /**
     * Defaults to showing the paste button; it is hidden only when the setter passes false.
     */
    private boolean showPastIcon = true;
    private String title;
    /**
     * Null means OK sends the text with no checks at all.
     */
    private EditTextDialogValidations validationType;

    /**
     * May stay null; OK then only dismisses, and the other callback buttons do nothing.
     */
    private iEditTxtOnlyDialog iEditTxtDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the window title bar and uses a translucent theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent and rescaled by the shared ViewFactory before the child views
        // are looked up.
        View view = inflater.inflate(
                R.layout.fragment_dialog_edittext, null);
        ViewFactory.getInstance().scaleView(view);

        dialog_title = (AnyTextView) view.findViewById(R.id.dialog_title);
        btnClose = (CustomButton) view.findViewById(R.id.btnClose);
        edtBody = (AnyEditTextView) view.findViewById(R.id.edtBody);
        btnPaste = (CustomButton) view.findViewById(R.id.btnPaste);
        btnOk = (CustomButton) view.findViewById(R.id.btnOk);
        btnDB = (CustomButton) view.findViewById(R.id.btnDB);
        btnGD = (CustomButton) view.findViewById(R.id.btnGD);
        txtBtnDB = (AnyTextView) view.findViewById(R.id.txtBtnDB);
        txtBtnGD = (AnyTextView) view.findViewById(R.id.txtBtnGD);
        txtBtnOk = (AnyTextView) view.findViewById(R.id.txtBtnOk);
        // A base gap of 10 is scaled by the width ratio and truncated, for example a ratio of 1.25
        // gives 12.5, cast to 12 pixels.
        txtBtnDB.setCompoundDrawablePadding((int) (10 * ViewFactory.getInstance().getWidthRatio()));
        txtBtnGD.setCompoundDrawablePadding((int) (10 * ViewFactory.getInstance().getWidthRatio()));

        // All five buttons share this fragment's onClick, which tells them apart by view id.
        btnOk.setOnClickListener(this);
        btnDB.setOnClickListener(this);
        btnGD.setOnClickListener(this);
        btnPaste.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Title, icon, hint, button text and paste icon come from fields filled by
        // setOniTxtOnlyDialog, so that method has to be called before the view is created. An icon
        // resource of 0 leaves the left drawable empty.
        edtBody.requestFocus();
        dialog_title.setText(title);
        dialog_title.setCompoundDrawablesWithIntrinsicBounds(imageResource, 0,
                0, 0);
        edtBody.setHint(hintTxt);
        txtBtnOk.setText(okBtnTxt);
        // Hiding the button removes it from layout, so it takes no space.
        if (!showPastIcon)
            btnPaste.setVisibility(View.GONE);

    }

    /**
     * Only stores values; it has to run before onViewCreated, which reads them.
     */
    public void setOniTxtOnlyDialog(iEditTxtOnlyDialog iComDialog,
                                    String strTitle,
                                    String hintText,
                                    String okBtnText,
                                    boolean showPastIcon,
                                    int titleImageResource,
                                    EditTextDialogValidations validationType) {

        this.iEditTxtDialog = iComDialog;
        this.showPastIcon = showPastIcon;
        this.validationType = validationType;
        this.iEditTxtDialog = iComDialog;
        this.title = strTitle;
        this.hintTxt = hintText;
        this.okBtnTxt = okBtnText;
        this.imageResource = titleImageResource;

    }

    private void onSendClicked() {

        // With no validation type the text, even if empty, goes straight to the callback.
        if (validationType != null) {
            int result = validateForm();
            // A non-success result leaves the error on the field and keeps the dialog open.
            if (result == Constants.SUCCESS) {
                // With a callback, the dialog is not dismissed here; the callback decides. Without
                // one, OK just closes it.
                if (iEditTxtDialog != null) {
                    iEditTxtDialog.onOkClicked(
                            edtBody.getText().toString().trim()
                    );
                } else {
                    dismiss();
                }
            }
        } else {
            if (iEditTxtDialog != null) {
                iEditTxtDialog.onOkClicked(
                        edtBody.getText().toString().trim()
                );
            } else {
                dismiss();
            }
        }

    }

    // 4000: valid, 4001: empty field, 4003: invalid field
    private int validateForm() {
        int isValid = Constants.SUCCESS;

        // Only email and url have checks. For phone or txt, neither branch runs and SUCCESS is
        // returned, so any text, including empty, is accepted.
        if (validationType == EditTextDialogValidations.email) {
            /* checking empty email */
            if (edtBody.getText().toString().trim().length() == 0) {
                String empty = String.format(getActivity().getResources()
                                .getString(R.string.empty_field_error),
                        getString(R.string.email));
                edtBody.setError(empty);
                isValid = Constants.EMPTY_COMPULSARY_FIELDS;
                // Each failure returns at once, so the first failing check decides the code.
                return isValid;
            }
            /* checking valid email */
            else if (!emailValidator(edtBody.getText().toString()
                    .trim())) {
                String error = String.format(getActivity().getResources()
                                .getString(R.string.invalid_field_error),
                        getString(R.string.email));
                edtBody.setError(error);
                isValid = Constants.INVALID_EMAIL;
                return isValid;
            }
        } else if (validationType == EditTextDialogValidations.url) {
            if (edtBody.getText().toString().trim().length() == 0) {
                // The empty-field message is filled with the localized video URL label rather than
                // the email label.
                String empty = String.format(getActivity().getResources()
                                .getString(R.string.empty_field_error),
                        getString(R.string.video_url));
                edtBody.setError(empty);
                isValid = Constants.EMPTY_COMPULSARY_FIELDS;
                return isValid;
            }
            /* checking valid url */
            else if (!urlValidator(edtBody.getText().toString()
                    .trim())) {
                String error = String.format(getActivity().getResources()
                                .getString(R.string.invalid_field_error),
                        getString(R.string.video_url));
                edtBody.setError(error);
                // Written as a literal; onSendClicked only compares with SUCCESS, so any other
                // value keeps the dialog open.
                isValid = 4003;
                return isValid;
            }
        }
        return isValid;
    }

    // validating email
    private boolean emailValidator(String email) {
        Pattern pattern;
        Matcher matcher;

        // Requires a local part, an @, and a domain with at least one dot that ends in two or more
        // letters; a host without a dot or with a one-letter last label fails.
        final String EMAIL_PATTERN = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        // The pattern is compiled again on every call.
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    // validating url
    private boolean urlValidator(String url) {

        boolean isValid = false;

        // Accept input that starts with one of these prefixes.
        final String[] types = {"http", "https", "ftp", "www"};

        // Stops at the first matching prefix. The match is case-sensitive and checks only the
        // start, so "www" followed by anything passes while an upper-case scheme fails.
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
        // Back or outside-touch cancellation does not reach the callback; only the close button
        // calls cancelOnTouch.
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnClose:
                if (iEditTxtDialog != null) {
                    // The callback is told before dismiss runs.
                    iEditTxtDialog.cancelOnTouch();
                }
                dismiss();
                break;

            case R.id.btnOk:
                onSendClicked();
                break;

            case R.id.btnPaste:
                // Only the first clip item is read. When there is no clip or no item, the field is
                // left unchanged.
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null && clipboard.getPrimaryClip() != null) {
                    if (clipboard.getPrimaryClip().getItemCount() > 0) {
                        ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                        CharSequence clipText = item.getText();
                        // A non-text item returns null text, which becomes an empty string, so
                        // pasting can clear the field.
                        String pasteData = clipText != null ? clipText.toString() : null;
                        // Replaces the whole field content rather than inserting at the cursor.
                        edtBody.setText(pasteData != null ? pasteData : "");
                    }

                }
                break;

            case R.id.btnDB:
                if (iEditTxtDialog != null) {
                    // Only forwards the press; the dialog stays open.
                    iEditTxtDialog.onDBClicked();
                }
                break;

            case R.id.btnGD:
                if (iEditTxtDialog != null) {
                    // Only forwards the press; the dialog stays open.
                    iEditTxtDialog.onGDClicked();
                }
                break;


            default:
                break;

        }
    }

    /**
     * Callbacks of the text dialog.
     */
    public interface iEditTxtOnlyDialog {


        public void onDBClicked();

        public void onGDClicked();

        /**
         * Receives the trimmed text, after validation when a validation type is set.
         */
        public void onOkClicked(String value);

        /**
         * Called only from the close button.
         */
        public void cancelOnTouch();
    }

    /**
     * Chooses the check in validateForm; phone and txt have no branch there, so they behave like
     * no validation.
     */
    public static enum EditTextDialogValidations {
        email, phone, url, txt
    }
}
