package com.qn.device.out;

import java.util.List;

/**
 * How connectUserScaleDevice treats a user-managed scale: beside the settings it shares with
 * QNWspConfig, the users already registered on it, and for a VA scale its fat-measuring setting
 * and area. The OTA url and encryption key default to values connectDevice can hand a Wi-Fi scale
 * unchanged.
 */
public class QNUserScaleConfig extends UserScaleSettings {
    private List<QNUser> userlist;
    private boolean closeMeasureFat;
    private boolean longTimeValid;
    private int qnAreaType;

    public QNUserScaleConfig() {
        setOtaUrl("http://localhost/ota");
        setEncryption("0000000000000000");
    }

    public List<QNUser> getUserlist() {
        return userlist;
    }

    public void setUserlist(List<QNUser> userlist) {
        this.userlist = userlist;
    }

    public boolean isCloseMeasureFat() {
        return closeMeasureFat;
    }

    public void setCloseMeasureFat(boolean closeMeasureFat) {
        this.closeMeasureFat = closeMeasureFat;
    }

    public boolean isLongTimeValid() {
        return longTimeValid;
    }

    public void setLongTimeValid(boolean longTimeValid) {
        this.longTimeValid = longTimeValid;
    }

    public int getQnAreaType() {
        return qnAreaType;
    }

    public void setQnAreaType(int qnAreaType) {
        this.qnAreaType = qnAreaType;
    }
}
