// Stand-in for the maker's tape-ruler BLE service: keeps the TapeUser it is started with while it runs.
package com.qingniu.tape.ble;

import android.content.Context;

import com.qingniu.tape.model.TapeUser;

public class TapeBleService {
    private static TapeUser tapeUser;

    public static void start(Context context, TapeUser user) {
        tapeUser = user;
    }

    public static void stop(Context context) {
        tapeUser = null;
    }

    /** The running connection's user; null while stopped. */
    public static TapeUser getTapeUser() {
        return tapeUser;
    }
}
