/*
 * Lists the result codes an SDK call can report, each pairing a fixed integer code with a short
 * message. Codes are grouped by hundreds: 0 is success, 10xx covers setup and the configuration
 * file, 11xx Bluetooth and location, 12xx missing listeners, 13xx user data, 14xx device type and
 * user slots, and 15xx registration and Wi-Fi.
 */
package com.qn.device.constant;

/**
 * Outcome of an SDK call, reported through QNResultCallback as code and message.
 */
public enum CheckStatus {
    OK(0, "success"),
    ERROR_NOT_INIT_SDK(1001, "SDK not initialized"),
    ERROR_ILLEGAL_ARGUMENT(1002, "illegal argument"),
    ERROR_FIRST_DATA_FILE_URI(1003, "configuration file missing or empty"),
    ERROR_INIT_FILE(1004, "configuration file invalid"),
    ERROR_INVALIDATE_APP_ID(1005, "invalid appId"),
    ERROR_PACKAGE_NAME(1006, "package name not allowed"),
    ERROR_BLUETOOTH_UNSUPPORTED(1101, "Bluetooth LE not supported"),
    ERROR_BLUETOOTH_CLOSED(1102, "Bluetooth is off"),
    ERROR_LOCATION_PERMISSION(1103, "location permission missing"),
    ERROR_MISS_DISCOVERY_LISTENER(1201, "discovery listener not set"),
    ERROR_MISS_DATA_LISTENER(1202, "data listener not set"),
    ERROR_USER_GENDER(1301, "gender must be male or female"),
    ERROR_USER_ID_EMPTY(1302, "user id empty"),
    ERROR_USER_BIRTHDAY(1303, "invalid birthday"),
    ERROR_USER_ATHLETE_TYPE(1304, "invalid athlete type"),
    ERROR_USER_SHAPE_GOAL_TYPE(1305, "no algorithm for user shape and goal"),
    ERROR_DEVICE_TYPE(1401, "device type not supported here"),
    ERROR_WSP_USER_SECRET(1402, "WSP user secret must be 1..9999"),
    ERROR_WSP_USER_INDEX(1403, "WSP user index must be 1..8"),
    ERROR_USER_SECRET(1404, "user secret must be 1..9999"),
    ERROR_USER_INDEX(1405, "user index must be 1..8"),
    ERROR_REGISTER_DEVICE(1501, "device registration failed"),
    ERROR_WIFI_PARAMS(1502, "invalid Wi-Fi parameters");

    /**
     * getCode and getMsg return these values unchanged, so a callback given ERROR_PACKAGE_NAME
     * receives 1006 with "package name not allowed".
     */
    private final int code;
    private final String msg;

    CheckStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
