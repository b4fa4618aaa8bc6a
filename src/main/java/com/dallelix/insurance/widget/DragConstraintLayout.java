package com.dallelix.insurance.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Grid that lays out its items in columnCount columns. Long-pressing an item shows a bitmap copy
 * that follows the finger and reorders items as it passes over them.
 */
public class DragConstraintLayout extends ViewGroup implements View.OnClickListener {

  private final static String TAG = DragConstraintLayout.class.getSimpleName();
  /**
   * Order matters: readAttributes reads these by index 0 to 6.
   */
  private final int[] paddingAttrs = new int[]{
      android.R.attr.padding,
      android.R.attr.paddingLeft,
      android.R.attr.paddingTop,
      android.R.attr.paddingRight,
      android.R.attr.paddingBottom,
      android.R.attr.paddingStart,
      android.R.attr.paddingEnd
  };
  /**
   * Pixel tolerance used when reorderChildren compares edges.
   */
  private final int defaultSpacing = 10;
  /**
   * Grid items in display order, never including dragImage. Layout, getChildCount and getChildAt
   * follow this list, not the order held by the ViewGroup.
   */
  private final List<View> children;
  private ImageView dragImage;
  private View draggedView;
  private Point2 dragOffset;
  private Point2 downPoint;
  private boolean dragging;
  private LongPressTask longPressTask;
  private int verticalSpacing;
  private int horizontalSpacing;
  private int columnCount;
  private int paddingLeftPx;
  private int paddingTopPx;
  private int paddingRightPx;
  private int paddingBottomPx;
  private boolean dragEnabled;

  public DragConstraintLayout(Context context) {
    super(context);
    children = new ArrayList<View>();
    downPoint = new Point2(0, 0);
    dragOffset = new Point2(0, 0);
    columnCount = 4;
    dragEnabled = true;
    initDragImage();
  }

  public DragConstraintLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    children = new ArrayList<View>();
    downPoint = new Point2(0, 0);
    dragOffset = new Point2(0, 0);
    columnCount = 4;
    dragEnabled = true;
    initDragImage();
    readAttributes(attrs);
  }

  public DragConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    children = new ArrayList<View>();
    downPoint = new Point2(0, 0);
    dragOffset = new Point2(0, 0);
    columnCount = 4;
    dragEnabled = true;
    initDragImage();
    readAttributes(attrs);
  }

  public final void setVerticalSpacing(int verticalSpacing) {
    this.verticalSpacing = verticalSpacing;
    requestLayout();
  }

  public final void setColumnCount(int columnCount) {
    this.columnCount = columnCount;
    requestLayout();
  }

  /**
   * Custom attributes default to 0 spacing, 4 columns and drag enabled.
   */
  private final void readAttributes(AttributeSet attrs) {
    TypedArray styledAttributes = this.getContext()
        .obtainStyledAttributes(attrs, com.cybelor.fosunhealth.R.styleable.DragConstraintLayout);
    verticalSpacing = styledAttributes
        .getDimensionPixelSize(3, 0);
    horizontalSpacing = styledAttributes
        .getDimensionPixelSize(0, 0);
    columnCount = styledAttributes.getInt(1, 4);
    dragEnabled = styledAttributes.getBoolean(2, true);
    styledAttributes.recycle();

    // -1 means "not set". paddingStart and paddingEnd override left and right, and any side still
    // unset falls back to padding. Example: padding 8px with paddingStart 4px gives left 4 and the
    // other three sides 8.
    TypedArray paddingArray = this.getContext().obtainStyledAttributes(attrs,
        paddingAttrs);
    int initPadding = paddingArray
        .getDimensionPixelOffset(0, 0);
    paddingLeftPx = paddingArray.getDimensionPixelOffset(1, -1);
    paddingTopPx = paddingArray.getDimensionPixelOffset(2, -1);
    paddingRightPx = paddingArray.getDimensionPixelOffset(3, -1);
    paddingBottomPx = paddingArray.getDimensionPixelOffset(4, -1);
    int paddingStart = paddingArray.getDimensionPixelOffset(5, -1);
    int paddingEnd = paddingArray.getDimensionPixelOffset(6, -1);
    paddingArray.recycle();
    if (paddingStart != -1) {
      paddingLeftPx = paddingStart;
    }

    if (paddingLeftPx == -1) {
      paddingLeftPx = initPadding;
    }

    if (paddingEnd != -1) {
      paddingRightPx = paddingEnd;
    }

    if (paddingRightPx == -1) {
      paddingRightPx = initPadding;
    }

    if (paddingTopPx == -1) {
      paddingTopPx = initPadding;
    }

    if (paddingBottomPx == -1) {
      paddingBottomPx = initPadding;
    }

    // Real padding stays zero; padding lives only in the px fields, which the overridden getters
    // return.
    super.setPadding(0, 0, 0, 0);
  }

  /**
   * Rows hold columnCount visible items and each row is as tall as its tallest item. Spacing goes
   * between rows, not before the first. Example: 6 items 100px tall, 4 columns, spacing 10 gives
   * 100 + 10 + 100 = 210 plus padding.
   */
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int childMwidthMeasureSpec = this.computeColumnWidthSpec(widthMeasureSpec);
    int childTopOffset = 0;
    int tmpHeight = 0;
    int index = 0;
    Iterator iterator = this.children.iterator();

    while (iterator.hasNext()) {
      View child = (View) iterator.next();
      if (child.getVisibility() != View.GONE) {
        int mod = index % this.columnCount;
        if (mod == 0) {
          childTopOffset += tmpHeight;
          if (childTopOffset != 0) {
            childTopOffset += this.verticalSpacing;
          }
          tmpHeight = 0;
        }
        // childTopOffset is passed as height already used, so lower rows get less available
        // height.
        this.measureChildWithMargins(child, childMwidthMeasureSpec, 0,
            heightMeasureSpec, childTopOffset);
        tmpHeight = Math.max(tmpHeight, child.getMeasuredHeight());
        ++index;
      }
    }
    // The drag image is measured against the full width, not a column width.
    this.measureChildWithMargins(dragImage, widthMeasureSpec, 0,
        heightMeasureSpec, 0);
    this.setMeasuredDimension(widthMeasureSpec,
        resolveSize(
            childTopOffset + getPaddingTop() + tmpHeight + getPaddingBottom(),
            heightMeasureSpec));
  }

  /**
   * columnCount must be at least 1. Example: width 1000, padding 20 + 20, spacing 10, 4 columns
   * gives (960 - 30) / 4 = 232, with the remainder dropped.
   */
  private final int computeColumnWidthSpec(int widthMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()
        - getPaddingRight();
    width = (width - horizontalSpacing * (columnCount - 1))
        / columnCount;
    return MeasureSpec.makeMeasureSpec(width,
        MeasureSpec.EXACTLY);
  }


  /**
   * dragImage is removed and re-added last so it draws above every item. Re-adding an existing
   * child moves it to the end of children whatever index is passed.
   */
  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    if (child != null) {
      if (dragImage.getParent() != null) {
        removeView(dragImage);
      }
      if (children.contains(child)) {
        removeView(child);
      }
      children.add(child);
      super.addView(child, index, params);
      super.addView(dragImage, -1, dragImage.getLayoutParams());
    }
  }

  /**
   * addView also removes dragImage and a re-added item through here; dragImage is not in children,
   * so the list is untouched for it.
   */
  @Override
  public void removeView(View view) {
    super.removeView(view);

    if (children.contains(view)) {
      children.remove(view);
    }
  }

  @Override
  public void removeAllViews() {
    super.removeAllViews();
    children.clear();
  }

  /**
   * Items are placed in children order. Each one is centred horizontally in its column cell, and
   * items marked GONE take no cell.
   */
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int childStart = getPaddingLeft();
    int childTop = getPaddingTop();
    int index = 0;
    int tmpHeight = 0;
    int childWidth = r - l - getPaddingLeft() - getPaddingRight();
    int width = (childWidth - horizontalSpacing * (columnCount - 1))
        / columnCount;
    Iterator iterator = children.iterator();

    while (iterator.hasNext()) {
      View child = (View) iterator.next();
      if (child.getVisibility() == View.GONE) {
        continue;
      }
      if (index % columnCount == 0) {
        childStart = getPaddingLeft();
        childTop = childTop + tmpHeight;
        if (childTop != getPaddingTop()) {
          childTop = childTop + verticalSpacing;
        }
        tmpHeight = 0;
      }
      ++index;
      tmpHeight = Math.max(tmpHeight, child.getMeasuredHeight());
      // Centring offset. Example: cell 232 wide, child 200 wide gives an offset of 16.
      int cr = childStart + (width - child.getMeasuredWidth()) / 2;
      if (child.getVisibility() != View.GONE) {
        child.layout(cr, childTop, cr + child.getMeasuredWidth(),
            childTop + child.getMeasuredHeight());
      }
      childStart = childStart + width + horizontalSpacing;
    }
    // The image sits at its margins, which hold the touch point minus dragOffset.
    if (this.dragImage.getVisibility() == View.VISIBLE) {
      MarginLayoutParams marginLayoutParams = (MarginLayoutParams) dragImage
          .getLayoutParams();
      int left = marginLayoutParams.leftMargin;
      int top = marginLayoutParams.topMargin;
      int right = left + dragImage.getMeasuredWidth();
      int bottom = top + dragImage.getMeasuredHeight();
      dragImage.layout(left, top, right, bottom);
    }
  }

  protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
    return new MarginLayoutParams(-1, -2);
  }

  public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new MarginLayoutParams(this.getContext(), attrs);
  }

  protected ViewGroup.LayoutParams generateLayoutParams(
      ViewGroup.LayoutParams layoutParams) {
    return new MarginLayoutParams(layoutParams);
  }

  /**
   * Only MarginLayoutParams are accepted, because measureChildWithMargins and the drag image
   * positioning rely on margins.
   */
  protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
    return layoutParams != null && layoutParams instanceof MarginLayoutParams;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    Log.i(TAG, "onTouchEvent\taction:" + event.getAction());
    boolean isConsume = handleTouchEvent(event);
    boolean superConsumed = super.onTouchEvent(event);
    return isConsume || superConsumed;
  }

  /**
   * Drag detection runs before children get the event, so a press on any item starts the
   * long-press timer. super still dispatches, so items keep receiving their own touches.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    Log.i(TAG, "dispatchTouchEvent\taction:" + event.getAction());
    boolean isConsume = false;
    if (dragEnabled) {
      isConsume = handleDispatchTouch(event);
    }
    boolean superConsumed = super.dispatchTouchEvent(event);
    return isConsume || superConsumed;
  }

  /**
   * Once dragging, every event is intercepted so moves reach onTouchEvent.
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    boolean isIntercept = dragging || super.onInterceptTouchEvent(event);
    // Released or cancelled without a move, the item still holds the gesture: it gets a cancel
    // and the drag ends here.
    if (dragging && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
      handleTouchEvent(event);
    }
    Log.i(TAG, "onInterceptTouchEvent\taction:" + event
        .getAction() + "\tisIntercept:" + isIntercept);

    return isIntercept;
  }

  private boolean handleDispatchTouch(MotionEvent event) {
    Log.i(TAG, "handleDispatchTouchEvent\taction:" + event
        .getAction());

    // Raw screen coordinates, to match the global visible rects used for hit tests.
    downPoint.x = (int) event.getRawX();
    downPoint.y = (int) event.getRawY();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        draggedView = findChildAt(event);
        if (draggedView != null) {
          // dragOffset is subtracted from later touch positions to place the drag image.
          dragOffset.x = downPoint.x - draggedView.getLeft();
          dragOffset.y = downPoint.y - draggedView.getTop();
          startLongPressDetection();
          return true;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        // Leaving the pressed item before the timeout cancels the long press. After dragging
        // starts, the finger may move anywhere.
        if (!dragging && !isTouchInside(event, draggedView)) {
          draggedView = null;
          cancelLongPressTask();
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        // While dragging, the release is left to onInterceptTouchEvent or onTouchEvent.
        if (!dragging) {
          cancelLongPressTask();
        }
        break;
    }
    return false;
  }

  /**
   * Move repositions the image through its margins and may reorder. Up or cancel shows the hidden
   * item again, hides the image and ends the drag.
   */
  private boolean handleTouchEvent(MotionEvent event) {
    Log.i(TAG, "handleTouchEvent\taction:" + event.getAction());
    downPoint.x = (int) event.getRawX();
    downPoint.y = (int) event.getRawY();
    boolean consumed = false;
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        break;
      case MotionEvent.ACTION_MOVE:

        if (dragging) {
          consumed = true;
          // Keeps ancestors such as a scrolling parent from taking over the gesture mid-drag.
          requestDisallowInterceptTouchEvent(true);
          MarginLayoutParams marginLayoutParams
              = (MarginLayoutParams) dragImage.getLayoutParams();
          marginLayoutParams.leftMargin = downPoint.x - dragOffset.x;
          marginLayoutParams.topMargin = downPoint.y - dragOffset.y;
          dragImage.setLayoutParams(marginLayoutParams);
          reorderChildren();
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        if (draggedView != null) {
          draggedView.setVisibility(View.VISIBLE);
        }
        dragImage.setVisibility(View.GONE);
        draggedView = null;
        this.dragging = false;
        cancelLongPressTask();
        break;
    }
    return consumed;
  }

  /**
   * cancelLongPressTask nulls the task, so each press builds a new one bound to the current
   * draggedView. It fires after the system long-press timeout.
   */
  private final void startLongPressDetection() {
    cancelLongPressTask();
    if (longPressTask == null) {
      longPressTask = new LongPressTask(draggedView) {
        @Override
        public void onLongPress(View view) {
          handleLongPressed(view);
        }
      };
    }
    postDelayed(this.longPressTask,
        ViewConfiguration.getLongPressTimeout());
  }

  /**
   * The item is snapshotted from its drawing cache and made INVISIBLE, so its cell stays reserved
   * while the copy moves. With no bitmap, dragging is set but no image appears.
   */
  private void handleLongPressed(View longPressedView) {
    dragging = (longPressedView != null);
    if (!dragging) {
      return;
    }
    Log.i(TAG, "handleLongPressed\t" + longPressedView);
    longPressedView.setDrawingCacheEnabled(true);
    longPressedView.buildDrawingCache();
    Bitmap bmp = longPressedView.getDrawingCache();
    if (bmp != null && !bmp.isRecycled()) {
      MarginLayoutParams marginLayoutParams = (MarginLayoutParams) dragImage
          .getLayoutParams();
      marginLayoutParams.leftMargin = downPoint.x - dragOffset.x;
      marginLayoutParams.topMargin = downPoint.y - dragOffset.y;
      marginLayoutParams.width = longPressedView.getWidth();
      marginLayoutParams.height = longPressedView.getHeight();
      dragImage.setImageBitmap(bmp);
      longPressedView.setVisibility(View.INVISIBLE);
      dragImage.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The cancel flag makes a run that still fires do nothing; removeCallbacks drops a pending one.
   */
  private final void cancelLongPressTask() {
    this.dragging = false;
    if (longPressTask != null) {
      longPressTask.cancel();
      removeCallbacks(longPressTask);
      longPressTask = null;
    }
  }

  /**
   * Returns the first item, in list order, whose on-screen rect contains the touch.
   */
  private final View findChildAt(MotionEvent event) {
    if (event == null) {
      return null;
    }
    for (View child : children) {
      Rect globalVisibleRect = new Rect();
      child.getGlobalVisibleRect(globalVisibleRect);
      if (globalVisibleRect.contains((int) event.getRawX(), (int) event.getRawY())) {
        return child;
      }
    }
    return null;
  }

  private final boolean isTouchInside(MotionEvent event, View touchedView) {
    if (event == null || touchedView == null) {
      return false;
    }
    Rect globalVisibleRect = new Rect();
    touchedView.getGlobalVisibleRect(globalVisibleRect);
    return globalVisibleRect
        .contains((int) event.getRawX(), (int) event.getRawY());
  }

  // First child, other than the dragged one, that the drag image covers by at least half.
  private final View findOverlappingChild() {
    Iterator iterator = children.iterator();
    while (iterator.hasNext()) {
      View child = (View) iterator.next();
      if (child == draggedView) {
        continue;
      }

      Rect childGlobalVisibleRect = new Rect();
      Rect dragImageGlobalVisibleRect = new Rect();
      child.getGlobalVisibleRect(childGlobalVisibleRect);
      dragImage.getGlobalVisibleRect(dragImageGlobalVisibleRect);
      Rect intersects = new Rect(childGlobalVisibleRect);

      if (!intersects.intersect(dragImageGlobalVisibleRect)) {
        continue;
      }
      double intersectArea = intersects.width() * intersects.height();
      double childArea = childGlobalVisibleRect.height() * childGlobalVisibleRect
          .width();

      if (intersectArea / childArea >= 0.5D) {
        return child;
      }
    }

    return null;
  }

  /**
   * When any edge test passes, the dragged item takes the target's index. Example: [A,B,C,D] with
   * A dropped on C: index 2, remove A to get [B,C,D], insert to get [B,C,A,D].
   */
  private final void reorderChildren() {
    View target = findOverlappingChild();
    if (target != null && draggedView != null) {
      if (target.getRight() < draggedView.getLeft() && target.getLeft() > dragImage
          .getLeft() + defaultSpacing || target.getLeft() == getPaddingLeft()
          && dragImage.getLeft() == getPaddingLeft() || target.getLeft() > draggedView
          .getRight() && target.getRight() < dragImage
          .getRight() - defaultSpacing || target.getRight() == getWidth() - getPaddingRight()
          && target.getRight() == dragImage.getRight() || target.getBottom() < draggedView
          .getTop() && target.getTop() > dragImage
          .getTop() + defaultSpacing || target.getBottom() == getHeight() - getPaddingBottom()
          && target.getBottom() == dragImage.getBottom() || target.getTop() > draggedView
          .getBottom() && target.getBottom() < dragImage
          .getBottom() - defaultSpacing || target.getTop() == getPaddingTop() && dragImage
          .getTop() == target.getTop()) {
        int targetIndex = children.indexOf(target);
        children.remove(draggedView);

        if (children.size() < targetIndex) {
          children.add(draggedView);
        } else {
          children.add(targetIndex, draggedView);
        }
        invalidate();
      }
    }
  }

  /**
   * Values are stored only in the px fields; the padding held by the base View stays zero.
   */
  public void setPadding(int left, int top, int right, int bottom) {
    paddingLeftPx = left;
    paddingTopPx = top;
    paddingRightPx = right;
    paddingBottomPx = bottom;
    invalidate();
  }

  public int getPaddingBottom() {
    return paddingBottomPx;
  }

  public int getPaddingLeft() {
    return paddingLeftPx;
  }

  public int getPaddingTop() {
    return paddingTopPx;
  }

  /**
   * Start and end map straight to left and right, with no right-to-left swap.
   */
  public int getPaddingEnd() {
    return paddingRightPx;
  }

  public int getPaddingRight() {
    return paddingRightPx;
  }

  public int getPaddingStart() {
    return paddingLeftPx;
  }

  private void initDragImage() {
    dragImage = new ImageView(this.getContext());
    dragImage.setVisibility(View.GONE);
    ViewGroup.MarginLayoutParams marginLayoutParams;
    marginLayoutParams = new ViewGroup.MarginLayoutParams(-2, -2);
    dragImage.setLayoutParams(marginLayoutParams);
  }

  @Override

  public void onClick(View v) {
    Toast.makeText(getContext(), "index:" + children.indexOf(v), Toast.LENGTH_SHORT).show();
  }

  /**
   * Only grid items are counted, so callers never see dragImage.
   */
  @Override
  public int getChildCount() {
    return children.size();
  }

  @Override
  public View getChildAt(int index) {
    if (index > children.size()) {
      throw new ArrayIndexOutOfBoundsException();
    }
    return children.get(index);
  }

  /**
   * Only items already added get the listener; later items and the layout itself do not.
   */
  @Override
  public void setOnClickListener(View.OnClickListener l) {
    for (View child : children) {
      child.setOnClickListener(l);
    }
  }

  public void setDragEnabled(boolean dragEnabled) {
    this.dragEnabled = dragEnabled;
  }

  /**
   * Mutable point, reused across events.
   */
  private static final class Point2 {

    public int x;
    public int y;

    public Point2(int x, int y) {
      this.x = x;
      this.y = y;
    }
  }

  /**
   * Runs onLongPress at most once and not at all after cancel; cancel also drops the view
   * reference.
   */
  public static abstract class LongPressTask implements Runnable {

    private boolean cancelled = false;
    private View view;

    public LongPressTask(View view) {
      this.view = view;
    }

    @Override
    public void run() {
      if (!cancelled && this.view != null) {
        onLongPress(view);
      }
    }

    public void cancel() {
      cancelled = true;
      view = null;
    }

    public abstract void onLongPress(View longPressedView);
  }
}
