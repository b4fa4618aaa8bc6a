// Stand-in for the liveness SDK's server addresses.
package com.minofen.liveness.util;

public class ApiUrls {

    // There is no check server: the request fails and the check reports a failure.
    public static String getCheckUrl() {
        return "";
    }
}
