// Stand-in for the maker's enhanced advertisement: advertises mac, model and unit through Android's BluetoothLeAdvertiser.
package com.qingniu.scale.measure.broadcast;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;

import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.decoder.AdvertiseStatusCallback;

/**
 * One advertisement at a time: manufacturer data under 0xFFFF holding the mac's six bytes, the
 * model id (four hex digits) and the unit code. Nothing is sent while BleUtils ignores advertising.
 */
public class QNAdvertiseManager {
    private static final QNAdvertiseManager INSTANCE = new QNAdvertiseManager();
    private AdvertiseStatusCallback statusCallback;
    private AdvertiseCallback advertising;

    /** The single manager, now reporting to statusCallback. */
    public static QNAdvertiseManager getInstance(AdvertiseStatusCallback statusCallback) {
        INSTANCE.statusCallback = statusCallback;
        return INSTANCE;
    }

    private static BluetoothLeAdvertiser advertiser(Context context) {
        BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(context);
        return adapter == null ? null : adapter.getBluetoothLeAdvertiser();
    }

    public void advertise(Context context, String mac, String modelId, int unit) {
        if (BleUtils.isIgnoreAdvertise()) {
            QNLogUtils.logAndWrite("QNAdvertiseManager", "advertising is ignored");
            return;
        }
        stop(context);
        BluetoothLeAdvertiser advertiser = advertiser(context);
        if (advertiser == null) {
            statusCallback.onStartFailure();
            return;
        }
        byte[] payload = new byte[9];
        String[] parts = mac.split(":");
        for (int i = 0; i < 6; i++) {
            payload[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        int model = Integer.parseInt(modelId, 16);
        payload[6] = (byte) (model >> 8);
        payload[7] = (byte) model;
        payload[8] = (byte) unit;
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY).setConnectable(false).build();
        AdvertiseData data = new AdvertiseData.Builder().addManufacturerData(0xFFFF, payload).build();
        advertising = new AdvertiseCallback() {
            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                statusCallback.onStartSuccess();
            }

            @Override
            public void onStartFailure(int errorCode) {
                QNLogUtils.logAndWrite("QNAdvertiseManager", "advertising failed: " + errorCode);
                advertising = null;
                statusCallback.onStartFailure();
            }
        };
        advertiser.startAdvertising(settings, data, advertising);
    }

    public void stop(Context context) {
        BluetoothLeAdvertiser advertiser = advertiser(context);
        if (advertising != null && advertiser != null) {
            advertiser.stopAdvertising(advertising);
        }
        advertising = null;
    }
}
