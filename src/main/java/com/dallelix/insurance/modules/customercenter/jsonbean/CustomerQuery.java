package com.dallelix.insurance.modules.customercenter.jsonbean;

import java.io.Serializable;

/**
 * Search form values; null or empty fields do not filter. Birthdays are yyyy-MM-dd.
 */
public class CustomerQuery implements Serializable {
    public String name;
    public String agentId;
    public String genderCode;
    public String birthdayBegin;
    public String birthdayEnd;
    public String certType;
    public String customerSource;
    public String certNo;
    public String mobile;
    public String email;
}
