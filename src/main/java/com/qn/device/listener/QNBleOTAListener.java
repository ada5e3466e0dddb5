package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;

/**
 * A firmware upgrade's progress on the current device.
 */
public interface QNBleOTAListener {
    void onOTAStart(QNBleDevice device);

    void onOTAUpgrading(QNBleDevice device);

    void onOTACompleted(QNBleDevice device);

    void onOTAFailed(QNBleDevice device, int errorCode);

    /** Percent done, 0..100. */
    void onOTAProgress(QNBleDevice device, int progress);

    void onOTAError(QNBleDevice device, int errorCode);
}
