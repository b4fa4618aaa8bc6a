package cn.org.bjca.anysign.android.api.core.UI;

/**
 * 签名板画布缓存项（按签名索引保存，会话重置时清空）
 */
public class CanvasCacheItem {
}
