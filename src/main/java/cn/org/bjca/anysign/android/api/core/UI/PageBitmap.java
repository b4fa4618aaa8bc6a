package cn.org.bjca.anysign.android.api.core.UI;

/**
 * 签名页图片缓存项（按页保存，会话重置时清空）
 */
public class PageBitmap {
}
