/*
 * Collects a name, email, password and confirmation, checks them locally, and sends a register
 * request. onViewCreated wraps the inflated view in FragmentSignUpUser and wires the sign-up and
 * cancel controls to onClick. onSignupClicked calls signup only when validateLogin returns
 * Constants.SUCCESS. A success response opens a dialog whose button pops this fragment, while a
 * failure shows the server message as a toast. The title bar stays hidden while this fragment is
 * shown.
 */
package com.braletro.vidoctopus.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braletro.vidoctopus.MainActivity;
import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.constants.Constants;
import com.braletro.vidoctopus.dialogs.TxtOnlyDialog;
import com.braletro.vidoctopus.helpers.UIHelper;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.requests.SignUpRequest;
import com.braletro.vidoctopus.ui.viewholder.FragmentSignUpUser;
import com.braletro.vidoctopus.ui.views.TitleBar;
import com.braletro.vidoctopus.webapi.CustomWebResponse;
import com.braletro.vidoctopus.webapi.Response;
import com.braletro.vidoctopus.webapi.WebServiceFactory;
import com.braletro.vidoctopus.webapi.WebUtil;

public class SignUpFragment extends BaseFragment implements View.OnClickListener {
	// ==============================[ VARIABLES ]============================== //
	private MainActivity mainActObj;
	/**
	 * Kept from setTitleBar so onResume can hide it again, which means setTitleBar must run before
	 * the fragment resumes.
	 */
	private TitleBar titleBar;
	private FragmentSignUpUser fragmentSignup;
	private boolean rememberMe = false;

	// ================================[ METHODS ]=============================== //

	/**
	 * Returns a new instance of this fragment.
	 */
	public static SignUpFragment newInstance() {
		return new SignUpFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActObj = getMainActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_signup_user, null);
		ViewFactory.getInstance().scaleView(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		fragmentSignup = new FragmentSignUpUser(view);
		// Padding scales with the screen width from a base of 25. For example, a ratio of 1.5
		// gives (int) 37.5 = 37 pixels on the left and right of each field.
		int padding = (int) (25 * ViewFactory.getInstance().getWidthRatio());
		fragmentSignup.edtUsername.setPadding(padding, 0, padding, 0);
		fragmentSignup.edtUserEmail.setPadding(padding, 0, padding, 0);
		fragmentSignup.edtPassword.setPadding(padding, 0, padding, 0);
		fragmentSignup.edtConfirmPassword.setPadding(padding, 0, padding, 0);

		// The gap between each field's drawable and its text scales the same way, from a base of
		// 30.
		fragmentSignup.edtUsername.setCompoundDrawablePadding((int) (30 * ViewFactory
				.getInstance().getWidthRatio()));
		fragmentSignup.edtUserEmail.setCompoundDrawablePadding((int) (30 * ViewFactory
				.getInstance().getWidthRatio()));
		fragmentSignup.edtPassword.setCompoundDrawablePadding((int) (30 * ViewFactory
				.getInstance().getWidthRatio()));
		fragmentSignup.edtConfirmPassword.setCompoundDrawablePadding((int) (30 * ViewFactory
				.getInstance().getWidthRatio()));

		fragmentSignup.btnSignUp.setOnClickListener(this);
		fragmentSignup.txtCancelSignUp.setOnClickListener(this);
	}

	@Override
	public void setTitleBar(TitleBar titleBar) {
		titleBar.setVisibility(View.GONE);
		this.titleBar = titleBar;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The bar is hidden again on every resume, not only when setTitleBar is called.
		titleBar.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void setCurrentFrag() {
	}

	@Override
	public void setFragmentId() {

	}

	// ======================[LISTENERS]================== //

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSignUp:
			onSignupClicked();
			break;
		case R.id.txtCancelSignUp:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void onSignupClicked() {
		// Any other code stops here, because validateLogin has already put an error on the failing
		// field.
		if (validateLogin() == Constants.SUCCESS) {
			signup();
		}
	}

	private void signup() {
		mainActObj.onLoadingStarted();
		SignUpRequest request = new SignUpRequest();
		request.setAction("register");
		// The email and name are trimmed before they are sent.
		request.setEmail(fragmentSignup.edtUserEmail.getText().toString()
				.trim());
		request.setName(fragmentSignup.edtUsername.getText().toString().trim());
		// The password is trimmed and passed through WebUtil.generateMD5HashString, so the request
		// carries that result rather than the typed text.
		request.setPassword(WebUtil.generateMD5HashString(fragmentSignup.edtPassword
				.getText().toString().trim()));

		WebServiceFactory.getInstance().signup(request,
				new CustomWebResponse<Response<Object>>(mainActObj) {
					@Override
					public void success(Response<Object> result,
							retrofit.client.Response response) {
						// Loading ends before the response is checked, so it is cleared on both
						// outcomes.
						mainActObj.onLoadingFinished();
						if (result.getResponse().equalsIgnoreCase(
								"success")) {
							// After a successful sign-up the user leaves this screen through this
							// dialog, whose button calls onBackPressed.
							openTextAlert(result.getMessage(), getString(R.string.congratulation));
						} else {
							UIHelper.showLongToastInCenter(mainActObj,
									result.getMessage());
						}
					}
				});
	}

	private void openTextAlert(String msg, String title) {
		TxtOnlyDialog dialog = new TxtOnlyDialog();
		dialog.setOniTxtOnlyDialog(new TxtOnlyDialog.iTxtOnlyDialog() {
			@Override
			public void sentResponse(boolean isCheckboxChecked) {
				onBackPressed();
			}

			@Override
			public void cancelOnTouch() {
			}
		}, title, msg, getString(R.string.ok),
				true, R.drawable.title_info);
		dialog.show(mainActObj.getSupportFragmentManager(),
				"TxtOnlyDialog");
	} 

	// Returns 4000 when all fields are valid, otherwise the code of the first invalid field
	private int validateLogin() {
		// The checks run in order and stop at the first failure, so only one field gets an error
		// per attempt.
		int errorCode = Constants.SUCCESS;
		Resources res = getResources();
		String errorMsg;
		if (fragmentSignup.edtUsername.getText().toString().trim().length() == 0) {
			// A literal code is used here instead of a Constants entry, and onSignupClicked only
			// compares the result against Constants.SUCCESS.
			errorCode = 4009;
			errorMsg = String.format(
					res.getString(R.string.empty_field_error),
					getString(R.string.user_name));
			// Each error message is wrapped in a red font tag and rendered through Html.fromHtml.
			fragmentSignup.edtUsername.setError(Html.fromHtml("<font color='red'>"
					+ errorMsg + "</font>"));
		} else if (!emailValidator(fragmentSignup.edtUserEmail.getText()
				.toString())) {
			errorCode = Constants.INVALID_EMAIL;
			errorMsg = String.format(
					res.getString(R.string.invalid_field_error),
					getString(R.string.email));
			fragmentSignup.edtUserEmail.setError(Html.fromHtml("<font color='red'>"
					+ errorMsg + "</font>"));
		} else if (fragmentSignup.edtPassword.getText().toString().trim()
				.length() < 5
				|| fragmentSignup.edtPassword.getText().toString().trim()
						.length() > 15) {
			// Length is measured after trimming and must be 5 to 15 characters. For example, "
			// abcd " trims to 4 characters and fails.
			errorCode = Constants.PASSWORD_INVALID_CHARACTERS_LENGTH;
			errorMsg = String.format(
					res.getString(R.string.invalid_character_length),
					getString(R.string.password), 5, 15);
			fragmentSignup.edtPassword.setError(Html.fromHtml("<font color='red'>"
					+ errorMsg + "</font>"));
		} else if (!fragmentSignup.edtPassword
				.getText()
				.toString()
				.equals(fragmentSignup.edtConfirmPassword.getText().toString())) {
			// This match compares the untrimmed texts, unlike the length check, so trailing spaces
			// in only one field count as a mismatch.
			errorCode = Constants.PASSWORD_MISMATCH;
			errorMsg = getString(R.string.password_mismatch_error);
			fragmentSignup.edtConfirmPassword.setError(Html
					.fromHtml("<font color='red'>" + errorMsg + "</font>"));
			// The confirmation field is emptied so the user has to retype it.
			fragmentSignup.edtConfirmPassword.setText("");
		}
		return errorCode;
	}
	
	@Override
	public void onBackPressed() {
		// Both the cancel link and the success dialog leave sign-up by popping the back stack.
		getActivity().getSupportFragmentManager().popBackStack();
	}
}
