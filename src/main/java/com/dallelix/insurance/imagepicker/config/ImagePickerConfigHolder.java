package com.dallelix.insurance.imagepicker.config;

import com.minofen.appbasemodule.common.cache.CacheDirUtil;

import java.io.File;

/**
 * The image picker's settings: its images (and Fresco's disk cache) live under the app cache root.
 */
public class ImagePickerConfigHolder {

    private static final ImagePickerConfigHolder instance = new ImagePickerConfigHolder();

    private final Config config = new Config();

    public static ImagePickerConfigHolder getInstance() {
        return instance;
    }

    public Config getConfig() {
        return config;
    }

    public static class Config {
        public File getCacheDir() {
            return new File(CacheDirUtil.getCacheRootDir(), "imagepicker");
        }
    }
}
