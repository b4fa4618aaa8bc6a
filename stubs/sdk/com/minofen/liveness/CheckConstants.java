// Stand-in for the liveness SDK's result codes.
package com.minofen.liveness;

public class CheckConstants {
    public static final int CODE_FAILURE = 1;
    public static final int CODE_UNKNOWN = -1;
}
