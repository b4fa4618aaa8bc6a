/*
 * Two styles of comment input box: Normal and Scrollable.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/**
 * 批注输入框类型：平板用可滚动类型
 */
public enum CommentInputType {
    Normal, Scrollable
}
