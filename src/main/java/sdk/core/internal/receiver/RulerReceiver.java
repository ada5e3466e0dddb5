/*
 * Registers itself with the app-local broadcast manager, listening to scanner appearances and to
 * three tape-service actions. Scan results are kept only for QN devices of type 170 and reported
 * as new ruler devices. Tape events instead carry whatever device was last given to setDevice,
 * which stays null until it is set. Nothing reaches the listener until one is set.
 */
package sdk.core.internal.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qn.device.listener.QNBleRulerListener;
import com.qn.device.out.QNBleRulerDevice;

/**
 * Passes scanned tape rulers (type 170) and the tape service's broadcasts about the connected
 * ruler (connection state, real-time and final length in cm) to the listener.
 */
public class RulerReceiver extends BroadcastReceiver {
    private static final String EXTRA = "com.qingniu.qnble.scanner.EXTRA_";
    private QNBleRulerListener listener;
    private QNBleRulerDevice device;

    public void setListener(QNBleRulerListener listener) {
        this.listener = listener;
    }

    public void setDevice(QNBleRulerDevice device) {
        this.device = device;
    }

    public QNBleRulerDevice getDevice() {
        return device;
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent through that manager inside this process
     * arrive, not system-wide ones.
     */
    public void register(Context context) {
        // The scanner's appearance action, the same string DiscoveryReceiver reads, so every
        // scanned device reaches this receiver as well.
        IntentFilter filter = new IntentFilter("action_device_appear");
        filter.addAction("com.qingniu.tape.BROADCAST_CONNECTION_STATE");
        filter.addAction("com.qingniu.tape.BROADCAST_REAL_TIME_LENGTH");
        filter.addAction("com.qingniu.tape.BROADCAST_FINAL_LENGTH");
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (listener == null) {
            return;
        } else if ("action_device_appear".equals(action)) {
            BluetoothDevice bluetoothDevice = intent.getParcelableExtra(EXTRA + "DEVICE");
            byte[] advertisement = intent.getByteArrayExtra(EXTRA + "SCAN_RECORD");
            // Both the device and the raw advertisement are needed to parse a ScanResult; an
            // appearance missing either is dropped.
            if (bluetoothDevice == null || advertisement == null) {
                return;
            }
            ScanResult result = new ScanResult(bluetoothDevice, ScanRecord.parseFromBytes(advertisement),
                    intent.getIntExtra(EXTRA + "RSSI", 0));
            // Type 170 alone is not enough; the advertisement must also be recognised as a QN
            // scale.
            if (ScaleBleUtils.isQNScale(result) && ScaleBleUtils.checkScaleType(result) == 170) {
                listener.onRulerDeviceDiscover(new QNBleRulerDevice(result));
            }
        } else if ("com.qingniu.tape.BROADCAST_CONNECTION_STATE".equals(action)) {
            // The state is passed on as the tape service's raw int, or 0 when the extra is
            // missing.
            listener.onConnectionStateChange(device, intent.getIntExtra("com.qingniu.tape.EXTRA_CONNECTION_STATE", 0));
        } else if ("com.qingniu.tape.BROADCAST_REAL_TIME_LENGTH".equals(action)) {
            // Lengths are in centimetres, and a missing extra reaches the listener as 0.
            listener.onRealTimeLength(device, intent.getDoubleExtra("com.qingniu.tape.EXTRA_LENGTH", 0));
        } else if ("com.qingniu.tape.BROADCAST_FINAL_LENGTH".equals(action)) {
            listener.onFinalLength(device, intent.getDoubleExtra("com.qingniu.tape.EXTRA_LENGTH", 0));
        }
    }
}
