package sdk.core.internal.util;

import com.qn.device.bean.FileData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the unpacked configuration, a JSON object:
 * {"appId", "packageNameArray" (comma-separated), "serverType", "updateTimeStamp", "fmf", "physiqueCalculation"}.
 */
public class FileDataParser {

    /** Null for null or malformed text, or text without an appId. */
    public static FileData parse(String json) {
        if (json == null) return null;
        try {
            JSONObject jo = new JSONObject(json);
            return new FileData(jo.getString("appId"), jo.optString("packageNameArray", ""),
                    jo.optInt("serverType", 0), jo.optLong("updateTimeStamp", 0), jo.optInt("fmf", 0),
                    jo.optBoolean("physiqueCalculation", false));
        } catch (JSONException e) {
            return null;
        }
    }
}
