// Stand-in for the ffmpeg wrapper class org.welnorel.android.ShellUtils: only its callback, which
// FfmpegController feeds with a command's output lines and exit value.
package org.welnorel.android;

public class ShellUtils {

    public interface ShellCallback {
        void shellOut(String shellLine);

        void processComplete(int exitValue);
    }
}
