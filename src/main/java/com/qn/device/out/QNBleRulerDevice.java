package com.qn.device.out;

import com.qingniu.qnble.scanner.ScanResult;

/** A tape ruler (advertised type 170) as its advertisement describes it. */
public class QNBleRulerDevice extends QNBleDevice {

    /** The advertisement must be a QN device's (ScaleBleUtils.isQNScale). */
    public QNBleRulerDevice(ScanResult result) {
        read(result);
    }
}
