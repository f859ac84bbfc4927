package com.braletro.vidoctopus.ui.viewholder;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.ui.views.AnyTextView;

/**
 * Class to maintain the views of FragmentHome1.java
 */
public class FragmentHome1 extends BaseViewHolder {

    /**
     * Holds the reference of rootView
     */
    public View rootView;
    /**
     * Holds the reference of imgBtnEnterUrl
     */
    public ImageButton imgBtnEnterUrl;
    /**
     * Holds the reference of imgBtnQrScan
     */
    public ImageButton imgBtnQrScan;
    /**
     * Holds the reference of imgBtnGallery
     */
    public ImageButton imgBtnGallery;
    /**
     * Holds the reference of imgBtnCamera
     */
    public ImageButton imgBtnCamera;
    /**
     * Holds the reference of txtDistribute
     */
    public AnyTextView txtDistribute;
    /**
     * Holds the reference of txtRecentUploads
     */
    public AnyTextView txtRecentUploads;
    /**
     * Holds the reference of lstRecentUploads
     */
    public RecyclerView lstRecentUploads;
    /**
     * Holds the reference of lnrMenu
     */
    public RelativeLayout lnrMenu;
    /**
     * Holds the reference of txtHistory
     */
    public AnyTextView txtHistory;
    /**
     * Holds the reference of txtScheduled
     */
    public AnyTextView txtScheduled;
    /**
     * Holds the reference of txtChangePassword
     */
    public AnyTextView txtChangePassword;
    /**
     * Holds the reference of txtSubscription
     */
    public AnyTextView txtSubscription;
    /**
     * Holds the reference of txtPlatforms
     */
    public AnyTextView txtPlatforms;
    /**
     * Holds the reference of txtAbout
     */
    public AnyTextView txtAbout;
    /**
     * Holds the reference of txtContactUs
     */
    public AnyTextView txtContactUs;
    /**
     * Holds the reference of txtRateApp
     */
    public AnyTextView txtRateApp;
    /**
     * Holds the reference of txtTutorial
     */
    public AnyTextView txtTutorial;
    /**
     * Holds the reference of txtLogout
     */
    public AnyTextView txtLogout;
    /**
     * Holds the reference of dividerChangePassword
     */
    public View dividerChangePassword;
    /**
     * Holds the reference of swipeRefreshLayout
     */
    public SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Constructor of FragmentHome1
     *
     * @param rootView pass the rootView of the layout
     */
    public FragmentHome1(View rootView) {

        // rootView is held for the holder's lifetime. A null one fails at the first lookup with
        // NullPointerException.
        this.rootView = rootView;

        // Lookups search only this rootView. The padding calls below dereference the ten menu text
        // views, so each of those ids must exist in the layout. Otherwise construction throws
        // NullPointerException instead of leaving a null field.
        imgBtnEnterUrl = (ImageButton) rootView.findViewById(R.id.imgBtnEnterUrl);
        imgBtnQrScan = (ImageButton) rootView.findViewById(R.id.imgBtnQrScan);
        imgBtnGallery = (ImageButton) rootView.findViewById(R.id.imgBtnGallery);
        imgBtnCamera = (ImageButton) rootView.findViewById(R.id.imgBtnCamera);
        txtDistribute = (AnyTextView) rootView.findViewById(R.id.txtDistribute);
        txtRecentUploads = (AnyTextView) rootView.findViewById(R.id.txtRecentUploads);
        // lstRecentUploads is cast to the support-library RecyclerView, so the layout must use
        // that class or a subclass.
        lstRecentUploads = (RecyclerView) rootView.findViewById(R.id.lstRecentUploads);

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

        // These calls must stay after the lookups above, because they use the fields assigned
        // there. Padding is in pixels and scales with the width ratio, and the int cast truncates
        // it. For example, a ratio of 1.5 gives 15 and a ratio of 0.72 gives 7, since 7.2 rounds
        // down.
        txtHistory.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 10.0f));
        txtScheduled.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 10.0f));
        txtChangePassword.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 10.0f));
        txtSubscription.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 10.0f));
        txtPlatforms.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 10.0f));
        txtAbout.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 10.0f));
        txtContactUs.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 10.0f));
        txtRateApp.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 10.0f));
        txtTutorial.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 10.0f));
        txtLogout.setCompoundDrawablePadding((int) (ViewFactory.getInstance().getWidthRatio() * 10.0f));

        // dividerChangePassword is kept as a plain View with no cast, so any view class fits this
        // id. A missing id still leaves the field null.
        dividerChangePassword = rootView.findViewById(R.id.dividerChangePassword);

        // The cast expects the support-library SwipeRefreshLayout. A layout element of another
        // class throws ClassCastException here.
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);

    }
}
