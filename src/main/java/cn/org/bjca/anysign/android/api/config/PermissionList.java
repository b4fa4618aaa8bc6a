/*
 * Static record of permissions found missing from the manifest; hasPermission returns true for
 * every name until a list has been set.
 */
package cn.org.bjca.anysign.android.api.config;

import java.util.ArrayList;

/**
 * Manifest 中缺少的权限
 */
public class PermissionList {
    private static ArrayList<String> unsupported;

    public static void setUnsupportedList(ArrayList<String> list) {
        unsupported = list;
    }

    public static boolean hasPermission(String permission) {
        return unsupported == null || !unsupported.contains(permission);
    }
}
