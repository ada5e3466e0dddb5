// Stand-in for the maker's scale advertisement check: reads the type from manufacturer data 0xFFFF.
package com.qingniu.scale.utils;

import com.qingniu.qnble.scanner.ScanResult;

public class ScaleBleUtils {

    private static byte[] data(ScanResult result) {
        return result == null || result.getScanRecord() == null ? null
                : result.getScanRecord().getManufacturerSpecificData(0xFFFF);
    }

    /**
     * True when the advertisement holds the whole payload its type needs: 7 bytes, 10 for the
     * broadcast (120, 121) and kitchen (101, 123) types that also carry a reading.
     */
    public static boolean isQNScale(ScanResult result) {
        byte[] data = data(result);
        if (data == null || data.length < 7) {
            return false;
        }
        int type = data[0] & 0xff;
        return data.length >= (type == 101 || type == 120 || type == 121 || type == 123 ? 10 : 7);
    }

    /** The advertised type, or -1 without QN manufacturer data. */
    public static int checkScaleType(ScanResult result) {
        byte[] data = data(result);
        return data == null || data.length == 0 ? -1 : data[0] & 0xff;
    }
}
