/*
 * Shows a bitmap through an XSSMatrix transform that the user can drag with one finger and
 * pinch-scale with two. The constructor or setImageBitmap makes the bitmap mutable and wraps it in
 * a Canvas whose matrix seeds mMatrix. measureLayout then fits the bitmap to the screen area
 * reported by ConfigManager and keeps the fitted scale as initScale. Touches change mMatrix and
 * invalidate, and draw paints through it. When the last finger lifts, a view zoomed at or below
 * initScale is restored, and a press that moved no more than 5 px fires the click listener.
 */
package cn.org.bjca.anysign.android.api.plugin.PUI;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import cn.org.bjca.anysign.android.api.config.ConfigManager;

public class ZoomImageView extends View {

	/**
	 * Finger spacing taken when the second pointer goes down; later pinch distances are divided by
	 * it to get the zoom ratio.
	 */
	private float standardDistance = 1f;
	/**
	 * Scale chosen by measureLayout; checkBoundaries treats any scale at or below it as zoomed
	 * out.
	 */
	private float initScale;
	private PointF onStartPoint;
	/**
	 * Set on each press and cleared once the finger moves more than 5 px or a second finger
	 * touches, so only still taps reach the listener.
	 */
	private boolean isOnClick = false;

	private OnClickListener listener;

	public ZoomImageView(Context context) {
		super(context);
	}

	private static final int MODE_NONE = 0, MODE_SINGLE = 1, MODE_MULTIPLE = 2;
	
	private int mode ,mWidth, mHeight;
	private float mLastX, mLastY;
	
	public ZoomImageView(Context context, Bitmap bmp) {
		super(context);
		// A Canvas can only wrap a mutable bitmap, so an immutable one is first copied to a
		// mutable ARGB_8888 bitmap.
		if (bmp != null && bmp.isMutable() == false) {
			mBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
		} else {
			mBitmap = bmp;
		}
		mWidth = bmp.getWidth();
		mHeight = bmp.getHeight();
		mCanvas = new Canvas(mBitmap);
		mMatrix = new XSSMatrix(mCanvas.getMatrix());
		measureLayout();
	}
	
	public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (mBitmap != null && mMatrix != null) {
			canvas.drawBitmap(mBitmap, mMatrix.getMatrix(), mBitmapPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void finalize() throws Throwable {
		listener = null;
		super.finalize();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		handleTouchEvent(event);
		return true;
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		listener = l;
	}

	/**
	 * Fits the bitmap to the usable area and centres it. With FILL_PARENT in both directions it
	 * always fits by aspect ratio, up or down; otherwise it only shrinks when a side overflows.
	 * Example: a 2000x1000 bitmap on a 1080x1800 area has ratio 2.0 >= 0.6, so the scale is
	 * 1080/2000 = 0.54, giving 1080x540 before padding.
	 */
	private void measureLayout() {
		ConfigManager.getInstance().setContext(getContext());
		ViewGroup.LayoutParams params = this.getLayoutParams();
		float useHeight = ConfigManager.getInstance().getAppUsableAreaHeightFullScreen();
		float useWidth = ConfigManager.getInstance().getScreenWidthPixals();
		float scaleFactor = 1f;
		if(params != null && params.height == ViewGroup.LayoutParams.FILL_PARENT
				&& params.width == ViewGroup.LayoutParams.FILL_PARENT) {
			if ( mWidth/(float)mHeight >= useWidth/useHeight ) {
				scaleFactor =  useWidth/(float)mWidth;
				mMatrix.postScale(scaleFactor);
				mHeight = (int) (mHeight*scaleFactor);
				mWidth = (int) useWidth;
			} else {
				scaleFactor =  useHeight/(float)mHeight;
				mMatrix.postScale(scaleFactor);
				mHeight = (int) (useHeight);
				mWidth = (int) (mWidth*scaleFactor);
			}
		} else {
			if(mHeight > useHeight && mWidth > useWidth) {
				if ( mWidth/(float)mHeight >= useWidth/useHeight ) {
					scaleFactor =  useWidth/(float)mWidth;
					mMatrix.postScale(scaleFactor);
					mHeight = (int) (mHeight*scaleFactor);
					mWidth = (int) useWidth;
				} else {
					scaleFactor =  useHeight/(float)mHeight;
					mMatrix.postScale(scaleFactor);
					mHeight = (int) (useHeight);
					mWidth = (int) (mWidth*scaleFactor);
				}
			} else if (mHeight > useHeight) {
				scaleFactor =  useHeight/(float)mHeight;
				mMatrix.postScale(scaleFactor);
				mHeight = (int) (useHeight);
				mWidth = (int) (mWidth*scaleFactor);
			} else if (mWidth > useWidth) {
				scaleFactor =  useWidth/(float)mWidth;
				mMatrix.postScale(scaleFactor);
				mHeight = (int) (mHeight*scaleFactor);
				mWidth = (int) useWidth;
			}
		}
		mWidth += getPaddingLeft()+getPaddingRight();
		mHeight += getPaddingTop()+getPaddingBottom();
		mMatrix.setInitVal(getPaddingLeft()+useWidth/2.0f-mWidth/2, getPaddingTop()+useHeight/2.0f-mHeight/2, scaleFactor);
		initScale = scaleFactor;
		// Default View measurement takes the spec size for AT_MOST, so this records the fitted,
		// padded size as the measured size.
		onMeasure(View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.AT_MOST), 
				View.MeasureSpec.makeMeasureSpec(mHeight, View.MeasureSpec.AT_MOST));
	}

	private void handleTouchEvent(MotionEvent event) {
		if (1 == event.getPointerCount()) {
			//单点事件
			final float currentX = event.getX();
			final float currentY = event.getY();
			
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				isOnClick = true;
				if (onStartPoint == null) {
					onStartPoint = new PointF(currentX, currentY);
				} else {
					onStartPoint.set(currentX, currentY);
				}
				mode = MODE_SINGLE;
				mLastX = currentX;
				mLastY = currentY;
			} else if (MotionEvent.ACTION_MOVE == event.getAction() && mode == MODE_SINGLE) {
				// Manhattan distance from the press point: moving 3 px right and 3 px down gives
				// 6, which exceeds 5 and turns the tap into a drag.
				if(Math.abs(onStartPoint.x-currentX)+Math.abs(onStartPoint.y-currentY)>5)
					isOnClick = false;
				mMatrix.postTranslate(currentX - mLastX, currentY - mLastY);
				invalidate();
				mLastX = currentX;
				mLastY = currentY;
			} else if (MotionEvent.ACTION_UP == event.getAction()) {
				mode = MODE_NONE;
				checkBoundaries();
				if(null != listener && isOnClick) {
					listener.onClick(this);
				}
			}
		} else if (2 == event.getPointerCount()) {
			//多点事件
			isOnClick = false;
			if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
				mode = MODE_MULTIPLE;
				standardDistance = getPointerDistance(event);
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				tmpX = (event.getX(0) + event.getX(1)) / 2;
				tmpY = (event.getY(0) + event.getY(1)) / 2;
				// The ratio is against the spacing at pinch start, not the previous move: fingers
				// that began 200 px apart and are now 300 px apart give 1.5, applied about their
				// midpoint after the matrix is reset.
				scaleFactor = getPointerDistance(event) / standardDistance;
				mMatrix.reset();
				mMatrix.postScale(scaleFactor, tmpX, tmpY);
			}
			if (event.getAction() == MotionEvent.ACTION_POINTER_2_UP) {
				mode = MODE_NONE;
			}
			invalidate();
		}

	}
	
	private float tmpX, tmpY, scaleFactor;

	private float getPointerDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Acts only when zoomed at or below initScale; a larger zoom is kept. ValueAnimator needs
	 * Honeycomb, so older devices reset without animation.
	 */
	private void checkBoundaries() {
		final float currentScale = mMatrix.getScaleFactor();
		if (currentScale <= initScale 
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			animToDefault();
		} else if (currentScale <= initScale) {
			mMatrix.reset();
			invalidate();
		}
	}

	/**
	 * Eases the view back over 300 ms. The offset still to cover is differX*(1-fraction), and each
	 * frame translates by its change since the last frame. With differX 100 at fraction 0.25 the
	 * remaining offset is 75 and the step is -25, and all steps together add up to -differX.
	 */
	public void animToDefault() {
		final float differX = mMatrix.getX() - mMatrix.getInitialX();
		final float differY = mMatrix.getY() - mMatrix.getInitialY();
		final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
		AccelerateDecelerateInterpolator ad = new AccelerateDecelerateInterpolator();
		animator.setDuration(300);
		animator.setInterpolator(ad);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			// These fields shadow the outer ones with the same names and hold values captured on
			// the first frame, so later frames interpolate from fixed starting points.
			private boolean firstFrame = true;

			private float relativeScale;

			private float scaleFactorRatio;

			private float initScale;

			private float initCenterX;

			private float initCenterY;

			private float mCurrentX;

			private float mCurrentY;

			private float mLastX, mLastY;

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction = animation.getAnimatedFraction();
				XSSMatrix matrix = mMatrix;
				mCurrentX = differX - differX * fraction;
				mCurrentY = differY - differY * fraction;
				if (firstFrame) {
					mLastX = mCurrentX;
					mLastY = mCurrentY;
					relativeScale = matrix.getRelativeScaleFactor();
					initScale = matrix.getScaleFactor();
					scaleFactorRatio = initScale - matrix.getInitScale();
					firstFrame = false;
					initCenterX = matrix.centerX;
					initCenterY = matrix.centerY;
				}
				// An unscaled matrix only needs moving back; otherwise the scale falls linearly
				// from its first-frame value toward matrix.getInitScale() about the centre
				// captured then.
				if (relativeScale == 1.0f) {
					matrix.postTranslate(mCurrentX - mLastX, mCurrentY - mLastY);
				} else {
					float target = initScale - scaleFactorRatio * fraction;
					matrix.applyScale(target, initCenterX, initCenterY);
				}
				mLastX = mCurrentX;
				mLastY = mCurrentY;
				invalidate();
			}
		});
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				mMatrix.reset();
				invalidate();
			}
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animator.start();
	}

	private Bitmap 		mBitmap;

	private Canvas      mCanvas;

	private XSSMatrix   mMatrix;

	private Paint		mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
	
	public void setImageBitmap(Bitmap bmp) {
		if (bmp != null && bmp.isMutable() == false) {
			mBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
		} else {
		    mBitmap = bmp;
		}
		mWidth = mBitmap.getWidth();
		mHeight = mBitmap.getHeight();
		mCanvas = new Canvas(mBitmap);
		mMatrix = new XSSMatrix(mCanvas.getMatrix());
		measureLayout();
	}
	
	public void destroy() {
		// mBitmap keeps pointing at the recycled bitmap, so the view must not be drawn after
		// destroy, since drawing a recycled bitmap throws.
		if(mBitmap != null && mBitmap.isRecycled() == false) {
			mBitmap.recycle();
		}
	}
}
