// Stand-in for the maker's newer user-managed scale service: answers on ScaleWspBleService's connection while it runs a category-132 scale.
package com.qingniu.scale.wsp.ble;

import android.content.Context;

import com.qingniu.scale.config.ScaleConnection;

import java.util.List;

public class ScaleNewWspService {
    public static boolean deleteUser(Context context, List<Integer> userIndexList) {
        ScaleConnection connection = ScaleWspBleService.getConnection();
        return connection.isRunning() && connection.getScale().getScaleCategory() == 132
                && connection.ask("deleteUser", userIndexList);
    }
}
