package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;

/**
 * The connection's progress for the current device, from the connection service's broadcasts.
 */
public interface QNBleConnectionChangeListener {
    void onConnecting(QNBleDevice device);

    void onConnected(QNBleDevice device);

    void onDisconnecting(QNBleDevice device);

    void onDisconnected(QNBleDevice device);

    void onServiceSearchComplete(QNBleDevice device);

    void onStartInteracting(QNBleDevice device);

    void onDeviceReady(QNBleDevice device);

    void onConnectError(QNBleDevice device, int errorCode);

    void onConnectTimeout(QNBleDevice device);
}
