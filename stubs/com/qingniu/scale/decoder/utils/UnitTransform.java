// Stand-in for the maker's unit mapping: the scale layer's unit codes to the enhanced advertisement's.
package com.qingniu.scale.decoder.utils;

import com.qingniu.scale.model.BleScaleConfig;

public class UnitTransform {

    /** BleScaleConfig.UNIT_KG, UNIT_LB, UNIT_JIN, UNIT_ST to 0, 1, 2, 3; anything else is kg. */
    public static int bleToBroadcast(int unit) {
        if (unit == BleScaleConfig.UNIT_LB) {
            return 1;
        } else if (unit == BleScaleConfig.UNIT_JIN) {
            return 2;
        } else if (unit == BleScaleConfig.UNIT_ST) {
            return 3;
        }
        return 0;
    }
}
