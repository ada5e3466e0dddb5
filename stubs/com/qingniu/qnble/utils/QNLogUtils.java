// Stand-in for the maker's logger: writes to android.util.Log and hands each line to the external log listener.
package com.qingniu.qnble.utils;

import android.util.Log;

public class QNLogUtils {
    private static final String TAG = "QNBleSdk";

    public static void log(String msg) {
        print(Log.DEBUG, TAG, msg);
    }

    public static void log(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    /** The maker's diagnostics, such as the unpacked configuration. */
    public static void companyLog(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void logAndWrite(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void logAndWrite(String tag, String msg, String more) {
        print(Log.INFO, tag, msg + more);
    }

    private static void print(int priority, String tag, String msg) {
        String line = String.valueOf(msg);
        Log.println(priority, tag, line);
        QNExternalLogListener listener = QNExternalLogManager.getInstance().getQnExternalLogListener();
        if (listener != null) {
            listener.onExternalLog(tag + ": " + line);
        }
    }
}
