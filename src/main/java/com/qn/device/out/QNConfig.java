package com.qn.device.out;

import com.qn.device.constant.QNUnit;

/**
 * SDK settings; QNBleApi.getConfig returns the installed one, so changes to it apply at once.
 */
public class QNConfig {
    private int unit = QNUnit.WEIGHT_UNIT_KG;
    private boolean notCheckGPS;
    private boolean enhanceBleBroadcast;
    /** Scan time in ms; 0 scans until stopped. */
    private int duration;

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public boolean isNotCheckGPS() {
        return notCheckGPS;
    }

    public void setNotCheckGPS(boolean notCheckGPS) {
        this.notCheckGPS = notCheckGPS;
    }

    public boolean isEnhanceBleBroadcast() {
        return enhanceBleBroadcast;
    }

    public void setEnhanceBleBroadcast(boolean enhanceBleBroadcast) {
        this.enhanceBleBroadcast = enhanceBleBroadcast;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
