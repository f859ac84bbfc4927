/*
 * Caches a scheduled-item row's checkbox, icon, title, date, status texts, edit button and eleven
 * separately named image views, all found once by id in the row view. Binding code addresses each
 * image through its own field rather than through an index. Any id missing from the layout leaves
 * the matching field null.
 */
package com.braletro.vidoctopus.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.ui.views.AnyTextView;
import com.braletro.vidoctopus.ui.views.CustomButton;

public class ListItemScheduledVideo extends BaseViewHolder {
    public ImageView imgCheckbox;
    public ImageView imgIcon;
    public ImageView imgFb;
    public ImageView imgTw;
    public ImageView imgYt;
    public ImageView imgDm;
    public ImageView imgVm;
    public ImageView imgGp;
    public ImageView imgVn;
    public ImageView imgIg;
    public ImageView imgDb;
    public ImageView imgGd;
    public ImageView imgFl;
    public CustomButton btnEdit;
    public AnyTextView txtTitle;
    public AnyTextView txtDate;
    public AnyTextView txtStatus;
    public RelativeLayout relMain;

    /**
     * The row view is not retained after the lookups. Only the child widgets found inside it stay
     * reachable through this holder.
     */
    public ListItemScheduledVideo(View v) {
        super();
        relMain = (RelativeLayout) v.findViewById(R.id.relMain);
        imgIcon = (ImageView) v.findViewById(R.id.imgIcon);
        txtTitle = (AnyTextView) v.findViewById(R.id.txtTitle);
        txtStatus = (AnyTextView) v.findViewById(R.id.txtStatus);
        txtDate = (AnyTextView) v.findViewById(R.id.txtDate);
        imgCheckbox = (ImageView) v.findViewById(R.id.imgCheckbox);
        btnEdit = (CustomButton) v.findViewById(R.id.btnEdit);
        // The eleven image lookups run in a different order from the field declarations. Each is
        // an independent assignment, so reordering them changes nothing.
        imgFb = (ImageView) v.findViewById(R.id.imgFb);
        imgDm = (ImageView) v.findViewById(R.id.imgDm);
        imgYt = (ImageView) v.findViewById(R.id.imgYt);
        imgDb = (ImageView) v.findViewById(R.id.imgDb);
        imgTw = (ImageView) v.findViewById(R.id.imgTw);
        imgVm = (ImageView) v.findViewById(R.id.imgVm);
        imgGp = (ImageView) v.findViewById(R.id.imgGp);
        imgVn = (ImageView) v.findViewById(R.id.imgVn);
        imgIg = (ImageView) v.findViewById(R.id.imgIg);
        imgGd = (ImageView) v.findViewById(R.id.imgGd);
        imgFl = (ImageView) v.findViewById(R.id.imgFl);
    }
}
