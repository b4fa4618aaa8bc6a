// Stand-in for the liveness SDK's base64 helper.
package com.minofen.liveness.util;

import android.util.Base64;

public class Base64Util {

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
