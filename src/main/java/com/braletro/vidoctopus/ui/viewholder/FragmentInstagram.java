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
 * Class to maintain the views of FragmentInstagram
 */
public class FragmentInstagram extends BaseViewHolder {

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
     * @param rootView pass the rootView of the layout
     */
    public FragmentInstagram(View rootView) {
        // This holder keeps rootView, so the layout stays referenced as long as the holder does. A
        // null rootView fails on the next line.
        this.rootView = rootView;

        // Lookups search only rootView's hierarchy, so ids shared with other layouts don't clash.
        // An absent id leaves its field null, and a mismatched class throws ClassCastException.
        rltMain = (RelativeLayout) rootView.findViewById(R.id.rltMain);
        rltConnect = (RelativeLayout) rootView.findViewById(R.id.rltConnect);
        btnConnect = (CustomButton) rootView.findViewById(R.id.btnConnect);
        scrollMain = (ScrollView) rootView.findViewById(R.id.scrollMain);
        edtTitle = (AnyEditTextView) rootView.findViewById(R.id.edtTitle);
        imgBtnDownarrow = (ImageButton) rootView.findViewById(R.id.imgBtnDownarrow);
        btnDone = (CustomButton) rootView.findViewById(R.id.btnDone);
        txtConnect = (AnyTextView) rootView.findViewById(R.id.txtConnect);
        txtDone = (AnyTextView) rootView.findViewById(R.id.txtDone);
        // checkUseForAll must be an AnyTextView or a subclass in the layout, or this cast fails.
        checkUseForAll = (AnyTextView) rootView.findViewById(R.id.checkUseForAll);
    }


}
