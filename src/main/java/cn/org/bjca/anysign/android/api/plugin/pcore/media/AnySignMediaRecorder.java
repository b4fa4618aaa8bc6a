/*
 * Records audio for signing into one cache file, using the MediaRecorderBase wrapper for the "3gp"
 * format and ExtAudioRecorder for any other, and reports progress through an
 * OnRecordStatusListener. interfaceStartRecording picks the recorder type, and an init method sets
 * the output file and limits. The init method then either starts capture or hands control to an
 * AudioDialog. interfaceStopRecording or a duration or size limit stops capture, and saveRecording
 * reads the file back, passes its bytes to the listener and releases the recorder. The static
 * occupied flag, shared by every instance, refuses a second start until a stop, save, limit
 * callback or destroy clears it.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.media;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;

import cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.android.api.exceptions.FileManager;
import cn.org.bjca.anysign.android.api.plugin.AudioObj;
import cn.org.bjca.anysign.android.api.plugin.PUI.AudioDialog;
import cn.org.bjca.anysign.android.api.plugin.bean.MediaType;

public class AnySignMediaRecorder {

	/**
	 * Name of the recording file inside the app cache directory; both init methods write to this
	 * path and saveRecording reads it back, so every recording uses the same path.
	 */
	private final String audioFileName = "audioRecord";

	/**
	 * Static, so it is shared by every instance, not only the one from getInstance; set true once
	 * capture starts or the dialog is shown.
	 */
	private static boolean occupied = false;
	/**
	 * Size cap passed to setMaxFileSize: 1024 * 1024 * 2 = 2,097,152 bytes.
	 */
	private static final int MAX_MEDIA_SIZE_BYTES = 1024 * 1024 * 2;

	private static AnySignMediaRecorder mInstance;
	private IMediaRecorder mRecorder;
	private OnRecordStatusListener mListener;
	private Context mContext;
	private AudioObj mAudioObj;
	private AudioDialog dlgInstance;

	public AnySignMediaRecorder() {

	}

	/**
	 * Creates the shared instance lazily under a class lock; the constructor stays public, so
	 * other instances can also exist.
	 */
	public static AnySignMediaRecorder getInstance() {
		synchronized (AnySignMediaRecorder.class) {
			if (mInstance == null) {
				mInstance = new AnySignMediaRecorder();
			}
		}
		return mInstance;
	}

	public void setMediaStatusListener(OnRecordStatusListener listener) {
		mListener = listener;
	}

	/**
	 * 类型
	 */
	private static class RecorderType {
		protected static final int TYPE_ANDROID_BUILTIN = 1;
		protected static final int TYPE_WAV_EXT = 2;

		// 3gp uses the built-in MediaRecorder, everything else the wave recorder
		protected static final int getRecorderType(AudioObj audio) {
			// The comparison is exact and case-sensitive, so "3GP" falls through to the wave
			// recorder.
			if (audio.getAudioFormat().equals("3gp")) {
				return TYPE_ANDROID_BUILTIN;
			}
			return TYPE_WAV_EXT;
		}
	}

	/**
	 * Returns false at once while occupied; otherwise sets up the recorder for the format, and the
	 * listener gets onPermissionDenied for any setup failure, whatever its cause.
	 */
	public boolean interfaceStartRecording(Context context,
			final AudioObj audioObj) {
		if (occupied) {
			return false;
		}
		int recorderType = RecorderType.getRecorderType(audioObj);
		boolean result = false;
		switch (recorderType) {
		case RecorderType.TYPE_ANDROID_BUILTIN:
			result = initAndroidBuiltInRecorder(context, audioObj);
			if (result) {
				return result;
			}
			if (mListener != null) {
				mListener.onPermissionDenied();
			}
			break;
		case RecorderType.TYPE_WAV_EXT:
			result = initWaveRecorder(context, audioObj);
			if (result) {
				return result;
			}
			if (mListener != null) {
				mListener.onPermissionDenied();
			}
			break;

		default:
			break;
		}

		return result;
	}

	/**
	 * Clears occupied even when stopping fails. Without the dialog it also saves, which delivers
	 * the bytes and releases the recorder; with the dialog shown, no save happens here.
	 */
	public boolean interfaceStopRecording(Context context,
			final AudioObj audioObj) {
		boolean result = stopRecording();
		occupied = false;
		if (result) {
			if (!audioObj.isShowAudioUI()) {
				saveRecording();
			}
			return true;
		}
		return false;
	}

	/**
	 * Needs an init method to have set the context, AudioObj and recorder; each missing one logs a
	 * warning and returns false without touching occupied. Any exception in prepare or start
	 * returns false before the listener hears onStartRecording.
	 */
	public boolean startRecording() {
		if (mContext == null) {
			AnySignLogger.w("recorder could not be started, Context is null.");
			return false;
		}

		if (mAudioObj == null) {
			AnySignLogger
					.w("recorder could not be started, AudioObj is null.");
			return false;
		}

		if (mRecorder == null) {
			AnySignLogger
					.w("recorder could not be started, MediaRecorder is null.");
			return false;
		}

		// The built-in wrapper is prepared and started in separate try blocks, so the log shows
		// which step failed.
		if (mRecorder instanceof MediaRecorderBase) {
			MediaRecorderBase recorder = ((MediaRecorderBase) mRecorder);
			try {

				recorder.prepare();
			} catch (IllegalStateException e) {
				AnySignLogger.e(e,
						"IllegalStateException preparing MediaRecorder: "
								+ e.getMessage());
				return false;
			} catch (Exception e) {
				AnySignLogger.e(e, "IllegalStateException preparing MediaRecorder: "
								+ e.getMessage());
				return false;
			}

			try {
				recorder.start();
			} catch (IllegalStateException e) {
				AnySignLogger.e(e,
						"IllegalStateException starting MediaRecorder: "
								+ e.getMessage());
				return false;
			} catch (Exception e) {
				AnySignLogger.e(e, "IllegalStateException starting MediaRecorder: "
								+ e.getMessage());
				return false;
			}
		}
		if (mRecorder instanceof ExtAudioRecorder) {
			ExtAudioRecorder recorder = (ExtAudioRecorder) mRecorder;
			try {
				recorder.prepare();
				recorder.start();
			} catch (IllegalStateException e) {
				AnySignLogger.e(e,
						"IllegalStateException starting MediaRecorder: "
								+ e.getMessage());
				return false;
			} catch (Exception e) {
				AnySignLogger.e(e, "IllegalStateException starting MediaRecorder: "
								+ e.getMessage());
				return false;
			}
		}
		if (mListener != null) {
			mListener.onStartRecording();
		}
		occupied = true;
		return true;

	}

	/**
	 * Detaches the limit handler set by the init methods before stopping, and notifies
	 * onStopRecording only on success; it neither clears occupied nor releases the recorder.
	 */
	public boolean stopRecording() {
		if (mRecorder == null) {
			AnySignLogger
					.w("Wave recorder could not be stoped, MediaRecorder is null.");
			return false;
		}
		try {
			mRecorder.setOnInfoListener(null);
			mRecorder.stop();
		} catch (Exception e) {
			AnySignLogger.e(e, "Exception stopping MediaRecorder: "
					+ e.getMessage());
			return false;
		}
		if (mListener != null) {
			mListener.onStopRecording();
		}
		return true;
	}

	/**
	 * Bytes are read only when a listener is set; a failed read is still reported, with null data,
	 * and logged. Returns true only when a recorder existed and was released, so a second call
	 * returns false.
	 */
	public boolean saveRecording() {
		if (mContext == null) {
			AnySignLogger.w("Wave recorder could not be saved, Context is null.");
			return false;
		}
		if (mListener != null) {
			byte[] bytes = FileManager.readBytesFromAppCache(mContext,
					audioFileName, true);
			if (bytes != null) {
				mListener.onDataSaved(MediaType.MEDIA_TYPE_AUDIO, bytes);
			} else {
				mListener.onDataSaved(MediaType.MEDIA_TYPE_AUDIO, null);
				AnySignLogger.saveLog("onMediaStopPlaying():read media failed",
						true);
			}
		}
		occupied = false;
		if (mRecorder != null) {
			releaseMediaRecorder();
			return true;
		}
		return false;
	}

	/**
	 * Playback and the two getters below delegate to the current recorder; after saveRecording or
	 * destroy they fail or return 0.
	 */
	public boolean playRecording() {
		if (mRecorder == null) {
			AnySignLogger
					.w("Wave recorder could not be played, MediaPlayer is null.");
			return false;
		}
		try {
			mRecorder.play();
		} catch (Exception e) {
			AnySignLogger.e(e, "Exception stopping MediaRecorder: "
					+ e.getMessage());
			return false;
		}
		return true;
	}

	public boolean stopPlay() {
		if (mRecorder == null) {
			AnySignLogger
					.w("Wave recorder could not be played, MediaPlayer is null.");
			return false;
		}
		try {
			mRecorder.stopPlay();
		} catch (Exception e) {
			AnySignLogger.e(e, "Exception stopping MediaRecorder: "
					+ e.getMessage());
			return false;
		}
		return true;
	}

	public int getAudioDuration() {
		if (mRecorder == null) {
			AnySignLogger
					.w("Wave recorder could not be played, MediaPlayer is null.");
			return 0;
		}
		return mRecorder.getAudioDuration();
	}

	public int getMaxAmplitude() {
		if (mRecorder == null) {
			AnySignLogger
					.w("Wave recorder could not be played, MediaPlayer is null.");
			return 0;
		}
		return mRecorder.getMaxAmplitude();
	}

	/**
	 * Releases the recorder and clears every field plus the shared occupied flag, so the next
	 * start builds a recorder from scratch.
	 */
	public void destroy() {
		releaseMediaRecorder();
		setMediaStatusListener(null);
		mListener = null;
		mAudioObj = null;
		occupied = false;
		mRecorder = null;
		mContext = null;
		mAudioObj = null;
		dlgInstance = null;

	}

	/**
	 * The field is nulled after release, so later calls take their no-recorder branches.
	 */
	private void releaseMediaRecorder() {
		if (mRecorder != null) {
			mRecorder.reset();
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * Builds a new dialog on each call, handing it this object and the listener; touch outside and
	 * the back key cannot dismiss it, and color 0 gives a transparent window background.
	 */
	private void showAudioUI(final Context context, final AudioObj audioObj,
			OnRecordStatusListener listener) {
		if (null != dlgInstance) {
			dlgInstance = null;
		}
		dlgInstance = new AudioDialog(context, this, audioObj, listener);
		dlgInstance.setCanceledOnTouchOutside(false);
		dlgInstance.setCancelable(false);
		dlgInstance.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dlgInstance.show();

	}

	/**
	 * Reuses an existing MediaRecorderBase after a reset; any other recorder kind is reset,
	 * released and replaced.
	 */
	private boolean initAndroidBuiltInRecorder(Context context,
			final AudioObj audioObj) {

		mContext = context;
		mAudioObj = audioObj;

		if (mRecorder == null) {
			mRecorder = new MediaRecorderBase(context, audioObj);
		} else {
			if (!(mRecorder instanceof MediaRecorderBase)) {
				mRecorder.reset();
				mRecorder.release();
				mRecorder = new MediaRecorderBase(context, audioObj);
			} else {
				mRecorder.reset();
			}
		}

		final MediaRecorderBase recorder_ref = (MediaRecorderBase) mRecorder;
		// On max duration without the dialog, the recorder is stopped, and it is reported and
		// saved only when a listener is set. With the dialog nothing is stopped here. On max file
		// size it is stopped and reported but not saved. Both cases clear occupied, also when stop
		// throws IllegalStateException.
		recorder_ref.setOnInfoListener(new MediaRecorder.OnInfoListener() {

			@Override
			public void onInfo(MediaRecorder mr, int what, int extra) {

				switch (what) {
				case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
					try {
						if (!audioObj.isShowAudioUI()) {
							recorder_ref.stop();
							if (mListener != null) {
								mListener.onStopRecording();
								saveRecording();
							}
						}
						occupied = false;
					} catch (IllegalStateException e) {
						e.printStackTrace();
						AnySignLogger.e(e, "Recorder stopped before start().");
						occupied = false;
					}
					break;
				case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
					try {
						recorder_ref.stop();
						if (mListener != null) {
							mListener.onStopRecording();
						}
						occupied = false;
					} catch (IllegalStateException e) {
						e.printStackTrace();
						AnySignLogger.e(e, "Recorder stopped before start().");
						occupied = false;
					}
					break;
				default:
					break;
				}
			}
		});
		String tempspace = FileManager.getAppCacheDir(context);
		String dst = tempspace + audioFileName;
		recorder_ref.setOutputFile(dst);

		// Scaled by 1000 and cast to int: a max duration of 30 becomes 30000.
		recorder_ref.setMaxDuration((int) (audioObj.getMaxDuration() * 1000));
		recorder_ref.setMaxFileSize(MAX_MEDIA_SIZE_BYTES);

		// With the dialog, no capture starts here, yet occupied is still set, so further starts
		// are refused until something clears it.
		if (audioObj.isShowAudioUI()) {
			showAudioUI(context, audioObj, mListener);
		} else {
			if (!startRecording()) {
				return false;
			}
		}
		occupied = true;
		return true;
	}

	/**
	 * Same flow as the built-in path, but with ExtAudioRecorder. A null from getInstanse(false) is
	 * logged as an unsupported device and returns false. In the replacement branch the old
	 * recorder is already released by then, which leaves mRecorder null.
	 */
	private boolean initWaveRecorder(Context context, final AudioObj audioObj) {

		mContext = context;
		mAudioObj = audioObj;
		if (mRecorder == null) {
			mRecorder = ExtAudioRecorder.getInstanse(false);
			if (mRecorder == null) {
				AnySignLogger
						.w("Wave recorder could not be initialized, unsupported device.");
				return false;
			}
		} else {
			if (!(mRecorder instanceof ExtAudioRecorder)) {
				mRecorder.reset();
				mRecorder.release();
				mRecorder = ExtAudioRecorder.getInstanse(false);
				if (mRecorder == null) {
					AnySignLogger
							.w("Wave recorder could not be initialized, unsupported device.");
					return false;
				}
			} else {
				mRecorder.reset();
			}
		}

		final ExtAudioRecorder recorder_ref = (ExtAudioRecorder) mRecorder;
		// Behaves like the built-in handler: it saves only on the duration limit and only without
		// the dialog.
		recorder_ref.setOnInfoListener(new MediaRecorder.OnInfoListener() {

			@Override
			public void onInfo(MediaRecorder mr, int what, int extra) {

				switch (what) {
				case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
					try {
						if (!audioObj.isShowAudioUI()) {
							recorder_ref.stop();
							if (mListener != null) {
								mListener.onStopRecording();
								saveRecording();
							}

						}
						occupied = false;
					} catch (IllegalStateException e) {
						e.printStackTrace();
						AnySignLogger.e(e, "Recorder stopped before start().");
						occupied = false;
					}
					break;
				case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
					try {
						recorder_ref.stop();
						if (mListener != null) {
							mListener.onStopRecording();
						}
						occupied = false;
					} catch (IllegalStateException e) {
						e.printStackTrace();
						AnySignLogger.e(e, "Recorder stopped before start().");
						occupied = false;
					}
					break;
				default:
					break;
				}
			}
		});
		String tempspace = FileManager.getAppCacheDir(context);
		String dst = tempspace + audioFileName;
		recorder_ref.setOutputFile(dst);

		// Same conversion and 2,097,152-byte cap as the built-in path.
		recorder_ref.setMaxDuration((int) (audioObj.getMaxDuration() * 1000));
		recorder_ref.setMaxFileSize(MAX_MEDIA_SIZE_BYTES);
		if (audioObj.isShowAudioUI()) {
			showAudioUI(context, audioObj, mListener);
		} else {
			if (!startRecording()) {
				return false;
			}
		}
		occupied = true;
		return true;
	}
}
