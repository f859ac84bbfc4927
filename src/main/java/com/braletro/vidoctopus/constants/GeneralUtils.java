package com.braletro.vidoctopus.constants;

import java.io.File;

public class GeneralUtils {

    /**
     * Creates the folder and any missing parents; true when it exists afterwards.
     */
    public static boolean createFolder(String path) {
        File folder = new File(path);
        return folder.isDirectory() || folder.mkdirs();
    }
}
