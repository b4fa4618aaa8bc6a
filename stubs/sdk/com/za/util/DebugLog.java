// Stand-in for the analytics SDK's log folders (set by SdkManager.init).
package com.za.util;

import java.io.File;

public class DebugLog {
    public static File primaryLogDir;
    public static File secondaryLogDir;
    public static File tertiaryLogDir;

    public static File resolveDir(String path) {
        File dir = new File(path);
        dir.mkdirs();
        return dir;
    }
}
