/*
 * A vertical list that keeps a bounded window of timeline items and shifts that window as the user
 * nears either end. Within six items of the end the adapter trims its head; within six of the
 * start it trims its tail. The scroll listener then jumps to where the same item should now sit,
 * polls until that item is laid out, and scrolls by the difference so it stays at the same screen
 * height. The view links itself into its TimeLineAdapter and its single active
 * TimeLineScrollListener so both can reach it.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.functions.Func1;

public class TimeLineRecyclerView extends RecyclerView {

    private static final String TAG = TimeLineRecyclerView.class.getSimpleName();
    private TimeLineScrollListener scrollListener;

    public TimeLineRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public TimeLineRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeLineRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Only TimeLineAdapter instances get the back reference; other adapters are set normally.
        if (adapter instanceof TimeLineAdapter) {
            TimeLineAdapter tlAdapter = (TimeLineAdapter) adapter;
            tlAdapter.recyclerView = this;
        }
    }

    /**
     * Keeps at most one TimeLineScrollListener attached: a new one replaces the previous one,
     * while other listener types are added alongside.
     */
    @Override
    public void addOnScrollListener(OnScrollListener listener) {
        if (listener instanceof TimeLineScrollListener) {
            TimeLineScrollListener currentListener = (TimeLineScrollListener) listener;
            currentListener.recyclerView = this;
            if (scrollListener != null) {
                removeOnScrollListener(scrollListener);
            }
            this.scrollListener = currentListener;
        }
        super.addOnScrollListener(listener);
    }

    /**
     * Each instance starts with a linear layout manager and a default scroll listener, which a
     * later TimeLineScrollListener replaces.
     */
    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context));
        addOnScrollListener(new TimeLineScrollListener());
    }

    public static abstract class TimeLineAdapter<V extends ViewHolder> extends Adapter<V> {
        private RecyclerView recyclerView;

        public abstract void trimHead();

        public abstract void trimTail();

        public abstract int getPageSize();

        /**
         * checkLoadMore expects that after trimHead the remaining items sit getPageSize positions
         * earlier, and after trimTail getPageSize positions later.
         */
        public void appendPage() {
            trimHead();
            notifyDataSetChanged();
        }

        public void prependPage() {
            trimTail();
            notifyDataSetChanged();
        }

        public RecyclerView getRecyclerView() {
            return recyclerView;
        }
    }

    public static class TimeLineScrollListener extends OnScrollListener {
        private RecyclerView     recyclerView;
        private LinearLayoutManager layoutManager;
        /**
         * scrolling is true while a jump is being corrected, loading while a window shift is in
         * progress; either blocks new shifts from onScrolled, including the scrolls this listener
         * makes itself.
         */
        private boolean             scrolling  = false;
        private boolean             loading    = false;
        /**
         * Window y of the first visible item's top, saved before the window shifts.
         */
        private int     offset     = 0;
        private int targetPosition;

        private Subscription subscription;
        private int         retryCount = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!scrolling && !loading && recyclerView.getAdapter() instanceof TimeLineAdapter) {
                checkLoadMore(recyclerView);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        public void scrollRecyclerBy(int dy) {
            recyclerView.scrollBy(0, dy);
        }

        // Shifts the loaded window when the visible range comes near either end of the adapter
        private void checkLoadMore(RecyclerView recyclerView) {
            // Set first so the scrolls triggered below cannot start another shift; the else branch
            // clears it when nothing shifts.
            loading = true;
            int                 pageLine  = 6;
            LinearLayoutManager layoutManager = getLinearLayoutManager(recyclerView);
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisiblePosition  = layoutManager.findLastVisibleItemPosition();

            TimeLineAdapter adapter = (TimeLineAdapter) recyclerView.getAdapter();

            Rect rect = new Rect();
            recyclerView.getGlobalVisibleRect(rect);

            // Example with 40 items and page size 20: last visible 36 leaves 4, under 6, so the
            // head is trimmed and the list jumps to 30 minus 20, position 10. Otherwise a first
            // visible position of 3 trims the tail and jumps to 23.
            if (adapter.getItemCount() - lastVisiblePosition < pageLine ) {
                offset = computeViewTop(firstVisiblePosition);
                adapter.appendPage();
                scrollAndAwait(recyclerView, firstVisiblePosition - adapter.getPageSize());
            } else if (firstVisiblePosition < pageLine) {
                offset = computeViewTop(firstVisiblePosition);
                adapter.prependPage();
                scrollAndAwait(recyclerView, firstVisiblePosition + adapter.getPageSize());

            } else {
                loading = false;
            }
        }

        /**
         * Returns the item's top in window coordinates, or 0 when the item has no view holder.
         */
        public int computeViewTop(int position) {
            Log.i(TAG, "getViewTop:" + position);
            Rect rect         = new Rect();
            Rect itemRecycleRect = new Rect();
            recyclerView.getGlobalVisibleRect(rect);
            ViewHolder holder        = recyclerView.findViewHolderForAdapterPosition(position);
            return computeViewTopInner(holder, rect, itemRecycleRect, position);
        }

        private int computeViewTopInner(ViewHolder holder, Rect recycleRect, Rect outRect, int position) {
            int retuVal = 0;
            if (holder == null) {
                return retuVal;
            } else {
                View itemView    = holder.itemView;
                itemView.getGlobalVisibleRect(outRect);
                Log.i(TAG, "position:" + position + "\ttop:" + outRect.top + "\tbottom:" + outRect.bottom + "\trecycle.top:" + recycleRect.top + "\trecycle.bottom:" + recycleRect.bottom);

                // Clipped at the list's top edge, so the real top is the visible bottom minus the
                // full height: list top 100, visible 100 to 130, height 50 gives 80.
                if (outRect.top == recycleRect.top && outRect.bottom < recycleRect.bottom) {
                    retuVal = outRect.bottom - itemView.getHeight();
                } else if (outRect.top > recycleRect.top && outRect.bottom <= recycleRect.bottom) {
                    retuVal = outRect.top;
                } else {
                    retuVal = 0;
                }
                return retuVal;
            }
        }

        /**
         * Caches the first layout manager seen, so a manager set later on the view is not picked
         * up.
         */
        public LinearLayoutManager getLinearLayoutManager(RecyclerView recyclerView) {
            if (layoutManager == null) {
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            }
            return layoutManager;
        }


        // Polls until the target item is laid out, then restores its previous offset
        private void scrollAndAwait(RecyclerView recyclerView, final int position) {
            targetPosition = position;
            scrolling = true;
            retryCount = 0;

            final RecyclerView view = recyclerView;
            recyclerView.scrollToPosition(position);
            // observeOn comes before map, so the holder lookup and all handling run on the main
            // thread, once every 10 ms.
            subscription = Observable.interval(10, TimeUnit.MILLISECONDS)
                    .subscribeOn(rx.schedulers.Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<Long, Boolean>() {
                        @Override
                        public Boolean call(Long aLong) {
                            retryCount++;
                            return view.findViewHolderForAdapterPosition(position) != null;
                        }
                    })
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onCompleted() {
                            Log.i(TAG, "onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "onError", e);
                            // Clears both flags so later scrolls can shift the window again.
                            scrolling = false;
                            loading = false;
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            Log.i(TAG, "onNext:" + aBoolean);

                            // Stops once the holder appears or after 10 ticks, about 100 ms; with
                            // no holder computeViewTop gives 0. Example: saved offset 80 and new
                            // top 200 give a scroll of 120, which brings the item back to 80.
                            if (aBoolean || retryCount >= RETRY_COUNT_LIMIT) {
                                cancelPoll();
                                int scrollDy = computeViewTop(targetPosition) - offset;
                                scrollRecyclerBy(scrollDy);
                                scrolling = false;
                                loading = false;
                            }
                        }
                    });
        }

        private static final int RETRY_COUNT_LIMIT = 10;

        private void cancelPoll() {
            // Skips a poll that was never started or has already stopped.
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }

        public boolean isScrolling() {
            return scrolling;
        }
    }


}
