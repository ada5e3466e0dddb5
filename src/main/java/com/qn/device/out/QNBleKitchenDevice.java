package com.qn.device.out;

import com.qingniu.qnble.scanner.ScanResult;

/**
 * A kitchen scale (type 101 connects, type 123 only advertises) and the reading its
 * advertisement carries.
 */
public class QNBleKitchenDevice extends QNBleDevice {
    private double weight;
    private boolean steady;

    /**
     * The advertisement must be a QN scale's (ScaleBleUtils.isQNScale); both kitchen types send
     * the weight in tenths of a gram, so isBluetooth (type 101) does not change the reading.
     */
    public void buildData(ScanResult result, boolean isBluetooth) {
        byte[] data = read(result);
        weight = ((data[7] & 0xff) << 8 | data[8] & 0xff) / 10.0;
        steady = (data[9] & 1) == 1;
    }

    /** In g. */
    public double getWeight() {
        return weight;
    }

    public boolean isSteady() {
        return steady;
    }
}
