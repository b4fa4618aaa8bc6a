package com.dallelix.insurance.modules.customercenter.jsonbean;

/**
 * An address for the web pages: the codes plus their names.
 */
public class AreaDTO extends AreaInfo {
    public String provinceDesc;
    public String cityDesc;
    public String districtDesc;
}
