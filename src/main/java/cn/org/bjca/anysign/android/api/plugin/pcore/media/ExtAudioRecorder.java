/*
 * Records microphone audio as uncompressed WAV behind IMediaRecorder. Callers set the output path
 * and limits, then call prepare, start and later stop or reset. prepare reserves a 44-byte header
 * and creates the AudioRecord; start runs a worker thread that appends PCM, tracks the loudest
 * sample and checks the limits; stop joins the worker and fills the header from the byte count.
 * The caller and worker share the recording flag, the peak amplitude and the data length. play and
 * stopPlay replay the file with MediaPlayer.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 用 AudioRecord 录制 PCM（单声道 16 位 8kHz）写成 WAV 文件；到达时长或大小上限时在主线程通知 OnInfoListener
 */
public class ExtAudioRecorder implements IMediaRecorder {
    /**
     * 8000 Hz mono 16-bit is 16000 bytes per second, which getAudioDuration and the header rely
     * on.
     */
    private static final int RATE = 8000;
    /**
     * The smallest buffer the device reports, used both for AudioRecord and for each read.
     */
    private final int bufferSize;
    /**
     * Limit notices are posted to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AudioRecord record;
    private RandomAccessFile out;
    private Thread worker;
    private volatile boolean recording;
    /**
     * Peak absolute sample since the last getMaxAmplitude call; volatile because the worker writes
     * it while other threads read it.
     */
    private volatile int maxAmplitude;
    /**
     * PCM bytes written after the header; the worker adds to it, and stop reads it only after the
     * worker is joined.
     */
    private int dataLength;
    private String path;
    /**
     * Zero or less disables the duration limit.
     */
    private int maxDurationMillis;
    /**
     * Zero or less disables the size limit; the limit counts the 44 header bytes.
     */
    private long maxFileSize;
    private MediaRecorder.OnInfoListener infoListener;
    private MediaPlayer player;

    private ExtAudioRecorder(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    /**
     * compressed 为 true（压缩格式）或设备不支持录音时返回 null
     */
    public static ExtAudioRecorder getInstanse(boolean compressed) {
        // getMinBufferSize returns a negative error code when the format is unsupported, so size
        // <= 0 yields null.
        int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        return compressed || size <= 0 ? null : new ExtAudioRecorder(size);
    }

    public void setOutputFile(String path) {
        this.path = path;
    }

    public void setMaxDuration(int millis) {
        maxDurationMillis = millis;
    }

    public void setMaxFileSize(long bytes) {
        maxFileSize = bytes;
    }

    @Override
    public void setOnInfoListener(MediaRecorder.OnInfoListener listener) {
        infoListener = listener;
    }

    public void prepare() throws IOException {
        // Truncates any old file and writes 44 zero bytes, so PCM starts at offset 44; the path
        // must be set first.
        out = new RandomAccessFile(path, "rw");
        out.setLength(0);
        out.write(new byte[44]);
        dataLength = 0;
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // On this failure the file opened above stays open until reset closes it.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            throw new IllegalStateException("AudioRecord could not be initialized");
        }
    }

    /**
     * Needs a successful prepare first.
     */
    public void start() {
        record.startRecording();
        recording = true;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                while (recording) {
                    int n = record.read(buffer, 0, buffer.length);
                    // Error codes and empty reads are skipped, and the loop keeps polling while
                    // recording.
                    if (n <= 0) continue;
                    try {
                        out.write(buffer, 0, n);
                    } catch (IOException e) {
                        // A write failure ends the worker quietly; the recording flag stays set
                        // until stop or reset.
                        break;
                    }
                    dataLength += n;
                    // Samples are little-endian 16-bit: bytes 0x18, 0xFC give -1000, which counts
                    // as 1000. An odd last byte is ignored, and -32768 counts as 32768 because the
                    // abs is taken on int.
                    for (int i = 0; i + 1 < n; i += 2) {
                        maxAmplitude = Math.max(maxAmplitude, Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8))));
                    }
                    // Duration is checked first, so it wins when both limits are hit. A 60000 ms
                    // limit trips at 960000 data bytes; a 100044-byte size limit trips when
                    // dataLength reaches 100000.
                    int what = maxDurationMillis > 0 && getAudioDuration() >= maxDurationMillis ? MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                            : maxFileSize > 0 && dataLength + 44 >= maxFileSize ? MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED : 0;
                    if (what != 0) {
                        notifyInfo(what);
                        // The worker stops reading here, but the AudioRecord keeps running until
                        // the caller calls stop or reset.
                        break;
                    }
                }
            }
        });
        worker.start();
    }

    private void notifyInfo(final int what) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // No MediaRecorder exists, so the listener gets null and extra 0; the listener is
                // read when the message runs, so one set meanwhile still receives it.
                if (infoListener != null) infoListener.onInfo(null, what, 0);
            }
        });
    }

    /**
     * 停止录音并写好 WAV 头
     */
    @Override
    public void stop() {
        // Calling stop before prepare, or a second time, throws because the file is gone after the
        // first stop.
        if (record == null || out == null) throw new IllegalStateException("not recording");
        // The flag is cleared first so the worker leaves its loop; the join then makes sure no
        // write overlaps the header.
        recording = false;
        try {
            // The join is skipped when stop runs on the worker thread itself, because a thread
            // cannot wait for itself to end.
            if (worker != null && worker != Thread.currentThread()) worker.join();
            record.stop();
            writeHeader();
            out.close();
            // The AudioRecord is stopped but not released here; reset releases it.
            out = null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes the standard 44-byte PCM header: RIFF size 36 + data, fmt size 16, format 1, 1
     * channel, 8000 Hz, 16000 bytes/s, block align 2, 16 bits, then the data size. reverseBytes is
     * needed because RandomAccessFile writes big-endian and WAV is little-endian; e.g. 16000 data
     * bytes give a RIFF size of 16036.
     */
    private void writeHeader() throws IOException {
        out.seek(0);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + dataLength));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(RATE));
        out.writeInt(Integer.reverseBytes(RATE * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(dataLength));
    }

    @Override
    public void reset() {
        // Can run at any stage: it ends the worker, stops playback, releases the recorder and
        // closes the file. dataLength is zeroed by prepare, not here.
        recording = false;
        if (worker != null && worker != Thread.currentThread()) {
            try {
                worker.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        stopPlay();
        if (record != null) record.release();
        record = null;
        try {
            if (out != null) out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        out = null;
    }

    @Override
    public void release() {
        reset();
    }

    @Override
    public void play() {
        // Replays the file at path; an IOException just releases the player, so playback silently
        // does not happen.
        stopPlay();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (IOException e) {
            stopPlay();
        }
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
        // Milliseconds = bytes * 1000 / 16000, e.g. 160000 bytes give 10000 ms; the long product
        // avoids int overflow on long recordings.
        return (int) (dataLength * 1000L / (RATE * 2));
    }

    @Override
    public int getMaxAmplitude() {
        // Read and clear, so each call returns the peak since the previous call; e.g. polling
        // every 100 ms gives the loudest sample of each interval.
        int amplitude = maxAmplitude;
        maxAmplitude = 0;
        return amplitude;
    }
}
