/*
 * Wraps one tutorial item's view: it keeps the root view and finds its heading, body text, image
 * and button by id for the caller to use.
 */
package com.braletro.vidoctopus.ui.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.ui.views.AnyTextView;
import com.braletro.vidoctopus.ui.views.CustomButton;

public class FragmentTutorialItem extends BaseViewHolder {

    public View rootView;
    public AnyTextView txtHeading, txtBody;
    public ImageView imgTutorial;
    public CustomButton btnHowItWorks;

    /**
     * Each holder is built for one root view, and its fields point only into that view's
     * hierarchy.
     */
    public FragmentTutorialItem(View rootView){

        this.rootView = rootView;
        txtHeading = (AnyTextView) rootView.findViewById(R.id.txtHeading);
        txtBody = (AnyTextView) rootView.findViewById(R.id.txtBody);
        imgTutorial = (ImageView) rootView.findViewById(R.id.imgTutorial);
        btnHowItWorks = (CustomButton) rootView.findViewById(R.id.btnHowItWorks);

    }
}
