/*
 * Forwards Bluetooth adapter power changes to a listener that can be set or replaced at any time;
 * until one is set, every broadcast is dropped.
 */
package sdk.core.internal.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qn.device.constant.QNBLEState;
import com.qn.device.listener.QNBleStateListener;

/**
 * Passes the system's adapter-state broadcast to the app's listener; the turning states are
 * reported as Unknown.
 */
public class BluetoothStateReceiver extends BroadcastReceiver {
    private QNBleStateListener listener;

    public void setListener(QNBleStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions reaching this receiver are ignored, so only the adapter-state broadcast
        // can produce a call.
        if (listener == null || !BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        // A missing extra reads as ERROR, which falls through to Unknown just like the turning-on
        // and turning-off states do.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_ON) {
            listener.onBleSystemState(QNBLEState.PoweredOn);
        } else if (state == BluetoothAdapter.STATE_OFF) {
            listener.onBleSystemState(QNBLEState.PoweredOff);
        } else {
            listener.onBleSystemState(QNBLEState.Unknown);
        }
    }
}
