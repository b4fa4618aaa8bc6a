package cn.org.bjca.anysign.android.api.core.core.bean.signature;

/**
 * 指纹证据（报文保留项，当前不采集）
 */
public class FingerPrint {
}
