// Stand-in for the maker's unit mapping: the scale layer's unit codes to the enhanced advertisement's.
package com.qingniu.scale.decoder.utils;

import com.qingniu.scale.model.BleScaleConfig;

public class UnitTransform {

    /** The advertisement uses the scale layer's codes (BleScaleConfig.UNIT_*); anything else is kg. */
    public static int bleToBroadcast(int unit) {
        return unit >= BleScaleConfig.UNIT_KG && unit <= BleScaleConfig.UNIT_ST ? unit : BleScaleConfig.UNIT_KG;
    }
}
