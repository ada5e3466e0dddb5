package com.qn.device.out;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.scale.config.ScaleConfigManager;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;
import com.qn.device.listener.QNBleProtocolDelegate;

import java.util.Date;

/**
 * Runs the scale's measure service over a link the app drives itself: commands go out through
 * the delegate, and the frames the app passes in become the broadcasts a connected scale sends.
 */
public class QNBleProtocolHandler {
    private static final String SERVICE_UUID = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private static final String NOTIFY_UUID = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private static final String WRITE_UUID = "0000ffe2-0000-1000-8000-00805f9b34fb";

    private final BleScale bleScale;
    private final QNBleProtocolDelegate delegate;
    private final Context context;

    public QNBleProtocolHandler(BleScale bleScale, BleUser bleUser, QNBleDevice device, QNBleProtocolDelegate delegate,
                                Context context) {
        this.bleScale = bleScale;
        this.delegate = delegate;
        this.context = context;
    }

    /** Call once the app has discovered serviceUuid: turns on notifications and sends unit and algorithm. */
    public void prepare(String serviceUuid) {
        if (!SERVICE_UUID.equals(serviceUuid)) {
            return;
        }
        int unit = ScaleConfigManager.getInstance().getScaleConfig().getScaleUnit();
        delegate.openNotification(serviceUuid, NOTIFY_UUID);
        delegate.writeCharacteristicValue(serviceUuid, WRITE_UUID,
                new byte[]{0x20, (byte) unit, (byte) bleScale.getAlgorithm()});
    }

    /** A notification the app received: 0x10 unsteady weight, 0x11 final weight and resistances. */
    public void onGetBleData(String serviceUuid, String characteristicUuid, byte[] data) {
        if (!SERVICE_UUID.equals(serviceUuid) || !NOTIFY_UUID.equals(characteristicUuid) || data == null || data.length < 3) {
            return;
        }
        double weight = readShort(data, 1) / 100.0;
        Intent intent;
        if (data[0] == 0x10) {
            intent = new Intent("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
            intent.putExtra("com.qingniu.scale.constant.EXTRA_WEIGHT", weight);
        } else if (data[0] == 0x11 && data.length >= 7) {
            BleScaleData scaleData = new BleScaleData();
            scaleData.setWeight(weight);
            scaleData.setMeasureTime(new Date());
            scaleData.setResistance50(readShort(data, 3));
            scaleData.setResistance500(readShort(data, 5));
            intent = new Intent("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
            intent.putExtra("com.qingniu.scale.constant.EXTRA_SCALE_DATA", scaleData);
        } else {
            return;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static int readShort(byte[] data, int index) {
        return ((data[index] & 0xff) << 8) | (data[index + 1] & 0xff);
    }
}
