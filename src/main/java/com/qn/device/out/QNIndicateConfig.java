package com.qn.device.out;

/** The display switches an app gives a user: whether the scale shows its indicators and whether it measures fat. */
public class QNIndicateConfig {
    private boolean showIndicator = true;
    private boolean measureFat = true;

    public boolean isShowIndicator() {
        return showIndicator;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    public boolean isMeasureFat() {
        return measureFat;
    }

    public void setMeasureFat(boolean measureFat) {
        this.measureFat = measureFat;
    }
}
