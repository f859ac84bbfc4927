/*
 * Finds one list row's container, icon, name text, connect button and connect label in the given
 * view and stores them in public fields. A missing id leaves its field null.
 */
package com.braletro.vidoctopus.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.ui.views.AnyTextView;
import com.braletro.vidoctopus.ui.views.CustomButton;

public class ListItemPlatforms extends BaseViewHolder {
    public RelativeLayout relMain;
    public ImageView imgIcon;
    public AnyTextView txtPlatformName;
    public CustomButton btnConnect;
    public AnyTextView txtConnect;

    public ListItemPlatforms(View v) {
        super();
        relMain = (RelativeLayout) v.findViewById(R.id.relMain);
        imgIcon = (ImageView) v.findViewById(R.id.imgIcon);
        txtPlatformName = (AnyTextView) v.findViewById(R.id.txtPlatformName);
        btnConnect = (CustomButton) v.findViewById(R.id.btnConnect);
        txtConnect = (AnyTextView) v.findViewById(R.id.txtConnect);
    }
}
