package com.braletro.vidoctopus.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {
    private static final String TAG = "FileHelper";

    /**
     * The text after the last dot, so "clip.mp4" gives "mp4".
     */
    public static String getFileExtention(String path) {
        return path.substring(path.lastIndexOf(".") + 1);
    }

    /**
     * Writes the bitmap as PNG to relativePath under external storage, or under the app's own
     * files folder when inAppStorage is true, creating the folders on the way. A write failure is
     * only logged; the File is returned either way.
     */
    public static File saveBitmapImageLocallyAsPNG(Context context, Bitmap bitmap, String relativePath, boolean inAppStorage) {
        File root = inAppStorage ? context.getFilesDir() : Environment.getExternalStorageDirectory();
        File file = new File(root, relativePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists())
            parent.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "could not save " + file, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "could not close " + file, e);
                }
            }
        }
        return file;
    }
}
