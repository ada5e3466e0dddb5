package com.qn.device.out;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qn.device.listener.QNResultCallback;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Plays the phone and the devices for the tests: a Bluetooth-ready app behind the licence. */
public final class TestSupport {
    public static final String MAC = "AA:BB:CC:DD:EE:01";

    /** Records every result a call reports, in order. */
    public static class Results implements QNResultCallback {
        public final List<Integer> codes = new CopyOnWriteArrayList<>();
        final CountDownLatch first = new CountDownLatch(1);

        @Override
        public void onResult(int code, String msg) {
            codes.add(code);
            first.countDown();
        }

        public int last() {
            return codes.isEmpty() ? Integer.MIN_VALUE : codes.get(codes.size() - 1);
        }

        /** Waits for a result reported from a background task. */
        public int await() throws InterruptedException {
            first.await(10, TimeUnit.SECONDS);
            idle();
            return last();
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static BluetoothAdapter adapter() {
        return app().getSystemService(BluetoothManager.class).getAdapter();
    }

    /** A new SDK instance on a phone with Bluetooth LE on and every permission granted, not initialised. */
    public static QNBleApi freshApi() throws Exception {
        ReflectionHelpers.setStaticField(Class.forName("com.qn.device.out.QNBleApi$InstanceHolder"), "instance", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        QNBleApi.sdkInitialized = false;
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter()).setEnabled(true);
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        return QNBleApi.getInstance(app());
    }

    /** freshApi behind the licence: an app's refused initSdk registers the receivers, then the test passes the check. */
    public static QNBleApi api() throws Exception {
        QNBleApi api = freshApi();
        Results init = new Results();
        api.initSdk("test-app", app().getFilesDir() + "/missing.qn", init);
        init.await();
        QNBleApi.sdkInitialized = true;
        return api;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user born 30 years ago, 170 cm. */
    public static QNUser user(QNBleApi api, String gender) {
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        return api.buildUser("user-1", 170, gender, birthday.getTime(), new Results());
    }

    /**
     * Advertisement of a stand-in device (DESIGN.md): local name, then manufacturer data under 0xFFFF with type,
     * model 0x1234, category, default algorithm 4, feature bits, and for broadcast and kitchen types the reading
     * (weight, steady).
     */
    public static byte[] adv(String name, int type, int category, int flags, int... reading) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(name.length() + 1);
        out.write(0x09);
        out.write(name.getBytes(), 0, name.length());
        out.write(reading.length > 0 ? 13 : 10);
        out.write(0xFF);
        out.write(0xFF);
        out.write(0xFF);
        int[] payload = {type, 0x12, 0x34, category, 4, flags >> 8, flags};
        for (int b : payload) out.write(b);
        if (reading.length > 0) {
            out.write(reading[0] >> 8);
            out.write(reading[0]);
            out.write(reading[1]);
        }
        return out.toByteArray();
    }

    public static BluetoothDevice bluetoothDevice(String mac) {
        return adapter().getRemoteDevice(mac);
    }

    /** A device built through the SDK from its advertisement. */
    public static QNBleDevice device(QNBleApi api, int type, int category, int flags) {
        return api.buildDevice(bluetoothDevice(MAC), -60, adv("QN-Scale", type, category, flags), new Results());
    }

    /** The radio: hands one advertisement to every scan Android runs. */
    public static void scan(String mac, byte[] adv, int rssi) {
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ClassParameter.from(byte[].class, adv));
        ScanResult result = new ScanResult(bluetoothDevice(mac), record, rssi, 0);
        for (ScanCallback callback : shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        idle();
    }

    /** The device's side: one local broadcast, delivered. */
    public static void send(Intent intent) {
        LocalBroadcastManager.getInstance(app()).sendBroadcast(intent);
        idle();
    }
}
