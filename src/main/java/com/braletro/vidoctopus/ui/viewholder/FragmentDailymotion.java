package com.braletro.vidoctopus.ui.viewholder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.ui.views.AnyEditTextView;
import com.braletro.vidoctopus.ui.views.AnyTextView;
import com.braletro.vidoctopus.ui.views.CustomButton;

/**
 * Class to maintain the views of FragmentDailymotion.java
 */
public class FragmentDailymotion extends BaseViewHolder {

    /**
     * Holds the reference of rootView
     */
    public View rootView;
    /**
     * Holds the reference of rltMain
     */
    public RelativeLayout rltMain;
    /**
     * Holds the reference of rltConnect
     */
    public RelativeLayout rltConnect;
    /**
     * Holds the reference of btnConnect
     */
    public CustomButton btnConnect;
    /**
     * Holds the reference of scrollMain
     */
    public ScrollView scrollMain;
    /**
     * Holds the reference of edtTitle
     */
    public AnyEditTextView edtTitle;
    /**
     * Holds the reference of edtDescription
     */
    public AnyEditTextView edtDescription;
    /**
     * Holds the reference of txtCategory
     */
    public AnyTextView txtCategory;
    /**
     * Holds the reference of edtTags
     */
    public AnyEditTextView edtTags;
    /**
     * Holds the reference of imgBtnDownarrow
     */
    public ImageButton imgBtnDownarrow;
    /**
     * Holds the reference of btnDone
     */
    public CustomButton btnDone;
    /**
     * Holds the reference of txtConnect
     */
    public AnyTextView txtConnect;
    /**
     * Holds the reference of txtDone
     */
    public AnyTextView txtDone;
    /**
     * Holds the reference of checkUseForAll
     */
    public AnyTextView checkUseForAll;


    /**
     * Constructor of FragmentDailymotion
     *
     * @param rootView pass the rootView of the layout
     */
    public FragmentDailymotion(View rootView) {
        // A null rootView fails on the first lookup below with NullPointerException, so it must be
        // an already inflated layout.
        this.rootView = rootView;

        // Each cast is checked only at runtime. A view whose class differs from the field type
        // throws ClassCastException here. An id absent from this layout leaves its field null
        // without any error.
        rltMain = (RelativeLayout) rootView.findViewById(R.id.rltMain);
        rltConnect = (RelativeLayout) rootView.findViewById(R.id.rltConnect);
        btnConnect = (CustomButton) rootView.findViewById(R.id.btnConnect);
        scrollMain = (ScrollView) rootView.findViewById(R.id.scrollMain);
        edtTitle = (AnyEditTextView) rootView.findViewById(R.id.edtTitle);
        edtDescription = (AnyEditTextView) rootView.findViewById(R.id.edtDescription);
        txtCategory = (AnyTextView) rootView.findViewById(R.id.txtCategory);
        edtTags = (AnyEditTextView) rootView.findViewById(R.id.edtTags);
        imgBtnDownarrow = (ImageButton) rootView.findViewById(R.id.imgBtnDownarrow);
        btnDone = (CustomButton) rootView.findViewById(R.id.btnDone);
        txtConnect = (AnyTextView) rootView.findViewById(R.id.txtConnect);
        txtDone = (AnyTextView) rootView.findViewById(R.id.txtDone);
        // checkUseForAll is looked up as AnyTextView, so the layout's element must be an
        // AnyTextView or a subclass of it.
        checkUseForAll = (AnyTextView) rootView.findViewById(R.id.checkUseForAll);

    }


}
