package com.qn.device.out;

import android.content.Context;

import com.qingniu.qnble.scanner.ScanResult;

/**
 * A broadcast scale (types 120, 121) and the reading its advertisement carries.
 */
public class QNBleBroadcastDevice extends QNBleDevice {
    private double weight;
    private boolean steady;

    /**
     * The advertisement must be a QN scale's (ScaleBleUtils.isQNScale); the weight is sent in
     * hundredths of a kilogram.
     */
    public void buildData(Context context, ScanResult result) {
        byte[] data = read(result);
        weight = ((data[7] & 0xff) << 8 | data[8] & 0xff) / 100.0;
        steady = (data[9] & 1) == 1;
    }

    /** In kg. */
    public double getWeight() {
        return weight;
    }

    public boolean isSteady() {
        return steady;
    }
}
