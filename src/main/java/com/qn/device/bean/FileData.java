package com.qn.device.bean;

/**
 * The unpacked configuration file: which app and packages it licenses, and what it allows.
 */
public class FileData {
    private final String appId;
    /** Comma-separated package names; empty allows any. */
    private final String packageNameArray;
    /** 0 asks the server for a fresh copy on first load. */
    private final int serverType;
    private final long updateTimeStamp;
    private final int fmf;
    private final boolean physiqueCalculation;

    public FileData(String appId, String packageNameArray, int serverType, long updateTimeStamp, int fmf,
                    boolean physiqueCalculation) {
        this.appId = appId;
        this.packageNameArray = packageNameArray;
        this.serverType = serverType;
        this.updateTimeStamp = updateTimeStamp;
        this.fmf = fmf;
        this.physiqueCalculation = physiqueCalculation;
    }

    public String getAppId() {
        return appId;
    }

    public String getPackageNameArray() {
        return packageNameArray;
    }

    public int getServerType() {
        return serverType;
    }

    public long getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public int getFmf() {
        return fmf;
    }

    public boolean isPhysiqueCalculation() {
        return physiqueCalculation;
    }

    @Override
    public String toString() {
        return "FileData{appId=" + appId + ", packageNameArray=" + packageNameArray + ", serverType=" + serverType
                + ", updateTimeStamp=" + updateTimeStamp + ", fmf=" + fmf + ", physiqueCalculation="
                + physiqueCalculation + "}";
    }
}
