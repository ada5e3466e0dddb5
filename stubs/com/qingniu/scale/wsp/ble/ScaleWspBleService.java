// Stand-in for the maker's user-managed (WSP) scale service: keeps the scale and user, answers commands while running.
package com.qingniu.scale.wsp.ble;

import android.content.Context;

import com.qingniu.scale.config.ScaleConnection;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

import java.util.List;

public class ScaleWspBleService {
    private static final ScaleConnection CONNECTION = new ScaleConnection();

    public static void start(Context context, BleScale scale, BleUser user) {
        CONNECTION.start(scale, user);
    }

    public static void stop(Context context) {
        CONNECTION.stop();
    }

    public static boolean reset(Context context) {
        return CONNECTION.ask("reset", true);
    }

    public static boolean deleteUser(Context context, List<Integer> userIndexList) {
        return CONNECTION.ask("deleteUser", userIndexList);
    }

    public static ScaleConnection getConnection() {
        return CONNECTION;
    }
}
