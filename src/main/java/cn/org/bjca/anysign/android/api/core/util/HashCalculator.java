/*
 * Reads the first four bytes as a big-endian int, e.g. 00 00 01 02 gives 258; fewer than four
 * bytes throws BufferUnderflowException.
 */
package cn.org.bjca.anysign.android.api.core.util;

import java.nio.ByteBuffer;

/**
 * 还原 SecureStorage 保存的数据描述码（4 字节大端）
 */
public class HashCalculator {

    public static int calculate(byte[] description) {
        return ByteBuffer.wrap(description).getInt();
    }
}
