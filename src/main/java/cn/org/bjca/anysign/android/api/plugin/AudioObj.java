/*
 * Recording settings with defaults: 3gp format, 60 seconds and the dialog shown; the fields are
 * public, so the getters only read them.
 */
package cn.org.bjca.anysign.android.api.plugin;

/**
 * 录音参数：格式（"3gp" 用系统录音器，其他录成 wav）、最长秒数、是否显示录音对话框
 */
public class AudioObj {
    public String audioFormat = "3gp";
    public float maxDuration = 60;
    public boolean showAudioUI = true;

    public String getAudioFormat() {
        return audioFormat;
    }

    public float getMaxDuration() {
        return maxDuration;
    }

    public boolean isShowAudioUI() {
        return showAudioUI;
    }
}
