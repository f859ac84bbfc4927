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
 * Class to maintain the views of FragmentFacebook.java
 */
public class FragmentFacebook extends BaseViewHolder {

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
     * Holds the reference of checkWallPost
     */
    public AnyTextView checkWallPost;
    /**
     * Holds the reference of edtTitle
     */
    public AnyEditTextView edtTitle;
    /**
     * Holds the reference of edtDescription
     */
    public AnyEditTextView edtDescription;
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
     * Holds the reference of txtPage
     */
    public AnyTextView txtPage;
    /**
     * Holds the reference of txtGroup
     */
    public AnyTextView txtGroup;
    /**
     * Holds the reference of checkUseForAll
     */
    public AnyTextView checkUseForAll;


    /**
     * Constructor of FragmentFacebook
     *
     * @param rootView pass the rootView of the layout
     */
    public FragmentFacebook(View rootView) {
        // rootView must be non-null, because the first lookup dereferences it.
        this.rootView = rootView;

        // Each lookup searches only this rootView. An id the layout lacks leaves its field null.
        // That shows up later as a NullPointerException where the field is used, not here.
        rltMain = (RelativeLayout) rootView.findViewById(R.id.rltMain);
        rltConnect = (RelativeLayout) rootView.findViewById(R.id.rltConnect);
        btnConnect = (CustomButton) rootView.findViewById(R.id.btnConnect);
        scrollMain = (ScrollView) rootView.findViewById(R.id.scrollMain);
        // checkWallPost is cast to AnyTextView, so the layout element must be that class or a
        // subclass. Otherwise construction throws ClassCastException.
        checkWallPost = (AnyTextView) rootView.findViewById(R.id.checkWallPost);
        edtTitle = (AnyEditTextView) rootView.findViewById(R.id.edtTitle);
        edtDescription = (AnyEditTextView) rootView.findViewById(R.id.edtDescription);
        imgBtnDownarrow = (ImageButton) rootView.findViewById(R.id.imgBtnDownarrow);
        btnDone = (CustomButton) rootView.findViewById(R.id.btnDone);
        txtConnect = (AnyTextView) rootView.findViewById(R.id.txtConnect);
        txtDone = (AnyTextView) rootView.findViewById(R.id.txtDone);
        // This layout must define both txtPage and txtGroup, or these fields stay null.
        txtPage = (AnyTextView) rootView.findViewById(R.id.txtPage);
        txtGroup = (AnyTextView) rootView.findViewById(R.id.txtGroup);
        // Like checkWallPost, checkUseForAll is held as AnyTextView, and the same cast rule
        // applies.
        checkUseForAll = (AnyTextView) rootView.findViewById(R.id.checkUseForAll);
    }


}
