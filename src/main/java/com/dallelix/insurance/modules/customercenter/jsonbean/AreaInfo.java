package com.dallelix.insurance.modules.customercenter.jsonbean;

import java.io.Serializable;

/**
 * An address: area dictionary codes of province, city and district, plus the street detail.
 */
public class AreaInfo implements Serializable {
    public String province;
    public String city;
    public String district;
    public String detail;
}
