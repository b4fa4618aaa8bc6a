/*
 * Plain holder for a recognition request: envelope identifiers plus the nested hwrInfo content.
 */
package cn.org.bjca.anysign.core.ocr;

/**
 * 识别请求
 */
public class BJCAAnySignHWRRoot {
    public String version;
    public String transID;
    public String encKey;
    public String userID;
    public String serviceID;
    public BJCAAnySignHWRInfo hwrInfo;
}
