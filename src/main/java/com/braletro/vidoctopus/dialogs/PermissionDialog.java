/*
 * Holds a listener, title, body text and two button drawable ids for a permission prompt shown
 * translucent with no title bar; onCreateView returns null, so no layout is inflated here.
 * setOniCommonDialog stores the values, and onViewCreated copies the title and body into their
 * views. Cancelling the dialog forwards to the listener's cancelOnTouch.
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

public class PermissionDialog extends DialogFragment implements
		View.OnClickListener {

	private AnyTextView dialog_title;
	private CustomButton btnOk;
	private CustomButton btnCancel;
	iPermissionDialog iPermisionDialog;
	AnyTextView txtBody;
	String strTitle = "";
	String strBody = "";
	/**
	 * Set from the setter's drawIdOkBtn argument.
	 */
	private int rightBtnDrawId;
	private int drawIdCancel;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_Translucent);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}

	public void setOniCommonDialog(iPermissionDialog iComDialog,
			String strTitle, String strBody, int drawIdOkBtn,
			int drawIdCancel) {
		this.iPermisionDialog = iComDialog;
		this.strTitle = strTitle;
		this.strBody = strBody;
		rightBtnDrawId = drawIdOkBtn;
		this.drawIdCancel = drawIdCancel;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		dialog_title.setText(strTitle);
		txtBody.setText(strBody);

	}

	/*
	 * Interface for handling the response of the custom dialog
	 */
	public interface iPermissionDialog {
		public void sentResponse();

		public void cancelOnTouch();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// There is no null check, so setOniCommonDialog must run before the dialog can be
		// cancelled by back press or outside touch.
		iPermisionDialog.cancelOnTouch();

	}

	@Override
	public void onClick(View v) {

	}

}
