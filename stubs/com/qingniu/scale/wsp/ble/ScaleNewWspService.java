// Stand-in for the maker's newer user-managed scale service; nothing starts it, so it never runs.
package com.qingniu.scale.wsp.ble;

import android.content.Context;

import com.qingniu.scale.config.ScaleConnection;

import java.util.List;

public class ScaleNewWspService {
    private static final ScaleConnection CONNECTION = new ScaleConnection();

    public static boolean deleteUser(Context context, List<Integer> userIndexList) {
        return CONNECTION.ask("deleteUser", userIndexList);
    }
}
