package com.dallelix.insurance.modules.income.bean;

import java.io.Serializable;

/**
 * One first-year commission of a policy.
 */
public class AnnualCommission implements Serializable {
    public String contNo;
    public String riskName;
    public String appntName;
    public String commission;
}
