/*
 * Collects the widgets of a screen built around one chosen video: its thumbnail, overlay and
 * title, action labels and buttons, a row of distribution image views, an advanced button and a
 * side menu of text entries. The constructor stores the root view and resolves every widget by id.
 * It then sets the spacing between each menu entry's text and its compound drawable from the
 * shared width ratio in ViewFactory, so that gap follows the ratio rather than a fixed size.
 * Callers read the public fields directly once construction returns.
 */
package com.braletro.vidoctopus.ui.viewholder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.ui.views.AnyTextView;
import com.braletro.vidoctopus.ui.views.CustomButton;

public class FragmentSelection extends BaseViewHolder {

    /**
     * The root view is stored as well, alongside the child views found from it.
     */
    public View rootView;
    public RelativeLayout rltMain;
    public ImageButton imgBtnVideoCancel;
    public ImageView imgVideoThumb, imgVideoOverlay;
    public AnyTextView txtVideoTitle, txtTrim, txtEdit, txtDistribute;
    public LinearLayout lnrVideoDistribution;
    public ImageButton imgBtnSchedule, imgBtnVQ, imgBtnPrivacy;

    /**
     * One image view per distribution target; all eleven are found by id, and none is styled here.
     */
    public ImageView imgFb,imgDm,imgUt,imgDb,imgGp,imgIg,imgTw,imgVine,imgVm,imgGd,imgFl;
    public CustomButton btnAdv;

    /**
     * The layout element with id lnrMenu must be a RelativeLayout or a subclass, or the cast below
     * fails.
     */
    public RelativeLayout lnrMenu;
    public AnyTextView txtHistory, txtScheduled,txtChangePassword, txtSubscription, txtPlatforms, txtAbout
            , txtContactUs, txtRateApp, txtTutorial, txtLogout;
    /**
     * Looked up as a plain View, so any widget type in the layout works for this divider.
     */
    public View dividerChangePassword;

    public FragmentSelection(View rootView){

        this.rootView = rootView;

        rltMain = (RelativeLayout) rootView.findViewById(R.id.rltMain);
        imgBtnVideoCancel = (ImageButton) rootView.findViewById(R.id.imgBtnVideoCancel);
        imgVideoThumb = (ImageView) rootView.findViewById(R.id.imgVideoThumb);
        imgVideoOverlay = (ImageView) rootView.findViewById(R.id.imgVideoOverlay);
        txtVideoTitle = (AnyTextView) rootView.findViewById(R.id.txtVideoTitle);
        lnrVideoDistribution = (LinearLayout) rootView.findViewById(R.id.lnrVideoDistribution);
        txtTrim = (AnyTextView) rootView.findViewById(R.id.txtTrim);
        txtEdit = (AnyTextView) rootView.findViewById(R.id.txtEdit);
        imgBtnSchedule = (ImageButton) rootView.findViewById(R.id.imgBtnSchedule);
        imgBtnVQ = (ImageButton) rootView.findViewById(R.id.imgBtnVQ);
        imgBtnPrivacy = (ImageButton) rootView.findViewById(R.id.imgBtnPrivacy);
        txtDistribute = (AnyTextView) rootView.findViewById(R.id.txtDistribute);

        imgFb = (ImageView) rootView.findViewById(R.id.imgFb);
        imgDm = (ImageView) rootView.findViewById(R.id.imgDm);
        imgUt = (ImageView) rootView.findViewById(R.id.imgUt);
        imgDb = (ImageView) rootView.findViewById(R.id.imgDb);
        imgGp = (ImageView) rootView.findViewById(R.id.imgGp);
        imgIg = (ImageView) rootView.findViewById(R.id.imgIg);
        imgTw = (ImageView) rootView.findViewById(R.id.imgTw);
        imgVine = (ImageView) rootView.findViewById(R.id.imgVine);
        imgVm = (ImageView) rootView.findViewById(R.id.imgVm);
        imgGd = (ImageView) rootView.findViewById(R.id.imgGd);
        imgFl = (ImageView) rootView.findViewById(R.id.imgFl);

        btnAdv = (CustomButton) rootView.findViewById(R.id.btnAdv);
        lnrMenu = (RelativeLayout) rootView.findViewById(R.id.lnrMenu);
        txtHistory = (AnyTextView) rootView.findViewById(R.id.txtHistory);
        txtScheduled = (AnyTextView) rootView.findViewById(R.id.txtScheduled);
        txtChangePassword = (AnyTextView) rootView.findViewById(R.id.txtChangePassword);
        txtSubscription = (AnyTextView) rootView.findViewById(R.id.txtSubscription);
        txtPlatforms = (AnyTextView) rootView.findViewById(R.id.txtPlatforms);
        txtAbout = (AnyTextView) rootView.findViewById(R.id.txtAbout);
        txtContactUs = (AnyTextView) rootView.findViewById(R.id.txtContactUs);
        txtRateApp = (AnyTextView) rootView.findViewById(R.id.txtRateApp);
        txtTutorial = (AnyTextView) rootView.findViewById(R.id.txtTutorial);
        txtLogout = (AnyTextView) rootView.findViewById(R.id.txtLogout);

        // Padding is 10 times the width ratio, truncated toward zero by the int cast: a ratio of
        // 1.5 gives 15, and a ratio of 0.75 gives 7. These ten calls dereference each menu text
        // view, so every one of these ids must exist in the layout, or a NullPointerException is
        // thrown here.
        txtHistory.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 10));
        txtScheduled.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 10));
        txtChangePassword.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 10));
        txtSubscription.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 10));
        txtPlatforms.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 10));
        txtAbout.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 10));
        txtContactUs.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 10));
        txtRateApp.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 10));
        txtTutorial.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 10));
        txtLogout.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 10));
        
        // Fetched after the padding pass; the order does not matter, as nothing above reads it.
        dividerChangePassword = rootView.findViewById(R.id.dividerChangePassword);

    }
}
