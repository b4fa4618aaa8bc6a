/*
 * Plain recognition settings; the defaults are simplified Chinese, count 10, resolution 0, and
 * empty identifiers, text and address.
 */
package cn.org.bjca.anysign.core;

/**
 * 手写识别参数；IPAddress 为识别服务地址，为空时不做识别
 */
public class BJCAAnySignOCRCapture {
    public enum Language {
        CHS, CHT
    }

    public String appID = "";
    public String serviceID = "";
    public Language language = Language.CHS;
    public int resolution;
    public String text = "";
    public int count = 10;
    public String IPAddress = "";
}
