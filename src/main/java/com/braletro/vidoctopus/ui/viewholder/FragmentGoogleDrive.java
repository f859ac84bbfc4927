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
 * Class to maintain the views of FragmentGoogleDrive.java
 */
public class FragmentGoogleDrive extends BaseViewHolder {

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
     * Constructor of FragmentGoogleDrive
     *
     * @param rootView pass the rootView of the layout
     */
    public FragmentGoogleDrive(View rootView) {
        // rootView stays referenced by this holder, so the whole layout lives as long as the
        // holder does. A null rootView fails at the first lookup.
        this.rootView = rootView;

        // Lookups search only this rootView's subtree. An absent id leaves its field null, and a
        // view of a different class throws ClassCastException during construction.
        rltMain = (RelativeLayout) rootView.findViewById(R.id.rltMain);
        rltConnect = (RelativeLayout) rootView.findViewById(R.id.rltConnect);
        btnConnect = (CustomButton) rootView.findViewById(R.id.btnConnect);
        scrollMain = (ScrollView) rootView.findViewById(R.id.scrollMain);
        edtTitle = (AnyEditTextView) rootView.findViewById(R.id.edtTitle);
        imgBtnDownarrow = (ImageButton) rootView.findViewById(R.id.imgBtnDownarrow);
        btnDone = (CustomButton) rootView.findViewById(R.id.btnDone);
        txtConnect = (AnyTextView) rootView.findViewById(R.id.txtConnect);
        txtDone = (AnyTextView) rootView.findViewById(R.id.txtDone);
        // checkUseForAll is cast to AnyTextView, so the layout element must be that class or a
        // subclass.
        checkUseForAll = (AnyTextView) rootView.findViewById(R.id.checkUseForAll);
    }


}
