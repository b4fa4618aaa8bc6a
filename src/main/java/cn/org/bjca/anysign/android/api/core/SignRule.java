/*
 * Where a signature goes: getInstance sets only the rule type, and the caller then fills the
 * matching part, which is a keyword rule, coordinates or a server template Tid. KWRule has two
 * constructors. The alignment one passes its offset as YOffset with XOffset 0, so ("Party A",
 * below_keyword, 20, 1, 1) gives XOffset 0 and YOffset 20. The X/Y one leaves AlignMethod null.
 */
package cn.org.bjca.anysign.android.api.core;

import com.google.gson.annotations.Expose;

/**
 * 签章位置规则：关键字、坐标或服务端模板
 */
public class SignRule {
    public enum SignRuleType {
        TYPE_KEY_WORD, TYPE_XYZ, TYPE_USE_SERVER_SIDE_CONFIG
    }

    @Expose public SignRuleType mSignRuleType;
    @Expose public KWRule KWRule_2;
    @Expose public XYZRule XYZRule;
    @Expose public String Tid;

    public static SignRule getInstance(SignRuleType type) {
        SignRule rule = new SignRule();
        rule.mSignRuleType = type;
        return rule;
    }

    public void setKWRule(KWRule rule) {
        // Stored under the serialized name KWRule_2.
        KWRule_2 = rule;
    }

    public static class XYZRule {
        @Expose public float Left, Top, Right, Bottom;
    }

    /**
     * 关键字定位：相对关键字对齐，或按 X/Y 偏移；Pageno 为页码，KWIndex 为关键字第几次出现
     */
    public static class KWRule {
        public enum SigAlignMethod {
            overlap, below_keyword, to_right_of_keyword, at_right_bottom_corner_of_keyword
        }

        @Expose public String KW;
        @Expose public SigAlignMethod AlignMethod;
        @Expose public int XOffset, YOffset, Pageno, KWIndex;

        public KWRule(String KW, SigAlignMethod alignMethod, int offset, int pageno, int kwIndex) {
            this(KW, 0, offset, pageno, kwIndex);
            this.AlignMethod = alignMethod;
        }

        public KWRule(String KW, int xOffset, int yOffset, int pageno, int kwIndex) {
            this.KW = KW;
            this.XOffset = xOffset;
            this.YOffset = yOffset;
            this.Pageno = pageno;
            this.KWIndex = kwIndex;
        }
    }
}
