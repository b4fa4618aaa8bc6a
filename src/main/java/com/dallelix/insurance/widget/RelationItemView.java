/*
 * Shows one related customer (avatar, initial badge, name, age, mobile, relation) and lets the row
 * slide left to reveal a delete button. onTouchEvent consumes the touches: down records position,
 * time and current scroll; move drags the content sideways within the delete button's width; up
 * either reports a tap or snaps the row open or closed. While attached under a RecyclerView, the
 * row closes itself as soon as the list starts being dragged. Delete and tap events go to separate
 * listeners along with the bound customer.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dallelix.insurance.modules.customercenter.jsonbean.RelationCustomer;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.utils.ZALog;
import com.minofen.appbasemodule.utils.ViewClickUtils;

import rx.functions.Action1;

public class RelationItemView extends ConstraintLayout {

    private static final String TAG = RelationItemView.class.getSimpleName();
    SimpleDraweeView imageView;
    TextView         labelTextView;
    TextView         nameTextView;
    TextView         ageTextView;
    TextView         mobileTextView;
    TextView         relationTextView;
    TextView         deleteTextView;
    /**
     * The scroll offset and finger x at ACTION_DOWN are the origin for every later move.
     */
    private float downScrollX;
    /**
     * The touch-down time, used by handleTouchUp to tell a tap from a drag.
     */
    private long lastTouchTime;
    private float   downX;
    private DeleteListener deleteListener;
    private ClickListener clickListener;
    private RelationCustomer customer;
    /**
     * True when the gesture began with the row already open; it decides which drag direction moves
     * the row.
     */
    private boolean isOpen = false;
    /**
     * One listener instance per row, so the same object can be removed again on detach.
     */
    private final ScrollCloseListener scrollCloseListener = new ScrollCloseListener(this);
    private RecyclerView scrollParent;

    public RelationItemView(Context context) {
        super(context);
        init(context, null);
    }

    public RelationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RelationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_relation_item, this);
        ButterKnife.bind(this);
        setBackgroundColor(Color.WHITE);
        ViewClickUtils.clicks(deleteTextView).subscribe(new Action1<View>() {
            @Override
            public void call(View view) {
                handleClick(view);
            }
        });
    }

    private void handleClick(View view) {
        if (view == deleteTextView) {
            notifyDelete();
        } else if (view == this) {
            if (clickListener != null) {
                clickListener.onClick2(customer);
            }
        }
    }

    public void notifyDelete() {
        if (deleteListener != null) {
            deleteListener.onDelete2(customer);
        }
    }

    public void setCustomer(RelationCustomer customer) {
        this.customer = customer;
        bindData();
    }

    private void bindData() {
        nameTextView.setText(customer.customerName);
        ageTextView.setText(customer.age + "岁");
        mobileTextView.setText(customer.mobile);
        relationTextView.setText(customer == null ? "" : customer.relationName);
        // Only the code F picks the female label background; any other value, null included, gets
        // the male one.
        if ("F".equals(customer.genderCode)) {
            labelTextView.setBackgroundResource(R.drawable.relation_label_background_famale);
        } else {
            labelTextView.setBackgroundResource(R.drawable.relation_label_background_male);
        }
        // The badge shows the first character of the name, or # when the name is empty or null.
        labelTextView.setText(TextUtils.isEmpty(customer.customerName) ? "#" : String.valueOf(customer.customerName.charAt(0)));
        // Without an image URL the avatar is hidden and not reloaded.
        boolean hasImage = !TextUtils.isEmpty(customer.customerImg);
        imageView.setVisibility(hasImage ? VISIBLE : GONE);
        if (hasImage) {
            imageView.setImageURI(customer.customerImg);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (handleTouchEvent(event)) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    private boolean handleTouchEvent(MotionEvent event) {
        // Down, move, up and cancel are all consumed so the row keeps the whole gesture; other
        // actions, such as extra pointers, go to the ConstraintLayout.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                handleTouchUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                handleTouchCancel(event);
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        // Only a direct RecyclerView parent is tracked; inside any other parent the row never
        // closes on its own.
        if (parent != null && parent instanceof RecyclerView) {
            scrollParent = (RecyclerView) parent;
            scrollParent.addOnScrollListener(scrollCloseListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scrollParent != null) {
            scrollParent.removeOnScrollListener(scrollCloseListener);
            scrollParent = null;
        }
        super.onDetachedFromWindow();
    }

    private void handleTouchDown(MotionEvent event) {
        ZALog.i(TAG, "handleTouchEventDown");
        // isOpen is fixed here for the whole gesture, based on whether the row was scrolled at
        // touch-down.
        lastTouchTime = System.currentTimeMillis();
        downX = event.getX();
        downScrollX = getScrollX();
        if (downScrollX > 0) {
            isOpen = true;
        } else {
            isOpen = false;
        }
    }

    private void handleTouchMove(MotionEvent event) {
        ZALog.i(TAG, "handleTouchEventMove");
        int deleteLayoutWidth = deleteTextView.getWidth();
        float moveX = event.getX();
        float distance = moveX - downX;
        // The drag is clamped to the delete button's width in both directions, so the row never
        // scrolls past the button.
        if (distance < -deleteLayoutWidth) {
            distance = -deleteLayoutWidth;
        }
        if (distance > deleteLayoutWidth) {
            distance = deleteLayoutWidth;
        }
        // A closed row moves only on a left drag (negative distance): with a 120 px button, a drag
        // of -80 gives scroll 80, and a right drag does nothing. An open row moves only on a right
        // drag, scrolling back from its start offset and never below 0.
        if (isOpen || distance > 0) {

            if (isOpen && distance >= 0) {
                int scrollx = (int) (downScrollX - distance);
                scrollx = scrollx < 0 ? 0 : scrollx;
                setScrollX(scrollx);
            }
        } else {
            setScrollX((int) -distance);
        }
    }

    private void handleTouchUp(MotionEvent event) {
        ZALog.i(TAG, "handleTouchEventUp");
        float distance = Math.abs(event.getX() - downX);
        long touchTiem = System.currentTimeMillis();
        // A tap is under 300 ms and under 50 px of travel. The click fires before the snap, so
        // tapping an open row reports the customer and leaves the row open.
        if (touchTiem - lastTouchTime < 300 && distance < 50) {
            handleClick(this);
        }
        int deleteLayoutWidth = deleteTextView.getWidth();
        int scrollx = getScrollX();
        // Snaps to the nearer end: with a 120 px button, 59 px closes and 60 px opens fully.
        if (scrollx < deleteLayoutWidth / 2) {
            setScrollX(0);
        } else {
            setScrollX(deleteLayoutWidth);
        }
    }

    /**
     * Public so the scroll listener can close the row; the event is unused, which is why null is
     * passed there.
     */
    public void handleTouchCancel(MotionEvent event) {
        ZALog.i(TAG, "handleTouchEventCancel");
        setScrollX(0);
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface DeleteListener {

        void onDelete2(RelationCustomer customer);
    }

    public interface ClickListener {
        void onClick2(RelationCustomer customer);
    }

    /**
     * Static and holding the row in a field, so the listener keeps no implicit reference to an
     * outer instance.
     */
    private static class ScrollCloseListener extends RecyclerView.OnScrollListener {

        private RelationItemView itemView;

        public ScrollCloseListener(RelationItemView itemView) {
            this.itemView = itemView;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Once the list starts a drag, any open or half-open row snaps shut.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                itemView.handleTouchCancel(null);
            }
        }
    }
}
