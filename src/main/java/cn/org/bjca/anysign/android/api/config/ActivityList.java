/*
 * Static record of Activities found missing from the manifest; hasActivity returns true for every
 * name until a list has been set.
 */
package cn.org.bjca.anysign.android.api.config;

import java.util.ArrayList;

/**
 * Manifest 中缺少的 Activity
 */
public class ActivityList {
    private static ArrayList<String> unsupported;

    public static void setUnsupportedList(ArrayList<String> list) {
        unsupported = list;
    }

    public static boolean hasActivity(String name) {
        return unsupported == null || !unsupported.contains(name);
    }
}
