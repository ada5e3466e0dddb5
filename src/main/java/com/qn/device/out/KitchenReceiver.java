/*
 * Forwards the kitchen scale's weight, connection-state and error broadcasts to the app's
 * listener, tagged with the device last given to setDevice, which is null before any call. Weights
 * arrive in grams and are converted to the unit in KitchenConfigManager's config as each reading
 * arrives, so a config change affects the next reading.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qn.device.listener.QNBleKitchenDataListener;

/** Turns the connected kitchen scale's local broadcasts into calls on the app's listener. */
public class KitchenReceiver extends BroadcastReceiver {
    private final QNBleKitchenDataListener listener;
    private QNBleKitchenDevice device;

    public KitchenReceiver(QNBleKitchenDataListener listener) {
        this.listener = listener;
    }

    public void setDevice(QNBleKitchenDevice device) {
        this.device = device;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA".equals(action)) {
            double grams = intent.getDoubleExtra("com.qingniu.scale.constant.EXTRA_WEIGHT", 0);
            listener.onGetFoodScaleData(device, inConfiguredUnit(grams),
                    intent.getBooleanExtra("com.qingniu.scale.constant.EXTRA_STEADY", false));
        } else if ("com.qingniu.ble.BROADCAST_CONNECTION_STATE".equals(action)) {
            listener.onConnectionStateChange(device, intent.getIntExtra("com.qingniu.ble.EXTRA_CONNECTION_STATE", 0));
        } else if ("com.qingniu.ble.BROADCAST_ERROR".equals(action)) {
            listener.onError(device, intent.getIntExtra("com.qingniu.ble.EXTRA_ERROR_CODE", 0));
        }
    }

    /**
     * Divides by the gram size of the unit: 283.5 g becomes 283.5 / 28.349523125 ≈ 10.0 oz, or
     * 283.5 / 453.59237 ≈ 0.625 lb. Any unit value other than OZ or LB, including UNIT_G, leaves
     * the grams unchanged.
     */
    private static double inConfiguredUnit(double grams) {
        QNBleKitchenConfig config = KitchenConfigManager.getInstance().getConfig();
        int unit = config == null ? QNBleKitchenConfig.UNIT_G : config.getUnit();
        if (unit == QNBleKitchenConfig.UNIT_OZ) {
            return grams / 28.349523125;
        } else if (unit == QNBleKitchenConfig.UNIT_LB) {
            return grams / 453.59237;
        }
        return grams;
    }
}
