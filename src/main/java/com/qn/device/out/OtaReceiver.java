/*
 * Maps the firmware-upgrade broadcasts onto QNBleOTAListener calls for the device last given to
 * setDevice, which stays null until then. The five ota actions report start, upgrading,
 * completion, failure and progress. A general Bluetooth error broadcast becomes onOTAError, kept
 * apart from onOTAFailed.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qn.device.listener.QNBleOTAListener;

/** Turns a firmware upgrade's broadcasts into calls on the app's OTA listener. */
public class OtaReceiver extends BroadcastReceiver {
    private final QNBleOTAListener listener;
    private QNBleDevice device;

    public OtaReceiver(QNBleOTAListener listener) {
        this.listener = listener;
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action_ota_start".equals(action)) {
            listener.onOTAStart(device);
        } else if ("action_ota_upgrading".equals(action)) {
            listener.onOTAUpgrading(device);
        } else if ("action_ota_completed".equals(action)) {
            listener.onOTACompleted(device);
        } else if ("action_ota_failed".equals(action)) {
            // Error codes and progress default to 0 when the extra is missing, so a progress
            // broadcast without its value reads as 0 percent.
            listener.onOTAFailed(device, intent.getIntExtra("com.qingniu.ota.EXTRA_ERROR_CODE", 0));
        } else if ("action_ota_progress".equals(action)) {
            listener.onOTAProgress(device, intent.getIntExtra("com.qingniu.ota.EXTRA_PROGRESS", 0));
        } else if ("com.qingniu.ble.BROADCAST_ERROR".equals(action)) {
            listener.onOTAError(device, intent.getIntExtra("com.qingniu.ble.EXTRA_ERROR_CODE", 0));
        }
    }
}
