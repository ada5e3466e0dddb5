// Stand-in for a maker's connection service's state: the scale and user it runs with, and what it was asked.
package com.qingniu.scale.config;

import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

import java.util.HashMap;
import java.util.Map;

public class ScaleConnection {
    private BleScale scale;
    private BleUser user;
    private final Map<String, Object> asked = new HashMap<>();

    public void start(BleScale scale, BleUser user) {
        this.scale = scale;
        this.user = user;
        asked.clear();
    }

    public void stop() {
        start(null, null);
    }

    /** Keeps a command's argument and answers true, only while the connection runs. */
    public boolean ask(String command, Object argument) {
        if (scale == null) return false;
        asked.put(command, argument);
        return true;
    }

    public boolean isRunning() {
        return scale != null;
    }

    public BleScale getScale() {
        return scale;
    }

    public BleUser getUser() {
        return user;
    }

    public Object getAsked(String command) {
        return asked.get(command);
    }
}
