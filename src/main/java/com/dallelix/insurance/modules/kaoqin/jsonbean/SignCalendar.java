/*
 * Holds one month's sign days split into unsigned, late and normal lists. Each list can be null
 * when the JSON leaves it out, and the sign list adapter treats null as empty.
 */
package com.dallelix.insurance.modules.kaoqin.jsonbean;

import com.dallelix.insurance.modulebase.DataBaseItem;

import java.util.List;

//签到月历：一个月的未签到、迟到、正常的日子
public class SignCalendar extends DataBaseItem {
    private List<AttendanceInfo> unsign;
    private List<AttendanceInfo> late;
    private List<AttendanceInfo> normal;

    public List<AttendanceInfo> getUnsign() {
        return unsign;
    }

    public List<AttendanceInfo> getLate() {
        return late;
    }

    public List<AttendanceInfo> getNormal() {
        return normal;
    }
}
