package com.braletro.vidoctopus.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The Button type the layouts and view holders name. No font of its own is bundled, so it
 * draws like a plain Button.
 */
public class CustomButton extends Button {

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
