/*
 * Finds the widgets of a summary screen in the supplied root view and exposes them as public
 * fields: a container, an icon, title, schedule and quality labels, a list view and a distribute
 * button. Nothing is populated or styled here.
 */
package com.braletro.vidoctopus.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.ui.views.AnyTextView;
import com.braletro.vidoctopus.ui.views.CustomButton;

public class FragmentSummary extends BaseViewHolder {

    public RelativeLayout relMain;
    public ImageView imgIcon;
    public AnyTextView txtTitle, txtSchedule, txtQuality;
    public ListView lstPlatforms;
    public AnyTextView txtChkDontShow;
    public CustomButton btnDistribute;

    public FragmentSummary(View rootView) {

        relMain = (RelativeLayout) rootView.findViewById(R.id.relMain);
        imgIcon = (ImageView) rootView.findViewById(R.id.imgIcon);
        txtTitle = (AnyTextView) rootView.findViewById(R.id.txtTitle);
        txtSchedule = (AnyTextView) rootView.findViewById(R.id.txtSchedule);
        txtQuality = (AnyTextView) rootView.findViewById(R.id.txtQuality);
        lstPlatforms = (ListView) rootView.findViewById(R.id.lstPlatforms);
        // Cast to AnyTextView, so the layout element with this id must be that type or a subclass,
        // or construction throws.
        txtChkDontShow = (AnyTextView) rootView.findViewById(R.id.txtChkDontShow);
        btnDistribute = (CustomButton) rootView.findViewById(R.id.btnDistribute);

    }
}
