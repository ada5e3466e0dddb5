/*
 * Wraps a private SharedPreferences file named qn_sdk as a lazily created, synchronized singleton
 * that reads and writes long values.
 */
package sdk.core.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own SharedPreferences.
 */
public class PrefStore {
    private static PrefStore instance;
    private final SharedPreferences preferences;

    private PrefStore(Context context) {
        preferences = context.getSharedPreferences("qn_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized PrefStore getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton doesn't hold on to whichever
            // Activity called first; later calls ignore the context they pass.
            instance = new PrefStore(context.getApplicationContext());
        }
        return instance;
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
