/*
 * Process-wide store for a seal-signing session: the sign objects, the original content, the
 * serial number and the result listener. putSignObj keeps one object per signIndex. getSignObjs
 * returns the live list, which the datagram builder reads, and anything added to it directly skips
 * that check. clearAll empties the session data but keeps the listener.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealOriginal;

import java.util.ArrayList;

/**
 * 印章签署会话的内存数据（进程内唯一）
 */
public class AnySignSealMemcache {
    private static AnySignSealMemcache instance;
    private final ArrayList<SealSignObj> signObjs = new ArrayList<SealSignObj>();
    private SealOriginal original;
    private String serialNumber;
    private OnSealSignResultListener resultListener;

    public static synchronized AnySignSealMemcache getInstance() {
        if (instance == null) instance = new AnySignSealMemcache();
        return instance;
    }

    public ArrayList<SealSignObj> getSignObjs() {
        return signObjs;
    }

    /**
     * 替换同 signIndex 的签署对象，没有则追加
     */
    public void putSignObj(SealSignObj obj) {
        // A linear scan replaces the first match in place and keeps its position. With signIndex
        // values [1, 2], putting another 2 replaces the second entry, while putting a 3 appends
        // it.
        for (int i = 0; i < signObjs.size(); i++) {
            if (signObjs.get(i).signIndex == obj.signIndex) {
                signObjs.set(i, obj);
                return;
            }
        }
        signObjs.add(obj);
    }

    public OnSealSignResultListener getResultListener() {
        return resultListener;
    }

    public void setResultListener(OnSealSignResultListener l) {
        resultListener = l;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String sn) {
        serialNumber = sn;
    }

    public SealOriginal getOriginal() {
        return original;
    }

    public void setOriginal(SealOriginal original) {
        this.original = original;
    }

    /**
     * 清空会话数据，结果监听器保留
     */
    public void clearAll() {
        signObjs.clear();
        original = null;
        serialNumber = null;
    }
}
