// Stand-in for the zxing scanner library class zxing.library.DecodeThread: a thread with its own
// looper whose handler decodes bitmaps with zxing core. A decode_bitmap message (obj: Bitmap)
// reports its result, or null when no code is found, through BarcodeScanHelper.handleDecode on the
// main thread; quit ends the thread.
package zxing.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.android.R;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class DecodeThread extends Thread {

    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    private Handler handler;

    /** Null formats mean every format zxing core reads; a null character set means its default. */
    public DecodeThread(Context context, Collection<BarcodeFormat> decodeFormats, String characterSet) {
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        if (decodeFormats != null)
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null)
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
    }

    public Handler getHandler() {
        try {
            handlerReady.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == R.id.decode_bitmap) {
                    final Bitmap bitmap = (Bitmap) message.obj;
                    final Result result = decode(bitmap, hints);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            BarcodeScanHelper.getInstance().handleDecode(result, bitmap, 1f);
                        }
                    });
                } else if (message.what == R.id.quit) {
                    Looper.myLooper().quit();
                }
            }
        };
        handlerReady.countDown();
        Looper.loop();
    }

    /** The code zxing core reads in the bitmap, or null when it finds none. */
    static Result decode(Bitmap bitmap, Map<DecodeHintType, Object> hints) {
        if (bitmap == null)
            return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        MultiFormatReader reader = new MultiFormatReader();
        try {
            return reader.decode(image, hints);
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
