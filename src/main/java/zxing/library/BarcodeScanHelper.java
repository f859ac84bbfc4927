/*
 * Decodes bitmaps on a background DecodeThread through one lazily created shared instance. Calls
 * must come in order: init stores the Context, then onCreate starts the thread with it, then
 * scanBitmap posts a decode message to the thread's handler. handleDecode passes a result to the
 * callback from the latest scanBitmap, and drops it if none is set. onDestroy posts a quit message
 * to that same handler.
 */
package zxing.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;

import com.google.zxing.Result;
import com.google.zxing.client.android.R;

public class BarcodeScanHelper {
    private DecodeCallback decodeCallback;

    private static BarcodeScanHelper instance_;

    public static BarcodeScanHelper getInstance() {
        if (instance_ == null) {
            instance_ = new BarcodeScanHelper();
        }
        return instance_;
    }

    private DecodeThread decodeThread;

    private Context context;
    public void init(Context context_)
    {
        this.context = context_;
    }

    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        if(decodeCallback != null)
        {
           decodeCallback.handleBarcode(rawResult, barcode, scaleFactor);
        }
    }
    public void onCreate() {
        decodeThread = new DecodeThread(context, null, null);
        decodeThread.start();
    }

    public void onDestroy() {
        Message quit =  Message.obtain(decodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
    }
    public void scanBitmap(Bitmap bitmap, DecodeCallback decodeCallback) {
        // This replaces any earlier callback, so a result from an earlier scan that is still
        // pending goes to this one.
        this.decodeCallback = decodeCallback;
        Message decode = decodeThread.getHandler().obtainMessage(R.id.decode_bitmap, bitmap);
        decode.sendToTarget();
    }
}
