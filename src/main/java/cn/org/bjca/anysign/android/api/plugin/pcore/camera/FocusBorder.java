/*
 * Animates a focus rectangle that briefly grows, settles back, takes a color from the focus result
 * and then disappears. start records the start time, and setCenterPos places the rectangle inside
 * the preview. onFocusResult colors the rectangle and starts a 500 ms delay before it disappears.
 * draw is called repeatedly to render each frame. The rectangle and paint are static, so all
 * instances share position and color.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.IDrawObj;

public class FocusBorder implements IDrawObj {
	/**边框颜色，通常设置为白色*/
	private static final int DEFAULT_BORDER_COLOR = Color.WHITE;
	
	/**对焦成功后的边框颜色，通常设置为绿色*/
	private static final int SUCCESS_BORDER_COLOR = Color.GREEN;
	
	/**对焦失败后的边框颜色，通常设置为红色*/
	private static final int FAILED_BORDER_COLOR = Color.RED;
	
	/**动画从开始到结束的时间跨度,单位 ms*/
	private static final int FRAME_TIME_SPAN = 800;
	
	/**
	 * 当对焦已经有回调后，动画的淡出效果的延时
	 */
	private final static int FRAME_TIME_SPAN_AFTER_FOCUS_RES = 500;
	
	/**边框：Point(0, 0), Size(100, 80)均为居中位置(以 left, top坐标表示)*/
    private static final Rect BORDER= new Rect(0, 0, 100, 80);
	
	/**
	 * 绘制边框的画笔对象
	 */
    private static final Paint paint = new Paint();
    
    /**
     * 开始时间，单位：毫秒
     */
    private long startTimeMills;
    
    /**
     * 预览框的宽度像素大小
     */
    private int width;
    /**
     * 预览框的高度像素大小
     */
    private int height;

    /**
     * 是否已经开始绘图
     */
    private boolean isStarted = false;
    
    /**
     * 对焦的结果是否已出
     */
    private boolean isFocusResGained = false;
    
    /**
     * 对焦结果的时间
     */
    private long focusGianedTimeMills;
    
    /**
     * Scratch rect returned from draw; its contents change on each call.
     */
    private Rect border_copy = new Rect();
    
	static{
		paint.setStrokeWidth(5);
		paint.setAntiAlias(true);
		paint.setColor(DEFAULT_BORDER_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
	}
	
	
	/**
	 * 构造一个FocusBorder对象 
	 * @param previewWidth 预览框的宽度像素大小
	 * @param previewHeight 预览框的高度像素大小
	 */
	public FocusBorder(int previewWidth, int previewHeight){
		this.width = previewWidth;
		this.height = previewHeight;
	}
	
	@Override
	public Rect draw(Canvas canvas) {
		final long startTime = this.startTimeMills;
		final Rect border = FocusBorder.BORDER;
		final Rect drawRect = this.border_copy;
		
		if(isStarted){
			float span = System.currentTimeMillis() - startTime;
			
			if(isFocusResGained){
				// Once the focus result is older than 500 ms drawing stops; the plain border is
				// still returned so the caller can repaint the area it covered.
				if(System.currentTimeMillis() - focusGianedTimeMills > FRAME_TIME_SPAN_AFTER_FOCUS_RES){
					isStarted = false;
					
					drawRect.set(border);
					
					return drawRect;
				}
			}
			// The interpolator peaks at 1.3 for progress 0.4, giving scale -0.3, so the negative
			// inset widens the 100x80 box by 15 px per side horizontally and 12 px vertically;
			// from progress 0.8 on it returns 1, scale 0, the base size.
			final float scale = 1 - getInterpolatorValue(span / FRAME_TIME_SPAN);
			
			drawRect.set(border);
			drawRect.inset(Math.round((border.width() >> 1) * scale), Math.round((border.height() >> 1) * scale));
			canvas.drawRect(drawRect, paint);
			drawRect.set(border.left >> 1, border.top >> 1, border.right << 1, border.bottom << 1);
			
			return drawRect;
		}else {
			drawRect.setEmpty();
			return drawRect;
		}
	}

	@Override
	public void start() {
		// A running animation is not restarted, so repeated calls keep the first start time and
		// color.
		if(!isStarted){
			isStarted = true;
			this.startTimeMills = System.currentTimeMillis();
			
			paint.setColor(DEFAULT_BORDER_COLOR);
			
			isFocusResGained = false;
		}
	}
	
	/**
	 * 根据对焦结果设置边框颜色
	 * @param success 对焦结果，true:成功，false：失败
	 */
	public void onFocusResult(boolean success){
		if(success){
			paint.setColor(SUCCESS_BORDER_COLOR);
		}else {
			paint.setColor(FAILED_BORDER_COLOR);
		}
		
		// May be called before start, but draw renders nothing until started.
		isFocusResGained = true;
		focusGianedTimeMills = System.currentTimeMillis();
	}
	
	/**
	 * 设置边框的中心位置，边框会被限制在预览框范围内
	 * @param centerX 中心点的X坐标
	 * @param centerY 中心点的Y坐标
	 */
	public void setCenterPos(int centerX, int centerY){
		// Centers the shared border on the point, clamped inside the preview: with width 720,
		// centerX 700 gives left 650, which is clamped to maxLeft 620.
		final Rect border = FocusBorder.BORDER;
		final int maxLeft = width - border.width();
		final int maxTop = height - border.height();
		
		int left = centerX - (border.width() >> 1);
		int top = centerY - (border.height() >> 1);
		
		if(left < 0){
			left = 0;
		}else if(left > maxLeft){
			left = maxLeft;
		}
		if(top < 0){
			top = 0;
		}else if(top > maxTop){
			top = maxTop;
		}
		
		border.offsetTo(left, top);
	}
	
	/**
	 * 获取焦点边框的矩形
	 * @return 焦点边框的矩形
	 */
	public Rect getBorderRect(){
		// Returns the shared instance itself, so a caller who changes it moves the border for all
		// instances.
		return FocusBorder.BORDER;
	}
	
    /**
     * 获得插值器数值
     * @param input 动画进度
     * @return 插值结果
     */
    private float getInterpolatorValue(float input){
		// The quadratic -1.875x² + 1.5x + 1 equals 1 at both 0 and 0.8, so it joins the constant 1
		// outside that range without a jump.
		if(input >= 0.8 || input <= 0){
			return 1;
		}else {
			return -1.875f * input * input + 1.5f * input + 1.0f;
		}
    }

}
