package com.qn.device.out;

import com.qingniu.qnble.utils.QNLogUtils;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;

import org.json.JSONObject;

import java.util.List;

import sdk.core.internal.util.BaseAsyncTask;
import sdk.core.internal.util.HttpClient;

/**
 * Registers a Wi-Fi scale with the device cloud off the calling thread; parameters appId, mac,
 * model id. The result reaches the callback from the worker thread.
 */
public class WifiRegisterTask extends BaseAsyncTask<QNBleApi, String, Void> {
    private final QNResultCallback callback;
    private final List<String> registeredMacs;

    public WifiRegisterTask(QNBleApi target, QNResultCallback callback, List<String> registeredMacs) {
        super(target);
        this.callback = callback;
        this.registeredMacs = registeredMacs;
    }

    @Override
    protected void onPreExecute(QNBleApi target) {
    }

    @Override
    protected Void doInBackground(QNBleApi target, String... params) {
        CheckStatus status = CheckStatus.ERROR_REGISTER_DEVICE;
        try {
            String answer = HttpClient.registerDevice(params[0], params[1], params[2]);
            QNLogUtils.logAndWrite("WifiRegisterTask", "registerDevice--" + answer);
            // "20000" is the cloud's success; any other code is a refusal.
            if ("20000".equals(new JSONObject(answer).getString("code"))) {
                registeredMacs.add(params[1]);
                status = CheckStatus.OK;
            }
        } catch (Exception e) {
            QNLogUtils.logAndWrite("WifiRegisterTask", "registerDevice--注册请求异常：" + e);
        }
        QNBleApi.checkStatus = status;
        callback.onResult(status.getCode(), status.getMsg());
        return null;
    }

    @Override
    protected void onPostExecute(QNBleApi target, Void result) {
    }
}
