/*
 * Draws camera overlays, a focus border and face bounds, over a preview and turns taps into focus
 * requests. onDraw lets each draw object paint, unions the rectangles they report and schedules a
 * redraw of that area one frame later, so the overlay animates at about 30 frames per second. A
 * tap sets a focusing state that blocks further taps. That state stays until the preview's
 * auto-focus callback passes the result to the border and clears it.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.ICameraCover;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.ICameraPreview;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.IDrawObj;

import java.util.ArrayList;

public class CameraCoverBase extends View implements ICameraCover {

	private static final int FPS = 30;
	/**
	 * 1000/30 is 33.33, cut to 33 ms between frames.
	 */
	private static final int frame_span_mills = (int) (1000f/FPS);
	
	/**
	 * The low 8 bits of flags hold the focus state; updates mask out only those bits so any others
	 * are kept.
	 */
	private static final int MASK_STATE = 0xff;
	private static final int STATE_NONE_FOCUSING = 0;
	private static final int STATE_FOCUSING = 1;

	private int flags = 0;
	private ArrayList<IDrawObj> drawObjList = new ArrayList<IDrawObj>();
	
	private FocusBorder mFocusBorder;
	private FaceBounds mFaceBounds;

	private Rect drawRect = new Rect();
	
	private ICameraPreview mPreview;
	
	public CameraCoverBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addDrawObjects();
	}

	public CameraCoverBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		addDrawObjects();
	}

	public CameraCoverBase(Context context) {
		super(context);
		addDrawObjects();
	}
	
	@Override
	public void setCameraPreview(ICameraPreview preview) {
		mPreview = preview;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Rect renderRect = drawRect;
		renderRect.setEmpty();
		
		ArrayList<IDrawObj> drawObjs = drawObjList;
		final int countDrawObj = drawObjs.size();
		for(int index=0; index<countDrawObj; index++) {
			IDrawObj tempDrawObj = drawObjs.get(index);
			Rect rect = tempDrawObj.draw(canvas);
			if(rect!=null) {
				renderRect.union(rect);
			}
		}
		this.postInvalidateDelayed(frame_span_mills, renderRect.left, renderRect.top, renderRect.right, renderRect.bottom);
	}
		
	private void addDrawObjects() {
		// Posted so the sizes are read later from the UI thread's queue rather than in the
		// constructor, where they are still 0; until then both draw objects are null.
		post(new Runnable() {
			@Override
			public void run() {
				final int width = getWidth();
				final int height = getHeight();
				drawObjList.add(mFocusBorder = new FocusBorder(width, height));
				drawObjList.add(mFaceBounds = new FaceBounds(width, height));
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap before the posted runnable has run hits a null mFocusBorder; the catch puts the
		// state back to not focusing so later taps still work.
		try {
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_UP) {
				int x = Math.round(event.getX());
				int y = Math.round(event.getY());
				if((flags & MASK_STATE) == STATE_NONE_FOCUSING
						&& mPreview != null) {
					flags = (flags & (~MASK_STATE)) | (STATE_FOCUSING);
					mFocusBorder.setCenterPos(x, y);
					mFocusBorder.start();
					requestPreviewFocus();
				}
			}
		} catch (Exception e){
			flags = (flags & (~MASK_STATE)) | (STATE_NONE_FOCUSING);
			AnySignLogger.e("Please wait for the page to load before your operation");
		}
		this.invalidate();
		return true;
	}

	private void requestPreviewFocus() {
		mPreview.autoFocus(mFocusBorder.getBorderRect(), new Camera.AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				mFocusBorder.onFocusResult(success);
				flags = (flags & (~MASK_STATE)) | (STATE_NONE_FOCUSING);
			}
		});
	}

	@Override
	public void setDetectedFaces(Camera.Face[] faces) {
		// Faces that arrive before the draw objects exist are dropped.
		if(mFaceBounds != null) {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(mPreview.getCameraId(), cameraInfo);
			mFaceBounds.addFaces(faces, cameraInfo.facing==Camera.CameraInfo.CAMERA_FACING_FRONT);
			invalidate();
		}
	}

}
