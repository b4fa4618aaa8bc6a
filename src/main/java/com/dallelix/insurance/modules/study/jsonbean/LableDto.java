package com.dallelix.insurance.modules.study.jsonbean;

/**
 * One channel tab: key is the category sent for its news, value the tab title.
 */
public class LableDto {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
