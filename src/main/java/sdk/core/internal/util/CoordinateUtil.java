package sdk.core.internal.util;

import java.util.Locale;
import java.util.regex.Pattern;

/** The bow scale's coordinates: decimal degrees, handed on with six decimals. */
public final class CoordinateUtil {
    private static final Pattern DECIMAL_DEGREE = Pattern.compile("[-+]?\\d{1,3}(\\.\\d+)?");

    private CoordinateUtil() {
    }

    /** True for a decimal degree from -180 to 180, such as "120.15" or "-33.8688". */
    public static boolean isValidCoordinate(String coordinate) {
        return coordinate != null && DECIMAL_DEGREE.matcher(coordinate.trim()).matches()
                && Math.abs(Double.parseDouble(coordinate.trim())) <= 180;
    }

    /** A valid coordinate with six decimals, e.g. "120.1" gives "120.100000". */
    public static String formatCoordinate(String coordinate) {
        return String.format(Locale.US, "%.6f", Double.parseDouble(coordinate.trim()));
    }
}
