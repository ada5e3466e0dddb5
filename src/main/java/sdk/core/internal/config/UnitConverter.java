package sdk.core.internal.config;

import com.qingniu.scale.model.BleScaleConfig;
import com.qn.device.constant.QNUnit;

/**
 * Maps the app's QNUnit codes to the scale layer's unit codes.
 */
public class UnitConverter {

    /** Kg for an unknown code. */
    public static int convertUnit(int unit) {
        if (unit == QNUnit.WEIGHT_UNIT_LB) return BleScaleConfig.UNIT_LB;
        if (unit == QNUnit.WEIGHT_UNIT_JIN) return BleScaleConfig.UNIT_JIN;
        if (unit == QNUnit.WEIGHT_UNIT_ST) return BleScaleConfig.UNIT_ST;
        return BleScaleConfig.UNIT_KG;
    }
}
