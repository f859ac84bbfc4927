/*
 * Holds the listener, title, hint and two button labels for a multiline text entry dialog shown
 * translucent with no title bar. onCreateView returns null, so no layout is inflated here.
 * setOniMultilineEditTxtDialog stores the strings, and onViewCreated puts them into the title, the
 * edit field hint and the button labels. Clicks arrive through onClick, which only reads the
 * clicked view's id.
 */
package com.braletro.vidoctopus.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braletro.vidoctopus.ui.views.AnyEditTextView;
import com.braletro.vidoctopus.ui.views.AnyTextView;
import com.braletro.vidoctopus.ui.views.CustomButton;

public class MultilineEditTextDialog extends DialogFragment implements
		View.OnClickListener {

	private AnyEditTextView edtBody;
	private CustomButton btnOk;
	private CustomButton btnCancel;
	iMultiLineEditTxtDialog iDialog;
	/**
	 * Each text defaults to the empty string, so onViewCreated never passes null to a view unless
	 * the setter itself was given null.
	 */
	String strTitle = "", editHintMsg = "", btnOkTxt = "", btnCancelTxt = "";
	private AnyTextView dialog_title;
	private AnyTextView txtBtnOk;
	private AnyTextView txtBtnCancel;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_Translucent);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}

	public void setOniMultilineEditTxtDialog(iMultiLineEditTxtDialog iDialog,
			String strTitle, String editHintMsg, String btnOkTxt,
			String btnCancelTxt) {
		this.iDialog = iDialog;
		this.strTitle = strTitle;
		this.editHintMsg = editHintMsg;
		this.btnOkTxt = btnOkTxt;
		this.btnCancelTxt = btnCancelTxt;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		dialog_title.setText(strTitle);
		edtBody.setHint(editHintMsg);
		txtBtnCancel.setText(btnCancelTxt);
		txtBtnOk.setText(btnOkTxt);
	}

	/*
	 * Interface for handling the response of the custom dialog
	 */
	public interface iMultiLineEditTxtDialog {
		public void sentResponse();

		public void cancelOnTouch();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

}
