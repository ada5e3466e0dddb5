/*
 * Checks that SDK log lines reach a QNLogListener: starting discovery on a fresh, uninitialised
 * instance must log text that contains the method name.
 */
package com.qn.device.out;

import static org.junit.Assert.assertTrue;

import com.qn.device.listener.QNLogListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogListenerTest {

    @Test
    public void sdkLogReachesTheListener() throws Exception {
        QNBleApi api = TestSupport.freshApi();
        final List<String> lines = new ArrayList<>();
        api.setLogListener(new QNLogListener() {
            @Override
            public void onLog(String log) {
                lines.add(log);
            }
        });
        api.startBleDeviceDiscovery(new TestSupport.Results());
        // Clearing the listener before the assertion stops later SDK calls from adding to lines.
        api.setLogListener(null);
        assertTrue(lines.toString(), lines.toString().contains("startBleDeviceDiscovery"));
    }
}
