package com.braletro.vidoctopus.ui.views.autofittext;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A text view that shrinks its text size, down to a third of the size it was given, until the
 * text fits its width.
 */
public class AutofitTextView extends TextView {
    private float maxTextSize;

    public AutofitTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyle) {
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
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitTextSize(this, maxTextSize));
    }

    /**
     * The largest size not above maxTextSize (nor below a third of it) at which the view's text
     * fits the width inside its padding; maxTextSize while the view has no width yet.
     */
    static float fitTextSize(TextView view, float maxTextSize) {
        int available = view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
        CharSequence text = view.getText();
        if (available <= 0 || text == null || text.length() == 0)
            return maxTextSize;
        TextPaint paint = new TextPaint(view.getPaint());
        float minTextSize = maxTextSize / 3f;
        float size = maxTextSize;
        paint.setTextSize(size);
        while (size > minTextSize && paint.measureText(text, 0, text.length()) > available) {
            size -= 1f;
            paint.setTextSize(size);
        }
        return Math.max(size, minTextSize);
    }
}
