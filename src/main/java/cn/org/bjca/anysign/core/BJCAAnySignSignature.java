/*
 * Result holder; SignatureCore fills Image with the confirmed signature bitmap.
 */
package cn.org.bjca.anysign.core;

import android.graphics.Bitmap;

/**
 * 签名结果
 */
public class BJCAAnySignSignature {
    public Bitmap Image;
}
