/*
 * Exposes a singleton entry point through which an app initializes the SDK, scans for devices,
 * connects scales, a kitchen scale and a tape ruler, and receives results through listeners.
 * Initialization reads a packed config file or string and checks the app id and package name; it
 * may also refresh the file over the network. Only a successful check sets the static
 * sdkInitialized flag that most other entry points require. Listener setters register local
 * broadcast receivers, and connect methods record currentDevice and currentUser on those receivers
 * before starting the service chosen by device type. Most calls answer a QNResultCallback and also
 * store their outcome in the static checkStatus.
 */
package com.qn.device.out;

import sdk.core.internal.config.ConfigManager;
import sdk.core.internal.config.UnitConverter;
import sdk.core.internal.receiver.BluetoothStateReceiver;
import sdk.core.internal.receiver.ConnectionReceiver;
import sdk.core.internal.receiver.DiscoveryReceiver;
import sdk.core.internal.receiver.RulerReceiver;
import sdk.core.internal.util.AppConfig;
import sdk.core.internal.util.BaseAsyncTask;
import sdk.core.internal.util.CoordinateUtil;
import sdk.core.internal.util.AlgorithmUtil;
import sdk.core.internal.util.DateUtil;
import sdk.core.internal.util.FileDataParser;
import sdk.core.internal.util.FileStore;
import sdk.core.internal.util.HttpClient;
import sdk.core.internal.util.PrefStore;
import sdk.core.internal.util.ResultFormatter;
import sdk.core.internal.util.ScanFilter;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.heightscale.ble.HeightScaleBleService;
import com.qingniu.qnble.scanner.BleScanService;
import com.qingniu.qnble.scanner.ScanConfig;
import com.qingniu.qnble.scanner.ScanConfigManager;
import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.qnble.utils.QNExternalLogListener;
import com.qingniu.qnble.utils.QNExternalLogManager;
import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.config.ScaleConfigManager;
import com.qingniu.scale.config.WspUserDeleteConfig;
import com.qingniu.scale.decoder.AdvertiseStatusCallback;
import com.qingniu.scale.decoder.utils.UnitTransform;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.ble.ScaleFoodietManager;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.measure.broadcast.QNAdvertiseManager;
import com.qingniu.scale.measure.broadcast.ScaleBroadcastService;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleConfig;
import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.model.VaCustomConfig;
import com.qingniu.scale.model.WSPWiFIInfo;
import com.qingniu.scale.model.WspOTAInfo;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qingniu.scale.wsp.ble.ScaleNewWspService;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qingniu.scale.wsp.model.send.VisitUser;
import com.qingniu.tape.ble.TapeBleService;
import com.qingniu.tape.model.TapeUser;
import com.qn.device.bean.FileData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNAreaType;
import com.qn.device.constant.QNBLEState;
import com.qn.device.constant.QNUnit;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNBleKitchenDataListener;
import com.qn.device.listener.QNBleOTAListener;
import com.qn.device.listener.QNBleProtocolDelegate;
import com.qn.device.listener.QNBleRulerListener;
import com.qn.device.listener.QNBleStateListener;
import com.qn.device.listener.QNLogListener;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.listener.QNScaleDataListener;
import com.yl.pack.YLPacker;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing QNUnit lets WEIGHT_UNIT_KG be used unqualified as the fallback unit whenever
 * ConfigManager holds no QNConfig.
 */
public class QNBleApi implements QNUnit {
    /**
     * Scan identifier that startBleDeviceDiscovery passes to BleScanService.startScan.
     */
    public static final String SCAN_ID = "qn-sdk-scan";
    /**
     * Static gate read by most public entry points. Only verifyPackageName sets it true, and
     * checkAppId resets it to false at the start of every check, so a failed re-initialization
     * also disables calls that an earlier successful init had allowed.
     */
    static boolean sdkInitialized = false;
    /**
     * Application context taken on the first getInstance call; receivers, services, preferences
     * and file access all go through it.
     */
    private Context appContext;
    private String appId;

    /**
     * Device and user of the latest connect or buildProtocolHandler call. setDataListener passes
     * them to new receivers, the user-scale calls read them, and disconnectByMac clears
     * currentDevice 200 ms after a disconnect.
     */
    private QNUser currentUser;
    private QNBleDevice currentDevice;

    /**
     * discoveryReceiver is non-null only while a discovery listener is installed;
     * startBleDeviceDiscovery needs both fields set.
     */
    private QNBleDeviceDiscoveryListener discoveryListener;
    private DiscoveryReceiver discoveryReceiver;
    private ConnectionReceiver connectionReceiver;
    private DataReceiver dataReceiver;
    private ScaleReceiver scaleReceiver;
    private BluetoothStateReceiver bluetoothStateReceiver;
    private OtaReceiver otaReceiver;
    private KitchenReceiver kitchenReceiver;

    /**
     * Stores the time of the last successful config request, keyed by the app id string itself.
     */
    private PrefStore prefStore;

    /**
     * MACs handed to WifiRegisterTask; registerWiFiBleDevice answers OK without a request when the
     * device's MAC is already in this list.
     */
    private List<String> registeredMacs = new ArrayList<>();
    /**
     * Runs the delayed disconnect completion and is passed to DiscoveryReceiver.
     */
    private ContextHandler handler;

    /**
     * Package names split from the config file's comma-separated list; checkAppId accepts any
     * package while this list is empty.
     */
    private List<String> allowedPackages = new ArrayList<>();
    /**
     * Title and content set by setNotificationInfo are only stored on this instance.
     */
    private String notificationTitle = "";
    private String notificationContent = "";

    /**
     * Last WiFi settings built by connectWspDevice or connectUserScaleDevice; they are also placed
     * on the BleScale handed to the service.
     */
    private WSPWiFIInfo wifiInfo;
    private  RulerReceiver rulerReceiver;
    /**
     * Kitchen device of the last connectBleKitchenDevice call; disconnectByMac compares MACs
     * against it before anything else.
     */
    private QNBleKitchenDevice kitchenDevice;
    /**
     * Static outcome of the last check, shared by all calls. It starts as ERROR_NOT_INIT_SDK, so a
     * call that replays it before any init reports that code.
     */
    static CheckStatus checkStatus = CheckStatus.ERROR_NOT_INIT_SDK;

    /**
     * Callback for the file-based initSdk overloads; InitTask reads it from this instance rather
     * than receiving it as a parameter, so it must be set before the task is executed.
     */
    private QNResultCallback initCallback;

    /**
     * Runs once per process through InstanceHolder. It installs a fresh QNConfig so that
     * ConfigManager.getConfig has a value before any caller supplies one.
     */
    private QNBleApi(Context context) {
        appContext = context.getApplicationContext();
        handler = new ContextHandler(context.getApplicationContext());
        prefStore = PrefStore.getInstance(context.getApplicationContext());
        ConfigManager.getInstance().setConfig(new QNConfig());
    }

    /**
     * The context matters only on the first call; every later call returns the same instance
     * whatever context it passes.
     */
    public static QNBleApi getInstance(Context context) {
        InstanceHolder.createInstance(context.getApplicationContext());
        return InstanceHolder.instance;
    }

    @SuppressLint("StaticFieldLeak")
    private static class InstanceHolder {
        private static QNBleApi instance;

        private static void createInstance(Context context) {
            if (instance == null) {
                instance = new QNBleApi(context);
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so posted Runnables such as the delayed
     * disconnect completion run on the Looper of the thread that first called getInstance. The
     * weak reference lets handleMessage return early once the context is gone.
     */
    private static class ContextHandler extends Handler {
        private final WeakReference<Context> contextRef;

        public ContextHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextRef.get();
            if (context == null) return;
        }
    }

    /**
     * Connection events arrive as local broadcasts. Adapter state is a system broadcast, so it is
     * registered on appContext, and setBleStateListener unregisters it there. A receiver already
     * registered is kept, so a later init does not register a second one.
     */
    private void registerBroadcastReceivers() {
        // The connection receiver is created here rather than in a setter. For that reason
        // setBleConnectionChangeListener and connectDevice can only attach a listener, device or
        // WiFi config to it after initSdk has run.
        if (connectionReceiver == null) {
            connectionReceiver = new ConnectionReceiver();
            IntentFilter connectionIntentFilter = new IntentFilter();
            connectionIntentFilter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
            connectionIntentFilter.addAction("com.qingniu.ble.BROADCAST_ERROR");
            connectionIntentFilter.addAction("com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED");
            connectionIntentFilter.addAction("com.qingniu.ble.BROADCAST_ON_START_INTERACTING");
            connectionIntentFilter.addAction("com.qingniu.ble.DEVICE_READY");
            connectionIntentFilter.addAction("com.qingniu.ble.BROADCAST_CONNECT_OUTTIME");
            LocalBroadcastManager.getInstance(appContext).registerReceiver(connectionReceiver, connectionIntentFilter);
        }

        if (bluetoothStateReceiver == null) {
            bluetoothStateReceiver = new BluetoothStateReceiver();
            IntentFilter bluetoothStateIntentFilter = new IntentFilter();
            bluetoothStateIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            appContext.registerReceiver(bluetoothStateReceiver, bluetoothStateIntentFilter);
        }
    }

    /**
     * Called only from setDataListener, right after dataReceiver is replaced. Both this filter and
     * the scale filter include the connection-state action, so each receiver sees connection
     * changes alongside its own events.
     */
    private void registerDataReceivers() {
        IntentFilter dataIntentFilter = new IntentFilter();
        dataIntentFilter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        dataIntentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
        dataIntentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
        dataIntentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_STORE_DATA");
        dataIntentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA");
        dataIntentFilter.addAction("com.qingniu.heightscale.ACTION_MEASURE_HEIGHT_FAIL");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(dataReceiver, dataIntentFilter);
    }

    /**
     * Scale-management results go to scaleReceiver: serial number, user register, delete and
     * visit, sync completion, bow location and serial, reset, identify-weight and user-config
     * results. setDataListener builds it with the same listener as dataReceiver, so one
     * QNScaleDataListener sees both streams.
     */
    private void registerScaleReceivers() {
        IntentFilter scaleIntentFilter = new IntentFilter();
        scaleIntentFilter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        scaleIntentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_SN");
        scaleIntentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_REGISTER_DATA");
        scaleIntentFilter.addAction("com.qingniu.scale.constant.BROADCAST_VA_USER_REGISTER_DATA");
        scaleIntentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_DELETE_DATA");
        scaleIntentFilter.addAction("com.qingniu.scale.constant.BROADCAST_VA_USER_DELETE_DATA");
        scaleIntentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_DEFINED_DELETE_DATA");
        scaleIntentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_VISIT_DATA");
        scaleIntentFilter.addAction("com.qingniu.scale.constant.BROADCAST_VA_USER_VISIT_DATA");
        scaleIntentFilter.addAction("com.qingniu.scale.constant.BROADCAST_ON_SYNC_USER_INFO_COMPLETE");
        scaleIntentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_LOCATION");
        scaleIntentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_SN");
        scaleIntentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_RESET_RESULT");
        scaleIntentFilter.addAction("com.qingniu.scale.constant.BROADCAST_UPDATE_IDENTIFY_WEIGHT_RESULT");
        scaleIntentFilter.addAction("com.qingniu.scale.constant.BROADCAST_SET_USER_SCALE_CONFIG_RESULT");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(scaleReceiver, scaleIntentFilter);
    }

    /**
     * Reads the config file and passes its text to decodeFileData. An invalid path or blank
     * content ends with ERROR_FIRST_DATA_FILE_URI through the callback. verifyDataFile is false
     * for a path given to initSdk and true when fetchDataFile re-reads its local copy, which
     * changes how decodeFileData treats the content.
     */
    private void initFromFile(@NonNull String firstDataFilePath, boolean verifyDataFile, QNResultCallback callback) {
        if (!FileStore.isFileValid(appContext, firstDataFilePath)) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.1", "initSdk--初始化文件地址错误,firstDataFilePath:" + firstDataFilePath);
            checkStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }
        // The regex \n removes every newline, so a file wrapped over several lines unpacks as one
        // string; e.g. "ab\ncd " becomes "abcd".
        String fileData = FileStore.readFile(appContext, firstDataFilePath).replaceAll("\\n", "").trim();
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.1", "initSdk--初始化文件读取数据:" + fileData + "；isLocal：" + verifyDataFile);
        if (fileData == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.1", "initSdk--初始化文件地址错误");
            checkStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        } else if (fileData.isEmpty()) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.1", "initSdk--初始化文件读取数据异常,数据为空");
            checkStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }
        decodeFileData(fileData, verifyDataFile, callback);
    }

    /**
     * Unpacks and parses the text into FileData, then takes one of three outcomes. An outdated or
     * foreign local copy falls back to verifyPackageName with the state already loaded. An app id
     * or package mismatch fails. Otherwise the FileData becomes AppConfig's, its package list
     * replaces allowedPackages, and verification follows.
     */
    private void decodeFileData(String fileData, boolean verifyDataFile, QNResultCallback callback) {
        // The same unpack step is applied to server responses in fetchDataFile and to hmacValue in
        // generateScaleData.
        String data = YLPacker.unpack(fileData);
        QNLogUtils.companyLog("QNBleApi-qnsdkX-2.8.1", "decodeFileData：" + data);
        FileData fd = FileDataParser.parse(data);
        // A null parse result ends initialization with ERROR_INIT_FILE; sdkInitialized is not
        // touched on this path.
        if (fd == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "decodeFileData--解析出来的数据异常：" + data);
            checkStatus = CheckStatus.ERROR_INIT_FILE;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }
        QNLogUtils.companyLog("QNBleApi-qnsdkX-2.8.1", "decodeFileData--fileData：" + fd.toString());
        // Applies only to the local copy re-read by fetchDataFile. When AppConfig's update
        // timestamp is newer than the copy's, or the copy's app id differs from AppConfig.appId,
        // the copy is not applied and verifyPackageName judges the data already loaded. E.g.
        // AppConfig.updateTimeStamp 200 against a copy stamped 150 takes this branch.
        if (verifyDataFile && (AppConfig.updateTimeStamp > fd.getUpdateTimeStamp() || !AppConfig.appId.equals(fd.getAppId()))) {
            verifyPackageName(callback);
            return;
        } else if (!appId.equalsIgnoreCase(fd.getAppId())) {
            checkStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        } else if (!TextUtils.isEmpty(fd.getPackageNameArray()) && !fd.getPackageNameArray().contains(appContext.getPackageName())) {
            checkStatus = CheckStatus.ERROR_PACKAGE_NAME;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }
        AppConfig.setFileData(fd);
        // Network verification happens only for a file read from the caller's path whose server
        // type is 0. The copy re-read by fetchDataFile has verifyDataFile true, so it never
        // triggers a second fetch, which ends the recursion through initFromFile.
        boolean bCloudCheck = fd.getServerType() == 0 && !verifyDataFile;
        // The list is rebuilt from scratch so packages from an earlier init do not remain. An
        // empty or missing list leaves it empty, which checkAppId treats as allowing any package.
        allowedPackages.clear();
        if (!TextUtils.isEmpty(fd.getPackageNameArray()))
            allowedPackages.addAll(Arrays.asList(fd.getPackageNameArray().split(",")));
        if (bCloudCheck) {
            QNLogUtils.log("decodeFileData--联网检查配置文件合法性");
            // verifyPackageName answers the callback first with the file's own result, and
            // fetchDataFile answers it again after its request or local fallback, so one initSdk
            // call can deliver two results.
            verifyPackageName(callback);
            fetchDataFile(appId, callback);
        } else {
            verifyPackageName(callback);
            QNLogUtils.log("decodeFileData--离线检查配置文件合法性");
        }
    }

    /**
     * Runs checkAppId and turns its status into sdkInitialized. On success it also installs a
     * default ScanConfig before calling back. A null callback is tolerated here, and the status is
     * still kept in checkStatus.
     */
    private void verifyPackageName(QNResultCallback callback) {
        checkAppId(appId);
        if (checkStatus.equals(CheckStatus.OK)) {
            ScanConfigManager.getInstance().setConfig(ScanConfig.builder().build());
            sdkInitialized = true;
            if (callback != null) {
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            }
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.1", "包名校验成功");
        }
        else {
            sdkInitialized = false;
            if (callback != null) {
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            }
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.1", "包名校验失败：" + checkStatus.getMsg());
        }
    }

    /**
     * Requests a fresh config for the app id at most once per 30 minutes, measured from the time
     * prefStore holds under the app id. A successful response is written to the local file and
     * re-read through initFromFile with verifyDataFile true. Any failure falls back to the local
     * copy, or to verifyPackageName when no copy was ever written.
     */
    private void fetchDataFile(final String qnAppId, final QNResultCallback callback) {
        long lastRequestTime = prefStore.getLong(qnAppId, 0L);
        // With no stored time the default 0 makes durTime the whole current epoch milliseconds,
        // far above 1,800,000, so the first call always requests. A call 10 minutes (600,000 ms)
        // after a success reuses the local file.
        long durTime = System.currentTimeMillis() - lastRequestTime;
        // 距上次请求不足30分钟时直接使用本地文件
        if (durTime < 1800000L) {
            initFromFile(FileStore.getLocalFilePath(appContext), true, callback);
            return;
        }
        try {
            // A blocking request; on the file-based initSdk path it is reached from InitTask's
            // doInBackground.
            String data = HttpClient.requestConfig(qnAppId);
            String resultData = YLPacker.unpack(data);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "请求结果:", resultData);
            JSONObject jo = new JSONObject(resultData);
            String retCode = jo.getString("code");
            // Code 50000 ends with ERROR_INVALIDATE_APP_ID without touching the local copy. Code
            // 20001 is thrown into the catch below, so it behaves like a network failure and falls
            // back to the local file.
            if (retCode.equalsIgnoreCase("50000")) {
                checkStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                return;
            } else if (retCode.equalsIgnoreCase("20001")) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "请求服务器数据时，服务器提示频繁");
                throw new Exception("请求服务器数据时，服务器提示频繁");
            }
            // The request time is saved before the write, so a failed write still suppresses new
            // requests for 30 minutes while the catch falls back to whatever local copy exists.
            prefStore.putLong(qnAppId, System.currentTimeMillis());
            if (!FileStore.writeLocalFile(appContext, data)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "写文件到本地时出错");
                throw new Exception("写文件到本地时出错");
            } else {
                initFromFile(FileStore.getLocalFilePath(appContext), true, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "请求异常" + e.getLocalizedMessage());
            // With no local copy, verification uses the FileData and package list that
            // decodeFileData already applied from the caller's file.
            if (!FileStore.hasLocalFile(appContext)) {
                QNLogUtils.log("QNBleApi-qnsdkX-2.8.1", "在线模式，请求设备信息没有成功过；initSdk--" + e.toString());
                verifyPackageName(callback);
                return;
            }
            initFromFile(FileStore.getLocalFilePath(appContext), true, callback);
        }
    }

    /**
     * Resets sdkInitialized, then sets checkStatus from two tests. appId must equal
     * AppConfig.appId exactly, and null fails. The app's package must equal one allowedPackages
     * entry unless that list is empty. E.g. entries "com.x" and "com.y" with package com.y give
     * OK; package com.z gives ERROR_PACKAGE_NAME.
     */
    private void checkAppId(String qnAppId) {
        sdkInitialized = false;
        String internalAppId = AppConfig.appId;
        if (qnAppId == null || !qnAppId.equals(internalAppId)) {
            checkStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            return;
        }
        if (allowedPackages.isEmpty()) {
            checkStatus = CheckStatus.OK;
            return;
        }
        String currentPackage = appContext.getPackageName();
        for (String allowedPackage : allowedPackages) {
            if (allowedPackage.equals(currentPackage)) {
                checkStatus = CheckStatus.OK;
                return;
            }
        }
        checkStatus = CheckStatus.ERROR_PACKAGE_NAME;
    }

    /**
     * Starts an extra advertisement carrying the configured unit, converted by
     * UnitTransform.bleToBroadcast. It is skipped below API 21 (LOLLIPOP), which has no BLE
     * advertising API. Both status callbacks are empty, so the result the caller receives does not
     * depend on whether advertising started.
     */
    private void startEnhancedAdvertise(QNConfig config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "发送增强广播");
            QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
                @Override
                public void onStartSuccess() {
                }

                @Override
                public void onStartFailure() {

                }
            }).advertise(appContext, "00:00:00:00:00:00", "0000",
                    UnitTransform.bleToBroadcast(config.getUnit()));
        }
    }

    /**
     * Stops the advertisement under the same API 21 guard; stopBleDeviceDiscovery calls it when
     * the config's enhance flag is set.
     */
    private void stopEnhancedAdvertise() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
                @Override
                public void onStartSuccess() {

                }

                @Override
                public void onStartFailure() {

                }
            }).stop(appContext);
        }
    }

    /**
     * Checks, in order, BLE support, an enabled adapter and, unless skipped, location permission.
     * The first failure stores its status, answers the callback and returns false. A disabled
     * location service only logs, so scanning proceeds. On true the callback has not been called,
     * so each caller must report its own result.
     */
    private boolean checkBleEnvironment(@NonNull QNResultCallback callback) {
        if (!BleUtils.isSupportBLE(appContext)) {
            checkStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "checkBle--不支持蓝牙BLE");
            return false;
        }
        if (!BleUtils.isEnable(appContext)) {
            checkStatus = CheckStatus.ERROR_BLUETOOTH_CLOSED;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "checkBle--没有开启蓝牙");
            return false;
        }
        QNConfig initQNConfig = ConfigManager.getInstance().getConfig();
        // The location checks are skipped when the config says so, and always in Android 12 mode.
        boolean notCheckGps = initQNConfig != null && initQNConfig.isNotCheckGPS();
        if (BleUtils.isRunOnAndroid12Mode(appContext)){
            notCheckGps = true;
        }
        if (!notCheckGps) {
            if (!BleUtils.hasLocationPermission(appContext)) {
                checkStatus = CheckStatus.ERROR_LOCATION_PERMISSION;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "checkBle--没有定位权限");
                return false;
            }
            if (!BleUtils.isLocationOpen(appContext)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "checkBle--没有开启定位功能，可能导致扫描不到设备");
            }
        }
        return true;
    }

    /**
     * Routes by mac: the kitchen device's, then the ruler's; any other mac goes to currentDevice.
     */
    private void disconnectByMac(String mac, QNResultCallback callback) {
        // Kitchen and ruler disconnects do not consult currentDevice, yet they still reach the
        // delayed block below that clears it.
        if (kitchenDevice != null && mac.equals(kitchenDevice.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "disconnectDevice--断开蓝牙厨房秤的连接");
            ScaleFoodietManager.getInstance(appContext).stopConnect();
        } else if (rulerReceiver != null && rulerReceiver.getDevice() != null && mac.equals(rulerReceiver.getDevice().getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "disconnectDevice--断开围度尺的连接");
            TapeBleService.stop(appContext);
        } else {
            // Having nothing to disconnect counts as success and is answered at once, without the
            // 200 ms delay.
            if (currentDevice == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "disconnectDevice--还没有设置连接设备就调用断开连接");
                checkStatus = CheckStatus.OK;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                return;
            }
            if (!mac.equals(currentDevice.getMac())) {
                checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "disconnectDevice--设置断开的设备不是当前连接的设备");
                return;
            }
            // The stop call must match the service connectDevice started for the same type and
            // flags; e.g. a non one-to-one type 120 device was started through
            // ScaleBroadcastService, so only that service is stopped. The last branch stops three
            // services because it covers the remaining cases, including one-to-one devices started
            // through the broadcast service.
            if (currentDevice.getDeviceType() == 120 && !currentDevice.getOneToOne()) {
                ScaleBroadcastService.stop(appContext);
            } else if (currentDevice.getDeviceType() == 140) {
                if (currentDevice.isVaScale())
                    ScaleVAManagerService.getInstance(appContext).stopConnect();
                else
                    ScaleWspBleService.stop(appContext);
            } else if (currentDevice.getDeviceType() == 160) {
                HeightScaleBleService.stop(appContext);
            } else {
                ScaleBleService.stop(appContext);
                ScaleBroadcastService.stop(appContext);
                ScaleFoodietManager.getInstance(appContext).stopConnect();
            }
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "disconnectDevice方法调用");
        // Completion is posted 200 ms after the stop calls, and only then is currentDevice cleared
        // and OK reported. currentDevice stays set during the delay and is cleared whatever it
        // holds when the runnable runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentDevice = null;
                checkStatus = CheckStatus.OK;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            }
        }, 200);
    }

    /**
     * 初始化SDK
     *
     * @param contropanelAppId           appId，必传
     * @param preInitFirstData          初始化文件路径（必填）
     * @param qnResultCallback          初始化结果回调
     */
    public void initSdk(@NonNull String contropanelAppId, @NonNull String preInitFirstData, @NonNull QNResultCallback qnResultCallback) {
        // Validates arguments before touching state: a null callback returns silently, while a
        // null app id, a null path or missing BLE support is reported at once. The app id is then
        // stored, also into BleScaleData.NOW_APP_ID, before InitTask reads the file.
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "initSdk--callback为null");
            return;
        } else if (contropanelAppId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "initSdk--appId为null");
            checkStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        } else if (preInitFirstData == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "initSdk--firstDataFile为null");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        } else if (!BleUtils.isSupportBLE(appContext)) {
            checkStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        appId = contropanelAppId;
        BleScaleData.NOW_APP_ID = appId;
        try {
            // initCallback is assigned before execute because the task reads it from this instance
            // when it runs.
            initCallback = qnResultCallback;
            new InitTask(this).execute(preInitFirstData);
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "读取文件数据异常：" + e.toString());
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
        }

        // Runs even when starting the task threw, so connection and adapter receivers exist after
        // any call that passed the argument checks.
        registerBroadcastReceivers();
    }

    /**
     * Carries the path into doInBackground, which runs initFromFile with verifyDataFile false and
     * the stored initCallback. An empty path or a missing callback makes it return without
     * reporting anything.
     */
    private static class InitTask extends BaseAsyncTask<QNBleApi, String, Void> {

        public InitTask(QNBleApi target) {
            super(target);
        }

        @Override
        protected void onPreExecute(QNBleApi target) {
        }

        @Override
        protected Void doInBackground(QNBleApi target, String... trings) {
            String preInitFirstData = trings[0];
            if (TextUtils.isEmpty(preInitFirstData) || null == target.initCallback) {
                QNLogUtils.logAndWrite("QNAsyncTask", "doInBackground中数据异常:" + preInitFirstData);
                return null;
            }
            target.initFromFile(trings[0], false, target.initCallback);
            return null;
        }

        @Override
        protected void onPostExecute(QNBleApi target, Void result) {
            // Dropping the callback once the task ends keeps this instance from holding the
            // caller's callback.
            target.initCallback = null;
        }
    }

    /**
     * 初始化SDK
     *
     * @param contropanelAppId           appId，必传
     * @param preInitFirstDataPath          初始化文件路径
     * @param qnResultCallback          初始化结果回调
     */
    public void initSdk(@NonNull String contropanelAppId, @NonNull URI preInitFirstDataPath, @NonNull QNResultCallback qnResultCallback) {
        // Uses the same argument checks and InitTask path as the String overload and differs only
        // in how the file is located.
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "initSdk--callback为null");
            return;
        } else if (contropanelAppId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "initSdk--appId为null");
            checkStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        } else if (preInitFirstDataPath == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "initSdk--uri为null");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        } else if (!BleUtils.isSupportBLE(appContext)) {
            checkStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.1", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        appId = contropanelAppId;
        try {
            // new File(URI) throws IllegalArgumentException for a URI that is not an absolute
            // file: URI. The catch reports that as ERROR_ILLEGAL_ARGUMENT, and the receivers are
            // still registered below.
            File mFile = new File(preInitFirstDataPath);
            String preInitFirstData = mFile.getAbsolutePath();
            initCallback = qnResultCallback;
            new InitTask(this).execute(preInitFirstData);
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "uri异常：" + e.toString());
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
        }
        registerBroadcastReceivers();
    }

    /**
     * 初始化SDK
     *
     * @param contropanelAppId           appId，必传
     * @param preInitFirstDataString          初始化文件字符串
     * @param qnResultCallback          初始化结果回调
     */
    public void initSdk(String contropanelAppId, String preInitFirstDataString, boolean isVerifyDataFile, QNResultCallback qnResultCallback) {
        // Takes the packed config content itself and does all work on the calling thread: unpack,
        // parse, app id and package checks, AppConfig.setFileData, then verifyPackageName. No
        // network refresh is attempted, so the server type in the content is not consulted.
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "initSdk--callback为null");
            return;
        } else if (contropanelAppId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "initSdk--appId为null");
            checkStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        } else if (TextUtils.isEmpty(preInitFirstDataString)) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.1", "initSdk--fileContent为null");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }else if (!BleUtils.isSupportBLE(appContext)) {
            checkStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        appId = contropanelAppId;
        initCallback = qnResultCallback;

        // Newlines and outer whitespace are removed as in initFromFile, so content copied from a
        // file behaves the same as the file itself.
        String data = YLPacker.unpack(preInitFirstDataString.replaceAll("\\n", "").trim());
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.1", "decodeFileData：" + data);
        FileData fd = FileDataParser.parse(data);
        if (fd == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "decodeFileData--解析出来的数据异常：" + data);
            checkStatus = CheckStatus.ERROR_INIT_FILE;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        } else if (!appId.equalsIgnoreCase(fd.getAppId())) {
            checkStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "decodeFileData--APPID异常："+ fd.getAppId());
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        } else if (!TextUtils.isEmpty(fd.getPackageNameArray()) && !fd.getPackageNameArray().contains(appContext.getPackageName())) {
            checkStatus = CheckStatus.ERROR_PACKAGE_NAME;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "decodeFileData--包名异常：");
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }
        AppConfig.setFileData(fd);
        verifyPackageName(qnResultCallback);
        // Reached even when verifyPackageName reported a failure; only the earlier returns skip
        // registration.
        registerBroadcastReceivers();
    }

    /**
     * 开启扫描设备
     *
     * @param qnResultCallback 回调
     */
    public void startBleDeviceDiscovery(@NonNull QNResultCallback qnResultCallback) {
        // Requires init and a listener from setBleDeviceDiscoveryListener. Both the listener and
        // its receiver must be set, so clearing the listener with null blocks scanning. After
        // checkBleEnvironment passes, it may start the enhanced advertisement, picks the GPS flag,
        // starts the scan service and reports OK.
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "startBleDeviceDiscovery--callback为null");
            return;
        } else if (!sdkInitialized) {
            checkStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "startBleDeviceDiscovery" + "还未初始化就调用了此方法");
            return;
        } else if (discoveryListener == null || discoveryReceiver == null) {
            qnResultCallback.onResult((checkStatus = CheckStatus.ERROR_MISS_DISCOVERY_LISTENER).getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "startBleDeviceDiscovery--但是没有设置扫描监听");
            return;
        }
        if (checkBleEnvironment(qnResultCallback)) {
            boolean notCheckGps = false;
            // The GPS flag is computed again because checkBleEnvironment returns only a boolean.
            // The same rule applies: the config flag, forced true in Android 12 mode.
            QNConfig initQNConfig = ConfigManager.getInstance().getConfig();
            if (initQNConfig != null) {
                notCheckGps = initQNConfig.isNotCheckGPS();
                if (initQNConfig.isEnhanceBleBroadcast())
                    startEnhancedAdvertise(initQNConfig);
            }
            if (BleUtils.isRunOnAndroid12Mode(appContext)) {
                //android12 走没有传Glp权限的模式
                notCheckGps = true;
            }
            // OK means the scan service start was requested; discovered devices and scan state
            // then arrive through DiscoveryReceiver's actions.
            BleScanService.startScan(appContext, SCAN_ID, notCheckGps);
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.1", "startBleDeviceDiscovery--开始蓝牙扫描");
            checkStatus = CheckStatus.OK;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
        } else {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "startBleDeviceDiscovery--蓝牙检测未通过，未开启扫描");
        }
    }

    /**
     * 设置广播监听
     *
     * @param discoveryListener 广播监听
     */
    public void setBleDeviceDiscoveryListener(QNBleDeviceDiscoveryListener discoveryListener) {
        // A null listener stops the scan through the receiver and unregisters it, but leaves
        // discoveryListener set; because startBleDeviceDiscovery also checks the receiver,
        // scanning stays blocked until a new listener is given. A non-null listener always gets a
        // new DiscoveryReceiver, with the old one unregistered first so events are not delivered
        // twice.
        if (discoveryListener == null) {
            if (discoveryReceiver != null) {
                discoveryReceiver.stopScan();
                try {
                    // Any exception from unregistering is printed and ignored, so the listener
                    // change always proceeds.
                    LocalBroadcastManager.getInstance(appContext).unregisterReceiver(discoveryReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                discoveryReceiver = null;
            }
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener为null");
            return;
        } else {
            if (this.discoveryReceiver != null) {
                try {
                    LocalBroadcastManager.getInstance(appContext).unregisterReceiver(this.discoveryReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        this.discoveryListener = discoveryListener;
        // Besides the listener, the receiver gets handler and appContext. Its filter covers device
        // appearance, scan start, scan stop and scan failure.
        this.discoveryReceiver = new DiscoveryReceiver(discoveryListener, handler, appContext);
        IntentFilter discoveryIntentFilter = new IntentFilter();
        discoveryIntentFilter.addAction("action_device_appear");
        discoveryIntentFilter.addAction("action_start_scan");
        discoveryIntentFilter.addAction("action_stop_scan");
        discoveryIntentFilter.addAction("action_scan_fail");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(this.discoveryReceiver, discoveryIntentFilter);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener成功");
    }

    /**
     * 设置围度尺扫描监听
     *
     * @param rulerListener 广播监听
     */
    public void setBleRulerListener(QNBleRulerListener rulerListener) {
        // Replaces the ruler receiver on every call, a null listener included, so
        // connectRulerDevice finds a receiver once this has been called at all. The old receiver
        // is removed through LocalBroadcastManager, while the new one registers itself through
        // RulerReceiver.register.
        if (rulerReceiver != null)
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(rulerReceiver);
        rulerReceiver = new RulerReceiver();
        rulerReceiver.setListener(rulerListener);
        rulerReceiver.register(appContext);
    }

    /**
     * 停止扫描设备
     */
    public void stopBleDeviceDiscovery(QNResultCallback qnResultCallback) {
        // Once a connect call has set currentDevice, the scan is not stopped here. For device
        // types 124, 121, 120 and 123 with a listener set, the listener gets onStopScan and the
        // callback is answered; other types return without a callback. Without a current device
        // the receiver's scan is stopped. The status reported is whatever checkStatus last held,
        // not a fresh OK.
        QNConfig initQNConfig = ConfigManager.getInstance().getConfig();
        if (initQNConfig != null && initQNConfig.isEnhanceBleBroadcast()) {
            stopEnhancedAdvertise();
        }
        if (currentDevice != null) {
            if (discoveryListener != null)
                if (currentDevice.getDeviceType() == 124
                        || currentDevice.getDeviceType() == 121
                        || currentDevice.getDeviceType() == 120
                        || currentDevice.getDeviceType() == 123
                ) {
                    discoveryListener.onStopScan();
                    if (qnResultCallback != null)
                        qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                }
            return;
        } else {
            if (discoveryReceiver != null) {
                discoveryReceiver.stopScan();
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "stopBleDeviceDiscovery--停止蓝牙扫描");
            }
        }
        if (qnResultCallback == null){
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "stopBleDeviceDiscovery--callback==null");
            return;
        }
        qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
    }

    /**
     * 设置蓝牙连接状态回调监听
     *
     * @param connectionChangeListener 蓝牙连接状态回调监听
     */
    public void setBleConnectionChangeListener(QNBleConnectionChangeListener connectionChangeListener) {
        // Attaches the listener to the receiver created by initSdk and gives it currentDevice, so
        // it must follow a successful init. A null listener is ignored rather than clearing the
        // old one, and no path reports anything to the caller.
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "setBleConnectionChangeListener--手机设备不支持蓝牙BLE");
            return;
        } else if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "setBleConnectionChangeListener--" + "还未初始化就调用了此方法");
            return;
        } else if (connectionChangeListener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "setBleConnectionChangeListener--listener==null");
            return;
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "setBleConnectionChangeListener--设置连接状态监听");
        if (connectionReceiver != null) {
            connectionReceiver.setListener(connectionChangeListener);
            connectionReceiver.setDevice(currentDevice);
        }
    }

    /**
     * Unsupported BLE or a missing permission is pushed to the listener at once, and nothing is
     * attached. A null listener unregisters the system receiver from appContext, where
     * registerBroadcastReceivers registered it; a listener set before init registers it here.
     */
    public void setBleStateListener(QNBleStateListener bleStateListener) {
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "setBleStateListener--手机设备不支持蓝牙BLE");
            if (bleStateListener != null)
                bleStateListener.onBleSystemState(QNBLEState.Unsupported);
            return;
        } else if (!BleUtils.hasBlePermission(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "setBleStateListener--手机未打开蓝牙权限");
            if (bleStateListener != null)
                bleStateListener.onBleSystemState(QNBLEState.Unauthiorized);
            return;
        } else if (bleStateListener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "setBleStateListener--listener==null");
            if (bluetoothStateReceiver != null) {
                appContext.unregisterReceiver(bluetoothStateReceiver);
                bluetoothStateReceiver = null;
            }
            return;
        }
        if (bluetoothStateReceiver == null) {
            bluetoothStateReceiver = new BluetoothStateReceiver();
            appContext.registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
        // The receiver is reused across calls, so later calls only swap its listener.
        bluetoothStateReceiver.setListener(bleStateListener);
    }

    /**
     * 设置蓝牙设备测量数据回调监听
     *
     * @param dataListener 蓝牙设备测量数据回调监听
     */
    public void setDataListener(QNScaleDataListener dataListener) {
        // Replaces both the data and the scale receivers with new ones built from the current
        // device and user, so a listener set after a connect still gets that device's events. A
        // null listener unregisters both, after which the connect methods and buildProtocolHandler
        // fail with ERROR_MISS_DATA_LISTENER. No init check is made, so this may be called before
        // initSdk.
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "setDataListener--手机设备不支持蓝牙BLE");
            return;
        } else if (dataListener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "setDataListener--listener==null");
            if (dataReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(dataReceiver);
                dataReceiver = null;
            }
            if (scaleReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(scaleReceiver);
                scaleReceiver = null;
            }
            return;
        }
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.1", "setDataListener--设置蓝牙数据监听");
        // The old receivers are unregistered before the new ones are registered, so each broadcast
        // reaches the listener once.
        if (dataReceiver != null)
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(dataReceiver);
        if (scaleReceiver != null)
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(scaleReceiver);
        dataReceiver = new DataReceiver(currentDevice, currentUser, dataListener);
        registerDataReceivers();
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.1", "setDataListener--设置秤事件监听");
        scaleReceiver = new ScaleReceiver(currentDevice, currentUser, dataListener);
        registerScaleReceivers();
    }

    /**
     * 设置蓝牙厨房秤设备测量数据回调监听
     *
     * @param kitchenDataListener 蓝牙厨房秤设备测量数据回调监听
     */
    public void setKitchenDataListener(QNBleKitchenDataListener kitchenDataListener) {
        // Follows the same replace-or-clear pattern for the kitchen receiver, whose filter is
        // kitchen data plus the connection-state and error actions. connectBleKitchenDevice
        // refuses to run without this receiver.
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "setKitchenDataListener--手机设备不支持蓝牙BLE");
            return;
        } else if (kitchenDataListener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "setKitchenDataListener--listener==null");
            if (kitchenReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(kitchenReceiver);
                kitchenReceiver = null;
            }
            return;
        }
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.1", "setKitchenDataListener--设置蓝牙数据监听");
        if (kitchenReceiver != null)
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(kitchenReceiver);
        kitchenReceiver = new KitchenReceiver(kitchenDataListener);
        IntentFilter kitchenIntentFilter = new IntentFilter("com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA");
        kitchenIntentFilter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        kitchenIntentFilter.addAction("com.qingniu.ble.BROADCAST_ERROR");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(kitchenReceiver, kitchenIntentFilter);
    }

    /**
     * 设置OTA升级状态监听
     *
     * @param otaListener OTA升级状态监听
     */
    public void setQNBleOTAListener(QNBleOTAListener otaListener) {
        // Builds an OTA receiver for start, upgrading, completed, failed, progress and error
        // actions. connectWspDevice and connectUserScaleDevice require it only when their config
        // carries an OTA config, and they then hand it the device.
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "setQNBleOTAListener--手机设备不支持蓝牙BLE");
            return;
        } else if (otaListener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "setQNBleOTAListener--listener==null");
            if (otaReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(otaReceiver);
                otaReceiver = null;
            }
            return;
        }
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.1", "setQNBleOTAListener--设置蓝牙数据监听");
        otaReceiver = new OtaReceiver(otaListener);
        IntentFilter otaIntentFilter = new IntentFilter("action_ota_start");
        otaIntentFilter.addAction("action_ota_upgrading");
        otaIntentFilter.addAction("action_ota_completed");
        otaIntentFilter.addAction("action_ota_failed");
        otaIntentFilter.addAction("action_ota_progress");
        otaIntentFilter.addAction("com.qingniu.ble.BROADCAST_ERROR");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(otaReceiver, otaIntentFilter);
    }

    /**
     * 获取当前SDK的配置 (包括测量的数据单位)
     */
    public QNConfig getConfig() {
        // The fallback is a new object on each call and is not stored in ConfigManager.
        QNConfig initQNConfig = ConfigManager.getInstance().getConfig();
        return initQNConfig == null ? new QNConfig() : initQNConfig;
    }

    /**
     * 根据传入的目标单位，对测量的体重数据进行转义
     */
    public String convertWeightWithTargetUnit(double weight, int unit) {
        // unit uses the same codes as QNConfig.getUnit and WEIGHT_UNIT_KG.
        // UnitConverter.convertUnit maps it to the internal unit before ResultFormatter formats
        // weight.
        return ResultFormatter.formatWeight(weight, UnitConverter.convertUnit(unit));
    }

    /**
     * 构建用户实体
     *
     * @param user        用户ID
     * @param qnResultCallback 回调
     * @return 返回用户实体
     */
    public QNUser buildUser(@NonNull String user, int height, @NonNull String gender,
                            @NonNull Date birthday, @NonNull QNResultCallback qnResultCallback) {
        // Each shorter overload fills the omitted arguments with athleteType 0, SHAPE_NONE,
        // GOAL_NONE, clothesWeight 0.0, index 0, secret 0 and no indicate config, then delegates
        // down to the full overload.
        return buildUser(user, height, gender, birthday, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0, 0, 0, qnResultCallback);
    }

    /**
     * 构建用户实体
     *
     * @param user                 用户ID
     * @param qnResultCallback          回调
     * @return 返回用户实体
     */
    public QNUser buildUser(@NonNull String user, int height, @NonNull String gender,
                            @NonNull Date birthday, int athleteType, @NonNull QNResultCallback qnResultCallback) {
        // athleteType is accepted only as 0 or 1 by the full overload.
        return buildUser(user, height, gender, birthday, athleteType, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0, 0, 0, qnResultCallback);
    }

    /**
     * 构建用户实体
     *
     * @param user                 用户ID
     * @param qnResultCallback          回调
     * @return 返回用户实体
     */
    public QNUser buildUser(@NonNull String user, int height, @NonNull String gender,
                            @NonNull Date birthday, @NonNull UserShape userShape,
                            @NonNull UserGoal userGoal, @NonNull QNResultCallback qnResultCallback) {
        // The shape and goal must form a pair that AlgorithmUtil.getAlgorithm maps to an
        // algorithm, or the full overload reports ERROR_USER_SHAPE_GOAL_TYPE.
        return buildUser(user, height, gender, birthday, 0, userShape, userGoal, 0.0, 0, 0, qnResultCallback);
    }

    /**
     * 构建用户实体
     *
     * @param user                 用户ID
     * @param qnResultCallback          回调
     * @return 返回用户实体
     */
    public QNUser buildUser(@NonNull String user, int height, @NonNull String gender,
                            @NonNull Date birthday, int athleteType, @NonNull UserShape userShape,
                            @NonNull UserGoal userGoal, @NonNull QNResultCallback qnResultCallback) {
        return buildUser(user, height, gender, birthday, athleteType, userShape, userGoal, 0.0, 0, 0, qnResultCallback);
    }

    /**
     * 构建用户实体
     *
     * @param user                 用户ID
     * @param qnResultCallback          回调
     * @return 返回用户实体
     */
    public QNUser buildUser(@NonNull String user, int height, @NonNull String gender,
                            @NonNull Date birthday, int athleteType, @NonNull UserShape userShape,
                            @NonNull UserGoal userGoal, double clothesWeight, @NonNull QNResultCallback qnResultCallback) {
        // clothesWeight must not be negative; 0.0 is accepted.
        return buildUser(user, height, gender, birthday, athleteType, userShape, userGoal, clothesWeight, 0, 0, qnResultCallback);
    }

    /**
     * 构建用户实体
     *
     * @param user                 用户ID
     * @param qnResultCallback          回调
     * @return 返回用户实体
     */
    public QNUser buildUser(@NonNull String user, int height, @NonNull String gender,
                            @NonNull Date birthday, int athleteType, @NonNull UserShape userShape,
                            @NonNull UserGoal userGoal, double clothesWeight, int index, int userSecret,
                            @NonNull QNResultCallback qnResultCallback) {
        // index and userSecret must not be negative; both default to 0 in the shorter overloads.
        return buildUser(user, height, gender, birthday, athleteType, userShape, userGoal, clothesWeight, index, userSecret, null, qnResultCallback);
    }

    /**
     * 构建用户实体
     *
     * @param user                 用户ID
     * @param qnResultCallback          回调
     * @return 返回用户实体
     */
    public QNUser buildUser(@NonNull String user, int height, @NonNull String gender, @NonNull Date birthday, int athleteType,
                            @NonNull UserShape userShape, @NonNull UserGoal userGoal,
                            double clothesWeight, int index, int userSecret,
                            QNIndicateConfig qnIndicateConfig, @NonNull QNResultCallback qnResultCallback) {
        // Validates in a fixed order and reports only the first failure. On success it builds the
        // QNUser, reports OK and returns it; otherwise it returns null. A null callback makes it
        // return null without reporting.
        QNUser qnUser = null;
        boolean argsOk = true;
        if (qnResultCallback == null) {
            argsOk = false;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildUser--callback==null");
        } else if (!sdkInitialized) {
            argsOk = false;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildUser--" + "还未初始化SDK就调用了此方法");
            checkStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return qnUser;
        } else if (userShape == null) {
            argsOk = false;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildUser--userShape==null");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return qnUser;
        } else if (userGoal == null) {
            argsOk = false;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildUser--userGoal==null");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return qnUser;
        } else if (gender == null || !(gender.equals("male") || gender.equals("female"))) {
            argsOk = false;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildUser--设置gender异常;gender:" + gender);
            checkStatus = CheckStatus.ERROR_USER_GENDER;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return qnUser;
        } else if (user == null) {
            argsOk = false;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildUser--userId==null");
            checkStatus = CheckStatus.ERROR_USER_ID_EMPTY;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return qnUser;
        } else if (birthday == null) {
            argsOk = false;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildUser--birthDay==null");
            checkStatus = CheckStatus.ERROR_USER_BIRTHDAY;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return qnUser;
        } else if (DateUtil.getAge(birthday) < 0) {
            argsOk = false;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildUser--设置birthDay异常;birthDay:" + DateUtil.formatDate(birthday));
            checkStatus = CheckStatus.ERROR_USER_BIRTHDAY;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return qnUser;
        } else if (athleteType != 0 && athleteType != 1) {
            argsOk = false;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildUser--模式设置参数异常");
            checkStatus = CheckStatus.ERROR_USER_ATHLETE_TYPE;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return qnUser;
        } else if (AlgorithmUtil.getAlgorithm(userShape, userGoal) == -1) {
            argsOk = false;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildUser--算法匹配失败:userShape:" + userShape.getCode() + ";userGoal:" + userGoal.getCode());
            checkStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return qnUser;
        } else if (clothesWeight < 0) {
            argsOk = false;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildUser--clothesWeight小于0:" + clothesWeight);
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return qnUser;
        } else if (index < 0) {
            argsOk = false;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildUser--index:" + index);
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
        } else if (userSecret < 0) {
            argsOk = false;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildUser--secret:" + userSecret);
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
        }

        if (argsOk) {
            // qnIndicateConfig is the only argument left unvalidated and may be null.
            qnUser = new QNUser().build(user, height, gender, birthday,
                    athleteType, userShape, userGoal, clothesWeight, index, userSecret, qnIndicateConfig);
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.1", "构建用户:" + qnUser);
            CheckStatus status = CheckStatus.OK;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
        }
        return qnUser;
    }

    /**
     * 构建广播/扫描到的设备实体
     *
     * @param bluetoothDevice      广播回调的蓝牙信息
     * @param rssi                  广播回调的rssi信息
     * @param sendData              广播回调的广播数据
     * @param qnResultCallback          回调
     * @return 广播/扫描到的设备实体
     */
    public QNBleDevice buildDevice(@NonNull BluetoothDevice bluetoothDevice, int rssi,
                                   @NonNull byte[] sendData, @NonNull QNResultCallback qnResultCallback) {
        // Turns a scan result obtained by the app into a QNBleDevice. buildFromScan returns null
        // for advertisement data it cannot use, which is reported as ERROR_ILLEGAL_ARGUMENT. A
        // successful build returns without calling the callback.
        QNBleDevice bleDevice = null;
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildDevice--callback==null");
            return bleDevice;
        } else if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildDevice--" + "还未初始化就调用了此方法");
            checkStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return bleDevice;
        } else if (bluetoothDevice == null || sendData == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildDevice--参数为null");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return bleDevice;
        }
        bleDevice = new QNBleDevice().buildFromScan(bluetoothDevice, rssi, sendData);
        if (bleDevice == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildDevice--广播数据异常");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
        }
        return bleDevice;
    }

    /**
     * 构建flutter设备实体
     *
     * @return 设备实体
     */
    public QNBleDevice buildFlutterDevice(String bluetoothName, String broadcastId) {
        // No init check or callback: the device is built only from the Bluetooth name and
        // broadcast id, the same builder generateScaleData uses with a model id and MAC.
        return new QNBleDevice().buildWithModelAndMac(bluetoothName,broadcastId);
    }

    /**
     * 构建广播秤设备实体
     *
     * @param bluetoothDevice      广播回调的蓝牙信息
     * @param rssi                  广播回调的rssi信息
     * @param sendData              广播回调的广播数据
     * @param qnResultCallback          回调
     * @return 广播秤设备实体
     */
    public QNBleBroadcastDevice buildBroadcastDevice(@NonNull BluetoothDevice bluetoothDevice, int rssi,
                                   @NonNull byte[] sendData, @NonNull QNResultCallback qnResultCallback) {
        // Wraps the raw bytes in a ScanResult so the ScaleBleUtils and ScanFilter checks decide
        // the device. Only types 121 and 120 are built; other supported scales get
        // ERROR_DEVICE_TYPE and unrecognized data ERROR_ILLEGAL_ARGUMENT. Unlike buildDevice, the
        // callback is not null-checked, and success is also reported.
        if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildDevice--" + "还未初始化就调用了此方法");
            checkStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }
        ScanRecord scanRecord = ScanRecord.parseFromBytes(sendData);
        ScanResult scanResult = new ScanResult(bluetoothDevice, scanRecord, rssi);
        int type = ScaleBleUtils.checkScaleType(scanResult);
        if (ScaleBleUtils.isQNScale(scanResult) && ScanFilter.isSupported(scanResult)) {
            if (type == 121 || type == 120) {
                QNBleBroadcastDevice broadcastDevice = new QNBleBroadcastDevice();
                broadcastDevice.buildData(appContext, scanResult);
                checkStatus = CheckStatus.OK;
                qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                return broadcastDevice;
            } else {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildBroadcastDevice--不是广播秤");
                checkStatus = CheckStatus.ERROR_DEVICE_TYPE;
                qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                return null;
            }
        } else {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildBroadcastDevice--参数异常");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }
    }

    /**
     * 构建厨房秤设备实体
     *
     * @param bluetoothDevice      广播回调的蓝牙信息
     * @param rssi                  广播回调的rssi信息
     * @param sendData              广播回调的广播数据
     * @param qnResultCallback          回调
     * @return 厨房秤设备实体
     */
    public QNBleKitchenDevice buildKitchenDevice(@NonNull BluetoothDevice bluetoothDevice, int rssi,
                                                   @NonNull byte[] sendData, @NonNull QNResultCallback qnResultCallback) {
        // Uses the same ScanResult checks. Types 123 and 101 both become a QNBleKitchenDevice and
        // differ only in the boolean passed to buildData.
        if (!sdkInitialized) {
            checkStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildKitchenDevice--"+"还未初始化就调用了此方法");
            return null;
        }
        ScanRecord scanRecord = ScanRecord.parseFromBytes(sendData);
        ScanResult scanResult = new ScanResult(bluetoothDevice, scanRecord, rssi);
        int type = ScaleBleUtils.checkScaleType(scanResult);
        if (ScaleBleUtils.isQNScale(scanResult) &&
                ScanFilter.isSupported(scanResult)) {
            if (type == 123){
                QNBleKitchenDevice kitchenDevice = new QNBleKitchenDevice();
                kitchenDevice.buildData(scanResult,false);
                checkStatus = CheckStatus.OK;
                qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                return kitchenDevice;
            }else if (type == 101){
                QNBleKitchenDevice kitchenDevice = new QNBleKitchenDevice();
                kitchenDevice.buildData(scanResult,true);
                checkStatus = CheckStatus.OK;
                qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                return kitchenDevice;
            }else {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildKitchenDevice--不是厨房秤");
                checkStatus = CheckStatus.ERROR_DEVICE_TYPE;
                qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                return null;
            }
        }else{
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildKitchenDevice--参数异常");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }
    }

    /**
     * 连接厨房秤
     *
     * @param kitchenDevice      厨房秤设备
     * @param qnResultCallback          回调
     */
    public void connectBleKitchenDevice(@NonNull QNBleKitchenDevice kitchenDevice, @NonNull QNResultCallback qnResultCallback) {
        // Requires init, a device with a MAC and the kitchen receiver from setKitchenDataListener.
        // After the environment check it records the device for disconnectByMac, hands it to the
        // receiver and starts the manager with a BleScale of category 101. When
        // checkBleEnvironment fails, it has already answered the callback.
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectBleKitchenDevice--callback==null");
            return;
        } else if (!sdkInitialized) {
            checkStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectBleKitchenDevice");
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectBleKitchenDevice--" + checkStatus.getMsg());
            return;
        } else if (kitchenDevice == null || TextUtils.isEmpty(kitchenDevice.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectBleKitchenDevice--device==null");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        } else if (kitchenReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectBleKitchenDevice--mKitchenEventReceiver==null");
            checkStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }
        if (checkBleEnvironment(qnResultCallback)){
            this.kitchenDevice = kitchenDevice;
            kitchenReceiver.setDevice(kitchenDevice);
            BleScale bleScale = new BleScale();
            bleScale.setMac(kitchenDevice.getMac());
            bleScale.setScaleCategory(101);
            ScaleFoodietManager.getInstance(appContext).startConnect(bleScale);
            checkStatus = CheckStatus.OK;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectBleKitchenDevice--蓝牙连接服务开启成功,开始连接");
            return;
        }
    }

    /**
     * 连接蓝牙设备
     *
     * @param bleDevice       广播获得的设备
     * @param user            设置的测量用户
     * @param qnResultCallback 回调
     */
    public void connectDevice(@NonNull QNBleDevice bleDevice, QNUser user,
                              @NonNull QNResultCallback qnResultCallback) {

        // Validates, fills in a default user when none is given, and records device and user on
        // all receivers. It then writes the unit into the shared scale config, resolves algorithm
        // and category, and starts one service chosen by device type. OK means the service was
        // started, not that the link is up; connection progress arrives through the connection
        // receiver.
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectDevice--callback==null");
            return;
        } else if (!sdkInitialized) {
            checkStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectDevice"+"还未初始化就调用了此方法");
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectDevice--" + checkStatus.getMsg());
            return;
        } else if (bleDevice == null || TextUtils.isEmpty(bleDevice.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectDevice--device==null");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }
        //临时用户
        if (user == null) {
            // A null user is replaced by a fixed profile: height 170, "male", born 30 years before
            // now through Calendar.add(YEAR, -30), and no shape or goal. QNUser.build gets a null
            // callback here.
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectDevice--qnUser==null,构建默认user");
            QNUser qnUser = new QNUser();
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -30);
            user = qnUser.build("123456789", 170, "male", calendar.getTime(), 0,
                    UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0, 0, 0, null);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "构建用户:" + user);
        }
        // The data and scale receivers are checked before the environment, so a missing
        // setDataListener is reported even with Bluetooth off.
        if (dataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectDevice--mDataEventReceiver==null");
            qnResultCallback.onResult((checkStatus = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(), checkStatus.getMsg());
            return;
        } else if (scaleReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.1", "connectDevice--mScaleEventReceiver==null");
            qnResultCallback.onResult((checkStatus = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(), checkStatus.getMsg());
            return;
        } else if (!checkBleEnvironment(qnResultCallback)) {
            return;
        }
        // toBleUser returns null when the user's gender cannot be mapped, which is reported before
        // any state changes.
        BleUser bleUser = user.toBleUser(user, bleDevice.isUserScale());
        if (bleUser == null) {
            QNLogUtils.logAndWrite("QNUser", "connectDevice--qnUser中的性别设置异常");
            qnResultCallback.onResult((checkStatus = CheckStatus.ERROR_USER_GENDER).getCode(), checkStatus.getMsg());
            return;
        }
        // Device and user are committed before the algorithm is resolved, so an algorithm failure
        // below still leaves them recorded on the receivers.
        currentDevice = bleDevice;
        currentUser = user;
        if (connectionReceiver != null)
            connectionReceiver.setDevice(bleDevice);
        if (dataReceiver != null) {
            dataReceiver.setDevice(bleDevice);
            dataReceiver.setUser(user);
        }
        if (scaleReceiver != null) {
            scaleReceiver.setDevice(bleDevice);
            scaleReceiver.setUser(user);
        }
        // 设置体脂秤配置
        QNConfig initQNConfig = ConfigManager.getInstance().getConfig();
        // The unit in the shared scale config is overwritten on every connect, from QNConfig or kg
        // when no config exists, so a unit change takes effect at the next connect.
        int unit = UnitConverter.convertUnit(initQNConfig == null ? WEIGHT_UNIT_KG : initQNConfig.getUnit());
        BleScaleConfig config = ScaleConfigManager.getInstance().getScaleConfig();
        config.setScaleUnit(unit);
        ScaleConfigManager.getInstance().setScaleConfig(config);


        BleScale bleScale = new BleScale();
        // 设置算法
        int algorithm = AlgorithmUtil.getAlgorithm(user.getUserShape(), user.getUserGoal());
        if (algorithm == -1) {
            qnResultCallback.onResult((checkStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE).getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectDevice--匹配算法失败:" + checkStatus.getMsg());
            return;
        } else if (algorithm == 0 || algorithm == 10) {
            algorithm = bleDevice.getDefaultAlgorithm();
        }
        if (user.isSelfhoodValid()) {
            algorithm = user.getSelfhood();
        }

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "传入的用户信息 " + user);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "fmf: " + AppConfig.fmf);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectDevice--使用算法:" + algorithm);
        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(bleDevice.getMac());
        bleScale.setModelId(bleDevice.getModeId());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectDevice--秤类型:" + bleDevice.getDeviceType());
        // Category follows the first match. A non one-to-one type 120 device gets 121 when
        // isNewBroadcast is true and 120 otherwise. A one-to-one device gets 124, a WiFi-capable
        // one 130, and anything else 100. The type 140 path and the category 127 case below
        // overwrite this choice.
        if (bleDevice.getDeviceType() == 120
                && !bleDevice.getOneToOne()) {
            if (bleDevice.isNewBroadcast())
                bleScale.setScaleCategory(121);
            else
                bleScale.setScaleCategory(120);
        } else if (bleDevice.getOneToOne()) {
            bleScale.setScaleCategory(124);
        } else if (bleDevice.isSupportWifi()) {
            bleScale.setScaleCategory(130);
        } else {
            bleScale.setScaleCategory(100);
        }

        // 判断需要连接到具体那种蓝牙服务 并开启
        if (bleDevice.getDeviceType() == 120 || bleDevice.getOneToOne()) {
            // 判断是否是广播秤,并开启广播连接服务
            boolean notCheckGps = false;
            if (initQNConfig != null) {
                notCheckGps = initQNConfig.isNotCheckGPS();
                if (initQNConfig.isEnhanceBleBroadcast())
                    startEnhancedAdvertise(initQNConfig);
                // setDuration(0) writes into the shared QNConfig, so the zero duration remains for
                // every later reader of the config.
                initQNConfig.setDuration(0);
            }
            if (BleUtils.isRunOnAndroid12Mode(appContext)) {
                //android12 走没有传Glp权限的模式
                notCheckGps = true;
            }
            // The broadcast service receives a GPS flag computed by the same rule as scanning.
            ScaleBroadcastService.start(appContext, bleScale, bleUser, notCheckGps);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectDevice--开启蓝牙广播秤连接服务");
        } else if (bleDevice.getDeviceType() == 140) {
            QNWiFiConfig wiFiConfig;
            // WiFi settings exist only when connectDeviceSetWiFi stored them on the connection
            // receiver before calling here. The OTA URL and encryption key come from a newly
            // constructed QNUserScaleConfig, so they are that class's defaults.
            if (connectionReceiver != null && (wiFiConfig = connectionReceiver.getWiFiConfig()) != null) {
                QNUserScaleConfig userScaleConfig = new QNUserScaleConfig();
                WSPWiFIInfo info = new WSPWiFIInfo();
                info.setWifiName(wiFiConfig.getSsid());
                info.setWifiPassword(wiFiConfig.getPwd());
                info.setServerUrl(wiFiConfig.getServeUrl());
                info.setFotaUrl(userScaleConfig.getOtaUrl());
                info.setEncryptionKey(userScaleConfig.getEncryption());
                bleScale.setWspWiFIInfo(info);
            }
            // For type 140 the device's own category replaces the one chosen above. The scale
            // user's algorithm is converted with the athlete type, unless eight electrodes force
            // the value 7.
            bleScale.setScaleCategory(bleDevice.getScaleCategory());
            bleScale.setResistanceDisrupt(true);
            bleScale.setSupportWSPReadDeviceInfo(bleDevice.isSupportReadDeviceInfo());
            bleUser.setAlgorithm(AlgorithmUtil.convertAlgorithm(bleUser.getAthleteType(), algorithm));
            bleUser.setNeedSyncUserInfo(true);
            bleUser.setVisitorMode(true);
            if (bleDevice.isSupportEightElectrodes()) {
                bleScale.setSupportWSPEight(true);
                bleUser.setAlgorithm(7);
            }
            if (bleDevice.isVaScale()) {
                //VA算法体脂秤
                ScaleVAManagerService.getInstance(appContext).startConnect(appContext, bleScale, bleUser);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectDevice--开启va蓝牙体脂秤连接服务");
            } else {
                bleScale.setSupportVisitorResistanceAdjust(bleDevice.isSupportVisitorResistanceAdjust());
                ScaleWspBleService.start(appContext, bleScale, bleUser);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectDevice--开启wsp蓝牙体脂秤连接服务");
            }
        } else if (bleDevice.isDisabledScale()) {
            try {
                // This branch only logs; no service is started, yet the method still reports OK
                // below.
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectDevice--开启蓝牙乐福秤连接服务,但是该版本已经屏蔽此功能");

            } catch (Exception e) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectDevice--乐福秤连接服务不存在");
            }

        } else if (bleDevice.getDeviceType() == 160) {
            HeightScaleBleService.start(appContext, bleScale, bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectDevice--开启身高一体机连接服务");
        } else {
            // Category 127 sets both algorithms to 7 and keeps its own category instead of the one
            // chosen above.
            if (bleDevice.getScaleCategory() == 127) {
                bleScale.setAlgorithm(7);
                bleUser.setAlgorithm(7);
                bleScale.setScaleCategory(bleDevice.getScaleCategory());
            }

            ScaleBleService.start(appContext, bleScale, bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectDevice--开启蓝牙体脂秤连接服务");
        }
        // 返回回调给APP
        qnResultCallback.onResult((checkStatus = CheckStatus.OK).getCode(), checkStatus.getMsg());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * 连接蓝牙设备
     *
     * @param bleDevice       广播获得的设备
     * @param wspConfig         设置的测量配置
     * @param qnResultCallback 回调
     */
    public void connectWspDevice(QNBleDevice bleDevice, QNWspConfig wspConfig, QNResultCallback qnResultCallback) {
        // Connects a type 140 device using a QNWspConfig that can carry a user, mode flags, users
        // to delete, WiFi settings, OTA data and coordinates. Argument, receiver and environment
        // checks run first. State is recorded only after the coordinate check, and the secret,
        // index and WiFi checks can still fail after that. On success ScaleWspBleService is
        // started.
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectWspDevice--callback==null");
            return;
        } else if (!sdkInitialized) {
            qnResultCallback.onResult((checkStatus = CheckStatus.ERROR_NOT_INIT_SDK).getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectWspDevice--"+"还未初始化就调用了此方法");
            return;
        } else if (bleDevice == null || TextUtils.isEmpty(bleDevice.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectWspDevice--device==null");
            qnResultCallback.onResult((checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), checkStatus.getMsg());
            return;
        }
        else if (wspConfig == null){
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "QNWspConfig--config==null");
            qnResultCallback.onResult((checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), checkStatus.getMsg());
            return;
        }
        else if (bleDevice.getDeviceType() != 140){
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectWspDevice--设备异常，该方法只支持wsp双模秤："+status.getMsg());
            return;
        }

        // For a non-visitor, isChange and isRegist may not both be true: visitor false with change
        // and regist true is rejected, while a visitor ignores both flags.
        if (!wspConfig.isVisitor() && wspConfig.isChange() && wspConfig.isRegist()) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectWspDevice-isChange属性和isRegist属性，只允许其中一个为true");
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }
        if (dataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectWspDevice--mDataEventReceiver==null");
            qnResultCallback.onResult((checkStatus = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(), checkStatus.getMsg());
            return;
        } else if (scaleReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.1", "connectWspDevice--mScaleEventReceiver==null");
            qnResultCallback.onResult((checkStatus = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(), checkStatus.getMsg());
            return;
        }
        QNBleOTAConfig otaConfig = wspConfig.getOtaConfig();
        // An OTA config needs the receiver from setQNBleOTAListener before anything is started.
        if (otaConfig != null && otaReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.1", "connectWspDevice--mQNBleOTAEventReceiver==null");
            qnResultCallback.onResult((checkStatus = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(), checkStatus.getMsg());
            return;
        }
        if (!checkBleEnvironment(qnResultCallback)) {
            return;
        }

        BleUser bleUser;
        QNUser qnUser = wspConfig.getCurUser();
        // Without a current user, a BleUser is built with index and key -1, no sync and no visitor
        // mode. A QNUser is derived from it so the code below can read flags and algorithm inputs
        // the same way in both cases.
        if (qnUser == null){
            bleUser = new BleUser();
            bleUser.setVisitorMode(false);
            bleUser.setNeedSyncUserInfo(false);// 是否需要同步用户信息
            bleUser.setUserIndex(-1);
            bleUser.setUserKey(-1);
            bleUser.setBirthday(new Date());
            qnUser = new QNUser().initFromBleUser(bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectWspDevice--未设置用户信息直接进行配网");
        }else
            bleUser = qnUser.toBleUser(qnUser, bleDevice.isUserScale());
        // 设置用户的各种测量标志位
        bleUser.setCloseMeasureBodyFat(!qnUser.isMeasureFat());
        bleUser.setHideIndicator(!qnUser.isIndicateDis());
        bleUser.setHideWeight(wspConfig.isHideWeight());

        bleUser.setCloseHeartRate(wspConfig.isCloseHeartRate());

        // Coordinates are validated only for bow-capable devices and only when both are set; a
        // valid pair is reformatted in place on wspConfig and later copied to BleScale. A missing
        // value is logged and the connect continues with the values as given.
        if (bleDevice.isSupportBow()){
            String longitude = wspConfig.getLongitude();
            String latitude = wspConfig.getLatitude();

            if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                if (!CoordinateUtil.isValidCoordinate(longitude) || !CoordinateUtil.isValidCoordinate(latitude)) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectWspDevice--bow秤QNWspConfig设置的经纬度格式不匹配");
                    qnResultCallback.onResult((checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), checkStatus.getMsg());
                    return;
                }else{
                    wspConfig.setLongitude(CoordinateUtil.formatCoordinate(longitude));
                    wspConfig.setLatitude(CoordinateUtil.formatCoordinate(latitude));
                }
            }else{
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectWspDevice--bow秤QNWspConfig没有同时设置经纬度");
            }
        }

        // State is committed before the algorithm and user-mode checks, so those failures leave
        // currentDevice and currentUser pointing at this device.
        this.currentDevice = bleDevice;
        this.currentUser = qnUser;
        if (connectionReceiver != null)
            connectionReceiver.setDevice(bleDevice);
        if (dataReceiver != null) {
            dataReceiver.setDevice(bleDevice);
            dataReceiver.setUser(qnUser);
        }
        if (scaleReceiver != null) {
            scaleReceiver.setDevice(bleDevice);
            scaleReceiver.setUser(qnUser);
        }
        if (otaReceiver != null) {
            otaReceiver.setDevice(bleDevice);
        }
        // 设置体脂秤配置
        QNConfig initQNConfig = ConfigManager.getInstance().getConfig();
        int unit = UnitConverter.convertUnit(initQNConfig == null ? WEIGHT_UNIT_KG : initQNConfig.getUnit());
        BleScaleConfig config = ScaleConfigManager.getInstance().getScaleConfig();
        config.setScaleUnit(unit);
        ScaleConfigManager.getInstance().setScaleConfig(config);

        BleScale bleScale = new BleScale();

        // Uses the same -1, 0 and 10, and selfhood rules as connectDevice, applied to the config's
        // user or the user derived above.
        int algorithm = AlgorithmUtil.getAlgorithm(qnUser.getUserShape(), qnUser.getUserGoal());
        if (algorithm == -1) {
            qnResultCallback.onResult((checkStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE).getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectWspDevice--匹配算法失败:" + checkStatus.getMsg());
            return;
        } else if (algorithm == 0 || algorithm == 10) {
            algorithm = bleDevice.getDefaultAlgorithm();
        }
        if (qnUser.isSelfhoodValid()) {
            algorithm = qnUser.getSelfhood();
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "selfhood:"+qnUser.getSelfhood()+" fmf: " + AppConfig.fmf);
        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(bleDevice.getMac());
        bleScale.setModelId(bleDevice.getModeId());
        bleScale.setResistanceDisrupt(true);
        bleScale.setSupportBow(bleDevice.isSupportBow());
        // A device whose Bluetooth name equals this literal gets an extra BleScale flag.
        if ("QardioBase X".equals(bleDevice.getBluetoothName())) {
            bleScale.setQardioScale(true);
        }
        //传入经纬度值
        bleScale.setLongitude(wspConfig.getLongitude());
        bleScale.setLatitude(wspConfig.getLatitude());
        bleScale.setReadSN(wspConfig.isReadSN());
        bleScale.setDelayScreenOff(wspConfig.isDelayScreenOff());
        bleScale.setSupportWSPReadSN(bleDevice.isSupportReadSN());
        if (otaConfig != null){
            WspOTAInfo otaInfo = new WspOTAInfo();
            otaInfo.setOTAData(otaConfig.getOTAData());
            otaInfo.setOTAVer(otaConfig.getOTAVer());
            bleScale.setWspOTAInfo(otaInfo);
        }

        //设置秤是否支持SupportWSPReadDeviceInfo功能
        bleScale.setSupportWSPReadDeviceInfo(bleDevice.isSupportReadDeviceInfo());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1","connectWspDevice--秤类型:" + bleDevice.getDeviceType());
        // Category is fixed at 131 here whatever the device reports, whereas
        // connectUserScaleDevice uses the device's own category.
        bleScale.setScaleCategory(131);
        // convertAlgorithm combines the athlete type with the resolved algorithm for the scale
        // user; the resolved value itself stays on BleScale.
        bleUser.setAlgorithm(AlgorithmUtil.convertAlgorithm(bleUser.getAthleteType(), algorithm));
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectWspDevice--使用算法:" + algorithm + ", 转化后的wsp算法：" + bleUser.getAlgorithm());

        if (bleDevice.isSupportEightElectrodes()) {
            bleScale.setSupportWSPEight(true);
            bleUser.setAlgorithm(7);
        }
        // Indexes to delete are wrapped as VisitUser entries in the WspUserDeleteConfig singleton.
        // An empty list skips the call, so the singleton keeps whatever an earlier call set.
        if (!wspConfig.getDeleteUsers().isEmpty()) {
            List<VisitUser> visitUserList = new ArrayList<>();
            for (int userIndex : wspConfig.getDeleteUsers()) {
                VisitUser visitUser = new VisitUser();
                visitUser.setUserIndex(userIndex);
                visitUserList.add(visitUser);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(visitUserList);
        }
        if (wspConfig.getCurUser() != null) {
            // For a provided user, visitor mode forces visitor mode and sync. Register sets index
            // -1 and needs a secret from 1 to 9999; 0 or 10000 fail with ERROR_WSP_USER_SECRET.
            // Otherwise a non-visitor user needs index 1 to 8, and isChange then requests a sync.
            if (wspConfig.isVisitor()) {//游客
                bleUser.setVisitorMode(true);
                bleUser.setNeedSyncUserInfo(true);
            } else {
                if (wspConfig.isRegist()) {//注册用户
                    bleUser.setUserIndex(-1);
                    if (wspConfig.getCurUser().getSecret() < 1 || wspConfig.getCurUser().getSecret() > 9999) {
                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectWspDevice--传入的用户secret错误：" + wspConfig.getCurUser().getSecret());
                        CheckStatus secretStatus = CheckStatus.ERROR_WSP_USER_SECRET;
                        qnResultCallback.onResult(secretStatus.getCode(), secretStatus.getMsg());
                        return;
                    }
                } else {//老用户
                    if (!bleUser.isVisitorMode()) {
                        // 过滤不是老用户的user index
                        boolean indexValid = wspConfig.getCurUser().getIndex() >= 1 && wspConfig.getCurUser().getIndex() <= 8;
                        if (indexValid) {
                            if (wspConfig.isChange())
                                bleUser.setNeedSyncUserInfo(true);
                        } else {
                            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectWspDevice--QNWspConfig中传入的用户index错误：" + wspConfig.getCurUser().getIndex());
                            CheckStatus indexStatus = CheckStatus.ERROR_WSP_USER_INDEX;
                            qnResultCallback.onResult(indexStatus.getCode(), indexStatus.getMsg());
                            return;
                        }
                    }
                }
            }
        }
        // Without WiFi settings the scale starts with no WiFi info. With them, an SSID, a server
        // URL (falling back to dataUrl), an OTA URL and a 16-character key are required. E.g. an
        // empty ServeUrl with dataUrl set copies dataUrl into the caller's WiFi config, while a
        // key of 15 or 17 characters is rejected.
        if (wspConfig.getWifiConfig() == null) {
            bleScale.setWspWiFIInfo(null);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectWspDevice-配网信息为空");
        } else {
            if (TextUtils.isEmpty(wspConfig.getWifiConfig().getSsid())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectWspDevice-wifi 配置名称为null");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnResultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }else if (TextUtils.isEmpty(wspConfig.getWifiConfig().getServeUrl()) && TextUtils.isEmpty(wspConfig.getDataUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectWspDevice-dataUrl和ServeUrl 均为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnResultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }else if (TextUtils.isEmpty(wspConfig.getWifiConfig().getServeUrl()) && !TextUtils.isEmpty(wspConfig.getDataUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectWspDevice-将dataUrl赋值给ServeUrl");
                wspConfig.getWifiConfig().setServeUrl(wspConfig.getDataUrl());
            }
            if (TextUtils.isEmpty(wspConfig.getOtaUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectWspDevice-otaUrl 为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnResultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (TextUtils.isEmpty(wspConfig.getEncryption())){
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectWspDevice-encryption 为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnResultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }else if (wspConfig.getEncryption().length() != 16){
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectWspDevice-encryption密钥长度错误，长度应该为16");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnResultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }
            // The built WiFi info is kept in the wifiInfo field as well as on the BleScale.
            wifiInfo = new WSPWiFIInfo();
            wifiInfo.setEncryptionKey(wspConfig.getEncryption());
            wifiInfo.setFotaUrl(wspConfig.getOtaUrl());
            wifiInfo.setServerUrl(wspConfig.getWifiConfig().getServeUrl());
            wifiInfo.setWifiPassword(wspConfig.getWifiConfig().getPwd());
            wifiInfo.setWifiName(wspConfig.getWifiConfig().getSsid());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectWspDevice-设置的WiFi信息为："+wspConfig.getWifiConfig().getSsid());
            bleScale.setWspWiFIInfo(wifiInfo);
        }
        bleScale.setSupportVisitorResistanceAdjust(bleDevice.isSupportVisitorResistanceAdjust());
        ScaleWspBleService.start(appContext, bleScale, bleUser);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectWspDevice--开启wsp蓝牙体脂秤连接服务");
        // 返回回调给APP
        qnResultCallback.onResult((checkStatus = CheckStatus.OK).getCode(), checkStatus.getMsg());
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.1", "connectWspDevice--蓝牙连接服务开启成功,开始连接");
    }


    /**
     * 连接蓝牙设备
     *
     * @param bleDevice       广播获得的设备
     * @param qnUserScaleConfig         设置的测量配置
     * @param qnResultCallback 回调
     */
    public void connectUserScaleDevice(QNBleDevice bleDevice, QNUserScaleConfig qnUserScaleConfig, QNResultCallback qnResultCallback) {
        // Variant of connectWspDevice for type 140 user-management scales. It keeps the device's
        // own category, can derive users to delete from the registered list and needs a server URL
        // with no dataUrl fallback. It skips the coordinate checks and per-user flag setup of
        // connectWspDevice. It starts the VA manager for VA scales and the WSP service otherwise.
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectWspDevice--callback==null");
            return;
        } else if (!sdkInitialized) {
            qnResultCallback.onResult((checkStatus = CheckStatus.ERROR_NOT_INIT_SDK).getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectWspDevice--"+"还未初始化就调用了此方法");
            return;
        } else if (bleDevice == null || TextUtils.isEmpty(bleDevice.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectWspDevice--device==null");
            qnResultCallback.onResult((checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), checkStatus.getMsg());
            return;
        }
        else if (qnUserScaleConfig == null){
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "QNWspConfig--config==null");
            qnResultCallback.onResult((checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), checkStatus.getMsg());
            return;
        }
        else if (bleDevice.getDeviceType() != 140){
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectUserScaleDevice--设备异常，该方法只支持用户管理秤："+status.getMsg());
            return;
        }

        if (!qnUserScaleConfig.isVisitor() && qnUserScaleConfig.isChange() && qnUserScaleConfig.isRegist()) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectUserScaleDevice-isChange属性和isRegist属性，只允许其中一个为true");
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }
        if (dataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectUserScaleDevice--mDataEventReceiver==null");
            qnResultCallback.onResult((checkStatus = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(), checkStatus.getMsg());
            return;
        } else if (scaleReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.1", "connectUserScaleDevice--mScaleEventReceiver==null");
            qnResultCallback.onResult((checkStatus = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(), checkStatus.getMsg());
            return;
        }
        QNBleOTAConfig otaConfig = qnUserScaleConfig.getOtaConfig();
        if (otaConfig != null && otaReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.1", "connectUserScaleDevice--mQNBleOTAEventReceiver==null");
            qnResultCallback.onResult((checkStatus = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(), checkStatus.getMsg());
            return;
        }
        if (!checkBleEnvironment(qnResultCallback)) {
            return;
        }

        BleUser bleUser;
        QNUser qnUser = qnUserScaleConfig.getCurUser();
        if (qnUser == null){
            bleUser = new BleUser();
            bleUser.setVisitorMode(false);
            bleUser.setNeedSyncUserInfo(false);// 是否需要同步用户信息
            bleUser.setUserIndex(-1);
            bleUser.setUserKey(-1);
            bleUser.setBirthday(new Date());
            qnUser = new QNUser().initFromBleUser(bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectUserScaleDevice--未设置用户信息直接进行配网");
        }else
            bleUser = qnUser.toBleUser(qnUser, bleDevice.isUserScale());


        this.currentDevice = bleDevice;
        this.currentUser = qnUser;
        if (connectionReceiver != null)
            connectionReceiver.setDevice(bleDevice);
        if (dataReceiver != null) {
            dataReceiver.setDevice(bleDevice);
            dataReceiver.setUser(qnUser);
        }
        if (scaleReceiver != null) {
            scaleReceiver.setDevice(bleDevice);
            scaleReceiver.setUser(qnUser);
        }
        if (otaReceiver != null) {
            otaReceiver.setDevice(bleDevice);
        }
        // 设置体脂秤配置
        QNConfig initQNConfig = ConfigManager.getInstance().getConfig();
        int unit = UnitConverter.convertUnit(initQNConfig == null ? WEIGHT_UNIT_KG : initQNConfig.getUnit());
        BleScaleConfig config = ScaleConfigManager.getInstance().getScaleConfig();
        config.setScaleUnit(unit);
        ScaleConfigManager.getInstance().setScaleConfig(config);

        BleScale bleScale = new BleScale();

        int algorithm = AlgorithmUtil.getAlgorithm(qnUser.getUserShape(), qnUser.getUserGoal());
        if (algorithm == -1) {
            qnResultCallback.onResult((checkStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE).getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectUserScaleDevice--匹配算法失败:" + checkStatus.getMsg());
            return;
        } else if (algorithm == 0 || algorithm == 10) {
            algorithm = bleDevice.getDefaultAlgorithm();
        }
        if (qnUser.isSelfhoodValid()) {
            algorithm = qnUser.getSelfhood();
        }

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "传入的用户信息 " + qnUser);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "fmf: " + AppConfig.fmf);
        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(bleDevice.getMac());
        bleScale.setModelId(bleDevice.getModeId());
        bleScale.setResistanceDisrupt(true);
        bleScale.setSupportBow(bleDevice.isSupportBow());
        if ("QardioBase X".equals(bleDevice.getBluetoothName())) {
            bleScale.setQardioScale(true);
        }
        bleScale.setDelayScreenOff(qnUserScaleConfig.isDelayScreenOff());
        bleScale.setReadSN(qnUserScaleConfig.isReadSN());
        bleScale.setSupportWSPReadSN(bleDevice.isSupportReadSN());
        if (otaConfig != null){
            WspOTAInfo otaInfo = new WspOTAInfo();
            otaInfo.setOTAData(otaConfig.getOTAData());
            otaInfo.setOTAVer(otaConfig.getOTAVer());
            bleScale.setWspOTAInfo(otaInfo);
        }

        //设置秤是否支持SupportWSPReadDeviceInfo功能
        bleScale.setSupportWSPReadDeviceInfo(bleDevice.isSupportReadDeviceInfo());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1","connectUserScaleDevice--秤类型:" + bleDevice.getDeviceType());
        bleScale.setScaleCategory(bleDevice.getScaleCategory());
        bleUser.setAlgorithm(AlgorithmUtil.convertAlgorithm(bleUser.getAthleteType(), algorithm));
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectUserScaleDevice--使用算法:" + algorithm + ", 转化后的用户管理秤算法：" + bleUser.getAlgorithm());

        if (bleDevice.isSupportEightElectrodes()) {
            bleScale.setSupportWSPEight(true);
            bleUser.setAlgorithm(7);
        }
        // With a registered user list, every index from 1 to 8 not in it is queued for deletion.
        // E.g. registered users at 1 and 3 queue 2, 4, 5, 6, 7 and 8, and an empty list queues all
        // eight.
        if (qnUserScaleConfig.getUserlist() != null){
            List<Integer> registeredIndexes = new ArrayList<>();
            for (QNUser user : qnUserScaleConfig.getUserlist()) {
                registeredIndexes.add(user.getIndex());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "当前已注册用户坑位" + user.getIndex());
            }
            // 计算所有可用的用户索引
            List<Integer> allUserIndexes = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8);
            List<Integer> availableIndexes = new ArrayList<>();
            for (Integer index : allUserIndexes) {
                if (!registeredIndexes.contains(index)) {
                    availableIndexes.add(index);
                }
            }
            List<VisitUser> visitUserList = new ArrayList<>();
            for (int userIndex : availableIndexes) {
                VisitUser visitUser = new VisitUser();
                visitUser.setUserIndex(userIndex); // 设置用户索引
                visitUserList.add(visitUser);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "当前需删除的用户坑位" + userIndex);
            }
            // 设置要删除的用户列表
            WspUserDeleteConfig.getInstance().setDeleteUser(visitUserList);
        }
        // An explicit delete list is passed to setDeleteUser after the derived one, so when both
        // exist the explicit list is given last.
        if (!qnUserScaleConfig.getDeleteUsers().isEmpty()) {
            List<VisitUser> visitUserList = new ArrayList<>();
            for (int userIndex : qnUserScaleConfig.getDeleteUsers()) {
                VisitUser visitUser = new VisitUser();
                visitUser.setUserIndex(userIndex);
                visitUserList.add(visitUser);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(visitUserList);
        }
        if (qnUserScaleConfig.getCurUser() != null) {
            if (qnUserScaleConfig.isVisitor()) {//游客
                bleUser.setVisitorMode(true);
                bleUser.setNeedSyncUserInfo(true);
            } else {
                // The register and index rules match connectWspDevice, but failures report
                // ERROR_USER_SECRET and ERROR_USER_INDEX instead of the WSP codes.
                if (qnUserScaleConfig.isRegist()) {//注册用户
                    bleUser.setUserIndex(-1);
                    if (qnUserScaleConfig.getCurUser().getSecret() < 1 || qnUserScaleConfig.getCurUser().getSecret() > 9999) {
                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectUserScaleDevice--传入的用户secret错误：" + qnUserScaleConfig.getCurUser().getSecret());
                        CheckStatus secretStatus = CheckStatus.ERROR_USER_SECRET;
                        qnResultCallback.onResult(secretStatus.getCode(), secretStatus.getMsg());
                        return;
                    }
                } else {//老用户
                    if (!bleUser.isVisitorMode()) {
                        // 过滤不是老用户的user index
                        boolean indexValid = qnUserScaleConfig.getCurUser().getIndex() >= 1 && qnUserScaleConfig.getCurUser().getIndex() <= 8;
                        if (indexValid) {
                            if (qnUserScaleConfig.isChange())
                                bleUser.setNeedSyncUserInfo(true);
                        } else {
                            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectUserScaleDevice--QNWspConfig中传入的用户index错误：" + qnUserScaleConfig.getCurUser().getIndex());
                            CheckStatus indexStatus = CheckStatus.ERROR_USER_INDEX;
                            qnResultCallback.onResult(indexStatus.getCode(), indexStatus.getMsg());
                            return;
                        }
                    }
                }
            }
        }
        if (qnUserScaleConfig.getWifiConfig() == null) {
            bleScale.setWspWiFIInfo(null);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectUserScaleDevice-配网信息为空");
        } else {
            if (TextUtils.isEmpty(qnUserScaleConfig.getWifiConfig().getSsid())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectUserScaleDevice-wifi 配置名称为null");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnResultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }else if (TextUtils.isEmpty(qnUserScaleConfig.getWifiConfig().getServeUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectUserScaleDevice-dataUrl 为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnResultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (TextUtils.isEmpty(qnUserScaleConfig.getOtaUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectUserScaleDevice-otaUrl 为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnResultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (TextUtils.isEmpty(qnUserScaleConfig.getEncryption())){
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectUserScaleDevice-encryption 为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnResultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }else if (qnUserScaleConfig.getEncryption().length() != 16){
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectUserScaleDevice-encryption密钥长度错误，长度应该为16");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnResultCallback.onResult(status.getCode(), status.getMsg());
                return;
            }
            wifiInfo = new WSPWiFIInfo();
            wifiInfo.setEncryptionKey(qnUserScaleConfig.getEncryption());
            wifiInfo.setFotaUrl(qnUserScaleConfig.getOtaUrl());
            wifiInfo.setServerUrl(qnUserScaleConfig.getWifiConfig().getServeUrl());
            wifiInfo.setWifiPassword(qnUserScaleConfig.getWifiConfig().getPwd());
            wifiInfo.setWifiName(qnUserScaleConfig.getWifiConfig().getSsid());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectUserScaleDevice-设置的WiFi信息为："+qnUserScaleConfig.getWifiConfig().getSsid());
            bleScale.setWspWiFIInfo(wifiInfo);
        }
        // 判断需要连接到具体那种蓝牙服务 并开启
        if (bleDevice.isVaScale()) {
            //va算法体脂秤
            VaCustomConfig vaCustomConfig = new VaCustomConfig();
            vaCustomConfig.setCloseMeasureFat(qnUserScaleConfig.isCloseMeasureFat());
            vaCustomConfig.setEffectDurable(qnUserScaleConfig.isLongTimeValid());
            bleUser.setVaCustomConfig(vaCustomConfig);
            if (qnUserScaleConfig.getQnAreaType() != QNAreaType.AreaTypeAsia.getCode()) {
                bleUser.setFatGrade(2);
            } else {
                bleUser.setFatGrade(1);
            }
            ScaleVAManagerService.getInstance(appContext).startConnect(appContext, bleScale, bleUser);

            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectUserScaleDevice--开启va蓝牙体脂秤连接服务");
        }else {
            bleScale.setSupportVisitorResistanceAdjust(bleDevice.isSupportVisitorResistanceAdjust());
            ScaleWspBleService.start(appContext, bleScale, bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectUserScaleDevice--开启wsp蓝牙体脂秤连接服务");
        }
        // 返回回调给APP
        qnResultCallback.onResult((checkStatus = CheckStatus.OK).getCode(), checkStatus.getMsg());
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.1", "connectUserScaleDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * Makes no init or device check. The result is whatever ScaleWspBleService.reset returns, and
     * false is reported as ERROR_DEVICE_TYPE.
     */
    public void restoreFactorySettingsCallback(QNResultCallback qnResultCallback){
        if (ScaleWspBleService.reset(appContext)) {
            CheckStatus status = CheckStatus.OK;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
        } else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
        }
    }

    /**
     * Sends a new user to the VA manager for the device recorded by the last connect, resolving
     * the algorithm as connectDevice does. currentUser is not updated here. A missing device and a
     * refusal from switchUser are both reported as ERROR_DEVICE_TYPE.
     */
    public void switchUserScaleUser(QNUser user, QNResultCallback qnResultCallback) {
        if (currentDevice == null){
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return;
        }
        BleUser bleUser = user.toBleUser(user, currentDevice.isUserScale());
        int algorithm = AlgorithmUtil.getAlgorithm(user.getUserShape(), user.getUserGoal());
        if (algorithm == -1) {
            qnResultCallback.onResult((checkStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE).getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectUserScaleDevice--匹配算法失败:" + checkStatus.getMsg());
            return;
        } else if (algorithm == 0 || algorithm == 10) {
            algorithm = currentDevice.getDefaultAlgorithm();
        }
        if (user.isSelfhoodValid()) {
            algorithm = user.getSelfhood();
        }

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "切换到用户 " + user);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "fmf: " + AppConfig.fmf);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1","switchUserScaleUser--秤类型:" + currentDevice.getDeviceType());
        bleUser.setAlgorithm(AlgorithmUtil.convertAlgorithm(bleUser.getAthleteType(), algorithm));
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "switchUserScaleUser--使用算法:" + algorithm + ", 转化后的用户管理秤算法：" + bleUser.getAlgorithm());

        if (currentDevice.isSupportEightElectrodes()) {
            bleUser.setAlgorithm(7);
        }
        if (ScaleVAManagerService.getInstance(appContext).switchUser(bleUser)) {
            CheckStatus status = CheckStatus.OK;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
        } else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
        }
    }

    /**
     * Dispatches on the recorded device's scale category. 128 and 129 go to the VA manager, 131 to
     * ScaleWspBleService and 132 to ScaleNewWspService. Any other category, no device or a false
     * return is reported as ERROR_DEVICE_TYPE.
     */
    public void deleteScaleUsers(List<Integer> userIndexList, QNResultCallback qnResultCallback){
        boolean result = false;
        if (currentDevice != null){
            switch (currentDevice.getScaleCategory()){
                case 128:
                case 129:
                    result = ScaleVAManagerService.getInstance(appContext).deleteUser(userIndexList);
                    break;
                case 131:
                    result = ScaleWspBleService.deleteUser(appContext, userIndexList);
                    break;
                case 132:
                    result = ScaleNewWspService.deleteUser(appContext, userIndexList);
                    break;
                default:
                    break;
            }
        }
        if (result){
            CheckStatus status = CheckStatus.OK;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
        }else{
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
        }
    }

    /**
     * The && short-circuits, so identifyWeight is sent only after a connect has recorded a user. A
     * missing user and a refusal both report ERROR_DEVICE_TYPE.
     */
    public void updateUserScaleIdentifyWeight(double identifyWeight, QNResultCallback qnResultCallback){
        if (currentUser != null && ScaleVAManagerService.getInstance(appContext).identifyWeight(identifyWeight)) {
            CheckStatus status = CheckStatus.OK;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
        } else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
        }
    }

    /**
     * 动态控制测脂开关
     */
    public void setFatMeasurementSwitch(boolean isCloseMeasureFat, boolean isEffectDurable, QNResultCallback qnResultCallback) {
        // Requires a recorded user and a VA device before the switch is forwarded; both flags are
        // passed through unchanged.
        if (currentUser != null && currentDevice != null && currentDevice.isVaScale() &&
                ScaleVAManagerService.getInstance(appContext).setFatMeasurementSwitch(isCloseMeasureFat,isEffectDurable)) {
            CheckStatus status = CheckStatus.OK;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
        } else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
        }
    }

    public void setIgnoreAdvertise(boolean isIgnoreAdvertise){
        // No validation or callback; the flag is simply forwarded to BleUtils.
        BleUtils.setIgnoreAdvertise(isIgnoreAdvertise);
    }

    public void connectRulerDevice(@NonNull QNBleRulerDevice device, @NonNull QNResultCallback qnResultCallback) {
        // Needs only a ruler receiver from setBleRulerListener, not init or the environment check.
        // The device goes to the receiver so disconnectByMac can match its MAC, and TapeBleService
        // starts with a user built from the device's MAC, model and name.
        if (rulerReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectRulerDevice--BleRulerListener==null");
            qnResultCallback.onResult((checkStatus = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(), checkStatus.getMsg());
            return;
        }
        rulerReceiver.setDevice(device);
        TapeUser tapeUser = new TapeUser();
        tapeUser.setUserId("");
        tapeUser.setMac(device.getMac());
        tapeUser.setInternalModel(device.getModeId());
        tapeUser.setBluetoothName(device.getBluetoothName());

        TapeBleService.start(appContext, tapeUser);
        qnResultCallback.onResult((checkStatus = CheckStatus.OK).getCode(), checkStatus.getMsg());
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.1", "connectRulerDevice--蓝牙连接服务开启成功,开始连接");
    }

    public void disconnectRulerDevice(@NonNull QNBleRulerDevice device, @NonNull QNResultCallback qnResultCallback){
        // Goes through the String overload, which needs init and a non-empty MAC; disconnectByMac
        // routes it to TapeBleService when the MAC matches the ruler receiver's device.
        disconnectDevice(device.getMac(), qnResultCallback);
    }

    /**
     * Only the callback, init and null-device checks run here; the device's MAC is handed to
     * disconnectByMac for routing.
     */
    public void disconnectDevice(@NonNull QNBleDevice device, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "disconnectDevice--callback==null");
            return;
        } else if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "disconnectDevice--未初始化就调用了此方法");
            callback.onResult((checkStatus = CheckStatus.ERROR_NOT_INIT_SDK).getCode(), checkStatus.getMsg());
            return;
        } else if (device == null) {
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "disconnectDevice--设置断开的设备为Null");
            return;
        }
        disconnectByMac(device.getMac(), callback);
    }

    /**
     * Unlike the device overload, this one rejects an empty MAC string before routing.
     */
    public void disconnectDevice(@NonNull String mac, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "disconnectDevice--callback==null");
            return;
        } else if (!sdkInitialized) {
            callback.onResult((checkStatus = CheckStatus.ERROR_NOT_INIT_SDK).getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "disconnectDevice--还未初始化就调用了此方法");
            return;
        } else if (TextUtils.isEmpty(mac)) {
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "设置断开的设备mac为Null");
            return;
        }
        disconnectByMac(mac, callback);
    }

    /**
     * Registers a type 100 WiFi-capable device through WifiRegisterTask, passing appId, MAC and
     * model id in that order together with registeredMacs and the callback. A MAC already in the
     * list is answered OK without a request. Type 140 and other devices get ERROR_DEVICE_TYPE, and
     * an exception while starting the task gives ERROR_REGISTER_DEVICE.
     */
    public void registerWiFiBleDevice(@NonNull QNBleDevice device, @NonNull QNResultCallback callback) {
        if (device.getDeviceType() == 140) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectDeviceSetWiFi--设备异常，该方法不支持用户管理秤：" + status.getMsg());
            return;
        }
        if (device.getDeviceType() == 100 && device.isSupportWifi()) {
            if (registeredMacs.size() > 0 && registeredMacs.contains(device.getMac())) {
                callback.onResult((checkStatus = CheckStatus.OK).getCode(), checkStatus.getMsg());
                return;
            }
            try {
                AsyncTask registerTask = new WifiRegisterTask(this, callback, registeredMacs);
                String[] params = new String[3];
                params[0] = appId;
                params[1] = device.getMac();
                params[2] = device.getModeId();
                registerTask.execute(params);
            } catch (Exception e) {
                e.printStackTrace();
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "registerWiFiBleDevice--注册请求异常：" + e.toString());
                callback.onResult((checkStatus = CheckStatus.ERROR_REGISTER_DEVICE).getCode(), checkStatus.getMsg());
            }
            return;
        }
        CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
        callback.onResult(status.getCode(), status.getMsg());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "registerWiFiBleDevice--设备异常，非双模称：" + status.getMsg());
    }

    /**
     * Validates WiFi settings, then defers to connectDevice, handing the config over through
     * connectionReceiver.setWiFiConfig; connectDevice reads it back for type 140 devices. A type
     * 140 device whose config returns true from checkServerVail is rejected with
     * ERROR_WIFI_PARAMS.
     */
    public void connectDeviceSetWiFi(QNBleDevice device, QNUser user, QNWiFiConfig config, QNResultCallback callback) {
        if (device.getDeviceType() == 140 && config.checkServerVail()) {
            CheckStatus status = CheckStatus.ERROR_WIFI_PARAMS;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectDeviceSetWiFi--参数错误，是wsp双模秤，但是wifi信息不对："
                    + CheckStatus.ERROR_DEVICE_TYPE.getMsg() + "  serveUrl：" + config.getServeUrl());
            return;
        }
        if (!device.isSupportWifi()) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectDeviceSetWiFi--设备异常，非双模称：" + status.getMsg());
            return;
        }
        // The config is stored only when both the password and SSID checks pass, so a rejected
        // call leaves any earlier config on the receiver.
        if (config.checkPWDVail() && config.checkSSIDVail()) {
            if (connectionReceiver != null)
                connectionReceiver.setWiFiConfig(config);
            connectDevice(device, user, callback);
            return;
        }
        CheckStatus status = CheckStatus.ERROR_WIFI_PARAMS;
        callback.onResult(status.getCode(), status.getMsg());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "connectDeviceSetWiFi--参数错误：" + status.getMsg());
    }

    /**
     * Installs a new wrapper on each call, with maxFileSave fixed at 1. A null logListener
     * installs a wrapper that drops every log rather than removing the listener.
     */
    public void setLogListener(final QNLogListener logListener) {
        QNExternalLogManager.getInstance().setQnExternalLogListener(new QNExternalLogListener() {
            @Override
            public int maxFileSave() {
                return 1;
            }

            @Override
            public void onExternalLog(String log) {
                if (logListener != null) {
                    logListener.onLog(log);
                }
            }
        });
    }

    /**
     * Prepares the same BleScale and BleUser as connectDevice but returns them inside a
     * QNBleProtocolHandler instead of starting a service. Unlike connectDevice, it requires a
     * user, skips the environment check and leaves the connection receiver untouched. Category is
     * 126 for type 160, 130 for WiFi-capable devices and 100 otherwise.
     */
    public QNBleProtocolHandler buildProtocolHandler(QNBleDevice bleDevice, QNUser user, QNBleProtocolDelegate delegate,
                                                     @NonNull QNResultCallback qnResultCallback) {
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildProtocolHandler---------------");
        if (!sdkInitialized) {
            qnResultCallback.onResult((checkStatus = CheckStatus.ERROR_NOT_INIT_SDK).getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildProtocolHandler------还未初始化就调用了此方法");
            return null;
        } else if (bleDevice == null || TextUtils.isEmpty(bleDevice.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildProtocolHandler--device==null");
            qnResultCallback.onResult((checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), checkStatus.getMsg());
            return null;
        } else if (user == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildProtocolHandler--user==null");
            qnResultCallback.onResult((checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), checkStatus.getMsg());
            return null;
        } else if (delegate == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildProtocolHandler--delegate==null");
            qnResultCallback.onResult((checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), checkStatus.getMsg());
            return null;
        } else if (dataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildProtocolHandler--mDataEventReceiver==null");
            qnResultCallback.onResult((checkStatus = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(), checkStatus.getMsg());
            return null;
        } else if (scaleReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildProtocolHandler--mScaleEventReceiver==null");
            qnResultCallback.onResult((checkStatus = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(), checkStatus.getMsg());
            return null;
        }
        BleUser bleUser = user.toBleUser(user, bleDevice.isUserScale());
        if (bleUser == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildProtocolHandler--qnUser中的性别设置异常");
            qnResultCallback.onResult((checkStatus = CheckStatus.ERROR_USER_GENDER).getCode(), checkStatus.getMsg());
            return null;
        }
        currentDevice = bleDevice;
        currentUser = user;
        if (dataReceiver != null) {
            dataReceiver.setDevice(bleDevice);
            dataReceiver.setUser(user);
        }
        if (scaleReceiver != null) {
            scaleReceiver.setDevice(bleDevice);
            scaleReceiver.setUser(user);
        }
        // 设置体脂秤配置
        QNConfig initQNConfig = ConfigManager.getInstance().getConfig();
        int unit = UnitConverter.convertUnit(initQNConfig == null ? WEIGHT_UNIT_KG : initQNConfig.getUnit());
        BleScaleConfig config = ScaleConfigManager.getInstance().getScaleConfig();
        config.setScaleUnit(unit);
        ScaleConfigManager.getInstance().setScaleConfig(config);

        BleScale bleScale = new BleScale();
        // 设置算法
        int algorithm = AlgorithmUtil.getAlgorithm(user.getUserShape(), user.getUserGoal());
        if (algorithm == -1) {
            qnResultCallback.onResult((checkStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE).getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "buildProtocolHandler--匹配算法失败:" + checkStatus.getMsg());
            return null;
        } else if (algorithm == 0 || algorithm == 10) {
            algorithm = bleDevice.getDefaultAlgorithm();
        }
        if (user.isSelfhoodValid()) {
            algorithm = user.getSelfhood();
        }
        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(bleDevice.getMac());
        if (bleDevice.getDeviceType() == 160) {
            bleScale.setScaleCategory(126);
        } else if (bleDevice.isSupportWifi()) {
            bleScale.setScaleCategory(130);
        } else {
            bleScale.setScaleCategory(100);
        }
        bleScale.setModelId(bleDevice.getModeId());
        qnResultCallback.onResult((checkStatus = CheckStatus.OK).getCode(), checkStatus.getMsg());
        return new QNBleProtocolHandler(bleScale, bleUser, bleDevice, delegate, appContext);
    }

    public void setNotificationInfo(@NonNull String title, @NonNull String content, @NonNull QNResultCallback qnResultCallback) {
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "setNotificationInfo--callback==null");
            return;
        } else if (!sdkInitialized) {
            // Before init it replays checkStatus, which holds the latest stored outcome, possibly
            // from an unrelated call.
            qnResultCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "setNotificationInfo--" + checkStatus.getMsg());
            return;
        }
        notificationTitle = title;
        notificationContent = content;
        qnResultCallback.onResult((checkStatus = CheckStatus.OK).getCode(), checkStatus.getMsg());
    }

    /**
     * Computes body data from a weight alone, gated by the config file's support flag, with no
     * init check. The area parameter is 8 for the Asia area type and 1 otherwise. Height, age,
     * gender and athlete type come from the user's BleUser form. Returns null when the feature is
     * unsupported.
     */
    public QNScaleData physiqueCalculation(QNUser user, int areaType, double cusWeight, Date measureTimeStamp) {
        if (!AppConfig.supportsPhysiqueCalculation()) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "当前配置不支持体质推算");
            return null;
        }
        BleUser bleUser = user.toBleUser(user, false);
        BleScaleData cusData = new BleScaleData();
        cusData.setWeight(cusWeight);
        cusData.setMeasureTime(measureTimeStamp);
        int areaParameter = 1;
        if (areaType == QNAreaType.AreaTypeAsia.getCode()) {
            areaParameter = 8;
        }
        cusData.initWithAthlete(areaParameter, bleUser.getHeight(), bleUser.calcAge(),
                bleUser.getGender(), cusData.getWeight(), bleUser.getAthleteType(), BleScaleData.getAdjustProtein());
        return new QNScaleData().convertDataWithPhysiqueCalculation(cusData);
    }

    /**
     * Rebuilds measurement data from values the app stored, accepting them only if they match the
     * packed hmacValue: weight within 0.5, and the same measure time, model id, heart rate and
     * resistances. A mismatch, an unpackable value or a JSON error returns null. MAC, category and
     * user-scale flag are optional in the JSON and default to empty or 0.
     */
    public QNScaleData generateScaleData(@NonNull QNUser user, String modelId, double aWeight, int resistance, int resistanceCom,
                                         int pulse, String hmacValue, Date measureTime) {
        QNScaleStoreData storeData = new QNScaleStoreData();
        hmacValue = YLPacker.unpack(hmacValue);
        QNLogUtils.error("dataJson=", hmacValue);
        if (hmacValue == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "hmac 不合法，无法进行解析");
            return null;
        }
        String mac = "";
        int category = 0;
        int userScaleFlag = 0;
        try {
            JSONObject jo = new JSONObject(hmacValue);
            String model_id = jo.getString("model_id");
            Double weight = jo.getDouble("weight");
            Object measureT = jo.get("measure_time");
            int resistance_50 = jo.getInt("resistance_50");
            int resistance_500 = jo.getInt("resistance_500");
            int heart_rate = jo.getInt("heart_rate");
            if (jo.has("mac")) {
                mac = jo.getString("mac");
            }
            if (jo.has("category")) {
                category = jo.getInt("category");
            }
            if (jo.has("user_scale_flag")) {
                userScaleFlag = jo.getInt("user_scale_flag");
            }
            // E.g. weight 70.0 against 70.4 passes, while 70.0 against 70.6 fails.
            if (Math.abs(weight - aWeight) > 0.5) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "体重不一致,weight=" + aWeight + ",hWeight=" + weight);
                return null;
            }
            String measureTimeStr = "";
            // The packed value's type decides the format. A JSON string is compared with
            // measureTime formatted as yyyy-MM-dd HH:mm:ss in the default time zone. Anything else
            // is compared with measureTime in whole seconds; e.g. getTime() 1,234,567 gives
            // "1234".
            if (measureT instanceof String) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                measureTimeStr = format.format(measureTime);
            } else {
                long timeStamp = measureTime.getTime() / 1000;
                measureTimeStr = String.valueOf(timeStamp);
            }
            if (!String.valueOf(measureT).equalsIgnoreCase(measureTimeStr)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "上传时间不一致,measureTime=" + measureTimeStr + ",hMeaureTime=" + measureT);
                return null;
            }
            if (TextUtils.isEmpty(model_id) || !model_id.equals(modelId)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "服务器返回设备型号为空或者与modelId不一致,hModel_id=" + model_id + "modeId： " + modelId);
                return null;
            }

            if (heart_rate != pulse) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "心率不一致,heartRate=" + pulse + ",hHeartRate=" + heart_rate);
                return null;
            }
            // Both sides are ints, so the 0.5 tolerance requires exact equality; e.g. 500 against
            // 501 fails.
            if (Math.abs(resistance - resistance_50) > 0.5 || Math.abs(resistanceCom - resistance_500) > 0.5) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "阻抗不一致,resistance=" + resistance + ",hResistance_50=" + resistance_50);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "阻抗不一致,secResistance=" + resistanceCom + ",hResistance_500=" + resistance_500);
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.1", "generateScaleData 加密字符串解析错误:" + e.getMessage());
            return null;
        }
        // The device is rebuilt from modelId and the MAC in the packed JSON, which is empty when
        // the JSON has none.
        QNBleDevice device = new QNBleDevice().buildWithModelAndMac(modelId, mac);
        storeData.setUser(user);
        storeData.setWeight(aWeight);

        // resistance50 = 3·resistanceCom − 1.5·resistance and resistance500 = 1.5·resistance −
        // resistanceCom, each rounded half-up through BigDecimal. E.g. resistance 401 and
        // resistanceCom 500 give 1500 − 601.5 = 898.5 → 899 and 601.5 − 500 = 101.5 → 102.
        double result = (resistance * 1.5);
        double resistanceResult = (resistanceCom * 3 - result);
        storeData.setResistance50(new BigDecimal(String.valueOf(resistanceResult)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());

        double resistance500 = (resistance * 1.5 - resistanceCom);
        storeData.setResistance500(new BigDecimal(String.valueOf(resistance500)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());

        storeData.setHeartRate(pulse);
        storeData.setCategory(category);
        storeData.setMeasureTime(measureTime);
        storeData.setUserScaleFlag(userScaleFlag);
        storeData.setBleDevice(device);
        return storeData.generateScaleData();
    }

    /**
     * 获取当前系统蓝牙状态
     */
    @SuppressLint("MissingPermission")
    public int getCurSystemBleState() {
        // Returns the ordinal of a QNBLEState rather than the enum, so callers compare against
        // ordinal() values. An exception while reading the adapter yields Unknown.
        if (!BleUtils.isSupportBLE(appContext)) {
            return QNBLEState.Unsupported.ordinal();
        } else if (!BleUtils.hasBlePermission(appContext)) {
            return QNBLEState.Unauthiorized.ordinal();
        }
        else {
            try {
                boolean state = BleUtils.getBluetoothAdapter(appContext).isEnabled();
                if (state){
                    return QNBLEState.PoweredOn.ordinal();
                }else {
                    return QNBLEState.PoweredOff.ordinal();
                }
            } catch (Exception e) {
            }
        }
        return QNBLEState.Unknown.ordinal();
    }

    /**
     * 用于设置蓝牙厨房秤功能配置参数
     *
     * @param config 蓝牙厨房秤功能配置
     */
    public void setBleKitchenDeviceConfig(QNBleKitchenConfig config) {
        // Stored in KitchenConfigManager with no validation or callback.
        KitchenConfigManager.getInstance().setConfig(config);
    }

}
