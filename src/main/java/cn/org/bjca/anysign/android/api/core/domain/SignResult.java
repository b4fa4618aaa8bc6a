/*
 * Result passed to signature listeners: type, code and captured image.
 */
package cn.org.bjca.anysign.android.api.core.domain;

import android.graphics.Bitmap;

public class SignResult {
    public SignatureType signType;
    public Bitmap signature;
    public int resultCode;
}
