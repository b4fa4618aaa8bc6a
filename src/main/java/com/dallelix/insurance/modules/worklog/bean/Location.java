package com.dallelix.insurance.modules.worklog.bean;

import java.io.Serializable;

/**
 * A picked position: coordinates, the POI name (location) and the address.
 */
public class Location implements Serializable {
    public double longitude;
    public double latitude;
    public String location;
    public String address;
}
