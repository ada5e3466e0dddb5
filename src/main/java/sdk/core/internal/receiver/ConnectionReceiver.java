/*
 * Maps the connection service's action strings to connection-listener methods, passing the device
 * most recently given to setDevice instead of anything carried in the intent. The listener, device
 * and Wi-Fi details are plain fields set from outside, and the Wi-Fi config is only stored here
 * and read back by its getter. Broadcasts that arrive before a listener is set are dropped.
 */
package sdk.core.internal.receiver;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNWiFiConfig;

/**
 * Turns the connection service's broadcasts into calls on the app's connection listener. It also
 * holds the Wi-Fi details connectDeviceSetWiFi leaves for connectDevice.
 */
public class ConnectionReceiver extends BroadcastReceiver {
    private QNBleConnectionChangeListener listener;
    /**
     * Sent with every event; until setDevice is called, events carry null.
     */
    private QNBleDevice device;
    private QNWiFiConfig wiFiConfig;

    public void setListener(QNBleConnectionChangeListener listener) {
        this.listener = listener;
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    public QNWiFiConfig getWiFiConfig() {
        return wiFiConfig;
    }

    public void setWiFiConfig(QNWiFiConfig wiFiConfig) {
        this.wiFiConfig = wiFiConfig;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (listener == null || action == null) {
            return;
        }
        switch (action) {
            case "com.qingniu.ble.BROADCAST_CONNECTION_STATE":
                // A missing state extra reads as disconnected, so it produces onDisconnected.
                int state = intent.getIntExtra("com.qingniu.ble.EXTRA_CONNECTION_STATE", BluetoothProfile.STATE_DISCONNECTED);
                if (state == BluetoothProfile.STATE_CONNECTING) {
                    listener.onConnecting(device);
                } else if (state == BluetoothProfile.STATE_CONNECTED) {
                    listener.onConnected(device);
                } else if (state == BluetoothProfile.STATE_DISCONNECTING) {
                    listener.onDisconnecting(device);
                } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    listener.onDisconnected(device);
                }
                break;
            case "com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED":
                listener.onServiceSearchComplete(device);
                break;
            case "com.qingniu.ble.BROADCAST_ON_START_INTERACTING":
                listener.onStartInteracting(device);
                break;
            case "com.qingniu.ble.DEVICE_READY":
                listener.onDeviceReady(device);
                break;
            case "com.qingniu.ble.BROADCAST_ERROR":
                // A missing error code reaches the listener as 0.
                listener.onConnectError(device, intent.getIntExtra("com.qingniu.ble.EXTRA_ERROR_CODE", 0));
                break;
            case "com.qingniu.ble.BROADCAST_CONNECT_OUTTIME":
                listener.onConnectTimeout(device);
                break;
            // Unrecognised actions produce no call.
            default:
                break;
        }
    }
}
