/*
 * Handles uncaught exceptions by turning the throwable into a text record, logging it at error
 * level through AnySignLogger, writing it to CRASH_FILE_PATH through FileManager, and then running
 * the optional CrashCallback. Both file paths are built from the external-storage directory when
 * the class loads, and AnySignLogger writes to the same files. The class does not register itself
 * or forward the throwable to another handler.
 */
package cn.org.bjca.anysign.android.api.exceptions;

import android.os.Environment;

/**
 * 异常处理工具类：CrashHandler实现了UncaughtExceptionHandler接口，当程序中有未被捕获的异常，系统将会自动调用被这个类的uncaughtException(Thread thread, Throwable ex)
 * 函数，以此来对未捕获到的程序(Crash)进行处理。
 * 
 * <p>
 * 一些使用的地方：<br>
 * AnySignLogger（保存最后的异常记录）
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    
    /**
     * Runs after the crash record has been logged and saved, and receives no details about the
     * throwable.
     */
    public interface CrashCallback {
        public void onCrash();
    }

    /**
     * 保存Crash异常捕获日志的地址
     */
    public static final String CRASH_FILE_PATH = Environment.getExternalStorageDirectory() + "/AnySign/lastCrash.txt";
    
    /**
     * 保存日志的地址
     */
    public static final String LOG_FILE_PATH = Environment.getExternalStorageDirectory() + "/AnySign/log.txt";

    /**
     * 回调函数
     */
    private CrashCallback callback;

    /**
     * @return the callback
     */
    public CrashCallback getCallback() {
        return callback;
    }

    /**
     * @param callback
     *            the callback to set
     */
    public void setCallback(CrashCallback callback) {
        this.callback = callback;
    }

    /**
     * 覆写接口的uncaughtException方法，用来捕获并处理未捕获的异常。
     * 
     * @param thread
     *            导致异常的线程
     * @param ex
     *            未捕获的异常
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The record has the same layout as AnySignLogger.saveExceptionInfo: the message, one line
        // per frame, "Caused by:", and then either the cause's message and frames or a fixed text
        // when there is no cause.
        String infoStr = ex.getMessage() + "";
        StackTraceElement[] elements = ex.getStackTrace();
        for (StackTraceElement cur : elements) {
            infoStr += "at:" + cur.getClassName() + "." + cur.getMethodName() + "(" + cur.getFileName() + ":" + cur.getLineNumber() + ")" + "\n";
        }
        infoStr += "Caused by:";
        if (ex.getCause() != null) {
            infoStr += ex.getCause().getMessage() + "\n";
            for (StackTraceElement cur : ex.getCause().getStackTrace()) {
                infoStr += "at:" + cur.getClassName() + "." + cur.getMethodName() + "(" + cur.getFileName() + ":" + cur.getLineNumber() + ")" + "\n";
            }
        }
        else {
            infoStr += "null pointer exception";
        }

        AnySignLogger.e(infoStr);
        // Written with saveStringToPath to CRASH_FILE_PATH, with no append flag.
        FileManager.saveStringToPath(infoStr, CrashHandler.CRASH_FILE_PATH);
        // The callback may be null. Set it with setCallback before a crash to be notified.
        if (null != callback) {
            callback.onCrash();
        }
    }
}
