/*
 * Tests the protocol handler through which the app runs its own Bluetooth link. The handler asks a
 * delegate to open notifications and to write, and the bytes the app hands back are decoded into
 * weights that are passed to the data listener. The delegate and the listener are both proxies
 * that append to the shared heard and args lists, so calls on both are checked in a single ordered
 * list. Every build reports its status to the shared results field.
 */
package com.qn.device.out;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNBleProtocolDelegate;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProtocolHandlerTest {
    private static final String SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private static final String NOTIFY = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private final List<String> heard = new ArrayList<>();
    /**
     * args.get(i) holds the arguments of the call named at heard.get(i), because both lists are
     * appended together.
     */
    private final List<Object[]> args = new ArrayList<>();
    private final TestSupport.Results results = new TestSupport.Results();
    private QNBleApi api;

    @Before
    public void setUp() throws Exception {
        api = TestSupport.api();
    }

    /** Records each call on the listener or delegate by method name and arguments. */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, arguments) -> {
            heard.add(method.getName());
            args.add(arguments);
            return null;
        }));
    }

    private QNBleProtocolHandler build(QNBleProtocolDelegate delegate) {
        // Every handler is built for a type 100, category 100 device and the 30-year-old, 170 cm
        // male user.
        return api.buildProtocolHandler(TestSupport.device(api, 100, 100, 0), TestSupport.user(api, "male"), delegate, results);
    }

    @Test
    public void handlerRunsTheAppsLinkIntoTheDataListener() {
        api.setDataListener(recorder(QNScaleDataListener.class));
        QNBleProtocolHandler handler = build(recorder(QNBleProtocolDelegate.class));
        assertEquals(CheckStatus.OK.getCode(), results.last());
        assertNotNull(handler);

        // prepare for the service makes two delegate calls, in order: it opens notification on the
        // notify characteristic, then writes the unit and algorithm command.
        handler.prepare(SERVICE);
        assertEquals(Arrays.asList("openNotification", "writeCharacteristicValue"), heard);
        // The second argument of openNotification must be the ffe1 characteristic.
        assertEquals(NOTIFY, args.get(0)[1]);
        // Unit kg (scale code 0), the device's default algorithm 4.
        assertArrayEquals(new byte[]{0x20, 0, 4}, (byte[]) args.get(1)[2]);

        // The lists are cleared so that the data checks see only calls caused by onGetBleData.
        heard.clear();
        args.clear();
        // Data from a characteristic other than NOTIFY is ignored; only one unsteady weight
        // follows, although this frame matches the next one.
        handler.onGetBleData(SERVICE, "0000ffe2-0000-1000-8000-00805f9b34fb", new byte[]{0x10, 0x17, 0x70});
        // Frame 0x10 carries the weight 0x1770 = 6000, which is reported as 60.0 through
        // onGetUnsteadyWeight.
        handler.onGetBleData(SERVICE, NOTIFY, new byte[]{0x10, 0x17, 0x70});
        // Frame 0x11 carries the weight 0x1B58 = 7000 → 70.0, then 0x01F4 = 500 as resistance50
        // and 0x0190 = 400 as resistance500, all checked below.
        handler.onGetBleData(SERVICE, NOTIFY, new byte[]{0x11, 0x1B, 0x58, 0x01, (byte) 0xF4, 0x01, (byte) 0x90});
        // Running anything posted to the main looper first makes sure the recorded listener calls
        // are complete before they are checked.
        TestSupport.idle();
        assertEquals(Arrays.asList("onGetUnsteadyWeight", "onGetScaleData"), heard);
        assertEquals(60.0, (Double) args.get(0)[1], 0.001);
        QNScaleData data = (QNScaleData) args.get(1)[1];
        assertEquals(70.0, data.getWeight(), 0.001);
        assertEquals(500, data.getResistance50());
        assertEquals(400, data.getResistance500());
        // Only the sign is checked here; BMI and body fat come from the user's height, age and sex
        // together with the 70 kg weight.
        assertTrue(data.getBmi() > 0 && data.getBodyFatRate() > 0);
    }

    @Test
    public void refusesMissingDelegateOrDataListener() {
        api.setDataListener(recorder(QNScaleDataListener.class));
        // A null delegate is refused as an illegal argument and no handler is returned, even with
        // a data listener set.
        assertNull(build(null));
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), results.last());
        api.setDataListener(null);
        // With the data listener cleared, a valid delegate is refused with
        // ERROR_MISS_DATA_LISTENER.
        assertNull(build(recorder(QNBleProtocolDelegate.class)));
        assertEquals(CheckStatus.ERROR_MISS_DATA_LISTENER.getCode(), results.last());
    }
}
