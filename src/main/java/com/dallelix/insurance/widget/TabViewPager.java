/*
 * Presents menu items as swipeable pages of cells, with an optional line indicator below. The
 * adapter sorts the items by sort order and cuts them into pages of rows times columns cells, each
 * page a DragConstraintLayout with dragging turned off. A cell's click goes through the adapter's
 * clickListener, which is this view, and on to the OnTabSelectedListener with the cell's MenuItem.
 * Layout attributes are read only by the two-argument constructor, before init builds the adapter,
 * so they take effect only when set in XML.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.dallelix.insurance.modules.appmain.jsonbean.MenuItem;
import com.dallelix.insurance.util.ResourceUtil;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.utils.ZALog;
import com.minofen.appbasemodule.utils.ViewClickUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.functions.Action1;

public class TabViewPager extends LinearLayout implements View.OnClickListener {
    ViewPager        viewPager;
    LinePageIndicator indicator;

    private MenuPagerAdapter adapter;
    private OnTabSelectedListener listener;

    /**
     * Defaults used when the view is built in code or the XML omits the attributes: two rows by
     * four columns, indicator hidden.
     */
    private int rowCount = 2;
    private int columnCount = 4;
    private boolean showIndicator;

    /**
     * Order matters: readAttributes reads these by index 0, 1 and 2.
     */
    private static final int[] ATTRS = {android.R.attr.rowCount, android.R.attr.columnCount, R.attr.showIndicator};

    public TabViewPager(Context context) {
        super(context);
        init(context);
    }

    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        init(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ATTRS);
        rowCount     = typedArray.getInt(0, 2);
        columnCount  = typedArray.getInt(1, 4);
        showIndicator = typedArray.getBoolean(2, false);
        // The values are already copied into fields, so the TypedArray can go back to the shared
        // pool.
        typedArray.recycle();
    }

    private void init(Context context) {
        inflate(context, R.layout.view_tabview_pager, this);
        setOrientation(LinearLayout.VERTICAL);
        // bind fills viewPager and indicator, which the next lines use; the pager then gets weight
        // 1 so it takes the height the indicator leaves in the vertical layout.
        ButterKnife.bind(this);
        ((LayoutParams)viewPager.getLayoutParams()).weight = 1.0f;
        indicator.setVisibility(showIndicator ? View.VISIBLE : GONE);
        // The adapter copies rowCount and columnCount at construction, so readAttributes must
        // already have run.
        adapter = new MenuPagerAdapter(rowCount, columnCount);
        adapter.clickListener = this;
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);

        // Logs the measured sizes once layout has settled
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int viewPagerHeight = viewPager.getMeasuredHeight();
                ViewGroup child     = (ViewGroup) viewPager.getChildAt(0);
                if (child != null) {
                    int gridLayoutHeight = child.getMeasuredHeight();
                    int itemHeight = child.getChildAt(0).getMeasuredHeight();
                    ZALog.i("itemHeight:" + itemHeight + "\tgridLayoutHeight:" + gridLayoutHeight + "\tviewPagerHeight:" + viewPagerHeight);
                }
            }
        }, 5000);

        viewPager.setCurrentItem(0);
    }

    /**
     * The adapter sorts the given list in place and rebuilds every page.
     */
    public void setItems(List<MenuItem> items) {
        adapter.setData(items);
    }

    public void setListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Clicks forwarded by the adapter come from MenuView cells, whose item is passed on.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onTabSelected(((MenuView)v).getItem());
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(MenuItem item);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public enum IconPosition {
        LEFT, TOP, RIGHT, BOTTOM
    }

    /**
     * A Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
     * nothing.
     */
    public static class State implements Parcelable {

        // required field that makes Parcelables from a Parcel
        public static final Parcelable.Creator<State> CREATOR = new Parcelable
                .Creator<State>() {
            public State createFromParcel(Parcel in) {
                return new State(in);
            }

            public State[] newArray(int size) {
                return new State[size];
            }
        };

        protected State(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

    }

    /**
     * Splits the sorted items into fixed-size pages, builds each page's views on demand, and acts
     * as its own comparator for sorting by sort order.
     */
    public static class MenuPagerAdapter extends PagerAdapter implements Comparator<MenuItem> {
        private List<MenuItem> items;
        private int columns;
        private int rows;
        private int horizontalPadding;
        private int paddingTop;
        private int paddingBottom = 0;
        private View.OnClickListener clickListener;

        /**
         * Pages currently instantiated, added and removed in step with instantiateItem and
         * destroyItem.
         */
        private List pageViews   = new ArrayList();
        private int itemHeight = 0;

        public MenuPagerAdapter(int rowCount, int columnCount) {
            this.rows = rowCount;
            this.columns = columnCount;
            horizontalPadding = ResourceUtil.getDimensionPixelSize2(R.dimen.dimen15);
            paddingTop        = ResourceUtil.getDimensionPixelSize2(R.dimen.dimen10);
            paddingBottom     = paddingTop;
            // Page padding and the spacing value handed to each page are resolved once here as
            // pixel sizes.
            itemHeight        = ResourceUtil.getDimensionPixelSize2(R.dimen.dimen30);
        }

        public void setData(List<MenuItem> data) {
            this.items = data;
            if (data != null && !data.isEmpty()) {
                // items holds the same reference as data, so this sorts the caller's own list;
                // null or empty lists skip sorting.
                Collections.sort(this.items, this);
            }
            // Because getItemPosition returns POSITION_NONE, this makes the pager drop and
            // recreate every page.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            int total = getItemTotal();
            int size  = getPageSize();
            // Ceiling division: 10 items with 8 per page give (10+7)/8 = 2 pages; no items give 0.
            return (total + size - 1) / size;
        }

        public int getPageSize() {
            return rows * columns;
        }

        private int getItemTotal() {
            return items == null ? 0 : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pageView = createPage(container, position);
            pageViews.add(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            pageViews.remove(object);
        }

        private View createPage(ViewGroup container, int position) {
            DragConstraintLayout dragConstraintLayout = new DragConstraintLayout(container.getContext());
            dragConstraintLayout.setDragEnabled(false);
            dragConstraintLayout.setColumnCount(columns);
            dragConstraintLayout.setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom);
            dragConstraintLayout.setVerticalSpacing(itemHeight);
            fillPage(dragConstraintLayout, position);
            // The page is attached to the container here, as PagerAdapter expects instantiateItem
            // to do.
            container.addView(dragConstraintLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return dragConstraintLayout;
        }

        private void fillPage(DragConstraintLayout dragConstraintLayout, int position) {
            int pageSize      = getPageSize();
            // Page 1 with 8 per page covers indices 8 to 15, clipped to the item total; with 10
            // items it holds 8 and 9.
            int startPosition = pageSize * position;
            int end           = startPosition + pageSize;
            if (end > getItemTotal()) {
                end = getItemTotal();
            }
            Context context = dragConstraintLayout.getContext();
            for (int i = startPosition; i < end; i++) {
                View menuView = createMenuView(context, items.get(i));
                menuView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                dragConstraintLayout.addView(menuView);
            }
        }


        private View createMenuView(Context context, MenuItem menuItem) {
            MenuView menuView = new MenuView(context);
            menuView.setItem(menuItem);
            // clickListener is read at click time, so a listener set after the page is built still
            // gets the click.
            ViewClickUtils.clicks(menuView).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    View view = (View) o;
                    if (clickListener != null) {
                        clickListener.onClick(view);
                    }
                }
            });
            return menuView;
        }

        @Override
        public int compare(MenuItem lhs, MenuItem rhs) {
            return compareItems(lhs, rhs);
        }

        public int compareItems(MenuItem o1, MenuItem o2) {
            // Ascending by sort order.
            return o1.getSortOrder() - o2.getSortOrder();
        }


        @Override
        public int getItemPosition(Object object) {
            // Reports every page as changed, so notifyDataSetChanged rebuilds them rather than
            // keeping stale pages.
            return POSITION_NONE;
        }
    }
}
