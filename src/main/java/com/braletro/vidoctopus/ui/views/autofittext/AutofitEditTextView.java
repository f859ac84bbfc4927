package com.braletro.vidoctopus.ui.views.autofittext;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * An edit text that shrinks its text size while typing, as AutofitTextView does, so the text
 * keeps fitting its width.
 */
public class AutofitEditTextView extends EditText {
    private float maxTextSize;

    public AutofitEditTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public AutofitEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    public AutofitEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        maxTextSize = getTextSize();
        refitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refitText();
    }

    private void refitText() {
        // onTextChanged can run from the super constructor, before maxTextSize is set.
        if (maxTextSize > 0)
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutofitTextView.fitTextSize(this, maxTextSize));
    }
}
