// Stand-in for the maker's BLE service of an ordinary scale: keeps the scale and user it is started with.
package com.qingniu.scale.measure.ble;

import android.content.Context;

import com.qingniu.scale.config.ScaleConnection;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

public class ScaleBleService {
    private static final ScaleConnection CONNECTION = new ScaleConnection();

    public static void start(Context context, BleScale scale, BleUser user) {
        CONNECTION.start(scale, user);
    }

    public static void stop(Context context) {
        CONNECTION.stop();
    }

    public static ScaleConnection getConnection() {
        return CONNECTION;
    }
}
