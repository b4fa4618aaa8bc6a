/*
 * Format name and content of a signature's script input, exported by Gson and filled by the
 * constructor.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

/**
 * 签名的文字/笔迹输入
 */
public class Script {
    @Expose public String Format;
    @Expose public String Content;

    public Script(String format, String content) {
        Format = format;
        Content = content;
    }
}
