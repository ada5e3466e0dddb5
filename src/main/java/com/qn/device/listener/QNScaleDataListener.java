package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNScaleData;
import com.qn.device.out.QNScaleStoreData;
import com.qn.device.out.QNUser;

import java.util.List;

/**
 * What a connected scale reports: measurements (DataReceiver) and the answers of a user-managed
 * scale (ScaleReceiver). Result codes are the scale's own, as it sent them.
 */
public interface QNScaleDataListener {
    /** A BluetoothProfile connection state code. */
    void onScaleStateChange(QNBleDevice device, int state);

    void onGetUnsteadyWeight(QNBleDevice device, double weight);

    void onGetScaleData(QNBleDevice device, QNScaleData data);

    void onGetStoredScale(QNBleDevice device, List<QNScaleStoreData> storedDataList);

    void onGetBattery(QNBleDevice device, int battery);

    void onHeightMeasureFail(QNBleDevice device);

    void onGetSN(QNBleDevice device, String sn);

    /** The user as the scale registered it, with the index and secret it gave. */
    void onRegisterUserComplete(QNBleDevice device, QNUser user);

    void onVisitUserComplete(QNBleDevice device, QNUser user);

    void onDeleteUsersResult(QNBleDevice device, int code);

    void onSyncUserInfoComplete(QNBleDevice device);

    void onGetBowLocation(QNBleDevice device, String longitude, String latitude);

    void onGetBowSN(QNBleDevice device, String sn);

    void onResetResult(QNBleDevice device, int code);

    void onIdentifyWeightResult(QNBleDevice device, int code);

    void onUserScaleConfigResult(QNBleDevice device, int code);
}
