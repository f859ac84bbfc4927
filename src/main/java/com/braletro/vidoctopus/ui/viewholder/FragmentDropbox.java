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
 * Class to maintain the views of FragmentDropbox.java
 */
public class FragmentDropbox extends BaseViewHolder {

    /**
     * Holds the reference of rootView
     */
    public View rootView;
    /**
     * Holds the reference of txtDone
     */
    public AnyTextView txtDone;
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
     * Holds the reference of checkUseForAll
     */
    public AnyTextView checkUseForAll;

    /**
     * Constructor to FragmentDropbox
     *
     * @param rootView pass the rootView of the layout
     */
    public FragmentDropbox(View rootView) {
        // This holder keeps a reference to rootView, so the whole layout stays alive as long as
        // the holder does.
        this.rootView = rootView;

        // Lookups search rootView's subtree only, so ids such as rltConnect and btnDone resolve
        // independently in each layout that uses them. An id this layout lacks gives a null field.
        rltMain = (RelativeLayout) rootView.findViewById(R.id.rltMain);
        rltConnect = (RelativeLayout) rootView.findViewById(R.id.rltConnect);
        btnConnect = (CustomButton) rootView.findViewById(R.id.btnConnect);
        scrollMain = (ScrollView) rootView.findViewById(R.id.scrollMain);
        edtTitle = (AnyEditTextView) rootView.findViewById(R.id.edtTitle);
        imgBtnDownarrow = (ImageButton) rootView.findViewById(R.id.imgBtnDownarrow);
        btnDone = (CustomButton) rootView.findViewById(R.id.btnDone);
        txtConnect = (AnyTextView) rootView.findViewById(R.id.txtConnect);
        txtDone = (AnyTextView) rootView.findViewById(R.id.txtDone);
        // checkUseForAll must be an AnyTextView or a subclass in the layout, or this cast throws
        // ClassCastException.
        checkUseForAll = (AnyTextView) rootView.findViewById(R.id.checkUseForAll);
    }


}
