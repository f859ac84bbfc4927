package com.braletro.vidoctopus.helpers;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Scales inflated view trees to the screen: ratio = screen px / design px, where the design is a
 * DESIGN_WIDTH_DP x DESIGN_HEIGHT_DP screen at the device's density (the layouts are written in
 * dp). Fixed sizes, margins, padding and text sizes are multiplied by the width ratio, so shapes
 * keep their aspect. Before init both ratios are 1.
 */
public class ViewFactory {
    private static final float DESIGN_WIDTH_DP = 360f;
    private static final float DESIGN_HEIGHT_DP = 640f;
    private static ViewFactory instance_;
    private float widthRatio = 1f;
    private float heightRatio = 1f;
    // A tree is scaled once, even when a parent holding it is scaled later.
    private final Map<View, Boolean> scaledViews = Collections.synchronizedMap(new WeakHashMap<View, Boolean>());

    private ViewFactory() {
    }

    public static ViewFactory getInstance() {
        if (instance_ == null)
            instance_ = new ViewFactory();
        return instance_;
    }

    public void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        if (metrics.widthPixels > 0 && metrics.heightPixels > 0 && metrics.density > 0) {
            widthRatio = metrics.widthPixels / (DESIGN_WIDTH_DP * metrics.density);
            heightRatio = metrics.heightPixels / (DESIGN_HEIGHT_DP * metrics.density);
        }
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    public float getHeightRatio() {
        return heightRatio;
    }

    public void scaleView(View view) {
        if (view == null || scaledViews.containsKey(view))
            return;
        scaledViews.put(view, Boolean.TRUE);
        float ratio = widthRatio;

        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            if (params.width > 0)
                params.width = scale(params.width, ratio);
            if (params.height > 0)
                params.height = scale(params.height, ratio);
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.leftMargin = scale(margins.leftMargin, ratio);
                margins.topMargin = scale(margins.topMargin, ratio);
                margins.rightMargin = scale(margins.rightMargin, ratio);
                margins.bottomMargin = scale(margins.bottomMargin, ratio);
            }
            view.setLayoutParams(params);
        }
        view.setPadding(scale(view.getPaddingLeft(), ratio), scale(view.getPaddingTop(), ratio),
                scale(view.getPaddingRight(), ratio), scale(view.getPaddingBottom(), ratio));

        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * ratio);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleView(group.getChildAt(i));
            }
        }
    }

    private static int scale(int value, float ratio) {
        return Math.round(value * ratio);
    }
}
