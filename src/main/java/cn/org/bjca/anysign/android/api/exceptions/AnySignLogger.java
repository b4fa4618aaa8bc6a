/*
 * Sends the SDK's diagnostics to Android's log under one tag and, through FileManager, to text
 * files at the paths CrashHandler defines. The level methods d, i, v, w and e write to logcat.
 * saveLog and saveExceptionInfo build a text record, either from a throwable's frames or from a
 * timestamp plus the calling class and line, and pass it to FileManager. The stack-walking helpers
 * read the current thread's stack, so their results depend on how many frames sit between them and
 * the caller.
 */
package cn.org.bjca.anysign.android.api.exceptions;

import android.util.Log;

import cn.org.bjca.anysign.android.api.memory.MemoryStats;

import java.util.Date;

/**
 * 工具类：<br>
 * AnySignLogger提供了统一的日志工具。
 */
public class AnySignLogger {

    /**
     * Every logcat call in this class uses this tag, so filtering on it catches all of the class's
     * output.
     */
    public static final String TAG = "AnySignLogger";

    /**
     * This is a compile-time constant set to true, so the checks in saveExceptionInfo and
     * saveLogIfDebug always pass as written.
     */
    private static final boolean DEBUG = true;

    /**
     * Builds menu followed by one "at:Class.method(File:line)" line per frame of the current
     * thread. No frame is skipped, so the logger's own frames and the stack lookup itself appear
     * as well.
     */
    private static final String formatStackTrace(String menu) {
        String ret = menu + "\n";
        StackTraceElement[] stackTrace = (Thread.currentThread()).getStackTrace();
        for (StackTraceElement cur : stackTrace) {
            if (cur != null) {
                ret += "at:" + cur.getClassName() + "." + cur.getMethodName() + "(" + cur.getFileName() + ":" + cur.getLineNumber() + ")"
                        + "\n";
            }
        }
        return ret;
    }

    /**
     * The Exception argument is not used, and only log is written at debug level. The i, v and w
     * overloads that take an Exception do the same.
     */
    public static final void d(Exception e, String log) {
        Log.d(TAG, log);
    }

    public static final void d(String log) {
        Log.d(TAG, log);
    }

    /**
     * Prefixes the message with the class, method and line of the exception's top frame. Because
     * element 0 is read directly, e must carry at least one stack frame.
     */
    public static final void e(Exception e, String log) {
        StackTraceElement ste = e.getStackTrace()[0];
        Log.e(TAG, ste.getClassName() + "." + ste.getMethodName() + "():" + ste.getLineNumber() + " :" + log);
    }

    public static final void e(String log) {
        Log.e(TAG, log);
    }

    /**
     * Reads the first frame of the current thread's stack that follows this logger's own frames,
     * for example "com.example.Foo:42". Returns null when there is no such frame.
     */
    public static final String getClsAndLineStr() {
        StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
        if (stackElements != null) {
            boolean inLogger = false;
            for (StackTraceElement cur : stackElements) {
                if (cur == null) {
                    continue;
                }
                if (AnySignLogger.class.getName().equals(cur.getClassName())) {
                    inLogger = true;
                } else if (inLogger) {
                    return String.format("%s:%d", cur.getClassName(), cur.getLineNumber());
                }
            }
        }
        return null;
    }

    public static final int getLineNumber() {
        final StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        int ret = 0;
        // Reads the frame at index 2, so what it points at depends on how many VM frames come
        // before this method. It returns 0 when there are fewer than three frames or that slot is
        // null.
        if (ste.length >= 3 && ste[2] != null) {
            ret = ste[2].getLineNumber();
        }
        return ret;
    }

    public static final void i(Exception e, String log) {
        Log.i(TAG, log);
    }

    public static final void i(String log) {
        Log.i(TAG, log);
    }

    public static final void printMemoryUsage() {
        // Shifting right by 10 divides by 1024 and drops the remainder, so 5,242,880 prints as
        // 5120.
        AnySignLogger.i(String.format("Memory usage java : vm heap size: %d KB, allocated: %d KB, limit: %d KB",
                MemoryStats.getHeapSize() >> 10, MemoryStats.getAllocatedSize() >> 10, MemoryStats.getMaxMemory() >> 10));
        AnySignLogger.i(String.format("Memory usage native : native heap allocated: %d KB, free: %d KB", MemoryStats.getNativeAllocatedSize() >> 10,
                MemoryStats.getNativeFreeSize() >> 10));
    }

    /**
     * 保存异常信息到default path，外部<br>接口：保存异常到默认路径，通过sdk获取外部sd卡的default path，sdk缺省设置为/sdcard/AnySign/lastCrash.txt。
     * <p/>
     * 使用sd卡的开发者可以翻看此文件
     * 
     * @param e
     *            捕获的异常
     * @param append
     *            是否追加到文件末尾
     */
    public static final void saveExceptionInfo(Throwable e, boolean append) {
        if (DEBUG) {
            // Appending "" turns a null message into the text "null" instead of throwing. The
            // first frame line follows the message with no newline between them.
            String infoStr = e.getMessage() + "";
            StackTraceElement[] elements = e.getStackTrace();
            Throwable cause = e.getCause();
            for (StackTraceElement cur : elements) {
                infoStr += "at:" + cur.getClassName() + "." + cur.getMethodName() + "(" + cur.getFileName() + ":" + cur.getLineNumber() + ")"
                        + "\n";
            }
            infoStr += "Caused by:";
            // With a cause, its message and frames follow "Caused by:". Without one, a fixed text
            // is appended.
            if (cause != null) {
                infoStr += e.getCause().getMessage() + "\n";
                StackTraceElement[] elements2 = cause.getStackTrace();
                for (StackTraceElement cur : elements2) {
                    infoStr += "at:" + cur.getClassName() + "." + cur.getMethodName() + "(" + cur.getFileName() + ":" + cur.getLineNumber()
                            + ")" + "\n";
                }
            }
            else {
                infoStr += "null pointer exception";
            }

            AnySignLogger.e(infoStr);
            // The same record also goes to logcat at error level just above. The append flag is
            // passed to FileManager unchanged.
            FileManager.saveStringToDefaultSdPath(infoStr, CrashHandler.CRASH_FILE_PATH, append);
        }

    }

    public static final void saveLog(String logStr, boolean append) {
        Date date = new Date();
        // Because of the inLogger scan, the tag names whoever called saveLog or saveLogIfDebug,
        // not this class.
        String tag = getClsAndLineStr();
        if (tag != null) {
            // %30s right-aligns the tag in a 30-character field and does not cut longer tags. For
            // example, "com.example.Foo:42" (18 characters) gets 12 leading spaces.
            tag = String.format(":%30s", tag);
        }
        // A null tag leaves that part out, giving "<GMT date>\t:\t<message>".
        String infoStr = date.toGMTString() + (tag == null ? "" : tag) + "\t:\t" + logStr;
        FileManager.saveStringToDefaultSdPath(infoStr, CrashHandler.LOG_FILE_PATH, append);
    }

    public static final void saveLogIfDebug(String logStr, boolean append) {
        if (AnySignLogger.DEBUG) {
            saveLog(logStr, append);
        }
    }

    public static final void v(Exception e, String log) {
        Log.v(TAG, log);
    }

    public static final void v(String log) {
        Log.v(TAG, log);
    }

    public static final void w(Exception e, String log) {
        Log.w(TAG, log);
    }

    public static final void w(String log) {
        Log.w(TAG, log);
    }

    public static final void w_full(String log) {
        // Writes log followed by every frame of the current stack as one warning entry.
        Log.w(TAG, AnySignLogger.formatStackTrace(log));
    }
}
