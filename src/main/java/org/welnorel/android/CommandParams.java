/*
 * Holds the settings for one video command as public fields: the input path from the constructor,
 * plus optional start time, duration, output path, watermark text, logo and logo corner.
 */
package org.welnorel.android;

public class CommandParams {
    public static final int LOGO_POSITION_TOP_LEFT = 0;
    public static final int LOGO_POSITION_TOP_RIGHT = 1;
    public static final int LOGO_POSITION_BOTTOM_LEFT = 2;
    public static final int LOGO_POSITION_BOTTOM_RIGHT = 3;

    public String inputVideo;
    public String startTime;
    public double duration = -1;
    public String outputVideo;
    public String watermarkText;
    public String inputLogo;
    /**
     * Starts at -1, which matches none of the four LOGO_POSITION constants above.
     */
    public int logoPosition = -1;

    public CommandParams(String inPath) {
        inputVideo = inPath;
    }
}
