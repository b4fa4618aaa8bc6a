/*
 * Jumps an ItemScrollView vertically to position × itemHeight, e.g. item 3 at height 40 goes to y
 * 120.
 */
package cn.org.bjca.anysign.android.api.core;

class ScrollRunner implements Runnable {
    private final int position;
    final ItemScrollView view;

    ScrollRunner(ItemScrollView view, int position) {
        this.view = view;
        this.position = position;
    }

    @Override
    public void run() {
        view.scrollTo(0, position * view.itemHeight);
    }
}
