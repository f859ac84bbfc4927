/*
 * Holds five values (maxValue, the two thumbs, the seek marker and the status marker) and maps
 * them to pixels along a track inset by half a thumb width at each end. Programmatic setters
 * clamp, redraw and report with isUserInteract false. A touch gesture fixes its target in
 * pickTarget at ACTION_DOWN, then moveTo clamps against the other thumb and the minimum gap before
 * reporting. The seek marker is pulled back into the slice when a drag or a new maximum leaves it
 * outside.
 */
package com.braletro.vidoctopus.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The trim slider: a left and a right thumb mark the slice of the video to keep, a seek marker
 * inside the slice marks where playback starts, and while the video plays a status marker shows
 * the playing position. Values are in the units of setMaxValue (milliseconds in TrimFragment).
 * The user drags a thumb, or the seek marker by touching the track inside the slice; every change
 * reaches the OnSeekChangeListener, with isUserInteract true only for touches. While the slice is
 * blocked (during playback) touches are ignored.
 */
public class VideoSliceSeekBar extends View {

    public interface OnSeekChangeListener {
        void OnSeekChanged(int seekThumb, int leftThumb, int rightThumb, boolean isUserInteract);
    }

    /**
     * Which value the current gesture moves. It is chosen once on ACTION_DOWN and kept until UP or
     * CANCEL.
     */
    private static final int DRAG_NONE = 0;
    private static final int DRAG_LEFT = 1;
    private static final int DRAG_RIGHT = 2;
    private static final int DRAG_SEEK = 3;

    private final int thumbWidth;
    private final int progressTop;
    private final int progressBottom;
    private final int viewHeight;
    private final Paint shadePaint = new Paint();
    private final Paint slicePaint = new Paint();
    private final Paint thumbPaint = new Paint();
    private final Paint seekPaint = new Paint();
    private final Paint statusPaint = new Paint();

    private OnSeekChangeListener listener;
    private int maxValue = 100;
    private int leftProgress = 0;
    private int rightProgress = 100;
    private int seekProgress = 0;
    private int progressMinDiff = 0;
    /**
     * -1 hides the status marker; any clamped playing position is 0 or more.
     */
    private int videoStatusProgress = -1;
    private boolean sliceBlocked = false;
    private int dragging = DRAG_NONE;

    public VideoSliceSeekBar(Context context) {
        this(context, null);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        // At density 2 these give a 32-pixel thumb, a track from 20 to 116 pixels and a view
        // height of 136 pixels.
        thumbWidth = Math.round(16 * density);
        progressTop = Math.round(10 * density);
        progressBottom = progressTop + Math.round(48 * density);
        viewHeight = progressBottom + Math.round(10 * density);

        shadePaint.setColor(Color.argb(0x99, 0, 0, 0));
        slicePaint.setColor(Color.rgb(0xFF, 0xC1, 0x07));
        slicePaint.setStyle(Paint.Style.STROKE);
        slicePaint.setStrokeWidth(Math.max(1, Math.round(3 * density)));
        thumbPaint.setColor(Color.rgb(0xFF, 0xC1, 0x07));
        seekPaint.setColor(Color.WHITE);
        seekPaint.setStrokeWidth(Math.max(1, Math.round(3 * density)));
        statusPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        statusPaint.setStrokeWidth(Math.max(1, Math.round(2 * density)));
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The thumbs are clamped to the new range and the seek marker into the slice, but the listener
     * is not called. Shrinking from 100 to 60 with thumbs at 20 and 90 leaves them at 20 and 60.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = Math.max(0, maxValue);
        leftProgress = clamp(leftProgress, 0, this.maxValue);
        rightProgress = clamp(rightProgress, 0, this.maxValue);
        seekProgress = clamp(seekProgress, leftProgress, rightProgress);
        invalidate();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setLeftProgress(long progress) {
        // Only clamped to 0..maxValue. The order against the right thumb and the minimum gap are
        // not applied here, as they are in a drag.
        leftProgress = clamp(progress, 0, maxValue);
        keepSeekInSlice();
        notifyProgressSet();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public void setRightProgress(long progress) {
        rightProgress = clamp(progress, 0, maxValue);
        keepSeekInSlice();
        notifyProgressSet();
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public void setSeekProgress(int progress) {
        // Clamped to the whole range, not the slice, so a value set here can lie outside the
        // thumbs.
        seekProgress = clamp(progress, 0, maxValue);
        notifyProgressSet();
    }

    public int getSeekProgress() {
        return seekProgress;
    }

    /**
     * Where playback of the slice ends: the right thumb.
     */
    public int getEndSeekProgress() {
        return rightProgress;
    }

    /**
     * The shortest slice the user can drag the thumbs to.
     */
    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = Math.max(0, progressMinDiff);
    }

    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
        // Ending any drag means that a MOVE arriving after unblocking, without a new DOWN, is
        // ignored.
        if (sliceBlocked)
            dragging = DRAG_NONE;
    }

    /**
     * Shows the status marker at the playing position.
     */
    public void videoPlayingProgress(int progress) {
        videoStatusProgress = clamp(progress, 0, maxValue);
        invalidate();
    }

    public void removeVideoStatusThumb() {
        videoStatusProgress = -1;
        invalidate();
    }

    /**
     * Horizontal inset of the track: it runs from getThumbPadding() to width - getThumbPadding().
     */
    public int getThumbPadding() {
        return thumbWidth / 2;
    }

    public int getProgressTop() {
        return progressTop;
    }

    public int getProgressBottom() {
        return progressBottom;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width asks for at least one thumb width so the track has room; the height asks for
        // the fixed viewHeight.
        int width = resolveSize(getSuggestedMinimumWidth() + thumbWidth, widthMeasureSpec);
        int height = resolveSize(Math.max(getSuggestedMinimumHeight(), viewHeight), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int trackLeft = getThumbPadding();
        int trackRight = getWidth() - getThumbPadding();
        float leftX = toX(leftProgress);
        float rightX = toX(rightProgress);

        // Shade the parts of the track outside the slice and frame the slice.
        canvas.drawRect(trackLeft, progressTop, leftX, progressBottom, shadePaint);
        canvas.drawRect(rightX, progressTop, trackRight, progressBottom, shadePaint);
        canvas.drawRect(leftX, progressTop, rightX, progressBottom, slicePaint);

        float half = thumbWidth / 2f;
        // Each thumb is a half-width bar outside its slice edge, left of leftX and right of
        // rightX. The half-thumb inset keeps a thumb at 0 or maxValue inside the view: at 0 the
        // left bar spans 0 to half.
        canvas.drawRect(leftX - half, 0, leftX, getHeight(), thumbPaint);
        canvas.drawRect(rightX, 0, rightX + half, getHeight(), thumbPaint);

        float seekX = toX(seekProgress);
        canvas.drawLine(seekX, 0, seekX, progressBottom, seekPaint);
        // A round knob with a diameter of progressTop sits in the margin above the track, on top
        // of the seek line.
        canvas.drawCircle(seekX, progressTop / 2f, progressTop / 2f, seekPaint);

        if (videoStatusProgress >= 0) {
            float statusX = toX(videoStatusProgress);
            canvas.drawLine(statusX, progressTop, statusX, progressBottom, statusPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sliceBlocked || !isEnabled())
            return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = pickTarget(x);
                if (dragging == DRAG_NONE)
                    return false;
                // Keeps a scrolling parent from taking over once a target is picked.
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                moveTo(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == DRAG_NONE)
                    return false;
                moveTo(x);
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging != DRAG_NONE) {
                    moveTo(x);
                    performClick();
                }
                dragging = DRAG_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = DRAG_NONE;
                return true;
            default:
                return dragging != DRAG_NONE;
        }
    }

    /**
     * The nearer thumb when the touch is within a thumb's width of it, else the seek marker when
     * the touch is inside the slice.
     */
    private int pickTarget(float x) {
        // With a 432-pixel view, thumb 32 and max 1000, x = 16 + 0.4 * value, so thumbs at 250 and
        // 750 sit at x 116 and 316. A touch at 140 is 24 from the left thumb and picks it. At 200
        // both thumbs are over 32 away and the touch lies inside, so it picks the seek marker. At
        // 60 it picks nothing. Equal distances pick the left thumb.
        float toLeft = Math.abs(x - toX(leftProgress));
        float toRight = Math.abs(x - toX(rightProgress));
        if (Math.min(toLeft, toRight) <= thumbWidth)
            return toLeft <= toRight ? DRAG_LEFT : DRAG_RIGHT;
        if (x > toX(leftProgress) && x < toX(rightProgress))
            return DRAG_SEEK;
        return DRAG_NONE;
    }

    private void moveTo(float x) {
        int value = toValue(x);
        if (dragging == DRAG_LEFT) {
            // The upper bound keeps progressMinDiff to the right thumb and is floored at 0. With
            // the right thumb at 750 and a gap of 200, the left thumb stops at 550.
            leftProgress = clamp(value, 0, Math.max(0, rightProgress - progressMinDiff));
        } else if (dragging == DRAG_RIGHT) {
            // The lower bound mirrors the left thumb's and is capped at maxValue so the range
            // stays valid.
            rightProgress = clamp(value, Math.min(maxValue, leftProgress + progressMinDiff), maxValue);
        } else if (dragging == DRAG_SEEK) {
            seekProgress = clamp(value, leftProgress, rightProgress);
        }
        // A thumb dragged past the seek marker pushes it along: moving the left thumb to 400 with
        // seek at 300 makes seek 400.
        seekProgress = clamp(seekProgress, leftProgress, rightProgress);
        invalidate();
        if (listener != null)
            listener.OnSeekChanged(seekProgress, leftProgress, rightProgress, true);
    }

    private void keepSeekInSlice() {
        // Skipped when the thumbs are crossed, since clamp with min above max would return the
        // left value.
        if (leftProgress <= rightProgress)
            seekProgress = clamp(seekProgress, leftProgress, rightProgress);
    }

    private void notifyProgressSet() {
        invalidate();
        if (listener != null)
            listener.OnSeekChanged(seekProgress, leftProgress, rightProgress, false);
    }

    private float toX(int value) {
        float trackWidth = getWidth() - thumbWidth;
        // A zero maximum, or a view no wider than a thumb, puts every value at the left inset and
        // avoids dividing by zero.
        if (maxValue <= 0 || trackWidth <= 0)
            return getThumbPadding();
        // With the numbers above, value 500 maps to 16 + 400 * 500 / 1000 = 216.
        return getThumbPadding() + trackWidth * value / maxValue;
    }

    private int toValue(float x) {
        float trackWidth = getWidth() - thumbWidth;
        if (trackWidth <= 0)
            return 0;
        // The inverse of toX: x 216 gives (200 / 400) * 1000 = 500. Touches beyond the track give
        // values outside 0..maxValue, which moveTo clamps.
        return Math.round((x - getThumbPadding()) / trackWidth * maxValue);
    }

    /**
     * Takes a long so the thumb setters can pass any long before the int cast. When min exceeds
     * max the result is min.
     */
    private static int clamp(long value, int min, int max) {
        return (int) Math.max(min, Math.min(max, value));
    }
}
