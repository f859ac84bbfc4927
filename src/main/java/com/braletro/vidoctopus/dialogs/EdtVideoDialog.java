/*
 * Shows a form prefilled with a video's title, description, tags and tagline, where the tagline
 * field offers saved taglines as auto-complete suggestions. setOniTxtOnlyDialog stores display
 * settings, suggestions and callback, and setVideoInfo stores the prefill values; onViewCreated
 * writes both into the views built by onCreateView. OK requires a non-empty title and then sends
 * all four values trimmed to sentResponse, without dismissing when a callback is set. Close calls
 * cancelOnTouch and dismisses.
 */
package com.braletro.vidoctopus.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.constants.Constants;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.ui.views.AnyAutoCompleteTextView;
import com.braletro.vidoctopus.ui.views.AnyEditTextView;
import com.braletro.vidoctopus.ui.views.AnyTextView;
import com.braletro.vidoctopus.ui.views.CustomButton;

import java.util.ArrayList;

/**
 * Dialog for editing a video's title, description, tags and tagline.
 */
public class EdtVideoDialog extends DialogFragment implements View.OnClickListener {

    /**
     * View references, assigned in onCreateView and null before it.
     */
    private AnyEditTextView edtTitle, edtDescription, edtTags;
    private AnyAutoCompleteTextView edtTagLine;
    private AnyTextView dialog_title, txtBtnOk;
    private CustomButton btnOk, btnClose;
    /**
     * Built once from savedTadLines and reused on later view creations of the same instance.
     */
    private ArrayAdapter<String> taglineAdapter;
    private ArrayList<String> savedTadLines;


    /**
     * Prefill values from setVideoInfo; they are read only in onViewCreated.
     */
    private String vidTitle, vidDesc, vidTags, vidTagline;
    private String okBtnTxt;
    /**
     * Default of 0 leaves the title without a left icon.
     */
    private int imageResource = 0;
    private String title;

    /**
     * May stay null; OK then only dismisses, and close skips the cancel callback.
     */
    private iEditVideoDialog iEdtVideoDialog;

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
                R.layout.fragment_dialog_edit_video, null);
        ViewFactory.getInstance().scaleView(view);

        dialog_title = (AnyTextView) view.findViewById(R.id.dialog_title);
        // The icon is applied here, during view creation, so imageResource must already be set
        // through setOniTxtOnlyDialog.
        dialog_title.setCompoundDrawablesWithIntrinsicBounds(imageResource, 0,
                0, 0);
        btnClose = (CustomButton) view.findViewById(R.id.btnClose);
        edtTitle = (AnyEditTextView) view.findViewById(R.id.edtTitle);
        edtDescription = (AnyEditTextView) view.findViewById(R.id.edtDescription);
        edtTags = (AnyEditTextView) view.findViewById(R.id.edtTags);
        edtTagLine = (AnyAutoCompleteTextView) view.findViewById(R.id.edtTagLine);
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
        edtTitle.requestFocus();
        dialog_title.setText(title);
        txtBtnOk.setText(okBtnTxt);
        // Created only when no adapter exists yet, so suggestions passed in later to the same
        // instance do not replace the first list.
        if (taglineAdapter == null)
            taglineAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, savedTadLines);
        edtTagLine.setAdapter(taglineAdapter);
        // Asks for suggestions from the first typed character; the platform treats values below 1
        // as 1.
        edtTagLine.setThreshold(0);
        // The prefill comes from setVideoInfo, so it has to be called before the view is created;
        // a null value shows an empty field.
        edtTitle.setText(vidTitle);
        edtDescription.setText(vidDesc);
        edtTags.setText(vidTags);
        edtTagLine.setText(vidTagline);
    }

    /**
     * Only stores values; call it before the dialog is shown so onCreateView and onViewCreated can
     * read them.
     */
    public void setOniTxtOnlyDialog(iEditVideoDialog iDialog,
                                    String strTitle,
                                    String okBtnText,
                                    int titleImageResource,
                                    ArrayList<String> savedTaglines) {

        this.iEdtVideoDialog = iDialog;
        this.title = strTitle;
        this.okBtnTxt = okBtnText;
        this.savedTadLines = savedTaglines;
        this.imageResource = titleImageResource;

    }

    /**
     * Stores the prefill values; nothing is shown until onViewCreated.
     */
    public void setVideoInfo(String title,
                             String desc,
                             String tags,
                             String tagLine) {
        this.vidTitle = title;
        this.vidDesc = desc;
        this.vidTags = tags;
        this.vidTagline = tagLine;
    }

    private void onSendClicked() {

        int result = validateForm();
        // Only the title is required; description, tags and tagline may be empty and are still
        // sent.
        if (result == Constants.SUCCESS) {
            if (iEdtVideoDialog != null) {
                iEdtVideoDialog.sentResponse(
                        edtTitle.getText().toString().trim(),
                        edtDescription.getText().toString().trim(),
                        edtTags.getText().toString().trim(),
                        edtTagLine.getText().toString().trim()
                );
            } else {
                dismiss();
            }
        }

    }

    // 4000: valid, 4001: empty field
    private int validateForm() {
        // Checks the title alone, so SUCCESS is returned whenever the trimmed title has at least
        // one character.
        int isValid = Constants.SUCCESS;

        /* checking empty title */
        if (edtTitle.getText().toString().trim().length() == 0) {
            // Fills the shared empty-field message with the localized title label.
            String empty = String.format(getActivity().getResources()
                            .getString(R.string.empty_field_error),
                    getString(R.string.title));
            edtTitle.setError(empty);
            isValid = Constants.EMPTY_COMPULSARY_FIELDS;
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
        // Dispatches on the clicked view's id, since one listener serves both buttons.
        switch (v.getId()) {

            case R.id.btnClose:
                if (iEdtVideoDialog != null) {
                    // The callback is told before dismiss runs.
                    iEdtVideoDialog.cancelOnTouch();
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
     * Callbacks of the video edit dialog.
     */
    public interface iEditVideoDialog {

        /**
         * Receives all four values trimmed, and only after the title check has passed.
         */
        public void sentResponse(String Title,
                                 String Description,
                                 String Tags,
                                 String Tagline);

        public void cancelOnTouch();
    }
}
