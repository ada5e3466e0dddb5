package sdk.core.internal.util;

import com.qingniu.scale.model.BleScaleConfig;

import java.util.Locale;

/**
 * Weights as text for the app.
 */
public class ResultFormatter {
    private static final double LB_PER_KG = 2.20462262;
    private static final double KG_PER_ST = 6.35029318;

    /** The weight in the scale layer's unit, one decimal, with the unit's name: "60.5kg", "133.4lb". Kg for an unknown unit. */
    public static String formatWeight(double kg, int unit) {
        double value = kg;
        String name = "kg";
        if (unit == BleScaleConfig.UNIT_LB) {
            value = kg * LB_PER_KG;
            name = "lb";
        } else if (unit == BleScaleConfig.UNIT_JIN) {
            value = kg * 2;
            name = "jin";
        } else if (unit == BleScaleConfig.UNIT_ST) {
            value = kg / KG_PER_ST;
            name = "st";
        }
        return String.format(Locale.US, "%.1f%s", value, name);
    }
}
