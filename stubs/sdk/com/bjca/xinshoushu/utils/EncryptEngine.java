// Stand-in for the native encryption engine of the handwriting SDK: a symmetric XOR with the repeated key.
package com.bjca.xinshoushu.utils;

public class EncryptEngine {

    public static byte[] bjcaEncrypt(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = key.length == 0 ? data[i] : (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }

    public static byte[] bjcaDecrypt(byte[] data, byte[] key) {
        return bjcaEncrypt(data, key);
    }
}
