package com.qn.device.out;

/** Settings an app gives the kitchen scale: the unit KitchenReceiver reports weights in. */
public class QNBleKitchenConfig {
    public static final int UNIT_G = 0;
    public static final int UNIT_OZ = 1;
    public static final int UNIT_LB = 2;

    private int unit = UNIT_G;

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
