/*
 * Covers BLE discovery. It tests starting and stopping scans, sorting advertisements into scale,
 * broadcast-scale and kitchen-scale discoveries, the timed self-stop, the readiness checks that
 * refuse a scan, and the advertisement sent alongside a scan. Heard records each listener call,
 * and TestSupport.scan hands one advertisement to every scan callback Android holds. scans()
 * counts those callbacks, so a stop shows up as zero. setUp resets BleUtils' ignore-advertise
 * setting before every test.
 */
package com.qn.device.out;

import static com.qn.device.out.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.qingniu.qnble.utils.BleUtils;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNUnit;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * Each discovery kind goes to its own list, while start, stop and fail events share one
     * ordered list.
     */
    static class Heard implements QNBleDeviceDiscoveryListener {
        final List<String> events = new ArrayList<>();
        final List<QNBleDevice> devices = new ArrayList<>();
        final List<QNBleBroadcastDevice> broadcast = new ArrayList<>();
        final List<QNBleKitchenDevice> kitchen = new ArrayList<>();

        public void onDeviceDiscover(QNBleDevice device) { devices.add(device); }
        public void onStartScan() { events.add("start"); }
        public void onStopScan() { events.add("stop"); }
        public void onScanFail(int code) { events.add("fail " + code); }
        public void onBroadcastDeviceDiscover(QNBleBroadcastDevice device) { broadcast.add(device); }
        public void onKitchenDeviceDiscover(QNBleKitchenDevice device) { kitchen.add(device); }
    }

    private final Heard heard = new Heard();
    private final Results results = new Results();

    @Before
    public void setUp() {
        BleUtils.setIgnoreAdvertise(false);
    }

    private int scans() {
        // One callback is registered per running scan, so zero means no scan is running.
        return shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks().size();
    }

    /**
     * Advances the main looper clock by the given time, running every task that falls due, which
     * the duration test needs.
     */
    private static void idleFor(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void scanFindsScalesByTypeAndStops() throws Exception {
        QNBleApi api = api();
        api.setBleDeviceDiscoveryListener(heard);
        api.startBleDeviceDiscovery(results);
        // The start event is posted to the main looper, so it is idled before checking events.
        idle();
        assertEquals(CheckStatus.OK.getCode(), results.last());
        assertEquals(Arrays.asList("start"), heard.events);

        // Flags 1<<10 | 1<<2 | 1 set bits 0, 2 and 10, which the boolean array below maps to
        // getOneToOne, isSupportWifi and isDisabledScale.
        scan(MAC, adv("QN-Scale", 100, 7, 1 << 10 | 1 << 2 | 1), -60);
        // Type 120 with reading 6250 and steady 1 becomes a broadcast device of 62.5, so the
        // reading is divided by 100.
        scan("AA:BB:CC:DD:EE:02", adv("QN-B", 120, 0, 0, 6250, 1), -50);
        // Type 123 with reading 1234 and steady 0 becomes a kitchen device of 123.4 that is not
        // steady, so its reading is divided by 10.
        scan("AA:BB:CC:DD:EE:03", adv("QN-K", 123, 0, 0, 1234, 0), -40);
        // Type 170 must add nothing to the three lists checked here.
        scan("AA:BB:CC:DD:EE:04", adv("QN-R", 170, 0, 0), -40);

        // Only the type 100 advertisement becomes a plain QNBleDevice; its model id "1234" comes
        // from the payload bytes 0x12 0x34.
        assertEquals(1, heard.devices.size());
        QNBleDevice device = heard.devices.get(0);
        assertEquals(MAC, device.getMac());
        assertEquals("QN-Scale", device.getBluetoothName());
        assertEquals("1234", device.getModeId());
        assertEquals(100, device.getDeviceType());
        boolean[] flags = {device.getOneToOne(), device.isNewBroadcast(), device.isSupportWifi(), device.isVaScale(),
                device.isSupportEightElectrodes(), device.isSupportBow(), device.isSupportReadSN(),
                device.isSupportReadDeviceInfo(), device.isSupportVisitorResistanceAdjust(), device.isUserScale(),
                device.isDisabledScale()};
        // Packs the booleans into an int, using the array index as the bit number, so a single
        // comparison checks all eleven flags against the advertised bits.
        int bits = 0;
        for (int i = 0; i < flags.length; i++) bits |= flags[i] ? 1 << i : 0;
        assertEquals(1 << 10 | 1 << 2 | 1, bits);

        assertEquals(1, heard.broadcast.size());
        assertEquals("AA:BB:CC:DD:EE:02", heard.broadcast.get(0).getMac());
        assertEquals(62.5, heard.broadcast.get(0).getWeight(), 1e-9);
        assertTrue(heard.broadcast.get(0).isSteady());
        assertEquals(1, heard.kitchen.size());
        assertEquals(123.4, heard.kitchen.get(0).getWeight(), 1e-9);
        assertFalse(heard.kitchen.get(0).isSteady());

        api.stopBleDeviceDiscovery(results);
        idle();
        assertEquals(Arrays.asList("start", "stop"), heard.events);
        // Stopping removes the scan callback as well as reporting onStopScan.
        assertEquals(0, scans());
    }

    @Test
    public void scanStopsItselfAfterConfiguredDuration() throws Exception {
        QNBleApi api = api();
        // With a 1000 ms duration, the stop must not fire by 900 ms but must have fired by 1100
        // ms.
        api.getConfig().setDuration(1000);
        api.setBleDeviceDiscoveryListener(heard);
        api.startBleDeviceDiscovery(results);
        idleFor(900);
        assertEquals(Arrays.asList("start"), heard.events);
        idleFor(200);
        assertEquals(Arrays.asList("start", "stop"), heard.events);
        assertEquals(0, scans());
    }

    @Test
    public void scanIsRefusedUntilEverythingIsReady() throws Exception {
        // The checks are met one by one: not initialised, then no listener, then Bluetooth off,
        // then location denied, with each step fixing the cause before it.
        QNBleApi api = freshApi();
        api.setBleDeviceDiscoveryListener(heard);
        api.startBleDeviceDiscovery(results);
        assertEquals(CheckStatus.ERROR_NOT_INIT_SDK.getCode(), results.last());

        api = api();
        api.startBleDeviceDiscovery(results);
        assertEquals(CheckStatus.ERROR_MISS_DISCOVERY_LISTENER.getCode(), results.last());

        api.setBleDeviceDiscoveryListener(heard);
        shadowOf(adapter()).setEnabled(false);
        api.startBleDeviceDiscovery(results);
        assertEquals(CheckStatus.ERROR_BLUETOOTH_CLOSED.getCode(), results.last());

        shadowOf(adapter()).setEnabled(true);
        // Both location permissions are denied, so granting either one alone is not what this step
        // tests.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        api.startBleDeviceDiscovery(results);
        assertEquals(CheckStatus.ERROR_LOCATION_PERMISSION.getCode(), results.last());
        // After idling, no refused call may have reported a start or left a scan running.
        idle();
        assertTrue(heard.events.isEmpty());
        assertEquals(0, scans());
    }

    @Test
    public void enhancedAdvertisementGoesWithTheScanUnlessIgnored() throws Exception {
        QNBleApi api = api();
        // With enhanced broadcast on, a scan start also starts one advertisement whose
        // manufacturer data under 0xFFFF carries the configured unit at index 8.
        api.getConfig().setEnhanceBleBroadcast(true);
        api.getConfig().setUnit(QNUnit.WEIGHT_UNIT_LB);
        api.setBleDeviceDiscoveryListener(heard);
        ShadowBluetoothLeAdvertiser advertiser = shadowOf(adapter().getBluetoothLeAdvertiser());
        api.startBleDeviceDiscovery(results);
        assertEquals(1, advertiser.getAdvertisementRequestCount());
        assertEquals(QNUnit.WEIGHT_UNIT_LB, advertiser.getLastAdvertisingData().getManufacturerSpecificData().get(0xFFFF)[8]);
        api.stopBleDeviceDiscovery(results);
        // Stopping the scan also stops the advertisement.
        assertEquals(0, advertiser.getAdvertisementRequestCount());

        // With ignore-advertise set, the scan still starts with OK but sends no advertisement.
        api.setIgnoreAdvertise(true);
        api.startBleDeviceDiscovery(results);
        assertEquals(CheckStatus.OK.getCode(), results.last());
        assertEquals(0, advertiser.getAdvertisementRequestCount());
    }
}
