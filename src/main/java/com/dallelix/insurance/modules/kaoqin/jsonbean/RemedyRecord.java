/*
 * Holds one remedy sign record parsed from JSON. Text getters return "" in place of null, so views
 * can set them directly.
 */
package com.dallelix.insurance.modules.kaoqin.jsonbean;

//补签记录
public class RemedyRecord {
    private long signTime; //补签的日子
    private long applyTime; //提交时间
    private String comments;
    private String status; //审核状态

    public long getSignTime() {
        return signTime;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public String getComments() {
        // Missing remarks read as empty, not null.
        return null == comments ? "" : comments;
    }

    public String getStatus() {
        return null == status ? "" : status;
    }
}
