/*
 * Classifies an internal id by range; lower bounds are inclusive and upper ones exclusive, so 299
 * is a signature and 300 a comment, while 400–499 matches none.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/**
 * 内部编号区间：签名 200-299，批注 300-399，数据 500-599
 */
public class ContextID {

    public static boolean isSingleInput(int cid) {
        return cid >= 200 && cid < 300;
    }

    public static boolean isMassInput(int cid) {
        return cid >= 300 && cid < 400;
    }

    public static boolean isDataInput(int cid) {
        return cid >= 500 && cid < 600;
    }
}
