/*
 * Holds a listener plus title and body text for a translucent dialog with no title bar;
 * onCreateView returns null, so no layout is inflated here. setOniSignOutDialog stores the values
 * that onViewCreated copies into the title and body views. Cancelling the dialog forwards to the
 * listener's cancelOnTouch.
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

public class LeaveNCallDialog extends DialogFragment implements
		View.OnClickListener {

	private AnyTextView txtTitle;
	private AnyTextView txtBody;
	private CustomButton btnOk;
	private CustomButton btnCancel;
	private iSignOutDialog iComDialog;
	private String strTitle, strBody;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_Translucent);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}

	public void setOniSignOutDialog(iSignOutDialog iComDialog, String strTitle,
			String strBody) {
		this.iComDialog = iComDialog;
		this.strTitle = strTitle;
		this.strBody = strBody;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		txtTitle.setText(strTitle);
		txtBody.setText(strBody);
	}

	/*
	 * Interface for handling the response of the custom dialog
	 */
	public interface iSignOutDialog {
		public void sentResponse();

		public void cancelOnTouch();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// The listener is called without a null check, so setOniSignOutDialog must have been
		// called before the dialog can be cancelled by back press or outside touch.
		iComDialog.cancelOnTouch();

	}

	@Override
	public void onClick(View v) {

	}

}
