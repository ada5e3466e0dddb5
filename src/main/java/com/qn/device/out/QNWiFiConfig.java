package com.qn.device.out;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

/** The network a Wi-Fi scale is to join, and the server it reports to. */
public class QNWiFiConfig {
    private String ssid;
    private String pwd;
    private String serveUrl;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getServeUrl() {
        return serveUrl;
    }

    public void setServeUrl(String serveUrl) {
        this.serveUrl = serveUrl;
    }

    /** True for a network name of 1 to 32 bytes. */
    public boolean checkSSIDVail() {
        return !TextUtils.isEmpty(ssid) && ssid.getBytes(StandardCharsets.UTF_8).length <= 32;
    }

    /** True for an open network (no password) or a WPA passphrase of 8 to 63 characters. */
    public boolean checkPWDVail() {
        return TextUtils.isEmpty(pwd) || (pwd.length() >= 8 && pwd.length() <= 63);
    }

    /** True when the server url is missing, which a user-managed scale cannot do without. */
    public boolean checkServerVail() {
        return TextUtils.isEmpty(serveUrl);
    }
}
