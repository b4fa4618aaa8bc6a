// Stand-in for the Baidu location SDK's result, filled from an Android Location.
package com.baidu.location;

import java.util.Collections;
import java.util.List;

public class BDLocation {
    public static final int TypeGpsLocation = 1;
    public static final int TypeNetWorkLocation = 2;
    public static final int TypeOffLineLocation = 3;

    int locType; // 0: no fix
    double latitude;
    double longitude;
    String addrStr;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    /**
     * Always empty in this stub, while the Baidu SDK returns nearby points of interest when they
     * are requested.
     */
    public List<Poi> getPoiList() {
        return Collections.emptyList();
    }
}
