// Stand-in for the maker's external log hook: receives the SDK's log lines.
package com.qingniu.qnble.utils;

public interface QNExternalLogListener {
    /** How many log files to keep; this stand-in keeps none. */
    int maxFileSave();

    void onExternalLog(String log);
}
