/*
 * Holds one month's group of remedy records, as parsed by the remedy record request.
 */
package com.dallelix.insurance.modules.kaoqin.jsonbean;

import java.util.List;

//一个月的补签记录
public class RemedyRecordInfo {
    /**
     * Null when the JSON omits it.
     */
    private List<RemedyRecord> list;

    public List<RemedyRecord> getList() {
        return list;
    }
}
