/*
 * One eagerly built instance holds a QNConfig that starts null and is replaced by each setConfig,
 * so readers must handle null.
 */
package sdk.core.internal.config;

import com.qn.device.out.QNConfig;

/**
 * Holds the QNConfig in force for the process.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private QNConfig config;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public QNConfig getConfig() {
        return config;
    }

    public void setConfig(QNConfig config) {
        this.config = config;
    }
}
