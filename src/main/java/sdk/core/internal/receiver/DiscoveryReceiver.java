/*
 * Handles both the scan lifecycle and each discovered device. A scan start arms a one-shot stop
 * timer on the given handler, and a stop or a failure cancels it, so a leftover timer cannot end a
 * later scan. Each appearance broadcast is rebuilt into a ScanResult, kept only if it is a
 * supported QN scale, and routed by scale type to one of three discovery callbacks.
 */
package sdk.core.internal.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.qingniu.qnble.scanner.BleScanService;
import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.out.QNBleApi;
import com.qn.device.out.QNBleBroadcastDevice;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNBleKitchenDevice;
import com.qn.device.out.QNConfig;

import sdk.core.internal.config.ConfigManager;
import sdk.core.internal.util.ScanFilter;

/**
 * Turns the scanner's broadcasts into listener calls. Supported QN scales are passed on by type:
 * 120 and 121 as broadcast devices, 101 and 123 as kitchen devices, the rest as QNBleDevice.
 * With QNConfig's duration above 0, a started scan is stopped after it.
 */
public class DiscoveryReceiver extends BroadcastReceiver {
    /**
     * Prefix for the scanner's extra keys, with each key name appended to it.
     */
    private static final String EXTRA = "com.qingniu.qnble.scanner.EXTRA_";
    private final QNBleDeviceDiscoveryListener listener;
    private final Handler handler;
    private final Context context;
    /**
     * Posted on the handler when a scan starts and removed on stop, failure or a new start, so at
     * most one is ever pending.
     */
    private final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    public DiscoveryReceiver(QNBleDeviceDiscoveryListener listener, Handler handler, Context context) {
        this.listener = listener;
        this.handler = handler;
        this.context = context;
    }

    public void stopScan() {
        // Cancels the pending timer first, so a stop made by hand cannot be followed by a second
        // stop when the timer fires later.
        handler.removeCallbacks(stopTask);
        BleScanService.stopScan(context, QNBleApi.SCAN_ID);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action_start_scan".equals(action)) {
            QNConfig config = ConfigManager.getInstance().getConfig();
            // Removed before reposting, so a second start restarts the countdown instead of
            // stacking timers: with a duration of 10000, starts at 0 ms and 4000 ms stop the scan
            // at 14000 ms.
            handler.removeCallbacks(stopTask);
            // No config, or a duration of 0 or below, leaves the scan running until it is stopped
            // some other way; the duration is in milliseconds, since postDelayed takes
            // milliseconds.
            if (config != null && config.getDuration() > 0) {
                handler.postDelayed(stopTask, config.getDuration());
            }
            listener.onStartScan();
        } else if ("action_stop_scan".equals(action)) {
            handler.removeCallbacks(stopTask);
            listener.onStopScan();
        } else if ("action_scan_fail".equals(action)) {
            handler.removeCallbacks(stopTask);
            listener.onScanFail(intent.getIntExtra(EXTRA + "ERROR_CODE", 0));
        } else if ("action_device_appear".equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(EXTRA + "DEVICE");
            int rssi = intent.getIntExtra(EXTRA + "RSSI", 0);
            byte[] advertisement = intent.getByteArrayExtra(EXTRA + "SCAN_RECORD");
            // Both the device and the raw advertisement are needed to build a ScanResult; an
            // appearance missing either is dropped.
            if (device == null || advertisement == null) {
                return;
            }
            ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement), rssi);
            // Both checks must pass: the advertisement must mark a QN scale, and ScanFilter must
            // accept it.
            if (!ScaleBleUtils.isQNScale(result) || !ScanFilter.isSupported(result)) {
                return;
            }
            int type = ScaleBleUtils.checkScaleType(result);
            QNLogUtils.log("DiscoveryReceiver", "found " + device.getAddress() + " type " + type);
            // Types are matched as literal numbers; a new broadcast or kitchen type must be added
            // here, or it falls through to the plain-device branch.
            if (type == 120 || type == 121) {
                QNBleBroadcastDevice broadcastDevice = new QNBleBroadcastDevice();
                broadcastDevice.buildData(context, result);
                listener.onBroadcastDeviceDiscover(broadcastDevice);
            } else if (type == 101 || type == 123) {
                QNBleKitchenDevice kitchenDevice = new QNBleKitchenDevice();
                // The flag is true only for type 101, telling the two kitchen types apart.
                kitchenDevice.buildData(result, type == 101);
                listener.onKitchenDeviceDiscover(kitchenDevice);
            } else {
                // The plain device is built from the raw advertisement bytes and RSSI, not from
                // the parsed ScanResult used above.
                listener.onDeviceDiscover(new QNBleDevice().buildFromScan(device, rssi, advertisement));
            }
        }
    }
}
