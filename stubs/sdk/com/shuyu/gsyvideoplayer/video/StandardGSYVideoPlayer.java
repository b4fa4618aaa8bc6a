// Stand-in for the GSY video player: no GSY player is ever shown, so no full-window one is there to close.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;

public class StandardGSYVideoPlayer {

    public static boolean backFromWindowFull(Context context) {
        return false;
    }
}
