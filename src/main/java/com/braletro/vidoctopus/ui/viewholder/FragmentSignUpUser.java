/*
 * Resolves the sign-up form's four text inputs, its sign-up button and its cancel label from the
 * given root view, holding them in public fields for the caller to read.
 */
package com.braletro.vidoctopus.ui.viewholder;

import android.view.View;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.ui.views.AnyEditTextView;
import com.braletro.vidoctopus.ui.views.AnyTextView;
import com.braletro.vidoctopus.ui.views.CustomButton;

public class FragmentSignUpUser extends BaseViewHolder {

    public AnyEditTextView edtUsername, edtUserEmail, edtPassword, edtConfirmPassword;
    public CustomButton btnSignUp;
    public AnyTextView txtCancelSignUp;

    public FragmentSignUpUser(View rootView) {

        // Username, email, password and confirmation are looked up in that order, but each lookup
        // is independent, so the order has no effect.
        edtUsername = (AnyEditTextView) rootView.findViewById(R.id.edtUsername);
        edtUserEmail = (AnyEditTextView) rootView.findViewById(R.id.edtUserEmail);
        edtPassword = (AnyEditTextView) rootView.findViewById(R.id.edtPassword);
        edtConfirmPassword = (AnyEditTextView) rootView.findViewById(R.id.edtConfirmPassword);

        btnSignUp = (CustomButton) rootView.findViewById(R.id.btnSignUp);
        txtCancelSignUp = (AnyTextView) rootView.findViewById(R.id.txtCancelSignUp);
    }
}
