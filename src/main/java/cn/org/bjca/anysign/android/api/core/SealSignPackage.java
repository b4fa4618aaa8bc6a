/*
 * Plain list of sign objects for persistence; addSignObj appends without checking for a duplicate
 * signIndex.
 */
package cn.org.bjca.anysign.android.api.core;

import java.util.ArrayList;

/**
 * 持久化用的签署对象集合
 */
public class SealSignPackage {
    private ArrayList<SealSignObj> signObjs = new ArrayList<SealSignObj>();

    public void addSignObj(SealSignObj obj) {
        signObjs.add(obj);
    }

    public ArrayList<SealSignObj> getSignObjs() {
        return signObjs;
    }
}
