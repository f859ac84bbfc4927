/*
 * Small string utilities: an emptiness test that treats null as empty, and a reader that drains an
 * input stream into one UTF-8 string.
 */
package com.braletro.vidoctopus.helpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Strings {

    public static boolean isNullOrEmpty(String string) {
        return string == null || string.length() == 0;
    }

    /**
     * Reads the stream to its end as UTF-8 and closes it.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Copies only the count each read returned, until -1 marks the end of the stream.
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            is.close();
        }
    }
}
