/*
 * Holds the tutorial screen's pager, a linear layout and a close label, all found in the given
 * root view, which is also kept as a field.
 */
package com.braletro.vidoctopus.ui.viewholder;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.ui.views.AnyTextView;

public class FragmentTutorial extends BaseViewHolder {

    public View rootView;
    public ViewPager pager;
    public LinearLayout lnrImageCount;
    public AnyTextView txtClose;

    public FragmentTutorial(View rootView) {

        this.rootView = rootView;

        // ViewPager comes from the support library, so the layout must declare that class for this
        // cast.
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        lnrImageCount = (LinearLayout) rootView.findViewById(R.id.lnrImageCount);
        txtClose = (AnyTextView) rootView.findViewById(R.id.txtClose);

    }
}
