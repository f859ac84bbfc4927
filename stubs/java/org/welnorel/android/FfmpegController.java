// Stand-in for the ffmpeg wrapper class org.welnorel.android.FfmpegController: hands the work on to
// Debian's ffmpeg (/usr/bin/ffmpeg). Each job runs the command on its own thread and passes every
// output line to the callback's shellOut, then the exit value to processComplete; when the job was
// started on a thread with a Looper (e.g. the main thread), the callback runs on that thread.
package org.welnorel.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FfmpegController {

    private static final String FFMPEG = "/usr/bin/ffmpeg";

    private final File workDir;
    private volatile Process running;

    /** fileTmp names the folder for the controller's work files. */
    public FfmpegController(Context context, File fileTmp) throws FileNotFoundException, IOException {
        if (!new File(FFMPEG).canExecute())
            throw new FileNotFoundException(FFMPEG + " is not installed");
        workDir = fileTmp.getParentFile();
    }

    /** The frame shown at timeUs microseconds into the video. */
    public static Bitmap getVideoFrame(String videoPath, long timeUs) throws IOException, InterruptedException {
        File png = File.createTempFile("frame", ".png");
        try {
            List<String> command = base();
            command.addAll(Arrays.asList("-ss", String.format(Locale.US, "%.3f", timeUs / 1000000.0),
                    "-i", videoPath, "-frames:v", "1", png.getPath()));
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            while (output.readLine() != null) {
                // drained, so ffmpeg never blocks on a full pipe
            }
            int exitValue = process.waitFor();
            byte[] bytes = Files.readAllBytes(png.toPath());
            Bitmap frame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (exitValue != 0 || frame == null)
                throw new IOException("ffmpeg found no frame at " + timeUs + " us in " + videoPath);
            return frame;
        } finally {
            png.delete();
        }
    }

    /** Cuts in's part; withSound keeps the audio, else it is dropped. Streams are copied, not re-encoded. */
    public void trim(Clip in, boolean withSound, String outPath, ShellUtils.ShellCallback sc) throws IOException {
        run(edit(in.path, in.startTime, in.duration, null, -1, null, withSound, in.format, outPath), sc, null);
    }

    /** Lays the overlay image over the whole video, at its top left corner. */
    public void processVideo(String inputVideo, String inputOverlay, String outputVideo, ShellUtils.ShellCallback sc) throws IOException {
        run(edit(inputVideo, null, -1, inputOverlay, -1, null, true, null, outputVideo), sc, null);
    }

    /** Cuts the part params names and lays its logo (in its corner) and watermark text over it. */
    public void processVideo(CommandParams params, ShellUtils.ShellCallback sc) throws IOException {
        File textFile = params.watermarkText == null ? null : writeText(params.watermarkText);
        run(edit(params.inputVideo, params.startTime, params.duration, params.inputLogo, params.logoPosition,
                textFile, true, null, params.outputVideo), sc, textFile);
    }

    public void addOverlay(Clip video, Clip image, boolean withSound, String outPath, ShellUtils.ShellCallback sc) throws IOException {
        trimAndAddOverlay(video, image, withSound, outPath, sc);
    }

    public void trimAndAddOverlay(Clip video, Clip image, boolean withSound, String outPath, ShellUtils.ShellCallback sc) throws IOException {
        run(edit(video.path, video.startTime, video.duration, image.path, -1, null, withSound, video.format, outPath), sc, null);
    }

    /** Stops the running job; there is no root here, so asRoot changes nothing. */
    public void killVideoProcessor(boolean asRoot, boolean waitFor) throws IOException {
        Process process = running;
        if (process == null)
            return;
        process.destroy();
        if (waitFor) {
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static List<String> base() {
        return new ArrayList<String>(Arrays.asList(FFMPEG, "-hide_banner", "-nostdin", "-y"));
    }

    private static List<String> edit(String input, String startTime, double duration, String logo, int logoPosition,
                                     File textFile, boolean withSound, String format, String output) {
        List<String> command = base();
        if (startTime != null)
            command.addAll(Arrays.asList("-ss", startTime));
        command.addAll(Arrays.asList("-i", input));
        if (logo != null)
            command.addAll(Arrays.asList("-i", logo));
        if (duration > 0)
            command.addAll(Arrays.asList("-t", String.valueOf(duration)));

        String video = "[0:v]";
        StringBuilder graph = new StringBuilder();
        if (logo != null) {
            graph.append(video).append("[1:v]overlay=").append(corner(logoPosition)).append("[logo]");
            video = "[logo]";
        }
        if (textFile != null) {
            if (graph.length() > 0)
                graph.append(';');
            graph.append(video).append("drawtext=textfile='").append(textFile.getPath())
                    .append("':fontcolor=white:fontsize=h/16:borderw=2:x=(w-text_w)/2:y=h-text_h-h/16[text]");
            video = "[text]";
        }
        if (graph.length() > 0) {
            command.addAll(Arrays.asList("-filter_complex", graph.toString(), "-map", video));
            command.addAll(withSound ? Arrays.asList("-map", "0:a?", "-c:a", "copy") : Arrays.asList("-an"));
        } else {
            command.addAll(withSound ? Arrays.asList("-c", "copy") : Arrays.asList("-an", "-c:v", "copy"));
        }
        if (format != null)
            command.addAll(Arrays.asList("-f", format));
        command.add(output);
        return command;
    }

    private static String corner(int logoPosition) {
        switch (logoPosition) {
            case CommandParams.LOGO_POSITION_TOP_RIGHT:
                return "W-w-10:10";
            case CommandParams.LOGO_POSITION_BOTTOM_LEFT:
                return "10:H-h-10";
            case CommandParams.LOGO_POSITION_BOTTOM_RIGHT:
                return "W-w-10:H-h-10";
            case CommandParams.LOGO_POSITION_TOP_LEFT:
                return "10:10";
            default:
                return "0:0";
        }
    }

    private File writeText(String text) throws IOException {
        File file = File.createTempFile("watermark", ".txt", workDir);
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
        try {
            writer.write(text);
        } finally {
            writer.close();
        }
        return file;
    }

    private void run(final List<String> command, final ShellUtils.ShellCallback sc, final File workFile) throws IOException {
        Looper looper = Looper.myLooper();
        final Handler caller = looper == null ? null : new Handler(looper);
        final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        running = process;
        new Thread("ffmpeg") {
            @Override
            public void run() {
                int exitValue;
                try {
                    BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = output.readLine()) != null)
                        deliver(caller, sc, line, 0, false);
                    exitValue = process.waitFor();
                } catch (IOException | InterruptedException e) {
                    deliver(caller, sc, e.toString(), 0, false);
                    process.destroy();
                    exitValue = -1;
                } finally {
                    if (running == process)
                        running = null;
                    if (workFile != null)
                        workFile.delete();
                }
                deliver(caller, sc, null, exitValue, true);
            }
        }.start();
    }

    private static void deliver(Handler caller, final ShellUtils.ShellCallback sc, final String line, final int exitValue, final boolean complete) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                if (complete)
                    sc.processComplete(exitValue);
                else
                    sc.shellOut(line);
            }
        };
        if (caller == null)
            call.run();
        else
            caller.post(call);
    }
}
