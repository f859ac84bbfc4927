/*
 * Shows a message dialog with a title, a body that can hold HTML and links, an OK button, an
 * optional close button and an optional toggle. One of the two setOniTxtOnlyDialog overloads must
 * run before the view is created, because onCreateView and onViewCreated read the fields they set.
 * OK sends the toggle's state to the listener through sentResponse. Close and cancel both call
 * cancelOnTouch. Then the dialog dismisses itself, except on cancel, where the platform closes it.
 */
package com.braletro.vidoctopus.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.helpers.Strings;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.ui.views.AnyTextView;
import com.braletro.vidoctopus.ui.views.CustomButton;

public class TxtOnlyDialog extends DialogFragment implements View.OnClickListener {

    public interface iTxtOnlyDialog {
        public void sentResponse(boolean ischkboxChecked);

        /**
         * Called on the close button and on cancel, so it runs once however the dialog is closed
         * without OK.
         */
        public void cancelOnTouch();
    }

    private iTxtOnlyDialog iTxtDialog;
    private AnyTextView txtBtnOk, dialog_title, txtBody, checkDontShowAgain;
    private CustomButton btnOk, btnClose;
    /**
     * Default empty strings let onViewCreated set text even when a setter left a field untouched,
     * and an empty strCheckbox keeps the toggle hidden.
     */
    String strMsg = "", btnOkTxt = "", strCheckbox = "", strTitle = "";
    /**
     * isCheckboxChecked starts false, flips on each toggle tap and is sent only on OK.
     */
    boolean isCrossBtnHidden = false, isCheckboxChecked = false;
    private int imageResource = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_text_only, null);
        ViewFactory.getInstance().scaleView(view);

        dialog_title = (AnyTextView) view.findViewById(R.id.dialog_title);
        // 0 means no drawable at the left of the title.
        dialog_title.setCompoundDrawablesWithIntrinsicBounds(imageResource, 0, 0, 0);
        txtBody = (AnyTextView) view.findViewById(R.id.txtBody);
        checkDontShowAgain = (AnyTextView) view.findViewById(R.id.checkDontShowAgain);
        btnClose = (CustomButton) view.findViewById(R.id.btnClose);
        btnOk = (CustomButton) view.findViewById(R.id.btnOk);
        txtBtnOk = (AnyTextView) view.findViewById(R.id.txtBtnOk);
        btnClose.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        // The toggle is a text view and not a checkbox, so a click listener flips its state by
        // hand.
        checkDontShowAgain.setOnClickListener(this);

        return view;
    }

    public void setOniTxtOnlyDialog(iTxtOnlyDialog iComDialog, String strTitle, String msg, String btnTxt,
            String checkBoxtxt, boolean isCrossButtonHidden, int titleImageResource) {
        iTxtDialog = iComDialog;
        this.strTitle = strTitle;
        strMsg = msg;
        btnOkTxt = btnTxt;
        strCheckbox = checkBoxtxt;
        isCrossBtnHidden = isCrossButtonHidden;
        imageResource = titleImageResource;
    }

    /**
     * Leaves strCheckbox as it was: empty by default, which hides the toggle, or the text from an
     * earlier call of the longer overload.
     */
    public void setOniTxtOnlyDialog(iTxtOnlyDialog iComDialog, String strTitle, String msg, String btnTxt,
            boolean isCrossButtonHidden, int titleImageResource) {
        iTxtDialog = iComDialog;
        this.strTitle = strTitle;
        strMsg = msg;
        btnOkTxt = btnTxt;
        isCrossBtnHidden = isCrossButtonHidden;
        imageResource = titleImageResource;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dialog_title.setText(strTitle);
        // Html.fromHtml turns markup in the message into styled text, and LinkMovementMethod makes
        // its links respond to taps.
        txtBody.setText(Html.fromHtml(strMsg));
        txtBody.setMovementMethod(LinkMovementMethod.getInstance());
        txtBtnOk.setText(btnOkTxt);

        // Shown only when toggle text was given.
        if (!Strings.isNullOrEmpty(strCheckbox)) {
            checkDontShowAgain.setVisibility(View.VISIBLE);
            checkDontShowAgain.setText(strCheckbox);

        }
        // Sets left alignment in code, whatever the layout gives the body.
        txtBody.setGravity(Gravity.LEFT);

        if (isCrossBtnHidden) {
            // With the close button gone, OK or a cancel are the only ways to close.
            btnClose.setVisibility(View.GONE);
        }
    }

    /** Back on a cancelable dialog closes it as the close button does. */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (iTxtDialog != null) {
            iTxtDialog.cancelOnTouch();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnClose:
            if (iTxtDialog != null) {
                iTxtDialog.cancelOnTouch();
            }
            // dismiss() does not cancel the dialog, so onCancel does not call cancelOnTouch a
            // second time.
            dismiss();
            break;
        case R.id.btnOk:
            if (iTxtDialog != null) {
                iTxtDialog.sentResponse(isCheckboxChecked);
            }
            dismiss();
            break;
        case R.id.checkDontShowAgain:
            isCheckboxChecked = !isCheckboxChecked;
            // Setting the selected state lets the view's background or drawable show the toggle's
            // state.
            checkDontShowAgain.setSelected(isCheckboxChecked);
            break;
        }
    }
}
