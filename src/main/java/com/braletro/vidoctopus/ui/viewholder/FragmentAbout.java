package com.braletro.vidoctopus.ui.viewholder;

import android.view.View;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.ui.views.AnyTextView;

/**
 * Class to maintain the views of FragmentAbout.java
 */
public class FragmentAbout extends BaseViewHolder {

    /**
     * Holds the reference of txtVersion
     */
    public AnyTextView txtVersion;
    /**
     * Holds the reference of txtWebsite
     */
    public AnyTextView txtWebsite;
    /**
     * Holds the reference of txtContactInfo
     */
    public AnyTextView txtContactInfo;
    /**
     * Holds the reference of txtPrivacyPolicy
     */
    public AnyTextView txtPrivacyPolicy;
    /**
     * Holds the reference of txtTermsOfServices
     */
    public AnyTextView txtTermsOfServices;

    /**
     * Constructor of FragmentAbout
     *
     * @param rootView pass the rootView of the layout
     */
    public FragmentAbout(View rootView) {

        // Every lookup searches only rootView's hierarchy. An id missing from the layout leaves
        // its field null, and a view of another class throws ClassCastException here. rootView
        // itself isn't kept; only these five children stay referenced.
        txtVersion = (AnyTextView) rootView.findViewById(R.id.txtVersion);
        txtWebsite = (AnyTextView) rootView.findViewById(R.id.txtWebsite);
        txtContactInfo = (AnyTextView) rootView.findViewById(R.id.txtContactInfo);
        txtPrivacyPolicy = (AnyTextView) rootView.findViewById(R.id.txtPrivacyPolicy);
        txtTermsOfServices = (AnyTextView) rootView.findViewById(R.id.txtTermsOfServices);
    }

}
