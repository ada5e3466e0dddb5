/*
 * Locates, checks and reads configuration files. A path supplied by the app is checked with
 * isFileValid and read with readFile. The server's copy lives under a fixed name in the app's
 * files directory: writeLocalFile stores it, and getLocalFilePath and hasLocalFile find it. Reads
 * and writes both use UTF-8.
 */
package sdk.core.internal.util;

import android.content.Context;

import com.qingniu.qnble.utils.QNLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Configuration files: the one an app names by path, and the server's copy cached in the app's
 * files dir.
 */
public class FileStore {
    private static final String LOCAL_FILE = "qn_config_file";

    public static boolean isFileValid(Context context, String path) {
        if (path == null) return false;
        File file = new File(path);
        // A null path, a directory or an unreadable file all count as invalid.
        return file.isFile() && file.canRead();
    }

    /** The file's text; empty when it cannot be read. */
    public static String readFile(Context context, String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            QNLogUtils.logAndWrite("FileStore", "readFile--" + e);
            // On any read failure the error is logged and the empty string returned, so callers
            // can't tell an empty file from a failed read.
            return "";
        }
    }

    public static String getLocalFilePath(Context context) {
        return new File(context.getFilesDir(), LOCAL_FILE).getAbsolutePath();
    }

    public static boolean hasLocalFile(Context context) {
        return new File(getLocalFilePath(context)).isFile();
    }

    public static boolean writeLocalFile(Context context, String data) {
        // FileOutputStream replaces any earlier cached copy rather than appending to it.
        try (OutputStream out = new FileOutputStream(getLocalFilePath(context))) {
            out.write(data.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            QNLogUtils.logAndWrite("FileStore", "writeLocalFile--" + e);
            return false;
        }
    }
}
