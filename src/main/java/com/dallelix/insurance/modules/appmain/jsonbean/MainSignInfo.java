package com.dallelix.insurance.modules.appmain.jsonbean;

import com.dallelix.insurance.modulebase.DataBaseItem;

import java.util.List;

/**
 * 签到信息: the week's sign-in days and today's state.
 */
public class MainSignInfo extends DataBaseItem {

  private String hasNeedSign;     // "true" when today is not signed yet
  private String signVitalityNum; // 签到可得活跃度
  private String signDays;        // 连续签到天数
  private List<MainSign> list;    // 本周每天, Monday first

  public String isHasNeedSign() {
    return hasNeedSign;
  }

  public String getSignVitalityNum() {
    return signVitalityNum;
  }

  public String getSignDays() {
    return signDays;
  }

  public List<MainSign> getList() {
    return list;
  }
}
