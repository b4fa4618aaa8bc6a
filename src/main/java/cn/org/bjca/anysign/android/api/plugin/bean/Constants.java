/*
 * Fixed Chinese prompts for the photo flow: no-face notice, OK and reshoot buttons, and a
 * processing message.
 */
package cn.org.bjca.anysign.android.api.plugin.bean;

public class Constants {
    public static final String PHOTO_NO_FACE_INFORM_REJECT = "未检测到人脸，请重新拍摄";
    public static final String PHOTO_ALERT_BTN_OK = "确定";
    public static final String PHOTO_ALERT_BTN_RESHOOT = "重拍";
    public static final String PHOTO_ALERT_PROCESSING_PIC = "正在处理图片…";
}
