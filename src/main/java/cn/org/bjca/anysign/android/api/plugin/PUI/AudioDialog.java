/*
 * Shows a square, non-cancelable dialog that records audio through AnySignMediaRecorder, lets the
 * user play it back, then saves it. Taps in onClick move statusRecord between prepare, recording,
 * stopped and playing states and call the audio helpers. Each helper starts or cancels a Timer
 * whose background task posts messages to handler, which updates the time label or the
 * WaveformView level, or ends recording or playback. timer, timerTask and voiceTimeLength are
 * shared by recording and playback, and the state checks in onClick keep only one of them running
 * at a time. Dismissing through audioSave leads to onDetachedFromWindow and destroySelf, which
 * release the recorder and stop the handler.
 */
package cn.org.bjca.anysign.android.api.plugin.PUI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.plugin.AudioObj;
import cn.org.bjca.anysign.android.api.plugin.pcore.media.AnySignMediaRecorder;
import cn.org.bjca.anysign.android.api.plugin.putils.TimeUtils;

import java.util.Timer;
import java.util.TimerTask;

public class AudioDialog extends Dialog implements View.OnClickListener{

    /**
     * Values held in statusRecord. The code assigns PREPARE, START, STOP and STOPPLAY, and
     * STOPPLAY is the state while playback runs.
     */
    private final static int STATUS_AUDIO_PREPARE = 0x01;
    private final static int STATUS_AUDIO_START = 0x02;
    private final static int STATUS_AUDIO_STOP = 0x03;
    private final static int STATUS_AUDIO_PLAY = 0x04;
    private final static int STATUS_AUDIO_PAUSE = 0x05;

    /**
     * Message codes that the timer tasks post to handler, so that view updates run on the
     * handler's thread instead of the Timer thread.
     */
    private final static int HANDLE_UPDATE_TIMER = 0x06;
    private final static int HANDLE_STOP_AUDIO = 0x07;
    private final static int HANDLE_PLAYSTOP_AUDIO = 0x08;
    private final static int HANDLE_UPDATE_VOLUME = 0x09;
    private final static int STATUS_AUDIO_STOPPLAY = 0x0a;

    /**
     * View ids given to the three buttons with setId and matched against view.getId() in onClick.
     */
    private final static int DIALOG_BTN_START_STOP = 0x1f010000;
    private final static int DIALOG_BTN_COMPLETE = 0x1f010001;
    private final static int DIALOG_BTN_PLAY_STOP = 0x1f010002;

    private Context mContext;
    private AnySignMediaRecorder mRecorder;
    /**
     * Starts at PREPARE, so the play button refuses until something has been recorded.
     */
    private int statusRecord = STATUS_AUDIO_PREPARE;

    /**
     * Shared by the recording and playback timers. A cancelled java.util.Timer cannot schedule
     * again, so each start builds a new one.
     */
    private Timer timer;
    private TimerTask timerTask;
    private WaveformView waveformView;
    /**
     * Milliseconds elapsed in the current recording or playback. It is reset to 0 before each run
     * and advanced only by the active TimerTask.
     */
    private int voiceTimeLength;

    private ConfigManager cm_instance;
    private TextView recordTime;
    private Button buttonRecord;
    private Button buttonOK;
    private Button buttonPlay;

    private AudioObj audioObj;


    /**
     * Dispatches the timer messages. Returning true marks every message as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // destroySelf sets cm_instance to null and only removes TIMER and VOLUME messages, so
            // a STOP or PLAYSTOP message still queued after teardown is dropped here.
            if (cm_instance == null) return true;

            if (msg.what == HANDLE_UPDATE_TIMER) {
                // obj is the boxed voiceTimeLength int posted by either timer task.
                int time = (Integer)msg.obj;
                recordTime.setText(TimeUtils.convertMilliSecondToMinute2(time));
            }
            if (msg.what == HANDLE_STOP_AUDIO) {
                audioStop();
            }
            if (msg.what == HANDLE_PLAYSTOP_AUDIO) {
                audioPlayOver();
            }
            if (msg.what == HANDLE_UPDATE_VOLUME) {
                float per = (Float)msg.obj;
                waveformView.updateAmplitude(per);
            }
            return true;
        }
    });


    /**
     * Leaves listener null, so permission failures in audioStart are not reported to a listener.
     */
    @Deprecated
    public AudioDialog(Context context,AnySignMediaRecorder mr,AudioObj audioobj) {
        super(context);
        mContext = context;
        mRecorder = mr;
        audioObj = audioobj;
        cm_instance = ConfigManager.getInstance();
        initDialogUI();
        setAudioDialogSize();
    }

    public AudioDialog(Context context,AnySignMediaRecorder mr,AudioObj audioobj, OnRecordStatusListener listener) {
        super(context);
        mContext = context;
        this.listener = listener;
        mRecorder = mr;
        audioObj = audioobj;
        cm_instance = ConfigManager.getInstance();
        initDialogUI();
        setAudioDialogSize();
    }

    /**
     * Set only by the four-argument constructor. Every use checks for null, and audioSave clears
     * it.
     */
    private OnRecordStatusListener listener;

    /**
     * 设置dialog弹框尺寸
     */
    private void setAudioDialogSize(){
        // Makes the dialog a square sized from the shorter screen side. For a 1080x1920 display, a
        // device below seven inches gets 972x972 and a larger one gets 648x648.
        Window window = this.getWindow();
        Display d = window.getWindowManager().getDefaultDisplay();
        int dm_height = d.getHeight();
        int dm_width = d.getWidth();

        int minScreenWH = Math.min(dm_width, dm_height);
        WindowManager.LayoutParams p = window.getAttributes();
        if(cm_instance.isBelow7InchDevice()){
            p.width = (int)(minScreenWH * 0.9);
            p.height = p.width;
        }else{
            p.width = (int)(minScreenWH * 0.6);
            p.height = p.width;
        }
        window.setAttributes(p);
    }

    private void initDialogUI(){

        // 1 透明背景
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither back nor an outside touch can close the dialog, so it closes only through
        // audioSave.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        // 2 适配
        WindowManager.LayoutParams attributes = AudioDialog.this.getWindow().getAttributes();
        //设置大小为自适应
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Applies the wrap-content size at once. setAudioDialogSize later overrides it with the
        // fixed square.
        AudioDialog.this.onWindowAttributesChanged(attributes);
        final ConfigManager cm = cm_instance;

        // 3 Audio Dialog
        LinearLayout root = new LinearLayout(mContext);
        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setBackgroundDrawable(cm.getAudioBackground());

        LinearLayout.LayoutParams rootlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootlp.gravity = Gravity.CENTER;
        LinearLayout audiobox = new LinearLayout(mContext);
        audiobox.setLayoutParams(rootlp);
        audiobox.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams timerlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timerlp.gravity = Gravity.CENTER;
        timerlp.weight = 1;
        recordTime = new TextView(mContext);
        recordTime.setGravity(Gravity.CENTER);
        recordTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, cm.dipToPixel(20));
        recordTime.setTextColor(Color.WHITE);
        recordTime.setText("00.00");
        audiobox.addView(recordTime, timerlp);

        // A zero height with weight 1 lets the waveform take an equal share of the vertical space
        // left beside the label and button row.
        LinearLayout.LayoutParams wavelp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        wavelp.gravity = Gravity.CENTER;
        wavelp.weight = 1;
        waveformView = new WaveformView(mContext);
        audiobox.addView(waveformView, wavelp);

        LinearLayout.LayoutParams btnLlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnLlp.weight = 1;
        LinearLayout centerbtnlay = new LinearLayout(mContext);
        centerbtnlay.setLayoutParams(btnLlp);
        centerbtnlay.setOrientation(LinearLayout.HORIZONTAL);
        centerbtnlay.setGravity(Gravity.CENTER);

        LinearLayout okbtnlay = new LinearLayout(mContext);
        LinearLayout.LayoutParams oklp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        oklp.weight = 1;
        okbtnlay.setGravity(Gravity.CENTER);
        okbtnlay.setLayoutParams(oklp);
        buttonOK = new Button(mContext);
        LinearLayout.LayoutParams oklp1 = new LinearLayout.LayoutParams(cm.dipToPixel(50),cm.dipToPixel(50));
        buttonOK.setId(DIALOG_BTN_COMPLETE);
        buttonOK.setLayoutParams(oklp1);
        buttonOK.setBackgroundDrawable(cm.getAudioBtnSave());
        okbtnlay.addView(buttonOK);
        centerbtnlay.addView(okbtnlay);

        LinearLayout recordbtnlay = new LinearLayout(mContext);
        LinearLayout.LayoutParams recordlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recordlp.weight = 1;
        recordbtnlay.setGravity(Gravity.CENTER);
        recordbtnlay.setLayoutParams(recordlp);
        buttonRecord = new Button(mContext);
        LinearLayout.LayoutParams recordlp1 = new LinearLayout.LayoutParams(cm.dipToPixel(75),cm.dipToPixel(75));
        buttonRecord.setId(DIALOG_BTN_START_STOP);
        buttonRecord.setLayoutParams(recordlp1);
        buttonRecord.setBackgroundDrawable(cm.getAudioBtnRecording());
        recordbtnlay.addView(buttonRecord);
        centerbtnlay.addView(recordbtnlay);

        LinearLayout playbtnlay = new LinearLayout(mContext);
        LinearLayout.LayoutParams playlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        playbtnlay.setGravity(Gravity.CENTER);
        playlp.weight = 1;
        playbtnlay.setLayoutParams(playlp);
        buttonPlay = new Button(mContext);
        LinearLayout.LayoutParams playlp1 = new LinearLayout.LayoutParams(cm.dipToPixel(50),cm.dipToPixel(50));
        buttonPlay.setId(DIALOG_BTN_PLAY_STOP);
        buttonPlay.setLayoutParams(playlp1);
        buttonPlay.setBackgroundDrawable(cm.getAudioBtnPlay());
        playbtnlay.addView(buttonPlay);
        centerbtnlay.addView(playbtnlay);

        audiobox.addView(centerbtnlay);
        root.addView(audiobox);
        // Window features must be requested before content is set, so this call comes before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setContentView(root);

        buttonOK = (Button)this.findViewById(DIALOG_BTN_COMPLETE);
        buttonRecord = (Button)this.findViewById(DIALOG_BTN_START_STOP);
        buttonPlay = (Button)this.findViewById(DIALOG_BTN_PLAY_STOP);

        buttonOK.setOnClickListener(this);
        buttonRecord.setOnClickListener(this);
        buttonPlay.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The complete button saves from any state, first stopping an active recording or
        // playback. The record button toggles recording and shows a toast during playback. The
        // play button starts or stops playback only after a recording exists.
        switch (view.getId()){
            case DIALOG_BTN_COMPLETE:
                switch (statusRecord){
                    case STATUS_AUDIO_START:
                        audioStop();
                        audioSave();
                        break;
                    case STATUS_AUDIO_STOP:
                        audioSave();
                        break;
                    case STATUS_AUDIO_STOPPLAY: // 停止回放状态
                        audioPlayOver(); // 需要先stop播放 然后在save
                        audioSave();
                        break;
                    default:
                        audioSave();
                }
                break;

            case DIALOG_BTN_START_STOP:
                switch (statusRecord){
                    case STATUS_AUDIO_PREPARE:
                        audioStart();
                        break;
                    case STATUS_AUDIO_START:
                        audioStop();
                        break;
                    case STATUS_AUDIO_STOP:
                        audioStart();
                        break;
                    case STATUS_AUDIO_PLAY:
                        Toast.makeText(mContext, "\u8bf7\u7b49\u5f85\u64ad\u653e\u5b8c\u6bd5", Toast.LENGTH_SHORT).show();
                        break;
                    case STATUS_AUDIO_STOPPLAY: // 停止回放状态
                        Toast.makeText(mContext, "\u8bf7\u7b49\u5f85\u64ad\u653e\u5b8c\u6bd5", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;

            case DIALOG_BTN_PLAY_STOP:
                switch (statusRecord){
                    case STATUS_AUDIO_PREPARE:
                        Toast.makeText(mContext,"\u8bf7\u5148\u8fdb\u884c\u5f55\u97f3",Toast.LENGTH_SHORT).show();
                        break;
                    case STATUS_AUDIO_STOP:
                        audioPlay();
                        break;
                    case STATUS_AUDIO_STOPPLAY: // 停止回放状态
                        audioPlayOver();
                        break;
                }
                break;

        }
    }

    /**
     * A true result from startRecording switches the button to its stop icon and starts the 10 ms
     * waveform timer. A false result is handled as a permission failure.
     */
    private void audioStart(){
        voiceTimeLength = 0;
        if(mRecorder.startRecording()){
            statusRecord = STATUS_AUDIO_START;
            buttonRecord.setBackgroundDrawable(cm_instance.getAudioBtnStopRecording());
            startWareFormTimer();
        }else{ // 权限问题
            if (null != listener)
                listener.onPermissionDenied();
            // audioSave also calls saveRecording and drops the listener before the dialog closes.
            audioSave(); // 关闭弹框
        }
    }

    /**
     * Runs from a tap, from the complete button, or from HANDLE_STOP_AUDIO when the maximum
     * duration passes. Queued volume and time messages are removed so a late update cannot redraw
     * the waveform after this reset to 0.
     */
    private void audioStop(){
        statusRecord = STATUS_AUDIO_STOP;
        buttonRecord.setBackgroundDrawable(cm_instance.getAudioBtnRecording());
        waveformView.updateAmplitude(0); // 重置波形图

        if(handler != null && null != timer && null != timerTask){
            handler.removeMessages(HANDLE_UPDATE_VOLUME);
            handler.removeMessages(HANDLE_UPDATE_TIMER);
            timer.cancel();
            timerTask.cancel();
        }
        if(null != mRecorder){
            mRecorder.stopRecording();
        }
    }

    /**
     * Playback is only reachable from STOP. The play button switches to its stop icon and
     * playingTimer ends the playback once the rounded duration has passed.
     */
    private void audioPlay(){
        statusRecord = STATUS_AUDIO_STOPPLAY;
        voiceTimeLength = 0;
        buttonPlay.setBackgroundDrawable(cm_instance.getAudioBtnStopPlay());
        mRecorder.playRecording();

        playingTimer();
    }

    /**
     * Called on a play-button tap during playback, from the complete button, or from
     * HANDLE_PLAYSTOP_AUDIO. It returns to STOP so that recording again or replaying is allowed.
     */
    private void audioPlayOver(){
        statusRecord = STATUS_AUDIO_STOP;

        buttonPlay.setClickable(true); //when finished playing, mediaplayer can play again
        buttonPlay.setBackgroundDrawable(cm_instance.getAudioBtnPlay());
        mRecorder.stopPlay();

        if(handler != null && null != timer && null != timerTask){
            handler.removeMessages(HANDLE_UPDATE_VOLUME);
            timer.cancel();
            timerTask.cancel();
        }

    }

    /**
     * The only path that closes the dialog. It saves whatever the recorder holds, possibly nothing
     * if recording never started.
     */
    private void audioSave(){
        if(null != mRecorder)
            mRecorder.saveRecording();
        dismiss();
        if (null != listener)
            listener = null;
    }

    /**
     * Ticks once a second from 0 ms and adds 1000 before comparing. playTime rounds the duration
     * up to whole thousands: 3750 becomes 4000, so the label shows 1000 to 4000, and the
     * 5000 tick posts the stop.
     */
    private void playingTimer() {
        timer = new Timer(true);
        int playTime = (int) (Math.ceil(mRecorder.getAudioDuration()/1000f)*1000);
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Reads the field once because destroySelf may null it from the UI thread between
                // the check and the send.
                final Handler h = handler;
                if (h == null) return;
                voiceTimeLength +=1000;

                if(voiceTimeLength > playTime){
                    Message msg = h.obtainMessage(HANDLE_PLAYSTOP_AUDIO);
                    h.sendMessage(msg);
                }
                else{
                    Message msg = h.obtainMessage(HANDLE_UPDATE_TIMER,voiceTimeLength);
                    h.sendMessage(msg);
                }
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    private void startWareFormTimer(){
        timer = new Timer(true);
        // The recording limit in ms. For getMaxDuration() of 30 it is 30000, labels run up to
        // 30000 and the 31000 tick posts the stop.
        final int recordTime = (int) ((audioObj.getMaxDuration())*1000);
        timerTask = new TimerTask() {
            // Per-task state that spreads each new waveform level across the next ten 10 ms ticks
            // instead of jumping to it.
            float prev_per = 0;
            float per = 0;
            float d_value = 0;
            @Override
            public void run() {
                final Handler h = handler;
                if (h == null) return;
                // Each 10 ms tick adds 10, so the ms counter drifts if ticks run late.
                voiceTimeLength += 10;

                // Every tenth tick, at 100 ms steps, samples the recorder and sets a new target
                // level. Before the first sample d_value is 0 and the level stays 0.
                if(voiceTimeLength % 100 == 0){
                    per = mRecorder.getMaxAmplitude()/1.0f;
                    // 对等比例缩放
                    if(per > 1){
                        // Converts the amplitude to 20·log10. For example, 1000 gives 60 and 10000
                        // gives 80. Values of 1 or less skip this, and 0 stays 0.
                        per = (float) (20.0 * Math.log10(per));
                    }
                    // Any positive level under 65 becomes a fixed 0.2325. Otherwise the level is
                    // divided by 110 and capped at 0.8325, so 80 gives about 0.727 and 0 gives 0.
                    if(per < 65 && per > 0){
                        per = (float) 0.2325;
                    }else{
                        per = Math.min(per/110.0f, 0.8325f);
                    }
                    // Restarts per from the previous target and steps it by a tenth of the gap.
                    // From 0.2325 to 0.727, each tick adds about 0.0495, so the target is reached
                    // after ten ticks.
                    d_value = (per - prev_per)/10;
                    float target = per;
                    per = prev_per;
                    prev_per = target;
                }

                per += d_value;

                Message msg = h.obtainMessage(HANDLE_UPDATE_VOLUME, per);
                h.sendMessage(msg);

                // The label and the limit are checked only on whole seconds, so the label shows
                // seconds while the waveform updates every 10 ms.
                if(voiceTimeLength % 1000 == 0){
                    if(voiceTimeLength > recordTime){
                        Message msg1 = h.obtainMessage(HANDLE_STOP_AUDIO);
                        h.sendMessage(msg1);
                    }
                    else{
                        Message msg1 = h.obtainMessage(HANDLE_UPDATE_TIMER,voiceTimeLength);
                        h.sendMessage(msg1);
                    }
                }
            }
        };
        timer.schedule(timerTask, 0, 10);
    }

    /**
     * Tears everything down and can be called more than once, since each step checks for null.
     * After it runs, a TimerTask that is still running sees a null handler and returns.
     */
    public void destroySelf() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (mRecorder != null) {
            mRecorder.destroy();
        }
        if (handler != null) {
            handler.removeMessages(HANDLE_UPDATE_TIMER);
            handler.removeMessages(HANDLE_UPDATE_VOLUME);
            handler = null;
        }

        if (waveformView != null) {
            waveformView = null;
        }
        voiceTimeLength = 0;
        // Nulling cm_instance makes handleMessage ignore any message still in the queue.
        mContext = null;
        cm_instance = null;
    }

    @Override
    public void onDetachedFromWindow() {
        destroySelf();
        super.onDetachedFromWindow();
    }
}
