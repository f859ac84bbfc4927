/*
 * Looks up the login-options widgets once, from a root view passed in, and exposes them as public
 * fields for whoever holds this object.
 */
package com.braletro.vidoctopus.ui.viewholder;

import android.view.View;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.ui.views.AnyTextView;
import com.braletro.vidoctopus.ui.views.CustomButton;

public class FragmentLoginOptions extends BaseViewHolder {

    public AnyTextView txtLoginWithEmail, txtLoginWithFb;
    public CustomButton btnLoginWithEmail, btnLoginWithFb;

    /**
     * The root view is only read here and not stored; a missing id leaves its field null.
     */
    public FragmentLoginOptions(View rootView) {

        btnLoginWithEmail = (CustomButton) rootView.findViewById(R.id.btnLoginWithEmail);
        txtLoginWithEmail = (AnyTextView) rootView.findViewById(R.id.txtLoginWithEmail);
        btnLoginWithFb = (CustomButton) rootView.findViewById(R.id.btnLoginWithFb);
        txtLoginWithFb = (AnyTextView) rootView.findViewById(R.id.txtLoginWithFb);

    }
}
