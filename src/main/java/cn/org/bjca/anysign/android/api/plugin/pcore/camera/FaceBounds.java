/*
 * Converts detected camera faces into view-space rectangles and strokes them as boxes on a canvas.
 * addFaces replaces the stored rectangles and switches drawing on or off. draw strokes each stored
 * rectangle and reports their union as the dirty area. The paint and its color are static, so
 * setFrameColor changes the boxes of every instance.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.IDrawObj;

import java.util.ArrayList;

public class FaceBounds implements IDrawObj {

	/**是否已经准备开始，若未调用start()方法或未检测到人脸则为false*/
	private boolean isStarted = false;
	
	private int mWidth;
	private int mHeight;
	
    private static final Paint frameFirmPaint = new Paint();
    
    private static int mGridFirmColor = Color.GREEN;
    
	static {
		frameFirmPaint.setStrokeWidth(5);
    	frameFirmPaint.setAntiAlias(true);
    	frameFirmPaint.setColor(mGridFirmColor);
    	frameFirmPaint.setStyle(Paint.Style.STROKE);
	}
	
	/**
	 * Reused by every draw call; the returned Rect is this same object, so its contents change on
	 * the next draw.
	 */
	private Rect dirtyArea = new Rect();
	
	private ArrayList<Rect> frameFirmRects = new ArrayList<Rect>();
	
	public FaceBounds(int width, int height){
		mWidth = width;
		mHeight = height;
		
		
	}
	
	@Override
	public Rect draw(Canvas canvas) {
		// Returns null, not an empty rect, while no faces are shown.
		if(isStarted){
			final Paint paintFirm = frameFirmPaint;
			ArrayList<Rect> rects = frameFirmRects;
			
			// 计算脏矩形
			Rect dirty = this.dirtyArea;
			dirty.setEmpty();
			
			Rect tmp = null;
			int len = rects.size();
			for(int i = 0; i < len; i++){
				tmp = rects.get(i);
				canvas.drawRect(tmp, paintFirm);
				dirty.union(tmp);
			}
			
			return dirty;
			
		}else {
			return null;
		}
	}

	@Override
	public void start() {
		if(!isStarted){
			isStarted = true;
		}
	}
	
	/**
	 * 设置人脸边框的颜色值
	 * @param value 颜色的Int值
	 */
	public void setFrameColor(int value){
		mGridFirmColor = value;
		frameFirmPaint.setColor(value);
	}
	
	/**
	 * 以数组的形式设置Face
	 * @param face 检测到的人脸
	 * @param isMirrored 是否镜像显示
	 */
	public void addFaces(Camera.Face[] face, boolean isMirrored){
		// An empty array clears the old boxes and stops drawing, so stale faces vanish when
		// detection finds none.
		if(face.length > 0){
			frameFirmRects.clear();
			final int width = this.mWidth;
			final int height = this.mHeight;
			
			Rect frameRect = null;
			for(int i = 0; i < face.length; i++){
				frameRect = new Rect();
				this.hardCoordToViewCoord(width, height, face[i].rect, frameRect, isMirrored);
				frameFirmRects.add(frameRect);
			}
			
			isStarted = true;
		}else {
			frameFirmRects.clear();
			isStarted = false;
		}
	}
	
	/**
	 * 转换摄像机坐标系至View坐标系
	 * @param hardRect 摄像机坐标系中的矩形
	 * @param viewRect 转换后View坐标系中的矩形
	 * @param isMirrored 是否镜像显示
	 */
    private void hardCoordToViewCoord(int width, int height, Rect hardRect, Rect viewRect, boolean isMirrored)
    {
    	// Camera.Face coordinates run from -1000 to 1000 on each axis; mirroring flips x, then
    	// scaling by size/2000 and shifting by half the size maps that range onto 0..size. With
    	// width 800, x = -1000 gives -400 + 400 = 0, and x = 500 gives 200 + 400 = 600.
    	Matrix matrix = new Matrix();
    	matrix.setScale(isMirrored ? -1 : 1, 1);

		float vw = (float) width;
		float vh = (float) height;
		
		float sx = vw / 2000f; 
		float sy = vh / 2000f;
		matrix.postScale(sx, sy);
		
		matrix.postTranslate(vw / 2, vh / 2);
		
		RectF temp = new RectF(hardRect);
		// mapRect stores the bounds of the transformed corners, so a mirrored rectangle still has
		// left below right.
		matrix.mapRect(temp);
		viewRect.left = (int)temp.left;
		viewRect.top = (int)temp.top;
		viewRect.right = (int)temp.right;
		viewRect.bottom = (int)temp.bottom;
    }



}
