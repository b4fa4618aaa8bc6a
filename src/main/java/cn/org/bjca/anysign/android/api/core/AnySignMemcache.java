/*
 * Process-wide store for one signature session: data items, signatures, comments and cachets, plus
 * the raw original bytes, the serial number and the result listener. The list getters return the
 * live lists, so callers add and replace entries through them, and every holder of the singleton
 * sees the change. clearAll ends a session by emptying all of these, while the listener stays for
 * the next session.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;

import java.util.ArrayList;

/**
 * 签名会话的内存数据（进程内唯一）
 */
public class AnySignMemcache {
    private static AnySignMemcache instance;
    private final ArrayList<DataObj> dataObjs = new ArrayList<DataObj>();
    private final ArrayList<SignatureObj> signatureObjs = new ArrayList<SignatureObj>();
    private final ArrayList<CommentObj> commentObjs = new ArrayList<CommentObj>();
    private final ArrayList<CachetObj> cachetObjs = new ArrayList<CachetObj>();
    private byte[] originalData;
    private String serialNumber;
    private OnSignatureResultListener signatureResultListener;

    /**
     * Synchronized lazy creation, so concurrent first calls get the same instance.
     */
    public static synchronized AnySignMemcache getInstance() {
        if (instance == null) instance = new AnySignMemcache();
        return instance;
    }

    public ArrayList<DataObj> getDataObjs() {
        return dataObjs;
    }

    public ArrayList<SignatureObj> getSignatureObjs() {
        return signatureObjs;
    }

    public ArrayList<CommentObj> getCommentObjs() {
        return commentObjs;
    }

    public ArrayList<CachetObj> getCachetObjs() {
        return cachetObjs;
    }

    public byte[] getOriginalData() {
        return originalData;
    }

    public void setOriginalData(byte[] data) {
        originalData = data;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String sn) {
        serialNumber = sn;
    }

    public OnSignatureResultListener getSignatureResultListener() {
        return signatureResultListener;
    }

    public void setSignatureResultListener(OnSignatureResultListener l) {
        signatureResultListener = l;
    }

    /**
     * 清空会话数据，结果监听器保留
     */
    public void clearAll() {
        // The lists are final and cleared in place, so references taken earlier from the getters
        // stay valid and then see the lists empty.
        dataObjs.clear();
        signatureObjs.clear();
        commentObjs.clear();
        cachetObjs.clear();
        originalData = null;
        serialNumber = null;
    }
}
