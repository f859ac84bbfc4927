/*
 * Declares a single no-argument callback, onBtnClick, for implementers.
 */
package zxing.library;

public interface UICallback {
    public void onBtnClick();
}
