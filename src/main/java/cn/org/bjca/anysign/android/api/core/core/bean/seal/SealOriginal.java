/*
 * Pairs the raw bytes to sign with a hash algorithm name; the array is kept by reference and is
 * not copied.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.seal;

/**
 * 待签署原文；hashAlg 为空时按 SHA-1 计算摘要
 */
public class SealOriginal {
    public final byte[] data;
    public final String hashAlg;

    public SealOriginal(byte[] data, String hashAlg) {
        this.data = data;
        this.hashAlg = hashAlg;
    }
}
