/*
 * Declares a titled dialog with two option labels, whose text and callback are stored through
 * setOniCommonDialog and written into the views in onViewCreated. onCreateView returns null, so
 * the fragment inflates no layout of its own. When the dialog is cancelled, the callback's
 * cancelOnTouch is called, and onClick has no body.
 */
package com.braletro.vidoctopus.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braletro.vidoctopus.ui.views.AnyTextView;
import com.braletro.vidoctopus.ui.views.CustomButton;

/**
 * Dialog with a title and two radio options.
 */
public class CommonDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Empty-string defaults so the texts are not null when setOniCommonDialog is never called.
     */
    String strTitle="", strRdio1="", strRdio2="";
    private CustomButton btnOk, btnCancel;
    private int signUpCriteria;

    AnyTextView txtRdioBtn1, txtRdioBtn2;

    private AnyTextView dialog_title;

    iCommonDialog iComDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return null;
    }

    /**
     * Initialize dialog with all the required details
     */
    public void setOniCommonDialog(iCommonDialog iComDialog,
                                         String strTitle,
                                         String strRdio1,
                                         String strRdio2) {

        // Only stores the values; nothing here touches a view, so it can run before the dialog is
        // shown.
        this.iComDialog = iComDialog;
        this.strTitle = strTitle;
        this.strRdio1 = strRdio1;
        this.strRdio2 = strRdio2;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialog_title.setText(strTitle);
        txtRdioBtn1.setText(strRdio1);
        txtRdioBtn2.setText(strRdio2);
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Called without a null check, so the callback must have been set through
        // setOniCommonDialog before the dialog can be cancelled.
        iComDialog.cancelOnTouch();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Callbacks of the common dialog.
     */
    public interface iCommonDialog {

        /**
         * Reports the chosen option as an int; nothing in this class calls it.
         */
        public void sentResponse(int postponed);

        public void cancelOnTouch();
    }
}
