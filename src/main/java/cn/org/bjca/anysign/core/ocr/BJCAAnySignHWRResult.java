package cn.org.bjca.anysign.core.ocr;

/**
 * 识别结果：errCode "0" 为成功，result 为候选字的十进制字符码，每个候选以 "0" 结束
 */
public class BJCAAnySignHWRResult {
    public String errCode;
    public String[] result;
}
