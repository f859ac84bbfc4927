// Stand-in for the zxing scanner library fragment zxing.library.ZXingFragment (camera preview and
// decoding). There is no camera here: the host's part, setCameraImage / setCameraImageFile, is what
// the camera sees. While the fragment is resumed it takes a 'frame' of that image every half
// second, decodes it with zxing core and, once a code is found, hands it to the DecodeCallback as a
// scan would, then stops scanning.
package zxing.library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.EnumMap;
import java.util.Map;

public class ZXingFragment extends Fragment {

    private static final long FRAME_INTERVAL_MS = 500;

    private static volatile Bitmap cameraImage;
    private static volatile String cameraImageFile;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    private DecodeCallback decodeCallback;
    private ImageView preview;
    private boolean scanning;

    public ZXingFragment() {
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    /** The host's part: the picture in front of the camera (null: nothing). */
    public static void setCameraImage(Bitmap image) {
        cameraImage = image;
        cameraImageFile = null;
    }

    /** The host's part: the picture in front of the camera, read from an image file. */
    public static void setCameraImageFile(String path) {
        cameraImageFile = path;
        cameraImage = null;
    }

    public void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preview = new ImageView(getActivity());
        preview.setBackgroundColor(Color.BLACK);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        scanning = true;
        handler.post(frame);
    }

    @Override
    public void onPause() {
        scanning = false;
        handler.removeCallbacks(frame);
        super.onPause();
    }

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!scanning)
                return;
            String file = cameraImageFile;
            Bitmap image = cameraImage;
            if (file != null) {
                try {
                    byte[] bytes = Files.readAllBytes(new File(file).toPath());
                    image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (IOException e) {
                    image = null;
                }
            }
            if (preview != null)
                preview.setImageBitmap(image);
            Result result = DecodeThread.decode(image, hints);
            if (result != null && decodeCallback != null) {
                scanning = false;
                decodeCallback.handleBarcode(result, image, 1f);
            } else {
                handler.postDelayed(this, FRAME_INTERVAL_MS);
            }
        }
    };
}
