// Stand-in for the maker's external log manager: holds the listener QNLogUtils hands each line to.
package com.qingniu.qnble.utils;

public class QNExternalLogManager {
    private static final QNExternalLogManager INSTANCE = new QNExternalLogManager();
    private volatile QNExternalLogListener listener;

    public static QNExternalLogManager getInstance() {
        return INSTANCE;
    }

    public void setQnExternalLogListener(QNExternalLogListener listener) {
        this.listener = listener;
    }

    QNExternalLogListener getQnExternalLogListener() {
        return listener;
    }
}
