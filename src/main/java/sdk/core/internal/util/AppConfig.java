package sdk.core.internal.util;

import com.qn.device.bean.FileData;

/**
 * The configuration in force: built in (empty) until a configuration file is accepted.
 */
public class AppConfig {
    public static String appId = "";
    public static long updateTimeStamp = 0;
    public static int fmf = 0;
    private static boolean physiqueCalculation = false;

    public static void setFileData(FileData fileData) {
        appId = fileData.getAppId();
        updateTimeStamp = fileData.getUpdateTimeStamp();
        fmf = fileData.getFmf();
        physiqueCalculation = fileData.isPhysiqueCalculation();
    }

    public static boolean supportsPhysiqueCalculation() {
        return physiqueCalculation;
    }
}
