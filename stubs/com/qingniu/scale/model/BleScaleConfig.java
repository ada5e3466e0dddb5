// Stand-in for the maker's scale settings: the unit the scale shows.
package com.qingniu.scale.model;

public class BleScaleConfig {
    public static final int UNIT_KG = 1;
    public static final int UNIT_LB = 2;
    public static final int UNIT_JIN = 3;
    public static final int UNIT_ST = 4;

    private int scaleUnit = UNIT_KG;

    public int getScaleUnit() {
        return scaleUnit;
    }

    public void setScaleUnit(int scaleUnit) {
        this.scaleUnit = scaleUnit;
    }
}
