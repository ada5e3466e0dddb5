package com.qn.device.out;

import android.content.Context;

import com.qingniu.qnble.scanner.ScanResult;

/**
 * A broadcast scale (types 120, 121) and the reading its advertisement carries.
 */
public class QNBleBroadcastDevice {
    private String mac;
    private String bluetoothName;
    private String modeId;
    private int rssi;
    private double weight;
    private boolean steady;

    /**
     * The advertisement must be a QN scale's (ScaleBleUtils.isQNScale); the weight is sent in
     * hundredths of a kilogram.
     */
    public void buildData(Context context, ScanResult result) {
        byte[] data = result.getScanRecord().getManufacturerSpecificData(0xFFFF);
        mac = result.getDevice().getAddress();
        bluetoothName = result.getScanRecord().getDeviceName();
        modeId = String.format("%02X%02X", data[1] & 0xff, data[2] & 0xff);
        rssi = result.getRssi();
        weight = ((data[7] & 0xff) << 8 | data[8] & 0xff) / 100.0;
        steady = (data[9] & 1) == 1;
    }

    public String getMac() {
        return mac;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }

    public String getModeId() {
        return modeId;
    }

    public int getRssi() {
        return rssi;
    }

    /** In kg. */
    public double getWeight() {
        return weight;
    }

    public boolean isSteady() {
        return steady;
    }
}
