/*
 * Holds the four child widgets of one list row: the row container, the icon, the name text and the
 * count text. They are found once by id in the row view.
 */
package com.braletro.vidoctopus.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.ui.views.AnyTextView;

public class ListItemHistory extends BaseViewHolder {
    public RelativeLayout relMain;
    public ImageView imgIcon;
    public AnyTextView txtPlatformName;
    public AnyTextView txtPostNumber;

    /**
     * The row view itself is not kept. A caller that needs the root must keep its own reference to
     * it.
     */
    public ListItemHistory(View v) {
        super();
        relMain = (RelativeLayout) v.findViewById(R.id.relMain);
        imgIcon = (ImageView) v.findViewById(R.id.imgIcon);
        txtPlatformName = (AnyTextView) v.findViewById(R.id.txtPlatformName);
        txtPostNumber = (AnyTextView) v.findViewById(R.id.txtPostNumber);
    }
}
