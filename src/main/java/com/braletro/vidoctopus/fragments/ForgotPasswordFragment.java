/*
 * Lets the user request a password reset by email. onViewCreated wraps the inflated layout in a
 * view holder, scales the email field's padding and routes the reset and cancel controls to
 * onClick. Reset runs validateLogin, and only on Constants.SUCCESS does submitResetEmail send a
 * "forgot" request through WebServiceFactory. A "success" reply opens a text-only dialog whose OK
 * pops this fragment off the back stack; any other reply shows the server's message as a toast.
 * The title bar is hidden when it is handed in and again on every resume.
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
import com.braletro.vidoctopus.requests.ForgotPasswordRequest;
import com.braletro.vidoctopus.ui.viewholder.FragmentForgetPassword;
import com.braletro.vidoctopus.ui.views.TitleBar;
import com.braletro.vidoctopus.webapi.CustomWebResponse;
import com.braletro.vidoctopus.webapi.Response;
import com.braletro.vidoctopus.webapi.WebServiceFactory;

public class ForgotPasswordFragment extends BaseFragment implements
		View.OnClickListener {

	private MainActivity mainActObj;
	private FragmentForgetPassword fragmentForgetPwd;
	private TitleBar titleBar;

	public static ForgotPasswordFragment newInstance() {
		return new ForgotPasswordFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is cached once here and used later for the loading indicator, toasts and
		// the web callback.
		mainActObj = getMainActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_forgot_password, null);
		ViewFactory.getInstance().scaleView(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		fragmentForgetPwd = new FragmentForgetPassword(view);
		// Padding scales with the screen width ratio and the int cast truncates: a ratio of 1.5
		// gives 25 * 1.5 = 37.5, so 37 px.
		int padding = (int) (25 * ViewFactory.getInstance().getWidthRatio());
		fragmentForgetPwd.edtEmail.setPadding(padding, 0, padding, 0);
		fragmentForgetPwd.edtEmail
				.setCompoundDrawablePadding((int) (30 * ViewFactory.getInstance()
						.getWidthRatio()));
		fragmentForgetPwd.btnResetPwd.setOnClickListener(this);
		fragmentForgetPwd.txtCancelReset.setOnClickListener(this);
	}

	@Override
	public void setTitleBar(TitleBar titleBar) {
		// hide title bar
		titleBar.setVisibility(View.GONE);
		this.titleBar = titleBar;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Relies on setTitleBar having stored the bar before the first resume, and hides it again
		// on each return to this screen.
		titleBar.setVisibility(View.GONE);
	}

	@Override
	public void setCurrentFrag() {

	}

	@Override
	public void setFragmentId() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnResetPwd:
			onResetClicked();
			break;
		case R.id.txtCancelReset:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void onResetClicked() {
		// Any other code means validateLogin has already put an error on the email field, so
		// nothing is sent.
		if (validateLogin() == Constants.SUCCESS) {
			submitResetEmail();
		}
	}

	private void submitResetEmail() {
		// The loading indicator is started here and finished at the top of the success callback,
		// before the reply is inspected.
		mainActObj.onLoadingStarted();
		ForgotPasswordRequest request = new ForgotPasswordRequest();
		request.setAction("forgot");
		request.setEmail(fragmentForgetPwd.edtEmail.getText().toString().trim());

		WebServiceFactory.getInstance().forgotPassword(request,
				new CustomWebResponse<Response<Object>>(mainActObj) {
					@Override
					public void success(Response<Object> response,
							retrofit.client.Response retrofitResponse) {
						mainActObj.onLoadingFinished();
						// The reply word is compared ignoring case, so "SUCCESS" also counts;
						// every other value falls through to the toast.
						if (response.getResponse().equalsIgnoreCase("success")) {
							// Note the argument order: the server message becomes the dialog body
							// and the email_sent string its title.
							openTextAlert(response.getMessage(),
									getString(R.string.email_sent));
						} else {
							UIHelper.showLongToastInCenter(mainActObj,
									response.getMessage());
						}
					}
				});

	}

	// text-only dialog confirming the reset email; closes this screen on OK
	private void openTextAlert(String msg, String title) {
		TxtOnlyDialog dialog = new TxtOnlyDialog();
		// OK closes this screen through onBackPressed, while touching outside the dialog does
		// nothing here.
		dialog.setOniTxtOnlyDialog(new TxtOnlyDialog.iTxtOnlyDialog() {

			@Override
			public void sentResponse(boolean iscehckboxtrue) {
				onBackPressed();
			}

			@Override
			public void cancelOnTouch() {

			}

		}, title, msg, getString(R.string.ok), true, R.drawable.title_contact);
		dialog.show(getFragmentManager(), "TxtOnlyDialog");
	}

	private int validateLogin() {
		// Starts as SUCCESS and is replaced by the first check that fails, so an empty field
		// reports only the empty-field error and never reaches emailValidator.
		int iRet = Constants.SUCCESS;

		Resources res = getResources();
		if (fragmentForgetPwd.edtEmail.getText().toString().length() == 0) {
			iRet = Constants.EMPTY_EMAIL_FIELD;
			// The field's display name is formatted into the resource template, then wrapped in a
			// red font tag so setError shows the message in red.
			String text = String.format(res.getString(R.string.empty_field_error),
					getString(R.string.email));
			fragmentForgetPwd.edtEmail.setError(Html
					.fromHtml("<font color='red'>" + text + "</font>"));
		} else if(!emailValidator(fragmentForgetPwd.edtEmail.getText().toString()) ){
			iRet = Constants.INVALID_EMAIL;
			String text = String.format(res.getString(R.string.invalid_field_error),
					getString(R.string.email));
			fragmentForgetPwd.edtEmail.setError(Html
					.fromHtml("<font color='red'>" + text + "</font>"));
		}

		return iRet;
	}

	@Override
	public void onBackPressed() {
		// Pops the top entry of the activity's support back stack; both the cancel link and the
		// dialog's OK end up here.
		getActivity().getSupportFragmentManager().popBackStack();
	}
}
