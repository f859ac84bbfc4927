/*
 * Stores a summary row's container, icon, settings image, title and a table layout, found once by
 * id in the given view. Callers fill and update them through the public fields.
 */
package com.braletro.vidoctopus.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.ui.views.AnyTextView;

public class ListItemSummary extends BaseViewHolder {
    public RelativeLayout relMain;
    public ImageView imgIcon;
    public ImageView imgSettings;
    public AnyTextView txtTitle;
    public TableLayout tblProperties;

    public ListItemSummary(View v) {
        super();
        relMain = (RelativeLayout) v.findViewById(R.id.relMain);
        imgIcon = (ImageView) v.findViewById(R.id.imgIcon);
        imgSettings = (ImageView) v.findViewById(R.id.imgSettings);
        txtTitle = (AnyTextView) v.findViewById(R.id.txtTitle);
        // Cast to TableLayout, so the view with this id must be a TableLayout or a subclass, or
        // construction throws ClassCastException.
        tblProperties = (TableLayout) v.findViewById(R.id.tblProperties);
    }
}
