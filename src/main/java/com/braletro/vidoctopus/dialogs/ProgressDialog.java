/*
 * Shows upload or wait progress in a translucent dialog with no title bar, in one of two layouts
 * chosen by DialogProgressStyles. Callers set the listener, title, icon, style and message before
 * showing it. onCreateView inflates the layout and shows either the horizontal body or the
 * circular body, and onViewCreated applies the title, maximum and message. While it runs,
 * setMaxProgress, setProgress, setFileSize and setFileUploaded update the bar, the percentage text
 * and the megabyte counter. The cancel button only reports to the listener.
 */
package com.braletro.vidoctopus.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.ui.views.AnyTextView;
import com.braletro.vidoctopus.ui.views.CustomButton;

public class ProgressDialog extends DialogFragment implements
		View.OnClickListener {

	private AnyTextView dialog_title;
	private CustomButton btnCancel;
	private iProgressDialog iProgDialog;
	/**
	 * Horizontal shows the bar with its percentage and message; Circular shows the wait text and
	 * hides the button row.
	 */
	public enum DialogProgressStyles {Circular,Horizontal}

	private String strTitle = "", strMsg = "";
	private int imageResource = 0;
	private AnyTextView txtWait;
	private LinearLayout lnrBody;
	private LinearLayout lnrCircularBody;
	private RelativeLayout rltButton;
	private ProgressBar prgUpload;
	/**
	 * Shared by setMaxProgress, onViewCreated and setProgress; it stays 0 until setMaxProgress is
	 * called.
	 */
	private int maxProgress;
    private float fileSize;
	private AnyTextView txtMbs;
	private AnyTextView txtPercentage;
	private AnyTextView txtMsg;

	/**
	 * Defaults to Horizontal. The style must be chosen before the view is created, because both
	 * onCreateView and onViewCreated read it.
	 */
	DialogProgressStyles style_ = DialogProgressStyles.Horizontal;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_Translucent);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dialog_progress, null);
		ViewFactory.getInstance().scaleView(view);
		dialog_title = (AnyTextView) view.findViewById(R.id.dialog_title);
		dialog_title
				.setCompoundDrawablesWithIntrinsicBounds(imageResource, 0, 0, 0);
		lnrBody = (LinearLayout) view.findViewById(R.id.lnrBody);
		lnrCircularBody= (LinearLayout) view.findViewById(R.id.lnrCircularBody);
		prgUpload= (ProgressBar) view.findViewById(R.id.prgUpload);
		rltButton= (RelativeLayout) view.findViewById(R.id.rltButton);
		txtPercentage= (AnyTextView) view.findViewById(R.id.txtPercentage);
		txtWait= (AnyTextView) view.findViewById(R.id.txtWait);
		txtMsg= (AnyTextView) view.findViewById(R.id.txtMsg);
		txtMbs= (AnyTextView) view.findViewById(R.id.txtMbs);
		// The megabyte counter stays hidden until setFileUploaded reports a value that does not
		// exceed the file size.
		txtMbs.setVisibility(View.GONE);

		if(style_==DialogProgressStyles.Horizontal) {
			lnrBody.setVisibility(View.VISIBLE);
			lnrCircularBody.setVisibility(View.GONE);
		}else{
			lnrBody.setVisibility(View.GONE);
			lnrCircularBody.setVisibility(View.VISIBLE);
		}
		btnCancel = (CustomButton) view.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		return view;
	}

	/**
	 * Overloads DialogFragment.setStyle(int, int) with an enum parameter, so the two-int call in
	 * onCreate still reaches the framework method.
	 */
	public void setStyle(DialogProgressStyles style){
		style_ = style;
	}

	public void setMessage(String msg){
		strMsg=msg;
	}


	public void setOniTxtOnlyDialog(iProgressDialog iComDialog,
			String strTitle,int titleImageResource) {
		this.iProgDialog = iComDialog;
		this.strTitle = strTitle;
		this.imageResource = titleImageResource;
	}

	/**
	 * Before the view exists, only the field is set and onViewCreated applies it to the bar later;
	 * once the view exists, the bar is updated at once.
	 */
	public void setMaxProgress(int maxProgress){
		this.maxProgress= maxProgress;
		if (prgUpload != null)
			prgUpload.setMax(maxProgress);
	}

	/**
	 * prgUpload is used without a check, so this needs the view to exist.
	 */
	public void setProgress(int progress){
		prgUpload.setProgress(progress);
		// The percentage is progress over maxProgress times 100, truncated: 37 of 120 gives 30.83
		// and shows "30%". With maxProgress 0, the float division gives Infinity, which casts to
		// Integer.MAX_VALUE, or NaN for zero progress, which casts to 0.
		int progPercent= (int) (((float)progress/(float)maxProgress)*(float)100);
		txtPercentage.setText(progPercent+"%");
	}

    public void setFileSize(float fileSize){
        this.fileSize=fileSize;
    }

    public void setFileUploaded(float fileUploaded){
        // A value larger than fileSize is ignored and the previous text stays.
        if(fileUploaded<=fileSize) {
			txtMbs.setVisibility(View.VISIBLE);
            // Both sizes are shown with one decimal place, so 2.46 of 10 gives "2.5/10.0 MB". The
            // format uses the default locale, so the decimal separator may be a comma.
            String flSize = String.format("%.01f", fileSize);
            String flUploaded = String.format("%.01f", fileUploaded);
            String text = flUploaded + "/" + flSize+" MB";
            txtMbs.setText(text);
        }
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		dialog_title.setText(strTitle);
		prgUpload.setMax(maxProgress);
		// Each new view starts from zero, even if setProgress was called earlier.
		prgUpload.setProgress(0);

		if(style_==DialogProgressStyles.Circular){
			txtWait.setText(strMsg);
			// In circular mode the button row is hidden, so the user has no cancel button in the
			// dialog.
			rltButton.setVisibility(View.GONE);
		}else {
			txtMsg.setText(strMsg);
		}
	}

	/*
	 * Interface for handling the response of the custom dialog
	 */
	public interface iProgressDialog {
		public void cancelOnTouch();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			// Cancel does not dismiss the dialog; closing it is left to the listener.
			if (iProgDialog != null) {
				iProgDialog.cancelOnTouch();
			}

			break;
		default:
			break;
		}

	}

}
