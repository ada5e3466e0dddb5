/*
 * Listens for the scale service's broadcasts and forwards each known action to the app's
 * QNScaleDataListener, tagged with the device and user it currently holds. Live final readings and
 * stored records both pass through toStoreData, which copies the raw values into a
 * QNScaleStoreData bound to that user and device. Live readings are computed at once with
 * generateScaleData, while stored ones reach the app uncomputed. setDevice and setUser swap the
 * device and user for later broadcasts, and unknown actions are ignored.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.scale.model.BleScaleData;
import com.qn.device.listener.QNScaleDataListener;

import java.util.ArrayList;
import java.util.List;

/** Turns the connected scale's measurement broadcasts into calls on the app's data listener. */
public class DataReceiver extends BroadcastReceiver {
    private final QNScaleDataListener listener;
    private QNBleDevice device;
    private QNUser user;

    public DataReceiver(QNBleDevice device, QNUser user, QNScaleDataListener listener) {
        this.device = device;
        this.user = user;
        this.listener = listener;
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    public void setUser(QNUser user) {
        this.user = user;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.qingniu.ble.BROADCAST_CONNECTION_STATE".equals(action)) {
            // Missing extras read as 0, so a connection broadcast without its state reports 0, and
            // a weight broadcast without a weight reports 0.0.
            listener.onScaleStateChange(device, intent.getIntExtra("com.qingniu.ble.EXTRA_CONNECTION_STATE", 0));
        } else if ("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT".equals(action)) {
            listener.onGetUnsteadyWeight(device, intent.getDoubleExtra("com.qingniu.scale.constant.EXTRA_WEIGHT", 0));
        } else if ("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA".equals(action)) {
            BleScaleData data = (BleScaleData) intent.getSerializableExtra("com.qingniu.scale.constant.EXTRA_SCALE_DATA");
            listener.onGetScaleData(device, toStoreData(data).generateScaleData());
        } else if ("com.qingniu.scale.constant.BROADCAST_GET_STORE_DATA".equals(action)) {
            @SuppressWarnings("unchecked")
            List<BleScaleData> stored = (List<BleScaleData>) intent.getSerializableExtra("com.qingniu.scale.constant.EXTRA_STORE_DATA");
            List<QNScaleStoreData> storeDataList = new ArrayList<>();
            // Each stored record keeps its own measure time, but all of them get the user and
            // device held when this broadcast arrives.
            for (BleScaleData data : stored) {
                storeDataList.add(toStoreData(data));
            }
            listener.onGetStoredScale(device, storeDataList);
        } else if ("com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA".equals(action)) {
            listener.onGetBattery(device, intent.getIntExtra("com.qingniu.scale.constant.EXTRA_BATTERY", 0));
        } else if ("com.qingniu.heightscale.ACTION_MEASURE_HEIGHT_FAIL".equals(action)) {
            listener.onHeightMeasureFail(device);
        }
    }

    /** The device's values, kept for the current user and device. */
    private QNScaleStoreData toStoreData(BleScaleData data) {
        QNScaleStoreData storeData = new QNScaleStoreData();
        storeData.setUser(user);
        storeData.setBleDevice(device);
        // Category and userScaleFlag stay 0, so generateScaleData later builds the user without
        // the user-scale flag.
        storeData.setWeight(data.getWeight());
        storeData.setMeasureTime(data.getMeasureTime());
        storeData.setResistance50(data.getResistance50());
        storeData.setResistance500(data.getResistance500());
        storeData.setHeartRate(data.getHeartRate());
        return storeData;
    }
}
