package com.braletro.vidoctopus.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapHelper {
    private static final String TAG = "BitmapHelper";

    /**
     * Scales the bitmap to newWidth x newHeight into a new bitmap; the caller still owns (and
     * may recycle) the source. A size of 0 or less keeps that side's size.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth, boolean filter) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(newWidth > 0 ? ((float) newWidth) / width : 1f,
                newHeight > 0 ? ((float) newHeight) / height : 1f);
        Bitmap resized = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, filter);
        // createBitmap hands back the source itself when nothing changes.
        if (resized == bm)
            resized = bm.copy(bm.getConfig(), false);
        return resized;
    }

    /**
     * Makes a thumbnail of the local video, saves it as JPEG in the cache folder and returns its
     * path; "" when no frame can be had.
     */
    public static String getThumbnailPathForLocalFile(Context context, String videoPath) {
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        if (thumb == null)
            return "";
        File file = new File(context.getCacheDir(), "thumb_" + Math.abs(videoPath.hashCode()) + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "could not save thumbnail of " + videoPath, e);
            return "";
        } finally {
            thumb.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "could not close " + file, e);
                }
            }
        }
    }

    /**
     * Decodes the image behind uri, sampled down so its longer side is close to (not below) size.
     */
    public static Bitmap getThumbnail(Context context, Uri uri, int size) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream input = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(input, null, bounds);
        } finally {
            if (input != null)
                input.close();
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
            return null;

        int longerSide = Math.max(bounds.outWidth, bounds.outHeight);
        int sampleSize = 1;
        while (size > 0 && longerSide / (sampleSize * 2) >= size)
            sampleSize *= 2;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        input = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(input, null, options);
        } finally {
            if (input != null)
                input.close();
        }
    }

    /**
     * Draws the view as it is now into a new bitmap of its size.
     */
    public static Bitmap ConvertToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
