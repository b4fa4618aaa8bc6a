/*
 * Base data item for the upload datagram: Cid, Data and Format are serialized, and nessesary is
 * not. upsert keeps Cid unique: with Cids [1, 5], upserting Cid 5 replaces the second entry.
 */
package cn.org.bjca.anysign.android.api.core;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 报文数据项，Cid 为内部编号
 */
public class DataObj {
    @Expose public int Cid;
    @Expose public String Data;
    @Expose public String Format;
    public boolean nessesary;

    /**
     * 替换同 Cid 的项，没有则追加
     */
    public static <T extends DataObj> void upsert(ArrayList<T> list, T obj) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).Cid == obj.Cid) {
                list.set(i, obj);
                return;
            }
        }
        list.add(obj);
    }
}
