/*
 * Singleton wrapper that forwards dp-to-pixel and fit-size conversions to ConfigManager.
 */
package cn.org.bjca.anysign.config;

import android.content.Context;

import cn.org.bjca.anysign.android.api.config.ConfigManager;

/**
 * 尺寸换算，交给 ConfigManager
 */
public class BJCAAnySignConfigManager {
    private static BJCAAnySignConfigManager instance;
    private final ConfigManager config;

    private BJCAAnySignConfigManager(ConfigManager config) {
        this.config = config;
    }

    public static synchronized BJCAAnySignConfigManager getInstance(Context context) {
        ConfigManager config = ConfigManager.getInstance(context);
        // ConfigManager is fetched on every call, but only the one from the first call is kept.
        if (instance == null) instance = new BJCAAnySignConfigManager(config);
        return instance;
    }

    public int dipToPixel(float dp) {
        return config.dipToPixel(dp);
    }

    public int getFitPxSize(float size) {
        return config.getFitPxSize(size);
    }
}
