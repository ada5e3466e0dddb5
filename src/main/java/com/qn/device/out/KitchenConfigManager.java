/*
 * Keeps one process-wide kitchen configuration in a single eagerly created instance.
 * KitchenReceiver reads it on each reading, and while it is null, readings stay in grams.
 */
package com.qn.device.out;

/** Holds the QNBleKitchenConfig set through QNBleApi.setBleKitchenDeviceConfig (null until then). */
public class KitchenConfigManager {
    private static final KitchenConfigManager INSTANCE = new KitchenConfigManager();
    private QNBleKitchenConfig config;

    public static KitchenConfigManager getInstance() {
        return INSTANCE;
    }

    public QNBleKitchenConfig getConfig() {
        return config;
    }

    public void setConfig(QNBleKitchenConfig config) {
        this.config = config;
    }
}
