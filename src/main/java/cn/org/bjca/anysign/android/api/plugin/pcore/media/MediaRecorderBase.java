/*
 * Records microphone audio into the file given to setOutputFile, then replays or measures that
 * same file through MediaPlayer. play, stopPlay and getAudioDuration all read the stored path, so
 * setOutputFile must be called before them.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;

import cn.org.bjca.anysign.android.api.plugin.AudioObj;

import java.io.File;

/**
 * 系统 MediaRecorder 录制 3gp（AMR）音频，MediaPlayer 回放
 */
public class MediaRecorderBase extends MediaRecorder implements IMediaRecorder {
    private final Context context;
    private String path;
    private MediaPlayer player;

    public MediaRecorderBase(Context context, AudioObj audioObj) {
        this.context = context;
    }

    /** reset 后设置也重新生效：先设音源与格式，再设文件 */
    @Override
    public void setOutputFile(String path) {
        // MediaRecorder needs the source, then the format, then the encoder, all before the output
        // file; setting them here means one call is enough after reset.
        setAudioSource(AudioSource.MIC);
        setOutputFormat(OutputFormat.THREE_GPP);
        setAudioEncoder(AudioEncoder.AMR_NB);
        super.setOutputFile(path);
        this.path = path;
    }

    @Override
    public void play() {
        // Any earlier player is released first, so repeated play calls never leave an old one
        // running.
        stopPlay();
        player = MediaPlayer.create(context, Uri.fromFile(new File(path)));
        if (player != null) player.start();
    }

    @Override
    public void stopPlay() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public int getAudioDuration() {
        MediaPlayer p = MediaPlayer.create(context, Uri.fromFile(new File(path)));
        // MediaPlayer.create gives null when the file can't be opened, so a missing or unreadable
        // recording reports 0.
        if (p == null) return 0;
        int duration = p.getDuration();
        p.release();
        return duration;
    }

    @Override
    public void release() {
        // The playback player is freed before the recorder itself.
        stopPlay();
        super.release();
    }
}
