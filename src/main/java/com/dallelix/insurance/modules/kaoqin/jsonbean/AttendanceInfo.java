/*
 * Carries one attendance sign-in record: a coordinate string, address, current and sign times,
 * sign state, comments, check-in distance and office time. String accessors substitute defaults
 * for null so callers never get null back. Address and comments fall back to "". officeTime falls
 * back to "0,0" both when set and when read. lngLatValue falls back to "0,0" when set but to ""
 * when read without ever having been set.
 */
package com.dallelix.insurance.modules.kaoqin.jsonbean;

import com.dallelix.insurance.modulebase.DataBaseItem;

//签到
public class AttendanceInfo extends DataBaseItem{
    private String lngLatValue; //返回经纬度
    private String address; //返回地址
    private long nowDate;
    private int signState; // 签到状态
    private long signTime;  //签到时间
    private String comments; //签到备注
    private int distance;  //打卡距离
    private String officeTime;

    public String getAddress() {
        return null== address?"":address;
    }

    public void setAddress(String address) {
        this.address = null==address?"":address;
    }

    public String getLngLatValue() {
        return null==lngLatValue?"":lngLatValue;
    }

    /**
     * A null argument is stored as "0,0", so the getter returns "" only while this field has never
     * been set.
     */
    public void setLngLatValue(String lngLatValue) {
        this.lngLatValue = null==lngLatValue?"0,0":lngLatValue;
    }



    public long getNowDate() {
        return nowDate;
    }

    public void setNowDate(long nowDate) {
        this.nowDate = nowDate;
    }

    public int getSignState() {
        return signState;
    }

    public void setSignState(int signState) {
        this.signState = signState;
    }

    public long getSignTime() {
        return signTime;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }

    public String getComments() {
        return null==comments?"":comments;
    }

    public void setComments(String comments) {
        this.comments = null==comments?"":comments;
    }

    public int getDistacne() {
        return distance;
    }

    public void setDistacne(int distacne) {
        this.distance = distacne;
    }

    public String getOfficeTime() {
        return null== officeTime ?"0,0": officeTime;
    }

    public void setOfficeTime(String officeTime) {
        this.officeTime = (null==officeTime?"0,0":officeTime) ;
    }
}
