/*
 * Whole-file byte input and output. readFile returns all bytes or throws IOException. writeFile
 * creates the parent folders first and logs a write failure instead of throwing it, so its callers
 * get no error back.
 */
package qrom.component.wup.base.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtil {
    public static byte[] readFile(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    /** Writes the file (and its folder); a failure is logged. */
    public static void writeFile(File file, byte[] data) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            Log.w("FileUtil", "cannot write " + file, e);
        }
    }
}
