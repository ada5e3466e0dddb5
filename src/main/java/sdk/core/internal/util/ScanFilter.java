package sdk.core.internal.util;

import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

/**
 * The advertised types this SDK's scan handles; the tape ruler (170) is RulerReceiver's.
 */
public class ScanFilter {

    public static boolean isSupported(ScanResult result) {
        switch (ScaleBleUtils.checkScaleType(result)) {
            case 100:
            case 101:
            case 120:
            case 121:
            case 123:
            case 140:
            case 160:
                return true;
            default:
                return false;
        }
    }
}
