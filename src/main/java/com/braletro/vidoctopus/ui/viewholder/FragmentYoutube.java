/*
 * Caches the widgets of an inflated upload form in public fields during construction. These are
 * title, description and tags inputs, a category label, and the connect and done controls with
 * their containers. Later code reads and updates the fields instead of calling findViewById again.
 * Absent ids leave null fields, and wrong view classes throw ClassCastException as soon as the
 * holder is created.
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

public class FragmentYoutube extends BaseViewHolder {
    public CustomButton btnConnect;
    public CustomButton btnDone;
    public RelativeLayout rltConnect;
    public RelativeLayout rltMain;
    public ScrollView scrollMain;
    public View rootView;
    public AnyEditTextView edtDescription;
    public AnyEditTextView edtTags;
    public AnyEditTextView edtTitle;
    public ImageButton imgBtnDownarrow;
    public AnyTextView txtDone;
    public AnyTextView txtConnect;
    public AnyTextView checkUseForAll;
    public AnyTextView txtCategory;

    /**
     * Every lookup runs against v, which is also kept as rootView, so v must contain all fourteen
     * ids used here.
     */
    public FragmentYoutube(View v) {
        super();
        this.rootView = v;
        rltMain = (RelativeLayout) v.findViewById(R.id.rltMain);
        rltConnect = (RelativeLayout) v.findViewById(R.id.rltConnect);
        btnConnect = (CustomButton) v.findViewById(R.id.btnConnect);

        scrollMain = (ScrollView) v.findViewById(R.id.scrollMain);
        edtTitle = (AnyEditTextView) v.findViewById(R.id.edtTitle);
        edtDescription = (AnyEditTextView) v.findViewById(R.id.edtDescription);
        // txtCategory is cast to a text view rather than an edit view, so the category is shown as
        // text, not typed into this field.
        txtCategory = (AnyTextView) v.findViewById(R.id.txtCategory);
        edtTags = (AnyEditTextView) v.findViewById(R.id.edtTags);

        imgBtnDownarrow = (ImageButton) v.findViewById(R.id.imgBtnDownarrow);
        btnDone = (CustomButton) v.findViewById(R.id.btnDone);
        txtConnect = (AnyTextView) v.findViewById(R.id.txtConnect);
        txtDone = (AnyTextView) v.findViewById(R.id.txtDone);
        checkUseForAll = (AnyTextView) v.findViewById(R.id.checkUseForAll);
    }
}
