/*
 * Animates an ItemScrollView vertically to position × itemHeight, e.g. item 3 at height 40 scrolls
 * to y 120.
 */
package cn.org.bjca.anysign.android.api.core;

class SmoothScrollRunner implements Runnable {
    private final int position;
    final ItemScrollView view;

    SmoothScrollRunner(ItemScrollView view, int position) {
        this.view = view;
        this.position = position;
    }

    @Override
    public void run() {
        view.smoothScrollTo(0, position * view.itemHeight);
    }
}
