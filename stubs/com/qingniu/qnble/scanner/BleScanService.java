// Stand-in for the maker's scan service: runs Android's BLE scan and reports it as local broadcasts.
package com.qingniu.qnble.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.qnble.utils.QNLogUtils;

/**
 * One scan at a time, owned by the id that started it: stopScan with another id leaves it
 * running. Every result becomes action_device_appear with the device, rssi and advertisement.
 */
public class BleScanService {
    private static final String EXTRA = "com.qingniu.qnble.scanner.EXTRA_";
    private static String scanId;
    private static ScanCallback scanCallback;

    private static BluetoothLeScanner scanner(Context context) {
        BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(context);
        return adapter == null ? null : adapter.getBluetoothLeScanner();
    }

    private static void send(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** Without notCheckGps, location services being off is logged: the scan may find nothing. */
    public static void startScan(Context context, String id, boolean notCheckGps) {
        final Context appContext = context.getApplicationContext();
        BluetoothLeScanner scanner = scanner(appContext);
        if (scanner == null) {
            send(appContext, new Intent("action_scan_fail").putExtra(EXTRA + "ERROR_CODE", ScanCallback.SCAN_FAILED_INTERNAL_ERROR));
            return;
        }
        if (!notCheckGps && !BleUtils.isLocationOpen(appContext)) {
            QNLogUtils.logAndWrite("BleScanService", "location is off, the scan may find no device");
        }
        if (scanCallback != null) {
            scanner.stopScan(scanCallback);
        }
        ScanConfig config = ScanConfigManager.getInstance().getConfig();
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(config == null ? ScanSettings.SCAN_MODE_LOW_LATENCY : config.getScanMode()).build();
        scanId = id;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
                android.bluetooth.le.ScanRecord record = result.getScanRecord();
                send(appContext, new Intent("action_device_appear")
                        .putExtra(EXTRA + "DEVICE", result.getDevice())
                        .putExtra(EXTRA + "RSSI", result.getRssi())
                        .putExtra(EXTRA + "SCAN_RECORD", record == null ? null : record.getBytes()));
            }

            @Override
            public void onScanFailed(int errorCode) {
                scanCallback = null;
                scanId = null;
                send(appContext, new Intent("action_scan_fail").putExtra(EXTRA + "ERROR_CODE", errorCode));
            }
        };
        scanner.startScan(null, settings, scanCallback);
        send(appContext, new Intent("action_start_scan"));
    }

    public static void stopScan(Context context, String id) {
        if (scanCallback == null || !id.equals(scanId)) {
            return;
        }
        BluetoothLeScanner scanner = scanner(context);
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        scanCallback = null;
        scanId = null;
        send(context, new Intent("action_stop_scan"));
    }
}
