package com.dallelix.insurance.modules.kaoqin.service;

import com.dallelix.insurance.modulebase.ModuleDataControl.RequestCallback;

import java.util.Map;

/**
 * Attendance data calls. Each call is asynchronous and reports its outcome only through the given
 * RequestCallback, never through a return value.
 */
public interface KaoqinDataService {

    /**
     * 签到统计信息
     * @param month
     * @param requestCallback
     */
    public void getSignStatistics(String month, RequestCallback requestCallback);

    /**
     * 签到日历信息
     * @param month
     * @param requestCallback
     */
    public void getSignCalendar(String month, RequestCallback requestCallback);

    /**
     * 补签记录
     * @param requestCallback
     */
    public void getRemedyRecords(RequestCallback requestCallback);

    /**
     * 签到提交
     * @param params
     * @param requestCallback
     */
    public void submitSign(Map<String, Object> params, RequestCallback requestCallback);

    /**
     * 下属信息
     * @param month 查询的月份，yyyyMM
     * @param requestCallback
     */
    public void getSubordinates(String month, RequestCallback requestCallback);
}
