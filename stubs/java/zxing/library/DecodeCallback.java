// Stand-in for the zxing scanner library interface zxing.library.DecodeCallback: receives what a
// scan decoded, the frame it was found in and that frame's scale against the preview.
package zxing.library;

import android.graphics.Bitmap;

import com.google.zxing.Result;

public interface DecodeCallback {
    void handleBarcode(Result result, Bitmap barcode, float scaleFactor);
}
