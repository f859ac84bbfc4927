/*
 * Collects a star rating, an e-mail address and feedback text in a translucent dialog with no
 * title bar. The caller sets the listener, title, OK button text and title icon through
 * setOniRateDialog before showing it. onCreateView wires the buttons and rating bar, and
 * onViewCreated fills the texts and focuses the e-mail field. A user rating of 4 or 5 at once
 * opens app rating through ShareHelper and closes the dialog. The OK button validates the form and
 * sends the e-mail, feedback and whole-star rating to the listener.
 */
package com.braletro.vidoctopus.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.constants.Constants;
import com.braletro.vidoctopus.helpers.ShareHelper;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.ui.views.AnyEditTextView;
import com.braletro.vidoctopus.ui.views.AnyTextView;
import com.braletro.vidoctopus.ui.views.CustomButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RateDialog extends DialogFragment implements View.OnClickListener {
	private CustomButton btnOk, btnClose;
	private iRateDialog iRatingDialog;
	private AnyEditTextView edtFeedback, edtEmail;
	private AnyTextView dialog_title ,txtBtnOk;
	private RatingBar ratBr;
	private String okBtnTxt;
	private String title;
	private int imageResource = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_Translucent);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dialog_rate, null);
		ViewFactory.getInstance().scaleView(view);
		dialog_title = (AnyTextView) view.findViewById(R.id.dialog_title);
		dialog_title.setCompoundDrawablesWithIntrinsicBounds(imageResource, 0, 0, 0);
		btnClose = (CustomButton) view.findViewById(R.id.btnClose);
		ratBr = (RatingBar) view.findViewById(R.id.ratBr);
		edtEmail = (AnyEditTextView) view.findViewById(R.id.edtEmail);
		edtFeedback = (AnyEditTextView) view.findViewById(R.id.edtFeedback);
		btnOk = (CustomButton) view.findViewById(R.id.btnOk);
		txtBtnOk = (AnyTextView) view.findViewById(R.id.txtBtnOk);
		btnOk.setOnClickListener(this);
		btnClose.setOnClickListener(this);

		ratBr.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
										boolean fromUser) {
				// Only changes made by the user count, so setting the rating from code never
				// triggers the jump to rating the app.
				if(fromUser) {

					// Ratings below 4 keep the dialog open so the user can write feedback. The
					// exact float comparison matches whole stars only, so a value such as 4.5,
					// where the bar's step allows it, matches neither case.
					if (rating== 4 || rating== 5) {
						ShareHelper.rateApp(getContext());
						if (iRatingDialog != null) {
							iRatingDialog.cancelOnTouch();
						}
							dismiss();
					}
				}

			}
		});
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		edtEmail.requestFocus();
		dialog_title.setText(title);
		txtBtnOk.setText(okBtnTxt);

	}

	public void setOniRateDialog(iRateDialog iDialog, String strTitle,
			String okBtnText, int titleImageResource) {
		this.iRatingDialog = iDialog;
		title = strTitle;
		okBtnTxt = okBtnText;
		this.imageResource = titleImageResource;

	}

	/*
	 * Interface for handling the response of the custom dialog
	 */
	public interface iRateDialog {
		public void sentResponse(String email, String feedback,int rating);

		public void cancelOnTouch();

	}

	/**
	 * On success with a listener, the dialog stays open and closing it is left to the listener;
	 * without a listener it just closes. The cast truncates the rating, so 3.5 is sent as 3. A
	 * failed check leaves the dialog open with an error shown on the field.
	 */
	private void onSendClicked() {
		if (validateForm() == Constants.SUCCESS) {

			if (iRatingDialog != null) {
				iRatingDialog.sentResponse(edtEmail.getText()
						.toString().trim(), edtFeedback.getText()
						.toString().trim(), (int) ratBr.getRating());
			} else
				this.dismiss();
		}
	}

	// 4000 = valid, 4001 = empty field, 4003 = invalid email
	private int validateForm() {
		// Checks run in order and stop at the first failure, so only one field shows an error at a
		// time: an empty e-mail, then a malformed one, then empty feedback. Text is trimmed first,
		// so a field holding only spaces counts as empty.
		if (edtEmail.getText().toString().trim().length() == 0) {
			String text = String.format(getActivity().getResources().getString(
					R.string.empty_field_error), getString(R.string.email));
			edtEmail.setError(text);
			return Constants.EMPTY_COMPULSARY_FIELDS;
		} else if (!emailValidator(edtEmail.getText().toString().trim())) {
			String text = String.format(getActivity().getResources().getString(
					R.string.invalid_field_error), getString(R.string.email));
			edtEmail.setError(text);
			return Constants.INVALID_EMAIL;
		} else if (edtFeedback.getText().toString().trim().length() == 0) {
			String text = String.format(getActivity().getResources().getString(
					R.string.empty_field_error), getString(R.string.feedback));
			edtFeedback.setError(text);
			return Constants.EMPTY_COMPULSARY_FIELDS;
		} else {
			return Constants.SUCCESS;
		}
	}

	// validating email id
	private boolean emailValidator(String email) {
        Pattern pattern = Pattern.compile("^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Close reports cancelOnTouch before dismissing, while a cancel by back press or outside
		// touch goes through onCancel and does not reach the listener.
		case R.id.btnClose:
			if (iRatingDialog != null) {
				iRatingDialog.cancelOnTouch();
			}
			this.dismiss();
			break;
		case R.id.btnOk:
			onSendClicked();
			break;
		default:
			break;
		}
	}

}
