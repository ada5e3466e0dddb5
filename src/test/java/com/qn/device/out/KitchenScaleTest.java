/*
 * Exercises kitchen-scale support on Robolectric. A device built from an advertisement is
 * connected, readings are injected as local broadcasts and observed through a proxy listener, a
 * unit change is applied, and the device is disconnected. The ScaleFoodietManager connection is a
 * singleton that the SDK also uses, so setUp clears the kitchen config and stops any running
 * connection before each test. The second test checks the two connect refusals and that the
 * connection stays stopped after them.
 */
package com.qn.device.out;

import static com.qn.device.out.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.qingniu.scale.config.ScaleConnection;
import com.qingniu.scale.measure.ble.ScaleFoodietManager;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNBleKitchenDataListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class KitchenScaleTest {
    private final Map<String, Object[]> heard = new HashMap<>();
    /**
     * The proxy keeps only the arguments of the latest call for each method name, so a test reads
     * the most recent reading.
     */
    private final QNBleKitchenDataListener listener = (QNBleKitchenDataListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{QNBleKitchenDataListener.class},
            (proxy, method, arguments) -> heard.put(method.getName(), arguments));
    /**
     * The test holds the same connection object that the SDK drives, which lets it check the
     * scale's MAC, category and running state directly.
     */
    private final ScaleConnection connection = ScaleFoodietManager.getInstance(app()).getConnection();
    private final Results res = new Results();
    private QNBleApi api;

    @Before
    public void setUp() throws Exception {
        api = api();
        KitchenConfigManager.getInstance().setConfig(null);
        ScaleFoodietManager.getInstance(app()).stopConnect();
    }

    private QNBleKitchenDevice kitchenScale() {
        // Type 101, category 101, reading 1234 with steady flag 1; the category is read back as
        // 101 from the connection once connected.
        return api.buildKitchenDevice(bluetoothDevice(MAC), -60, adv("QN-KS", 101, 101, 0, 1234, 1), new Results());
    }

    /**
     * send idles the main looper, so the broadcast is delivered before the map is read; the result
     * is null if no onGetFoodScaleData call arrived.
     */
    private Object[] reading(double grams) {
        send(new Intent("com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA")
                .putExtra("com.qingniu.scale.constant.EXTRA_WEIGHT", grams)
                .putExtra("com.qingniu.scale.constant.EXTRA_STEADY", true));
        return heard.get("onGetFoodScaleData");
    }

    @Test
    public void kitchenScaleConnectsMeasuresAndDisconnects() {
        api.setKitchenDataListener(listener);
        QNBleKitchenDevice device = kitchenScale();
        api.connectBleKitchenDevice(device, res);
        assertEquals(CheckStatus.OK.getCode(), res.last());
        assertEquals(MAC, connection.getScale().getMac());
        assertEquals(101, connection.getScale().getScaleCategory());

        // The listener gets the device, the weight in grams and the steady flag, in that order.
        assertArrayEquals(new Object[]{device, 250.0, true}, reading(250.0));
        QNBleKitchenConfig config = new QNBleKitchenConfig();
        config.setUnit(QNBleKitchenConfig.UNIT_OZ);
        api.setBleKitchenDeviceConfig(config);
        // 283.49523125 g is 10 oz at 28.349523125 g per ounce, so after switching to UNIT_OZ the
        // second argument must be 10.0.
        assertEquals(10.0, (double) reading(283.49523125)[1], 1e-9);

        api.disconnectDevice(MAC, res);
        // Disconnect finishes on the main looper, and idling 200 ms lets delayed steps run before
        // the result and the running state are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(CheckStatus.OK.getCode(), res.last());
        assertFalse(connection.isRunning());
    }

    @Test
    public void connectRefusals() {
        // No kitchen data listener has been set yet, so even a well-formed device is refused.
        api.connectBleKitchenDevice(kitchenScale(), res);
        assertEquals(CheckStatus.ERROR_MISS_DATA_LISTENER.getCode(), res.last());
        api.setKitchenDataListener(listener);
        // Once the listener is set, an empty QNBleKitchenDevice is refused as an illegal argument.
        api.connectBleKitchenDevice(new QNBleKitchenDevice(), res);
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), res.last());
        assertFalse(connection.isRunning());
    }
}
