package com.braletro.vidoctopus.ui.viewholder;

import android.view.View;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.ui.views.AnyEditTextView;
import com.braletro.vidoctopus.ui.views.AnyTextView;
import com.braletro.vidoctopus.ui.views.CustomButton;

/**
 * Class to maintain the views of FragmentForgetPassword.java
 */
public class FragmentForgetPassword extends BaseViewHolder {

    /**
     * Holds the reference of edtEmail
     */
    public AnyEditTextView edtEmail;
    /**
     * Holds the reference of btnResetPwd
     */
    public CustomButton btnResetPwd;
    /**
     * Holds the reference of txtCancelReset
     */
    public AnyTextView txtCancelReset;


    /**
     * Constructor for FragmentForgetPassword
     *
     * @param rootView pass the rootView of the layout
     */
    public FragmentForgetPassword(View rootView) {

        // rootView isn't kept; only these three children are. Each lookup searches rootView's
        // hierarchy only, and a missing id leaves its field null rather than failing here.
        edtEmail = (AnyEditTextView) rootView.findViewById(R.id.edtEmail);
        btnResetPwd = (CustomButton) rootView.findViewById(R.id.btnResetPwd);
        txtCancelReset = (AnyTextView) rootView.findViewById(R.id.txtCancelReset);
    }


}
