/*
 * Holds subordinate attendance in two lists, direct members and lower teams, plus the title shown
 * for the lower teams. Any of them may be null if absent.
 */
package com.dallelix.insurance.modules.kaoqin.jsonbean;

import com.dallelix.insurance.modulebase.DataBaseItem;

import java.util.List;

//下属考勤：直属组员和下级团队
public class SubordinateInfo extends DataBaseItem {
    private List<SubordinateDTO> directResult;
    private List<SubordinateDTO> juniorsResult;
    private String subordinate; //下级团队的标题

    public List<SubordinateDTO> getDirectResult() {
        return directResult;
    }

    public List<SubordinateDTO> getJuniorsResult() {
        return juniorsResult;
    }

    public String getSubordinate() {
        return subordinate;
    }
}
