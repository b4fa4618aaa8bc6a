package com.dallelix.insurance.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import com.dallelix.insurance.util.ResourceUtil;
import com.cybelor.fosunhealth.R;

/**
 * Square tag showing one fixed character; its background and text colour come from the read flag.
 */
public final class CommentTagView extends AppCompatTextView {

  private boolean read;

  public CommentTagView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setText("评");
    setGravity(Gravity.CENTER);
    // Size is dimen20 on both sides, and the params are set here rather than by the parent.
    ViewGroup.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
        ResourceUtil.getDimensionPixelSize2(R.dimen.dimen20),
        ResourceUtil.getDimensionPixelSize2(R.dimen.dimen20));
    setLayoutParams(layoutParams);
    setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionPixelSize2(R.dimen.dimen15));
    applyStyle();
  }

  public CommentTagView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setText("评");
    setGravity(Gravity.CENTER);
    ViewGroup.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
        ResourceUtil.getDimensionPixelSize2(R.dimen.dimen20),
        ResourceUtil.getDimensionPixelSize2(R.dimen.dimen20));
    setLayoutParams(layoutParams);
    setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionPixelSize2(R.dimen.dimen15));
    applyStyle();
  }

  public void setRead(boolean read) {
    this.read = read;
    applyStyle();
  }

  /**
   * Background drawable and text colour are picked from the same read flag, so call this again
   * whenever read changes to keep both in step.
   */
  private final void applyStyle() {
    setBackground(
        getResources().getDrawable(read ? R.drawable.schedule_comment_lab_bg_readed :
            R.drawable.schedule_comment_lab_bg_unread));
    setTextColor(getResources().getColor(read ? R.color.divider_color : R.color.colorScroll));
  }

}
