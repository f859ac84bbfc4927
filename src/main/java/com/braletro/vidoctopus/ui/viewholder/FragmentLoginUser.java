/*
 * Holds the widgets of a username and password login form, found by id in the supplied root view
 * during construction and published as public fields; nothing beyond these references is kept.
 */
package com.braletro.vidoctopus.ui.viewholder;

import android.view.View;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.ui.views.AnyEditTextView;
import com.braletro.vidoctopus.ui.views.AnyTextView;
import com.braletro.vidoctopus.ui.views.CustomButton;

public class FragmentLoginUser extends BaseViewHolder {

    public AnyEditTextView edtUsername, edtPassword;
    public AnyTextView txtForgotPassword, txtRememberMe, txtSignUp;
    public CustomButton btnLogin;

    /**
     * Each cast must match the widget class declared in the layout for that id, or construction
     * fails with a ClassCastException.
     */
    public FragmentLoginUser(View rootView) {

        edtUsername = (AnyEditTextView) rootView.findViewById(R.id.edtUsername);
        edtPassword = (AnyEditTextView) rootView.findViewById(R.id.edtPassword);
        btnLogin = (CustomButton) rootView.findViewById(R.id.btnLogin);
        txtForgotPassword = (AnyTextView) rootView.findViewById(R.id.txtForgotPassword);
        txtRememberMe = (AnyTextView) rootView.findViewById(R.id.txtRememberMe);
        txtSignUp = (AnyTextView) rootView.findViewById(R.id.txtSignUp);
    }
}
