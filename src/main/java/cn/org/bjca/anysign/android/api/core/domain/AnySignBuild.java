package cn.org.bjca.anysign.android.api.core.domain;

/**
 * SDK 全局设置
 */
public class AnySignBuild {
    /** 上传报文声明的证书加密算法 */
    public static String Default_Cert_EncAlg = "RSA";
    /** true 时拍照人脸检测使用 android.media.FaceDetector，否则使用 SDK 的检测器 */
    public static boolean useSysBuiltInFaceDetecion = false;
}
