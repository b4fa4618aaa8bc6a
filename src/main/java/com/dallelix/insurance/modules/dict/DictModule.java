/*
 * Acts as the dictionary module. It creates and exposes a dictionary repository and keeps an
 * in-memory cache of entry lists keyed by dictionary code. The cache holds each list through a
 * weak reference, so a list can vanish once no other code keeps it, and every read must allow for
 * null. init must run before getDataControl returns the repository.
 */
package com.dallelix.insurance.modules.dict;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dallelix.insurance.modulebase.AppModule;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modulebase.RouteCallback;
import com.dallelix.insurance.modules.dict.data.DictRepositoryImpl;
import com.dallelix.insurance.modules.dict.bean.DictEntry;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字典模块
 */

public class DictModule implements AppModule {
    /**
     * Maps each dictionary kind to its code string and an int type. getDictType searches the
     * constants in order by code and returns null when none matches.
     */
    public enum  DictType{
        //职业
        PROFESSION("professionCode",0),
        //银行
        BANK("bankCode",0),
        //中介类型
        NOTE_TYPE("note_type",0),
        //产品类别
        PRODUCT("productSort",0),
        UNKNOW("unknow",1);
        public String key;
        public int type;
        DictType(String key,int type){
            this.key = key;
            this.type = type;
        }
        public static DictType getDictType(String key){
         for (DictType t:values()){
             if (t.key.equals(key)){
                 return t;
             }
         }
         return null;
        }
    }


    private DictRepositoryImpl dictControl;
    //按字典编码缓存字典项，使用弱引用持有
    private Map<String,WeakReference<List<DictEntry>>> cache = new HashMap<>();
    @Override
    public void init(Context context) {
        dictControl = new DictRepositoryImpl();
        dictControl.init(context,this);
    }
    @Override
    public <T extends ModuleDataControl> T getDataControl() {
        // This is an unchecked cast. A caller that expects a type other than the repository's gets
        // a ClassCastException where the result is used.
        return (T)dictControl;
    }

    public void cacheEntries(String key,List<DictEntry> entries){
        // A null list is ignored and leaves any earlier cache entry in place.
        if (entries == null)
            return;
        WeakReference<List<DictEntry>> current = cache.get(key);
        if (current != null){
            // The old reference is cleared before it is replaced, so it no longer reaches the old
            // list.
            current.clear();
        }
        current = new WeakReference<>(entries);
        cache.put(key,current);
    }
    public void cacheAll(Map<String,List<DictEntry>> dictEntryMap){
        if (dictEntryMap == null || dictEntryMap.isEmpty())
            return;
        for (String key: dictEntryMap.keySet()){
            cacheEntries(key,dictEntryMap.get(key));
        }
    }
    public List<DictEntry> getEntries(String code){
        WeakReference<List<DictEntry>> current = cache.get(code);
        return current != null?current.get():null;
    }
    public Map<String,List<DictEntry>> getEntriesFor(String...codes){
        Map<String,List<DictEntry>> result = new HashMap<>();
        if (codes == null)
            return result;
        for (String code:codes){
            List<DictEntry> data = getEntries(code);
            // Codes whose list is missing, collected or empty are left out, so the map may hold
            // fewer keys than the codes given.
            if (data != null && !data.isEmpty()){
                result.put(code,data);
            }
        }
        return result;
    }
    public void clearEntries(String code){
        WeakReference<List<DictEntry>>  current = cache.get(code);
        if (current != null){
            // Only the reference is cleared. The code stays in the map, and getEntries returns
            // null for it until it is cached again.
            current.clear();
        }
    }
    public void clearAll(){
        for (String code:cache.keySet()){
            clearEntries(code);
        }
    }
    @Override
    public String getModuleName() {
        return "dict_module";
    }

    @Override
    public boolean handleRoute(Activity activity, String s, Bundle bundle, RouteCallback routeCallback) {
        // Returning false reports that this module handles no route.
        return false;
    }
}
