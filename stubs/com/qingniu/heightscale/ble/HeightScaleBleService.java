// Stand-in for the maker's height-scale service: keeps the scale and user it is started with.
package com.qingniu.heightscale.ble;

import android.content.Context;

import com.qingniu.scale.config.ScaleConnection;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

public class HeightScaleBleService {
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
