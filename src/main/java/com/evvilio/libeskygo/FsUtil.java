/*
 * Returns the app's external files directory through ContextHolder and reads a whole file into a
 * String.
 */
package com.evvilio.libeskygo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FsUtil {

    public static File getExternalFilesDir(String type) {
        return ContextHolder.getContext().getExternalFilesDir(type);
    }

    public static String readFileText(String filePath)
    {
        String text = null;
        try (FileInputStream in = new FileInputStream(filePath)) {

            // The buffer is sized from available() and filled by one read; the bytes are decoded
            // with the platform default charset.
            int avail = in.available();
            byte[] buffer = new byte[avail];
            in.read(buffer);

            text = new String(buffer);

        } catch(FileNotFoundException ex) {
            Logger.error("FsUtil", "FileNotFoundException: e=%s", ex.toString());
            ex.printStackTrace();
        } catch(IOException ex) {
            Logger.error("FsUtil", "IOException: e=%s", ex.toString());
            ex.printStackTrace();
        }
        // Null when the file is missing or reading fails; either case is logged with a stack
        // trace.
        return text;
    }
};
