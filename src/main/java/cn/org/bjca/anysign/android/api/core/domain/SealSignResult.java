/*
 * Result passed to seal signing listeners: index, comment index, type, code and image.
 */
package cn.org.bjca.anysign.android.api.core.domain;

import android.graphics.Bitmap;

public class SealSignResult {
    public int signIndex;
    public int commentIndex;
    public SignatureType signType;
    public int resultCode;
    public Bitmap signature;
}
