/*
 * Declares a translucent, title-less date dialog whose title text and callback are stored by
 * setOniTxtOnlyDialog and whose title is shown in onViewCreated. onCreateView returns null, so the
 * fragment inflates no layout of its own. Cancelling forwards to the callback's cancelOnTouch. A
 * reflection helper can hide a named private view inside a DatePicker.
 */
package com.braletro.vidoctopus.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.braletro.vidoctopus.ui.views.AnyTextView;
import com.braletro.vidoctopus.ui.views.CustomButton;

import java.lang.reflect.Field;

/**
 * Dialog for selecting a date.
 */
public class DateSelectorDialog extends DialogFragment implements View.OnClickListener {

    String strTitle="", strMsg="";
    CustomButton dialog_btn2;
    iDateSelectorDialog iDateDialog;
    DatePicker datePicker_;

    private AnyTextView dialog_title;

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
    public void setOniTxtOnlyDialog(iDateSelectorDialog iComDialog,
                                    String strTitle,
                                    String strMsg
    ) {

        // Stores the callback and texts; strMsg is kept alongside the title for the caller.
        this.iDateDialog = iComDialog;
        this.strTitle = strTitle;
        this.strMsg = strMsg;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialog_title.setText(strTitle);
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The callback is used without a null check, so it must be set before the dialog can be
        // cancelled.
        iDateDialog.cancelOnTouch();
    }

    /**
     * Hides a private view field of the date picker, looked up by reflection.
     */
    private void findAndHideField(DatePicker datepicker, String name) {
        try {
            // getDeclaredField looks only at fields declared by DatePicker itself, not its
            // superclasses, so the name must match a field of that exact class.
            Field field = DatePicker.class.getDeclaredField(name);
            field.setAccessible(true);
            // The cast below assumes the field holds a View; a missing field, a non-View value or
            // a null value throws and lands in the catch.
            Object fieldInstance = field.get(datepicker);
            ((View) fieldInstance).setVisibility(View.GONE);
        } catch (Exception e) {
            // Failures are only logged, and the picker is left exactly as it was.
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Callbacks of the date selector dialog.
     */
    public interface iDateSelectorDialog {

        public void sentResponse();

        public void cancelOnTouch();
    }
}
