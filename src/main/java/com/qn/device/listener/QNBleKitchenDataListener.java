package com.qn.device.listener;

import com.qn.device.out.QNBleKitchenDevice;

/** What a connected kitchen scale says, as KitchenReceiver hands it on. */
public interface QNBleKitchenDataListener {
    /** A reading, in the unit of the kitchen config (QNBleKitchenConfig.UNIT_*; grams when none is set). */
    void onGetFoodScaleData(QNBleKitchenDevice device, double weight, boolean isSteady);

    /** state: BluetoothProfile.STATE_*. */
    void onConnectionStateChange(QNBleKitchenDevice device, int state);

    void onError(QNBleKitchenDevice device, int errorCode);
}
