/*
 * Tests registerWiFiBleDevice against a local DeviceCloud server. Its URL reaches the SDK through
 * the qn.server.url system property, which tearDown clears. A type 100 device with feature bit 2
 * set is accepted and recorded on the server under the app id and MAC. A repeat registration still
 * succeeds after the server is stopped, while type 140, no feature bits, or an unreachable server
 * are each refused with their own code.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qingniu.cloud.DeviceCloud;
import com.qn.device.constant.CheckStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterWiFiDeviceTest {
    private DeviceCloud cloud;
    private QNBleApi api;

    @Before
    public void setUp() throws Exception {
        cloud = DeviceCloud.start();
        // The property is set before api() builds the instance, so the instance can pick up the
        // local server's URL.
        System.setProperty("qn.server.url", cloud.url());
        api = TestSupport.api();
    }

    @After
    public void tearDown() {
        cloud.stop();
        // Clearing the property keeps later tests from reaching a stopped server.
        System.clearProperty("qn.server.url");
    }

    private int register(int type, int flags) throws InterruptedException {
        TestSupport.Results results = new TestSupport.Results();
        api.registerWiFiBleDevice(TestSupport.device(api, type, 100, flags), results);
        return results.await();
    }

    @Test
    public void registersWiFiScaleOnce() throws Exception {
        // Bit 2 of the flags is the bit that ScanTest reads back as isSupportWifi.
        assertEquals(CheckStatus.OK.getCode(), register(100, 1 << 2));
        assertTrue(cloud.holds("test-app", TestSupport.MAC));
        // With the cloud gone, only a call that sends no request can still succeed.
        cloud.stop();
        assertEquals(CheckStatus.OK.getCode(), register(100, 1 << 2));
    }

    @Test
    public void refusesOtherDevicesAndFailedRegistration() throws Exception {
        assertEquals(CheckStatus.ERROR_DEVICE_TYPE.getCode(), register(140, 1 << 2));
        // A type 100 scale without bit 2 is refused just like a device of another type.
        assertEquals(CheckStatus.ERROR_DEVICE_TYPE.getCode(), register(100, 0));
        cloud.stop();
        // With the server stopped before any registration, the request fails and
        // ERROR_REGISTER_DEVICE is reported.
        assertEquals(CheckStatus.ERROR_REGISTER_DEVICE.getCode(), register(100, 1 << 2));
    }
}
