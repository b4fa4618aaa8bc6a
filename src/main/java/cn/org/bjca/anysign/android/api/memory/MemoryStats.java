/*
 * Reports memory use in bytes: Java heap size, used heap and maximum from Runtime, and native heap
 * allocated and free from Debug.
 */
package cn.org.bjca.anysign.android.api.memory;

import android.os.Debug;

/**
 * 内存用量（字节）
 */
public class MemoryStats {

    public static long getHeapSize() {
        return Runtime.getRuntime().totalMemory();
    }

    /**
     * Used heap is the current heap minus its free part, e.g. a 64 MB heap with 20 MB free gives
     * 44 MB.
     */
    public static long getAllocatedSize() {
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    public static long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    public static long getNativeAllocatedSize() {
        return Debug.getNativeHeapAllocatedSize();
    }

    public static long getNativeFreeSize() {
        return Debug.getNativeHeapFreeSize();
    }
}
