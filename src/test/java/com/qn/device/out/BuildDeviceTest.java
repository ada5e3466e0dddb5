/*
 * Builds device objects from raw advertising bytes made by adv. It checks what a valid
 * advertisement yields and which bytes each builder refuses. Every result code is collected in
 * Results.
 */
package com.qn.device.out;

import static com.qn.device.out.TestSupport.*;
import static org.junit.Assert.*;

import android.bluetooth.BluetoothDevice;

import com.qn.device.constant.CheckStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BuildDeviceTest {
    private final BluetoothDevice bluetoothDevice = bluetoothDevice(MAC);
    private final Results results = new Results();

    @Test
    public void devicesAreBuiltFromTheirAdvertisements() throws Exception {
        QNBleApi api = api();
        QNBleDevice device = api.buildDevice(bluetoothDevice, -60, adv("QN-User", 140, 131, 0), results);
        assertEquals(MAC, device.getMac());
        assertEquals(140, device.getDeviceType());
        assertEquals(131, device.getScaleCategory());

        // The assertions pair reading 7005 with a weight of 70.05, and the kitchen reading 5000
        // with 500.0 and a steady flag.
        QNBleBroadcastDevice broadcast = api.buildBroadcastDevice(bluetoothDevice, -55, adv("QN-B", 121, 0, 0, 7005, 1), results);
        assertEquals(CheckStatus.OK.getCode(), results.last());
        assertEquals("1234", broadcast.getModeId());
        assertEquals(70.05, broadcast.getWeight(), 1e-9);

        QNBleKitchenDevice kitchen = api.buildKitchenDevice(bluetoothDevice, -50, adv("QN-K", 101, 0, 0, 5000, 1), results);
        assertEquals(CheckStatus.OK.getCode(), results.last());
        assertEquals(MAC, kitchen.getMac());
        assertEquals(500.0, kitchen.getWeight(), 1e-9);
        assertTrue(kitchen.isSteady());

        // buildFlutterDevice takes a name and a MAC instead of advertising bytes, and takes no
        // result callback.
        QNBleDevice flutter = api.buildFlutterDevice("QN-Scale", "AA:BB:CC:DD:EE:09");
        assertEquals("AA:BB:CC:DD:EE:09", flutter.getMac());
    }

    @Test
    public void wrongTypesAndForeignBytesAreRefused() throws Exception {
        QNBleApi api = api();
        // The advertisement named kitchenAdv (type 123) is refused as a broadcast device, and type
        // 120 is refused as a kitchen device; both get ERROR_DEVICE_TYPE rather than an argument
        // error.
        byte[] kitchenAdv = adv("QN-K", 123, 0, 0, 100, 0);
        assertNull(api.buildBroadcastDevice(bluetoothDevice, -50, kitchenAdv, results));
        assertEquals(CheckStatus.ERROR_DEVICE_TYPE.getCode(), results.last());
        assertNull(api.buildKitchenDevice(bluetoothDevice, -50, adv("QN-B", 120, 0, 0, 100, 0), results));
        assertEquals(CheckStatus.ERROR_DEVICE_TYPE.getCode(), results.last());

        // Three advertisements no builder accepts: bytes carrying no SDK type; type 170, which
        // ScanFilter leaves to another receiver; and a type-120 record without the reading fields
        // that routed in ConnectScaleTest supplies.
        byte[] foreign = {4, 0x09, 'T', 'V', '1', 3, (byte) 0xFF, 0x4C, 0x00};
        byte[] ruler = adv("QN-Ruler", 170, 0, 0);
        byte[] shortBroadcast = adv("QN-B", 120, 0, 0);
        for (byte[] bytes : new byte[][]{foreign, ruler, shortBroadcast}) {
            // Cleared on each round so the list holds exactly that round's three codes.
            results.codes.clear();
            assertNull(api.buildDevice(bluetoothDevice, -50, bytes, results));
            assertNull(api.buildBroadcastDevice(bluetoothDevice, -50, bytes, results));
            assertNull(api.buildKitchenDevice(bluetoothDevice, -50, bytes, results));
            int illegal = CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode();
            assertEquals(Arrays.asList(illegal, illegal, illegal), results.codes);
        }
    }
}
