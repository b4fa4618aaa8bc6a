/*
 * Unit seal entry identified only by AppName, serialized into CachetArray.
 */
package cn.org.bjca.anysign.android.api.core;

import com.google.gson.annotations.Expose;

/**
 * 单位印章，按 AppName 区分
 */
public class CachetObj {
    @Expose public String AppName;
}
