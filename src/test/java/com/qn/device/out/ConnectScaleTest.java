/*
 * Drives the API's connect calls against the scale services with every listener replaced by a
 * recording proxy. It fakes the services' broadcasts and checks which connection each device is
 * routed to. It also checks what user, scale, Wi-Fi and OTA settings each connection receives,
 * which result codes refusals produce, and which callbacks fire in what order. setUp stops every
 * service and resets shared configuration first, because those connections are static and would
 * otherwise carry state from one test into the next.
 */
package com.qn.device.out;

import static com.qn.device.out.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;

import com.qingniu.heightscale.ble.HeightScaleBleService;
import com.qingniu.scale.config.ScaleConfigManager;
import com.qingniu.scale.config.ScaleConnection;
import com.qingniu.scale.config.WspUserDeleteConfig;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.measure.broadcast.ScaleBroadcastService;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleConfig;
import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.model.WSPWiFIInfo;
import com.qingniu.scale.model.WspOTAInfo;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qingniu.scale.wsp.model.send.VisitUser;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNAreaType;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNBleOTAListener;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConnectScaleTest {
    /**
     * Prefix shared by the scale layer's broadcast action names and extra keys that the tests
     * send.
     */
    private static final String K = "com.qingniu.scale.constant.";
    private static final int OK = CheckStatus.OK.getCode();
    private static final int NOT_INIT = CheckStatus.ERROR_NOT_INIT_SDK.getCode();
    private static final int ILLEGAL = CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode();
    private static final int NO_LISTENER = CheckStatus.ERROR_MISS_DATA_LISTENER.getCode();
    private static final int DEVICE_TYPE = CheckStatus.ERROR_DEVICE_TYPE.getCode();
    private static final int WSP_SECRET = CheckStatus.ERROR_WSP_USER_SECRET.getCode();
    private static final int WSP_INDEX = CheckStatus.ERROR_WSP_USER_INDEX.getCode();
    private static final int SECRET = CheckStatus.ERROR_USER_SECRET.getCode();
    private static final int INDEX = CheckStatus.ERROR_USER_INDEX.getCode();
    private static final int WIFI = CheckStatus.ERROR_WIFI_PARAMS.getCode();
    /**
     * heard keeps every callback name in call order. args keeps only the last argument array for
     * each name, so a repeated callback overwrites the earlier arguments.
     */
    private final List<String> heard = new ArrayList<>();
    private final Map<String, Object[]> args = new HashMap<>();
    private final Results res = new Results();
    private QNBleApi api;
    private QNUser user;

    @Before
    public void setUp() throws Exception {
        ScaleBleService.stop(app());
        ScaleBroadcastService.stop(app());
        ScaleWspBleService.stop(app());
        HeightScaleBleService.stop(app());
        ScaleVAManagerService.getInstance(app()).stopConnect();
        // Connect calls write both singletons, so they are reset here to keep one test's Wi-Fi,
        // OTA or free-slot settings out of another.
        ScaleConfigManager.getInstance().setScaleConfig(new BleScaleConfig());
        WspUserDeleteConfig.getInstance().setDeleteUser(null);
        api = api();
        api.setBleConnectionChangeListener(listener(QNBleConnectionChangeListener.class));
        api.setDataListener(listener(QNScaleDataListener.class));
        user = user(0, 0);
    }

    private <T> T listener(Class<T> type) {
        // One handler answers every method of the interface by recording the call and returning
        // null, which only suits void methods.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, arguments) -> {
            heard.add(method.getName());
            args.put(method.getName(), arguments);
            return null;
        }));
    }

    private QNUser user(int index, int secret) {
        // A male user born at the epoch with no shape or goal. Index and secret vary per test, and
        // a separate Results keeps these build codes out of res.
        return api.buildUser("u1", 170, "male", new Date(0), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0, index, secret, new Results());
    }

    private static QNWiFiConfig wifi(String ssid, String pwd, String serveUrl) {
        QNWiFiConfig wifi = new QNWiFiConfig();
        wifi.setSsid(ssid);
        wifi.setPwd(pwd);
        wifi.setServeUrl(serveUrl);
        return wifi;
    }

    @Test
    public void measuresWithAnOrdinaryScale() {
        // This overload takes shape and goal without athlete type or clothes. Its result code goes
        // into res, which is why two codes come before the disconnect.
        QNUser slim = api.buildUser("u2", 170, "male", new Date(0), UserShape.SHAPE_SLIM, UserGoal.GOAL_LOSE_FAT, res);
        QNBleDevice scale = device(api, 100, 100, 0);
        api.connectDevice(scale, slim, res);
        assertEquals(11, ScaleBleService.getConnection().getScale().getAlgorithm());

        // A connected-state broadcast produces two callbacks, onConnected and onScaleStateChange,
        // as the expected order below shows.
        send(new Intent("com.qingniu.ble.BROADCAST_CONNECTION_STATE").putExtra("com.qingniu.ble.EXTRA_CONNECTION_STATE", BluetoothProfile.STATE_CONNECTED));
        send(new Intent(K + "BROADCAST_GET_REAL_TIME_WEIGHT").putExtra(K + "EXTRA_WEIGHT", 70.5));
        BleScaleData data = new BleScaleData();
        data.setWeight(72.25);
        data.setResistance50(500);
        send(new Intent(K + "BROADCAST_GET_REAL_TIME_DATA").putExtra(K + "EXTRA_SCALE_DATA", data));
        send(new Intent(K + "BROADCAST_GET_STORE_DATA").putExtra(K + "EXTRA_STORE_DATA", new ArrayList<>(Arrays.asList(data))));
        send(new Intent(K + "BROADCAST_GET_BATTERY_DATA").putExtra(K + "EXTRA_BATTERY", 80));

        assertEquals(Arrays.asList("onConnected", "onScaleStateChange", "onGetUnsteadyWeight", "onGetScaleData",
                "onGetStoredScale", "onGetBattery"), heard);
        assertArrayEquals(new Object[]{scale, 70.5}, args.get("onGetUnsteadyWeight"));
        QNScaleData measured = (QNScaleData) args.get("onGetScaleData")[1];
        assertSame(slim, measured.getUser());
        assertSame(scale, measured.getBleDevice());
        // 72.25 kg over 1.70 m squared (2.89) is exactly 25.0, so BMI comes from the steady weight
        // and the user's height.
        assertEquals(25.0, measured.getBmi(), 0.05);
        // Only a wide window of five points either side of 26.5 is checked for body fat.
        assertEquals(26.5, measured.getBodyFatRate(), 5);
        QNScaleStoreData stored = ((List<QNScaleStoreData>) args.get("onGetStoredScale")[1]).get(0);
        // Stored readings become full results through generateScaleData, giving the same BMI as
        // the live reading.
        assertEquals(25.0, stored.generateScaleData().getBmi(), 0.05);
        assertEquals(80, args.get("onGetBattery")[1]);

        api.disconnectDevice(scale, res);
        assertFalse(ScaleBleService.getConnection().isRunning());
        // The connection stops at once, but the disconnect's own OK is posted to the main looper
        // and only appears after 200 ms of simulated time.
        assertEquals(2, res.codes.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Arrays.asList(OK, OK, OK), res.codes);
    }

    @Test
    public void aDataListenerSetAgainHearsEachWeightOnce() {
        // setUp already set a data listener, and both proxies write into the same heard list. If
        // the first stayed registered, the single weight would be counted twice.
        api.setDataListener(listener(QNScaleDataListener.class));
        api.connectDevice(device(api, 100, 100, 0), user, res);
        send(new Intent(K + "BROADCAST_GET_REAL_TIME_WEIGHT").putExtra(K + "EXTRA_WEIGHT", 70.5));
        assertEquals(1, Collections.frequency(heard, "onGetUnsteadyWeight"));
    }

    @Test
    public void stoppingDiscoveryWithoutCallbackWhileABroadcastScaleIsCurrent() {
        api.setBleDeviceDiscoveryListener(listener(QNBleDeviceDiscoveryListener.class));
        routed(120, 120, 0, ScaleBroadcastService.getConnection());
        // A null result callback still ends the scan with onStopScan while a broadcast scale is
        // the current connection.
        api.stopBleDeviceDiscovery(null);
        assertTrue(heard.contains("onStopScan"));
    }

    private BleScale routed(int type, int category, int flags, ScaleConnection service) {
        // Only type 120 gets a weight reading and a flag in its advertisement, since buildDevice
        // refuses a type-120 record without them.
        int[] reading = type == 120 ? new int[]{7000, 1} : new int[0];
        api.connectDevice(api.buildDevice(bluetoothDevice(MAC), -60, adv("S", type, category, flags, reading), new Results()), user, res);
        assertEquals(OK, res.last());
        // Returns the scale held by the given connection, so the caller checks both the route and
        // how the scale was set up.
        return service.getScale();
    }

    @Test
    public void connectDeviceRoutesByKindAndRefuses() {
        ScaleConnection broadcast = ScaleBroadcastService.getConnection();
        // Type, category and flags together pick the connection. Types 120 (categories 120, 121)
        // and 100 with category 124 go to the broadcast service. Category 130 goes to
        // ScaleBleService and 131 to the WSP service. Category 129 with flag 8 goes to the VA
        // manager. Type 160 goes to the height scale, which reports category 100 whatever was
        // advertised.
        assertEquals(120, routed(120, 120, 0, broadcast).getScaleCategory());
        assertEquals(121, routed(120, 121, 2, broadcast).getScaleCategory());
        assertEquals(124, routed(100, 124, 1, broadcast).getScaleCategory());
        assertEquals(130, routed(100, 130, 4, ScaleBleService.getConnection()).getScaleCategory());
        assertEquals(131, routed(140, 131, 0, ScaleWspBleService.getConnection()).getScaleCategory());
        assertEquals(129, routed(140, 129, 8, ScaleVAManagerService.getInstance(app()).getConnection()).getScaleCategory());
        assertEquals(100, routed(160, 126, 0, HeightScaleBleService.getConnection()).getScaleCategory());
        // For category 127, algorithm 7 is set on both the scale and the user handed to the
        // connection.
        BleScale eight = routed(100, 127, 0, ScaleBleService.getConnection());
        assertEquals(127, eight.getScaleCategory());
        assertEquals(7, eight.getAlgorithm());
        assertEquals(7, ScaleBleService.getConnection().getUser().getAlgorithm());

        res.codes.clear();
        QNBleDevice scale = device(api, 100, 100, 0);
        // The first call lacks only a device, the second only a data listener, and the third lacks
        // both the listener and initialization; its NOT_INIT shows the init check runs before the
        // listener check.
        api.connectDevice(null, user, res);
        api.setDataListener(null);
        api.connectDevice(scale, user, res);
        QNBleApi.sdkInitialized = false;
        api.connectDevice(scale, user, res);
        assertEquals(Arrays.asList(ILLEGAL, NO_LISTENER, NOT_INIT), res.codes);
    }

    @Test
    public void connectWspDeviceRegistersVisitsAndHandsOnWiFi() {
        QNBleDevice bow = device(api, 140, 131, 32);
        ScaleConnection wsp = ScaleWspBleService.getConnection();
        QNWspConfig config = new QNWspConfig();
        config.setRegist(true);
        config.setCurUser(user(0, 0));
        // Registration with secret 0 is refused with ERROR_WSP_USER_SECRET.
        api.connectWspDevice(bow, config, res);
        config.setCurUser(user(0, 1234));
        config.setWifiConfig(wifi("home", "password", null));
        config.setDataUrl("http://d");
        config.setOtaUrl("http://o");
        // A 15-character key gives ILLEGAL; the 16-character key set below is accepted.
        config.setEncryption("0123456789abcde");
        api.connectWspDevice(bow, config, res);
        config.setEncryption("0123456789abcdef");
        // Coordinates are passed as strings and handed on with six decimals, so "120.1" becomes
        // "120.100000".
        config.setLongitude("120.1");
        config.setLatitude("-30.25");
        api.connectWspDevice(bow, config, res);
        // A registering user reaches the scale with index -1 rather than the user's 0.
        assertEquals(-1, wsp.getUser().getUserIndex());
        WSPWiFIInfo info = wsp.getScale().getWspWiFIInfo();
        // The Wi-Fi name, password, data URL, OTA URL and key all reach the scale's Wi-Fi info
        // unchanged.
        assertEquals(Arrays.asList("home", "password", "http://d", "http://o", "0123456789abcdef"),
                Arrays.asList(info.getWifiName(), info.getWifiPassword(), info.getServerUrl(), info.getFotaUrl(), info.getEncryptionKey()));
        assertEquals("120.100000", wsp.getScale().getLongitude());
        assertEquals("-30.250000", wsp.getScale().getLatitude());

        // Visitor mode without registration is accepted and marks the user as a visitor whose info
        // needs syncing.
        config.setWifiConfig(null);
        config.setRegist(false);
        config.setVisitor(true);
        api.connectWspDevice(bow, config, res);
        assertTrue(wsp.getUser().isVisitorMode() && wsp.getUser().isNeedSyncUserInfo());
        config.setVisitor(false);
        // Index 9 is outside the allowed slots and gives ERROR_WSP_USER_INDEX; index 3 is accepted
        // and passed through.
        config.setCurUser(user(9, 1234));
        api.connectWspDevice(bow, config, res);
        config.setCurUser(user(3, 1234));
        api.connectWspDevice(bow, config, res);
        assertEquals(3, wsp.getUser().getUserIndex());
        assertEquals(Arrays.asList(WSP_SECRET, ILLEGAL, OK, OK, WSP_INDEX, OK), res.codes);

        BleUser given = new BleUser();
        given.setUserIndex(5);
        given.setUserKey(1234);
        // The scale's registration broadcast reaches onRegisterUserComplete as a user carrying the
        // index and key the scale assigned.
        send(new Intent(K + "BROADCAST_GET_USER_REGISTER_DATA").putExtra(K + "EXTRA_BLE_USER", given));
        QNUser registered = (QNUser) args.get("onRegisterUserComplete")[1];
        assertEquals(5, registered.getIndex());
        assertEquals(1234, registered.getSecret());

        config.setRegist(true);
        // An athlete-type user 190 tall is registered, and its BleUser carries algorithm 104.
        // Reconnecting with the user returned from registration keeps 104 on the user while the
        // scale gets 4, so the two algorithms are set separately. This build also adds its code to
        // res after the list was checked.
        config.setCurUser(api.buildUser("u3", 190, "male", new Date(0), 1, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0, 0, 55, res));
        api.connectWspDevice(bow, config, res);
        BleUser athlete = wsp.getUser();
        assertEquals(104, athlete.getAlgorithm());
        athlete.setUserIndex(6);
        send(new Intent(K + "BROADCAST_GET_USER_REGISTER_DATA").putExtra(K + "EXTRA_BLE_USER", athlete));
        config.setRegist(false);
        config.setCurUser((QNUser) args.get("onRegisterUserComplete")[1]);
        api.connectWspDevice(bow, config, res);
        assertEquals(4, wsp.getScale().getAlgorithm());
        assertEquals(104, wsp.getUser().getAlgorithm());
    }

    @Test
    public void connectUserScaleDeviceMarksFreeSlotsAndFatGrade() {
        QNBleDevice scale = device(api, 140, 129, 8);
        QNUserScaleConfig config = new QNUserScaleConfig();
        // Slots 1 and 3 are taken, so the delete list gets every other slot from 2 to 8: 2, 4, 5,
        // 6, 7, 8.
        config.setUserlist(Arrays.asList(user(1, 1), user(3, 1)));
        config.setCurUser(user(3, 1));
        config.setWifiConfig(wifi("home", "password", "http://d"));
        config.setQnAreaType(QNAreaType.AreaTypeAsia.getCode());
        api.connectUserScaleDevice(scale, config, res);
        List<Integer> deleted = new ArrayList<>();
        for (VisitUser slot : WspUserDeleteConfig.getInstance().getDeleteUser()) deleted.add(slot.getUserIndex());
        assertEquals(Arrays.asList(2, 4, 5, 6, 7, 8), deleted);
        ScaleConnection va = ScaleVAManagerService.getInstance(app()).getConnection();
        // The area type sets the user's fat grade: Asia gives 1 and Other gives 2.
        assertEquals(1, va.getUser().getFatGrade());
        config.setQnAreaType(QNAreaType.AreaTypeOther.getCode());
        api.connectUserScaleDevice(scale, config, res);
        assertEquals(2, va.getUser().getFatGrade());

        config.setRegist(true);
        config.setCurUser(user(0, 0));
        // User-scale connections report ERROR_USER_SECRET and ERROR_USER_INDEX, not the WSP codes,
        // for secret 0 on registration and for index 9.
        api.connectUserScaleDevice(scale, config, res);
        config.setRegist(false);
        config.setCurUser(user(9, 1));
        api.connectUserScaleDevice(scale, config, res);
        assertEquals(Arrays.asList(OK, OK, SECRET, INDEX), res.codes);
    }

    private void userScaleHelpers(List<Integer> slots) {
        // Five calls, each adding one code to res.
        api.restoreFactorySettingsCallback(res);
        api.switchUserScaleUser(user(2, 1), res);
        api.deleteScaleUsers(slots, res);
        api.updateUserScaleIdentifyWeight(60.5, res);
        api.setFatMeasurementSwitch(true, false, res);
    }

    @Test
    public void userScaleHelpersWorkOnlyWhileTheirConnectionRuns() {
        List<Integer> slots = Arrays.asList(2, 5);
        userScaleHelpers(slots);
        // With no user-scale connection running, each helper answers ERROR_DEVICE_TYPE.
        assertEquals(Collections.nCopies(5, DEVICE_TYPE), res.codes);

        res.codes.clear();
        QNUserScaleConfig config = new QNUserScaleConfig();
        config.setCurUser(user(1, 1));
        api.connectUserScaleDevice(device(api, 140, 129, 8), config, res);
        userScaleHelpers(slots);
        ScaleConnection va = ScaleVAManagerService.getInstance(app()).getConnection();
        // getAsked returns what the connection recorded under each command name, so the user, slot
        // list, weight and switch pair can be compared.
        assertEquals(2, ((BleUser) va.getAsked("switchUser")).getUserIndex());
        assertEquals(slots, va.getAsked("deleteUser"));
        assertEquals(60.5, va.getAsked("identifyWeight"));
        assertArrayEquals(new boolean[]{true, false}, (boolean[]) va.getAsked("setFatMeasurementSwitch"));

        api.connectUserScaleDevice(device(api, 140, 131, 0), config, res);
        // Restoring factory settings is refused on the category-129 connection (the DEVICE_TYPE
        // second in the expected list) but accepted on the category-131 one.
        api.restoreFactorySettingsCallback(res);
        api.deleteScaleUsers(slots, res);
        assertEquals(slots, ScaleWspBleService.getConnection().getAsked("deleteUser"));
        QNBleDevice newWsp = device(api, 140, 132, 0);
        api.connectUserScaleDevice(newWsp, config, res);
        // For category 132, deleteScaleUsers works after connectUserScaleDevice but is refused
        // after connectWspDevice, giving the final DEVICE_TYPE in the list.
        api.deleteScaleUsers(Arrays.asList(2, 3), res);
        assertEquals(Arrays.asList(2, 3), ScaleWspBleService.getConnection().getAsked("deleteUser"));
        QNWspConfig wspConfig = new QNWspConfig();
        wspConfig.setCurUser(user(1, 1));
        api.connectWspDevice(newWsp, wspConfig, res);
        api.deleteScaleUsers(slots, res);
        assertEquals(Arrays.asList(OK, DEVICE_TYPE, OK, OK, OK, OK, OK, OK, OK, OK, OK, OK, DEVICE_TYPE), res.codes);
    }

    @Test
    public void connectDeviceSetWiFiHandsOnTheNetwork() {
        QNBleDevice wifiScale = device(api, 140, 131, 4);
        // A null server URL, an empty SSID and the password "short" are each refused with
        // ERROR_WIFI_PARAMS; only the full config connects.
        api.connectDeviceSetWiFi(wifiScale, user, wifi("home", "password", null), res);
        api.connectDeviceSetWiFi(wifiScale, user, wifi("", "password", "http://d"), res);
        api.connectDeviceSetWiFi(wifiScale, user, wifi("home", "short", "http://d"), res);
        api.connectDeviceSetWiFi(wifiScale, user, wifi("home", "password", "http://d"), res);
        assertEquals(Arrays.asList(WIFI, WIFI, WIFI, OK), res.codes);
        WSPWiFIInfo info = ScaleWspBleService.getConnection().getScale().getWspWiFIInfo();
        // No OTA URL or encryption key is given here, so the scale gets the defaults of a new
        // QNUserScaleConfig.
        QNUserScaleConfig defaults = new QNUserScaleConfig();
        assertEquals(Arrays.asList("home", "password", "http://d", defaults.getOtaUrl(), defaults.getEncryption()),
                Arrays.asList(info.getWifiName(), info.getWifiPassword(), info.getServerUrl(), info.getFotaUrl(), info.getEncryptionKey()));
    }

    @Test
    public void otaUpgradeIsHandedOnAndReported() {
        api.setQNBleOTAListener(listener(QNBleOTAListener.class));
        QNBleOTAConfig ota = new QNBleOTAConfig();
        ota.setOTAData(new byte[]{1, 2, 3});
        ota.setOTAVer(2);
        QNWspConfig config = new QNWspConfig();
        config.setOtaConfig(ota);
        QNBleDevice wsp = device(api, 140, 131, 0);
        // The OTA file bytes and version reach the WSP scale's OTA info unchanged.
        api.connectWspDevice(wsp, config, res);
        WspOTAInfo info = ScaleWspBleService.getConnection().getScale().getWspOTAInfo();
        assertArrayEquals(new byte[]{1, 2, 3}, info.getOTAData());
        assertEquals(2, info.getOTAVer());

        for (String action : new String[]{"action_ota_start", "action_ota_upgrading", "action_ota_progress",
                "action_ota_completed", "action_ota_failed", "com.qingniu.ble.BROADCAST_ERROR"}) {
            // Every broadcast carries all three extras, and each callback reads only its own:
            // progress 50, failure code 7 and error 3.
            send(new Intent(action).putExtra("com.qingniu.ota.EXTRA_PROGRESS", 50)
                    .putExtra("com.qingniu.ota.EXTRA_ERROR_CODE", 7).putExtra("com.qingniu.ble.EXTRA_ERROR_CODE", 3));
        }
        // Six broadcasts give seven callbacks, because the general error broadcast is reported
        // both as onConnectError and as onOTAError.
        assertEquals(Arrays.asList("onOTAStart", "onOTAUpgrading", "onOTAProgress", "onOTACompleted", "onOTAFailed",
                "onConnectError", "onOTAError"), heard);
        assertArrayEquals(new Object[]{wsp, 50}, args.get("onOTAProgress"));
        assertArrayEquals(new Object[]{wsp, 7}, args.get("onOTAFailed"));
        assertArrayEquals(new Object[]{wsp, 3}, args.get("onOTAError"));
    }
}
