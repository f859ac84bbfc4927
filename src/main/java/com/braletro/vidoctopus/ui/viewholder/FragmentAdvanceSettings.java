package com.braletro.vidoctopus.ui.viewholder;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.ui.views.AnyTextView;
import com.braletro.vidoctopus.ui.views.PagerSlidingTabStrip;

/**
 * Class to maintain the views of FragmentAdvanceSettings.java
 */
public class FragmentAdvanceSettings extends BaseViewHolder {

    /**
     * Holds the reference of rootView
     */
    public View rootView;
    /**
     * Holds the reference of rltMain
     */
    public RelativeLayout rltMain;
    /**
     * Holds the reference of pager
     */
    public ViewPager pager;
    /**
     * Holds the reference of tabs
     */
    public PagerSlidingTabStrip tabs;

    /**
     * Holds the reference of txtDistribute
     */
    public AnyTextView txtDistribute;

    /**
     * Constructor of FragmentAdvanceSettings
     *
     * @param rootView pass the rootView of the layout
     */
    public FragmentAdvanceSettings(View rootView) {
        // rootView is kept as a public field, so the whole layout stays reachable through this
        // holder as well as the children below.
        this.rootView = rootView;

        // Lookups search only this rootView, so ids like rltMain and pager can recur in other
        // layouts without clashing. An absent id leaves its field null.
        rltMain = (RelativeLayout) rootView.findViewById(R.id.rltMain);
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        txtDistribute = (AnyTextView) rootView.findViewById(R.id.txtDistribute);
    }


}
