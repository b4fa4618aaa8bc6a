/*
 * Turns raw accelerometer samples into a debounced device orientation. Each call pushes the sample
 * into three-slot history buffers and averages X and Y. A small state machine then needs three
 * calls in a row whose averages stay beyond ±7 on the same axis and sign before it accepts a new
 * orientation that differs from the current one. It then shifts that orientation by the
 * constructor's rotation delta, modulo 4, and passes it to the optional listener.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

public class OrientationManager {
	public interface OnOrientationChangeListener {
		void onOrientationChange(int orientation);
	}

	public static final int FACEING_SKY = 4;
	/**
	 * 底朝下，也就是手机处于可执行状态
	 */
	public static final int BOTTOM_DOWN = 0;
	public static final int RIGHT_DOWN = 1;
	public static final int TOP_DOWN = 2;
	public static final int LEFT_DOWN = 3;
	public static final int UNKNOWN = 0x99;

	/**
	 * Added to the detected orientation before taking it modulo 4; for example, with a delta of 3,
	 * RIGHT_DOWN (1) is reported as 0.
	 */
	private int defaultRotationDelta = 0;
	/**
	 * Buffers start at zero, so early averages lag: a steady x of 9 averages 3, then 6, then 9,
	 * and only the third sample crosses 7.
	 */
	private float[] buffX = new float[3];
	private float[] buffY = new float[3];
	private float[] buffZ = new float[3];

	/**
	 * Starts as UNKNOWN, so the first confirmed tilt in any direction is reported.
	 */
	private int stableState = UNKNOWN;
	private OnOrientationChangeListener mListener;

	private int verifyingState;
	private static final int STATE_STABLE = 1;
	private static final int STATE_VERIFYING_1 = 2;
	private static final int STATE_VERIFYING_2 = 3;
	private int state = STATE_STABLE; // 可取值为1,2,3

	public OrientationManager(int rotationDelta) {
		super();
		this.defaultRotationDelta = rotationDelta;

	}

	public void onAccDataGained(float valX, float valY, float valZ) {

		pushQueue(buffX, valX);
		pushQueue(buffY, valY);
		pushQueue(buffZ, valZ);

		float x = getAverageVal(buffX);
		float y = getAverageVal(buffY);

		// X is checked before Y, so when both averages pass the threshold the left or right case
		// wins.
		switch (state) {
		case STATE_STABLE:
			if(x > 7 && stableState!=LEFT_DOWN) {
				state = STATE_VERIFYING_1;
				verifyingState = LEFT_DOWN;
			
			}else if (x < -7 && stableState!=RIGHT_DOWN) {
				state = STATE_VERIFYING_1;
				verifyingState = RIGHT_DOWN;
			
			}else if (y > 7 && stableState!=BOTTOM_DOWN) {
				state = STATE_VERIFYING_1;
				verifyingState = BOTTOM_DOWN;
				
			}else if(y < -7 && stableState!=TOP_DOWN) {
				state = STATE_VERIFYING_1;
				verifyingState = TOP_DOWN;
				
			}
			break;

		case STATE_VERIFYING_1:
			if (x > 7 && verifyingState==LEFT_DOWN){
				state = STATE_VERIFYING_2;
			
			} else if (x < -7  && verifyingState==RIGHT_DOWN){
				state = STATE_VERIFYING_2;
			
			} else if (y > 7  && verifyingState==BOTTOM_DOWN){
				state = STATE_VERIFYING_2;
				
			} else if (y < -7 && verifyingState==TOP_DOWN) {
				
				state = STATE_VERIFYING_2;
				
			}else{
				// Any sample that does not repeat the candidate direction drops the candidate, and
				// confirmation starts again from the stable state.
				state = STATE_STABLE;
			}
			break;

		case STATE_VERIFYING_2:
			if (x > 7 && verifyingState==LEFT_DOWN){
				state = STATE_STABLE;
				stableState = LEFT_DOWN;
				onOrientationChange((stableState + defaultRotationDelta) % 4);
			}else if (x < -7  && verifyingState==RIGHT_DOWN){
				state = STATE_STABLE;
				stableState = RIGHT_DOWN;
				onOrientationChange((stableState + defaultRotationDelta) % 4);
			}else if (y > 7  && verifyingState==BOTTOM_DOWN){
				state = STATE_STABLE;
				stableState = BOTTOM_DOWN;
				onOrientationChange((stableState + defaultRotationDelta) % 4);
			}else if (y < -7 && verifyingState==TOP_DOWN) {
				state = STATE_STABLE;
				stableState = TOP_DOWN;
				onOrientationChange((stableState + defaultRotationDelta) % 4);
			}
			else {
				state = STATE_STABLE;
			}

			break;
		}

	}

	public void setOnOrientationChangeListener(
			OnOrientationChangeListener listener) {
		this.mListener = listener;
	}

	private void onOrientationChange(int orientation) {
		if (mListener != null) {
			mListener.onOrientationChange(orientation);
		}
	}

	/**
	 * Shifts older values toward the end, dropping the oldest, and stores the newest at index 0.
	 */
	private void pushQueue(float[] buff, float newVal) {
		for (int i = buff.length - 1; i > 0; i--) {
			buff[i] = buff[i - 1];
		}
		buff[0] = newVal;
	}

	private float getAverageVal(float[] buff) {
		float sum = 0;
		for (int i = 0; i < buff.length; i++) {
			sum += buff[i];
		}
		return sum / buff.length;
	}

}
