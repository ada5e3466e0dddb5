// Stand-in for the maker's broadcast-scale service: keeps the scale and user it is started with.
package com.qingniu.scale.measure.broadcast;

import android.content.Context;

import com.qingniu.scale.config.ScaleConnection;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

public class ScaleBroadcastService {
    private static final ScaleConnection CONNECTION = new ScaleConnection();

    public static void start(Context context, BleScale scale, BleUser user, boolean notCheckGps) {
        CONNECTION.start(scale, user);
    }

    public static void stop(Context context) {
        CONNECTION.stop();
    }

    public static ScaleConnection getConnection() {
        return CONNECTION;
    }
}
