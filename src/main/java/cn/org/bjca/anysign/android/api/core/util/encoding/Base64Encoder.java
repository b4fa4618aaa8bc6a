/*
 * Same encoding under a second package name; it delegates to the codec version.
 */
package cn.org.bjca.anysign.android.api.core.util.encoding;

public class Base64Encoder {

    public static String encode(byte[] data) {
        return cn.org.bjca.anysign.android.api.core.util.codec.Base64Encoder.encode(data);
    }
}
