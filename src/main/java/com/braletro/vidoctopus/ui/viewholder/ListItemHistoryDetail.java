/*
 * Caches the widgets of a detail list row, including its icon, texts, alert and checkbox images,
 * an inner container and a progress bar. It does this once in the constructor, so binding code can
 * show or hide them without searching the tree. A missing id leaves that field null.
 */
package com.braletro.vidoctopus.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.ui.views.AnyTextView;

public class ListItemHistoryDetail extends BaseViewHolder {
    public RelativeLayout relMain;
    public ImageView imgIcon;
    public AnyTextView txtTitle;
    public AnyTextView txtDate;
    public AnyTextView txtStatus;
    public ImageView imgAlert;
    public ImageView imgCheckbox;
    public RelativeLayout relContainer;
    public ProgressBar prgLoadingData;

    /**
     * relContainer and prgLoadingData are looked up like the other widgets. Which of them is
     * visible is left entirely to callers.
     */
    public ListItemHistoryDetail(View v) {
        super();
        relMain = (RelativeLayout) v.findViewById(R.id.relMain);
        relContainer = (RelativeLayout) v.findViewById(R.id.relContainer);
        imgIcon = (ImageView) v.findViewById(R.id.imgIcon);
        txtTitle = (AnyTextView) v.findViewById(R.id.txtTitle);
        txtStatus = (AnyTextView) v.findViewById(R.id.txtStatus);
        txtDate = (AnyTextView) v.findViewById(R.id.txtDate);
        imgAlert = (ImageView) v.findViewById(R.id.imgAlert);
        imgCheckbox = (ImageView) v.findViewById(R.id.imgCheckbox);
        prgLoadingData = (ProgressBar) v.findViewById(R.id.prgLoadingData);
    }
}
