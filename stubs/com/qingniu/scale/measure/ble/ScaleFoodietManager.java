// Stand-in for the maker's kitchen-scale connection manager: keeps the scale it is started with.
package com.qingniu.scale.measure.ble;

import android.content.Context;

import com.qingniu.scale.config.ScaleConnection;
import com.qingniu.scale.model.BleScale;

public class ScaleFoodietManager {
    private static final ScaleFoodietManager INSTANCE = new ScaleFoodietManager();
    private final ScaleConnection connection = new ScaleConnection();

    public static ScaleFoodietManager getInstance(Context context) {
        return INSTANCE;
    }

    public void startConnect(BleScale scale) {
        connection.start(scale, null);
    }

    public void stopConnect() {
        connection.stop();
    }

    public ScaleConnection getConnection() {
        return connection;
    }
}
