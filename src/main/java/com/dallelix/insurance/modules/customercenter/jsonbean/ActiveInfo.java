package com.dallelix.insurance.modules.customercenter.jsonbean;

import java.util.List;

/**
 * The activities together with the active-guest total.
 */
public class ActiveInfo {
    public int activeNum;
    public List<ActiveDetail> activeDetailList;
}
