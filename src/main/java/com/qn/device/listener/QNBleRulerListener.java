package com.qn.device.listener;

import com.qn.device.out.QNBleRulerDevice;

/** A tape ruler's discovery, connection and lengths (cm), as RulerReceiver hands them on. */
public interface QNBleRulerListener {
    void onRulerDeviceDiscover(QNBleRulerDevice device);

    /** state: BluetoothProfile.STATE_*. */
    void onConnectionStateChange(QNBleRulerDevice device, int state);

    void onRealTimeLength(QNBleRulerDevice device, double length);

    void onFinalLength(QNBleRulerDevice device, double length);
}
