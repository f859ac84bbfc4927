package com.braletro.vidoctopus.ui.viewholder;

import android.view.View;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.ui.views.AnyEditTextView;
import com.braletro.vidoctopus.ui.views.CustomButton;

/**
 * Class to maintain the views of FragmentChangePassword.java
 */
public class FragmentChangePassword extends BaseViewHolder {

    /**
     * Holds the reference of edtOldPassword
     */
    public AnyEditTextView edtOldPassword;
    /**
     * Holds the reference of edtNewPassword
     */
    public AnyEditTextView edtNewPassword;
    /**
     * Holds the reference of edtConfirmPassword
     */
    public AnyEditTextView edtConfirmPassword;
    /**
     * Holds the reference of btnChangePassword
     */
    public CustomButton btnChangePassword;


    /**
     * Constructor of FragmentChangePassword
     *
     * @param rootView pass the rootView of the layout
     */
    public FragmentChangePassword(View rootView) {

        // All four lookups search only rootView's hierarchy, and rootView is not kept. An absent
        // id leaves its field null. A view of another class fails the cast with ClassCastException
        // while constructing.
        edtOldPassword = (AnyEditTextView) rootView.findViewById(R.id.edtOldPassword);
        edtNewPassword = (AnyEditTextView) rootView.findViewById(R.id.edtNewPassword);
        edtConfirmPassword = (AnyEditTextView) rootView.findViewById(R.id.edtConfirmPassword);
        btnChangePassword = (CustomButton) rootView.findViewById(R.id.btnChangePassword);

    }
}
