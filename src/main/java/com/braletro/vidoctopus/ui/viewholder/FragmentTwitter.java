/*
 * Looks up the widgets of an already inflated layout once, in the constructor, and keeps them in
 * public fields so calling code can read and change them without repeating findViewById searches.
 * Each lookup searches only the hierarchy under the passed view. An id missing there leaves its
 * field null, and a view of another class makes its cast throw ClassCastException while the holder
 * is being built.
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

public class FragmentTwitter extends BaseViewHolder {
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
     * Stores v as rootView so callers can still reach the whole layout. v must not be null,
     * because every lookup that follows dereferences it.
     */
    public FragmentTwitter(View v) {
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
