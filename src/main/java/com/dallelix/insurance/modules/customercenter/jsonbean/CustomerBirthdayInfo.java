/*
 * Birthday row bean filled as a list by CustomerTagListRequest through JsonUtils.fromJson. It has
 * only private fields and getters, so reflection-based JSON parsing is the only way these values
 * are set. Every value is a String, including age and leftDays, so callers must parse them before
 * any arithmetic.
 */
package com.dallelix.insurance.modules.customercenter.jsonbean;

/**
 * A customer whose birthday is coming; leftDays is a number, "0" on the day itself.
 */
public class CustomerBirthdayInfo {
    private String customerId;
    private String name;
    private String status;
    private String age;
    private String genderCode;
    private String mobile;
    private String birthdayStr;
    private String leftDays;

    public String getCustomerId() {
        return customerId;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getAge() {
        return age;
    }

    public String getGenderCode() {
        return genderCode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getBirthdayStr() {
        return birthdayStr;
    }

    public String getLeftDays() {
        return leftDays;
    }
}
