// Stand-in for the maker's scan settings: the Android scan mode BleScanService uses.
package com.qingniu.qnble.scanner;

import android.bluetooth.le.ScanSettings;

public class ScanConfig {
    private final int scanMode;

    private ScanConfig(int scanMode) {
        this.scanMode = scanMode;
    }

    public int getScanMode() {
        return scanMode;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int scanMode = ScanSettings.SCAN_MODE_LOW_LATENCY;

        public ScanConfig build() {
            return new ScanConfig(scanMode);
        }
    }
}
