// Stand-in for the maker's VA scale manager: keeps the scale and user, answers commands while connected.
package com.qingniu.scale.measure.ble.va;

import android.content.Context;

import com.qingniu.scale.config.ScaleConnection;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

import java.util.List;

public class ScaleVAManagerService {
    private static ScaleVAManagerService instance;
    private final ScaleConnection connection = new ScaleConnection();

    public static synchronized ScaleVAManagerService getInstance(Context context) {
        if (instance == null) {
            instance = new ScaleVAManagerService();
        }
        return instance;
    }

    public void startConnect(Context context, BleScale scale, BleUser user) {
        connection.start(scale, user);
    }

    public void stopConnect() {
        connection.stop();
    }

    public boolean switchUser(BleUser user) {
        return connection.ask("switchUser", user);
    }

    public boolean deleteUser(List<Integer> userIndexList) {
        return connection.ask("deleteUser", userIndexList);
    }

    public boolean identifyWeight(double weight) {
        return connection.ask("identifyWeight", weight);
    }

    public boolean setFatMeasurementSwitch(boolean isCloseMeasureFat, boolean isEffectDurable) {
        return connection.ask("setFatMeasurementSwitch", new boolean[]{isCloseMeasureFat, isEffectDurable});
    }

    public ScaleConnection getConnection() {
        return connection;
    }
}
