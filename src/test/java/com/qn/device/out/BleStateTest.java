/*
 * Checks under Robolectric how the API reports the system Bluetooth state. Adapter state
 * broadcasts must reach a registered listener as PoweredOff and PoweredOn. A listener registered
 * before initSdk must keep working after it. getCurSystemBleState must return the ordinal for on,
 * off or unsupported.
 */
package com.qn.device.out;

import static com.qn.device.out.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.qn.device.constant.QNBLEState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BleStateTest {

    /**
     * Sends the system adapter-state broadcast with the given state and calls idle() before the
     * caller asserts anything.
     */
    private static void adapterTurns(int state) {
        app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        idle();
    }

    @Test
    public void stateListenerHearsTheAdapterTurnOffAndOn() throws Exception {
        QNBleApi api = api();
        final List<QNBLEState> states = new ArrayList<>();
        api.setBleStateListener(states::add);
        adapterTurns(BluetoothAdapter.STATE_OFF);
        adapterTurns(BluetoothAdapter.STATE_ON);
        assertEquals(Arrays.asList(QNBLEState.PoweredOff, QNBLEState.PoweredOn), states);
    }

    @Test
    public void stateListenerSetBeforeInitKeepsHearingAfterIt() throws Exception {
        QNBleApi api = freshApi();
        final List<QNBLEState> states = new ArrayList<>();
        api.setBleStateListener(states::add);
        Results init = new Results();
        // The config path names a file that does not exist. The test waits for the init callback
        // but doesn't check its code, only that the listener set earlier still hears the state
        // change.
        api.initSdk("test-app", app().getFilesDir() + "/missing.qn", init);
        init.await();
        adapterTurns(BluetoothAdapter.STATE_OFF);
        assertEquals(Arrays.asList(QNBLEState.PoweredOff), states);
    }

    @Test
    public void currentStateIsOnOffOrUnsupported() throws Exception {
        QNBleApi api = api();
        assertEquals(QNBLEState.PoweredOn.ordinal(), api.getCurSystemBleState());
        shadowOf(adapter()).setEnabled(false);
        assertEquals(QNBLEState.PoweredOff.ordinal(), api.getCurSystemBleState());
        // With the adapter still disabled, removing the BLE feature changes the answer to
        // Unsupported.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        assertEquals(QNBLEState.Unsupported.ordinal(), api.getCurSystemBleState());
    }
}
