/*
 * Binds a layout's connect and done controls, scroll container and single title input to public
 * fields, once, at construction. Callers use the fields afterwards instead of searching the view
 * tree. A missing id yields a null field, and a view of the wrong class fails its cast immediately
 * with ClassCastException.
 */
package com.braletro.vidoctopus.ui.viewholder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.ui.views.AnyEditTextView;
import com.braletro.vidoctopus.ui.views.AnyTextView;
import com.braletro.vidoctopus.ui.views.CustomButton;

public class FragmentVine extends BaseViewHolder {
    public CustomButton btnConnect;
    public CustomButton btnDone;
    public RelativeLayout rltConnect;
    public RelativeLayout rltMain;
    public ScrollView scrollMain;
    public View rootView;
    public AnyEditTextView edtTitle;
    public ImageButton imgBtnDownarrow;
    public AnyTextView txtDone;
    public AnyTextView txtConnect;
    public AnyTextView checkUseForAll;

    /**
     * The passed view is kept as rootView. Every widget below is searched for inside it, so it
     * must be the inflated layout that holds these ids.
     */
    public FragmentVine(View v) {
        super();
        this.rootView = v;
        rltMain = (RelativeLayout) v.findViewById(R.id.rltMain);
        rltConnect = (RelativeLayout) v.findViewById(R.id.rltConnect);
        btnConnect = (CustomButton) v.findViewById(R.id.btnConnect);

        scrollMain = (ScrollView) v.findViewById(R.id.scrollMain);
        edtTitle = (AnyEditTextView) v.findViewById(R.id.edtTitle);

        imgBtnDownarrow = (ImageButton) v.findViewById(R.id.imgBtnDownarrow);
        btnDone = (CustomButton) v.findViewById(R.id.btnDone);
        txtConnect = (AnyTextView) v.findViewById(R.id.txtConnect);
        txtDone = (AnyTextView) v.findViewById(R.id.txtDone);
        checkUseForAll = (AnyTextView) v.findViewById(R.id.checkUseForAll);
    }
}
