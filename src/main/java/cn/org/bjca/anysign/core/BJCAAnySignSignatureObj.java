/*
 * Pad settings plus one result field, filled on confirm with the per-character traces joined by
 * newlines.
 */
package cn.org.bjca.anysign.core;

import cn.org.bjca.anysign.core.domain.BJCAAnySignSignDialogAttribute;

/**
 * 签名对象：书写板参数，确认后 pointStrackString 为书写轨迹
 */
public class BJCAAnySignSignatureObj extends BJCAAnySignSignDialogAttribute {
    public String pointStrackString;
}
