// Stand-in for the ffmpeg wrapper class org.welnorel.android.Clip: a media file and the part of it
// to use. startTime is "HH:MM:SS.mmm" (null: from the start), duration is in seconds (-1: to the
// end), format is an ffmpeg output format name (null: from the output file's extension).
package org.welnorel.android;

public class Clip {

    public String path;
    public String mimeType;
    public String startTime;
    public double duration = -1;
    public String format;

    public Clip(String path) {
        this.path = path;
    }
}
