/*
 * Vendor properties are read by reflection on android.os.SystemProperties, and the first ROM that
 * matches is cached. The checks run in order: MIUI, then EMUI, then "flyme" in the display id.
 */
package com.dallelix.insurance.util.rom;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells the vendor ROM from its system properties: "sys_miui", "sys_emui", "sys_flyme", or "".
 */
public class RomChecker {

    private static final RomChecker instance = new RomChecker();

    private String romName;

    public static RomChecker getInstance() {
        return instance;
    }

    public String getRomName() {
        // The lookup runs on the first call only. An empty result is cached as well, because only
        // null starts the lookup again.
        if (romName == null) {
            if (!TextUtils.isEmpty(getProperty("ro.miui.ui.version.name"))) {
                romName = "sys_miui";
            } else if (!TextUtils.isEmpty(getProperty("ro.build.version.emui"))) {
                romName = "sys_emui";
            } else if (getProperty("ro.build.display.id").toLowerCase().contains("flyme")) {
                romName = "sys_flyme";
            } else {
                romName = "";
            }
        }
        return romName;
    }

    /**
     * Any reflection failure, and a null property value, come back as "", so the callers above
     * never get null.
     */
    private static String getProperty(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
