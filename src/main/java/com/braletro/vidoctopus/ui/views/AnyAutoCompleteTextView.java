package com.braletro.vidoctopus.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The AutoCompleteTextView type the layouts and view holders name. No font of its own is bundled, so it
 * draws like a plain AutoCompleteTextView.
 */
public class AnyAutoCompleteTextView extends AutoCompleteTextView {

    public AnyAutoCompleteTextView(Context context) {
        super(context);
    }

    public AnyAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnyAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
