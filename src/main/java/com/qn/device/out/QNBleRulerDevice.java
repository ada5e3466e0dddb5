package com.qn.device.out;

import com.qingniu.qnble.scanner.ScanResult;

/** A tape ruler (advertised type 170) as its advertisement describes it. */
public class QNBleRulerDevice {
    private final String mac;
    private final String modeId;
    private final String bluetoothName;

    /** The advertisement must be a QN device's (ScaleBleUtils.isQNScale). */
    public QNBleRulerDevice(ScanResult result) {
        byte[] data = result.getScanRecord().getManufacturerSpecificData(0xFFFF);
        mac = result.getDevice().getAddress();
        modeId = String.format("%02X%02X", data[1] & 0xff, data[2] & 0xff);
        bluetoothName = result.getScanRecord().getDeviceName();
    }

    public String getMac() {
        return mac;
    }

    public String getModeId() {
        return modeId;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }
}
