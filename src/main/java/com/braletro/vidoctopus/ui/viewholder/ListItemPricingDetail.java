/*
 * Resolves a list row's title, description, paired free and premium texts and images, and an info
 * image into public fields once per holder. Callers set values on these fields. An absent id gives
 * a null field.
 */
package com.braletro.vidoctopus.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.ui.views.AnyTextView;

public class ListItemPricingDetail extends BaseViewHolder {
    public RelativeLayout relMain;
    public AnyTextView txtTitle;
    public AnyTextView txtDescription;
    public AnyTextView txtFree;
    public AnyTextView txtPremium;
    public ImageView imgFree;
    public ImageView imgPremium;
    public ImageView imgInfo;

    public ListItemPricingDetail(View v) {
        super();
        relMain = (RelativeLayout) v.findViewById(R.id.relMain);
        txtTitle = (AnyTextView) v.findViewById(R.id.txtTitle);
        txtDescription = (AnyTextView) v.findViewById(R.id.txtDescription);
        txtFree = (AnyTextView) v.findViewById(R.id.txtFree);
        imgFree = (ImageView) v.findViewById(R.id.imgFree);
        txtPremium = (AnyTextView) v.findViewById(R.id.txtPremium);
        imgPremium = (ImageView) v.findViewById(R.id.imgPremium);
        imgInfo = (ImageView) v.findViewById(R.id.imgInfo);
    }
}
