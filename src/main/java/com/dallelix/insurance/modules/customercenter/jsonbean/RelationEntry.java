package com.dallelix.insurance.modules.customercenter.jsonbean;

import com.minofen.appbasemodule.datadictionary.HQDataDicItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A relation kind; the top entries are the groups (self, relatives, friends) holding the relations.
 */
public class RelationEntry {
    public String code;
    public String name;
    public List<RelationEntry> children;

    /**
     * code → key, name → value, children → items; null gives an empty list.
     */
    public static List<HQDataDicItem> transfrom(List<RelationEntry> entries) {
        List<HQDataDicItem> items = new ArrayList<>();
        if (entries != null) {
            for (RelationEntry entry : entries) {
                HQDataDicItem item = new HQDataDicItem();
                item.setKey(entry.code);
                item.setValue(entry.name);
                item.setItemList(transfrom(entry.children));
                items.add(item);
            }
        }
        return items;
    }
}
