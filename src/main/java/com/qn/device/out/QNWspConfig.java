package com.qn.device.out;

/**
 * How connectWspDevice treats a user-managed scale: beside the settings it shares with
 * QNUserScaleConfig, the scale's display and heart-rate settings, the bow scale's coordinates and
 * the data url that stands in for a missing server url.
 */
public class QNWspConfig extends UserScaleSettings {
    private boolean hideWeight;
    private boolean closeHeartRate;
    private String longitude;
    private String latitude;
    private String dataUrl;

    public boolean isHideWeight() {
        return hideWeight;
    }

    public void setHideWeight(boolean hideWeight) {
        this.hideWeight = hideWeight;
    }

    public boolean isCloseHeartRate() {
        return closeHeartRate;
    }

    public void setCloseHeartRate(boolean closeHeartRate) {
        this.closeHeartRate = closeHeartRate;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }
}
