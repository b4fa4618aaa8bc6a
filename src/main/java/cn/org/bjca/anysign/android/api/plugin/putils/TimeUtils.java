/*
 * Formats a millisecond count as minutes and seconds text.
 */
package cn.org.bjca.anysign.android.api.plugin.putils;

public class TimeUtils {

    /** 毫秒 → "分.秒"，如 65000 → "01.05" */
    public static String convertMilliSecondToMinute2(int millis) {
        // Integer division drops leftover milliseconds, so 65999 also gives "01.05".
        int seconds = millis / 1000;
        return String.format("%02d.%02d", seconds / 60, seconds % 60);
    }
}
