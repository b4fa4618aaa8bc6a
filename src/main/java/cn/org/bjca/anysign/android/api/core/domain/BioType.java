/*
 * Evidence kinds are stored by ordinal, so order matters: PHOTO is 0, SOUND 1 and VIDEO 2.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/**
 * 生物特征证据的种类，报文中按序号保存
 */
public enum BioType {
    PHOTO, SOUND, VIDEO
}
