package cn.org.bjca.anysign.core.ocr;

/**
 * 识别内容：lang 1 简体 2 繁体，text 为 Base64 的待写文字，strokes 为笔迹坐标
 */
public class BJCAAnySignHWRInfo {
    public int type;
    public String lang;
    public int similar;
    public String text;
    public int hwrNum;
    public String[] strokes;
}
