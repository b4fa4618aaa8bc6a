/*
 * Produces a random UUID as 32 lowercase hex characters, with hyphens removed.
 */
package cn.org.bjca.anysign.core.ocr;

import java.util.UUID;

public class BJCAAnySignUUIDGenerator {

    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
