/*
 * Carries the state for drawing a watermark overlay: two Bitmaps, the logo's x and y position, and
 * the watermark image, position and text strings. It only stores values; nothing here computes the
 * position or loads the bitmaps.
 */
package com.braletro.vidoctopus.entities;

import android.graphics.Bitmap;

public class OverlayInfo {

    /**
     * Both Bitmaps start null, so callers must check before drawing; the setters store the
     * reference they are given.
     */
    private Bitmap overlayLogo = null;
    private Bitmap overlay = null;

    private float overlayLogoX = 0;
    private float overlayLogoY = 0;

    private String watermark_img = "";
    /**
     * watermark_pos defaults to "top-left" while the other strings default to empty, so an unset
     * position still has a value.
     */
    private String watermark_pos = "top-left";
    private String watermark_text = "";

    public Bitmap getOverlayLogo() {
        return overlayLogo;
    }

    public void setOverlayLogo(Bitmap overlayLogo) {
        this.overlayLogo = overlayLogo;
    }

    public Bitmap getOverlay() {
        return overlay;
    }

    public void setOverlay(Bitmap overlay) {
        this.overlay = overlay;
    }

    public float getOverlayLogoX() {
        return overlayLogoX;
    }

    public void setOverlayLogoX(float overlayLogoX) {
        this.overlayLogoX = overlayLogoX;
    }

    public float getOverlayLogoY() {
        return overlayLogoY;
    }

    public void setOverlayLogoY(float overlayLogoY) {
        this.overlayLogoY = overlayLogoY;
    }

    public String getWatermark_img() {
        return watermark_img;
    }

    public void setWatermark_img(String watermark_img) {
        this.watermark_img = watermark_img;
    }

    public String getWatermark_pos() {
        return watermark_pos;
    }

    public void setWatermark_pos(String watermark_pos) {
        this.watermark_pos = watermark_pos;
    }

    public String getWatermark_text() {
        return watermark_text;
    }

    public void setWatermark_text(String watermark_text) {
        this.watermark_text = watermark_text;
    }

}
