package com.qn.device.listener;

/**
 * What the app does on its own Bluetooth link for QNBleProtocolHandler; UUIDs as strings.
 */
public interface QNBleProtocolDelegate {

    void writeCharacteristicValue(String serviceUuid, String characteristicUuid, byte[] data);

    void openNotification(String serviceUuid, String characteristicUuid);
}
