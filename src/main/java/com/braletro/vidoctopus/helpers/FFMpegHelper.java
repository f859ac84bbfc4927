/*
 * Runs video edits and frame grabs through one shared FfmpegController, whose base file sits in a
 * folder on external storage. init must run first: it sets the internal work folder, creates the
 * external output folder and builds the controller. Each editing method builds a Clip or
 * CommandParams from millisecond times and holds a partial wake lock for the job. It turns the
 * tool's text lines into percent progress for an OnVideoProcessListener, then reports the output
 * path, or null, when the job ends. Frame previews run as AsyncTasks, and only the newest one is
 * kept for cancelling.
 */
package com.braletro.vidoctopus.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.widget.ImageView;

import com.braletro.vidoctopus.constants.Constants;
import com.braletro.vidoctopus.constants.GeneralUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.welnorel.android.Clip;
import org.welnorel.android.CommandParams;
import org.welnorel.android.FfmpegController;
import org.welnorel.android.ShellUtils;

public class FFMpegHelper {
    private static FFMpegHelper instance_;
    private static final String TAG = "FFMpegHelper";
    /**
     * This file, under vidOctopusPath, is handed to the controller when loadJNI builds it.
     */
    private String FILE_NAME = "tempOut.mp4";//temporary output file name
    private String workFolder = null;       //app's internal files folder
    private String vidOctopusPath = null;         //folder on the sdcard for saving videos
    private DisplayImageTask displayImageTask;
    private Context context_;
    private PowerManager.WakeLock wakeLock_;

    /**
     * Set by init to vk.log inside workFolder.
     */
    private String vkLogPath = null;

    /**
     * Stays null if building it in loadJNI throws.
     */
    private FfmpegController controller = null;

    public static FFMpegHelper getInstance() {
        if (instance_ == null) {
            instance_ = new FFMpegHelper();
        }
        return instance_;
    }

    /**
     * Must run before any other method here. A later call replaces the context and builds a new
     * controller.
     */
    public void init(Context context) {
        this.context_ = context;

        //initialize folder paths and log file path
        workFolder = context_.getApplicationContext().getFilesDir().getAbsolutePath() + "/";

        // Every editing method except the three-argument processVideo puts its output name under
        // this folder. The listener then receives this full path.
        vidOctopusPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Constants.vidOctopusFolderName + "/";
        GeneralUtils.createFolder(vidOctopusPath);
        vkLogPath = workFolder + "vk.log";
        loadJNI();
    }

    /**
     * Deletes the entries directly inside the output folder and ignores failed deletes. A
     * subfolder that is not empty survives, because File.delete fails on it.
     */
    public void emptyVidOctopusFolder() {
        File dir = new File(vidOctopusPath);
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }
    }

    /**
     * Exceptions are only printed, and the controller is left null.
     */
    private void loadJNI() {
        try {
            controller = new FfmpegController(context_, new File(vidOctopusPath + FILE_NAME));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Acquire the wake lock. It is made once and counts its acquires, so each job's release
    // undoes its own acquire, also when jobs overlap.
    public synchronized void acquireWakeLock() {
        final PowerManager pm = (PowerManager) context_.getSystemService(Context.POWER_SERVICE);
        // The lock is made on the first acquire only, so releaseWakeLock needs an acquire to have
        // happened first.
        if (wakeLock_ == null)
            wakeLock_ = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VK_LOCK");
        Log.d(TAG, "Acquire wake lock");
        wakeLock_.acquire();
    }

    // A job that could not start lets the device sleep again and reports no output.
    private void endFailedStart(OnVideoProcessListener listener) {
        releaseWakeLock();
        if (listener != null)
            listener.onVideoProcessComplete(null);
    }

    // Release the wake lock, if it's currently acquired. If it's not currently
    // acquired, this method does nothing.
    public synchronized void releaseWakeLock() {
        // Each call drops one count. With two jobs holding the lock, isHeld stays true after the
        // first release.
        if (wakeLock_.isHeld()) {
            wakeLock_.release();
            Log.i(TAG, "Wake lock released");
        } else {
            Log.i(TAG, "Wake lock is already released, doing nothing");
        }
    }

    /**
     * displays the image of a video, at a given time
     *
     * @param videoPath     path of video for which we need to generate image
     * @param milliSec      time for which we need to generate image
     * @param cancelPrevJob if true, cancel's previously ongoing image generation job
     */
    public synchronized void displayImage(ImageView imageView, String videoPath, long milliSec, boolean cancelPrevJob) {
        // Without cancelPrevJob the older task keeps running and may still set its image, because
        // only the newest task is kept in the field.
        if (cancelPrevJob && this.displayImageTask != null)
            this.displayImageTask.cancel(true);
        this.displayImageTask = new DisplayImageTask(imageView, videoPath, milliSec);
        // The single null argument is never read by the task.
        this.displayImageTask.execute(new String[]{null});
    }

    /**
     * Grabs the frame on a background thread and sets it on the main thread in onPostExecute.
     * AsyncTask skips onPostExecute once the task is cancelled.
     */
    private class DisplayImageTask extends AsyncTask<String,String,Bitmap> {
        final ImageView imageView;
        final String videoPath;
        final long milliSec;

        public DisplayImageTask(ImageView imageView, String videoPath, long milliSec) {
            this.imageView = imageView;
            this.videoPath = videoPath;
            this.milliSec = milliSec;
        }

        @Override
        protected Bitmap doInBackground(String...strings) {
            Bitmap resizedBitmap;
            try {
                // The time is passed scaled by 1000, so 2500 ms becomes 2500000.
                Bitmap bitmap = FfmpegController.getVideoFrame(videoPath, milliSec * 1000L);
                // A view that is not laid out yet has zero measured width. measure(0, 0) with
                // unspecified specs gives it the size it wants, so the resize has target sizes to
                // work with.
                if (imageView.getMeasuredWidth() == 0)
                    imageView.measure(0, 0);
                resizedBitmap = BitmapHelper.getResizedBitmap(bitmap, imageView.getMeasuredHeight(), imageView.getMeasuredWidth(), true);
                // Frees the full-size frame once the resized bitmap exists.
                if (!bitmap.isRecycled())
                    bitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
                resizedBitmap = null;
            }
            return resizedBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result != null)
                imageView.setImageBitmap(result);
        }
    }

    /**
     * Returns the text after the last dot, so "clip.mp4" gives "mp4". With no dot, lastIndexOf
     * gives -1 and the whole path comes back.
     */
    public String getVideoExtention(String path) {
        return path.substring(path.lastIndexOf(".") + 1);
    }

    /**
     * Formats milliseconds as HH:MM:SS.mmm, so 3723456 gives 01:02:03.456. Zero or a negative
     * value gives null. Hours do not wrap, so 25 hours prints as 25.
     */
    private String getFormatedTime(long timeInMS) {
        if (timeInMS <= 0)
            return null;
        else
            return String.format("%02d:%02d:%02d.%03d",
                    TimeUnit.MILLISECONDS.toHours(timeInMS),
                    TimeUnit.MILLISECONDS.toMinutes(timeInMS)
                            - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMS)),
                    TimeUnit.MILLISECONDS.toSeconds(timeInMS)
                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMS)),
                    timeInMS % 1000);
    }

    /**
     * Overlay job with no listener: it only logs the tool's lines. The output path is used as
     * given, not placed under vidOctopusPath.
     */
    public void processVideo(String inputVideo, String inputOverlay, String outputVideo) {
        try {
            acquireWakeLock();
            controller.processVideo(inputVideo, inputOverlay, outputVideo, new ShellUtils.ShellCallback() {
                @Override
                public void shellOut(String shellLine) {
                    Log.e(TAG, shellLine);
                }

                @Override
                public void processComplete(int exitValue) {
                    if (exitValue == 0)
                        Log.e(TAG, "process completed successfully");
                    else
                        Log.e(TAG, "process completion failed");
                    // Runs when the tool finishes, balancing the acquire above.
                    releaseWakeLock();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            releaseWakeLock();
        }
    }

    /**
     * Start and end are in milliseconds of the source. The output name is joined to
     * vidOctopusPath, and that full path is what the listener gets on success.
     */
    public void processVideo(String inputVideo, long startTime, long endTime, String inputLogo, String inputText, String outputVideo,
                             OnVideoProcessListener listener) {
        final CommandParams params = new CommandParams(inputVideo);
        params.startTime = getFormatedTime(startTime);
        // Seconds from the millisecond range, so 5000 to 12500 gives 7.5. An end at or before the
        // start leaves zero or -1, which makes shellOut take the length from the tool's output.
        params.duration = (endTime - startTime) / 1000.f;
        params.duration = (params.duration < 0) ? -1 : params.duration;
        params.inputLogo = inputLogo;
        params.watermarkText = inputText;
        params.outputVideo = vidOctopusPath + outputVideo;

        try {
            acquireWakeLock();
            controller.processVideo(params, new ShellUtils.ShellCallback() {
                boolean isDurationSet = false;

                @Override
                public void shellOut(String shellLine) {
                    Log.e(TAG, shellLine);
                    // Without a positive length asked for, the first "Duration: " line sets
                    // params.duration to the input's total length. For example, "Duration:
                    // 00:01:30.50," gives 90.5.
                    if (!isDurationSet && params.duration <= 0) {//logic to calculate total video duration
                        Pattern p = Pattern.compile("(?<=Duration: )[^,]*");
                        Matcher m = p.matcher(shellLine);
                        if (m.find(0)) {
                            String[] temp = m.group(0).split(":");
                            double duration = Integer.parseInt(temp[0]) * 3600 + Integer.parseInt(temp[1]) * 60 + Double.parseDouble(temp[2]);
                            params.duration = duration;
                            System.out.println("Total duration: " + duration + " seconds.");
                            isDurationSet = true;
                        }
                    }
                    // Each line with time=H:M:S gives progress as elapsed seconds over
                    // params.duration, rounded to a whole percent. For example, time=00:00:03.75
                    // over 7.5 gives 50. Values that do not split into three parts are ignored.
                    Pattern p = Pattern.compile("(?<=time=)[\\d:.]*");
                    Matcher m = p.matcher(shellLine);
                    if (m.find(0)) {
                        String[] temp = m.group(0).split(":");
                        if (temp.length == 3) {
                            double progress;
                            double time = Integer.parseInt(temp[0]) * 3600 + Integer.parseInt(temp[1]) * 60 + Double.parseDouble(temp[2]);
                            progress = time / params.duration;
                            if (listener != null) {
                                listener.onVideoProcessProgress((int) (progress * 100 + .5));
                            }
                            System.out.printf("Progress: %.2f%%%n", progress * 100);
                        }
                    }
                }

                @Override
                public void processComplete(int exitValue) {
                    // Exit code 0 reports the full output path and any other code reports null.
                    // The lock is released only after the listener returns.
                    if (exitValue == 0) {
                        Log.e(TAG, "process completed successfully");
                        if (listener != null) {
                            listener.onVideoProcessComplete(vidOctopusPath + outputVideo);
                        }
                    } else {
                        Log.e(TAG, "process completion failed");
                        if (listener != null) {
                            listener.onVideoProcessComplete(null);
                        }
                    }
                    releaseWakeLock();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while starting the job lands here, and the listener still gets null.
            endFailedStart(listener);
        }
    }

    /**
     * Cuts startTime to endTime (ms) from the input into vidOctopusPath + outputVideo. The mime
     * type comes from the output name's extension, so "out.mp4" gives "video/mp4".
     */
    public void trimVideo(String inputVideo, String outputVideo, long startTime, long endTime, OnVideoProcessListener listener) {
        final Clip mediaIn = new Clip(inputVideo);
        mediaIn.mimeType = "video/" + getVideoExtention(outputVideo);
        mediaIn.startTime = getFormatedTime(startTime);
        mediaIn.duration = (endTime - startTime) / 1000.f;

        try {
            acquireWakeLock();
            controller.trim(mediaIn, true, vidOctopusPath + outputVideo, new ShellUtils.ShellCallback() {
                boolean isDurationSet = false;

                @Override
                public void shellOut(String shellLine) {
                    Log.e(TAG, shellLine);
                    Pattern p = Pattern.compile("(?<=time=)[\\d:.]*");
                    Matcher m = p.matcher(shellLine);
                    if (m.find(0)) {
                        String[] temp = m.group(0).split(":");
                        if (temp.length == 3) {
                            double progress;
                            double time = Integer.parseInt(temp[0]) * 3600 + Integer.parseInt(temp[1]) * 60 + Double.parseDouble(temp[2]);
                            // Progress is measured against the requested trim length, not the
                            // length of the source.
                            progress = time / mediaIn.duration;
                            if (listener != null) {
                                listener.onVideoProcessProgress((int) (progress * 100 + .5));
                            }
                            System.out.printf("Progress: %.2f%%%n", progress * 100);
                        }
                    }
                }

                @Override
                public void processComplete(int exitValue) {
                    if (exitValue == 0) {
                        Log.e(TAG, "process completed successfully");
                        if (listener != null) {
                            listener.onVideoProcessComplete(vidOctopusPath + outputVideo);
                        }
                    } else {
                        Log.e(TAG, "process completion failed");
                        if (listener != null) {
                            listener.onVideoProcessComplete(null);
                        }
                    }
                    releaseWakeLock();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            endFailedStart(listener);
        }
    }

    /**
     * Puts an image over the whole input. No length is given, so shellOut reads it from the first
     * Duration line of the run. Unlike the other jobs, lines are not logged here.
     */
    public void addOverlay(String inputVideo, String inputImage, String outputVideo, OnVideoProcessListener listener) {
        final Clip mediaIn = new Clip(inputVideo);
        mediaIn.mimeType = "video/" + getVideoExtention(outputVideo);
        mediaIn.format = getVideoExtention(outputVideo);
        final Clip imageIn = new Clip(inputImage);
        // The image mime type follows the image file's extension, so "logo.png" gives "image/png".
        imageIn.mimeType = "image/" + getVideoExtention(inputImage);

        try {
            acquireWakeLock();
            controller.addOverlay(mediaIn, imageIn, true, vidOctopusPath + outputVideo, new ShellUtils.ShellCallback() {
                boolean isDurationSet = false;

                @Override
                public void shellOut(String shellLine) {
                    if (!isDurationSet) {//logic to calculate total video duration
                        Pattern p = Pattern.compile("(?<=Duration: )[^,]*");
                        Matcher m = p.matcher(shellLine);
                        if (m.find(0)) {
                            String[] temp = m.group(0).split(":");
                            double duration = Integer.parseInt(temp[0]) * 3600 + Integer.parseInt(temp[1]) * 60 + Double.parseDouble(temp[2]);
                            mediaIn.duration = duration;
                            System.out.println("Total duration: " + duration + " seconds.");
                            isDurationSet = true;
                        }
                    }
                    Pattern p = Pattern.compile("(?<=time=)[\\d:.]*");
                    Matcher m = p.matcher(shellLine);
                    if (m.find(0)) {
                        String[] temp = m.group(0).split(":");
                        if (temp.length == 3) {
                            double progress;
                            double time = Integer.parseInt(temp[0]) * 3600 + Integer.parseInt(temp[1]) * 60 + Double.parseDouble(temp[2]);
                            progress = time / mediaIn.duration;
                            if (listener != null) {
                                listener.onVideoProcessProgress((int) (progress * 100 + .5));
                            }
                            System.out.printf("Progress: %.2f%%%n", progress * 100);
                        }
                    }
                }

                @Override
                public void processComplete(int exitValue) {
                    // The lock is released before the listener runs. A listener that starts
                    // another job acquires the lock again, and that job releases it itself.
                    releaseWakeLock();
                    if (exitValue == 0) {
                        Log.e(TAG, "process completed successfully");
                        if (listener != null) {
                            listener.onVideoProcessComplete(vidOctopusPath + outputVideo);
                        }
                    } else {
                        Log.e(TAG, "process completion failed");
                        if (listener != null) {
                            listener.onVideoProcessComplete(null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            endFailedStart(listener);
        }
    }

    /**
     * Trims and overlays in one run of the tool. Progress is measured against the trimmed length,
     * and, as in addOverlay, the lock is released before the listener is called.
     */
    public void trimVideoAndAddOverlay(String inputVideo, String inputImage, String outputVideo,
                                       long startTime, long endTime, OnVideoProcessListener listener) {
        final Clip mediaIn = new Clip(inputVideo);
        mediaIn.mimeType = "video/" + getVideoExtention(outputVideo);
        mediaIn.startTime = getFormatedTime(startTime);
        mediaIn.duration = (endTime - startTime) / 1000.f;
        final Clip imageIn = new Clip(inputImage);
        imageIn.mimeType = "image/" + getVideoExtention(inputImage);

        try {
            acquireWakeLock();
            controller.trimAndAddOverlay(mediaIn, imageIn, true, vidOctopusPath + outputVideo,
                    new ShellUtils.ShellCallback() {
                @Override
                public void shellOut(String shellLine) {
                    Log.e(TAG, shellLine);
                    Pattern p = Pattern.compile("(?<=time=)[\\d:.]*");
                    Matcher m = p.matcher(shellLine);
                    if (m.find(0)) {
                        String[] temp = m.group(0).split(":");
                        if (temp.length == 3) {
                            double progress;
                            double time = Integer.parseInt(temp[0]) * 3600 + Integer.parseInt(temp[1]) * 60 + Double.parseDouble(temp[2]);
                            // The same percent parsing as in trimVideo. Here duration is always
                            // the requested length, because no Duration line is read.
                            progress = time / mediaIn.duration;
                            if (listener != null) {
                                listener.onVideoProcessProgress((int) (progress * 100 + .5));
                            }
                            System.out.printf("Progress: %.2f%%%n", progress * 100);
                        }
                    }
                }

                @Override
                public void processComplete(int exitValue) {
                    releaseWakeLock();
                    if (exitValue == 0) {
                        Log.e(TAG, "process completed successfully");
                        if (listener != null) {
                            listener.onVideoProcessComplete(vidOctopusPath + outputVideo);
                        }
                    } else {
                        Log.e(TAG, "process completion failed");
                        if (listener != null) {
                            listener.onVideoProcessComplete(null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            endFailedStart(listener);
        }
    }

    /**
     * Does not release the wake lock itself. That is left to the job's own completion or failure
     * path.
     */
    public void cancelEdit() {
        try {
            controller.killVideoProcessor(true, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Progress gets whole percents parsed from the tool's time= lines. Completion gets the full
     * output path under vidOctopusPath, or null after a failed run or a failed start.
     */
    public interface OnVideoProcessListener {
        void onVideoProcessProgress(int progress);
        void onVideoProcessComplete(String outputVidPath);
    }
}
