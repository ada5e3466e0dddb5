/*
 * Receives every broadcast whose action starts with the scale-constant prefix, strips that prefix
 * and calls one data-listener method per action, always tagging the call with the device most
 * recently set rather than anything read from the intent. Device and user can be swapped after
 * construction through their setters, while the listener is fixed at construction. Answers about
 * user slots are rebuilt as fresh QNUser objects from the BleUser the scale sent, so the app sees
 * the index, key and selfhood the scale itself holds.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.scale.model.BleUser;
import com.qn.device.listener.QNScaleDataListener;

/**
 * Turns a scale's answers (serial number, user slots, bow scale, results of commands) into calls
 * on the app's data listener. The connection state is DataReceiver's to report.
 */
public class ScaleReceiver extends BroadcastReceiver {
    /**
     * Both action names and extra keys are built by appending to this prefix, so changing it
     * changes every lookup below.
     */
    private static final String PREFIX = "com.qingniu.scale.constant.";
    private final QNScaleDataListener listener;
    private QNBleDevice device;
    private QNUser user;

    public ScaleReceiver(QNBleDevice device, QNUser user, QNScaleDataListener listener) {
        this.device = device;
        this.user = user;
        this.listener = listener;
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    public void setUser(QNUser user) {
        this.user = user;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Anything outside the prefix, or a null action, is ignored; the substring call in the
        // switch depends on this check having passed.
        if (action == null || !action.startsWith(PREFIX)) {
            return;
        }
        // Read for every action, but only the delete, reset, identify-weight and config-result
        // cases use it; a missing extra reaches the listener as 0.
        int code = intent.getIntExtra(PREFIX + "EXTRA_RESULT", 0);
        switch (action.substring(PREFIX.length())) {
            case "BROADCAST_GET_SN":
                listener.onGetSN(device, intent.getStringExtra(PREFIX + "EXTRA_SN"));
                break;
            case "BROADCAST_GET_USER_REGISTER_DATA":
            // The plain and VA variants share one handler, so both must carry the same BleUser
            // extra.
            case "BROADCAST_VA_USER_REGISTER_DATA":
                listener.onRegisterUserComplete(device, scaleUser(intent));
                break;
            case "BROADCAST_GET_USER_VISIT_DATA":
            case "BROADCAST_VA_USER_VISIT_DATA":
                listener.onVisitUserComplete(device, scaleUser(intent));
                break;
            case "BROADCAST_GET_USER_DELETE_DATA":
            case "BROADCAST_VA_USER_DELETE_DATA":
            // All three delete answers report only the result code, not which slots were removed.
            case "BROADCAST_GET_USER_DEFINED_DELETE_DATA":
                listener.onDeleteUsersResult(device, code);
                break;
            case "BROADCAST_ON_SYNC_USER_INFO_COMPLETE":
                listener.onSyncUserInfoComplete(device);
                break;
            case "BROADCAST_GET_WSP_BOW_LOCATION":
                listener.onGetBowLocation(device, intent.getStringExtra(PREFIX + "EXTRA_LONGITUDE"),
                        intent.getStringExtra(PREFIX + "EXTRA_LATITUDE"));
                break;
            case "BROADCAST_GET_WSP_BOW_SN":
                listener.onGetBowSN(device, intent.getStringExtra(PREFIX + "EXTRA_SN"));
                break;
            case "BROADCAST_GET_WSP_RESET_RESULT":
                listener.onResetResult(device, code);
                break;
            case "BROADCAST_UPDATE_IDENTIFY_WEIGHT_RESULT":
                listener.onIdentifyWeightResult(device, code);
                break;
            case "BROADCAST_SET_USER_SCALE_CONFIG_RESULT":
                listener.onUserScaleConfigResult(device, code);
                break;
            // Any other prefixed action is dropped without a listener call.
            default:
                break;
        }
    }

    /** The user as the scale gave it back, so it carries the index and secret the scale assigned. */
    private QNUser scaleUser(Intent intent) {
        // The extra must hold a BleUser; any other Serializable makes this cast throw
        // ClassCastException.
        BleUser bleUser = (BleUser) intent.getSerializableExtra(PREFIX + "EXTRA_BLE_USER");
        // A new QNUser each time, so the scale's answer never overwrites the user this receiver
        // was given.
        return new QNUser().initFromBleUser(bleUser);
    }
}
