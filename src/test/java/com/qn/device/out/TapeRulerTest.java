/*
 * Tests tape-ruler support and how it interacts with scale connections. A ruler is discovered from
 * a type 170 advertisement, connected, fed a final length by local broadcast, and disconnected. A
 * separate test shows that a scale connection still stops while a ruler listener is set. Every
 * listener is a proxy that writes into one map keyed by method name, keeping the last arguments of
 * each. setUp stops both TapeBleService and ScaleBleService, so a connection from one test cannot
 * carry into the next.
 */
package com.qn.device.out;

import static com.qn.device.out.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.tape.ble.TapeBleService;
import com.qingniu.tape.model.TapeUser;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNBleRulerListener;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TapeRulerTest {
    private final Map<String, Object[]> heard = new HashMap<>();
    private final Results res = new Results();
    private QNBleApi api;

    @Before
    public void setUp() throws Exception {
        api = api();
        TapeBleService.stop(app());
        ScaleBleService.stop(app());
    }

    /**
     * Makes a proxy for any listener interface; several proxies can share the heard map because
     * their method names differ.
     */
    private <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, arguments) -> heard.put(method.getName(), arguments)));
    }

    /**
     * Disconnect finishes on the main looper; idling 200 ms runs delayed steps, and then the last
     * reported status must be OK.
     */
    private void disconnect(Runnable call) {
        call.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(CheckStatus.OK.getCode(), res.last());
    }

    @Test
    public void tapeRulerIsFoundConnectedMeasuredAndDisconnected() {
        api.setBleRulerListener(listener(QNBleRulerListener.class));
        api.setBleDeviceDiscoveryListener(listener(QNBleDeviceDiscoveryListener.class));
        api.startBleDeviceDiscovery(res);
        scan(MAC, adv("QN-Tape", 170, 0, 0), -50);
        // Discovery of the type 170 advertisement arrives as onRulerDeviceDiscover, whose first
        // argument is the ruler device passed on to connect.
        QNBleRulerDevice ruler = (QNBleRulerDevice) heard.get("onRulerDeviceDiscover")[0];

        api.connectRulerDevice(ruler, res);
        assertEquals(CheckStatus.OK.getCode(), res.last());
        // The connected ruler's TapeUser carries the MAC, the model "1234" from the advertisement
        // and the Bluetooth name.
        TapeUser tapeUser = TapeBleService.getTapeUser();
        assertEquals(MAC, tapeUser.getMac());
        assertEquals("1234", tapeUser.getInternalModel());
        assertEquals("QN-Tape", tapeUser.getBluetoothName());

        // A final-length broadcast of 86.5 is passed on to the listener as onFinalLength with the
        // ruler and the length.
        send(new Intent("com.qingniu.tape.BROADCAST_FINAL_LENGTH").putExtra("com.qingniu.tape.EXTRA_LENGTH", 86.5));
        assertArrayEquals(new Object[]{ruler, 86.5}, heard.get("onFinalLength"));

        disconnect(() -> api.disconnectRulerDevice(ruler, res));
        // Disconnecting clears the TapeUser that connecting set.
        assertNull(TapeBleService.getTapeUser());
    }

    @Test
    public void connectRulerWithoutListenerIsRefused() {
        // No ruler listener is set in this test, so connecting a ruler built straight from a scan
        // result is refused.
        api.connectRulerDevice(new QNBleRulerDevice(new ScanResult(bluetoothDevice(MAC),
                ScanRecord.parseFromBytes(adv("QN-Tape", 170, 0, 0)), -50)), res);
        assertEquals(CheckStatus.ERROR_MISS_DATA_LISTENER.getCode(), res.last());
    }

    @Test
    public void disconnectingAScaleWhileARulerListenerIsSetStopsTheScale() {
        api.setDataListener(listener(QNScaleDataListener.class));
        api.setBleRulerListener(listener(QNBleRulerListener.class));
        QNBleDevice scale = device(api, 100, 100, 0);
        // The scale connection must be running immediately after connectDevice returns, since the
        // check follows with no idling.
        api.connectDevice(scale, user(api, "male"), res);
        assertTrue(ScaleBleService.getConnection().isRunning());
        disconnect(() -> api.disconnectDevice(scale, res));
        assertFalse(ScaleBleService.getConnection().isRunning());
    }
}
